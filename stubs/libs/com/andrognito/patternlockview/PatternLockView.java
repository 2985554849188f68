// Stand-in for the PatternLockView library (not served by any registry): a grid of dotCount x dotCount
// dots on which the user draws a pattern by touch. Listeners hear the start, each added dot, the
// finished pattern and the clearing. The path takes the colour of the view mode (WRONG is red).
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /**
     * One dot of the grid. Its id is row * dotCount + column for the grid size last set.
     */
    public static class Dot {
        private static int sDotCount = 3;
        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Dot of(int row, int column) {
            // Builds a new Dot on each call with no range check, while the library returns a
            // cached Dot and throws for a row or column outside the grid.
            return new Dot(row, column);
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getId() {
            return row * sDotCount + column;
        }
    }

    public static final class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int AUTO_DRAW = 1;
        public static final int WRONG = 2;

        private PatternViewMode() {
        }
    }

    public static final class AspectRatio {
        /**
         * The view takes the smaller of its width and height for both.
         */
        public static final int ASPECT_RATIO_SQUARE = 0;

        private AspectRatio() {
        }
    }

    /**
     * Idle dots are always white and WRONG mode is always red here. The library's view takes these
     * colours from its normalStateColor and wrongStateColor attributes or setters.
     */
    private static final int NORMAL_COLOR = Color.WHITE;
    private static final int WRONG_COLOR = Color.RED;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private boolean[][] selected;
    /**
     * When each selected dot was picked (uptime ms), for its growing animation.
     */
    private long[][] selectedAt;

    private int dotCount;
    private int dotNormalSize;
    private int dotSelectedSize;
    private boolean aspectRatioEnabled;
    private int viewMode = PatternViewMode.CORRECT;
    private int dotAnimationDuration;
    private int pathEndAnimationDuration;
    private int correctStateColor = Color.WHITE;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;

    private boolean drawing;
    private float fingerX, fingerY;
    /**
     * When the finger was lifted (uptime ms); the loose end of the path then shrinks back to the
     * last dot over pathEndAnimationDuration.
     */
    private long releasedAt;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs reaches only View, so this stub reads none of the view's own XML attributes such
        // as dotCount or dotNormalSize, which the library's view applies. Here they keep these
        // defaults until a setter changes them.
        float density = context.getResources().getDisplayMetrics().density;
        dotNormalSize = (int) (10 * density);
        dotSelectedSize = (int) (24 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeWidth(3 * density);
        setDotCount(3);
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        Dot.sDotCount = dotCount;
        selected = new boolean[dotCount][dotCount];
        selectedAt = new long[dotCount][dotCount];
        pattern.clear();
        requestLayout();
        invalidate();
    }

    public void setDotNormalSize(int dotNormalSize) {
        this.dotNormalSize = dotNormalSize;
        invalidate();
    }

    public void setDotSelectedSize(int dotSelectedSize) {
        this.dotSelectedSize = dotSelectedSize;
        invalidate();
    }

    public void setPathWidth(int pathWidth) {
        pathPaint.setStrokeWidth(pathWidth);
        invalidate();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    /**
     * Only ASPECT_RATIO_SQUARE exists.
     */
    public void setAspectRatio(int aspectRatio) {
        // The argument is dropped, and an enabled aspect ratio always gives a square. The
        // library's view stores it and also offers width-biased and height-biased ratios.
        requestLayout();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setDotAnimationDuration(int dotAnimationDuration) {
        this.dotAnimationDuration = dotAnimationDuration;
    }

    public void setPathEndAnimationDuration(int pathEndAnimationDuration) {
        this.pathEndAnimationDuration = pathEndAnimationDuration;
    }

    public void setCorrectStateColor(int correctStateColor) {
        this.correctStateColor = correctStateColor;
        invalidate();
    }

    /**
     * In stealth mode the drawn pattern is not shown (except in WRONG mode).
     */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    /**
     * Empties the pattern, returns to CORRECT mode and tells the listeners.
     */
    public void clearPattern() {
        resetPattern();
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        selected = new boolean[dotCount][dotCount];
        drawing = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!aspectRatioEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centreX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centreY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /**
     * Adds the dot whose cell holds (x, y), if the point lies near its centre and the dot is new.
     */
    private void hitDot(float x, float y) {
        int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth());
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight());
        if (row < 0 || row >= dotCount || column < 0 || column >= dotCount || selected[row][column]) {
            return;
        }
        // Only the middle of a cell counts, so a diagonal stroke does not catch the cells it grazes.
        float reach = 0.45f * Math.min(cellWidth(), cellHeight());
        if (Math.hypot(x - centreX(column), y - centreY(row)) > reach) {
            return;
        }
        selected[row][column] = true;
        selectedAt[row][column] = SystemClock.uptimeMillis();
        pattern.add(Dot.of(row, column));
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        // Each listener gets the same copy, even if an earlier one clears the pattern.
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                resetPattern();
                drawing = true;
                for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                    listener.onStarted();
                }
                hitDot(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hitDot(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hitDot(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                releasedAt = SystemClock.uptimeMillis();
                if (!pattern.isEmpty()) {
                    List<Dot> complete = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                        listener.onComplete(complete);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        boolean animating = false;
        boolean showPattern = !inStealthMode || viewMode == PatternViewMode.WRONG;
        int color = viewMode == PatternViewMode.WRONG ? WRONG_COLOR : correctStateColor;

        if (showPattern && !pattern.isEmpty()) {
            pathPaint.setColor(color);
            for (int i = 1; i < pattern.size(); i++) {
                Dot from = pattern.get(i - 1);
                Dot to = pattern.get(i);
                canvas.drawLine(centreX(from.getColumn()), centreY(from.getRow()),
                        centreX(to.getColumn()), centreY(to.getRow()), pathPaint);
            }
            Dot last = pattern.get(pattern.size() - 1);
            float lastX = centreX(last.getColumn());
            float lastY = centreY(last.getRow());
            long sinceRelease = now - releasedAt;
            if (drawing) {
                canvas.drawLine(lastX, lastY, fingerX, fingerY, pathPaint);
            } else if (sinceRelease < pathEndAnimationDuration) {
                float left = 1f - sinceRelease / (float) pathEndAnimationDuration;
                canvas.drawLine(lastX, lastY, lastX + (fingerX - lastX) * left,
                        lastY + (fingerY - lastY) * left, pathPaint);
                animating = true;
            }
        }

        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                float size = dotNormalSize;
                dotPaint.setColor(NORMAL_COLOR);
                if (showPattern && selected[row][column]) {
                    long since = now - selectedAt[row][column];
                    float grown = since >= dotAnimationDuration ? 1f : since / (float) dotAnimationDuration;
                    animating |= grown < 1f;
                    size = dotNormalSize + (dotSelectedSize - dotNormalSize) * grown;
                    dotPaint.setColor(color);
                }
                canvas.drawCircle(centreX(column), centreY(row), size / 2f, dotPaint);
            }
        }
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
