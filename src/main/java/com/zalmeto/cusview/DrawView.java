/*
 * Lets the user draw a signature with a finger onto an off-screen bitmap that onDraw shows and
 * getBitmap returns. The bitmap, canvas, path and paint are created on the first window focus
 * change at the view's current size and filled with the sign_bg color; until then drawing and
 * touches are ignored. Each finished stroke is copied into the bitmap, and reset repaints the
 * background.
 */
package com.zalmeto.cusview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义画板视图
 */
public class DrawView extends View {
	
	Paint paint=null;//画笔变量
	float preX, preY;
	Bitmap cacheBitmap=null;//缓存图片
	Canvas cacheCanvas=null;//画布
	private Path path;
	private boolean isSign=false;

    private int mSignBg;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);

        mSignBg = context.getResources().getColor(R.color.sign_bg);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (cacheBitmap != null) return; //已有的签名不因焦点变化而清除
		//生成和视图大小相同的缓存位图
		cacheBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas();
		path=new Path();
		cacheCanvas.setBitmap(cacheBitmap);
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setColor(Color.BLACK);//默认画笔颜色黑色
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);//画笔宽度6个像素点
		paint.setAntiAlias(true); //消除锯齿
		paint.setDither(true); //消除抖动
        reset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cacheBitmap == null) return; //位图尚未生成
		Paint bmpPaint = new Paint();

		//将cacheBitmap绘制到该视图中
		canvas.drawBitmap(cacheBitmap, 0, 0, bmpPaint);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (path == null) return false; //位图尚未生成
		float x=event.getX();
		float y=event.getY();
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			preX=x;
			preY=y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The previous point is the control point and the new point the end, so each move
			// extends the path toward the finger.
			path.quadTo(preX, preY, x, y);
			preX=x;
			preY=y;
			break;
		case MotionEvent.ACTION_UP:
			cacheCanvas.drawPath(path, paint);
			path.reset();
			break;

        default:
            break;
		}
		invalidate();
		// Any touch, even a single tap, marks the view as signed. reset clears this.
		isSign=true;
		
		return true;
	}
	
	public  boolean isSign()
	{
		return this.isSign;
	}
	
	public Bitmap getBitmap()
	{
		return this.cacheBitmap;
	}
	
	//重绘   
	public void reset() { 
		// cacheCanvas exists only after the first focus change, so reset must not be called before
		// then.
		cacheCanvas.drawColor(mSignBg);
		isSign=false;
		this.invalidate(); 
	} 
}
