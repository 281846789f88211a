/*
 * Wraps a BitmapImage2 as image data that can also serve as a paint source, and both getSource and
 * toObject return that bitmap. The static encodeBmp turns a grid of resolved colors into an
 * in-memory BMP stream: a fixed header, then top-down rows of 16-bit pixels. Each pixel is either
 * all ones or all zeros, depending on whether its opaque blue channel is nonzero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout2.AbstractImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class BitmapSource extends AbstractImageData implements PaintSource {
    protected BitmapSource() {
        super();
    }

    protected BitmapSource(int width, int height) {
        super(width, height);
    }

    public BitmapSource(BitmapImage2 bitmap, ColorConverter2 colorSpace, boolean monochrome, double fillOpacity) {
        super(bitmap, colorSpace, monochrome, fillOpacity);
    }

    public BitmapSource(BitmapImage2 bitmap, ColorConverter2 colorSpace, boolean monochrome){
        super(bitmap, colorSpace, monochrome);
    }

    /**
     * Passes no color converter and monochrome off.
     */
    public BitmapSource(BitmapImage2 image) {
        super(image, null, false);
    }

    public BitmapImage2 getSource() {
        return this.getBitmap();
    }

    /**
     * tempData is read as [row][column], so it needs at least height rows of at least width
     * entries; any non-null entry must be a ColorValue or the cast fails.
     */
    static Stream encodeBmp(int width, int height, ResolvedColor[][] tempData) {
        MemoryStream2 bmpStream = new MemoryStream2();
        BinaryWriter bw = new BinaryWriter(bmpStream);
        //std header
        bw.writeByte((byte) 0x42);
        bw.writeByte((byte) 0x4D);
        bw.writeInt(78);
        bw.writeInt(0);
        // Pixel data starts at byte 60: the 14-byte file header, the 40-byte info header and the 6
        // palette bytes below add up to 60.
        bw.writeInt(60);

        //bm header
        bw.writeInt(40);
        bw.writeInt(width);
        // A negative height marks the BMP as top-down, so row 0 of tempData is written first and
        // appears at the top.
        bw.writeInt(-height);
        bw.writeShort((short) 1);
        bw.writeShort((short) 16);
        bw.writeInt(0);
        bw.writeInt(0);
        bw.writeInt(0);
        bw.writeInt(0);
        bw.writeInt(0);
        bw.writeInt(0);

        bw.flush();

        //write color palette data;
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);

        //write image data
        for (int v = 0; v < height; v++) {
            for (int u = 0; u < width; u++) {
                ResolvedColor color = tempData[v][u];

                if (color != null) {
                    // Only blue decides: a blue of 1 to 255 gives 0xFFFF and a blue of 0 gives
                    // 0x0000; null entries also give 0x0000.
                    if ((TypeHelper.<ColorValue>cast(color, ColorValue.class).getColor().getOpaque().getBlue() & 0xFF) > 0) {
                        bw.writeByte((byte) 0xff);
                        bw.writeByte((byte) 0xff);
                    } else {
                        bw.writeByte((byte) 0x00);
                        bw.writeByte((byte) 0x00);
                    }
                } else {
                     bw.writeByte((byte) 0x00);
                     bw.writeByte((byte) 0x00);
                }
            }
            // Rows are padded to a multiple of four bytes; at two bytes per pixel only odd widths
            // need it, e.g. width 3 gives 6 bytes plus 2 of padding.
            if ((width & 1) != 0) {
                bw.writeShort((short) 0);
            }
        }

        bw.flush();
        // Rewinds so the caller reads from the BM signature.
        bmpStream.seek(0L, 0);

        return bmpStream;
    }

    @Override
    public Object toObject() {
        return this.getSource();
    }
}
