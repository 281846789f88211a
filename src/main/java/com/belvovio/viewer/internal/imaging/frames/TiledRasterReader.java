/*
 * Decodes pages whose pixel data is stored as run-length encoded tiles, read through one
 * RleStreamReader per tile. create reads a table of page offsets, and readPage builds the decoders
 * for one page and stores them as that page's data. decodeRawData rewinds those decoders, skips to
 * the requested rectangle and copies row after row into a buffer passed to the raw-data processor.
 * With three decoders the data is planar, one byte per pixel per plane; with one it is interleaved
 * at the header's bytes per pixel. readPage must run for a page before decodeRawData, which
 * otherwise throws DataDecoderException.
 */
package com.belvovio.viewer.internal.imaging.frames;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.codecs.imaging.errors.DataDecoderException;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RectangleOps;
import com.belvovio.viewer.internal.c.a.i.internal.compression.RleStreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.sizing.BufferSizer;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;

import java.util.Iterator;

class TiledRasterReader extends PageDecoder {
    /**
     * Number of bytes between a page's offset and its tile index.
     */
    private static final int HEADER_SIZE = 8;

    /**
     * The tile index always holds this many four-byte slots after its count, whether they are used
     * or not.
     */
    private static final int TILE_INDEX_SIZE = 15;

    /**
     * Set at the start of each decodeRawData call and cleared when the call finishes.
     */
    private boolean firstPass = true;

    public TiledRasterReader(FrameInfo header) {
        super(header);
    }

    @Override
    public boolean usesRawData() {
        return true;
    }

    @Override
    public void create(Stream2 stream) {
        stream.setPosition(0);
        PageDecoder.seekRelative(header.getOffset() + 4, stream);

        pages = new PageEntry[header.getPageCount() == 0 ? 1 : header.getPageCount()];
        // getPosition is evaluated before readUInt32 consumes the length field, so adding 4 yields
        // the table's end. A length field at position 132 holding 8 puts the end at 144, and the
        // two entries read next are offsets from 144.
        long currentOffset = stream.getPosition() + 4 + PageDecoder.readUInt32(stream);
        int i = 0;
        // Page offsets in the table are relative to the end of the table
        while (stream.getPosition() < currentOffset && stream.getPosition() < stream.getLength()) {
            long pageOffset = PageDecoder.readUInt32(stream) + currentOffset;
            PageEntry pageEntry = new PageEntry();
            pageEntry.setOffset(pageOffset);
            // More table entries than pages is an error, while fewer entries leave the trailing
            // slots null.
            if (i >= pages.length) {
                throw new ArgumentOutOfRangeException("Page index is out of range.");
            }
            pages[i] = pageEntry;
            i++;
        }
    }

    @Override
    protected void decodePixels(Rectangle2 rectangle, int pageIndex, PixelProcessor pixelProcessor) {
        throw new NotSupportedException();
    }

    @Override
    protected void decodeRawData(Rectangle2 rectangle, int pageIndex, RawDataProcessor rawDataProcessor) {
        // Rewinding first lets every call start reading from the beginning of each tile, whatever
        // earlier calls consumed.
        resetTileDecoders(pageIndex);
        firstPass = true;
        RleStreamReader[] dataDecoders = TypeHelper.castAs(pages[pageIndex].getData(), RleStreamReader[].class);
        if (dataDecoders == null) {
            throw new DataDecoderException("The data decoder is missing.");
        }

        if (rectangle.getRight() > header.getWidth() || rectangle.getLeft() < 0 ||
                rectangle.getBottom() > header.getHeight() || rectangle.getTop() < 0) {
            throw new ArgumentOutOfRangeException("rectangle", "The requested rectangle bounds are out of image bounds.");
        }

        int bytesPerPixel = super.releaseResources();
        int bytesPerLine;
        int controlBytesPerLine;
        // More than one decoder means planar data at one byte per pixel per plane; otherwise each
        // line carries bytesPerPixel bytes per pixel.
        if (dataDecoders.length > 1) {
            bytesPerLine = rectangle.getWidth();
            controlBytesPerLine = header.getWidth();
        } else {
            bytesPerLine = rectangle.getWidth() * bytesPerPixel;
            controlBytesPerLine = header.getWidth() * bytesPerPixel;
        }

        // This is the byte distance from the tile start to the rectangle's first pixel. With one
        // decoder, width 512, 3 bytes per pixel and a rectangle at (10, 2) that is 100 wide,
        // bytesPerLine is 300, the line stride is 1536 and the offset is 30 + 3072 = 3102.
        int offset = rectangle.getX() * (dataDecoders.length > 1 ? 1 : bytesPerPixel) + rectangle.getY() * controlBytesPerLine;
        // The skip to the rectangle start happens only while firstPass is set, which every call
        // sets again after the rewind.
        if (firstPass) {
            // Decoders only read forward, so reaching the rectangle means discarding the bytes
            // before it.
            skipBytes(dataDecoders[0], offset);
            if (dataDecoders.length == 3) {
                skipBytes(dataDecoders[1], offset);
                skipBytes(dataDecoders[2], offset);
            }
        }

        // This is the gap between the end of one row's window and the start of the next: 1536 -
        // 300 = 1236 in the example above. It is zero when the rectangle spans the full width, and
        // skipBytes ignores zero.
        int skip = controlBytesPerLine - bytesPerLine;

        byte[] buffer = new byte[bytesPerLine];
        final int usedBytesPerPixel = bytesPerPixel;
        try {
            int boundPointSize = usedBytesPerPixel + (int) (((BufferSizer) rawDataProcessor).estimateSize((long) 1));
            Rectangle2 boundRectangle = getBufferManager().getBoundRectangle(boundPointSize, new Rectangle2(0, 0, bytesPerLine, rectangle.getHeight()), this);

            // rawData holds one bound rectangle's worth of pixels and is reused for every area.
            byte[] rawData = new byte[boundRectangle.getWidth() * boundRectangle.getHeight() * bytesPerPixel];
            Iterator iterator = RectangleOps.splitIntoTiles(rectangle, boundRectangle).iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle2 area = (Rectangle2) iterator.next();
                    // Separate region
                    int controlBytesPerRectangle = 0;
                    // Planes are laid out one after another: decoder 0's plane at 0, decoder 1's
                    // at width * height and decoder 2's at twice that; for a 100 x 20 area these
                    // are 0, 2000 and 4000.
                    int blueOffset = area.getWidth() * area.getHeight();
                    int greenOffset = blueOffset + area.getWidth() * area.getHeight();

                    for (int y = area.getY(); y < area.getBottom(); y++) {
                        // On the first pass, the first row of the rectangle is already positioned by
                        // the initial skip.
                        if (y > rectangle.getY() || !firstPass) {
                            // Every row after the rectangle's first moves past the gap before
                            // reading, which keeps the decoders aligned to the rectangle's
                            // columns.
                            skipBytes(dataDecoders[0], skip);
                            if (dataDecoders.length == 3) {
                                skipBytes(dataDecoders[1], skip);
                                skipBytes(dataDecoders[2], skip);
                            }
                        }

                        // Each read takes bytesPerLine bytes from the decoder into the scratch
                        // buffer before they are copied into their plane.
                        dataDecoders[0].read(buffer, 0, bytesPerLine);
                        System.arraycopy(buffer, 0, rawData, controlBytesPerRectangle, bytesPerLine);
                        controlBytesPerRectangle += bytesPerLine;

                        if (dataDecoders.length == 3) {
                            dataDecoders[1].read(buffer, 0, bytesPerLine);
                            System.arraycopy(buffer, 0, rawData, blueOffset, bytesPerLine);

                            dataDecoders[2].read(buffer, 0, bytesPerLine);
                            System.arraycopy(buffer, 0, rawData, greenOffset, bytesPerLine);

                            blueOffset += bytesPerLine;
                            greenOffset += bytesPerLine;
                        }
                    }
                    rawDataProcessor.process(area, rawData, area.getLocation(), new Point2(area.getRight(), area.getBottom()));
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } finally {
            getBufferManager().release(this);
        }
        // The flag is cleared only after a normal return; if decoding throws, it stays set.
        firstPass = false;
    }

    @Override
    protected void readPage(Stream2 stream, int pageIndex, LoadOptions2 options) {
        pages[pageIndex].dispose();
        pages[pageIndex].setData(readTileDecoders(stream, pages[pageIndex]));
    }

    private static RleStreamReader[] readTileDecoders(Stream2 stream, PageEntry pageEntry) {
        seekTo(pageEntry.getOffset() + HEADER_SIZE, stream);
        long index = stream.getPosition();
        int[] offsets = readTileIndex(stream);

        RleStreamReader[] dataDecoders = new RleStreamReader[offsets.length];
        for (int i = 0; i < offsets.length; i++) {
            // Tile offsets are relative to the start of the tile index, so each one is added to
            // that position.
            stream.setPosition(index + offsets[i]);

            long length;
            if (i == offsets.length - 1) {
                // The last tile runs to the stream end less HEADER_SIZE bytes; every other tile
                // ends where the next one begins.
                length = stream.getLength() - HEADER_SIZE - stream.getPosition();
            } else {
                length = offsets[i + 1] - offsets[i];
            }
            dataDecoders[i] = new RleStreamReader(new OffsetStream(stream), length);
        }

        return dataDecoders;
    }

    private static int[] readTileIndex(Stream2 stream) {
        int tileCount = readUInt32(stream);
        // A count of 3 reads three offsets and then skips the 12 unused slots, 48 bytes, so the
        // stream ends up after the full index.
        if (tileCount < 0 || tileCount > TILE_INDEX_SIZE) {
            throw new DataDecoderException("The tile count is out of range.");
        }
        int[] indexes = new int[tileCount];
        for (int i = 0; i < tileCount; i++) {
            indexes[i] = readUInt32(stream);
        }

        // Skip remaining items
        stream.setPosition(stream.getPosition() + (TILE_INDEX_SIZE - tileCount) * 4L);
        return indexes;
    }

    private static void skipBytes(RleStreamReader dataDecoder, int count) {
        if (count > 0) {
            dataDecoder.read(null, 0, count);
        }
    }

    private void resetTileDecoders(int pageIndex) {
        RleStreamReader[] dataDecoders = TypeHelper.castAs(pages[pageIndex].getData(), RleStreamReader[].class);
        if (dataDecoders == null) {
            return;
        }

        for (RleStreamReader dataDecoder : dataDecoders) {
            dataDecoder.rewind();
        }
    }
}
