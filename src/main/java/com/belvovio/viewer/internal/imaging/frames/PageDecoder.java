/*
 * Base for frame decoders. create picks a subclass from the transfer syntax kind, readPageOffsets
 * fills the pages table, load reads one page into its PageEntry through readPage, and loadPage
 * decodes a rectangle of that page into pixels or raw data. Subclasses share the header, the pages
 * array and the memory manager, which they call while decoding, so it must be set before that. The
 * static helpers read 32-bit values, do bounded seeks and copy in chunks, and disposing the
 * decoder disposes every stored page.
 */
package com.belvovio.viewer.internal.imaging.frames;

import com.belvovio.viewer.internal.lib.raster.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.raster.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.lib.raster.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.dicom.internal.tags.TransferSyntax;
import com.belvovio.viewer.internal.dicom.pages.DicomImage;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;
import com.belvovio.viewer.internal.lib.raster.imaging.Binding;
import com.belvovio.viewer.internal.lib.raster.imaging.ChartRootContext;
import com.belvovio.viewer.internal.lib.raster.imaging.Comment2;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.lib.raster.imaging.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;

public abstract class PageDecoder extends DisposableObject2 implements ContextAware {

    protected final FrameInfo header;
    /**
     * Holds one entry per frame and is built by readPageOffsets. Entries can stay null if the
     * offset table listed fewer frames.
     */
    protected PageEntry[] pages;

    protected PageDecoder(FrameInfo header) {
        this.header = header;
    }

    public boolean usesRawData() {
        return false;
    }

    public abstract void readPageOffsets(Stream2 strm);

    @Override
    public final MemoryManager getMemoryManager() {
        return context;
    }

    private MemoryManager context;

    @Override
    public final void setMemoryManager(MemoryManager context) {
        this.context = context;
    }

    protected final int releaseResources() {
        // Bytes per pixel from the header: whole bytes per sample times samples per pixel. For
        // example, 16 bits and 3 samples give 2 * 3 = 6, and because the shift drops partial
        // bytes, 12 bits counts as 1 byte.
        return (header.getBitsPerSample() >> 3) * header.getSamplesPerPixel();
    }

    public static PageDecoder create(FrameInfo header) {
        TransferSyntax readerState = header.getReaderState();

        // Kinds 0 to 3 each map to one subclass. Any other kind throws NotSupportedException with
        // the syntax name.
        switch (readerState.getKind()) {
            case 0:
                return new StripRasterReader(header);

            case 1:
                return new FrameSequenceDecoder(header);

            case 2:
                return new PageTableDecoder(header);

            case 3:
                return new TiledRasterReader(header);
        }


        throw new NotSupportedException(StringHelper.format("This format:'{0}', is not supported", new Object[]{readerState.getName()}));
    }

    public final void loadPage(Rectangle2 r, int pageIndex, ChartRootContext pixelLoader, Comment2 rawDataLoader) {
        // The subclass's usesRawData chooses the path, and only that path's loader must be
        // non-null. The other loader can be null.
        if (this.usesRawData()) {
            if (rawDataLoader == null) {
                throw new ArgumentNullException("rawDataLoader");
            }

            this.decodeRawData(r, pageIndex, rawDataLoader);
        } else {
            if (pixelLoader == null) {
                throw new ArgumentNullException("pixelLoader");
            }

            this.decodePixels(r, pageIndex, pixelLoader);
        }

    }

    public final void disposePage(int pageIndex) {
        // Disposes the page's data but keeps the entry and its offset, so load can read the page
        // again.
        PageEntry pageEntry = pages[pageIndex];
        if (pageEntry != null) {
            pageEntry.dispose();
        }
    }

    public final void load(DicomImage source, Stream2 strm, int pageIndex, Binding optionsProviders) {
        // readPage stores the decoded object in pages[pageIndex], and an object that is a
        // OneArgOperation is then given the source image.
        this.readPage(strm, pageIndex, optionsProviders);

        Object rawImagePage = pages[pageIndex].getData();
        if (rawImagePage instanceof OneArgOperation) {
            ((OneArgOperation) rawImagePage).apply(source);
        }
    }

    abstract protected void decodePixels(Rectangle2 r, int pageIndex, ChartRootContext imageLoader);

    abstract protected void decodeRawData(Rectangle2 r, int pageIndex, Comment2 rawDataLoader);

    abstract protected void readPage(Stream2 strm, int pageIndex, Binding optionsProviders);

    @Override
    protected void releaseManagedResources() {
        // pages is null until readPageOffsets runs, so disposing before that only runs the base
        // release.
        if (pages != null) {
            for (PageEntry page : pages) {
                if (page != null) {
                    page.dispose();
                }
            }
        }

        super.releaseManagedResources();
    }

    protected static int readUInt32(Stream2 strm) {
        byte[] buffer = new byte[4];
        // Reads 4 bytes and converts them as a signed int, so values of 2^31 and up come back
        // negative.
        strm.read(buffer, 0, buffer.length);
        return ByteConverter2.readSignedInt32(buffer, 0);
    }

    protected static void seekRelative(long offset, Stream2 strm) {
        // A zero offset does nothing. Any other move is bounds-checked by seekTo.
        if (offset == 0L) return;

        seekTo(strm.getPosition() + offset, strm);
    }

    protected static void seekTo(long position, Stream2 strm) {
        // Positions from 0 up to and including the stream length are allowed, so seeking to the
        // very end is valid.
        if (position < 0L || position > strm.getLength()) {
            throw new OverflowException("The stream position is out of range.");
        }

        if (strm.getPosition() != position) {
            strm.setPosition(position);
        }
    }

    protected static void copyStream(Stream2 inputStream, OffsetStream outputStream, long streamLength) {
        long chunkSize = 8192L;

        // At most streamLength bytes are copied from the current position, limited by the end of
        // the input, in chunks of 8192. Example: 20000 bytes go as 8192, 8192 and 3616, and the
        // buffer is reallocated only for the last, shorter chunk.
        long streamEnd = Math.min(inputStream.getPosition() + streamLength, inputStream.getLength());
        byte[] buffer = new byte[(int) chunkSize];

        while (inputStream.getPosition() < streamEnd) {
            chunkSize = inputStream.getPosition() + chunkSize < streamEnd ? chunkSize : (streamEnd - inputStream.getPosition());

            //Resize buffer if needed
            if (chunkSize != buffer.length) {
                //Reinitialize buffer
                buffer = new byte[(int) chunkSize];
            }

            inputStream.read(buffer, 0, buffer.length);
            outputStream.write(buffer, 0, buffer.length);
        }
    }
}
