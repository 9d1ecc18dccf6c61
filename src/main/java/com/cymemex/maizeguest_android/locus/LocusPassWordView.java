/*
 * onSizeChanged places the nine points on a square grid centred in the view, onTouchEvent turns
 * gestures into the ordered selected list through pointAt and addPoint, and onDraw paints lines
 * and dots from that list. When the finger lifts, finishPattern either reports the pattern or
 * marks it as an error and schedules clearTask to reset it. drawViewByInt and clearPassword set
 * the same state from code.
 */
package com.cymemex.maizeguest_android.locus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格签收图案。九个点从左到右、从上到下编号 0 到 8，手指依次划过的点组成密码，
 * 以逗号分隔交给 OnCompleteListener（如 "0,1,2,5,8"）；少于 4 个点的图案不算数，显示红色后清除。
 */
public class LocusPassWordView extends View {

    private static final int MIN_POINTS = 4;

    /**
     * Centre coordinates indexed by point number; they are set only in onSizeChanged, so they stay
     * 0 until the view is laid out.
     */
    private float[] pointX = new float[9];
    private float[] pointY = new float[9];
    private float radius;
    /**
     * Point numbers in the order they were joined; never holds a duplicate, because addPoint skips
     * points already present.
     */
    private List<Integer> selected = new ArrayList<Integer>();
    private boolean error = false;
    private boolean touchable = true;
    /**
     * True between ACTION_DOWN and ACTION_UP; only then does onDraw draw the trailing line to the
     * finger.
     */
    private boolean drawing = false;
    private float moveX, moveY;

    private Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnCompleteListener mCompleteListener;

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(2 * density);
        normalPaint.setColor(Color.parseColor("#c9c9c9"));
        selectedPaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(4 * density);
    }

    public interface OnCompleteListener {
        void onComplete(String password);
    }

    public void setOnCompleteListener(OnCompleteListener mCompleteListener) {
        this.mCompleteListener = mCompleteListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h);
        // Worked example: a 900x1200 view gives side 900, cell 300, left 0, top 150 and radius 75,
        // so point 4 sits at (450, 600).
        float cell = side / 3;
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        radius = cell / 4;
        for (int i = 0; i < 9; i++) {
            pointX[i] = left + cell * (i % 3) + cell / 2;
            pointY[i] = top + cell * (i / 3) + cell / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = error ? Color.parseColor("#e84a3c") : Color.parseColor("#8fc21d");
        selectedPaint.setColor(color);
        linePaint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(pointX[from], pointY[from], pointX[to], pointY[to], linePaint);
        }
        if (drawing && selected.size() > 0) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(pointX[last], pointY[last], moveX, moveY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle(pointX[i], pointY[i], radius, normalPaint);
            if (selected.contains(i)) {
                canvas.drawCircle(pointX[i], pointY[i], radius / 2, selectedPaint);
            }
        }
    }

    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - pointX[i];
            float dy = y - pointY[i];
            // The hit area has radius times the square root of 2, wider than the drawn ring; with
            // radius 75, a touch within about 106 px counts.
            if (dx * dx + dy * dy <= radius * radius * 2) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        moveX = event.getX();
        moveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending clear from an earlier failed pattern so it cannot wipe the new
                // one.
                removeCallbacks(clearTask);
                selected.clear();
                error = false;
                drawing = true;
                // The first touch may miss every point; pointAt then returns -1, addPoint ignores
                // it, and later moves can still add points.
                addPoint(pointAt(moveX, moveY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addPoint(pointAt(moveX, moveY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    finishPattern();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addPoint(int index) {
        if (index < 0 || selected.contains(index)) {
            return;
        }
        // 划过两点正中间的点时，把中间的点也算上
        if (selected.size() > 0) {
            int last = selected.get(selected.size() - 1);
            // The middle point is added only when both the row sum and the column sum are even:
            // from 0 to 8 both sums are 0+2, so 4 is inserted; from 0 to 5 the row sum 0+1 is odd,
            // so nothing is.
            if ((last % 3 + index % 3) % 2 == 0 && (last / 3 + index / 3) % 2 == 0
                    && !selected.contains((last + index) / 2)) {
                selected.add((last + index) / 2);
            }
        }
        selected.add(index);
    }

    private void finishPattern() {
        if (selected.size() == 0) {
            return;
        }
        if (selected.size() < MIN_POINTS) {
            error = true;
            // The error state stays drawn for 1000 ms, then clearTask resets it unless a new touch
            // cancels it first.
            postDelayed(clearTask, 1000);
            return;
        }
        if (mCompleteListener != null) {
            // Joins the indexes with commas in selection order, e.g. [0, 4, 8, 5] gives "0,4,8,5".
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < selected.size(); i++) {
                if (i > 0) {
                    password.append(",");
                }
                password.append(selected.get(i));
            }
            mCompleteListener.onComplete(password.toString());
        }
    }

    private Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clearPassword();
        }
    };

    /**
     * 清除已画的图案
     */
    public void clearPassword() {
        selected.clear();
        error = false;
        drawing = false;
        invalidate();
    }

    /**
     * 只显示图案，不再接受手势
     */
    public void disableTouch() {
        touchable = false;
    }

    /**
     * 按数字串画出图案，每个数字是一个点的编号（如 "01258"）
     */
    public void drawViewByInt(String password) {
        selected.clear();
        error = false;
        for (int i = 0; i < password.length(); i++) {
            // Each character maps to a point by its digit value; characters below '0' give
            // negative numbers, which addPoint drops, and those above '8' are skipped here.
            int index = password.charAt(i) - '0';
            if (index <= 8) {
                // Passing through addPoint also fills in middle points and drops repeats, so "02"
                // draws 0, 1, 2.
                addPoint(index);
            }
        }
        invalidate();
    }

    /**
     * 本机是否还没保存过签收图案
     */
    public boolean isPasswordEmpty() {
        String password = SharedPreferencesUtil.gainData(getContext(), "SignPassword");
        // An empty value means nothing was saved, because gainData returns "" for a missing key;
        // the literal "null" is treated as empty too.
        return password.equals("") || password.equals("null");
    }
}
