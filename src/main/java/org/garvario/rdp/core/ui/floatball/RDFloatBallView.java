/*
 * Inflates the circle menu layout into this RelativeLayout and collects its five menu buttons in a
 * fixed order, so RDFloatBall can animate them by index. Hit-test helpers search the children for
 * the first leaf view whose hit rectangle contains a point.
 */
package org.garvario.rdp.core.ui.floatball;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.garvario.rdp.core.R;

public class RDFloatBallView extends RelativeLayout
{
    private Context mContext;
    private View mContentView;
    /**
     * The order sets each button's index in imageViews; the first is the centre button that
     * RDFloatBall rotates, and the others fan out.
     */
    private int[] buttonIds = {
     R.id.circle_menu_button_1,
     R.id.circle_menu_button_2,
     R.id.circle_menu_button_3,
     R.id.circle_menu_button_4,
     R.id.circle_menu_button_5
    };
    /**
     * Read by RDFloatBall for its animations; each init call appends to it.
     */
    public ArrayList<ImageView> imageViews = new ArrayList<ImageView>();


    public RDFloatBallView(Context context)
    {
        super(context);
        this.mContext = context;
        init();
    }

    public RDFloatBallView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public RDFloatBallView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();

    }


    /**
     * Every constructor calls this. The layout is inflated with this view as parent but not
     * attached, then added, so it gets RelativeLayout params. An id missing from the layout adds
     * null to imageViews.
     */
    public void init()
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.rd_float_ball_menu, this, false);
        addView(relativeLayout);
        mContentView = relativeLayout.findViewById(R.id.mContentView);
        for (int index = 0; index < buttonIds.length; index++)
        {
            ImageView imageView = mContentView.findViewById(buttonIds[index]);
            imageViews.add(imageView);
        }

    }

    /**
     * 通过XY坐标查看view
     *
     * @param childView 查找的起点
     * @param x 横坐标
     * @param y 纵坐标
     * @return 包含该点的view, 没有时为null
     */
    private View findViewByXY(View childView, int x, int y)
    {
        View targetView = null;
        if (childView instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) childView;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++)
            {
                View child = viewGroup.getChildAt(i);
                targetView = findViewByXY(child, x, y);
                if (targetView != null)
                {
                    break;
                }
            }
        }
        else
        {
            targetView = getTouchTarget(childView, x, y);
        }
        return targetView;
    }


    private View getTouchTarget(View view, int x, int y)
    {
        View targetView = null;
        if (isTouchPointInView(view, x, y))
        {
            targetView = view;

        }
        return targetView;
    }


    /**
     * getHitRect is in the parent's coordinates, so x and y must be given in the frame of the
     * leaf's own parent.
     */
    private boolean isTouchPointInView(View view, int x, int y)
    {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.contains(x, y);
    }


    /**
     * Defers to the RelativeLayout default, so touches go on to the children, such as the logo.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return super.onInterceptTouchEvent(ev);
    }
}
