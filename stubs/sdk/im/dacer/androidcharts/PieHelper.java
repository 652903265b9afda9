// Stand-in for the AndroidCharts library's PieHelper: one slice of a PieView, its percent and colour.
package im.dacer.androidcharts;

public class PieHelper {
    private float mPercent;
    private int mColor;

    public PieHelper(float percent, int color) {
        mPercent = percent;
        mColor = color;
    }

    public float getPercent() {
        return mPercent;
    }

    public int getColor() {
        return mColor;
    }
}
