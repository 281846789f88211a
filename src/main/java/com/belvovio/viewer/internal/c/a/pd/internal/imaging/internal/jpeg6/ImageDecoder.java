/*
 * Exposes a ProgressiveJpegDecoder as an ImageSource. Row availability and pixel data come from
 * the decoder, and region reads are handed to a TiledRasterWriter together with the separately set
 * decodingState.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.PixelDataWriter;

public class ImageDecoder implements ImageSource
{
    private final ProgressiveJpegDecoder stream;

    public TiffCompressor getDecodingState() {
        return decodingState;
    }

    public void setDecodingState(TiffCompressor value) {
        decodingState = value;
    }

    private TiffCompressor decodingState;

    /**
     * Only the decoder is set here; decodingState stays null until setDecodingState is called, and
     * readRegion passes it on as it is.
     */
    public ImageDecoder(ProgressiveJpegDecoder imageStream) {
        stream = imageStream;
    }

    /**
     * Reports more rows for every restart interval value except 5.
     */
    @Override
    public boolean hasMoreRows() {
        return getStream().getRestartInterval() != 5;
    }

    @Override
    public PixelData getPixelData() {
        return getStream().getHeader();
    }

    public ProgressiveJpegDecoder getStream() {
        return stream;
    }


    /**
     * Wraps the callback in a PaintSource writer and requests BGR24 output, then defers to the
     * three-argument overload.
     */
    @Override
    public void readRegion(Rectangle2 rect, FrameWriteCallback callback) {
        PixelDataWriter dataWriter = new PaintSource(callback);
        PixelData pixelData = new PixelData();
        pixelData.setFormat(ArcSegment2.getBgr24());
        readRegion(rect.getBounds(), pixelData, dataWriter);
    }

    @Override
    public void readRegion(Rectangle2 rect, PixelData pixelData, PixelDataWriter dataWriter) {
        // A new TiledRasterWriter is built on each call, so no writer state carries over between
        // regions.
        TiledRasterWriter imageReader = new TiledRasterWriter(getStream(), dataWriter, pixelData, getDecodingState());
        imageReader.write(rect.getBounds());
    }
}
