/*
 * Tries a fixed list of decoders in turn on one stream and returns the first non-null image, with
 * null meaning that no decoder accepted it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.RasterImage2;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.codec.ImageDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.codec2.ImageBlockParser;
import com.belvovio.viewer.internal.c.a.i.internal.codec2.JpegParser;
import com.belvovio.viewer.internal.c.a.i.internal.codec2.PngDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.codec2.TiffReader;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.ArrayList;
import java.util.List;

public class ImageDecoderChain implements ImageDecoder {

    /**
     * Static and filled once at class load, so every chain instance shares the same decoder
     * objects, tried in the order they are added: TiffReader, JpegParser, PngDecoder, then
     * ImageBlockParser.
     */
    private static final List<ImageDecoder> decoders = new ArrayList<>();

    static {
        decoders.add(new TiffReader());
        decoders.add(new JpegParser());
        decoders.add(new PngDecoder());
        decoders.add(new ImageBlockParser());
    }

    @Override
    public RasterImage2 decode(SubStream stream, ProgressInfo progress) {
        for (ImageDecoder decoder : decoders) {
            try {
                RasterImage2 image = decoder.decode(stream, progress);
                if (image != null) {
                    return image;
                }
            } catch (Exception ex) {
                // A decoder that rejects the stream is skipped and the next one is tried.
            }
        }

        return null;
    }

    /**
     * Wraps a plain stream in a SubStream and supplies a fresh ProgressInfo.
     */
    public RasterImage2 decode(Stream2 stream) {
        return decode(new SubStream(stream), new ProgressInfo());
    }
}
