/*
 * Draws an inside or outside stroke onto an ARGB pixel block. process and renderInto first run a
 * StrokeMask over the source pixels; fillMask then renders the configured solid, gradient or
 * pattern fill into a temporary image covering the fill-map bounds and copies its pixels out;
 * blendInside or blendOutside finally combines each covered pixel's source alpha, mask alpha and
 * fill pixel into the target array. process writes back into the source array, renderInto into a
 * separate array of the same layout.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.enums.StrokePosition;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.ColorFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.Fill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFillInfo;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFillInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelBlender;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.PatternRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.TiledPatternProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging2.SolidColorProcessor;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.lang.EnumNames;

public class StrokeRenderer implements PixelProcessor {
    private final short strokePosition;
    private final StrokeMask mask;
    private final Fill fillSettings;
    private boolean enabled;

    /**
     * Overwritten with the solid fill's colour each time fillMask handles fill type 0.
     */
    private Color2 color = Color2.getEmpty();

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public StrokeRenderer(Fill fillSettings, short strokePosition, double radius) {
        this.fillSettings = fillSettings;
        this.strokePosition = strokePosition;
        // The mask is created before the position check below, so position 1 already fails inside
        // StrokeMask; the check catches the remaining values.
        mask = new StrokeMask(radius, strokePosition);

        // Enabled by default; when disabled, blendInside copies the fill pixel unblended where the
        // mask is at least as strong as the source.
        setEnabled(true);

        if (strokePosition != 0 && strokePosition != 2) {
            throw new ImageException("Use combination of Inside and Outside stroke instead of Center Stroke");
        }
    }

    @Override
    public final void process(Rectangle2 bounds, int[] pixels, Point2 point1, Point2 point2) {
        // The mask must run first, because both blend steps and fillMask read its bounds, alpha
        // and expanded bounds.
        mask.process(bounds, pixels, point1, point2);

        switch (strokePosition) {
            case 0:
                blendInside(pixels, pixels);
                break;
            case 1:
                throw new ImageException("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                blendOutside(pixels, pixels);
                break;
            default:
                throw new ImageException(StringFormatter.concat(new String[]{"Unsupported value of StrokePosition type: ",
                        EnumNames.toString(StrokePosition.class, strokePosition)}));
        }
    }

    /**
     * Reads from pixels and writes only covered pixels into targetPixels, which must share the row
     * width of bounds; other target pixels keep their values.
     */
    public final void renderInto(Rectangle2 bounds, int[] pixels, Point2 point1, Point2 point2, int[] targetPixels) {
        mask.process(bounds, pixels, point1, point2);

        switch (strokePosition) {
            case 0:
                blendInside(pixels, targetPixels);
                break;
            case 1:
                throw new ImageException("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                blendOutside(pixels, targetPixels);
                break;
            default:
                throw new ImageException(StringFormatter.concat(new String[]{"Unsupported value of StrokePosition type: ",
                        EnumNames.toString(StrokePosition.class, strokePosition)}));
        }
    }

    private void blendInside(int[] pixels, int[] targetPixels) {
        boolean effectEnabled = isEnabled();

        // A one-element box lets fillMask hand back the pixel array alongside the bounds it
        // returns.
        int[][] fillMapPixelsBox = {null};

        Rectangle2 fillMapBounds = fillMask(mask.getBounds(), fillMapPixelsBox);
        int[] fillMapPixels = fillMapPixelsBox[0];

        int sourcePixel;
        int destinationIndex;

        PixelBlender pixelBlender = new PixelBlender();
        // The loops cover the intersection of the fill map and the block: the end is clipped to
        // the mask width and height, the start to 0, because expanded bounds can extend past the
        // block by the frame size.
        int fillWidth = fillMapBounds.getWidth() + fillMapBounds.getX();
        fillWidth = fillWidth > mask.getBounds().getWidth() ? mask.getBounds().getWidth() : fillWidth;
        int fillHeight = fillMapBounds.getHeight() + fillMapBounds.getY();
        fillHeight = fillHeight > mask.getBounds().getHeight() ? mask.getBounds().getHeight() : fillHeight;

        int rowStart = fillMapBounds.getX() < 0 ? 0 : fillMapBounds.getX();
        int columnStart = fillMapBounds.getY() < 0 ? 0 : fillMapBounds.getY();

        for (int x = rowStart; x < fillWidth; x++) {
            for (int y = columnStart; y < fillHeight; y++) {
                destinationIndex = y * mask.getBounds().getWidth() + x;
                sourcePixel = (pixels[destinationIndex] >> 24) & 0xff;

                //convert the fill map coordinates into the fill map pixels one-dimensional array index
                int fillMapIndex = (y - fillMapBounds.getY()) * fillMapBounds.getWidth() + x - fillMapBounds.getX();
                int fillMapPixel = fillMapPixels[fillMapIndex];

                // Fully transparent source pixels are left untouched in the target.
                if (sourcePixel != 0) {
                    byte destPixelAlpha = mask.getAlpha()[destinationIndex];
                    // Where the source is more opaque than the mask, the strength is mask times
                    // source over 255; source 200 with mask 100 gives about 78.
                    if (sourcePixel > ((int) destPixelAlpha & 0xff)) {
                        byte finalAlpha = TypeHelper.castToByte(((int) destPixelAlpha & 0xff) * sourcePixel / 255d);
                        // A partial strength blends over the original pixel; a strength of 0 or
                        // 255 blends the fill over 0 instead.
                        if (((int) finalAlpha & 0xff) > 0 && ((int) finalAlpha & 0xff) < 255) {
                            sourcePixel = pixels[destinationIndex];
                            targetPixels[destinationIndex] = pixelBlender.blend(sourcePixel, fillMapPixel, finalAlpha);
                        } else {
                            targetPixels[destinationIndex] = pixelBlender.blend(0, fillMapPixel, finalAlpha);
                        }
                    } else {
                        // Where the mask reaches at least the source alpha, the source alpha
                        // itself is the blend strength.
                        if (effectEnabled) {
                            targetPixels[destinationIndex] = pixelBlender.blend(pixels[destinationIndex], fillMapPixel, (byte) sourcePixel);
                        } else {
                            targetPixels[destinationIndex] = fillMapPixel;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only pixels that the mask reaches and that are not fully opaque in the source are written,
     * each with an adjusted fill pixel.
     */
    private void blendOutside(int[] pixels, int[] targetPixels) {
        PixelBlender pixelBlender = new PixelBlender();
        int[][] fillMapPixelsBox = {null};

        Rectangle2 fillMapBounds = fillMask(mask.getBounds(), fillMapPixelsBox);
        int[] fillMapPixels = fillMapPixelsBox[0];

        int destinationIndex;

        int fillWidth = fillMapBounds.getWidth() + fillMapBounds.getX();
        fillWidth = fillWidth > mask.getBounds().getWidth() ? mask.getBounds().getWidth() : fillWidth;
        int fillHeight = fillMapBounds.getHeight() + fillMapBounds.getY();
        fillHeight = fillHeight > mask.getBounds().getHeight() ? mask.getBounds().getHeight() : fillHeight;

        int rowStart = fillMapBounds.getX() < 0 ? 0 : fillMapBounds.getX();
        int columnStart = fillMapBounds.getY() < 0 ? 0 : fillMapBounds.getY();

        for (int x = rowStart; x < fillWidth; x++) {
            for (int y = columnStart; y < fillHeight; y++) {
                destinationIndex = y * mask.getBounds().getWidth() + x;
                byte destPixelAlpha = mask.getAlpha()[destinationIndex];
                int sourcePixel = (pixels[destinationIndex] >> 24) & 0xff;

                if (destPixelAlpha != 0 && sourcePixel != 255) {
                    //convert the fill map coordinates into the fill map pixels one-dimensional array index
                    int fillMapIndex = (y - fillMapBounds.getY()) * fillMapBounds.getWidth() + x - fillMapBounds.getX();
                    int fillMapPixel = fillMapPixels[fillMapIndex];

                    int fillMapPixelAlpha = (fillMapPixel >> 24) & 0xff;

                    // A weaker mask caps the fill alpha while keeping its colour; mask 100 over
                    // fill alpha 255 gives a fill pixel with alpha 100.
                    if (((int) destPixelAlpha & 0xff) < fillMapPixelAlpha) {
                        fillMapPixel = fillMapPixel & 0x00ffffff | ((int) destPixelAlpha & 0xff) << 24;
                    } else {
                        // Otherwise a partly transparent source fades the fill: mask 255 and
                        // source 100 give destAlpha 100, so the fill is blended over 0 with
                        // strength 155.
                        if (sourcePixel < fillMapPixelAlpha) {
                            byte destAlpha = (byte) (((int) destPixelAlpha & 0xff) * sourcePixel / 255);
                            fillMapPixel = pixelBlender.blend(0, fillMapPixel, (byte) (255 - destAlpha & 255));
                        }
                    }

                    targetPixels[destinationIndex] = fillMapPixel;
                }
            }
        }
    }

    /**
     * Returns the bounds the fill map covers in block coordinates and its ARGB pixels through
     * fillMapPixelsBox[0]; callers index those pixels as (y - Y) * width + x - X.
     */
    private Rectangle2 fillMask(Rectangle2 bounds, int[][] fillMapPixelsBox) {
        int fillType = fillSettings.getFillType();

        // Expanded bounds are the default; only a gradient not aligned with the layer uses the
        // passed mask bounds instead.
        Rectangle2 fillMapBounds = mask.getExpandedBounds();
        GradientFillInfo gradientSettings = TypeHelper.tryCast(fillSettings, GradientFillInfo.class);

        if (gradientSettings != null) {

            if (gradientSettings.getAlignWithLayer()) {
                fillMapBounds = mask.getExpandedBounds();
            } else {
                fillMapBounds = bounds;
            }
        }

        CachedImage image = new CachedImage(null, fillMapBounds.getWidth(), fillMapBounds.getHeight());

        try {
            PaintOperation processor;
            // Codes 0, 1 and 2 select solid, gradient and pattern; a fill whose class does not
            // match its code fails the cast, and any other code throws.
            switch (fillType) {
                case 0: //solid color
                {
                    ColorFill colorFillSettings = (ColorFill) fillSettings;

                    color = colorFillSettings.getColor();
                    processor = new SolidColorProcessor(image, color.toArgb());
                }
                break;
                case 1: //gradient fill
                {
                    processor = new PatternRenderer(image, fillMapBounds, (GradientFillInfo) fillSettings);
                }
                break;
                case 2: //pattern
                {
                    // The pattern processor receives the mask bounds rather than the fill-map
                    // bounds.
                    processor = new TiledPatternProcessor(image, bounds, (PatternFillInfo) fillSettings);
                }
                break;
                default:
                    throw new ArgumentOutOfRangeException("FillSettings.FillType");
            }

            processor.process(image.getBounds());

            // Pixels are copied out before the finally block disposes the image, so the returned
            // array outlives it.
            fillMapPixelsBox[0] = image.loadArgb32Pixels(image.getBounds());

            return fillMapBounds;
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }
}
