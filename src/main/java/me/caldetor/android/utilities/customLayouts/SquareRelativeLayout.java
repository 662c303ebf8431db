/*
 * Makes a RelativeLayout measure itself as a square whose side is the smaller of the two sizes
 * offered by its parent.
 */
package me.caldetor.android.utilities.customLayouts;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout
{
    /***************************************************************************************************************************************************
     * Constructors.
     **************************************************************************************************************************************************/
    @SuppressWarnings("unused")
    public SquareRelativeLayout(Context context)
    {
        super(context);
    }

    @SuppressWarnings("unused")
    public SquareRelativeLayout(Context context, AttributeSet attrs)
    {
        // This two-argument form is the one called when the layout is inflated from an XML tag.
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unused")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        // Only valid from API 21, where the four-argument superclass constructor exists.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /***************************************************************************************************************************************************
     * override Methods
     **************************************************************************************************************************************************/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The spec with the smaller size, mode included, is passed as both width and height. For
        // example, 1080 wide by 1920 tall becomes 1080 by 1080, and equal sizes take the width
        // spec.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The result is square only when that spec's mode fixes or caps the size. An UNSPECIFIED
        // spec usually reports size 0, so it gets picked and both dimensions are left to the
        // content.
        if (width > height)
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        else
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
