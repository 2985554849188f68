// Stand-in for the ButtonProgressBar library (not served by any registry): a Button that, while
// loading, draws a translucent bar over itself, filled in proportion to the progress (DETERMINATE)
// or sweeping across again and again (INDETERMINATE), until stopLoader().
package github.ishaan.buttonprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonProgressBar extends Button {

    public enum Type {
        DETERMINATE, INDETERMINATE
    }

    /**
     * One pass of the INDETERMINATE bar, in milliseconds.
     */
    private static final long SWEEP_MS = 1000;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Type loaderType = Type.INDETERMINATE;
    private boolean loading;
    private int progress;

    public ButtonProgressBar(Context context) {
        this(context, null);
    }

    public ButtonProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ButtonProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint.setColor(0x66FFFFFF);
    }

    /**
     * Starts loading with the given kind of bar, from 0%.
     */
    public void setLoaderType(Type type) {
        loaderType = type;
        progress = 0;
        loading = true;
        invalidate();
    }

    /**
     * progress runs from 0 to 100; it also starts loading if it has not started.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        loading = true;
        invalidate();
    }

    public void stopLoader() {
        loading = false;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (loaderType == Type.DETERMINATE) {
            canvas.drawRect(0, 0, width * progress / 100f, height, barPaint);
        } else {
            float bar = width / 3f;
            float phase = (SystemClock.uptimeMillis() % SWEEP_MS) / (float) SWEEP_MS;
            float left = -bar + phase * (width + bar);
            canvas.drawRect(left, 0, left + bar, height, barPaint);
            postInvalidateOnAnimation();
        }
    }
}
