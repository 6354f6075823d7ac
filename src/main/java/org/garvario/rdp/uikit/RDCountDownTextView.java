package org.garvario.rdp.uikit;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view that counts down whole seconds, showing HH:MM:SS or the text returned by an optional
 * callback.
 */
public class RDCountDownTextView extends AppCompatTextView {
    private String TAG = "CountdownTextView";
    private CountDownTimer timer;
    // 回调接口
    private OnCountDownEvent onCountDownEvent;
    // 持续时间
    private long mSeconds;

    public RDCountDownTextView(Context context) {
        super(context);
    }

    public RDCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RDCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 调用设置回调
     *
     * @param onCountDownEvent 回调接口
     */
    public void setOnCountDownEvent(OnCountDownEvent onCountDownEvent) {
        this.onCountDownEvent = onCountDownEvent;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from calling setText on a view that has left the window; the countdown does
        // not resume on reattach.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // 启动倒计时器
    public void RunTimer() {
        // Cancelling the previous timer first keeps two timers from writing to the text at once
        // when a countdown is restarted.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Subtracting 1 ms keeps each tick just below a whole second, which the tick rounds up;
        // for 10 seconds the first tick shows 10 and the last 1. Zero or negative seconds yields a
        // negative duration.
        long millisInFuture = mSeconds * 1000 - 1;
        //每隔1秒执行一次onTick()
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up to whole seconds, so 2500 ms left shows as 3 seconds.
                long secondCount = (millisUntilFinished + 999) / 1000;
                if (onCountDownEvent != null) {
                    // When a callback is set, its text replaces the default HH:MM:SS format for
                    // every tick.
                    setText(onCountDownEvent.countDownChanging(secondCount));
                } else {
                    setText(second2HMS(secondCount));
                }
            }

            @Override
            public void onFinish() {
                if (onCountDownEvent != null) {
                    setText(onCountDownEvent.countDownFinished());
                } else {
                    setText("00:00:00");
                }
                cancel();
            }
        }.start();
    }

    /**
     * 设置持续时间，并且开始倒计时
     *
     * @param second 持续时间
     */
    public void beginCountDown(long second) {
        // The value is kept so that RunTimer can restart the same duration later.
        mSeconds = second;
        RunTimer();
    }

    public String second2HMS(long seconds) {
        long h, m, s;  //时，分，秒
        String hh, mm, ss; //字符型的时，分，秒
        // Hours are not capped at 24; 90061 seconds gives "25:01:01".
        h = seconds / 3600;
        m = (seconds % 3600) / 60;
        s = seconds % 60;
        // Each field is zero-padded to two digits; a field of 100 or more is printed in full.
        if (h < 10) {
            hh = (h == 0) ? "00" : "0" + String.valueOf(h);
        } else {
            hh = String.valueOf(h);
        }

        if (m < 10) {
            mm = (m == 0) ? "00" : "0" + String.valueOf(m);
        } else {
            mm = String.valueOf(m);
        }

        if (s < 10) {
            ss = (s == 0) ? "00" : "0" + String.valueOf(s);
        } else {
            ss = String.valueOf(s);
        }
        return hh + ":" + mm + ":" + ss;
    }


    /**
     * 回调接口定义
     */
    public interface OnCountDownEvent {

        /**
         * 设置完成信息
         *
         * @return 倒计时结束时显示的文字
         */
        String countDownFinished();

        /**
         * 倒计时每秒变化
         *
         * @param time 剩余秒数
         * @return 显示的文字
         */
        String countDownChanging(long time);
    }
}
