/*
 * Decodes compressed raster data held in a stream, choosing a strip decoder once, at construction,
 * from the compression code in the TIFF options. Each decode call rewinds the stream, wraps it in
 * a DataStream with the options' byte order, and hands it, the requested bounds and the pixel
 * loader to that decoder's readStrip. Only decoding is supported: encode and getDimension throw
 * NotSupportedException4, and canSeek reports false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff4.CcittFaxDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff4.DeflateStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff4.JpegStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff4.LzwStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff4.PackBitsStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff4.StreamStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff4.StripDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff4.StripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff5.TiffCompression;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class ImageDataSource implements ImageSource {
    private final TiffOptions2 dataOptions;
    private final Stream dataStream;
    private final int width;
    private final int height;
    private final LoadOptions2 colorInfo;
    /**
     * Built once by createCodec and reused by every decode call.
     */
    private final TiffStripImage codec;

    /**
     * A null options object or a null stream is rejected; colorInfo is not checked here and is
     * passed on unchanged to the decoders that take it.
     */
    public ImageDataSource(TiffOptions2 dataOptions, int width, int height, Stream dataStream, LoadOptions2 colorInfo) {
        if (dataOptions == null) {
            throw new ArgumentNullException2("dataOptions");
        }

        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        this.dataOptions = dataOptions;
        this.dataStream = dataStream;
        this.width = width;
        this.height = height;
        this.colorInfo = colorInfo;
        // Runs last because createCodec reads dataOptions, width, height and colorInfo; calling it
        // earlier would see their default zero and null values.
        this.codec = createCodec();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public RenderSettings getDimension() {
        throw new NotSupportedException4();
    }

    public TiffStripImage getCodec() {
        return codec;
    }

    @Override
    public void decode(Rectangle2 bounds, PixelLoader loader) {
        // Seeks back to position 0 so each call starts reading at the beginning of the data,
        // wherever an earlier decode left the position.
        dataStream.seek(0L, 0);
        // A fresh DataStream is built on each call, using the byte order given by the options.
        DataStream ds = DataStreamFactory.create(dataStream, dataOptions.getByteOrder());
        getCodec().readStrip(ds, bounds.copy(), loader);
    }

    @Override
    public void encode(Rectangle2 resolution, RenderSettings bounds, ImageDecoder decoder) {
        throw new NotSupportedException4();
    }

    private TiffStripImage createCodec() {
        TiffStripImage stripImage;

        // The cases follow the TIFF compression codes: 1 no compression, 2 to 4 the CCITT fax
        // variants, 5 LZW, 6 and 7 JPEG, 8 and 32946 Deflate, and 32773 PackBits. Any other code
        // throws, so construction fails for an unsupported compression.
        switch (dataOptions.getCompression()) {
            case 1:
                stripImage = new StripImage(dataOptions, width, height, colorInfo);
                break;
            case 2:
            case 3:
            case 4:
                stripImage = new CcittFaxDecoder(dataOptions, width, height, colorInfo);
                break;
            case 5: {
                // The LZW, Deflate and PackBits decoders get the predictor, the samples per pixel
                // and only the first bitsPerSample entry, even when the samples have different
                // sizes.
                LzwStripImage lzw = new LzwStripImage(dataOptions, width, height, colorInfo);
                lzw.setPredictor(dataOptions.getPredictor());
                ((StripDecoder) lzw).setSamplesPerPixel(TypeHelper.castToInt32(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                lzw.setBitsPerSample(TypeHelper.castToInt32(Integer.valueOf(dataOptions.getBitsPerSample()[0]), 8));
                // Bytes per row assume one byte per sample: a width of 100 with 3 samples per
                // pixel gives 300.
                lzw.setBytesPerRow(width * TypeHelper.castToInt32(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                // Only the LZW decoder gets an explicit sample depth of 8; the Deflate and
                // PackBits branches leave it unset.
                lzw.setSampleDepth(8);
                stripImage = lzw;
                break;
            }
            case 6:
                stripImage = new JpegStripImage(dataOptions, width, height);
                break;
            case 7:
                stripImage = new StreamStripImage(dataOptions, width, height);
                break;
            case 8:
            case 32946: {
                // Passed to the DeflateStripImage constructor as a fixed true for both Deflate
                // codes.
                boolean invertSign = true;
                DeflateStripImage deflate = new DeflateStripImage(dataOptions, width, height, colorInfo, invertSign);
                deflate.setPredictor(dataOptions.getPredictor());
                ((StripDecoder) deflate).setSamplesPerPixel(TypeHelper.castToInt32(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                deflate.setBitsPerSample(TypeHelper.castToInt32(Integer.valueOf(dataOptions.getBitsPerSample()[0]), 8));
                deflate.setBytesPerRow(width * TypeHelper.castToInt32(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                stripImage = deflate;
                break;
            }
            case 32773: {
                PackBitsStripImage packBits = new PackBitsStripImage(dataOptions, width, height, colorInfo);
                packBits.setPredictor(dataOptions.getPredictor());
                ((StripDecoder) packBits).setSamplesPerPixel(TypeHelper.castToInt32(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                packBits.setBitsPerSample(TypeHelper.castToInt32(Integer.valueOf(dataOptions.getBitsPerSample()[0]), 8));
                packBits.setBytesPerRow(width * TypeHelper.castToInt32(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                stripImage = packBits;
                break;
            }
            default:
                // The message names the code through EnumBase.getName on TiffCompression.
                throw new ArgumentOutOfRangeException2(StringHelper.concat(new String[]{"codec not supported - Codec #", EnumBase.getName(TiffCompression.class, dataOptions.getCompression())}));
        }

        return stripImage;
    }

    public TiffOptions2 getDataOptions() {
        return dataOptions;
    }
}
