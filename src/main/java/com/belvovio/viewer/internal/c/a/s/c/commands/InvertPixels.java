/*
 * Inverts the colors of clip-start bitmap pixels inside a region taken from the object table.
 * First the region is applied to the graphics. Then the locked bitmap is walked row by row. Each
 * pixel whose mask bit is set is read as blue, green, red and alpha bytes, passed through
 * RasterOps.invertColor and written back fully opaque. Each row buffer is written back and the
 * pointer moves on to the next row before the bitmap is unlocked.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.Bounds;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.model.AlphaColor;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.page.state.RasterOps;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class InvertPixels extends BlendSpec {

    @Override
    public void playCore(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context) {
        Bounds rectRecord = (Bounds) (actionRecord);

        ColorMatrix2 brush = null;
        // Only the low 16 bits of the index are compared with the table length.
        if ((rectRecord.getIndex() & 0xffff) >= context.getObjectTable().length) {
            return;
        }
        brush = context.getRegionAt(rectRecord.getIndex());
        if (brush != null) {
            // This runs before the pixel walk, which reads graphics.getMask().
            graphics.apply(brush, 1);
            IntRect bounds = new IntRect(0, 0, context.getClipStart().getWidth(), context.getClipStart().getHeight());
            BitmapData2 bitmapData = context.getClipStart().lockPixels(
                    bounds.copy(),
                    3,
                    2498570);

            // k advances with y, so it always equals the current row and serves as the mask's row
            // coordinate.
            int k = 0;
            LongId bmpRef = bitmapData.getPixels();

            for (int y = 0; y < bitmapData.getHeight(); y++, k++) {
                // A row's byte count is the absolute stride.
                int count = MathUtils.absInt(bitmapData.getStride());

                byte[] buffer = new byte[count];


                MemoryCopier.readBytes(bmpRef, buffer, 0, count);

                int i = 0;
                // x counts pixels while i steps 4 bytes. A 400-byte row gives x from 0 to 99.
                for (int x = 0; i < count; x++, i += 4) {
                    // Only pixels covered by the mask are inverted.
                    if (graphics.getMask().isSet(x, k)) {

                        // Memory order is blue, green, red, alpha.
                        ArgbColor color = ArgbColor.fromArgb(
                                (buffer[i + 3] & 0xff), // A
                                (buffer[i + 2] & 0xff), // R
                                (buffer[i + 1] & 0xff), // G
                                (buffer[i] & 0xff) // B
                        ).duplicate();

                        color = RasterOps.invertColor(new AlphaColor(
                                color.duplicate())).toArgb().duplicate();

                        buffer[i] = color.getBlue(); // B
                        buffer[i + 1] = color.getGreen(); // G
                        buffer[i + 2] = color.getRed(); // R
                        // Alpha is forced to 255 whatever the source alpha was.
                        buffer[i + 3] = (byte) 0xFF; // Alpha
                    }
                }

                MemoryCopier.writeBytes(buffer, 0, bmpRef, count);
                // The pointer moves forward by one row's byte count.
                bmpRef = new LongId(bmpRef.toLong() + count);
            }

            context.getClipStart().unlockPixels(bitmapData);
        }
    }
}
