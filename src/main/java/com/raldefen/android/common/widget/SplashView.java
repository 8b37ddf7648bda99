/*
 * Splash view that fills its background with one colour and draws a logo bitmap centred
 * horizontally, with the logo's vertical centre placed at a fraction of the view height. The
 * constructor reads the colour and fraction from XML attributes and decodes the logo once. Each
 * measure pass rescales that source into scaledBitmap using the size given to setSize, and onDraw
 * only paints the cached result.
 */
package com.raldefen.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.raldefen.android.common.R;

public class SplashView extends View {

    public int DEFAULT_BACK_COLOR = Color.parseColor("#000000");

    public float DEFAULT_Y_POINT = 0.5f;

    private static final int DEFAULT_WIDTH = 1080;

    private static final int DEFAULT_HEIGHT = 1920;

    /**
     * Width-to-height ratio of the 1080x1920 design screen (0.5625); fetchRealSize compares the
     * device ratio against it.
     */
    private float defaultScale = 9.0f / 16.0f;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap srcBitmap;

    private Bitmap scaledBitmap;

    private int mBackColor;

    /**
     * Logo target size in screen pixels after fetchRealSize; 0 means the logo keeps its decoded
     * pixel size.
     */
    private int size;

    private int widthSize;

    private int heightSize;

    /**
     * 图片的y在视图中的占比
     */
    private float yPoint;

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        yPoint = DEFAULT_Y_POINT;
        mBackColor = DEFAULT_BACK_COLOR;
        TypedArray typedArray;
        // Without attrs the back color keeps DEFAULT_BACK_COLOR and yPoint keeps DEFAULT_Y_POINT.
        if (context != null && attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.SplashWidget);
            mBackColor = typedArray.getColor(R.styleable.SplashWidget_backColor,
                    DEFAULT_BACK_COLOR);
            yPoint = typedArray.getFloat(R.styleable.SplashWidget_yPoint, DEFAULT_Y_POINT);
            typedArray.recycle();
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // inScaled false keeps the logo at the resource's own pixel dimensions instead of
        // density-scaling it; size scaling happens later in scaleBitmap.
        opt.inScaled = false;
        srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo, opt);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Spec modes are ignored: the view takes whatever size the parent offers, including the
        // upper bound of an AT_MOST spec.
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 设置 view 大小并缩放 bitmap
        setMeasuredDimension(widthSize, heightSize);

        // Rescaling here is what applies a new setSize value; setSize itself triggers neither a
        // measure nor a redraw.
        scaledBitmap = scaleBitmap(srcBitmap);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(mBackColor);

        if (scaledBitmap == null) {
            return;
        }

        int bW = scaledBitmap.getWidth();
        int bH = scaledBitmap.getHeight();
        if (bW == 0 || bH == 0) {
            return;
        }

        // Example: width 1080, height 2000, yPoint 0.5 and a 300x300 bitmap give x = 540 - 150 =
        // 390 and y = 1000 - 150 = 850, so yPoint places the logo's centre, not its top.
        int x = widthSize / 2 - bW / 2;
        int y = (int) (heightSize * yPoint - bH / 2);
        if (scaledBitmap != null) {
            canvas.drawBitmap(scaledBitmap, x, y, paint);
        }
    }

    /**
     * 根据大小缩放bitmap
     */
    private Bitmap scaleBitmap(Bitmap originalBitmap) {
        if (originalBitmap == null || originalBitmap.getWidth() == 0
                || originalBitmap.getHeight() == 0) {
            return null;
        }
        float scale;
        Bitmap bitmap;
        if (size == 0) {
            bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                    originalBitmap.getHeight(), null, false);
        } else {
            // The larger ratio makes the shorter side equal size and lets the longer side exceed
            // it, e.g. a 200x100 logo with size 300 gives max(1.5, 3.0) = 3 and a 600x300 result.
            scale = Math.max((float) size / originalBitmap.getWidth(),
                    (float) size / originalBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                    originalBitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    /**
     * 获得设备大小
     *
     * @return 第一个值为宽，第二个值为高
     */
    private Pair<Integer, Integer> getScreenSize() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 适配屏幕获得真实的大小
     */
    private int fetchRealSize(int base) {
        if (base == 0) {
            return 0;
        }
        Pair<Integer, Integer> pair = getScreenSize();
        int width = pair.first;
        int height = pair.second;
        int res;
        // Design sizes are for a 1080x1920 screen; a device wider than 9:16 is fitted by height,
        // otherwise by width. Example: base 200 on 1200x1920 (ratio 0.625) gives 200 * 1920/1920 =
        // 200; on 720x1600 (0.45) it gives 200 * 720/1080 = 133.
        float decWidth = (width * 1.0f) / height;
        if (decWidth > defaultScale) {
            res = (int) (base * (height * 1.0f / DEFAULT_HEIGHT));
        } else {
            res = (int) (base * (width * 1.0f / DEFAULT_WIDTH));
        }
        return res;
    }

    /**
     * Like setBackGroundColor, this only stores the value, which shows on the next draw.
     */
    public void setYPoint(float yPoint) {
        this.yPoint = yPoint;
    }

    /**
     * 设置背景色
     */
    public void setBackGroundColor(int backColor) {
        this.mBackColor = backColor;
    }

    /**
     * 设置 logo img 的大小
     */
    public void setSize(int size) {
        this.size = fetchRealSize(size);
    }

    /**
     * 销毁视图
     */
    public void destroyView() {
        ViewGroup parentView = (ViewGroup) getParent();
        if (parentView != null) {
            parentView.removeView(this);
        }
    }
}
