/*
 * Defines the shared page model for multipage decoders: createDecoder picks a concrete decoder
 * from the extras type in ImageData, and each decoder keeps one PageBlock per page in pages. The
 * expected order is readPageTable to build pages, then loadRawPage to fill a page's data, then
 * loadFrame, which sends the request to decodePixels or decodeRaw depending on requiresRawData.
 * releasePage frees one page's data but keeps its offset, and disposing the decoder frees every
 * page. The static helpers read 4-byte integers and bound seeks and copies by the stream length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.multipage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codes.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Presents a mechanism for sharing the raster image API between different kind of multipage imaging formats.
 */
public abstract class MultiPageImage extends DisposableObject2 implements ColorModelAware {
    protected final ImageData info;
    /**
     * Null until readPageTable runs; releasePage indexes it directly, so calling it first throws
     * NullPointerException.
     */
    protected PageBlock[] pages;

    protected MultiPageImage(ImageData info) {
        this.info = info;
    }

    /**
     * Set from outside through setColorModel; LayerImage reads it to size tiles and to hand to its
     * image loader.
     */
    private MemoryManager colorModel;

    /**
     * Subclasses return true to make loadFrame use the raw-data callback instead of the pixel
     * processor.
     */
    public boolean requiresRawData() {
        return false;
    }

    /**
     * Read page metadata found in the file and prepare decoder.
     *
     * @param input The source stream containing the image.
     */
    public abstract void readPageTable(Stream2 input);

    /**
     * @param rect           Page coordinates of the area which data should be loaded.
     * @param pageNumber     0-based page number for data loading.
     * @param pixelProcessor Delegate that should be invoked for each loaded rows of pixels.
     * @param rawLoader      Delegate that should be invoked for load raw data from page.
     */
    public final void loadFrame(Rectangle2 rect, int pageNumber, PixelProcessor pixelProcessor, RawDataCallback rawLoader) {
        // Only the callback for the chosen path must be non-null; the other one may be null.
        if (requiresRawData()) {
            if (rawLoader == null) {
                throw new ArgumentNullException("rawDataLoader");
            }
            decodeRaw(rect.Clone(), pageNumber, rawLoader);
        } else {
            if (pixelProcessor == null) {
                throw new ArgumentNullException("pixelLoader");
            }
            decodePixels(rect.Clone(), pageNumber, pixelProcessor);
        }
    }

    /**
     * Disposes the page's data but keeps the PageBlock and its offset, so loadRawPage can load the
     * page again.
     */
    public final void releasePage(int pageNumber) {
        PageBlock page = pages[pageNumber];
        if (page != null) {
            page.disposeData();
        }
    }

    protected abstract void decodePixels(Rectangle2 rect, int pageNumber, PixelProcessor pixelProcessor);

    protected abstract void decodeRaw(Rectangle2 rect, int pageNumber, RawDataCallback rawDataLoader);

    public abstract void loadRawPage(Stream2 input, int pageNumber, ImageDataOptions options);

    @Override
    protected void releaseManagedResources() {
        // Disposal may come before readPageTable, while pages is still null, and slots may be null
        // when a table had fewer entries than its count.
        if (pages != null) {
            for (PageBlock page : pages) {
                if (page != null) {
                    page.dispose();
                }
            }
        }
        super.releaseManagedResources();
    }

    protected static int readInt(Stream2 input) {
        // reads a 4-byte integer from the current position
        byte[] buffer = new byte[4];
        // The stream advances by the bytes read, so consecutive calls walk a table of 4-byte
        // entries.
        input.read(buffer, 0, buffer.length);
        return ByteConverter2.toInt32(buffer, 0);
    }

    protected static void seekRelative(long offset, Stream2 input) {
        seekTo(input.getPosition() + offset, input);
    }

    protected static void seekTo(long offset, Stream2 input) {
        // A target equal to the length is allowed and leaves the stream at its end; anything past
        // it throws OverflowException.
        if (offset > input.getLength()) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException("The stream position out of range.");
        } else {
            input.setPosition(offset);
        }
    }

    protected static void copyStream(Stream2 input, OffsetStream output, long count) {
        // copies up to count bytes from the current input position, bounded by the input length
        long bufferSize = 8192;
        // The end position is clamped to the stream length; for example, at position 100 with
        // count 20000 on a 10000-byte stream, copying stops at 10000.
        long requestedLength = input.getPosition() + count;
        long limit = Math.min(requestedLength, input.getLength());

        byte[] buffer = new byte[(int) bufferSize];

        while (input.getPosition() < limit) {
            bufferSize = (input.getPosition() + bufferSize < count) ? bufferSize : limit - input.getPosition();
            // The buffer is replaced when the chunk size changes, so each read and write covers
            // exactly the chosen chunk.
            if (bufferSize != buffer.length) {
                buffer = new byte[(int) bufferSize];
            }
            input.read(buffer, 0, buffer.length);
            output.write(buffer, 0, buffer.length);
        }
    }

    protected final int getRowSize() {
        // Bytes per component times component count: 16 bits with 3 components gives 2 * 3 = 6,
        // and components under 8 bits give 0.
        return (info.getBitsPerComponent() >> 3) * info.getComponentCount();
    }

    @Override
    public final MemoryManager getColorModel() {
        return colorModel;
    }

    @Override
    public final void setColorModel(MemoryManager value) {
        colorModel = value;
    }

    /**
     * Types 0 to 3 each select a decoder, with type 2 giving LayerImage; any other type throws
     * NotSupportedException naming the format from the extras.
     */
    public static MultiPageImage createDecoder(ImageData info) {
        ByteCollection extras = info.getExtras();
        switch (extras.getType()) {
            case 0:
                return new DicomRawDecoder(info);
            case 1:
                return new DicomMultiFrameDecoder(info);
            case 2:
                return new LayerImage(info);
            case 3:
                return new DicomRleDecoder(info);
            default:
                throw new NotSupportedException(StringUtils.format("This format:'{0}', is not supported", new Object[]{extras.getName()}));
        }
    }
}
