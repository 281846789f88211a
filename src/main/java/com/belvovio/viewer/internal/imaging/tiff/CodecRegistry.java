/*
 * Picks a decoder for an image stream by trying a fixed, ordered list of loaders and returning the
 * first image that is not null. The list is built once when the class loads, so every instance
 * shares the same loaders in the same order. The two-argument load walks that list. The Stream2
 * overload wraps a raw stream in a BinaryStream with a fresh LoadOptions2 and hands both to it, so
 * both paths end in the same search and give null when no loader yields an image.
 */
package com.belvovio.viewer.internal.imaging.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.JpegImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.JpegParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.PngSignature;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.TiffReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CodecRegistry implements ImageLoader {
    /**
     * Shared by all instances and filled once at class load. The order of the adds below decides
     * which loader gets the first attempt, so reordering them can change which decoder handles a
     * stream that more than one of them would accept.
     */
    private static final List<ImageLoader> loaders = new ArrayList<>();

    static {
        loaders.add(new TiffReader());
        loaders.add(new JpegParser());
        loaders.add(new PngSignature());
        loaders.add(new JpegImageLoader());
    }

    @Override
    public RasterImage4 load(BinaryStream valueBinaryStream, LoadOptions2 valueLoadOptions2) {
        Iterator iterator = loaders.iterator();

        // Loaders are tried in order; one that fails or returns null is skipped.
        while (iterator.hasNext()) {
            try {
                RasterImage4 image = ((ImageLoader) iterator.next()).load(valueBinaryStream, valueLoadOptions2);
                if (image != null) {
                    return image;
                }
            } catch (Exception ex) {
            }
        }

        // Reached only when no loader accepts the stream.
        return null;
    }

    /**
     * Builds new options on each call, so no settings carry over from one load to the next.
     */
    public RasterImage4 load(Stream2 stream) {
        BinaryStream valueBinaryStream = new BinaryStream(stream);
        LoadOptions2 valueLoadOptions2 = new LoadOptions2();
        return this.load(valueBinaryStream, valueLoadOptions2);
    }
}
