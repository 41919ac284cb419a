/*
 * Produces watermarked copies of bitmaps, either by drawing a second bitmap over the source or by
 * drawing a string, and also rescales bitmaps. Placement methods that take margins convert them,
 * and any text size, from dp to pixels with dp2px. They then work out a position and hand off to
 * one of three private drawing routines. That position is the top-left corner for images, the
 * baseline for single-line text, or the block top for wrapped text. The image routine paints into
 * a new ARGB_8888 bitmap and the text routines into a mutable copy, so the caller's source bitmap
 * is never drawn on.
 */
package com.evrabex.ysy_android.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class ImageUtil {
    /**
     * 图片左上角加水印
     *
     * @param context
     * @param src
     * @param waterMask
     * @param marginLeft
     * @param marginTop
     * @return
     */
    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src, Bitmap waterMask, int marginLeft, int marginTop) {
        // marginLeft and marginTop arrive in dp; once converted they are the exact pixel offset of
        // the watermark's top-left corner from the source's top-left corner.
        int paddingLeft = ImageUtil.dp2px(context, marginLeft);
        int paddingTop = ImageUtil.dp2px(context, marginTop);
        return createWaterMaskBitmap(src, waterMask, paddingLeft, paddingTop);
    }

    /**
     * 不缩放水印，直接盖在图像上
     *
     * @param src       原图片
     * @param waterMask 水印图片
     * @param waterX    盖在X坐标
     * @param waterY    盖在Y坐标
     * @return
     */
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap waterMask, int waterX,
                                                int waterY) {
        // A null source gives null rather than an empty bitmap.
        if (src == null) {
            return null;
        }
        // The result is ARGB_8888 at the source's size, whatever the source's config. The
        // watermark is not scaled, so any part lying beyond the edges, or at negative offsets, is
        // clipped away.
        Bitmap target = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // Order matters: the source is painted first so the watermark, drawn second with its own
        // alpha, lands on top of it.
        canvas.drawBitmap(src, 0, 0, null);// 画原图片
        canvas.drawBitmap(waterMask, waterX, waterY, null);
        canvas.save();
        canvas.restore();
        return target;
    }

    /**
     * 图片右下角加水印
     *
     * @param context    上下文
     * @param src        原图
     * @param waterMask  水印
     * @param marginLeft 内容距离右边靠margin
     */

    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap waterMask, int marginLeft,
                                                    int marginTop) {
        int paddingLeft = ImageUtil.dp2px(context, marginLeft);
        int paddingTop = ImageUtil.dp2px(context, marginTop);
        // Here marginLeft is the gap from the right edge and marginTop the gap from the bottom
        // edge. Example: a 1080x720 source, a 200x100 mark and 10dp margins at density 2 (20px)
        // give x = 1080-200-20 = 860 and y = 720-100-20 = 600. A mark larger than the source gives
        // negative offsets.
        int leftX = src.getWidth() - waterMask.getWidth() - paddingLeft;
        int leftY = src.getHeight() - waterMask.getHeight() - paddingTop;
        return createWaterMaskBitmap(src, waterMask, leftX, leftY);
    }

    /**
     * 图片右上角加水印
     *
     * @param context    上下文
     * @param src        原图
     * @param waterMask  水印
     * @param marginLeft 内容距离右边margin
     */
    public static Bitmap createWaterMaskRightTop(Context context, Bitmap src, Bitmap waterMask, int marginLeft,
                                                 int marginTop) {
        int paddingLeft = ImageUtil.dp2px(context, marginLeft);
        int paddingTop = ImageUtil.dp2px(context, marginTop);
        // marginLeft is measured from the right edge, while y is simply the top margin in pixels.
        int leftx = src.getWidth() - waterMask.getWidth() - paddingLeft;
        int lefty = paddingTop;
        return createWaterMaskBitmap(src, waterMask, leftx, lefty);
    }

    /**
     * 图片左下角加水印
     *
     * @param context
     * @param src
     * @param waterMask
     * @param marginLeft 内容距离左边的margin
     * @param marginTop
     * @return
     */
    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap waterMask, int marginLeft, int marginTop) {
        int paddingLeft = ImageUtil.dp2px(context, marginLeft);
        int paddingTop = ImageUtil.dp2px(context, marginTop);
        // x is the left margin; y puts the mark's bottom edge marginTop pixels above the source's
        // bottom edge.
        return createWaterMaskBitmap(src, waterMask, paddingLeft,
                src.getHeight() - waterMask.getHeight() - paddingTop);
    }

    /**
     * 图片正中间加水印
     *
     * @param src
     * @param waterMask
     * @return
     */
    public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap waterMask) {
        // No margins or density apply here. Integer division floors, so with 101px left over the
        // mark sits 50px from the left edge and 51px from the right edge.
        return createWaterMaskBitmap(src, waterMask, (src.getWidth() - waterMask.getWidth()) / 2,
                (src.getHeight() - waterMask.getHeight()) / 2);
    }

    /**
     * 图片左上角添加文字水印
     *
     * @param context
     * @param bitmap
     * @param text
     * @param textSp   水印字体大小
     * @param margainX
     * @param margainY
     * @return
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text, int textSp, int color, int margainX, int margainY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // textSp is converted by dp2px, which scales by display density only, so the text size
        // follows dp rather than the user's font scale.
        paint.setTextSize(ImageUtil.dp2px(context, textSp));
        Rect bounds = new Rect();
        // getTextBounds measures the tight box around the drawn glyphs, and its width and height
        // drive the placement below. A null text throws here, before anything is drawn.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // drawText takes a baseline y, so the bounds height is added to the top margin. This
        // brings the top of the glyphs down to about marginY below the top edge.
        return drawTextToBitmap(context, bitmap, text, paint, bounds, ImageUtil.dp2px(context, margainX), ImageUtil.dp2px(context, margainY)
                + bounds.height());
    }

    /**
     * 图片右下角添加文字水印
     *
     * @param context
     * @param bitmap
     * @param text
     * @param textSp   水印字体大小
     * @param marginX
     * @param marginY
     * @return
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int textSp, int color, int marginX, int marginY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(ImageUtil.dp2px(context, textSp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // x right-aligns the glyph box marginX from the right edge. y is the baseline, marginY
        // above the bottom, so descenders such as the tail of 'g' reach below it.
        return drawTextToBitmap(context, bitmap, text, paint, bounds, bitmap.getWidth() - bounds.width()
                - ImageUtil.dp2px(context, marginX), bitmap.getHeight() - ImageUtil.dp2px(context, marginY));
    }

    /**
     * 图片下方中间
     *
     * @return
     */

    public static Bitmap drawTextToBottomCenter(Context context, Bitmap bitmap, String text, int textSp, int color, int marginX,
    int marginY) {
        // A TextPaint is built because the wrapping routine lays the text out with StaticLayout,
        // which takes one.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(ImageUtil.dp2px(context, textSp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // x centres the text, or the half-width block it wraps to, shifted left by half of the
        // converted marginX as in drawTextToCenterBottom; y is the top of the wrapped block, twice
        // the converted marginY above the bottom, so lines past the bottom edge are clipped.
        return drawTextToBitmap2(context, bitmap, text, paint, bounds, (bitmap.getWidth()
                - Math.min(bounds.width(), bitmap.getWidth() / 2) - ImageUtil.dp2px(context, marginX)) / 2
                , bitmap.getHeight()-ImageUtil.dp2px(context, marginY) * 2);
    }
    /**
     * 图片右上角添加文字水印
     *
     * @param context
     * @param bitmap
     * @param text
     * @param textSp   水印字体大小
     * @param marginX
     * @param marginY
     * @return
     */
    public static Bitmap drawTextToRightTop(Context context, Bitmap bitmap, String text, int textSp, int color, int marginX, int marginY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(ImageUtil.dp2px(context, textSp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // x is the same as in the right-bottom variant. y adds the text height to the top margin
        // so that the glyph top, not the baseline, sits about marginY below the top edge.
        return drawTextToBitmap(context, bitmap, text, paint, bounds, bitmap.getWidth() - bounds.width()
                - ImageUtil.dp2px(context, marginX), ImageUtil.dp2px(context, marginY) + bounds.height());
    }

    /**
     * 图片左下角添加文字水印
     *
     * @param context
     * @param bitmap
     * @param text
     * @param textSp   水印字体大小
     * @param marginX
     * @param marginY
     * @return
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text, int textSp, int color, int marginX, int marginY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(ImageUtil.dp2px(context, textSp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // x is the left margin and y is the baseline, marginY above the bottom edge.
        return drawTextToBitmap(context, bitmap, text, paint, bounds, ImageUtil.dp2px(context, marginX), bitmap.getHeight()
                - ImageUtil.dp2px(context, marginY));
    }

    /**
     * 在图片正中央添加文字水印
     *
     * @param context
     * @param bitmap
     * @param text
     * @param textSp  水印字体大小
     * @return
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text, int textSp, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(ImageUtil.dp2px(context, textSp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Putting the baseline at (height + textHeight) / 2 roughly centres the glyph box. For a
        // 400px-high image and 40px-tall text the baseline is 220, which puts the top near 180.
        return drawTextToBitmap(context, bitmap, text, paint, bounds, (bitmap.getWidth() - bounds.width()) / 2,
                (bitmap.getHeight() + bounds.height()) / 2);
    }
   /**
    * Unlike the other text methods, this one checks the text first. For null or empty text it
    * returns the very same bitmap instance rather than a copy, so callers may get back their own
    * input.
    */
   public static Bitmap drawTextToCenterBottom(Context context, Bitmap bitmap, String text, int textSp, int color, int marginX, int marginY) {
        if(!TextUtils.isEmpty(text)) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setTextSize(ImageUtil.dp2px(context, textSp));
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Half of the converted marginX is subtracted from the centred x. For example, width
            // 400, text 100 and margin 20px give (400-100-20)/2 = 140 instead of 150. The baseline
            // sits marginY above the bottom edge.
            return drawTextToBitmap(context, bitmap, text, paint, bounds, (bitmap.getWidth() - bounds.width() - ImageUtil.dp2px(context, marginX)) / 2,
                    bitmap.getHeight() - ImageUtil.dp2px(context, marginY));
        }else {
            return bitmap;
        }
    }

    /**
     * 在图片副本的指定位置绘制文字
     *
     * @param context
     * @param bitmap
     * @param text
     * @return
     */
    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String text, Paint paint, Rect bounds, int paddingLeft, int paddingTop) {
        // A bitmap whose format is not one of the known configs reports null; ARGB_8888 is used
        // then so that copy() gets a valid format.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // These flags are set on the caller's paint, which is changed as a side effect.
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // copy(..., true) yields a mutable bitmap, which Canvas requires. The caller's bitmap is
        // left as it was, and the copy is what gets returned.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // paddingLeft is the text's left x and paddingTop its baseline, both as computed by the
        // callers.
        canvas.drawText(text, paddingLeft, paddingTop, paint);
        return bitmap;
    }
    private static Bitmap drawTextToBitmap2(Context context, Bitmap bitmap, String text, TextPaint paint, Rect bounds, int paddingLeft, int paddingTop) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // Translating makes (0, 0) the top-left of the text block, since StaticLayout draws from
        // the origin. Here paddingTop is the block's top, not a baseline.
        canvas.translate(paddingLeft, paddingTop);
        // 文字按图片一半宽度自动换行
        StaticLayout staticLayout = new StaticLayout(text, paint, bitmap.getWidth() / 2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);
        staticLayout.draw(canvas);
        return bitmap;
    }
    /**
     * 按新的宽高缩放图片
     */
    public static Bitmap scaleWithWH(Bitmap src, double w, double h) {
        // A zero width or height, or a null src, returns src itself, unscaled.
        if (w == 0 || h == 0 || src == null) {
            return src;
        } else {
            // 记录src的宽高
            int width = src.getWidth();
            int height = src.getHeight();
            // 创建一个matrix容器
            Matrix matrix = new Matrix();
            // 计算缩放比例
            float scaleWidth = (float) (w / width);
            // Each scale factor is the target size over the current size. For example, 200x100
            // scaled to w=100, h=100 gives factors 0.5 and 1.0 and a 100x100 result.
            float scaleHeight = (float) (h / height);
            // 开始缩放
            matrix.postScale(scaleWidth, scaleHeight);
            // 创建缩放后的图片
            return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        }
    }
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative results: 10dp at
        // density 2.75 is 27.5 + 0.5 = 28px. The cast truncates toward zero, so -3dp at density 2
        // gives -5.5, which becomes -5, not -6.
        return (int) (dpValue * scale + 0.5f);
    }
}
