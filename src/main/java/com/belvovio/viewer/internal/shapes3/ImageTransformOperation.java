/*
 * Recolours a pixel buffer with a fill, combining each pixel channel by channel with a fill colour
 * under one of five blend modes and writing the result back into the same buffer. With fill
 * opacity 1 the image fill's colour is used for every pixel. Otherwise the whole fill is rendered
 * into a bitmap of the image's size and blended pixel by pixel. Changes to the fill are forwarded
 * to notifyChanged, and changes to the blend mode call incrementVersion. getShapeId folds the
 * fill's id into the inherited one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class ImageTransformOperation extends TransformOperation implements IContrastOperation, ResourceProvider {


    private FillFormat3 fillFormat;
    private int blendMode;
    private ShapeState effectOptions;

    /**
     * A new operation starts with opacity 1, so transform takes the single-colour path, and with
     * blend mode 1, which keeps the larger value of each channel.
     */
    ImageTransformOperation(ChartWorkbook owner) {
        super(owner);

        this.fillFormat = new FillFormat3(this);
        fillFormat.setOpacity((byte) 1);
        fillFormat.getImageFill().setThemeColor(4);
        this.blendMode = 1;

        addFillListener();

        this.incrementVersion();
    }

    /**
     * Attaches the listener that raises notifyChanged whenever the fill changes.
     */
    private void addFillListener() {
        fillFormat.changeNotifier.addIfAbsent(new AbstractAction2() {
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            public void run() {
                notifyChanged();
            }
        });
    }

    public final ChartAxis getFillFormat() {
        return fillFormat;
    }

    public final int getBlendMode() {
        return blendMode;
    }

    public final void setBlendMode(int value) {
        blendMode = value;
        this.incrementVersion();
    }

    public final Stateful getEffectOptions() {
        return this.getOrCreateEffectOptions();
    }

    /**
     * Creates the effect options on first use and keeps them, so later calls return the same
     * ShapeState.
     */
    final ShapeState getOrCreateEffectOptions() {
        if (effectOptions == null) {
            effectOptions = new ShapeState(this);
        }
        effectOptions.ensureType(ShapeState.class);
        return effectOptions;
    }

    /**
     * Pixels take four bytes each in blue, green, red, alpha order starting at index 0; the input
     * buffer is changed in place and returned.
     */
    PixelBuffer transform(PixelBuffer image, SlideNode shadow) {
        if (fillFormat.getOpacity() == 1) {
            ((ColorFormat) fillFormat.getImageFill()).getColorValue().toArgb();
            // The image pixel is the source and the fill colour the destination of blendChannels,
            // and the returned colour is copied with duplicate before its channels are stored.
            for (int i = 0; i < image.getPixels().length; i += 4) {
                ArgbColor color = blendChannels(image.getPixels()[i + 3] & 0xFF, image.getPixels()[i + 2] & 0xFF, image.getPixels()[i + 1] & 0xFF, image.getPixels()[i] & 0xFF, ((ColorFormat) fillFormat.getImageFill()).getColorValue().getAlpha() & 0xFF, ((ColorFormat) fillFormat.getImageFill()).getColorValue().getRed() & 0xFF, ((ColorFormat) fillFormat.getImageFill()).getColorValue().getGreen() & 0xFF, ((ColorFormat) fillFormat.getImageFill()).getColorValue().getBlue() & 0xFF).duplicate();
                image.getPixels()[i + 3] = color.getAlpha();
                image.getPixels()[i + 2] = color.getRed();
                image.getPixels()[i + 1] = color.getGreen();
                image.getPixels()[i] = color.getBlue();
            }
        } else {

            // The fill is laid out over a rectangle covering the whole image with an identity
            // matrix, so the rendered fill lines up pixel for pixel with the image.
            RectangleF2 ptsLayoutClipBounds = new ShapeBounds2(0.0F, 0.0F, image.getWidth(), image.getHeight(), (byte)0, (byte)0, 0.0F).copy();
            Matrix2 matrix = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
            ShapeContext3 context = new ShapeContext3(ptsLayoutClipBounds, matrix, null, shadow, null);
            FillStyle lienholder = FillStyle.fromFillStyle(context, fillFormat);

            RasterBitmap destinationImage = new RasterBitmap(image.getWidth(), image.getHeight(), 2498570);

            // The paint, the renderer and the bitmap are each disposed in their own finally block,
            // so they are released even when rendering or decoding throws.
            try
            {

                Graphics2 renderer = Graphics2.create(destinationImage);

                try
                {

                    TransformablePaint paintable = ShapeRenderer3.createDefaultDrawing(lienholder);
                    try {
                        renderer.render(paintable, new RectangleF2(0.0F, 0.0F, image.getWidth(), image.getHeight()));
                    }finally {
                        if (paintable != null) {
                            paintable.dispose();
                        }
                    }
                }
                finally
                {
                    if (renderer != null){
                        renderer.dispose();
                    }
                }


                PixelBuffer fillPixels = PixelBuffer.decode(destinationImage);

                blendImages(image, fillPixels);
            }
            finally
            {
                if (destinationImage != null) {
                    destinationImage.dispose();
                }
            }
        }

        return image;
    }

    /**
     * Every mode returns alpha 255 whatever the input alphas. Mode 0 keeps the smaller channel,
     * mode 1 the larger, mode 2 multiplies and shifts right by 8, mode 3 uses blendOverlay and
     * mode 4 uses blendScreen, and any other mode throws ArgumentOutOfRangeException. Example for
     * mode 2: 200 * 100 = 20000, shifted right by 8 gives 78, and since the shift divides by 256,
     * 255 * 255 gives 254.
     */
    private ArgbColor blendChannels(int srcAlpha, int srcRed, int srcGreen, int srcBlue, int dstAlpha, int dstRed, int dstGreen, int dstBlue) {
        int unused1 = 0, unused2 = 0, unused3 = 0, resultAlpha, resultRed, resultGreen, resultBlue;
        resultAlpha = 255;

        switch (blendMode) {
            case 3:
                resultRed = this.blendOverlay(srcRed, dstRed);
                resultGreen = this.blendOverlay(srcGreen, dstGreen);
                resultBlue = this.blendOverlay(srcBlue, dstBlue);
                return ArgbColor.fromArgb(resultAlpha, resultRed, resultGreen, resultBlue);
            case 2:
                resultRed = (srcRed * dstRed) >> 8;
                resultGreen = (srcGreen * dstGreen) >> 8;
                resultBlue = (srcBlue * dstBlue) >> 8;
                return ArgbColor.fromArgb(resultAlpha, resultRed, resultGreen, resultBlue);
            case 1:
                resultRed = (srcRed < dstRed) ? dstRed : srcRed;
                resultGreen = (srcGreen < dstGreen) ? dstGreen : srcGreen;
                resultBlue = (srcBlue < dstBlue) ? dstBlue : srcBlue;
                return ArgbColor.fromArgb(resultAlpha, resultRed, resultGreen, resultBlue);
            case 0:
                resultRed = (srcRed > dstRed) ? dstRed : srcRed;
                resultGreen = (srcGreen > dstGreen) ? dstGreen : srcGreen;
                resultBlue = (srcBlue > dstBlue) ? dstBlue : srcBlue;
                return ArgbColor.fromArgb(resultAlpha, resultRed, resultGreen, resultBlue);
            case 4:
                resultRed = this.blendScreen(srcRed, dstRed);
                resultGreen = this.blendScreen(srcGreen, dstGreen);
                resultBlue = this.blendScreen(srcBlue, dstBlue);
                return ArgbColor.fromArgb(resultAlpha, resultRed, resultGreen, resultBlue);
        }

        throw new ArgumentOutOfRangeException("m_blendMode");
    }

    /**
     * Source channels above 127 use the inverted product, others the plain product, each shifted
     * by 7 to double it. Example: source 200 and destination 100 give 255 - ((55 * 155) >> 7) =
     * 255 - 66 = 189, while source 100 and destination 200 give 20000 >> 7 = 156.
     */
    private int blendOverlay(int srcChannel, int dstchannel) {
        // the screen value is computed but does not take part in the result
        int screenChannel = srcChannel + (255 - srcChannel) * dstchannel / 255;
        int resultChannel;

        if (srcChannel > 127) {
            resultChannel = 255 - (((255 - srcChannel) * (255 - dstchannel)) >> 7);
            return resultChannel;
        }

        resultChannel = (srcChannel * dstchannel) >> 7;
        return resultChannel;
    }

    /**
     * Example with integer division: source 100 and destination 200 give 100 + 155 * 200 / 255 =
     * 100 + 121 = 221.
     */
    private int blendScreen(int srcChannel, int dstChannel) {
        return srcChannel + (255 - srcChannel) * dstChannel / 255;
    }

    /**
     * dst is indexed with src's length, so the fill buffer must hold at least as many bytes as the
     * image.
     */
    private void blendImages(PixelBuffer src, PixelBuffer dst) {
        for (int i = 0; i < src.getPixels().length; i += 4) {
            ArgbColor color = blendChannels(src.getPixels()[i + 3] & 0xFF, src.getPixels()[i + 2] & 0xFF, src.getPixels()[i + 1] & 0xFF, src.getPixels()[i] & 0xFF, dst.getPixels()[i + 3] & 0xFF, dst.getPixels()[i + 2] & 0xFF, dst.getPixels()[i + 1] & 0xFF, dst.getPixels()[i] & 0xFF).duplicate();
            src.getPixels()[i + 3] = color.getAlpha();
            src.getPixels()[i + 2] = color.getRed();
            src.getPixels()[i + 1] = color.getGreen();
            src.getPixels()[i] = color.getBlue();
        }
    }

    /**
     * The copy is built without an owner and gets a fill copied from this one, plus the same blend
     * mode.
     */
    @Override
    TransformOperation copy2() {

        ImageTransformOperation copy = new ImageTransformOperation(null);
        copy.fillFormat = new FillFormat3(null);
        copy.fillFormat.copyFrom(fillFormat);
        copy.blendMode = blendMode;
        return copy;
    }

    /**
     * Replaces the fill with a copy owned by this operation and subscribes to it again, since the
     * fill set by copy2 carries no forwarding listener.
     */
    @Override
    void initFrom(ChartWorkbook sourceParent) {
        super.initFrom(sourceParent);

        FillFormat3 srcFormat = fillFormat;
        fillFormat = new FillFormat3(this);
        fillFormat.copyFrom(srcFormat);
        addFillListener();
        this.incrementVersion();
    }

    /**
     * Adds the base id and the fill's id modulo 2^32; for example 0xFFFFFFFF + 2 gives 1.
     */
    @Override
    public long getShapeId() {

        long schemeHash = super.getShapeId();
        return (schemeHash & 0xffffffffL) + (fillFormat.getShapeId() & 0xffffffffL) & 0xffffffffL;
    }

    /**
     * Two operations are equal when their fills are equal by objectEquals and their blend modes
     * match.
     */
    public boolean equals(Object obj) {
        ImageTransformOperation iet = TypeUtil.cast(obj, ImageTransformOperation.class);
        if (iet == null) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        return ((CommonUtil.objectEquals(fillFormat, iet.fillFormat))
                &&
                CommonUtil.floatEquals(blendMode, iet.blendMode));

    }

    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Hands out the effect options, creating them on the first call.
     */
    public EffectType provide() {
        return this.getEffectOptions();
    }
}
