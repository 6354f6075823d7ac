/*
 * An AppCompatButton that also stores the context it was built with in a public field. Each
 * constructor passes its arguments to the matching superclass constructor before storing the
 * context.
 */
package org.garvario.rdp.core.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class RDContextButton extends AppCompatButton {

    public Context mContext = null;

    public RDContextButton(Context context) {
        super(context);
        mContext = context;
    }

    public RDContextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    public RDContextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
}
