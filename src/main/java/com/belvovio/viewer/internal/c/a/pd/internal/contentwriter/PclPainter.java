/*
 * Turns brushes and images into queued PCL/HP-GL commands and caches the last colour so unchanged
 * colours are not resent. A solid brush becomes a colour change plus a solid fill pattern, and a
 * hatch brush becomes a fill-type command derived from its hatch code. A rendered image is
 * re-encoded as an indexed BMP no larger than 64 by 64. Its palette goes to the image handler, and
 * its pixel rows go out as a header plus raw data under a running image index. A closing fill-type
 * command then refers back to that index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentwriter;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.FillTypeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.FillPattern2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.FlagOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.ScaleOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.WidthOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public class PclPainter extends PclCommandWriter {

    public PclPainter(PclRenderListener renderListener) {
        super(renderListener);
    }

    /**
     * Brushes that are neither solid, hatch nor rendered content queue nothing. Colour changes go
     * through setColor, which also updates the cached colour.
     */
    @Override
    public void applyStyle(Brush2 brush, boolean stroked) throws InterruptedException {
        if (brush instanceof SolidBrush2) {
            SolidBrush2 solidBrush = (SolidBrush2) brush;
            // Comparing against the cached colour skips repeated colour commands; for example, two
            // black solid brushes in a row queue nothing on the second call.
            if (!solidBrush.getColor().equals(color))
                setColor(solidBrush.getColor(), stroked);

            // Each time the brush style differs from dashType, a solid fill pattern with both
            // arguments at 0 is queued.
            if (solidBrush.getStyle() != dashType)
                writeDashPattern(FillPattern2.SOLID1, 0, 0);

        } else {
            if (brush instanceof HatchBrush2)
                writeStrokeStyle((HatchBrush2) brush);
            else if (brush instanceof RenderedContent)
                drawImage((RenderedContent) brush);
        }
    }

    @Override
    public void setSmoothing(boolean value) {

    }

    ///<summary>
    /// Style compared with the style of a solid brush
    ///</summary>
    private int dashType = 0;

    ///<summary>
    /// Color compared with the color of a solid brush
    ///</summary>
    private DrColor color = DrColor.BLACK;

    /**
     * Stroked colours go to the annotation handler's selectColor with immediate selection; fills
     * go to its writeColor. Both paths refresh the cached colour used by applyStyle.
     */
    private void setColor(DrColor color, boolean stroked) throws InterruptedException {
        if (stroked)
            this.renderer.getAnnotationHandler().selectColor(color, true);
        else{
            this.renderer.getAnnotationHandler().writeColor(color);}
        this.color = color;
    }

    /**
     * A dash style entry of -1 or below leaves the first argument unset, and the 361 angle leaves
     * the second unset. An unknown hatch code therefore queues fill type 0 with no arguments. The
     * fore colour is always sent afterwards as a stroke colour.
     */
    private void writeStrokeStyle(HatchBrush2 brush) throws InterruptedException {
        float[] style = getDashStyle(brush.getHatchStyle());

        FillTypeCommand command = new FillTypeCommand();
        command.setFillType((int) style[0]);
        if (style[1] > 0)
            command.setFirst(style[1]);
        if (style[2] != 361)
            command.setSecond(style[2]);

        command.enabled = true;
        this.commandQueue.put(command);
        this.setColor(brush.getForeColor(), true);
    }

    private int imageIndex = 0;

    /**
     * Queues the image in a fixed order: palette (skipped for 1-bit images), optional transparency
     * flag, image index, then header plus pixel data. After the group handling, a fill type 22
     * command refers to the same index. imageIndex grows by one per image, so every image drawn by
     * this painter gets its own number.
     */
    private void drawImage(RenderedContent image) throws InterruptedException {
        boolean wasGrouped = this.renderer.getCanvasHandler().hasGroup();
        if (wasGrouped) {
            this.renderer.getCanvasHandler().beginGroup();
        }

        byte[] rawData = this.encodeImage(image);
        BitmapImage2 bitmap = (BitmapImage2) ImageReader2.read(new MemoryStream2(rawData));
        // Depths from 2 to 7 bits are widened to 8, so only 1-bit and 8-bit-or-more depths reach
        // the header.
        int bpp = ImageReader2.getBitsPerPixel(bitmap.getPixelFormat());
        if (bpp > 1 && bpp < 8)
            bpp = 8;

        final int DIB_OFFSET = 54;
        if (bpp != 1) {
            // writing palette of image
            this.renderer.getImageHandler().writeImage(bitmap);
            this.renderer.getImageHandler().writePalette(bitmap.getPalette());
        }


        // Pixel data is located by skipping the 54-byte BMP headers plus four bytes per palette
        // entry. With a 256-entry palette it starts at 54 + 1024 = 1078, and dataLength is
        // whatever remains of the encoded bytes.
        int pixelStartOffset = DIB_OFFSET + bitmap.getPalette().getEntries().length * 4;
        int dataLength = rawData.length - pixelStartOffset;

        // setting image opacity
        if (image.getOpacity() < 0.9f) {
            // Images with opacity below 0.9 get this flag with code 0 ahead of the image data.
            FlagOperator transparent = new FlagOperator();
            transparent.setCode(0);
            transparent.enabled = true;
            this.commandQueue.put(transparent);
        }

        WidthOperator width = new WidthOperator();
        width.setCode(imageIndex);
        width.enabled = true;
        this.commandQueue.put(width);

        ScaleOperator scaleOp = new ScaleOperator();
        // The payload is an 8-byte header followed by the uncompressed pixel bytes, so its size is
        // 8 + dataLength.
        int notCompressed = 8 + dataLength;
        scaleOp.setCode(notCompressed);

        // arguments
        byte[] data = new byte[notCompressed];
        // Header byte 0 is 1 for palette images and 0 for 1-bit images; byte 2 holds the adjusted
        // bit depth.
        data[0] = 1;
        if (bpp == 1)
            data[0] = 0;
        data[1] = 0;
        // bpp
        data[2] = (byte) bpp;
        data[3] = 0;
        // height
        ByteBuffer buffer = ByteBuffer.allocate(2);
        // ByteBuffer writes big-endian by default, so a height of 64 gives bytes 0 and 64. The
        // width below is packed the same way after clear() resets the buffer.
        buffer.putShort((short) bitmap.getHeight());
        byte[] buf = buffer.array();
        data[4] = buf[0];
        data[5] = buf[1];
        // width
        buffer.clear();
        buffer.putShort((short) bitmap.getWidth());
        buf = buffer.array();
        data[6] = buf[0];
        data[7] = buf[1];

        // image data
        System.arraycopy(rawData, pixelStartOffset, data, 8, dataLength);

        scaleOp.setData(data);
        scaleOp.enabled = true;
        this.commandQueue.put(scaleOp);

        if (wasGrouped) {
            this.renderer.getCanvasHandler().endGroup();
        }

        // Fill type 22 uses the same index that the width operator queued, which links the fill to
        // the image just written.
        FillTypeCommand fillType = new FillTypeCommand();
        fillType.setFillType(22);
        fillType.setFirst(imageIndex);
        fillType.enabled = true;
        this.commandQueue.put(fillType);
        imageIndex++;
    }

    private void writeDashPattern(FillPattern2 pattern, float first, float second) throws InterruptedException{
        FillTypeCommand command = new FillTypeCommand();
        command.setFillType(pattern.getCode());
        command.setFirst(first);
        command.setSecond(second);
        command.enabled = true;
        this.commandQueue.add(command);
    }

    /**
     * Maps a hatch code to {fill type, spacing, angle}. The spacing is usually the current pen
     * travel (origin to current point, in units, divided by 100 and by UNIT_SCALE), optionally
     * scaled. Codes 6 to 17 instead use a fixed second value from 5 to 90. For example, code 24
     * with a travel-derived width of 4 yields {3, 8, 90}. Codes not listed keep the defaults.
     */
    private float[] getDashStyle(int code) {
        float[] data = new float[]{0, -1, 361}; // fill type, first argument, angle (361 = none)
        PointF2 origin = this.renderer.getCanvasHandler().getOrigin();
        PointF2 current = this.renderer.getCanvasHandler().getCurrentPoint();
        float width = PCLCalculator.toUnits(PCLCalculator.distance(origin.getX(), current.getX(), origin.getY(), current.getY()));
        width = width / 100 / PCLCalculator.UNIT_SCALE;
        switch (code) {
            case 0:
            case 32:
                data[0] = 3;
                data[1] = width;
                break;
            case 1:
            case 33:
                data[0] = 3;
                data[1] = width;
                data[2] = 90;
                break;
            case 2:
            case 22:
            case 30:
                data[0] = 3;
                data[1] = width;
                data[2] = 135;
                break;
            case 3:
            case 23:
            case 31:
                data[0] = 3;
                data[1] = width;
                data[2] = 45;
                break;
            case 4:
            case 43:
                data[0] = 4;
                data[1] = width;
                break;
            case 5:
            case 44:
                data[0] = 4;
                data[1] = width;
                data[2] = 135;
                break;
            case 6:
                data[0] = 10;
                data[1] = 5;
                break;
            case 7:
                data[0] = 10;
                data[1] = 10;
                break;
            case 8:
                data[0] = 10;
                data[1] = 20;
                break;
            case 9:
                data[0] = 10;
                data[1] = 25;
                break;
            case 10:
                data[0] = 10;
                data[1] = 30;
                break;
            case 11:
                data[0] = 10;
                data[1] = 40;
                break;
            case 12:
                data[0] = 10;
                data[1] = 50;
                break;
            case 13:
                data[0] = 10;
                data[1] = 60;
                break;
            case 14:
                data[0] = 10;
                data[1] = 70;
                break;
            case 15:
                data[0] = 10;
                data[1] = 75;
                break;
            case 16:
                data[0] = 10;
                data[1] = 80;
                break;
            case 17:
                data[0] = 10;
                data[1] = 90;
                break;
            case 18:
                data[0] = 3;
                data[1] = width * 2;
                data[2] = 135;
                break;
            case 19:
                data[0] = 3;
                data[1] = width * 2;
                data[2] = 45;
                break;
            case 20:
                data[0] = 3;
                data[1] = width * 0.5f;
                data[2] = 135;
                break;
            case 21:
                data[0] = 3;
                data[1] = width * 0.5f;
                data[2] = 45;
                break;
            case 24:
                data[0] = 3;
                data[1] = width * 2;
                data[2] = 90;
                break;
            case 25:
                data[0] = 3;
                data[1] = width * 2;
                data[2] = 0;
                break;
            case 26:
                data[0] = 3;
                data[1] = width * 0.75f;
                data[2] = 90;
                break;
            case 27:
                data[0] = 3;
                data[1] = width * 0.75f;
                data[2] = 0;
                break;
            case 28:
                data[0] = 3;
                data[1] = width * 0.5f;
                data[2] = 90;
                break;
            case 29:
                data[0] = 3;
                data[1] = width * 0.5f;
                data[2] = 0;
                break;
        }
        return data;
    }

    /**
     * Decodes the brush data and redraws it into an indexed-colour image sized by
     * computeImageBounds, then encodes that image as BMP bytes for drawImage to split. A
     * null-argument error from the reader is swallowed and surfaces as the same "cannot read
     * image" exception as a null result.
     */
    private byte[] encodeImage(RenderedContent image) {
        BitmapImage2 bitmap = null;
        try {
            bitmap = (BitmapImage2) ImageReader2.read(new MemoryStream2(image.getData()));
        } catch (ArgumentNullException2 ex) {

        }
        if (bitmap == null)
            throw new RuntimeException("Cannot read image. Possibly you should install proper media codec.");

        int canceled = 0;
        // Images whose pixel format is not top-down are drawn rotated by 180 degrees.
        if (!ImageReader2.isTopDown(bitmap.getPixelFormat()))
            canceled = 1;

        int[] coords = computeImageBounds(image, bitmap.getWidth(), bitmap.getHeight());

        try {
            // coords[2] and coords[3] now hold the square side, so the target size is that side
            // minus the start offset. With no bounds and a 300 by 200 source, the target is 64 by
            // 64.
            BufferedImage resized = new BufferedImage(Math.abs(coords[2] - coords[0]), Math.abs(coords[3] - coords[1]), BufferedImage.TYPE_BYTE_INDEXED);

            Graphics2D g = resized.createGraphics();

            // After a 180-degree rotation about the origin, drawing at (-side, -side) maps the
            // picture back into the visible area; for example, with a side of 64 it is drawn at
            // (-64, -64).
            if (canceled == 1) {
                g.rotate(Math.toRadians(180));
                coords[0] = -coords[2];
                coords[1] = -coords[3];
            }

            // drawImage takes coords[2] and coords[3] as width and height, so the source is scaled
            // to the square side.
            g.drawImage(BitmapImage2.toBufferedImage(bitmap), coords[0], coords[1], coords[2], coords[3], null);
            g.dispose();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(resized, "bmp", out);
            return out.toByteArray();
        } catch (Exception ex) {
            throw new RuntimeException("Cannot convert image from " + bitmap.getFormat().toString() + " to indexed BMP.", ex);
        }
    }

    /**
     * Starts from the full image size, or the brush bounds truncated to int when they are present
     * and not empty. It then replaces entries 2 and 3 with a single power-of-two side taken from
     * the smaller of the two. For bounds (10, 20, 110, 70), the smaller value is 70, which becomes
     * 64, giving {10, 20, 64, 64}.
     */
    private int[] computeImageBounds(RenderedContent image, int width, int height) {
        // X1, Y1, X2, Y2
        int[] coords = new int[]{0, 0, width, height};
        if (image.getBounds() != null && !image.getBounds().isEmpty()) {
            coords[0] = (int) image.getBounds().getX1();
            coords[1] = (int) image.getBounds().getY1();
            coords[2] = (int) image.getBounds().getX2();
            coords[3] = (int) image.getBounds().getY2();
        }

        // square side taken from the smaller dimension
        int dim = coords[2] <= coords[3] ? coords[2] : coords[3];
        // rounded down to a power of two (2, 4, 8, 16...), 64 otherwise
        dim = roundToPowerOfTwo(dim);

        coords[2] = dim;
        coords[3] = dim;
        return coords;
    }

    /**
     * Sizes below 2 and sizes of 64 or more both return 64. For example, 50 gives 32, 1 gives 64
     * and 100 gives 64.
     */
    private int roundToPowerOfTwo(int size) {
        if (size >= 2 && size < 4)
            return 2;
        if (size >= 4 && size < 8)
            return 4;
        if (size >= 8 && size < 16)
            return 8;
        if (size >= 16 && size < 32)
            return 16;
        if (size >= 32 && size < 64)
            return 32;
        return 64;
    }
}
