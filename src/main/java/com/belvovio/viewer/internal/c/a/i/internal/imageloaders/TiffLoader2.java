/*
 * Decodes a JPEG 2000 stream by detecting the header type and reading the codestream header into a
 * ConverterFactory. For format type 1 it also scans boxes for XMP metadata and an ICC profile,
 * then builds the result image with Jpeg2000Encoder2.create. The RasterImageLoader is linked to
 * that image as its color context and receives TiffOptions when given. A failed header read throws
 * ImagingException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.imaging.engine.core.Binding;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.imaging.engine.core.OffsetStream;
import com.belvovio.viewer.internal.imaging.engine.core.fileformats.jpeg2000.ImagingException;
import com.belvovio.viewer.internal.imaging.engine.core.fileformats.jpeg2000.Jpeg2000Encoder2;
import com.belvovio.viewer.internal.core.api.imaging.internal.GlyphSequence.Box;
import com.belvovio.viewer.internal.core.api.imaging.internal.GlyphSequence.ColourSpecBox;
import com.belvovio.viewer.internal.core.api.imaging.internal.GlyphSequence.XmpBox;
import com.belvovio.viewer.internal.imaging.engine.core.internal.boxreaders.BoxReader;
import com.belvovio.viewer.internal.imaging.engine.core.internal.codestream.ConverterFactory;
import com.belvovio.viewer.internal.imaging.engine.core.internal.codestream.GradientSpec;
import com.belvovio.viewer.internal.imaging.decoding.Jp2Loader;
import com.belvovio.viewer.internal.imaging.decoding.RasterImageLoader;
import com.belvovio.viewer.internal.imaging.engine.core.internal.memory.Allocators;
import com.belvovio.viewer.internal.imaging.engine.core.internal.memory.LoaderBase;
import com.belvovio.viewer.internal.imaging.engine.core.internal.sources.SeekableSource;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.xmp.XmpXmlParser;
import com.belvovio.viewer.internal.imaging.engine.core.loadoptions.TiffOptions;
import com.belvovio.viewer.internal.imaging.engine.core.system.io.StreamEx;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

public class TiffLoader2 extends LoaderBase implements ImageLoader {
    @Override
    public Image2 load(OffsetStream stream, Binding options) {
        return readImage(stream, options);
    }

    private Image2 readImage(OffsetStream stream, Binding options) {
        ConverterFactory imageInfo = new ConverterFactory();
        int isJp2Header = 0;

        stream.seek(0L, 0);

        SeekableSource seekableSource = new SeekableSource(stream.getBaseStream());
        {
            // detectHeader writes the format type into this one-element array.
            int[] formatTypeRef = {0};

            Jp2Loader.detectHeader(seekableSource, true, formatTypeRef);

            int formatType = formatTypeRef[0];

            GradientSpec jp2Stream = new GradientSpec(seekableSource, 1048576L);
            // The codec takes its allocator from LoaderBase along with the caller's options.
            Jp2Loader jp2Codec = new Jp2Loader(seekableSource, getAllocator(), options);
            boolean headerReadResult;
            {
                // readHeader may replace imageInfo through this array, so the variable is
                // reassigned from it afterwards.
                ConverterFactory[] imageInfoRef = {imageInfo};

                headerReadResult = jp2Codec.getDecoder().readHeader(jp2Stream, jp2Codec.getDecoder().getParameters(), imageInfoRef);
                imageInfo = imageInfoRef[0];
            }

            if (!headerReadResult) {
                throw new ImagingException("ERROR : failed to read the header");
            }

            RasterImageLoader rasterLoader = new RasterImageLoader(jp2Stream, jp2Codec);

            XmpMetadata xmpMetadata = null;

            // Rewinds before the box scan, which reads boxes from the base stream until its end.
            stream.seek(0L, 0);

            StreamEx jpegStream = stream.getBaseStream();

            // Format type 1 carries boxes that may hold XMP metadata and an ICC profile
            if (formatType == 0x01) {
                while (jpegStream.getPosition() < jpegStream.getLength()) {
                    Box box = BoxReader.forStream(jpegStream).readBox(jpegStream);

                    // If several XMP boxes appear, the last one parsed wins.
                    if (TypeHelper.isInstance(box, XmpBox.class)) {
                        String rawXmp = ((XmpBox) box).getMetadata().getXml();
                        xmpMetadata = new XmpXmlParser(rawXmp, false).getValue();
                    }

                    if (box instanceof ColourSpecBox) {
                        StreamEx colurSpaceStream = ((ColourSpecBox) box).getColourSpaceStream();

                        // The profile is set only if none exists yet, so a profile found by
                        // readHeader is kept. Later colour specifications are skipped once the
                        // first one with a stream sets it.
                        if (imageInfo.getIccProfile() == null && colurSpaceStream != null) {
                            // Sized to the whole colour-space stream; a single read fills it.
                            byte[] iccProfData = ((byte[]) Allocators.getSharedAllocator(0).allocateArray(byte.class, colurSpaceStream.getLength()));
                            colurSpaceStream.read(iccProfData, 0, iccProfData.length);

                            imageInfo.setIccProfile(iccProfData);
                            // Length is stored as an unsigned long copy of the array length.
                            imageInfo.setIccProfileLength(iccProfData.length & 0xFFFFFFFFL);
                        }
                    }
                }
            }

            // The returned image combines header info, component parameters, XMP data and the
            // raster loader.
            Jpeg2000Encoder2 decoder = Jpeg2000Encoder2.create(imageInfo, jp2Codec.getDecoder().getParameters().getComponents(), xmpMetadata, formatType, jp2Codec.getDecoder(), rasterLoader);

            // Connects the raster loader back to the image built from it.
            rasterLoader.setColorContext(decoder);

            if (options != null) {
                if (options.getSettings() != null) {
                    decoder.setSettings(options.getSettings());
                }

                // Only TiffOptions reach the raster loader; other options contribute just their
                // settings.
                if (options instanceof TiffOptions) {
                    rasterLoader.setOptions((TiffOptions) options);
                }
            }

            return decoder;
        }
    }
}
