/*
 * Encodes a region of the image into one compressed byte block and writes it to the output sink as
 * an item: an 8-byte item header carrying the block length, then the bytes themselves. Subclasses
 * only supply the image options through createColorModel. decode asks for those options, finds a
 * loader for the image and options, takes a writer from it, and passes all of them to
 * RasterEncoder.
 */
package com.belvovio.viewer.internal.c.a.cd.g.decoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.encoding2.RasterEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.imagecodec.BaseDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageLoaderRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.io.file.OutputSink;

abstract class CodecDecoder extends BaseDecoder {

    protected CodecDecoder(OutputSink stream, RasterImageBase image, ColorSettings options) {
        super(stream, image, options);
    }

    @Override
    public void decode(Rectangle2 frame) {
        byte[] jpegFrame = decodeFrame(frame.copy());
        // The header must come before the payload and carry its exact byte count, so the whole
        // frame is encoded into an array in memory before anything is written.
        writeItemHeader(jpegFrame.length);
        getStream().write(jpegFrame, 0, jpegFrame.length);
    }

    protected abstract ImageOptionsBase createColorModel();

    private byte[] decodeFrame(Rectangle2 frame) {
        ImageOptionsBase imageOptions = createColorModel();
        StreamWriter2 writer = getCodecParams(imageOptions);
        return RasterEncoder.encodeWithWriter(getImage(), writer, imageOptions, frame.copy());
    }

    private StreamWriter2 getCodecParams(ImageOptionsBase imageOptions) {
        return ImageLoaderRegistry.findLoader(getImage(), imageOptions).createWriter();
    }
}
