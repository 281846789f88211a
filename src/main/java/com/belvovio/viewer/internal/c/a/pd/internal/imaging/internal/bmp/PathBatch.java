/*
 * Chooses and builds the row writer for a bitmap. It first rejects compression settings it won't
 * write, then picks a writer by bit depth: indexed writers get the palette for 1, 4 or 8 bits per
 * pixel, and direct writers are used for 16, 24 or 32. The caller gets the writer as a PathGroup,
 * whose writePixels and writeRowSegment then send rows to the stream container.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rowwriters.Direct16Bit;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rowwriters.Direct24Bit;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rowwriters.Direct32Bit;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rowwriters.Indexed1Bit;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rowwriters.Indexed4Bit;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rowwriters.Indexed8Bit;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Factory for bitmap rows handlers.
 */
public final class PathBatch {
    /**
     * Creates the bitmap rows handler.
     *
     * @param streamContainer The stream container.
     * @param bitmap          The bitmap file.
     * @param colorPalette    The color palette.
     * @return The bitmap rows handler.
     */
    public static PathGroup create(OffsetStream streamContainer, BitmapFile bitmap, ColorPalette4 colorPalette) {
        long compression = bitmap.getCompression();

        // Writing is allowed only when compression is 0 or 3, or when the header reports opacity
        // or raw mode. For example, compression 1 with neither flag set throws here, before any
        // writer is built.
        if ((compression != 0L) &&
                (!bitmap.isOpacity()) &&
                (compression != 3L) &&
                (!bitmap.isRaw())) {
            throw new NotSupportedException("Compression other than RGB, RLE4, Bitfields, RLE8 and DXT1 currently is not supported at the moment.");
        }

        PathGroup rowHandler;
        // Bit depth alone selects the writer. Indexed depths receive the palette while direct
        // depths never see it, and any other depth, such as 2, reaches the default branch and
        // throws.
        switch (bitmap.getBitsPerPixel()) {
            case 1:
                rowHandler = new Indexed1Bit(bitmap, streamContainer, colorPalette);
                break;
            case 4:
                rowHandler = new Indexed4Bit(bitmap, streamContainer, colorPalette);
                break;
            case 8:
                rowHandler = new Indexed8Bit(bitmap, streamContainer, colorPalette);
                break;
            case 16:
                rowHandler = new Direct16Bit(bitmap, streamContainer);
                break;
            case 24:
                rowHandler = new Direct24Bit(bitmap, streamContainer);
                break;
            case 32:
                rowHandler = new Direct32Bit(bitmap, streamContainer);
                break;
            default:
                throw new NotSupportedException(StringUtils.format("The requested {0} bits count is not supported.",
                        new Object[]{Integer.valueOf(bitmap.getBitsPerPixel())}));
        }

        return rowHandler;
    }

    /**
     * The private constructor leaves the static factory as the only entry point.
     */
    private PathBatch() {
    }
}
