/*
 * Assembles the raw pixel bytes of tiles into one byte buffer for a fixed rectangle, laid out with
 * the line size from the conversion options. A tile that matches the rectangle exactly has its
 * array kept as is. For any other tile, the overlapping rows and byte columns are copied into a
 * buffer of line size times height that is allocated on first use. Column math uses the bits per
 * pixel of the options' pixel data format, so partial bytes round outward.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.exceptions.ImageException2;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentNullException;

public class RawDataProcessor implements RawDataLoader {
    private Rectangle2 rect;

    private byte[] data;

    private final ConversionOptions settings;

    {
        rect = new Rectangle2();
    }


    public RawDataProcessor(Rectangle2 rectangle, ConversionOptions rawDataSettings) {
        // The settings are required because line size and bits per pixel drive all the buffer
        // math.
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }
        rectangle.copyTo(rect);
        this.settings = rawDataSettings;
    }


    public final Rectangle2 getRect() {
        return this.rect;
    }

    public byte[] getData() {
        return data;
    }


    @Override
    public void process(Rectangle2 pixelsRectangle, byte[] pixels, Point2 startPoint, Point2 endPoint) {
        Rectangle2 rectangle = this.rect;
        /// fast way
        if (pixelsRectangle.equals(rectangle)) {
            // The tile's own array becomes the result without copying.
            this.data = pixels;
        } else /// get intersection
        {
            Rectangle2 targetRect = Rectangle2.intersect(rectangle, pixelsRectangle);

            int srcRow = targetRect.getHeight();
            if (targetRect.getWidth() <= 0 || srcRow <= 0) {
                return;
            }

            // allocate data
            if (this.data == null) {
                // Rejects sizes whose long product has any bit above the low 32 set, before the
                // int multiply below runs; 400 bytes by 300 lines gives 120000 and passes.
                if ((((long) this.settings.getLineSize()) * this.rect.getHeight() & ~0xffffffffL) !=
                        0) {
                    throw new ImageException2(
                            "Cannot allocate so many bytes. Use loadPartialRawData instead.");
                }

                {
                    try {
                        this.data =
                                new byte[((this.settings.getLineSize()) * this.rect.getHeight())];
                    } catch (OutOfMemoryError oex) {
                        throw new ImageException2(
                                "Cannot allocate so many bytes. Use loadPartialRawData instead.");
                    } catch (ArithmeticException oex2) {
                        throw new ImageException2(
                                "Cannot allocate so many bytes. Use loadPartialRawData instead.");
                    }
                }
            }

            /// fast way
            if (pixelsRectangle.getLeft() == rectangle.getLeft() &&
                    pixelsRectangle.getRight() ==
                            rectangle.getRight()) {
                int srcPos = 0;
                // Target offset of the tile's first row: for rect top 10, tile top 5 and line size
                // 400 it is -2000, so the copy skips the tile's first 2000 bytes and writes from
                // offset 0.
                int destPos = (pixelsRectangle.getTop() - rectangle.getTop()) * this.settings.getLineSize();

                if (destPos < 0) {
                    srcPos = destPos * -1;
                    destPos = 0;
                }

                // Treats tile rows as line-size bytes long, the same as the target's rows, and
                // copies the intersection's rows in one block.
                System.arraycopy(pixels, srcPos, this.data, destPos,
                        (this.settings.getLineSize()) * srcRow);
            }
            // slow way
            else {
                int rawDataPixelWidth = settings.getPixelDataFormat().getBitsPerPixel();

                // Source rows span whole bytes from floor(left*bpp/8) to ceil(right*bpp/8): at 24
                // bits, left 4 and right 10 give bytes 12 to 30, so srcRawCol is 18; at 1 bit,
                // left 3 and right 10 give bytes 0 to 2.
                int srcRawStartX = (pixelsRectangle.getLeft() * rawDataPixelWidth) / 8;
                int srcRawEndX = (pixelsRectangle.getRight() * rawDataPixelWidth - 1) / 8 + 1;
                int srcRawCol = srcRawEndX - srcRawStartX;

                int destRawStartX = (rectangle.getLeft() * rawDataPixelWidth) / 8;

                int destRawEndX = (targetRect.getRight() * rawDataPixelWidth - 1) / 8 + 1;
                // Byte width of the intersection measured the same way, which is the count copied
                // per row.
                int requiredRawCol = (destRawEndX - (targetRect.getLeft() * rawDataPixelWidth) / 8);

                int srcPos = 0;
                int destRow = pixelsRectangle.getTop() - rectangle.getTop();

                // A tile that starts above the rectangle skips (rect top - tile top) source rows
                // of srcRawCol bytes each.
                if (destRow < 0) {
                    srcPos = (rectangle.getTop() - pixelsRectangle.getTop()) * srcRawCol;
                    destRow = 0;
                }

                // Byte column of the tile inside a target row; when the tile starts left of the
                // rectangle, this is negative and is turned into a source skip instead.
                int destPos = (pixelsRectangle.getLeft() * rawDataPixelWidth) / 8 - destRawStartX;

                if (destPos < 0) {
                    srcPos += (destPos) * -1;
                    destPos = 0;
                }

                // Each row reads srcRawCol bytes further into the tile and writes lineSize bytes
                // further into the buffer.
                for (int i = 0; i < srcRow; i++) {
                    int sourceIndex = srcPos + (i) * srcRawCol;
                    int destIndex =
                            (destRow++) * this.settings.getLineSize() + destPos;
                    System.arraycopy(pixels, sourceIndex, this.data, destIndex,
                            (requiredRawCol));
                }
            }
        }
    }


    @Override
    public void process(Rectangle2 pixelsRectangle, byte[] pixels, Point2 startPoint, Point2 endPoint,
                        ImageLoadOptions loadOptions) {
        // Load options are ignored; this overload behaves exactly like the four-argument one.
        this.process(pixelsRectangle, pixels, startPoint, endPoint);
    }
}
