/*
 * Decodes an image stream into frames through an ImageCodec2, filling the inherited frame list
 * either all at once or on demand. loadCodec picks a codec from the stream contents or from the
 * given format, reads the first frame and records its pixel format. For GIF and TIFF the codec
 * stays open in this.codec, so size() can ask its reader for a count and getItems() can read the
 * remaining frames later. Other formats are read fully at once and the codec is disposed. The
 * disposed flag stops further loading after a completed load or after clear().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import java.io.IOException;

import javax.imageio.stream.MemoryCacheImageInputStream;

import com.belvovio.viewer.internal.c.a.pd.internal.codecs.ImageCodec2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;

public class CodecFrameCollection extends FrameCollection {
    private MemoryCacheImageInputStream stream;
    private ImageFormat2 format;
    private ImageCodec2 codec = null;
    protected Integer pixelFormat = null;
    private boolean disposed = false;

    public CodecFrameCollection(MemoryCacheImageInputStream stream, ImageFormat2 format, boolean loadFirst) {
        this.stream = stream;
        this.format = format;

        // Passing false decodes immediately; passing true defers decoding to the first call that
        // reaches getCodec, such as getPixelFormat, size, get or iteration.
        if (!loadFirst)
            loadCodec();
    }


    public int getPixelFormat() {

        // pixelFormat stays null until readPixelFormat runs; after loading, it is read again from
        // the current frame.
        if (pixelFormat == null) {
            loadCodec();
            readPixelFormat(getCurrent());
        }

        return pixelFormat;
    }

    @Override
    public ImageFrame get(int index) {
        ElementList items = super.getItems();
        if (index < items.size())
            return (ImageFrame) items.get_Item(index);

        if (index == 0) {
            if (getCodec() != null) {
                return getCodec().readFirstFrame();
            }

            return super.get(index);
        }

        return super.get(index);
    }

    @Override
    protected ElementList getItems() {
        ImageCodec2 codec = getCodec();
        if (codec != null) {
            ImageFrame frame = codec.readNextFrame();
            while (frame != null) {
                super.getItems().add(frame);
                frame = codec.readNextFrame();
            }

            this.codec.dispose();
            this.codec = null;
        }

        return super.getItems();
    }


    @Override
    public void clear() {
        super.getItems().clear();
        stream = null;
        format = null;

        if (codec != null)
            codec.dispose();
        codec = null;
        disposed = true;
    }

    /**
     * Get number of frames in source document.
     *
     * @return number of frames in source document.
     */
    @Override
    public int size() {
        ImageCodec2 codec = getCodec();
        if (codec != null) {
            try {
                // Reached only while a GIF or TIFF codec is still open; getNumImages(true) lets
                // the reader scan the stream to count frames, and an IOException falls back to the
                // number of frames already listed.
                return codec.getReader().getNumImages(true);
            } catch (IOException e) {
                // Return super implementation if number of frames is not accessible
            }
        }
        return super.size();
    }

    @Override
    public ImageCodec2 getCodec() {
        loadCodec();
        return this.codec;
    }

    private void loadCodec() {

        if (disposed)
            return;

        ImageCodec2 codec = null;
        try {
            // Without a format the codec is chosen by inspecting the stream; with one, by the
            // format alone.
            if (format == null) {
                codec = ImageCodec2.findCodec(stream);
            } else
                codec = ImageCodec2.findCodec(format);

            if (codec == null && format == null)
                throw new ArgumentException3("Error loading file: Unsupported file format", "input");

            if (codec == null)
                throw new ArgumentNullException2("ImageCodec was not found for format: " + format.toString());

            codec.setInput((Object) stream);

            // Only for icons detected from the stream: frames are read in order and only the last
            // non-null one is kept and used for the pixel format; if the first read returns null,
            // null is added.
            if (format == null && codec.getFormat().equals(ImageFormat2.icon())) {
                // Keep only the last frame of an icon
                ImageFrame temp = codec.readFirstFrame();
                ImageFrame top = temp;
                while (temp != null) {
                    top = temp;
                    temp = codec.readNextFrame();
                }

                readPixelFormat(top);
                super.getItems().add(top);
            } else {
                ImageFrame temp = codec.readFirstFrame();
                readPixelFormat(temp);
                super.getItems().add(temp);

                // GIF and TIFF keep the codec for reading later frames on demand; every other
                // format reads all frames now.
                if (codec.getFormat().equals(ImageFormat2.gif()) || codec.getFormat().equals(ImageFormat2.tiff())) {
                    this.codec = codec;
                } else {
                    temp = codec.readNextFrame();
                    while (temp != null) {
                        super.getItems().add(temp);
                        temp = codec.readNextFrame();
                    }
                }
            }
        } catch (IOException3 e) {
            throw e;
        } finally {
            // Disposes the local codec unless it was stored in this.codec, which covers both
            // thrown exceptions and formats read in full.
            if (codec != null && this.codec == null)
                codec.dispose();
        }

        // Reached only without an exception, so a failed load can be retried by a later call.
        disposed = true;
    }


    /**
     * A null frame or a frame without a "pixelFormat" property yields 0.
     */
    private void readPixelFormat(ImageFrame frame) {
        if (frame == null || frame.getProperty("pixelFormat") == null)
            pixelFormat = 0;
        else
            pixelFormat = (Integer) frame.getProperty("pixelFormat");

    }
}
