package cn.brivotro.owner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.brivotro.core.BackendTestBase;

import java.util.ArrayList;
import java.util.List;

import org.garvario.rdp.networkkit.RDRetrofitClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, under Robolectric: the backend stand-in runs on 127.0.0.1 (see
 * BackendTestBase), Robolectric creates APP from the manifest, the launcher activity starts, and
 * every screen reached is printed with its texts. Not a test (surefire leaves it out); run it with
 * mvn -q test -Dtest=AppStartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStartRun extends BackendTestBase {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("backend stand-in: " + backend.baseUrl() + ", application: " + app.getClass().getName()
                + ", its server: " + RDRetrofitClient.baseURL);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        while (screen != null) {
            System.out.println("screen: " + screen.getClass().getName() + " " + texts(screen.findViewById(android.R.id.content)));
            final ShadowActivity shadow = shadowOf(screen);
            try {
                waitFor(() -> shadow.peekNextStartedActivity() != null);
            } catch (AssertionError stays) {
                break;
            }
            Intent next = shadow.getNextStartedActivity();
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** The texts (and hints of empty fields) the screen shows. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) text = ((EditText) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
