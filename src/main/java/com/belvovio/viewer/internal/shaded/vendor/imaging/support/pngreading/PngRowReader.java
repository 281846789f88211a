/*
 * Reads PNG image rows from a compressed stream and has a RowFilter undo each row's filter. The
 * constructor wraps the source in a DeflateStream and builds the RowFilter when PNG info is given;
 * otherwise initInflater must run before any row read. The first readRows call walks the rows
 * above the region of interest so filter state carries forward. Later reads, and readRemainder,
 * put the filter's previous row ahead of the new bytes so unfiltering continues across calls.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.pngreading;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.compression.DeflateStream;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.filtering.RowFilter;
import com.belvovio.viewer.internal.png.image.PngInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.reflection2.Disposable;

/**
 * A PNG IDAT chunk reading stream.
 */
public class PngRowReader implements Disposable {
    private final OutputSink source;
    private final DeflateStream dataStream;
    private RowFilter inflater;
    /**
     * Set on the first readRows call, so the walk over rows above the region runs only once.
     */
    private boolean filtersDone;

    public final long getStreamPosition() {
        return dataStream.getPosition();
    }

    /**
     * Initializes a new instance of the {@link PngRowReader} class.
     *
     * @param source  The source stream.
     * @param pngInfo The PNG info.
     */
    public PngRowReader(OutputSink source, PngInfo pngInfo) {
        this.source = source;

        dataStream = new DeflateStream(source, 1, true);
        if (pngInfo != null) {
            // Width is read as an unsigned 32-bit value and bit depth as an unsigned byte before
            // the row size and filter are set up.
            initInflater(pngInfo.getRowBytes((int) (pngInfo.getWidth() & 0xFFFFFFFFL)), pngInfo.getBitDepth() & 0xFF, pngInfo.getChannelCount());
        }
    }

    public byte[] readRows(int rowSize, Rectangle2 roi, int nominalRows, int rows) {

        if (!filtersDone) {
            // Rows above the region must still be read and unfiltered, because a row's filter can
            // depend on the row before it.
            if (roi.getTop() > 0) {
                byte[] lastTwoRows = new byte[rowSize * 2];
                int completedRows = roi.getTop();
                // Each pass reads one row into the second half, hands the buffer and row index to
                // the filter, then copies that half down, so the first half holds the latest row;
                // e.g. with top 3, rows 0 to 2 pass through and row 2 ends in the first half.
                for (int iRow = 0; iRow < completedRows; iRow++) {
                    readInto(lastTwoRows, rowSize, rowSize);
                    inflater.unfilterRow(lastTwoRows, iRow);
                    ArrayUtils2.copy(lastTwoRows, rowSize, lastTwoRows, 0, rowSize);
                }

                // One extra leading row holds the last skipped row, followed by the region's rows;
                // decoding starts at row 1.
                byte[] stitchedRows = new byte[rowSize * (roi.getHeight() + 1)];
                System.arraycopy(lastTwoRows, 0, stitchedRows, 0, rowSize);
                stitchedRows[0] = -1;
                readInto(stitchedRows, rowSize, stitchedRows.length - rowSize);
                filtersDone = true;
                return inflater.unfilterRows(stitchedRows, 1, 0);
            }

            filtersDone = true;
        }

        byte[] packedRawRows = null;
        // With nothing skipped, nominalRows bytes are read as they are; otherwise any previous row
        // from the filter goes ahead of the rows bytes, after a -1 lead byte.
        if (nominalRows == rows && roi.getTop() == 0) { // normally interlaced or complete pass
            packedRawRows = readRaw(nominalRows);
        } else { // pass with first rows skipped
            byte[] previousRow = inflater.getPreviousRow();
            if (previousRow == null) {
                packedRawRows = readRaw(rows);
            } else {
                packedRawRows = new byte[previousRow.length + rows + 1];
                packedRawRows[0] = -1;
                System.arraycopy(previousRow, 0, packedRawRows, 1, previousRow.length);
                dataStream.read(packedRawRows, previousRow.length + 1, rows);
            }
        }

        if (packedRawRows == null) {
            return null;
        }
        // Decoding starts so that only the last roi height rows are produced; e.g. 50 bytes with
        // rowSize 10 and height 3 gives startRow 2.
        int startRow = (packedRawRows.length / rowSize) - roi.getHeight();
        return inflater.unfilterRows(packedRawRows, startRow, 0);
    }

    public byte[] readRemainder(int rows) {
        byte[] previousRow = inflater.getPreviousRow();
        byte[] packedRawRows;
        if (previousRow == null) {
            packedRawRows = readRaw(rows);
        } else {
            packedRawRows = new byte[previousRow.length + rows + 1];
            packedRawRows[0] = -1;
            System.arraycopy(previousRow, 0, packedRawRows, 1, previousRow.length);
            readInto(packedRawRows, previousRow.length + 1, rows);
        }

        // Row 0 is the prepended previous row, so decoding begins at row 1 when one exists.
        int startRow = previousRow == null ? 0 : 1;
        return inflater.unfilterRows(packedRawRows, startRow, 0);
    }

    public byte[] readRaw(int size) {
        byte[] rawBytes = new byte[size];
        dataStream.read(rawBytes, 0, size);
        return rawBytes;
    }

    public void readInto(byte[] destination, int index, int count) {
        dataStream.read(destination, index, count);
    }

    public void initInflater(int rowSize, int bpp, int bytesPerPixel) {
        inflater = new RowFilter(rowSize, bpp, bytesPerPixel);
    }

    @Override
    public void dispose() {
        // Also disposes the source passed to the constructor, so the reader owns it from then on.
        source.dispose();
        dataStream.dispose();
    }
}
