package com.ninja.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;

/**
 * Stand-in for the outside SvgMaskedImageView, which no registry serves: a small working
 * replacement written from the wrapper's calls. The image is drawn through the shape of an SVG
 * mask; the SVG work goes to androidsvg.
 */
public class SvgMaskedImageView extends ImageView {
    private final Paint maskPaint = new Paint();
    private SVG mask;
    private Bitmap maskBitmap;

    /**
     * maskFile is an SVG file in the app's assets.
     */
    public SvgMaskedImageView(Context context, String maskFile) {
        super(context);
        mask = fromAsset(maskFile);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void updateMask(int rawResourceId) {
        try {
            mask = SVG.getFromResource(getResources(), rawResourceId);
        } catch (SVGParseException e) {
            throw new IllegalArgumentException(e);
        }
        maskBitmap = null;
        invalidate();
    }

    public Bitmap getMask(int width, int height, String maskFile) {
        return render(fromAsset(maskFile), width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskBitmap == null || maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
            maskBitmap = render(mask, getWidth(), getHeight());
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }

    private SVG fromAsset(String maskFile) {
        try {
            return SVG.getFromAsset(getContext().getAssets(), maskFile);
        } catch (SVGParseException | IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Bitmap render(SVG svg, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap), new RectF(0, 0, width, height));
        return bitmap;
    }
}
