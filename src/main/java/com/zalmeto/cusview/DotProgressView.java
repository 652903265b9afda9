/*
 * Draws one filled circle in the view's center whose radius pulses once startDelay starts a
 * repeating animator. The constructor fixes the color and the largest radius, half of
 * layout_height; until startDelay runs the radius is 0 and nothing shows, and detaching the view
 * cancels the stored animator.
 */
package com.zalmeto.cusview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 进度条
 */
public class DotProgressView extends View {

    private Paint mPaint;

    private float mRadius;
    private float mSize;
    private ValueAnimator mAnimator;

    public DotProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DotProgressView);
        try {
            // Only a fixed layout_height gives a pixel size here; without one the default -1
            // halves to 0 by integer division.
            int layoutDimension = attributes.getLayoutDimension(R.styleable.DotProgressView_android_layout_height, -1);
            // The default is opaque white.
            int dotColor = attributes.getColor(R.styleable.DotProgressView_dot_color, Color.WHITE);

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(dotColor);
            mSize = (layoutDimension / 2);

        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null) {
            return;
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mPaint);
    }

    public void startDelay(long startDelay) {
        // The radius runs from a quarter of mSize to mSize and back, for example 5 to 20 pixels
        // for a 40-pixel layout_height, each way taking 750 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mSize / 4F, mSize);

        valueAnimator.setDuration(750);
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the new radius and redraws; onDraw reads mRadius.
                mRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        valueAnimator.start();
        mAnimator = valueAnimator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) mAnimator.cancel();
    }
}
