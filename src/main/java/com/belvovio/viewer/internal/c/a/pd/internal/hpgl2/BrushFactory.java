/*
 * Turns document colors and fill definitions into drawing brushes. createBrush and
 * createBrushWithPattern pick a background and call createBrushScaled. createBrushScaled makes
 * solid brushes for RGB, CMY and gray colors, and passes pattern colors to createFillBrush.
 * createFillBrush maps linear, radial, percent and hatch fills to numbered hatch styles. Any other
 * pattern becomes rendered image content: its bits are wrapped as a one-bit bitmap, optionally
 * redrawn to PNG when transparent, then placed with a scale, offset and rotation matrix. toDrColor
 * does the color conversion for every path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclFill;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclHatchPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclLinearFill;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclPercentPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclRadialFill;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclRasterPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclRectPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.UnpackedRasterWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.BitmapHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;

import java.awt.color.ColorSpace;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BrushFactory {
    public static final int DEFAULT_STEP = 4;
    private static int counter = 0;

    /**
     * Returns null for a null color. Only a pattern color whose pattern is a rectangle pattern
     * supplies its own background, namely the rectangle's color. Every other color gets a black
     * (0,0,0) background, and the result is built at unit scale.
     */
    public static Brush2 createBrush(Color2 color) {
        if (color == null)
            return null;

        Color2 bkgrData = new Color2(0, 0, 0);
        if (color.getColorSpace().equals(ColorSpaceType.Pattern)
                && color.getPattern() instanceof PclRectPattern)
            bkgrData = ((PclRectPattern) color.getPattern()).getColor();
        return BrushFactory.createBrushScaled(color, bkgrData, 1f, 1f);
    }

    /**
     * Same as createBrushScaled at unit scale, except the caller supplies the background instead
     * of having it taken from a rectangle pattern.
     */
    public static Brush2 createBrushWithPattern(Color2 color,
                                                Color2 background) {
        return BrushFactory.createBrushScaled(color, background, 1f, 1f);
    }

    /**
     * Branches on color space. RGB and CMY go through toDrColor. Gray repeats component0 as red,
     * green and blue, so gray 128 gives (128,128,128). Pattern colors go to createFillBrush with
     * the color's transparency flag as alpha. Any other space returns null. The scale factors only
     * affect pattern brushes.
     */
    public static Brush2 createBrushScaled(Color2 color, Color2 background,
                                            float scaleX, float scaleY) {
        if (color == null)
            return null;

        if (color.getColorSpace().equals(ColorSpaceType.RGB)
                || (color.getColorSpace().equals(ColorSpaceType.CMY)))
            return new SolidBrush2(BrushFactory.toDrColor(color));

        else if (color.getColorSpace().equals(ColorSpaceType.Gray))
            return new SolidBrush2(DrColor.fromArgb(
                    (int) color.getComponent0(), (int) color.getComponent0(),
                    (int) color.getComponent0()));
        else if (color.getColorSpace().equals(ColorSpaceType.Pattern))
            return BrushFactory.createFillBrush(color.getPattern(), background,
                    scaleX, scaleY, color.isTransparent());
        else
            return null;
    }

    /**
     * Returns null for a null fill or for a fill of none of the handled types, since fill then
     * stays null. The background argument, converted once here, is the first color of every hatch
     * brush and of the full-coverage solid brush. The second color is white, or a transparent
     * value when alpha is set.
     */
    public static Brush2 createFillBrush(PclFill pclFill, Color2 background,
                                          float scaleX, float scaleY, boolean alpha) {
        if (pclFill == null)
            return null;
        Brush2 fill = null;
        DrColor color = BrushFactory.toDrColor(background);
        if (pclFill instanceof PclLinearFill) {
            PclLinearFill pclLinearFill = (PclLinearFill) pclFill;
            int angle = 0;
            float rotation = pclLinearFill.getAngle();
            // Brings angles of 180 and above into the range 0 to under 180, e.g. 270 becomes 270 -
            // 180*1 = 90 and 450 becomes 450 - 360 = 90. Angles below 180, negatives included, are
            // left unchanged.
            if (rotation >= 180)
                rotation -= 180 * (int) (rotation / 180);
            // After reduction, 0 gives style 0, 90 gives 1, above 90 gives 2, and below 90 gives
            // 3. A negative angle such as -30 therefore gives 3.
            if (rotation == 0)
                angle = 0;
            else if (rotation == 90)
                angle = 1;
            else if (rotation > 90)
                angle = 2;
            else if (rotation < 90)
                angle = 3;
            // With alpha set, the linear hatch gets a null second color in place of white.
            DrColor bkcolor = DrColor.WHITE;
            if (alpha)
                bkcolor = null;
            fill = new HatchBrush2(angle, color, bkcolor);
        } else if (pclFill instanceof PclRadialFill) {
            PclRadialFill pclRadialFill = (PclRadialFill) pclFill;
            // Only reduced angles of exactly 0 or 90 keep style 4; any other gives 5. For example
            // 270 reduces to 90 and gives 4, while 45 gives 5.
            int hatchStyle = 4;
            float rotation = pclRadialFill.getAngle();
            if (rotation >= 180)
                rotation -= 180 * (int) (rotation / 180);
            if ((rotation == 0) || (rotation == 90))
                hatchStyle = 4;
            else
                hatchStyle = 5;
            DrColor bkcolor = DrColor.WHITE;
            if (alpha)
                bkcolor = null;
            fill = new HatchBrush2(hatchStyle, color, bkcolor);
        } else if (pclFill instanceof PclPattern) {
            if (pclFill instanceof PclPercentPattern) {
                PclPercentPattern pclPercentPattern = (PclPercentPattern) pclFill;
                int angle = 0;
                // Below 1 percent the result is plain white and above 90 it is a solid brush of
                // the converted background. Values 1 to 90 fall into exactly one band each: 1–5→6,
                // 6–10→7, 11–20→8, 21–25→9, 26–30→10, 31–40→11, 41–50→12, 51–60→13, 61–70→14,
                // 71–75→15, 76–80→16, 81–90→17. For example, 33 gives 11.
                int percent = pclPercentPattern.getPercent();
                if (percent < 1)
                    return new SolidBrush2(DrColor.WHITE);
                else if (percent > 90)
                    return new SolidBrush2(color);
                if (percent > 0 && percent < 6)
                    angle = 6;
                else if (percent > 5 && percent < 11)
                    angle = 7;
                else if (percent > 10 && percent < 21)
                    angle = 8;
                else if (percent > 20 && percent < 26)
                    angle = 9;
                else if (percent > 25 && percent < 31)
                    angle = 10;
                else if (percent > 30 && percent < 41)
                    angle = 11;
                else if (percent > 40 && percent < 51)
                    angle = 12;
                else if (percent > 50 && percent < 61)
                    angle = 13;
                else if (percent > 60 && percent < 71)
                    angle = 14;
                else if (percent > 70 && percent < 76)
                    angle = 15;
                else if (percent > 75 && percent < 81)
                    angle = 16;
                else if (percent > 80 && percent < 91)
                    angle = 17;

                // Either the alpha argument or the pattern's own transparency flag swaps the white
                // second color for DrColor.EMPTY.
                DrColor bkcolor = DrColor.WHITE;
                if (alpha || ((PclPercentPattern) pclFill).isTransparent())
                    bkcolor = DrColor.EMPTY;
                fill = new HatchBrush2(angle, color, bkcolor);
            } else {
                PclPattern pclPattern = (PclPattern) pclFill;
                if (pclPattern instanceof PclHatchPattern) {
                    PclHatchPattern pclHatchPattern = (PclHatchPattern) pclPattern;
                    int hatchStyle = 0;
                    // Compares the stored style code against HatchStyle values: vertical gives 1,
                    // up-right diagonal 3, up-left diagonal 2, cross 4 and diagonal cross 5. Any
                    // other code keeps 0.
                    if (pclHatchPattern.getHatchStyle() == HatchStyle.VERTICAL
                            .getValue())
                        hatchStyle = 1;
                    else if (pclHatchPattern.getHatchStyle() == HatchStyle.UP_RIGHT_DIAGONAL
                            .getValue())
                        hatchStyle = 3;
                    else if (pclHatchPattern.getHatchStyle() == HatchStyle.UP_LEFT_DIAGONAL
                            .getValue())
                        hatchStyle = 2;
                    else if (pclHatchPattern.getHatchStyle() == HatchStyle.CROSS
                            .getValue())
                        hatchStyle = 4;
                    else if (pclHatchPattern.getHatchStyle() == HatchStyle.DIAGONAL_CROSS
                            .getValue())
                        hatchStyle = 5;

                    DrColor colorb = DrColor.WHITE;
                    // The transparent second color here is white with zero alpha.
                    if (alpha || pclPattern.isTransparent())
                        colorb = DrColor.fromArgb(0, 255, 255,
                                255);
                    fill = new HatchBrush2(hatchStyle, color, colorb);
                } else {
                    // Raster pattern data is used directly as encoded image bytes. Other patterns
                    // are treated as one-bit rows and wrapped into a bitmap first.
                    byte[] pattern = pclPattern.getData();

                    if (!(pclFill instanceof PclRasterPattern)) {

                        byte[] buffer = pattern;
                        int w = pclPattern.getWidth();
                        int h = pclPattern.getHeight();
                        // Only patterns narrower than 32 are expanded, by the same step in both
                        // directions so the aspect is kept. For example, width 24 gives step 4 and
                        // a 96-pixel row, and width 12 gives step 8. The unpacker is given width/8
                        // bytes per row.
                        if (pclPattern.getWidth() < 32) {
                            // Smallest multiplier that makes the row width a multiple of 32.
                            int step = 2;
                            while ((pclPattern.getWidth() * step) % 32 != 0)
                                step++;
                            buffer = UnpackedRasterWriter.unpack(pattern,
                                    pclPattern.getWidth() / 8,
                                    pclPattern.getHeight(), step);
                            w = w * step;
                            h = h * step;
                        }
                        // The header describes a one-bit, one-plane image with two palette
                        // entries. Entry 1 of the reversed palette is the background color.
                        // computeLayout runs after these fields are set and before getFileSize is
                        // read to size the output buffer.
                        BitmapHeader bmpHeader = new BitmapHeader();
                        bmpHeader.setWidth(w);
                        bmpHeader.setHeight(h);
                        PclPalette palette = new ColorPalette2();
                        palette.setReversed(true);
                        palette.getColors()[1] = background;
                        bmpHeader.setColorTable(palette);
                        bmpHeader.setBitCount(1);
                        bmpHeader.setPlanes(1);
                        bmpHeader.setColorsUsed(2); // 2 colors.
                        bmpHeader.computeLayout();
                        // Add header.
                        LittleEndianBinaryWriter writer = new LittleEndianBinaryWriter(
                                new ByteArrayOutputStream(bmpHeader.getFileSize()));
                        // Writes the header followed by the raster bytes. Write failures and close
                        // failures are both rethrown unchecked. Closing a ByteArrayOutputStream
                        // does not discard its contents, so toByteArray still returns the full
                        // file afterwards.
                        try {
                            bmpHeader.writeTo(writer);
                            // Add raster
                            writer.write(buffer, 0, buffer.length);
                            writer.flush();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        } finally {

                            try
                            {
                                writer.getStream().close();
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }

                        ByteArrayOutputStream bitmapstream = (ByteArrayOutputStream) writer
                                .getStream();
                        pattern = bitmapstream.toByteArray();
                    }
                    // For transparent output, the image is decoded and drawn at its own size onto
                    // a new bitmap. The three points map the source to the top-left, top-right and
                    // bottom-left corners, using settings with a white-to-white color range. The
                    // bitmap is then saved as PNG, and those bytes replace the pattern.
                    if (alpha || pclPattern.isTransparent()) {
                        // build new bmp
                        ImageReader2 reader = ImageReader2
                                .open(new MemoryStream2(pattern));
                        BitmapImage2 transparentBitmap = new BitmapImage2(
                                reader.getWidth(), reader.getHeight());
                        Canvas2 canvas = Canvas2
                                .fromBitmap(transparentBitmap);
                        ImageSettings settings = new ImageSettings();
                        com.belvovio.viewer.internal.c.a.pd.internal.graphics6.GraphicsColor.fromArgb(0, 255, 255,
                                255);
                        settings.setColorRange(com.belvovio.viewer.internal.c.a.pd.internal.graphics6.GraphicsColor.white(),
                                com.belvovio.viewer.internal.c.a.pd.internal.graphics6.GraphicsColor.white());
                        canvas.drawImage(reader, new PointF2[] {
                                new PointF2(0, 0),
                                new PointF2(transparentBitmap.getWidth(), 0),
                                new PointF2(0, transparentBitmap.getHeight()) },
                                new Rectangle2(0, 0, transparentBitmap.getWidth(),
                                        transparentBitmap.getHeight()),
                                2, settings);
                        MemoryStream2 tempstream = new MemoryStream2();
                        transparentBitmap.save(tempstream,
                                ImageFormat2.png());
                        pattern = tempstream.toArray();
                        tempstream.close();
                        reader.dispose();
                        transparentBitmap.dispose();
                        canvas.dispose();
                    }
                    RenderedContent renderContent = new RenderedContent(
                            pattern);

                    // The pattern is shrunk by s times the caller scale. For a non-raster pattern
                    // at scaleX 1, sx = 1/(4*1) = 0.25. For a raster pattern at scaleX 2, sx =
                    // 1/(2*2) = 0.25.
                    float s = 4;
                    if (pclPattern instanceof PclRasterPattern)
                        s = 2;
                    float sx = (1.0f / (s * scaleX));
                    float sy = (1.0f / (s * scaleY));

                    if (pclPattern instanceof PclHatchPattern)
                        sx = sy = scaleX;
                    // Bounds come from the pattern's own scale values. For raster patterns they
                    // are multiplied by s*sx, which equals 1/scaleX, so 100 at scaleX 2 gives
                    // 100*2*0.25 = 50. Other patterns keep their unscaled values.
                    float contentWidth = pclPattern.getScaleX();
                    float contentHeight = pclPattern.getScaleY();
                    if (pclPattern instanceof PclRasterPattern) {
                        contentWidth *= (s * sx);
                        contentHeight *= (s * sy);
                    }
                    // The matrix scales by sx and sy and translates by the pattern offset, and the
                    // pattern rotation is then applied to it before it becomes the content
                    // transform.
                    Matrix2 matrix = new Matrix2(sx, 0, 0, sy,
                            pclPattern.getOffsetX(), pclPattern.getOffsetY());
                    matrix.rotate(pclPattern.getRotation());
                    renderContent.setTransform(matrix);
                    renderContent.setBounds(new Rectangle2(0, 0,
                            contentWidth, contentHeight));

                    fill = renderContent;
                }
            }
        }

        return fill;
    }

    /**
     * A null color yields DrColor.EMPTY. Otherwise the three components are truncated to int and
     * used as red, green and blue, whatever the color space, CMY included.
     */
    public static DrColor toDrColor(Color2 color) {
        if (color == null)
            return DrColor.EMPTY;
        int a = 255;
        if (color.isTransparent())
            a = 0;
        ColorSpace.getInstance(1000);
        if (color.getColorSpace().equals(ColorSpaceType.CMY)) {
            ColorSpace.getInstance(1000);
        }
        return DrColor.fromArgb((int) color.getComponent0(),
                (int) color.getComponent1(), (int) color.getComponent2());
    }
}
