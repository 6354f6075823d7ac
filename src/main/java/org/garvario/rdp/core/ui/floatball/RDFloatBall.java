/*
 * Shows a draggable overlay window holding an RDFloatBallView, and fans its menu buttons out or
 * folds them back when the logo is tapped. The constructor builds the view, init gets the
 * WindowManager and overlay params, and initView wires the logo's touch handler. showSuspend adds
 * the view to the window with wmParams, and updateSuspend later moves it through the params
 * attached to it then. A touch on the logo sends raw-screen steps to updateSuspend, and a short,
 * small touch counts as a tap that calls the click listener and flips isExpanded through the enter
 * or exit animation. dismissSuspend removes a showing ball and then tells the dismiss listener.
 */
package org.garvario.rdp.core.ui.floatball;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import org.garvario.rdp.core.R;

public class RDFloatBall
{
    /**
     * Built by getParams, which also assigns this field itself; showSuspend sets size and position
     * on it before adding the view.
     */
    private WindowManager.LayoutParams wmParams;
    private Context mContext;
    private WindowManager mWindowManager;          //用来就管理view控件
    private OnSuspendDismissListener onSuspendDismissListener; //返回清除悬浮窗的监听
    private RDFloatBallView view;
    //用来判断界面是展开还是缩小了,默认缩小  (true展开,false缩小)
    private boolean isExpanded = false;
    private View.OnClickListener onClickListener;
    /**
     * Raw screen point of the previous touch event; each MOVE measures from it and then moves it
     * forward, so each delta is one step, not the distance from the press.
     */
    private float mStartX, mStartY;
    private float mStopX, mStopY;
    private ImageView ivLogo;
    /**
     * Press point and time, left unchanged for the whole gesture so the release can be judged as a
     * tap or a drag.
     */
    private float touchStartX;
    private float touchStartY;
    private long touchStartTime;
    private int deltaX;
    private int deltaY;

    //视图是否显示
    private boolean isShowing = false;

    /**
     * The view must exist before initView looks up the logo, and init must run before showSuspend
     * because it builds wmParams.
     */
    public RDFloatBall(Context context)
    {

        this.mContext = context;
        view = new RDFloatBallView(context);
        view.setClickable(false);
        init();
        initView();
        onCreateSuspension();
    }

    public void init()
    {
        if (mWindowManager == null)
        {
            // Fetched once from the application context; calling init again keeps it but rebuilds
            // wmParams and resets gravity.
            mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        wmParams = getParams();
        // With LEFT and TOP gravity, x and y are offsets from the screen's top-left corner, so
        // positive deltas move the ball right and down.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    protected int getLayoutId()
    {
        return R.layout.rd_float_ball_menu;
    }

    /**
     * Empty hook, called last in the constructor after the view and its listeners are ready.
     */
    protected void onCreateSuspension() { }

    protected void initView()
    {
        //      设置viewgroup 中的事件不被拦截到
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d("", "");
            }
        });
        // Dragging and tapping are handled on this logo image only, not on the whole menu view.
        ivLogo = findView(R.id.iv_logo);
        ivLogo.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {

                int action = event.getAction();

                // Set before the switch so every case, including UP, sees the point of the current
                // event.
                mStopX = event.getRawX();
                mStopY = event.getRawY();

                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        mStartX = event.getRawX();
                        mStartY = event.getRawY();
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        touchStartTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: previous x 100, now 112 gives deltaX 12, the window moves 12 px
                        // right and mStartX becomes 112.
                        deltaX = (int) (mStopX - mStartX);
                        deltaY = (int) (mStopY - mStartY);
                        //更新浮动窗口位置参数
                        mStartX = mStopX;
                        mStartY = mStopY;
                        updateSuspend(deltaX, deltaY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // mStartX was moved forward by the last MOVE, so this is only the
                        // remaining step since then, and 0 if the finger did not move again.
                        deltaX = (int) (mStopX - mStartX);
                        deltaY = (int) (mStopY - mStartY);
                        updateSuspend(deltaX, deltaY);
                        //增加判断是否是一次点击的代码
                        if (Math.abs(mStopX - touchStartX) < 30 && Math.abs(mStopY - touchStartY) < 30 && (
                                System.currentTimeMillis() - touchStartTime) < 300)
                        {
                            // A tap is a release within 30 px of the press on both axes and under
                            // 300 ms after it; press at (200,80) and release at (215,90) after 150
                            // ms is a tap, while a 40 px drift or a 400 ms hold is not.
                            if (onClickListener != null)
                            {
                                // The listener receives the whole float ball view, not the logo.
                                onClickListener.onClick(view);
                            }
                            // isExpanded switches the tap between fanning the buttons out and
                            // folding them back in.
                            if (!isExpanded)
                            {
                                showEnterAnim(100);
                            }
                            else
                            {
                                showExitAnim(100);
                            }
                        }
                        break;
                }
                // Consuming DOWN is what keeps MOVE and UP events coming to this listener.
                return true;
            }
        });

    }

    /**
     * The cast is unchecked, so a view of the wrong type fails where the caller assigns the
     * result; the catch passes the exception on unchanged.
     */
    public final <E extends View> E findView(int id)
    {
        try
        {
            return (E) view.findViewById(id);
        }
        catch (ClassCastException ex)
        {
            throw ex;
        }
    }

    /**
     * findViewById gives null for an id not in the layout, and setting the listener on it then
     * throws NullPointerException.
     */
    public final <E extends View> E findView(int id, View.OnClickListener onClickListener)
    {
        View view = findView(id);
        view.setOnClickListener(onClickListener);
        return (E) view;
    }

    /**
     * 创建窗口参数
     */
    public WindowManager.LayoutParams getParams()
    {
        wmParams = new WindowManager.LayoutParams();

        // From Android O on, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // the system alert type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        else
        {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input to the window underneath, and NOT_TOUCH_MODAL lets
        // touches outside the ball reach the windows below.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
         | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
         | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
         | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
         | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        return wmParams;
    }

    /**
     * 显示悬浮窗
     */
    public void showSuspend()
    {
        // Shows the ball 200 px from the left and 80 px from the top, sized to its content.
        showSuspend(200, 80, 30, 30, false);
    }

    /**
     * 显示悬浮窗
     */
    public void showSuspend(int x, int y, int width, int height, boolean isMatchWidth)
    {
        // True makes the window fill the screen in both width and height.
        if (isMatchWidth)
        {
            wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        }
        else
        {
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        wmParams.x = x;
        wmParams.y = y;
        mWindowManager.addView(view, wmParams);
        // Set only after addView returns, so dismissSuspend removes only a view that was added.
        isShowing = true;
    }

    /**
     * 更新放置的位置
     *
     * @param x 横向偏移
     * @param y 纵向偏移
     */
    public void updateSuspend(int x, int y)
    {
        if (view != null)
        {
            // Adds the step to the window's current position; x 200 plus a step of 12 becomes 212.
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            lp.x += x;
            lp.y += y;
            mWindowManager.updateViewLayout(view, lp);

        }
    }

    /**
     * 删除悬浮窗
     */
    public void dismissSuspend()
    {
        // Only a showing ball is removed, so a second dismiss does nothing.
        if (view != null && isShowing)
        {
            mWindowManager.removeView(view);
            // Cleared before the listener runs, so isShowing is already false inside onDismiss.
            isShowing = false;
            if (onSuspendDismissListener != null)
            {
                onSuspendDismissListener.onDismiss();
            }
        }
    }

    /**
     * 返回上下文
     */
    public Context getContext()
    {
        return mContext;
    }

    /**
     * 返回系统的视图
     */
    public View getView()
    {
        return view;
    }

    public boolean isShowing()
    {
        return isShowing;
    }

    public void setOnSuspendDismissListener(OnSuspendDismissListener onDismissListener)
    {
        this.onSuspendDismissListener = onDismissListener;
    }

    public void setOnClickListener(View.OnClickListener listener)
    {
        this.onClickListener = listener;
    }

    /**
     * 点击展开
     *
     * @param move 展开的距离(dp)
     */
    private void showEnterAnim(int move)
    {
        //展开动画
        for (int index = 1; index < view.imageViews.size(); index++)
        {
            // Index 0 is the centre button; the rest spread over a quarter circle. With five views
            // the angles are 0, 30, 60 and 90 degrees, so button 1 goes left and button 4 goes up;
            // at density 2, 100 dp is 200 px and button 2 lands at about (-173, -100). The formula
            // needs at least three views.
            AnimatorSet animatorSet = new AnimatorSet();
            double angle = 0.5 / (view.imageViews.size() - 2) * (index - 1) * Math.PI;
            double offsetX = -Math.cos(angle) * dip2px(mContext, move);
            double offsetY = -Math.sin(angle) * dip2px(mContext, move);
            // Each button slides from a quarter of its offset to the full offset while fading in.
            animatorSet.playTogether(
             ObjectAnimator.ofFloat(view.imageViews.get(index), "translationX", (float) (offsetX * 0.25),
              (float) offsetX),
             ObjectAnimator.ofFloat(view.imageViews.get(index), "translationY", (float) (offsetY * 0.25),
              (float) offsetY),
             ObjectAnimator.ofFloat(
              view.imageViews.get(index),
              "alpha",
              0f,
              1f)
             .setDuration(
              2000));
            //加载一个回弹的效果
            animatorSet.setInterpolator(new BounceInterpolator());
            // The set's 500 ms replaces the 2000 ms given to the alpha animator, and starts are
            // staggered 100, 200, 300 and 400 ms.
            animatorSet.setDuration(500).setStartDelay(index * 100);
            animatorSet.start();
        }
        //核心按钮的动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(view.imageViews.get(0), "rotation", 0f, 45f).setDuration(300);
        animator.setInterpolator(new BounceInterpolator());
        animator.start();
        // Set when the animation starts, not when it ends, so a tap during the fan-out starts the
        // fold-back.
        isExpanded = true;

    }

    /**
     * 退出的动画
     *
     * @param move 展开的距离(dp)
     */
    private void showExitAnim(int move)
    {
        //收起动画
        for (int index = 1; index < view.imageViews.size(); index++)
        {
            AnimatorSet animatorSet = new AnimatorSet();
            // Uses the same angles as showEnterAnim, so each button returns from where it fanned
            // out to 0 and fades out.
            double angle = 0.5 / (view.imageViews.size() - 2) * (index - 1) * Math.PI;
            double offsetX = -Math.cos(angle) * dip2px(mContext, move);
            double offsetY = -Math.sin(angle) * dip2px(mContext, move);
            animatorSet.playTogether(ObjectAnimator
              .ofFloat(
               view.imageViews.get(index),
               "translationX",
               (float) offsetX,
               0)
              , ObjectAnimator.ofFloat(view.imageViews.get(index), "translationY", (float) offsetY, 0)
              , ObjectAnimator.ofFloat(view.imageViews.get(index), "alpha", 1f, 0f).setDuration(2000));
            //加载一个回弹的效果
            animatorSet.setInterpolator(new BounceInterpolator());
            animatorSet.setDuration(500).setStartDelay((index) * 100);
            animatorSet.start();
        }
        // Turns the centre button back from 45 to 0 degrees.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view.imageViews.get(0), "rotation", 45f, 0f).setDuration(300);
        animator.setInterpolator(new BounceInterpolator());
        animator.start();
        isExpanded = false;
    }

    /**
     * Truncates toward zero: 33 dp at density 1.5 is 49.5, giving 49 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * Called by dismissSuspend after the view has been removed from the window.
     */
    public interface OnSuspendDismissListener
    {
         void onDismiss();
    }

}
