/*
 * Keeps a clear icon in the right compound-drawable slot while the field is focused and non-empty,
 * and treats an up touch over that icon as a request to empty the text. Every constructor runs
 * init, which sizes the icon to the text size. Text and focus changes both call updateClearIcon,
 * and onTouchEvent recognises the icon by comparing the right slot with mClearDrawable.
 */
package org.garvario.rdp.uikit;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Edit text with a clear control at its right end, shown while it has focus and text; a tap on
 * the control empties the text.
 */
public class RDClearableEditText extends AppCompatEditText {

    /**
     * Null until init runs, which updateClearIcon checks for; its square bounds also set the width
     * of the touch area in onTouchEvent.
     */
    private Drawable mClearDrawable;

    public RDClearableEditText(Context context) {
        super(context);
        init();
    }

    public RDClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RDClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // setCompoundDrawables draws with the bounds already set, so without this the icon would
        // have no size; a text size of 42.0 gives a 42 by 42 icon.
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The text view's constructor reports text changes before init has run.
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = hasFocus() && length() > 0 ? mClearDrawable : null;
        // The left, top and bottom slots are passed back unchanged, so only the right one is
        // replaced.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the up event of a gesture clears the text. The x test measures from the right edge
        // inside the padding: width 500, padding 20 and icon 42 clear for x at or above 438.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // Setting empty text calls onTextChanged, which hides the icon again because the
            // length is now zero.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
