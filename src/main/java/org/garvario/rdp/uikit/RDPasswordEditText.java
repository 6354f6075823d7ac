/*
 * Masks every character by installing the shared password transformation in each constructor,
 * after super has applied the layout attributes.
 */
package org.garvario.rdp.uikit;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * Edit text whose characters are always shown masked; the layout's inputType still picks the
 * keyboard.
 */
public class RDPasswordEditText extends AppCompatEditText {

    public RDPasswordEditText(Context context) {
        super(context);
        init();
    }

    public RDPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RDPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after super, so it replaces any transformation that the attributes installed.
     */
    private void init() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
