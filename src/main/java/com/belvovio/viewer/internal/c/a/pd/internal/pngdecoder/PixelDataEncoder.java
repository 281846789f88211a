/*
 * Decodes the image's compressed pixel data and feeds the rows to an ImageDecoder. The constructor
 * keeps the DataChunk2 chunks in order. decode joins their bytes and inflates them into a buffer
 * sized by computeRawLength. Non-interlaced rows are then unfiltered and unpacked and passed on
 * whole or cropped, while interlaced data goes to Adam7Writer. When the requested layout differs
 * from the image's own, a converter pipeline sits in front of the target. encodeRows picks a
 * decoder for the color type and calls decode with the image's own settings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

import com.belvovio.viewer.internal.c.a.pd.internal.compression.ZlibDecompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorconvert.PixelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.colorconvert.PixelConverterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.l69k.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StyleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.l71n.PngPredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.DataChunk2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.BaseDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.Gray16Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.Gray8Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.PaletteDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.Rgb24Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.Rgba32Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.l73if.ImageCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.l73if.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.l73if.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class PixelDataEncoder implements ImageCodec {
    private final GenericList<DataChunk2> dataChunks;
    private final PngHeader pngHeader;
    private final LoadOptions2 loadOptions;
    /**
     * Set by decompressData when the decompressor result does not report enabled.
     */
    private boolean decompressionIncomplete;

    public PixelDataEncoder(PngHeader pngHeader, Chunk[] chunks, LoadOptions2 loadOptions2) {
        this.pngHeader = pngHeader;
        this.loadOptions = loadOptions2;
        this.dataChunks = new GenericList<>();
        for (Chunk chunk : chunks) {
            // Only DataChunk2 instances are kept, in chunk order, so the compressed stream is
            // rebuilt from them alone.
            if (TypeHelper.isInstanceOf(chunk, DataChunk2.class)) {
                this.dataChunks.addItem(TypeHelper.castTo(chunk, DataChunk2.class));
            }
        }
    }

    @Override
    public boolean hasPendingData() {
        return false;
    }

    public PngHeader getSource() {
        return this.pngHeader;
    }

    @Override
    public RenderSettings createHeader() {
        RenderSettings renderSettings = new RenderSettings();
        renderSettings.setPalette(getSource().getPalette());
        renderSettings.setColorSpace(null);
        renderSettings.setDpiX(0);
        renderSettings.setCodec(null);
        // The DpiY slot receives getRowLength of the width taken from getDataOffset.
        renderSettings.setDpiY(getSource().getRowLength(TypeHelper.toInt(Long.valueOf(this.pngHeader.getDataOffset()), 10)));
        // Color types 0, 2, 3, 4 and 6 map to the grayscale, RGB, indexed, grayscale-alpha and
        // RGBA transforms. Any other value throws ImageFormatException.
        switch (getSource().getColorType()) {
            case 0:
                renderSettings.setTransform(Matrix2.grayscale());
                break;
            case 2:
                renderSettings.setTransform(Matrix2.rgb());
                break;
            case 3:
                renderSettings.setTransform(Matrix2.indexed());
                break;
            case 4:
                renderSettings.setTransform(Matrix2.grayscaleAlpha());
                break;
            case 6:
                renderSettings.setTransform(Matrix2.rgba());
                break;
            default:
                throw new ImageFormatException("Unsupported color mode.", new ArgumentOutOfRangeException2("Unsupported color mode."));
        }
        return renderSettings;
    }

    @Override
    public void encodeRows(Rectangle2 bounds, ImageEncoder encoder) {
        // Uses the same color-type mapping as createHeader; type 3 also gets the palette.
        BaseDecoder decoder;
        switch (getSource().getColorType()) {
            case 0:
                decoder = new Gray8Decoder(encoder, this.pngHeader);
                break;

            case 2:
                decoder = new Rgb24Decoder(encoder, this.pngHeader);
                break;

            case 3:
                decoder = new PaletteDecoder(encoder, getSource().getPalette(), this.pngHeader);
                break;

            case 4:
                decoder = new Gray16Decoder(encoder, this.pngHeader);
                break;

            case 6:
                decoder = new Rgba32Decoder(encoder, this.pngHeader);
                break;

            default:
                throw new ImageFormatException("Unsupported color mode.", new ArgumentOutOfRangeException2("Unsupported color mode."));
        }

        // Passing createHeader() makes decode compare the image's layout with a fresh copy of
        // itself.
        decode(bounds.copy(), createHeader(), decoder);
    }

    @Override
    public void decode(Rectangle2 rectangle2, RenderSettings renderSettings, ImageDecoder content) {
        RenderSettings header = createHeader();
        ImageDecoder decoder;
        // Layouts match when format, bits per sample and channel count all agree; in that case
        // rows go straight to content with no conversion.
        if (header.getTransform().getFormat() == renderSettings.getTransform().getFormat() && header.getTransform().getBitsPerSample() == renderSettings.getTransform().getBitsPerSample() && header.getTransform().getChannels() == renderSettings.getTransform().getChannels()) {
            decoder = content;
        } else {
            // Target row bytes are width times target bits per sample divided by 8, e.g. 100
            // pixels at 24 bits give 300.
            PixelConverter createPipeline = PixelConverterFactory.create(TypeHelper.toInt(getSource().getDataOffset(), 10), TypeHelper.toInt(getSource().getDataLength(), 10), this.pngHeader.getRowLength(TypeHelper.toInt(Long.valueOf(this.pngHeader.getDataOffset()), 10)), getSource().getPalette(), header.getTransform(), rectangle2.copy(), renderSettings.getCodec(), renderSettings.getTransform(), (rectangle2.getWidth() * renderSettings.getTransform().getBitsPerSample()) / 8, renderSettings.getQuality(), renderSettings.getPalette(), renderSettings.getColorSpace(), renderSettings.getDpiX());
            decoder = new ScanBlockDecoder(createPipeline, content);
        }
        // The data is inflated again on every decode call.
        MemoryStream2 memoryStream2 = new MemoryStream2(decompressData());
        switch (getSource().getInterlaceMethod()) {
            case 0:
                // Removes the per-row filters using row length, pixel depth and channel count. The
                // unpacker then widens 1, 2, 4 or 16-bit samples. 8-bit data gets a null unpacker
                // and is kept as is.
                byte[] entireScanline = new PngPredictor(this.pngHeader.getRowLength(TypeHelper.toInt(Long.valueOf(getSource().getDataOffset()), 10)), TypeHelper.toInt(getSource().getPixelDepth(), 6), this.pngHeader.getChannelCount()).unfilter(memoryStream2.toArray());
                ScanlineUnpacker unpacker = PixelUnpackerFactory.createUnpacker(TypeHelper.toInt(this.pngHeader.getPixelDepth(), 6), TypeHelper.toInt(this.pngHeader.getDataOffset(), 10), TypeHelper.toInt(this.pngHeader.getDataLength(), 10), this.pngHeader.getColorType() == 3);
                if (unpacker != null) {
                    entireScanline = unpacker.unpack(entireScanline);
                }
                // A request for the full image at the origin hands the whole buffer, together with
                // loadOptions, to decodeUnsupported.
                if (rectangle2.getHeight() == TypeHelper.toIntExact(Long.valueOf(this.pngHeader.getDataLength()), 10) && rectangle2.getWidth() == TypeHelper.toIntExact(Long.valueOf(this.pngHeader.getDataOffset()), 10) && rectangle2.getX() == 0 && rectangle2.getY() == 0) {
                    decoder.decodeUnsupported(rectangle2.copy(), entireScanline, new Point2(rectangle2.getX(), rectangle2.getY()), new Point2(rectangle2.getRight(), rectangle2.getBottom()), this.loadOptions);
                } else {
                    // Copy the requested region out of the full image, row by row
                    byte[] result = ArrayAllocator.allocate((long) ((rectangle2.getHeight() * rectangle2.getWidth()) * this.pngHeader.getChannelCount()));
                    // The start byte is channels*x plus y full image rows. For width 10, 3
                    // channels, x 2 and y 1, that is 6+30=36. Each 4-wide row then copies 12 bytes
                    // and moves the source on by 30.
                    int sourceIndex = TypeHelper.toInt(this.pngHeader.getChannelCount() * rectangle2.getX() + rectangle2.getY() * TypeHelper.scaleToInt(this.pngHeader.getDataOffset(), 10) * this.pngHeader.getChannelCount(), 11);
                    int destIndex = 0;
                    for (int i = 0; i < rectangle2.getHeight(); i++) {
                        System.arraycopy(entireScanline, sourceIndex, result, destIndex, this.pngHeader.getChannelCount() * rectangle2.getWidth());
                        sourceIndex += TypeHelper.toInt(this.pngHeader.getDataOffset(), 10) * this.pngHeader.getChannelCount();
                        destIndex += this.pngHeader.getChannelCount() * rectangle2.getWidth();
                    }
                    decoder.decodeBlocks(rectangle2.copy(), result, new Point2(rectangle2.getX(), rectangle2.getY()), new Point2(rectangle2.getRight(), rectangle2.getBottom()));
                }
                break;
            case 1:
                // Interlaced data is handed over as inflated bytes, without the predictor or
                // unpacker steps.
                new Adam7Writer(decoder, getSource()).write(rectangle2.copy(), memoryStream2.toArray(), rectangle2.getLocation().copy(), new Point2(rectangle2.getRight(), rectangle2.getBottom()));
                break;
            default:
                // Interlace methods other than 0 and 1 throw ImagingException.
                throw new ImagingException(StringHelper.format("This interlace {0} method is not supported yet.", new Object[]{TypeHelper.boxValue(Byte.valueOf(this.pngHeader.getInterlaceMethod()))}), new NotSupportedException3());
        }
    }

    /**
     * Returns the size of the inflated, still filtered data, which fixes the inflate buffer size.
     */
    private int computeRawLength() {
        int rawLength;
        if (TypeHelper.toInt(Byte.valueOf(getSource().getInterlaceMethod()), 6) == 0) {
            // Each row carries one extra filter-type byte: if getRowLength gives 30 for the width,
            // 5 rows need 5*31=155 bytes.
            rawLength = TypeHelper.toInt(TypeHelper.toIntExact(TypeHelper.scaleToInt(getSource().getDataLength(), 10) * (this.pngHeader.getRowLength(TypeHelper.toInt(Long.valueOf(this.pngHeader.getDataOffset()), 10)) + 1), 11), 11);
        } else if (TypeHelper.toInt(Byte.valueOf(getSource().getInterlaceMethod()), 6) == 1) {
            rawLength = 0;
            // Sum the filtered sizes of all seven Adam7 passes
            for (int i = 0; i < 7; i++) {
                // Each of the seven passes adds its row count from Adam7Writer.step times its row
                // length plus one filter byte. The pass width comes from Adam7Writer.startOffset.
                int passWidth = Adam7Writer.startOffset(TypeHelper.toInt(Long.valueOf(getSource().getDataOffset()), 10), i);
                rawLength += Adam7Writer.step(TypeHelper.toInt(Long.valueOf(getSource().getDataLength()), 10), i) * (this.pngHeader.getRowLength(passWidth) + 1);
            }
        } else {
            throw new ImagingException("Interlace not supported.", new ImageFormatException(StringHelper.format("Interlace {0} method is not supported.", new Object[]{TypeHelper.boxValue(Byte.valueOf(getSource().getInterlaceMethod()))})));
        }

        return rawLength;
    }

    private byte[] decompressData() {
        byte[] buffer;

        Stream deflateStream = new MemoryStream2();
        // Each chunk is read by seeking to getStartPosition and reading getOffset bytes; only the
        // bytes the read returned are written.
        for (int chunkIndex = 0; chunkIndex < this.dataChunks.size(); chunkIndex++) {
            DataChunk2 item = this.dataChunks.get_Item(chunkIndex);
            Stream source = item.getSource();
            source.seek(item.getStartPosition(), 0);
            byte[] chunk = new byte[item.getOffset()];
            deflateStream.write(chunk, 0, source.read(chunk, 0, item.getOffset()));
        }
        deflateStream.seek(0L, 0);
        Stream imageData = new MemoryStream2();
        ByteSource byteSource = new ByteSource(((MemoryStream2) deflateStream).toArray());
        ZlibDecompressor decompressor = new ZlibDecompressor(byteSource, true);
        // The size comes from the header dimensions, not from the compressed input.
        byte[] rawData = new byte[computeRawLength()];
        StyleOptions readResult = decompressor.decompress(rawData, 0, rawData.length).getResult();
        // If the result reports enabled, only its level bytes are kept. Otherwise the whole buffer
        // is kept and the incomplete flag is set.
        this.decompressionIncomplete = !readResult.enabled;
        imageData.write(rawData, 0, readResult.enabled ? readResult.level : rawData.length);
        buffer = ((MemoryStream2) imageData).toArray();

        return buffer;
    }
}
