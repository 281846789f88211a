/*
 * Turns format-specific export options into the matching image encoder options. A static table,
 * filled once when the class loads, maps each export options type to a small converter that casts
 * its argument and calls that format's method. convert picks the table entry from the runtime type
 * of its argument. Most format methods create a new target object, copy the shared settings with
 * copyCommonOptions and then map the format's own fields one by one. No state is kept beyond the
 * table, so the public methods can be called in any order.
 */
package com.belvovio.viewer.internal.rendering.adapters;

import com.belvovio.viewer.internal.imaging.core.cad.runtime.Delegate;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.imaging.core.cad.impl.imageoptions.GifEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PathOptions;
import com.belvovio.viewer.internal.imaging.core.cad.impl.imageoptions.PngEncoderOptions;
import com.belvovio.viewer.internal.imaging.core.cad.impl.imageoptions.PsdEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.RasterFrame;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.RasterOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.StringListOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TextOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffColorOptions;
import com.belvovio.viewer.internal.imaging.core.cad.impl.imageoptions.TiffEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.BmpOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.DicomOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.EmfOptions;
import com.belvovio.viewer.internal.imaging.core.cad.saveoptions.GifOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.Jpeg2000Options;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.JpegOptions2;
import com.belvovio.viewer.internal.imaging.core.cad.saveoptions.PngOptions2;
import com.belvovio.viewer.internal.imaging.core.cad.saveoptions.PsdOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.SvgOptions;
import com.belvovio.viewer.internal.imaging.core.cad.saveoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.WebpOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.WmfOptions;
import com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.PhotometricInterpretation;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ImageOptionsConverter
{
    /**
     * Each anonymous subclass below casts its argument to the type it is registered under, so an
     * entry must only be called with options of that type.
     */
    private abstract static class OptionsConverter extends Delegate
    {
        public abstract ImageOptionsBase convert(ExportOptions options);
    }

    /**
     * Keyed by type descriptor; entries are added only in the static block below and are read only
     * by convert.
     */
    private final static Dictionary2<TypeDescriptor, OptionsConverter> converters
            = new Dictionary2<TypeDescriptor, OptionsConverter>();

    /**
     * Registers twelve formats. In each entry the key and the cast name the same class, which
     * keeps the casts from failing when convert looks an entry up by its argument's own type.
     */
    static
    {
        converters.addItem(TypeHelper.typeOf(BmpOptions.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertBmp((BmpOptions) options);
            }
        });

        converters.addItem(TypeHelper.typeOf(Jpeg2000Options.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertJpeg2000((Jpeg2000Options) options);
            }
        });

        converters.addItem(TypeHelper.typeOf(JpegOptions2.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertJpeg((JpegOptions2) options);
            }
        });

        converters.addItem(TypeHelper.typeOf(PngOptions2.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertPng((PngOptions2) options);
            }
        });

        converters.addItem(TypeHelper.typeOf(GifOptions.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertGif((GifOptions) options);
            }
        });

        converters.addItem(TypeHelper.typeOf(PsdOptions.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertPsd((PsdOptions) options);
            }
        });

        converters.addItem(TypeHelper.typeOf(TiffOptions2.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertTiff((TiffOptions2) options);
            }
        });

        converters.addItem(TypeHelper.typeOf(WmfOptions.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertPlainOptions((WmfOptions) options);
            }
        });

        converters.addItem(TypeHelper.typeOf(SvgOptions.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertYCbCrOptions((SvgOptions) options);
            }
        });

        converters.addItem(TypeHelper.typeOf(DicomOptions.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertDicom((DicomOptions) options);
            }
        });

        converters.addItem(TypeHelper.typeOf(EmfOptions.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertCompressOptions((EmfOptions) options);
            }
        });

        converters.addItem(TypeHelper.typeOf(WebpOptions.class), new OptionsConverter()
        {
            @Override
            public ImageOptionsBase convert(ExportOptions options)
            {
                return convertWebp((WebpOptions) options);
            }
        });
    }

    /**
     * Looks up the converter by the runtime type of options and delegates to it. For example, a
     * JpegOptions2 instance is routed to convertJpeg and comes back as JpegEncoderOptions. The
     * null check comes first because the type lookup needs an object to inspect.
     */
    public static ImageOptionsBase convert(ExportOptions options)
    {
        if (options == null)
        {
            throw new ArgumentNullException2("imgOptions is null");
        }

        return converters.get_Item(DelegateUtils.getTypeInfo(options)).convert(options);
    }

    public static RasterOptions convertBmp(BmpOptions bmpOptions)
    {
        if (bmpOptions == null)
        {
            throw new ArgumentNullException2("bmpOptions is null");
        }

        // Bit depth and byte offset are set directly on the result, while both resolutions go onto
        // the result's own page settings object.
        RasterOptions bmp = new RasterOptions();
        copyCommonOptions(bmpOptions, bmp);
        bmp.setBitDepth(bmpOptions.getBitsPerPixel());
        bmp.setByteOffset(bmpOptions.getOffset());
        bmp.getPageSettings().setHorizontalResolution(bmpOptions.getHorizontalResolution());
        bmp.getPageSettings().setVerticalResolution(bmpOptions.getVerticalResolution());

        return bmp;
    }

    public static ColorSettings convertDicom(DicomOptions dicomOptions)
    {
        if (dicomOptions == null)
        {
            throw new ArgumentNullException2("dicomOptions is null");
        }

        // The frame index is stored as the predictor, and the data set is stored as the palette of
        // the color settings.
        ColorSettings dicom = new ColorSettings();
        copyCommonOptions(dicomOptions, dicom);
        dicom.setPredictor(dicomOptions.getFrameIndex());
        dicom.setPalette(dicomOptions.getDataSet());

        return dicom;
    }

    public static RasterFrame convertWebp(WebpOptions webpOptions)
    {
        if (webpOptions == null)
        {
            throw new ArgumentNullException2("webpOptions is null");
        }

        // Duration, frame count, data, data length, the lossless flag and quality map, in that
        // order, onto timestamp, stride, pixels, channel count, the second enabled flag and alpha.
        RasterFrame webp = new RasterFrame();
        copyCommonOptions(webpOptions, webp);
        webp.setTimestamp(webpOptions.getDuration());
        webp.setStride(webpOptions.getFrameCount());
        webp.setPixels(webpOptions.getData());
        webp.setChannelCount(webpOptions.getDataLength());
        webp.setEnabled2(webpOptions.isLossless());
        webp.setAlpha(webpOptions.getQuality());

        return webp;
    }

    public static StringListOptions convertJpeg2000(Jpeg2000Options jpeg2000Options)
    {
        if (jpeg2000Options == null)
        {
            throw new ArgumentNullException2("jpeg2000Options is null");
        }

        // Beyond the shared settings, only the count and the names list are carried over.
        StringListOptions jpeg2000 = new StringListOptions();
        copyCommonOptions(jpeg2000Options, jpeg2000);
        jpeg2000.setCount(jpeg2000Options.getCount());
        jpeg2000.setNames(jpeg2000Options.getNames());

        return jpeg2000;
    }

    public static JpegEncoderOptions convertJpeg(JpegOptions2 jpegOptions)
    {
        if (jpegOptions == null)
        {
            throw new ArgumentNullException2("jpegOptions is null");
        }

        // JFIF data and the thumbnail tag set each go through a helper that returns null for null
        // input, so an absent value stays absent. Compression type becomes the restart interval,
        // and the luma and chroma tables become the custom and chrominance tables.
        JpegEncoderOptions jpeg = new JpegEncoderOptions();
        copyCommonOptions(jpegOptions, jpeg);
        jpeg.setJfifHeader(JfifMetadataConverter.convertJfifData(jpegOptions.getJfifData()));
        jpeg.setComment(jpegOptions.getComment());
        jpeg.setThumbnail(RasterInfoConverter.convertRasterInfo(jpegOptions.getThumbnail()));
        jpeg.setRestartInterval(jpegOptions.getCompressionType());
        jpeg.setColorMode(jpegOptions.getColorMode());
        jpeg.setQuality(jpegOptions.getQuality());
        jpeg.setMetadata(jpegOptions.getMetadata());
        jpeg.setCustomTable(jpegOptions.getLumaTable());
        jpeg.setChrominanceTable(jpegOptions.getChromaTable());

        return jpeg;
    }

    public static PngEncoderOptions convertPng(PngOptions2 pngOptions)
    {
        if (pngOptions == null)
        {
            throw new ArgumentNullException2("pngOptions is null");
        }

        // The progressive flag becomes the interlaced setting; color type, filter type,
        // compression level and bit depth are copied under matching names.
        PngEncoderOptions png = new PngEncoderOptions();
        copyCommonOptions(pngOptions, png);
        png.setColorType(pngOptions.getColorType());
        png.setInterlaced(pngOptions.getProgressive());
        png.setFilterType(pngOptions.getFilterType());
        png.setCompressionLevel(pngOptions.getCompressionLevel());
        png.setBitDepth(pngOptions.getBitDepth());

        return png;
    }

    public static GifEncoderOptions convertGif(GifOptions gifOptions)
    {
        if (gifOptions == null)
        {
            throw new ArgumentNullException2("gifOptions is null");
        }

        // Palette correction, trailer and interlace flags go to the looping, global color table
        // and transparency setters respectively; the other fields match by name.
        GifEncoderOptions gif = new GifEncoderOptions();
        copyCommonOptions(gifOptions, gif);
        gif.setLoopingEnabled(gifOptions.getDoPaletteCorrection());
        gif.setColorResolution(gifOptions.getColorResolution());
        gif.setSorted(gifOptions.isPaletteSorted());
        gif.setPixelAspectRatio(gifOptions.getPixelAspectRatio());
        gif.setBackgroundIndex(gifOptions.getBackgroundColorIndex());
        gif.setGlobalColorTableFlag(gifOptions.hasTrailer());
        gif.setTransparentFlag(gifOptions.getInterlaced());

        return gif;
    }

    public static PsdEncoderOptions convertPsd(PsdOptions psdOptions)
    {
        if (psdOptions == null)
        {
            throw new ArgumentNullException2("psdOptions is null");
        }

        // Depth becomes bits per channel; color mode, version, channels and compression are copied
        // under matching names.
        PsdEncoderOptions psd = new PsdEncoderOptions();
        copyCommonOptions(psdOptions, psd);
        psd.setColorMode(psdOptions.getColorMode());
        psd.setVersion(psdOptions.getVersion());
        psd.setChannels(psdOptions.getChannels());
        psd.setBitsPerChannel(psdOptions.getDepth());
        psd.setCompression(psdOptions.getCompression());

        return psd;
    }

    public static TiffEncoderOptions convertTiff(TiffOptions2 tiffOptions)
    {
        if (tiffOptions == null)
        {
            throw new ArgumentNullException2("tiffOptions is null");
        }

        // Tags go into the constructor. This method does not call copyCommonOptions. It sets
        // format info, track info, processor and viewport itself and leaves the source unset, so
        // the palette is not carried over for TIFF.
        TiffEncoderOptions tiff = new TiffEncoderOptions(tiffOptions.getTags());
        tiff.setFormatInfo(tiffOptions.getXmpData());
        tiff.setTrackInfo(tiffOptions.getTrackInfo());
        tiff.setProcessor(tiffOptions.getProcessor());
        // The adapter is built only when rasterization options exist, because its constructor
        // rejects null.
        if (tiffOptions.getRasterizationOptions() != null)
        {
            tiff.setViewport(new CadRasterOptionsAdapter(tiffOptions.getRasterizationOptions()));
        }

        // Byte order is the one TIFF-specific field set after the shared ones.
        tiff.setByteOrder(tiffOptions.getByteOrder());

        return tiff;
    }

    /**
     * Copies only the shared settings into a new path options object.
     */
    public static PathOptions convertPlainOptions(WmfOptions wmfOptions)
    {
        PathOptions plain = new PathOptions();
        copyCommonOptions(wmfOptions, plain);
        return plain;
    }

    public static TiffColorOptions convertYCbCrOptions(SvgOptions yCbCrOptions)
    {
        TiffColorOptions yCbCr = new TiffColorOptions();
        // The embed-fonts flag is stored as the alpha channel setting, and the photometric
        // interpretation is fixed to YCbCr.
        yCbCr.setAlphaChannel(yCbCrOptions.isEmbedFonts());
        yCbCr.setPhotometric(PhotometricInterpretation.YCbCr);

        // When a color scheme callback is present, it is wrapped in a document callback adapter so
        // the result can reach it through the SVG save handler interface. Without one, the color
        // space is left as the new object set it.
        if (yCbCrOptions.getColorScheme() != null)
        {
            yCbCr.setColorSpace(CallbackAdapters.createDocumentAdapter(yCbCrOptions.getColorScheme()));
        }
        copyCommonOptions(yCbCrOptions, yCbCr);

        return yCbCr;
    }

    public static TextOptions2 convertCompressOptions(EmfOptions compressOptions)
    {
        // Only the compress flag is mapped, onto the second flagged setter.
        TextOptions2 txt = new TextOptions2();
        copyCommonOptions(compressOptions, txt);
        txt.setFlagged2(compressOptions.getCompress());

        return txt;
    }

    /**
     * Copies the options shared by all formats from the export options to the image options.
     *
     * @param exportOptions Export options
     * @param imgOptions    Image options
     */
    private static void copyCommonOptions(ExportOptions exportOptions, ImageOptionsBase imgOptions)
    {
        // The palette goes to the source setter; XMP data, track info and processor are set under
        // matching names.
        imgOptions.setFormatInfo(exportOptions.getXmpData());
        imgOptions.setTrackInfo(exportOptions.getTrackInfo());
        imgOptions.setSource(exportOptions.getPalette());
        imgOptions.setProcessor(exportOptions.getProcessor());
        // Skipped when no rasterization options are set, because the adapter's constructor throws
        // ArgumentNullException2 on null; in that case the viewport is left untouched.
        if (exportOptions.getRasterizationOptions() != null)
        {
            imgOptions.setViewport(new CadRasterOptionsAdapter(exportOptions.getRasterizationOptions()));
        }
    }
}
