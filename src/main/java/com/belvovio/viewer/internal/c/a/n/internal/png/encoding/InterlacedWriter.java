/*
 * Writes an image with Adam7 interlacing. For each of the seven passes it gathers the pixels on
 * that pass's grid into a compact sub-image. It then filter-encodes that sub-image into the shared
 * IdatWriter, packing samples through PaletteRowEncoder when the bit depth is below 8.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.encoding;

import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Size2;
import com.belvovio.viewer.internal.c.a.n.internal.png2.JpegFrameInfo;
import com.belvovio.viewer.internal.c.a.n.internal.pngfilter.PngFilterEncoder;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;

class InterlacedWriter implements RowRenderer {
    private final IdatWriter encoder;
    private final JpegFrameInfo header;

    public InterlacedWriter(IdatWriter encoder, JpegFrameInfo header) {
        this.encoder = encoder;
        this.header = header;
    }

    @Override
    public void render(Rectangle2 payload, byte[] image, Point2 imgSize, Point2 start) {
        // seven Adam7 passes, each encoded as its own reduced image
        for (int pass = 0; pass < 7; pass++) {
            int w = columnCount((int) (header.getOffset() & 4294967295L), pass);
            int h = rowCount((int) (header.getLength() & 4294967295L), pass);
            int dy = rowStep(pass);
            int dx = columnStep(pass);

            byte[] data = new byte[h * header.getComponentSpan() * w];

            int imagePos = 0;
            for (int row = rowOffset(pass); row < (header.getLength() & 4294967295L); row += dy) {
                for (int col = columnOffset(pass); col < (header.getOffset() & 4294967295L); col += dx) {
                    // The source is row-major, with getComponentSpan bytes per pixel, getOffset
                    // pixels per row and no row padding.
                    System.arraycopy(image,
                            (row * (int) (header.getOffset() & 4294967295L) + col) * header.getComponentSpan(), data,
                            imagePos, header.getComponentSpan());
                    imagePos += header.getComponentSpan();
                }
            }

            PngFilterEncoder rowEncoder = new PngFilterEncoder(encoder, header.computeBytes(w), h,
                    header.getRowBytes(), header.getWidth());
            // Below 8 bits per sample, each pixel's byte must be packed into bit fields before
            // filtering.
            if ((header.getFlags() & 255) < 8) {
                PaletteRowEncoder palette = new PaletteRowEncoder(header, rowEncoder);
                palette.render(new Rectangle2(new Point2(), new Size2(w, h)), data, new Point2(),
                        new Point2(w, h));
            } else {
                rowEncoder.render(new Rectangle2(new Point2(), new Size2(w, h)), data, new Point2(),
                        new Point2(w, h));
            }
        }
    }

    private static int columnStep(int pass) {
        // For passes 0 to 6 this gives steps 8, 8, 4, 4, 2, 2, 1; rowStep gives 8, 8, 8, 4, 4, 2,
        // 2.
        return 1 << ((7 - pass) >> 1);
    }

    private static int columnShift(int pass) {
        return pass > 1 ? (7 - pass) >> 1 : 3;
    }

    private static int columnCount(int width, int pass) {
        // Counts the grid columns inside the width, rounding up. For width 10 on pass 1 (offset 4,
        // step 8), (10 + 7 - 4) >> 3 = 1.
        return width + ((1 << columnShift(pass)) - 1 - columnOffset(pass)) >> columnShift(pass);
    }

    private static int rowStep(int pass) {
        return pass > 2 ? 8 >> (pass - 1 >> 1) : 8;
    }

    private static int rowShift(int pass) {
        return pass > 2 ? (8 - pass) >> 1 : 3;
    }

    private static int rowCount(int height, int pass) {
        return height + ((1 << rowShift(pass)) - 1 - rowOffset(pass)) >> rowShift(pass);
    }

    private static int columnOffset(int pass) {
        // Gives column starts 0, 4, 0, 2, 0, 1, 0 for passes 0 to 6; the & 7 applies to the
        // shifted value.
        return (1 & pass) << 3 - (pass + 1 >> 1) & 7;
    }

    private static int rowOffset(int pass) {
        // Gives row starts 0, 0, 4, 0, 2, 0, 1; on pass 0 the shift yields 8, and the & 7 turns it
        // into 0.
        return (1 & ~pass) << 3 - (pass >> 1) & 7;
    }
}
