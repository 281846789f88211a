package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.buffers.ByteBuffers;
import com.belvovio.viewer.internal.c.a.n.internal.common.Ref;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.imageops.TransformOp;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.metafile2.ColorMatrix2;
import com.belvovio.viewer.internal.metafile2.MetafileImage;
import com.belvovio.viewer.internal.c.a.n.internal.imaging.PlaybackState;
import com.belvovio.viewer.internal.metafile2.TransformLevels;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid2;
import com.belvovio.viewer.internal.c.a.n.internal.numerics.MathHelper;
import com.belvovio.viewer.internal.c.a.n.internal.records.EmfStreamReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

class GraphicsCanvas extends Graphics2 {
    
    private Integer startDepth = 3;
    private Integer endDepth = 3;
    private int renderMode = 4;
    RasterImage2 context;
    private int lineCap = 1;
    private float lineWidth = 1f;
    
    class TextLine
    {
        List<TextRun> segments = new ArrayList<TextRun>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextRun lastSegment = null;
        float width = 0;
        
        @Override
        public String toString()
        {
            String result = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++)
            {
                result += i + "-" + tabWidths.get(i) + " ";
            }
            return result;
        }
    }

    class TextRun
    {
        float x = 0;
        float y = 0;
        float segmentWidth = 0;
        float height = 0;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * Marks the run as explicitly placed, apart from its default origin.
         */
        public void setPosition(float x, float y)
        {
            this.x = x;
            this.y = y;
            positioned = true;
        }

        @Override
        public String toString()
        {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + "), pos=" + position + ", text=[" + text
                + "], tabbed=" + tabbed;
        }
    }
    
    @Override
    public void drawImagePoints(RasterImage2 img, FloatPoint[] destinationPoints, Rectangle2 imageRegion, int unit, TransformLevels transformLevels)
    {
        if (destinationPoints == null)
        {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        if (img == null)
        {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // Metafiles are played record by record before the point count is checked, so they accept
        // any number of destination points.
        if (img instanceof MetafileImage)
        {
            drawPath((MetafileImage)img, destinationPoints, imageRegion, unit, new RenderHandler()
            {
                @Override
                public boolean handle(MetafileImage img, EmfStreamReader reader, Graphics2 gr, PlaybackState levels)
                {
                    img.playRecord(reader.getRecordType(), reader, gr);
                    return true;
                }
            });
            return;
        }

        // Raster images need three points: top-left, top-right and bottom-left. Four points are
        // rejected as not implemented.
        int length = destinationPoints.length;
        if (length != 3 && length != 4)
        {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (destinationPoints != null && destinationPoints.length == 4)
        {
            throw new NotImplementedException();
        }

        drawTriangle(img, destinationPoints, imageRegion, unit, transformLevels);
    }

    @Override
    public void drawImageRect(RasterImage2 img, int x, int y, int width, int height)
    {
        drawImageScaled(img, (float)x, (float)y, (float)width, (float)height);
    }

    public void drawImageScaled(RasterImage2 image, float x, float y, float width, float height)
    {
        drawImageScaledFlag(image, x, y, width, height, false);
    }

    private void drawImageScaledFlag(RasterImage2 image, float x, float y, float width, float height, boolean forceScale)
    {
        if (image == null)
        {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        Matrix2 matrix = new Matrix2();
        matrix.translate(x, y);
        int originalWidth = image.getFrame().getImage().getWidth(null);
        int originalHeight = image.getFrame().getImage().getHeight(null);

        // Scale is target size over source size. For example, 200 over 100 gives 2. compare
        // returns -1 when it is below 1.0, and that includes negative sizes.
        double scalex = (double)width / originalWidth;
        double scaley = (double)height / originalHeight;

        int isNegativeWidth = MathHelper.compare(scalex, 1.0);
        int isNegativeHeight = MathHelper.compare(scaley, 1.0);

        double aproxScale = 1.0;
        if (getHintMode() != 1)
        {
            aproxScale = getScale() * MathHelper.getUnitFactors()[getHintMode()];
        }

        double scaleX = 1.0;
        double scaleY = 1.0;
        // When an axis scale is exactly 1, the inverse of the approximate page scale is used
        // instead of the ratio.
        scaleX = isNegativeWidth != 0 ? scalex : 1 / aproxScale;
        scaleY = isNegativeHeight != 0 ? scaley : 1 / aproxScale;
        if (forceScale || getHintMode() != 1)
        {
            if (MathHelper.compare(getDpiX(), image.getDpiX()) != 0)
            {
                // The pixels are rescaled by the canvas-to-image DPI ratio. For example, 96 over
                // 72 multiplies the scale by about 1.333.
                scaleX *= (double)(getDpiX() / image.getDpiX());
            }

            if (MathHelper.compare(getDpiY(), image.getDpiY()) != 0)
            {
                scaleY *= (double)(getDpiY() / image.getDpiY());
            }
        }

        double[] scales = new double[]{Math.abs(scaleX), Math.abs(scaleY)};
        RenderingHints hints = getGraphics2D().getRenderingHints();
        hints.containsKey(RenderingHints.KEY_INTERPOLATION);
        boolean hintMode = hints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        boolean isSmallImage = endDepth == 1 && getSmoothing() == 3 && getAlpha() == 0;
        // Non-Bitmap2 images, and any image that is not shrunk on either axis, always take this
        // direct matrix draw. The prescaled path needs a Bitmap2 shrunk on at least one axis. It
        // also depends on the dash phase (2, 6 or 7) or on the interpolation, smoothing and alpha
        // states.
        if ((isSmallImage || !(image instanceof Bitmap2) || (isNegativeWidth != -1 && isNegativeHeight != -1) || ((!hintMode || getSmoothing() == 3 || getSmoothing() == -1 || getAlpha() == -1) && (!hintMode || getAlpha() == 0 || getAlpha() == -1) && (getDashPhase() != 3 || getSmoothing() != 3 || getAlpha() != 0))) && (!(isNegativeWidth == -1 || isNegativeHeight == -1) || scales.length != 2 || !(image instanceof Bitmap2) || ((!(scales[0] < 1.0) && !(scales[1] < 1.0)) || getDashPhase() == 5 || (getDashPhase() != 2 && getDashPhase() != 7 && getDashPhase() != 6))))
        {
            matrix.scale((float)scaleX, (float)scaleY);
            drawImageMatrix(image, matrix);
        }
        else
        {
            float w = image.getFrame().getImage().getWidth(null);
            float h = image.getFrame().getImage().getHeight(null);
            int sw = (int)(((float)w) * scales[0]);
            int sh = (int)(((float)h) * scales[1]);
            int nw = sw;
            int nh = sh;
            if (nw > 0 && nh > 0)
            {
                // Only the axes whose scale magnitude is below 1 are resampled into the new
                // bitmap. The other axes keep the source size. For example, a 1000 px width at
                // scale 0.3 becomes 300 px.
                image = new Bitmap2(image, (scales[0] < 1.0 ? sw : (int)w), (scales[1] < 1.0 ? sh : (int)h));
            }

            // That axis's shrink now lives in the resampled pixels, so its matrix scale drops to
            // 1.
            if (scales[0] < 1.0)
            {
                scaleX = 1.0;
            }

            if (scales[1] < 1.0)
            {
                scaleY = 1.0;
            }

            matrix.scale((float)scaleX, (float)scaleY);
            // Below an effective scale of 0.02 on either axis, the image is painted with clipping
            // off, which also skips pixel fitting.
            if (scalex * aproxScale < 0.02 || scaley * aproxScale < 0.02)
            {
                paintWithStateOptions(image, matrix, null, new boolean[]{true, true}, true, false);
            }
            else
            {
                drawImageMatrix(image, matrix);
            }
        }
    }

    void drawImageFlagged(RasterImage2 image, Matrix2 matrix, boolean forceScale)
    {
        paintWithStateFlag(image, matrix, null, forceScale, new boolean[]{true, true});
    }

    @Override
    public void drawImageMatrix(RasterImage2 image, Matrix2 matrix)
    {
        paintWithState(image, matrix, null, new boolean[]{true, true});
    }
        
    /** Checks if transform levels actually contain enabled effects application. */
    private boolean hasImageEffects(TransformLevels transformLevels)
    {
        if (transformLevels == null)
        {
            return false;
        }

        TransformLevels.LevelEntry advancedsettings = transformLevels.getLevel(1);
        if (advancedsettings == null)
        {
            return false;
        }

        TransformLevels.LevelEntry basettings = transformLevels.getLevel(0);

        // Each effect is taken from level 1 when set there and from level 0 otherwise. When level
        // 1 is absent, no effect applies at all.
        TransformLevels.LevelEntry bands = (advancedsettings.bands != null && advancedsettings.bands.length > 0) ? advancedsettings : basettings;
        TransformLevels.LevelEntry offset = (advancedsettings.offset != 0.0) ? advancedsettings : basettings;
        TransformLevels.LevelEntry bounds = (!advancedsettings.boundsMax.isEmpty() && !advancedsettings.boundsMin.isEmpty()) ? advancedsettings : basettings;
        TransformLevels.LevelEntry pens = (advancedsettings.pen != null) ? advancedsettings : basettings;

        boolean excludeTransparency;
        excludeTransparency = ((bands.bands != null && bands.bands.length > 0) ||
            offset.offset != 0.0 ||
            (!advancedsettings.boundsMax.isEmpty() && !advancedsettings.boundsMin.isEmpty()) ||
            pens.pen != null);
        
        // Any band, offset, colour key or colour matrix counts as an effect.
        if (excludeTransparency)
        {
            return true;
        }

        if (!bounds.boundsMin.isEmpty() && !bounds.boundsMax.isEmpty())
        {
            return true;
        }

        if (pens.pen != null)
        {
            return true;
        }

        return false;
    }

    /** Applies the color key and color matrix effects of the transform levels to a copy of the image pixels. */
    private void applyImageEffects(Bitmap2 image, Ref<Guid2> img0Guid, TransformLevels transformLevels)
    {
        BitmapData2 bdata = null;
        ArgbColor destcolor = ArgbColor.Empty.copy();
        byte[] buffer = null;
        boolean zarrayInitialized = false;
        if (image == null || img0Guid == null || transformLevels == null)
        {
            return;
        }

        TransformLevels.LevelEntry advancedsettings = transformLevels.getLevel(1);
        if (advancedsettings == null)
        {
            return;
        }

        TransformLevels.LevelEntry basettings = transformLevels.getLevel(0);

        TransformLevels.LevelEntry bands = (advancedsettings.bands != null && advancedsettings.bands.length > 0) ? advancedsettings : basettings;
        TransformLevels.LevelEntry offset = (advancedsettings.offset != 0.0) ? advancedsettings : basettings;
        TransformLevels.LevelEntry bounds = (!advancedsettings.boundsMax.isEmpty() && !advancedsettings.boundsMin.isEmpty()) ? advancedsettings : basettings;
        TransformLevels.LevelEntry pens = (advancedsettings.pen != null) ? advancedsettings : basettings;
        
        boolean excludeTransparency;
        excludeTransparency = ((bands.bands != null && bands.bands.length > 0) ||
            offset.offset != 0.0 ||
            (!advancedsettings.boundsMax.isEmpty() && !advancedsettings.boundsMin.isEmpty()) ||
            pens.pen != null);

        if (excludeTransparency)
        {
            BitmapData2 zbdata = image.lockBits(IntRectangle.fromFloatBoundsTruncated(image.getBounds(new Ref<Integer>(0))), 3, 2498570);
            
            // The output first points at the source pixels. It is replaced by the edited copy only
            // if an effect changed something.
            img0Guid.value = zbdata.getScan0();
            // Effects write into a copy of the pixels, so the source bitmap is left untouched.
            Bitmap2 img1 = new Bitmap2(RasterImage2.create(image.getFrame().getImage(), image.getPalette(), image.getPixelFormat()));
            bdata = img1.lockBits(IntRectangle.fromFloatBoundsTruncated(image.getBounds(new Ref<Integer>(0))), 3, 2498570);
            zbdata.copyPixelsTo(bdata);
            img1.unlockBits(bdata);
            image.unlockBits(zbdata);
            zarrayInitialized = true;
        }

        if (zarrayInitialized)
        {
            buffer = (byte[])bdata.getScan0().getBuffer().getValue();
        }

        boolean modified = false;
        int[] pixel = new int[4];

        if ((bounds.boundsMin.isEmpty() == false) && (bounds.boundsMax.isEmpty() == false))
        {
            for (int y = 0; y < bdata.getHeight(); y++)
            {
                for (int x = 0; x < bdata.getWidth(); x++)
                {
                    bdata.readPixels(x, y, pixel);

                    // A pixel is keyed out when every colour channel lies within the min/max
                    // bounds, inclusive on both ends. Only its alpha byte is zeroed.
                    if ((((pixel[0] & 0xff) >= (bounds.boundsMin.getBlue() & 0xff)) && ((pixel[0] & 0xff) <= (bounds.boundsMax.getBlue() & 0xff))) &&
						(((pixel[1] & 0xff) >= (bounds.boundsMin.getGreen() & 0xff)) && ((pixel[1] & 0xff) <= (bounds.boundsMax.getGreen() & 0xff))) &&
						(((pixel[2] & 0xff) >= (bounds.boundsMin.getRed() & 0xff)) && ((pixel[2] & 0xff) <= (bounds.boundsMax.getRed() & 0xff))))
                    {
                        buffer[(y * bdata.getWidth() + x) * 4 + 3] = 0;
                    }
                }
            }

            modified = true;
        }

        if (pens.pen != null)
        {
            int offset5 = 0;
            int maxgrayi = 0;
            maxgrayi = pens.weight;

            for (int y = 0; y < bdata.getHeight(); y++)
            {
                // Rows start at multiples of the stride. Within a row, each pixel takes 4 bytes in
                // blue, green, red, alpha order.
                int offset1 = offset5;
                for (int x = 0; x < bdata.getWidth(); x++)
                {
                    int offset2 = offset1;
                    int offset3 = offset2 + 1;
                    int offset4 = offset3 + 1;

                    int b = buffer[offset2] & 0xff;
                    int g = buffer[offset3] & 0xff;
                    int r = buffer[offset4] & 0xff;
                    int a = buffer[offset4 + 1] & 0xff;
                    if ((a < 0) || (b < 0) || (r < 0) || (g < 0))
                    {
                        throw new ArgumentException("a=" + a + ", r=" + r + ", g=" + g + ", b=" + b);
                    }

                    ColorMatrix2 matrix;
                    // When the weight is nonzero, grey pixels (b == g == r) are handled apart.
                    // With weight 1 they are left unchanged, and with any other weight they use
                    // the brush matrix. All other pixels use the pen matrix.
                    if (maxgrayi != 0 && b == g && b == r)
                    {
                        if (maxgrayi == 1)
                        {
                            offset1 = offset4 + 1;
                            continue;
                        }
                        else
                        {
                            matrix = pens.brush;
                        }
                    }
                    else
                    {
                        matrix = pens.pen;
                    }

                    // The colour matrix is applied to row vectors: each output channel is r*M0c +
                    // g*M1c + b*M2c + a*M3c + 255*M4c. Alpha is computed first. For example, an
                    // identity matrix with M33 = 0.5 turns alpha 200 into 100.
                    int na = (int)((float)r * matrix.getM03() + (float)g * matrix.getM13() + (float)b * matrix.getM23() + (float)a * matrix.getM33() + 255.f * matrix.getM43());
                    // Only an exact zero alpha clears all four bytes. Negative results go to the
                    // clamp below and keep their computed colour.
                    if (na == 0)
                    {
                        buffer[offset2] = 0;
                        buffer[offset3] = 0;
                        buffer[offset4] = 0;
                        buffer[offset4 + 1] = 0;
                        offset1 += 4;
                    }
                    else
                    {
                        int nr = (int)((float)r * matrix.getM00() + (float)g * matrix.getM10() + (float)b * matrix.getM20() + (float)a * matrix.getM30() + 255.f * matrix.getM40());
                        int ng = (int)((float)r * matrix.getM01() + (float)g * matrix.getM11() + (float)b * matrix.getM21() + (float)a * matrix.getM31() + 255.f * matrix.getM41());
                        int nb = (int)((float)r * matrix.getM02() + (float)g * matrix.getM12() + (float)b * matrix.getM22() + (float)a * matrix.getM32() + 255.f * matrix.getM42());

                        // Every channel is clamped to 0..255 before being packed.
                        na = na < 0 ? 0 : (na > 255 ? 255 : na);
                        nr = nr < 0 ? 0 : (nr > 255 ? 255 : nr);
                        ng = ng < 0 ? 0 : (ng > 255 ? 255 : ng);
                        nb = nb < 0 ? 0 : (nb > 255 ? 255 : nb);
                        destcolor.setArgb(ArgbColor.fromArgb(na, nr, ng, nb).toInt());

                        buffer[offset2] = destcolor.getBlue();
                        buffer[offset3] = destcolor.getGreen();
                        buffer[offset4] = destcolor.getRed();
                        buffer[offset4 + 1] = destcolor.getAlpha();
                        offset1 += 4;
                    }
                }

                offset5 += bdata.getStride();
            }

            modified = true;
        }

        if (modified)
        {
            img0Guid.value = new Guid2(ByteBuffers.wrap(buffer));
        }
    }

    void paintWithState(RasterImage2 image, Matrix2 matrix, GraphicsPath clipPath, boolean[] patch)
    {
        paintWithStateFlag(image, matrix, clipPath, false, patch);
    }

    void paintWithStateFlag(RasterImage2 image, Matrix2 matrix, GraphicsPath clipPath, boolean forceScale, boolean[] patch)
    {
        paintWithStateFlags(image, matrix, clipPath, forceScale, patch, true);
    }

    void paintWithStateFlags(RasterImage2 image, Matrix2 matrix, GraphicsPath clipPath, boolean forceScale, boolean[] patch, boolean drawBorders)
    {
        paintWithStateOptionsFull(image, matrix, clipPath, forceScale, patch, drawBorders, true);
    }

    void paintWithStateOptions(RasterImage2 image, Matrix2 matrix, GraphicsPath clipPath, boolean[] patch, boolean drawBorders, boolean useClip)
    {
        paintWithStateOptionsFull(image, matrix, clipPath, false, patch, drawBorders, useClip);
    }

    void paintWithStateOptionsFull(RasterImage2 image, Matrix2 matrix, GraphicsPath clipPath, boolean forceScale, boolean[] patch, boolean drawBorders, boolean useClip)
    {
        paintImage(image, matrix, getBaseTransform(), clipPath, forceScale, patch, drawBorders, useClip);
    }

    void paintImage(RasterImage2 image, Matrix2 matrix, AffineTransform at, GraphicsPath clipPath, boolean forceScale, boolean[] patch, boolean drawBorders, boolean useClip)
    {
        if (image == null)
        {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // With no clip path given, the clip is the image bounds. A nonzero bounds origin is first
        // moved to the matrix origin.
        if (clipPath == null)
        {
            Rectangle2 imageBounds = image.getBounds(new Ref<Integer>(0));
            float rx = imageBounds.getX();
            float ry = imageBounds.getY();
            if (rx != 0.0 || ry != 0.0)
            {
                matrix.translate(-rx, -ry);
            }

            clipPath = new GraphicsPath(imageBounds);
        }

        if (!at.isIdentity())
        {
            if (drawBorders)
            {
                // With borders, the base transform is pre-concatenated, so it acts after the image
                // matrix, in device space. Without borders it is concatenated, so it acts first,
                // in image space. Swapping the two calls moves and scales the image differently.
                matrix.getTransform().preConcatenate(at);
            }
            else
            {
                matrix.getTransform().concatenate(at);
            }
        }

        clipPath.transform(matrix);
        Shape originalClipShape = null;
        if (hasPixelOffset() && useClip)
        {
            clipPath.transform(transformForRectangle(clipPath.getBounds(this)));
        }

        // The clip is saved before applyPath narrows it and is restored in the finally block. It
        // is restored even when drawing throws, so later drawing on this canvas keeps its own
        // clip.
        originalClipShape = getGraphics2D().getClip();

        // Clip drawing to the image path.
        applyPath(clipPath);

        try
        {
            // Pixel fitting applies only when a pixel offset is set, clipping is in use and
            // forceScale is off. In every other case the matrix is used as given.
            Matrix2 m = !(hasPixelOffset() && useClip) || forceScale ? matrix : fitTransformToImage(image, matrix, patch[0], patch[1]);
            if (image instanceof MetafileImage)
            {
                ((MetafileImage)image).renderTo(getGraphics2D(), m.getTransform());
            }
            else // Raster Image
            {
                // A NaN determinant means the matrix holds NaN values. It is replaced by identity
                // so drawImage never receives it.
                if (Double.isNaN(m.getTransform().getDeterminant()))
                {
                    m = new Matrix2();
                }

                // When downscaling to half or less, draw a pre-scaled copy of the image instead.
                if ((lineCap == 3) && m.getTransform().getScaleX() <= 0.5 && m.getTransform().getScaleY() <= 0.5)
                {
                    // The copy is made only when both target sizes are at least 1 pixel. Otherwise
                    // the original image is drawn with the unchanged matrix.
                    int nw = (int)(m.getTransform().getScaleX() * image.getWidth());
                    int nh = (int)(m.getTransform().getScaleY() * image.getHeight());
                    if ((nw > 0) && (nh > 0))
                    {
                        Bitmap2 converted = new Bitmap2(nw, nh);
                        converted.setResolution(getDpiX(), getDpiY());

                        Graphics2.fromImage(converted).drawImage(image, new Rectangle2(0, 0, converted.getWidth(), converted.getHeight()));
                        image = converted;

                        float[] scales = m.getElements();
                        // The prescaled copy already carries the shrink, so the matrix is divided
                        // back by the same factors. With a scale of 0.25, an 800x600 image becomes
                        // 200x150 and the scale is then multiplied by 4, so the pixels are not
                        // shrunk twice.
                        m.getTransform().scale(1 / scales[0], 1 / scales[3]);
                    }
                }

                if (RasterImage2.isDrawableFormat(context.getPixelFormat()))
                {
                    try
                    {
                        getGraphics2D().drawImage(image.getSource().getCurrentFrame().getImage(), m.getTransform(), null);
                    }
                    catch (OutOfMemoryError e)
                    {
                        // Fall back to drawing the image in horizontal bands.
                        int bandHeight = 5000;
                        // The fallback copies the bitmap in bands of at most 5000 rows. The loop
                        // bound is inclusive so that the remainder band is drawn. For example, a
                        // height of 12000 gives bandNumber 2: bands 0 and 1 hold 5000 rows and
                        // band 2 holds the last 2000.
                        int bandNumber = image.getHeight() / bandHeight;

                        for (int bandIndex = 0; bandIndex <= bandNumber; bandIndex++)
                        {
                            BufferedImage bufferedImageBand = new Bitmap2(image.getWidth(), bandHeight).getBufferedImage();

                            if ((bandIndex == bandNumber) && (image.getHeight() % bandHeight > 0))
                            {
                                bufferedImageBand = new Bitmap2(image.getWidth(), image.getHeight() % bandHeight).getBufferedImage();
                            }

                            Bitmap2 frameBitmap = (Bitmap2)image;
                            BufferedImage img = frameBitmap.getBufferedImage();
                            int[] pixels = img.getRGB(0, bandIndex * bandHeight, bufferedImageBand.getWidth(), bufferedImageBand.getHeight(), null,
                                                              0,
                                                              bufferedImageBand.getWidth());
                            bufferedImageBand.setRGB(0, 0, bufferedImageBand.getWidth(), bufferedImageBand.getHeight(), pixels, 0, bufferedImageBand.getWidth());

                            // Each band is drawn with the full matrix, but its y translation is
                            // pushed down by its first row times the vertical element. With
                            // element 0.5, band 2 starts 0.5 * 10000 = 5000 units lower.
                            Matrix2 m1 = new Matrix2(m.getElements()[0], m.getElements()[1], m.getElements()[2], m.getElements()[3], m.getElements()[4], m.getElements()[5] + m.getElements()[3] * bandIndex * bandHeight);
                            getGraphics2D().drawImage(bufferedImageBand, m1.getTransform(), null);
                        }
                    }
                }
                else
                {
                    // For other pixel formats, the transformed image is produced by the transform
                    // op and drawn at the origin.
                    TransformOp mOp = new TransformOp(m.getTransform(), 1);
                    BufferedImage frontBuffer = mOp.filter(((Bitmap2)image).getBufferedImage(), null);
                    getGraphics2D().drawImage(frontBuffer, null, 0, 0);
                }
            }
        }
        finally
        {
            getGraphics2D().setClip(originalClipShape);
        }
    }

    private static Matrix2 fitTransformToImage(RasterImage2 image, Matrix2 matrix, boolean fitX, boolean fitY)
    {
        // An identity matrix is returned as is, with no half-unit shift.
        if (matrix.isIdentity())
        {
            return matrix;
        }

        if (fitX || fitY)
        {
            double scaleX = matrix.getTransform().getScaleX() + matrix.getTransform().getShearX();
            double scaleY = matrix.getTransform().getScaleY() + matrix.getTransform().getShearY();
            // Shifts the origin back by half of scale plus shear on each selected axis. For
            // example, scale 2 with shear 0 moves it by -1.
            matrix.translate(fitX ? -(float)scaleX / 2 : 0f,
                                    fitY ? -(float)scaleY / 2 : 0f,
                                    1);
        }

        // The three points are the image's top-left, top-right and bottom-left corners. After they
        // are mapped and moved by half a unit, they define the parallelogram that the returned
        // matrix maps the image rectangle onto.
        FloatPoint[] points = {new FloatPoint(0, 0), new FloatPoint(image.getWidth(), 0), new FloatPoint(0, image.getHeight())};

        matrix.transformPoints(points);
        for (int i = 0; i < points.length; i++)
        {
            points[i].setX(points[i].getX() + 0.5f);
            points[i].setY(points[i].getY() + 0.5f);
        }

        return new Matrix2(Rectangle2.fromRectangle(new IntRectangle(0, 0, image.getWidth(), image.getHeight())), points);
    }

    /**
     * Builds a matrix from the rectangle's top-left, top-right and bottom-left corners.
     */
    private static Matrix2 transformForRectangle(Rectangle2 rect)
    {
        FloatPoint[] points = new FloatPoint[3];
        points[0] = new FloatPoint(rect.getX(), rect.getY());
        points[1] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY());
        points[2] = new FloatPoint(rect.getX(), rect.getY() + rect.getHeight());
        return new Matrix2(rect.copy(), points);
    }

    
}
