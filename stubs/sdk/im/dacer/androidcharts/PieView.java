// Stand-in for the AndroidCharts library's PieView: draws the slices it is given as a pie, each slice's
// sweep in proportion to its percent. It selects no slice and draws no labels.
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PieView extends View {
    private ArrayList<PieHelper> mPieHelperList = new ArrayList<>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(ArrayList<PieHelper> pieHelperList) {
        mPieHelperList = pieHelperList;
        invalidate();
    }

    /**
     * This and showPercentLabel have empty bodies in this stub, unlike AndroidCharts, where
     * removeSelectedPie clears the selected slice and showPercentLabel switches the percent labels
     * on or off.
     */
    public void removeSelectedPie() {
    }

    public void showPercentLabel(boolean show) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieHelper pieHelper : mPieHelperList) {
            total += pieHelper.getPercent();
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        mOval.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
        float startAngle = -90;
        for (PieHelper pieHelper : mPieHelperList) {
            float sweepAngle = 360 * pieHelper.getPercent() / total;
            mPaint.setColor(pieHelper.getColor());
            canvas.drawArc(mOval, startAngle, sweepAngle, true, mPaint);
            startAngle += sweepAngle;
        }
    }
}
