/*
 * Keeps the float ball on screen as a started service that allows no binding. Creating the service
 * shows the ball, a configuration change removes it and shows it again, and destroying the service
 * removes the ball and ends the process.
 */
package org.garvario.rdp.core.ui.floatball;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

public class RDFloatBallService extends Service
{
    private static final int ID = 0;
    private RDFloatBall floatBall;

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {

        createView();
        super.onCreate();
    }

    /**
     * 创建view
     */
    private void createView()
    {

        Log.d("createView", "服务已创建");
        // The ball is kept across calls, so a configuration change shows the same ball again
        // rather than building a new one.
        if (floatBall == null)
        {
            floatBall = new RDFloatBall(this);
        }
        floatBall.showSuspend();
        floatBall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to restart the service if it is killed; the intent is not
        // read.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();
        removeAllView();
        // Runs after the ball is removed and ends the whole app process, not just this service.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The ball leaves the window first, so createView can show it again.
        removeAllView();
        createView();
        super.onConfigurationChanged(newConfig);
    }


    private void removeAllView()
    {
        // With no ball yet, or one already dismissed, nothing happens, because dismissSuspend
        // checks isShowing.
        if (floatBall != null)
        {
            floatBall.dismissSuspend();
        }
    }
}
