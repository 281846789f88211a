/*
 * Decodes a JPEG 2000 style raster into a RasterImage2. It rewinds the stream, wraps its base
 * stream for synchronised access and detects the container format. A decoder then reads the image
 * header through a 1 MiB buffered source, and failure throws ImageException. For format 1 the base
 * stream is walked box by box from the start to take XMP metadata and, if the header lacks one, an
 * ICC profile. The image is built on a lazy raster that is then pointed back at it, and the tag
 * and render settings from the options are applied last.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.Jp2ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.LazyRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jp2reader.BoxReaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PixelDataLoaderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.SyncOffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.TiffBufferedSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.TiffImageHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp.XmpPacketParser;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.jp2images.ImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.jp2images.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.options3.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.Box;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.ColourSpecBox;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.XmpBox;

public class RasterLoader extends PixelDataLoaderBase implements ImageLoader
{
    @Override
    public FloatValue load(OffsetStream stream, ImageDataOptions options)
    {
        return decodeRaster(stream, options);
    }

    private FloatValue decodeRaster(OffsetStream stream, ImageDataOptions options)
    {
        TiffImageHeader imageHeader = new TiffImageHeader();
        TiffImageHeader header;
        int state = 0;
        Box box;
        XmpMetadata xmp = null;
        int format;
        Stream2 baseStream;

        // Detection must see the file from its first byte, so the stream is rewound before
        // wrapping.
        stream.seek(0L, 0);
        SyncOffsetStream syncStream = new SyncOffsetStream(stream.getBaseStream());

        // One-element array used as an out parameter; detectFormat writes the format into slot 0,
        // which is read back below.
        int[] formatHolder = { format = 0 };
        Jp2ImageLoader.detectFormat(syncStream, true, formatHolder);
        format = formatHolder[0];

        // Buffer size is 1024 * 1024 = 1048576 bytes.
        TiffBufferedSource buffer = new TiffBufferedSource(syncStream, 1024L * 1024L);

        Jp2ImageLoader jp2Loader = new Jp2ImageLoader(syncStream, getLoaderSettings(), options);

        // readHeader may put a different header object into slot 0, so header is refreshed from
        // the holder afterwards.
        TiffImageHeader[] headerHolder = { header = imageHeader };
        int failed = (!jp2Loader.getDecoder().readHeader(buffer, jp2Loader.getDecoder().getDecodingContext(), headerHolder)) ?
                1 :
                0;
        header = headerHolder[0];

        if (failed != 0)
            throw new ImageException("ERROR : failed to read the header");

        LazyRasterImage lazyImage = new LazyRasterImage(buffer, jp2Loader);
        // Rewound so the box walk starts at the first box, wherever detection and header reading
        // left the shared base stream.
        stream.seek(0L, 0);
        baseStream = stream.getBaseStream();

        // Box-based container: pick up XMP metadata and a missing ICC profile from its boxes
        if (format == 1)
            while (baseStream.getPosition() < baseStream.getLength())
            {
                // The loop ends only when position reaches length, so each readBox call has to
                // advance the stream.
                box = BoxReaderFactory.getReader(baseStream).readBox(baseStream);

                // A later XMP box replaces the metadata parsed from an earlier one.
                if (TypeHelper.isInstance(box, XmpBox.class))
                {
                    String xml = ((XmpBox) box).getPacket().asString();
                    xmp = new XmpPacketParser(xml, false).parse();

                }
                if (box instanceof ColourSpecBox)
                {
                    Stream2 iccData = ((ColourSpecBox) box).getProfileStream();
                    // The profile is taken only while the header has none, so the first
                    // ColourSpecBox carrying a stream wins and later ones are skipped.
                    if (header.getIccProfile() == null && iccData != null)
                    {
                        byte[] bytes = (byte[]) ArrayFactory.getInstance(0).createArray(byte.class, iccData.getLength());
                        iccData.read(bytes, 0, bytes.length);
                        header.setIccProfile(bytes);
                        // The mask widens the length to long as unsigned; for any array length,
                        // such as 3144, the result equals the length.
                        header.setIccProfileLength(((long) bytes.length) & 0xFFFFFFFFL);
                    }
                }
            }

        // xmp is still null here when the format is not 1 or no XMP box was found.
        RasterImage2 image = RasterImage2
                .create(header, jp2Loader.getDecoder().getDecodingContext().getImageParameters(), xmp, format, jp2Loader.getDecoder(),
                        lazyImage);
        // The image needs the lazy raster at creation and the lazy raster needs the image, so the
        // back link can only be set after create.
        lazyImage.setSource(image);

        if (options != null)
        {
            if (options.getTag() != null)
                image.setTag(options.getTag());

            // Render settings reach the lazy raster only when options is a RenderSettings
            // instance.
            if (options instanceof RenderSettings)
                lazyImage.setRenderSettings((RenderSettings) options);
        }
        return image;
    }
}
