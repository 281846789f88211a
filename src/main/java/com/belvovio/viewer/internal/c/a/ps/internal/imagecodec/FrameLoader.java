/*
 * Reads a GIF-style stream into a multi-frame image. It parses the header and optional global
 * palette, then walks the remaining bytes one block at a time, collecting frame and extension
 * blocks in stream order, and builds the image from them with the first frame as reference. Load
 * options only contribute a tag. Under the evaluation license state, later frames are enlarged in
 * place afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.License2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseState;
import com.belvovio.viewer.internal.c.a.ps.internal.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.gif.GifBlockReader;
import com.belvovio.viewer.internal.c.a.ps.internal.gif.GifBlockReaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.gif.GifImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.gifblocks.GifExtensionBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.gifblocks.GifFrameImage;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.DataDecoderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifStreamUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.Operators;
import com.belvovio.viewer.internal.memory.allocation.AbstractImageLoader;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

class FrameLoader extends AbstractImageLoader implements Loader {
    /**
     * <p>
     * Loads an image from a stream.
     * </p>
     * 
     * @param imageStream
     *        The stream containing the image to load.
     * @param options
     *        Options to be used during load; may be null.
     * @return Loaded image instance.
     */
    @Override
    public final Image3 load(StreamContainer2 imageStream, ImageLoadOptions options) {
        GifHeader header = GifHeader.load(imageStream, false);

        ColorPalette2 globalPalette = null;
        // The global palette is handed to every block reader, so it must be read before the block
        // loop starts.
        if (header.hasGlobalColorTable()) {
            globalPalette = GifStreamUtils.readPalette(imageStream, header.getColorTableSize());
        }

        EntryIterable<GifBlock> items = new EntryIterable<GifBlock>();
        boolean hasTrailer = false;
        GifFrameImage refFrame = null;

        GifBlockReader blockReader;
        // Each pass handles one of three cases: the final byte, a block a reader recognises, or an
        // extension with a two-byte prefix. The loop stops at end of stream or at the first prefix
        // that does not start with 33.
        while (imageStream.getPosition() < imageStream.getLength()) {
            if (imageStream.getPosition() == imageStream.getLength() - 1) {
                // Only the last byte is compared with 59; if it differs the stream still loads,
                // with hasTrailer false.
                hasTrailer = imageStream.readByte() == 59;
            }

            else if ((blockReader = GifBlockReaderFactory.getReader(imageStream.getStream())) != null) {

                GifBlock item = blockReader.read(imageStream, globalPalette);
                if (Operators.is(item, GifFrameImage.class) && refFrame == null) {
                    refFrame = Operators.as(item, GifFrameImage.class);
                }

                items.addItem(item);
            }  
            else {
                byte[] data = new byte[2];
                // A short read or a first byte other than 33 ends parsing; blocks already
                // collected are still used.
                if (imageStream.read(data) != data.length || (data[0] & 0xff) != 33) {
                    break; // Break on first bad block
                }

                byte[] extnData = DataDecoderFactory.createDecoder(0).decode(imageStream);
                items.addItem(new GifExtensionBlock(data[1], extnData));
            }
        }


        GifImage2 result = GifImage2.createFromBlocks(header, 
                (GifBlock[]) items.toArray(new GifBlock[0]), globalPalette, 
                hasTrailer, 
                refFrame); 

        if (options != null && options.getTag() != null) { 
            result.setTag(options.getTag()); 
        } 

        // in evaluation mode, frames smaller than the first frame are enlarged to its size
        if (License2.getLicenseState() == LicenseState.Evaluation) {
            normalizeFrameSizes(result.getFrames());
        }

        return result; 
    }

    /**
     * Arrays of zero or one frame are left untouched. Every later frame is cast to GifFrameImage
     * and resized when it is narrower or shorter than frame 0, even if its other dimension is
     * larger.
     */
    private static void normalizeFrameSizes(Image3[] frames) {
        if (frames.length <= 1)
            return;

        Size2 logicalSize = frames[0].getSize();
        for (int i = 1; i < frames.length; i++) {
            GifFrameImage frame = (GifFrameImage) frames[i];
            if (frame.getWidth() < logicalSize.getWidth()
                    || frame.getHeight() < logicalSize.getHeight())
                resizeFrame(frame, logicalSize);
        }
    }

    private static void resizeFrame(GifFrameImage frame, Size2 logicalSize) {
        // First resizes to the frame's right and bottom edges, then to the logical size, then
        // moves it to the origin. Example: a 20x30 frame at left 10, top 5 with logical size
        // 100x80 becomes 30x35, then 100x80, at (0,0).
        frame.resize(frame.getFrameLeft() + frame.getWidth(), frame.getFrameTop() + frame.getHeight(), 3);
        frame.resize(logicalSize.getWidth(), logicalSize.getHeight(), 1);
        frame.setLeft(0);
        frame.setTop(0);
    }
}
