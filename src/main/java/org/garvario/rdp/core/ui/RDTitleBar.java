/*
 * A title bar view inflated from a layout holding a left button, a title and two right buttons,
 * and configured once from XML attributes in its constructor. The left button calls the registered
 * listener or, if none is set, finishes the activity behind the view's context. The right button
 * only calls the listener. The extra right button gets no click handling here, so callers reach it
 * through its public field. After construction, the setters change only visibility and text.
 */
package org.garvario.rdp.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.garvario.rdp.core.R;

public class RDTitleBar extends RelativeLayout {

    public Button rightExtButton;

    private Context mContext = null;
    private RDContextButton leftButton;
    private Button rightButton;
    private TextView titleTextView;
    private OnLeftAndRightClickListener listener;

    /**
     * The layout must contain leftButton as an RDContextButton plus the other three ids, or the
     * casts and listener calls below throw. With only this constructor, the bar can be built only
     * with attributes, as from XML.
     */
    public RDTitleBar(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.rd_view_titlebar, this);
        leftButton = (RDContextButton)findViewById(R.id.leftButton);
        rightButton = (Button)findViewById(R.id.rightButton);
        rightExtButton = (Button)findViewById(R.id.rightExtButton);
        titleTextView = (TextView)findViewById(R.id.titleText);
        // The listener is read at click time, so one set later with setOnLeftAndRightClickListener
        // still takes effect.
        leftButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnLeftButtonClick();
                } else {
                    // A themed wrapper (ContextThemeWrapper) is unwrapped to the activity it wraps.
                    Context host = mContext;
                    // The loop stops at the first Activity or at a context that is not a
                    // ContextWrapper. If no activity is found, the click does nothing.
                    while (!(host instanceof Activity) && host instanceof ContextWrapper) {
                        host = ((ContextWrapper) host).getBaseContext();
                    }
                    if (host instanceof Activity) {
                        ((Activity) host).finish();
                    }
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnRightButtonClick();
                }
            }
        });
        // Attributes come from the TitleBar styleable; missing sizes default to the views' own
        // sizes and colors to opaque 0x38ad5a.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // A missing background attribute yields 0, and setBackgroundResource(0) removes the
        // button's background.
        final int leftBackground = typeArray.getResourceId(R.styleable.TitleBar_leftBackground, 0);
        final int rightBackground = typeArray.getResourceId(R.styleable.TitleBar_rightBackground, 0);

        final String leftText = typeArray.getString(R.styleable.TitleBar_leftButtonTitle);
        // The fallback is the inflated button's own size, already in pixels, which is why the
        // sizes below are applied with COMPLEX_UNIT_PX.
        final float leftTextSize = typeArray.getDimension(R.styleable.TitleBar_leftButtonTextSize, leftButton.getTextSize());
        final int leftTextColor = typeArray.getColor(R.styleable.TitleBar_leftButtonTextColor, 0xff38ad5a);
        final String rightText = typeArray.getString(R.styleable.TitleBar_rightButtonTitle);
        final float rightTextSize = typeArray.getDimension(R.styleable.TitleBar_rightButtonTextSize, rightButton.getTextSize());
        final int rightTextColor = typeArray.getColor(R.styleable.TitleBar_rightButtonTextColor, 0xff38ad5a);
        final String rightExtText = typeArray.getString(R.styleable.TitleBar_rightExtButtonTitle);
        final float rightExtTextSize = typeArray.getDimension(R.styleable.TitleBar_rightExtButtonTextSize, rightExtButton.getTextSize());
        final int rightExtTextColor = typeArray.getColor(R.styleable.TitleBar_rightExtButtonTextColor, 0xff38ad5a);
        final String title = typeArray.getString(R.styleable.TitleBar_titleText);
        final float titleTextSize = typeArray.getDimension(R.styleable.TitleBar_titleTextSize, titleTextView.getTextSize());
        final int titleTextColor = typeArray.getColor(R.styleable.TitleBar_titleTextColor, 0xff38ad5a);
        typeArray.recycle();

        if (leftText != null) {
            leftButton.setText(leftText);
            // With left text set, the left button is 120dp wide.
            RelativeLayout.LayoutParams leftParams = (LayoutParams) leftButton.getLayoutParams();
            leftParams.width = dip2px(getContext(), 120);
            leftButton.setLayoutParams(leftParams);
        } else {
            // Without a title, the button shows only its background and keeps its width from the
            // layout.
            leftButton.setBackgroundResource(leftBackground);
        }
        // Color and size apply whether or not a title was given, so text set later through
        // setLeftButtonTitle uses them too.
        leftButton.setTextColor(leftTextColor);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);

        if (rightText != null) {
            rightButton.setText(rightText);
            RelativeLayout.LayoutParams rightParams = (LayoutParams) rightButton.getLayoutParams();
            rightParams.width = dip2px(getContext(), 120);
            rightButton.setLayoutParams(rightParams);
        } else {
            rightButton.setBackgroundResource(rightBackground);

        }
        rightButton.setTextColor(rightTextColor);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);

        if (rightExtText != null) {
            rightExtButton.setText(rightExtText);

            RelativeLayout.LayoutParams rightExtParams = (LayoutParams) rightExtButton.getLayoutParams();
            // Width and right margin are both 80dp. For example, at density 2.0 each becomes
            // (int)(80 * 2.0 + 0.5) = 160 px.
            rightExtParams.width = dip2px(getContext(), 80);
            rightExtParams.rightMargin = dip2px(getContext(), 80);
            rightExtButton.setLayoutParams(rightExtParams);
            // Reapplies the right button's existing params unchanged, which requests a new layout
            // pass for it.
            LayoutParams rightParams = (LayoutParams) rightButton.getLayoutParams();
            rightButton.setLayoutParams(rightParams);
            // Unlike the other two buttons, this button gets its color and size only when extra
            // text is given.
            rightExtButton.setTextColor(rightExtTextColor);
            rightExtButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightExtTextSize);
        }

        // A missing titleText attribute gives null, which shows as an empty title.
        titleTextView.setText(title);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTextView.setTextColor(titleTextColor);
    }

    /**
     * Replaces any earlier listener. Passing null restores the left button's default finish
     * behaviour.
     */
    public void setOnLeftAndRightClickListener(OnLeftAndRightClickListener _listener) {
        listener = _listener;

    }

    public void setLeftButtonVisibility(boolean is_show) {
        if (is_show) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
    }

    public void setRightButtonVisibility(boolean is_show) {
        if (is_show) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setLeftButtonTitle(String title) {
        leftButton.setText(title);
    }

    public void setRightButtonTitle(String title) {
        rightButton.setText(title);
    }

    public void setRightExtButtonTitle(String title) {
        rightExtButton.setText(title);
    }

    /**
     * Converts dp to pixels, rounding to the nearest integer. For example, 120dp at density 1.5
     * gives (int)(180 + 0.5) = 180, and 1dp at 1.5 gives (int)2.0 = 2.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The right callback fires only for rightButton, never for rightExtButton.
     */
    public interface OnLeftAndRightClickListener {
        void OnLeftButtonClick();

        void OnRightButtonClick();
    }
}
