/*
 * Tests the framework's UI helpers on Robolectric inside a hook activity with no layout. It covers
 * the title bar's attributes and buttons, the float ball service and its fan-out menu, the
 * full-screen dialog's size, the countdown text, the click throttles, and the alert, toast and
 * progress HUD helpers. Time-based behaviour is driven by advancing the paused main looper with
 * idleFor instead of sleeping, so animations and countdown ticks run at set points. Listeners
 * record into clicks.
 */
package org.garvario.rdp.uikit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.garvario.rdp.RDTestSupport;
import org.garvario.rdp.core.R;
import org.garvario.rdp.core.ui.RDAlert;
import org.garvario.rdp.core.ui.RDProgressHUD;
import org.garvario.rdp.core.ui.RDTitleBar;
import org.garvario.rdp.core.ui.RDToast;
import org.garvario.rdp.core.ui.floatball.RDFloatBallService;
import org.garvario.rdp.core.ui.floatball.RDFloatBallView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Title bar, float ball, full dialog, countdown, click throttles and the alert/toast/HUD helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RDTestSupport.App.class)
public class RDUiTest {

    /**
     * Filled by the listeners in the title bar and click-throttle tests; a new list per test
     * instance.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * A fully set up activity with layout id 0, so the views made in each test are the only
     * content.
     */
    private RDTestSupport.HookActivity activity() {
        RDTestSupport.HookActivity.layoutId = 0;
        return Robolectric.buildActivity(RDTestSupport.HookActivity.class).setup().get();
    }

    /**
     * Advances the main looper's clock by the given time, running every task due in that span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void titleBarTakesAttributesAndRoutesClicks() {
        RDTestSupport.HookActivity activity = activity();
        // The attribute set is built in code, the way inflation would pass it to the view's
        // constructor.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "Orders")
                .addAttribute(R.attr.titleTextColor, "#ff0000")
                .addAttribute(R.attr.rightButtonTitle, "Save")
                .addAttribute(R.attr.leftButtonTitle, "Back")
                .build();
        RDTitleBar bar = new RDTitleBar(activity, attrs);
        TextView title = bar.findViewById(R.id.titleText);
        assertEquals("Orders", title.getText().toString());
        // "#ff0000" becomes Color.RED.
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals("Save", ((TextView) bar.findViewById(R.id.rightButton)).getText().toString());
        // With a left button title set, the left button's width is expected to be 120 dp in
        // pixels.
        assertEquals(RDTitleBar.dip2px(activity, 120), bar.findViewById(R.id.leftButton).getLayoutParams().width);

        bar.setOnLeftAndRightClickListener(new RDTitleBar.OnLeftAndRightClickListener() {
            public void OnLeftButtonClick() {
                clicks.add("left");
            }

            public void OnRightButtonClick() {
                clicks.add("right");
            }
        });
        bar.findViewById(R.id.leftButton).performClick();
        bar.findViewById(R.id.rightButton).performClick();
        assertEquals("[left, right]", clicks.toString());
        // While a listener is set, a left click only calls it and the host stays open.
        assertFalse(activity.isFinishing());

        bar.setOnLeftAndRightClickListener(null);
        bar.findViewById(R.id.leftButton).performClick();
        // With the listener removed, a left click finishes the host activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleBarWithoutTextAttributesShowsItsTextAndFinishesAThemedHost() {
        RDTestSupport.HookActivity activity = activity();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.titleText, "Orders").build();
        // The bar gets a ContextThemeWrapper around the activity, yet a left click still finishes
        // the activity.
        RDTitleBar bar = new RDTitleBar(new ContextThemeWrapper(activity, R.style.rd_full_dialog), attrs);
        TextView title = bar.findViewById(R.id.titleText);
        // Without a color attribute the title uses 0xff38ad5a; the size check only shows that some
        // text size was applied.
        assertEquals(0xff38ad5a, title.getCurrentTextColor());
        assertTrue(title.getTextSize() > 0);
        bar.findViewById(R.id.leftButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatBallServiceShowsBallAndTapFansMenuOutAndIn() {
        Context app = RuntimeEnvironment.getApplication();
        // Creating the service adds the ball to the window manager; it is taken as the last view
        // added.
        Robolectric.buildService(RDFloatBallService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        RDFloatBallView ball = (RDFloatBallView) windows.getViews().get(windows.getViews().size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The ball starts at x 200 and y 80.
        assertEquals(200, params.x);
        assertEquals(80, params.y);

        ImageView logo = ball.findViewById(R.id.iv_logo);
        ImageView second = ball.imageViews.get(1);
        // 100 dp in pixels, the distance the menu items are expected to move.
        float distance = 100 * app.getResources().getDisplayMetrics().density;
        tap(logo);
        // Two seconds is long enough for the fan-out animation to end.
        idleFor(2000);
        // The second image moves left by the distance and becomes opaque; the fifth moves up by
        // it.
        assertEquals(-distance, second.getTranslationX(), 1);
        assertEquals(1f, second.getAlpha(), 0.01);
        assertEquals(-distance, ball.imageViews.get(4).getTranslationY(), 1);

        tap(logo);
        idleFor(2000);
        // A second tap brings the item back to 0 and fades it out.
        assertEquals(0f, second.getTranslationX(), 0.01);
        assertEquals(0f, second.getAlpha(), 0.01);
    }

    private static void tap(View view) {
        // Down and up at the same time and point make a tap, not a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void fullDialogFillsScreenBelowStatusBar() {
        RDTestSupport.HookActivity activity = activity();
        RDFullDialog dialog = new RDFullDialog(activity, activity.getWindowManager());
        dialog.setContentView(R.layout.rd_float_ball_menu);
        dialog.show();
        // Showing twice is allowed, and the dialog still shows.
        dialog.show();
        assertTrue(dialog.isShowing());

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Rect frame = new Rect();
        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(metrics.widthPixels, params.width);
        // Height is the screen height minus the status bar, whose bottom is frame.top; width is
        // the full screen width.
        assertEquals(metrics.heightPixels - frame.top, params.height);

        // without a window manager given, the dialog's own is used
        RDFullDialog plain = new RDFullDialog(activity);
        plain.setContentView(R.layout.rd_float_ball_menu);
        // The width is set even before show().
        assertEquals(metrics.widthPixels, plain.getWindow().getAttributes().width);
    }

    @Test
    public void countDownShowsHmsOrCallbackTexts() {
        RDCountDownTextView view = new RDCountDownTextView(activity());
        view.beginCountDown(3);
        // idleFor(0) runs the first tick, which shows the starting value.
        idleFor(0);
        assertEquals("00:00:03", view.getText().toString());
        idleFor(1000);
        assertEquals("00:00:02", view.getText().toString());
        // After more time than is left, the text stays at zero.
        idleFor(3000);
        assertEquals("00:00:00", view.getText().toString());
        // 90061 s = 25×3600 + 1×60 + 1, so hours are not wrapped at 24.
        assertEquals("25:01:01", view.second2HMS(90061));

        // With callbacks set, the view shows their texts instead of the h:m:s form.
        view.setOnCountDownEvent(new RDCountDownTextView.OnCountDownEvent() {
            public String countDownFinished() {
                return "again";
            }

            public String countDownChanging(long time) {
                return time + "s";
            }
        });
        view.beginCountDown(60);
        idleFor(0);
        assertEquals("60s", view.getText().toString());
        idleFor(61000);
        // 61 seconds passes the end of a 60-second countdown, so the finished text shows.
        assertEquals("again", view.getText().toString());
    }

    @Test
    public void noDoubleListenersAndFastClickDropSecondClick() throws Exception {
        RDTestSupport.HookActivity activity = activity();
        View button = new View(activity);
        button.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                clicks.add("click");
            }
        });
        button.performClick();
        // An immediate second click is dropped, as is the second item click below.
        button.performClick();
        ListView list = new ListView(activity);
        list.setOnItemClickListener(new RDOnItemClickNoDoubleListener() {
            @Override
            protected void onNoDoubleItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                clicks.add("item" + position);
            }
        });
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertEquals("[click, item1]", clicks.toString());

        // The static timestamps are reset by reflection so earlier clicks cannot make the first
        // check below a fast click.
        for (String name : new String[]{"lastClickTime", "lastClickTimeForNext"}) {
            Field field = RDFastClick.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, 0);
        }
        // The first check is not fast and an immediate second one is; the ForNext pair keeps its
        // own timestamp.
        assertFalse(RDFastClick.isFastClick());
        assertTrue(RDFastClick.isFastClick());
        assertFalse(RDFastClick.isFastClickForNext());
        assertTrue(RDFastClick.isFastClickForNext());
    }

    @Test
    public void alertToastAndProgressHudShow() {
        RDTestSupport.HookActivity activity = activity();
        RDAlert.showMessage(activity, "No network");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("No network", shadowOf(alert).getMessage().toString());
        // The helper supplies a fixed default title.
        assertEquals("提示", shadowOf(alert).getTitle().toString());

        RDToast.toast(activity, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        RDToast.toast(activity, "Top", Gravity.TOP);
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());

        RDProgressHUD.show(activity);
        // progressHUB is the static field holding the current dialog.
        ProgressDialog first = RDProgressHUD.progressHUB;
        assertTrue(first.isShowing());
        // A second show dismisses the first dialog and shows a new one in the field.
        RDProgressHUD.show(activity);
        assertFalse(first.isShowing());
        assertTrue(RDProgressHUD.progressHUB.isShowing());
        // dismiss hides the dialog in the field and keeps the reference.
        RDProgressHUD.dismiss();
        assertFalse(RDProgressHUD.progressHUB.isShowing());
    }
}
