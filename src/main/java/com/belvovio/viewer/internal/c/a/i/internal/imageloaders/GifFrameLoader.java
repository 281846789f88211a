/*
 * Parses a GIF stream into a GifImage2, reading the header and optional global color table first.
 * Blocks are then read until the stream ends, the final byte is checked as a trailer, or a
 * malformed block stops parsing. Known blocks come from a registry of block loaders, and unknown
 * extensions are kept as raw data. The image then gets the caller's settings and a GifSaveOptions
 * mirroring the header. Under an evaluation license, smaller later frames are grown to the first
 * frame's size. If any of this post-processing throws, the image is closed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.imaging.engine.core.Binding;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.imaging.engine.core.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.common.api.imaging.formats.gif.GifBlock2;
import com.belvovio.viewer.internal.imaging.engine.core.fileformats.gif.GifBlockLoader;
import com.belvovio.viewer.internal.common.api.imaging.formats.gif.GifImage2;
import com.belvovio.viewer.internal.common.api.imaging.formats.gif.ImageLoaderRegistry;
import com.belvovio.viewer.internal.gif.extensions.GifFrame;
import com.belvovio.viewer.internal.gif.extensions.UnknownExtension;
import com.belvovio.viewer.internal.gif.BlockReader;
import com.belvovio.viewer.internal.gif.GifBlockDecoderFactory;
import com.belvovio.viewer.internal.gif.GifHeader;
import com.belvovio.viewer.internal.imaging.engine.core.internal.licensing.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RuntimeProvider;
import com.belvovio.viewer.internal.imaging.engine.core.internal.memory.LoaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.GifSaveOptions;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class GifFrameLoader extends LoaderBase implements ImageLoader {
    @Override
    public Image2 load(OffsetStream stream, Binding options) {
        GifHeader header = GifHeader.readFrom(stream, false);
        Palette globalColorTable = null;
        if (header.hasGlobalColorTable()) {
            // Read immediately after the header. Each block loader receives this table, which may
            // be null.
            globalColorTable = BlockReader.readColorTable(stream, header.getColorTableSize());
        }

        ObjectList<GifBlock2> blocks = new ObjectList<GifBlock2>();
        boolean hasTrailer = false;
        GifFrame firstFrame = null;

        while (stream.getPosition() < stream.getLength()) {
            // The final byte is consumed without a loader. Since the position then equals the
            // length, continue ends the loop.
            if (stream.getPosition() == stream.getLength() - 1) {
                hasTrailer = stream.readByte() == 0x3B;
                continue;
            }

            GifBlockLoader loader = ImageLoaderRegistry.findLoader(stream.getBaseStream());
            if (loader != null) {
                GifBlock2 block = loader.load(stream, globalColorTable);
                // Only the first frame is remembered; later frames are just appended.
                if (TypeHelper.isInstance(block, GifFrame.class) && firstFrame == null) {
                    firstFrame = TypeHelper.<GifFrame>cast(block, GifFrame.class);
                }

                blocks.addItem(block);
                continue;
            }

            byte[] buffer = new byte[2];
            int readCount = stream.read(buffer);
            // An unrecognized block must start with 0x21. Fewer than two bytes, or another value,
            // ends parsing and leaves hasTrailer false.
            if (readCount != 2 || (buffer[0] & 0xFF) != 0x21) {
                break; //file has broken structure
            }
            // The second byte becomes the extension label, and the data that follows is kept
            // unparsed.
            byte[] data = GifBlockDecoderFactory.createBlockDecoder(0x00).readBlock(stream);
            blocks.addItem(new UnknownExtension(buffer[1], data));
        }

        GifImage2 result = GifImage2.create(
                header,
                blocks.<GifBlock2>toArray(new GifBlock2[0]),
                globalColorTable,
                hasTrailer,
                firstFrame);

        boolean success = false;

        try {
            if (null != options && null != options.getSettings()) {
                result.setSettings(options.getSettings());
            }

            if (RuntimeProvider.getDefaultFactory() == LicenseType.Evaluation) {
                fixFrameSizes(result.getPages());
            }

            GifSaveOptions resSavingOptions = new GifSaveOptions();
            resSavingOptions.setBackgroundColorIndex(header.getBackgroundColorIndex());
            resSavingOptions.setTrailer(hasTrailer);
            resSavingOptions.setLoopsCount(result.getLoopsCount());
            resSavingOptions.setPixelAspectRatio(header.getPixelAspectRatio());
            resSavingOptions.setPaletteSorted(header.hasSortedColorTable());
            resSavingOptions.setColorResolution(header.getColorResolution());
            resSavingOptions.setInterlaced(result.isInterlaced());
            result.setOptions(resSavingOptions);
            success = true;
        } finally {
            // Closes the image only when a step above threw, so the partly configured image is
            // released before the exception propagates.
            if (!success) {
                result.close();
            }
        }

        return result;
    }

    private static void fixFrameSizes(Image2[] frames) {
        // A single frame has nothing to compare against.
        if (frames.length <= 1) {
            return;
        }

        Size2 baseSize = frames[0].getSize();

        for (int i = 1; i < frames.length; i++) {
            GifFrame frame = (GifFrame) frames[i];
            // Frames smaller than the first in either dimension are resized; larger ones are left
            // as they are.
            if (frame.getWidth() < baseSize.getWidth() || frame.getHeight() < baseSize.getHeight()) {
                resizeFrame(frame, baseSize);
            }
        }
    }

    private static void resizeFrame(GifFrame frame, Size2 baseSize) {
        Color2 oldBackColor = frame.getBackgroundColor();
        // The background is cleared for both resizes and restored in the finally block even if a
        // resize throws.
        frame.setBackgroundColor(Color2.getEmpty());
        try {
            // Grows the frame to cover its offset, then to the base size. A 20×30 frame at left
            // 10, top 5 with base 100×80 becomes 30×35, then 100×80.
            frame.resize(frame.getFrameLeft() + frame.getWidth(), frame.getFrameTop() + frame.getHeight(), 3);
            frame.resize(baseSize.getWidth(), baseSize.getHeight(), 1);
        } finally {
            frame.setBackgroundColor(oldBackColor);
        }

        // Reached only if both resizes return; the frame is then placed at the origin.
        frame.setLeft(0);
        frame.setTop(0);
    }
}
