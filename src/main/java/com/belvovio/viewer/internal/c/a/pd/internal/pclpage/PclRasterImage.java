/*
 * Builds a raster image for one graphics state, queuing rows as RasterRowBuffer entries and
 * encoding them into the inherited writer when output is built. configure must run first: it
 * stores the source state, scales the page, computes the origin and creates the empty row queue
 * used by addRow, addEmptyRows and flushRows. buildOutput, reached through finish or repackRows,
 * flushes the queue and then either returns the JPEG bytes held in output or builds a bitmap
 * through the superclass with a header from initHeader. Under JPEG compression rows go through
 * loadBytes and are counted by rowsWritten rather than by the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.palette.IndexedPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.PixelEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.CompressionMethod;
import com.belvovio.viewer.internal.pdf.internal.raster.RasterRowBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterState;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PositionTransformer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

public class PclRasterImage extends RasterWriter {
    /**
     * Supplies encoding, palette, bit depth, colour space and render transforms; it is null until
     * configure, so getSamplesPerPixel, initHeader and buildOutput must not run before that.
     */
    private GraphicsState source;
    /**
     * Row count for the JPEG path, reported by getWrittenRows; loadBytes derives it from
     * bytesWritten.
     */
    private int rowsWritten = 0;
    private boolean flushed = false;
    /**
     * Sum of getWidth over the queued buffers, restarted at 0 whenever the queue is reset.
     */
    private int pendingBytes;
    private LinkedList<RasterRowBuffer> rowBuffers;

    public PclRasterImage(PclGraphicsState device) {
        super(device);
    }

    public void configure(GraphicsState source) {
        // Assigned before anything else because setWidth and getSamplesPerPixel read it.
        this.source = source;
        orientation = 0;
        // Re-applies the current width so that, now that source is set, formats over 8 bits per
        // pixel are rounded down to a multiple of 4.
        setWidth(width);
        // Page size is multiplied by both the render scale and the device scale, so 200 × 0.5 × 2
        // stays 200.
        pageWidth = pageWidth * source.getRenderState().getScaleX() * ((PageState) device).getScale();
        pageHeight = pageHeight * source.getRenderState().getScaleY() * ((PageState) device).getScale();
        if (source.getPixelEncoding() == PixelEncoding.INDEXED_BY_PIXEL && source.getPalette() != null && source.getPalette() instanceof IndexedPalette) {
            ((IndexedPalette) source.getPalette()).setBitsPerPixel(source.getBitDepth().getValue());
        }
        startPage(3);
        origin = PCLCalculator.computeOrigin((PageState) device, source,
                source.getRenderState().getOffset().x, source.getRenderState().getOffset().y);
        origin.y = origin.y;
        resetRowBuffers();
    }

    /**
     * Acts only under JPEG compression and otherwise ignores the input. With replace, input of
     * exactly bytesPerRow × height becomes output directly and counts as every row written. Any
     * other length allocates a fresh buffer and restarts both counters at 0. Each copied chunk
     * then advances bytesWritten by its length, and rowsWritten to match. Appending past the end
     * of output throws.
     */
    public void loadBytes(byte[] bytes, boolean replace) {
        if (compression != CompressionMethod.JPEG) {
            return;
        }
        if (format != ImageFormat2.JPEG) {
            format = ImageFormat2.JPEG;
        }
        writer = null;
        if (replace) {
            if (bytes.length == bytesPerRow * height) {
                output = bytes;
                bytesWritten = bytes.length;
                rowsWritten = height;
                return;
            }
            output = new byte[bytesPerRow * height];
            bytesWritten = 0;
            rowsWritten = 0;
        }
        System.arraycopy(bytes, 0, output, bytesWritten, bytes.length);
        bytesWritten += bytes.length;
        // With bytesPerRow 100 and 250 bytes held, rowsWritten becomes 2; a zero bytesPerRow keeps
        // the old count.
        rowsWritten = bytesPerRow > 0 ? bytesWritten / bytesPerRow : rowsWritten;
    }

    /**
     * Zeroes output from bytesWritten for as many rows as still fit, without advancing
     * bytesWritten, and returns the byte count: 12 bytes per row, height 10, 8 rows written and 5
     * requested gives 2 rows and 24 bytes.
     */
    protected int writeDuplicateRows(int rowsToCopy) {
        int maxAllowed = height - rowsWritten;
        int rowsCopied = rowsToCopy > maxAllowed ? maxAllowed : rowsToCopy;
        Arrays.fill(output, bytesWritten, bytesWritten + bytesPerRow * rowsCopied, (byte) 0);
        return bytesPerRow * rowsCopied;
    }

    public byte[] repackRows(boolean lastRow) {
        // Builds the output as the last block with the position transformer, then sets compression
        // to unencoded and copies to 0 for whatever follows.
        byte[] res = buildOutput(true, true);
        compression = CompressionMethod.UNENCODED;
        copies = 0;
        return res;
    }

    @Override
    public byte[] finish(boolean lastRow) {
        // Passes isLast as false, so unless compression is delta row the rows are written in queue
        // order without padding; lastRow only selects the position transformer.
        return buildOutput(false, lastRow);
    }

    @Override
    public byte[] buildOutput(boolean isLast, boolean usePositionTransformer) {
        // Flushing first puts every queued row into the writer, or into output under JPEG, before
        // anything reads them.
        flushRows(isLast);
        if (compression == CompressionMethod.JPEG) {
            rowBuffer = null;
            // JPEG bytes skip the superclass bitmap build and are returned as held in output after
            // alignment.
            PositionTransformer.alignPosition(this);
            PositionTransformer.alignSize(this);
            return output;
        }
        byte[] buffer = super.buildOutput(false, usePositionTransformer);
        // For three-component direct data, the first and third byte of each 3-byte group after the
        // header are swapped, so R, G, B arrives as B, G, R.
        if (source.getPixelEncoding() == PixelEncoding.DIRECT_BY_PIXEL && source.getColorSpace().getColorCount() == 3) {
            return dumpBytes(buffer);
        }
        return buffer;
    }

    @Override
    protected void initHeader() {
        header = new BitmapHeader();
        header.setHeight(height);
        header.setWidth(width);
        header.setXPelsPerMeter(resolution);
        header.setYPelsPerMeter(resolution);
        // Indexed data with a palette uses that palette as the colour table, with colours used set
        // to its entry count.
        if (source.getPixelEncoding() == PixelEncoding.INDEXED_BY_PIXEL && source.getPalette() != null) {
            header.setColorTable(source.getPalette());
            header.setColorsUsed(header.getColorTable().getColors().length);
        } else if (getSamplesPerPixel() <= 8) {
            IndexedPalette palette = null;
            if (source.getColorSpace() == ColorSpaceType.Gray) {
                palette = PaletteFactory.buildGrayPalette(getSamplesPerPixel());
            } else {
                palette = PaletteFactory.buildGridPalette(getSamplesPerPixel(), 0, 255, 0, 255, 0, 255);
            }
            if (palette != null) {
                header.setColorTable(palette);
                header.setColorsUsed(palette.getColors().length);
            }
        } else {
            // Wider formats, such as 24 bits, carry no colour table and 0 colours used.
            header.setColorTable((PclPalette) null);
            header.setColorsUsed(0);
        }
        header.setBitCount(getSamplesPerPixel());
        header.setPlanes(1);
        header.computeLayout();
    }

    @Override
    protected PixelEncoding getPlaneLayout() {
        return source.getPixelEncoding();
    }

    /**
     * For indexed data this is the palette's getColorCount, which every palette uses for its bits
     * per pixel. Otherwise it is bit depth × components, for example 8 × 3 = 24.
     */
    @Override
    public int getSamplesPerPixel() {
        if (getPlaneLayout() == PixelEncoding.INDEXED_BY_PIXEL) {
            return source.getPalette().getColorCount();
        }
        return source.getBitDepth().getValue() * source.getColorSpace().getColorCount();
    }

    @Override
    public int getWrittenRows() {
        // JPEG counts its own rows through loadBytes; other compressions defer to the superclass.
        if (compression == CompressionMethod.JPEG) {
            return rowsWritten;
        }
        return super.getWrittenRows();
    }

    @Override
    public int addEmptyRows(int rowsToCopy) {
        if (isFull()) {
            return 0;
        }
        int remainingRows = getRemainingRows();
        // Clamped to the free rows, so with 3 free and 5 requested it queues 3 rows and returns 3
        // × bytesPerRow.
        int rowsCopied = rowsToCopy > remainingRows ? remainingRows : rowsToCopy;
        // Zeroing rowBuffer first makes each queued row all zeros.
        Arrays.fill(rowBuffer, (byte) 0);
        for (int row = 0; row < rowsCopied; row++) {
            addRow(new RasterRowBuffer(rowBuffer, 1, CompressionMethod.UNENCODED, pendingBytes));
        }
        return bytesPerRow * rowsCopied;
    }

    public boolean flushPlanes() {
        return flushed;
    }

    public void setFlushed(boolean flushed) {
        this.flushed = flushed;
    }

    @Override
    public void setWidth(int value) {
        width = value;
        // Applies only above 8 bits per pixel with source set: 103 becomes 100 at 24 bits, but
        // stays 103 at 8 bits or before configure.
        if (source != null && getSamplesPerPixel() > 8 && width % 4 > 0) {
            width = 4 * (value / 4);
        }
    }

    private void resetRowBuffers() {
        rowBuffers = new LinkedList<RasterRowBuffer>();
        pendingBytes = 0;
    }

    public void addRow(RasterRowBuffer row) {
        rowBuffers.add(row);
        pendingBytes += row.getWidth();
    }

    public int getPendingBytes() {
        return pendingBytes;
    }

    public void setBytesPerRow(int value) {
        bytesPerRow = value;
        int divisor = 1;
        if (!getPlaneLayout().equals(PixelEncoding.INDEXED_BY_PLANE)) {
            divisor = getSamplesPerPixel();
        }
        // Converts bytes to pixels, so 300 bytes at 24 bits gives 100; indexed-by-plane keeps
        // divisor 1, which gives 8 pixels per byte.
        width = bytesPerRow * 8 / divisor;
        computeDimensions();
    }

    /**
     * Encodes each queued buffer into its own temporary stream, using that buffer's compression,
     * width and alignment, then copies the encoded rows into the saved writer and empties the
     * queue.
     */
    private void flushRows(boolean isLast) {
        if (compression == CompressionMethod.JPEG) {
            if (rowBuffers.size() > 0) {
                // Only the head buffer is popped and loaded with replace; on this path the queue
                // is not reset.
                loadBytes(rowBuffers.pop().getData(), true);
            }
            return;
        }
        LinkedList<RasterRowBuffer> encoded = new LinkedList<RasterRowBuffer>();
        // writer is swapped for a temporary stream for each buffer so that writeRows encodes into
        // memory; the saved writer is restored before the copy.
        LittleEndianBinaryWriter tmpWriter = writer;
        if (rowBuffers.size() == 1) {
            RasterRowBuffer row = rowBuffers.get(0);
            setCompression(row.getCompression().ordinal());
            writer = new LittleEndianBinaryWriter(new ByteArrayOutputStream());
            RasterState.setWidth(row.getWidth());
            RasterState.setAlignment(row.getAlignment());
            writeRows(row.getData(), row.getData().length, true);
            row.setData(((ByteArrayOutputStream) writer.getStream()).toByteArray());
            // push adds at the head, so encoded ends up in reverse queue order.
            encoded.push(row);
            // RasterState carries this buffer's width and alignment only during its writeRows
            // call, then goes back to 0 and 4.
            RasterState.setWidth(0);
            RasterState.setAlignment(4);
        } else {
            for (int i = 0; i < rowBuffers.size(); i++) {
                RasterRowBuffer row = rowBuffers.get(i);
                setCompression(row.getCompression().ordinal());
                writer = new LittleEndianBinaryWriter(new ByteArrayOutputStream());
                RasterState.setWidth(row.getWidth());
                RasterState.setAlignment(row.getAlignment());
                writeRows(row.getData(), row.getData().length, true);
                row.setData(((ByteArrayOutputStream) writer.getStream()).toByteArray());
                encoded.push(row);
                RasterState.setWidth(0);
                RasterState.setAlignment(4);
            }
        }
        writer = tmpWriter;
        byte[] data;
        int bytesAdded = 0;
        int padding = 0;
        if (bytesPerRow % 4 > 0) {
            // Rows are padded to a multiple of 4 bytes, so bytesPerRow 10 gets 2 zero bytes per
            // row.
            padding = 4 - bytesPerRow % 4;
        }
        try {
            if (compression != CompressionMethod.PCL6_DELTA_ROW && !isLast) {
                // Reading encoded from its end restores queue order, and the rows inside each
                // buffer go top to bottom without padding.
                for (int i = rowBuffers.size() - 1; i > -1; i--) {
                    data = encoded.get(i).getData();
                    int rowsToCopy = data.length / bytesPerRow;
                    for (int row = 0; row < rowsToCopy; row++) {
                        writer.writeBytes(data, row * bytesPerRow, bytesPerRow);
                    }
                    bytesAdded += data.length;
                }
            } else {
                // Popping from encoded yields the last queued buffer first, and its rows are
                // written bottom to top, each padded to a multiple of 4 bytes.
                for (int i = 0; i < rowBuffers.size(); i++) {
                    data = encoded.pop().getData();
                    int rowsToCopy = data.length / bytesPerRow;
                    for (int row = rowsToCopy - 1; row > -1; row--) {
                        byte[] paddedData = new byte[bytesPerRow + padding];
                        System.arraycopy(data, row * bytesPerRow, paddedData, 0, bytesPerRow);
                        writer.writeBytes(paddedData, 0, paddedData.length);
                    }
                    bytesAdded += data.length + padding * rowsToCopy;
                }
            }
        } catch (IOException e) {
            // Wraps the writer's IOException in an unchecked exception so callers need no throws
            // clause.
            throw new RuntimeException("Exception caught: ", e);
        }
        rowsWritten += pendingBytes;
        resetRowBuffers();
    }

    @Override
    protected void setMinPixelSize(float width, float height) {
        pixelSize = width;
        defaultPixelSize = height;
    }

    @Override
    protected void applyRotation() {
        if (source != null) {
            // Adds the source rotation on every call, so two calls add it twice; without a source
            // nothing changes.
            offset += source.getRenderState().getRotation();
        }
    }

    // Swaps the first and third byte of every 3-byte pixel after the 54-byte header.
    private byte[] dumpBytes(byte[] input) {
        byte[] reversed = new byte[input.length];
        int headerLength = 54;
        System.arraycopy(input, 0, reversed, 0, headerLength);
        // If the bytes after the header are not a multiple of 3, the one or two left at the end
        // stay 0.
        for (int n = headerLength; n <= input.length - 3; n += 3) {
            reversed[n] = input[n + 2];
            reversed[n + 1] = input[n + 1];
            reversed[n + 2] = input[n];
        }
        return reversed;
    }
}
