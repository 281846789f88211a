/*
 * Decodes a PNG image, held as a header plus image-data chunks, into pixel sinks. The constructor
 * keeps only the ImageDataChunk entries, in their given order. decompressData joins their bytes
 * and inflates them into a buffer sized by computeDecodedSize. readImage picks a pixel decoder for
 * the color type and calls drawTile, which wraps the sink in a converting PaletteDecoder when the
 * formats differ. drawTile then reverses filters and unpacks rows for non-interlaced images, or
 * defers to Adam7InterlaceDecoder. The header's getOffset() and getSeed() act as image width and
 * height throughout.
 */
package com.belvovio.viewer.internal.png.interlace2;

import com.belvovio.viewer.internal.vendor.engine.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.vendor.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.vendor.engine.imaging.internal.decoding.ImageDataSink;
import com.belvovio.viewer.internal.vendor.engine.imaging.internal.decoding.ImageDecoder;
import com.belvovio.viewer.internal.vendor.engine.imaging.internal.decoding.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.deflate2.ZlibInflater;
import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.c.a.i.internal.png4.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.ImageDataChunk;
import com.belvovio.viewer.internal.c.a.i.internal.pngfilter.FilterReverser;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.ArgbDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.GrayAlphaDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.GrayDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.IndexedDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.RgbDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.MemoryHelper;
import com.belvovio.viewer.internal.bytes.Options;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.color2.PixelConverterFactory;
import com.belvovio.viewer.internal.c.a.i.internal.color2.PixelConverter;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.vendor.engine.imaging.internal.valueexceptions.ImagingValueException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PngImage2 implements ImageDecoder {

    final private ObjectList<ImageDataChunk> chunks;
    final private PngInfo header;
    final private ProgressInfo options;
    /**
     * Set by decompressData when the inflater's result flag is false.
     */
    private boolean truncated;

    public PngImage2(PngInfo header, Chunk[] chunks, ProgressInfo options) {
        this.header = header;
        this.options = options;
        this.chunks = new ObjectList<ImageDataChunk>();
        // Chunks of other types are dropped; the kept chunks retain their array order, which is
        // the order their bytes are joined in.
        for (Chunk chnk : chunks)
            if (TypeHelper.isInstanceOf(chnk, ImageDataChunk.class))
                this.chunks.addItem(TypeHelper.cast(chnk, ImageDataChunk.class));
    }


    @Override
    public boolean supportsPartialDecode() {
        return false;
    }

    public PngInfo getHeader() {
        return header;
    }

    @Override
    public ImageSettings getPixelFormat() {
        ImageSettings settings = new ImageSettings();
        settings.setPalette(getHeader().getPalette());
        settings.setCompression(null);
        settings.setTileWidth(0);
        settings.setColorModel(null);
        settings.setTileHeight(getHeader().getRowBytes((int) header.getOffset()));
        // PNG color types 0, 2, 3, 4 and 6 map to grayscale, RGB, 8-bit indexed, grayscale-alpha
        // and RGBA formats; any other value throws.
        switch (getHeader().getColorType()) {
            case 0:
                settings.setScale(PixelFormat2.createGrayscale());
                break;
            case 2:
                settings.setScale(PixelFormat2.createRgb24BppAlt());
                break;
            case 3:
                settings.setScale(PixelFormat2.createRgbIndexed8Bpp());
                break;
            case 4:
                settings.setScale(PixelFormat2.createGrayscaleAlpha16Bpp());
                break;
            case 6:
                settings.setScale(PixelFormat2.createRgba32Bpp());
                break;
            default:
                throw new ImagingValueException("Unsupported color mode.", new ArgumentOutOfRangeException("Unsupported color mode."));
        }
        return settings;
    }

    @Override
    public void readImage(Rectangle2 clipBounds, ImageDataSink output) {
        PixelDecoder decoder;
        switch (getHeader().getColorType()) {
            case 0:
                decoder = new GrayDecoder(output, header);
                break;
            case 2:
                decoder = new RgbDecoder(output, header);
                break;
            case 3:
                decoder = new IndexedDecoder(output, getHeader().getPalette(), header);
                break;
            case 4:
                decoder = new GrayAlphaDecoder(output, header);
                break;
            case 6:
                decoder = new ArgbDecoder(output, header);
                break;
            default:
                throw new ImagingValueException("Unsupported color mode.", new ArgumentOutOfRangeException("Unsupported color mode."));
        }

        // Passing the native format makes drawTile's format check match, so the decoder receives
        // pixels directly with no converter in between.
        drawTile(clipBounds.copy(), getPixelFormat(), decoder);
    }

    @Override
    public void drawTile(Rectangle2 tileBounds, ImageSettings currentFormat, PixelSink dataSink) {
        ImageSettings width = getPixelFormat();
        PixelSink pixelFormat;
        // Pixels are converted only when the requested format differs from the native one.
        if (width.getScale().getColorType() == currentFormat.getScale().getColorType() && width.getScale().getBitsPerPixel() == currentFormat.getScale().getBitsPerPixel() && (width.getScale().getChannelCount() == currentFormat.getScale().getChannelCount()))
            pixelFormat = dataSink;
        else {
            // The stride argument covers the bytes the tile spans in the target format: left 3 and
            // right 10 at 4 bits per pixel give (40+7)/8 - 12/8 = 5 - 1 = 4.
            PixelConverter pixels = PixelConverterFactory.createConverter(TypeHelper.castToInt32(Long.valueOf(getHeader().getOffset()), 10), TypeHelper.castToInt32(Long.valueOf(getHeader().getSeed()), 10), header.getRowBytes(TypeHelper.castToInt32(Long.valueOf(header.getOffset()), 10)), getHeader().getPalette(), width.getScale(), tileBounds.copy(), currentFormat.getColorModel(), currentFormat.getScale(), (tileBounds.getRight() * currentFormat.getScale().getBitsPerPixel() + 7) / 8 - tileBounds.getLeft() * currentFormat.getScale().getBitsPerPixel() / 8, currentFormat.getBitsPerPixel(), currentFormat.getPalette(), currentFormat.getCompression(), currentFormat.getTileWidth());
            pixelFormat = new PaletteDecoder(pixels, dataSink);
        }


        // The whole image is inflated even when only a tile is requested.
        MemoryStream2 raw = new MemoryStream2(decompressData());
        switch (getHeader().getTransparency()) {
            case 0:
                // Reverses the row filters over the whole non-interlaced stream in one pass.
                byte[] scanlines = new FilterReverser(header.getRowBytes(TypeHelper.castToInt32(Long.valueOf(getHeader().getOffset()), 10)), TypeHelper.castToInt32(Byte.valueOf(getHeader().getBitDepth()), 6), header.getChannelCount()).applyFilter(raw.toArray());

                ScanlineUnpacker unpacker = FilterFactory.createFilter(TypeHelper.castToInt32(Byte.valueOf(header.getBitDepth()), 6), TypeHelper.castToInt32(Long.valueOf(header.getOffset()), 10), TypeHelper.castToInt32(Long.valueOf(header.getSeed()), 10), header.getColorType() == 3);

                // The factory returns null at 8 bits, where samples are already one byte each.
                if (unpacker != null)
                    scanlines = unpacker.unpack(scanlines);

                // Only a tile that starts at the origin and matches the full width and height goes
                // straight on, through the progress-reporting variant with the stored options.
                if (tileBounds.getHeight() == TypeHelper.castToUInt32(Long.valueOf(header.getSeed()), 10) && tileBounds.getWidth() == TypeHelper.castToUInt32(Long.valueOf(header.getOffset()), 10) && tileBounds.getX() == 0 && tileBounds.getY() == 0)
                    pixelFormat.decodeWithProgress(tileBounds.copy(), scanlines, new Point2(tileBounds.getX(), tileBounds.getY()), new Point2(tileBounds.getRight(), tileBounds.getBottom()), options);
                else {
                    // Copy the requested region row by row out of the full image.
                    byte[] temp = MemoryHelper.allocateBytes(tileBounds.getHeight() * tileBounds.getWidth() * header.getChannelCount());
                    // The start of the tile in the full buffer, counted in samples: x 2 and y 3 on
                    // a 10-pixel-wide 3-channel image give 2*3 + 3*10*3 = 96.
                    int offset = TypeHelper.castToInt32(Long.valueOf(tileBounds.getX() * header.getChannelCount() + tileBounds.getY() * (header.getOffset() & 4294967295L) * header.getChannelCount()), 11);; int offset1 = 0;
                    for (int y = 0; y < tileBounds.getHeight(); ++y) {
                        System.arraycopy(scanlines, offset, temp, offset1, header.getChannelCount() * tileBounds.getWidth());
                        // The source advances by a full image row while the destination advances
                        // by one tile row.
                        offset += TypeHelper.castToInt32(Long.valueOf(header.getOffset()), 10) * header.getChannelCount();
                        offset1 += header.getChannelCount() * tileBounds.getWidth();
                    }
                    pixelFormat.decode(tileBounds.copy(), temp, new Point2(tileBounds.getX(), tileBounds.getY()), new Point2(tileBounds.getRight(), tileBounds.getBottom()));
                }
                break;
            case 1:
                // The interlaced path gets the raw inflated stream with its filter bytes and does
                // the filtering per pass itself.
                new Adam7InterlaceDecoder(pixelFormat, getHeader()).decode(tileBounds.copy(), raw.toArray(), tileBounds.getPosition(), new Point2(tileBounds.getRight(), tileBounds.getBottom()));
                break;
            default:
                throw new ImagingException(StringHelper.format("This interlace {0} method is not supported yet.", new Object[]{Byte.valueOf(header.getTransparency())}), new NotSupportedException());
        }
    }

    private int computeDecodedSize() {
        long imageWidth = getHeader().getOffset() & 4294967295L;
        long imageHeight = getHeader().getSeed() & 4294967295L;
        // Dimensions are read as unsigned 32-bit values and must also fit an int, since they are
        // cast to int for the pass and row-byte helpers.
        if (imageWidth > Integer.MAX_VALUE || imageHeight > Integer.MAX_VALUE)
            throw new ImagingException("Image size is too large.", new ImagingValueException("Image size is too large."));
        if (getHeader().getTransparency() == 0)
            return toBufferSize(imageHeight * ((long) header.getRowBytes((int) imageWidth) + 1));
        else if (getHeader().getTransparency() == 1) {
            long size = 0;
            // Sums, for every pass, its rows times its row bytes plus the filter byte, checking
            // each pass and the total for overflow; pass 0 of a 10x10 image has 2 columns and 2
            // rows, so it adds 2*(getRowBytes(2)+1).
            for (int i = 0; i < 7; ++i) {
                int width = Adam7InterlaceDecoder.getXPassCount((int) imageWidth, i);
                size += toBufferSize((long) Adam7InterlaceDecoder.getYPassCount((int) imageHeight, i) * ((long) header.getRowBytes(width) + 1));
            }
            return toBufferSize(size);
        }
        else {
            throw new ImagingException("Interlace not supported.", new ImagingValueException(StringHelper.format("Interlace {0} method is not supported.", new Object[]{Byte.valueOf(getHeader().getTransparency())})));
        }
    }

    private static int toBufferSize(long size) {
        // Rejects sizes that are negative or above Integer.MAX_VALUE, so the result can serve as a
        // Java array length.
        if (size < 0 || size > Integer.MAX_VALUE)
            throw new ImagingException("Image size is too large.", new ImagingValueException("Image size is too large."));
        return (int) size;
    }

    private byte[] decompressData() {
        MemoryStream2 temp = new MemoryStream2();

        for (int i = 0; i < chunks.size(); ++i) {
            ImageDataChunk span = chunks.get_Item(i);
            Stream2 stream = span.getSource();
            // Each chunk's source is positioned at the chunk's offset and getSequence() bytes are
            // requested; only the bytes actually read are appended, so a short read shortens the
            // joined stream.
            stream.seek(span.getOffset(), 0);
            byte[] buffer = new byte[span.getSequence()];
            int count = stream.read(buffer, 0, span.getSequence());
            temp.write(buffer, 0, count);
        }

        temp.seek(0L, 0);
        MemoryStream2 outStream = new MemoryStream2();
        ZlibInflater inflater = new ZlibInflater(new ByteArraySource(temp.toArray()), true);
        // The target buffer holds exactly the filtered-stream size expected from the header, and
        // the inflater is given that length as its limit.
        int size = computeDecodedSize();
        byte[] buf = new byte[size];
        Options result = inflater.inflate(buf, 0, buf.length);
        truncated = !result.flag;
        // With the flag set, only result.level bytes are kept; otherwise the whole buffer is
        // returned, with any unfilled tail left as zeros.
        outStream.write(buf, 0, result.flag ? result.level : size);
        return outStream.toArray();
    }
}
