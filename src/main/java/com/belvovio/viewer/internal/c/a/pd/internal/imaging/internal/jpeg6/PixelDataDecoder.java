/*
 * Base for pixel decoders that sit in front of another PixelDataWriter. create picks a concrete
 * decoder from the photometric value of the TIFF options, and the write overloads forward
 * rectangles to the wrapped writer held in stream. Byte data goes through unchanged, while palette
 * data is first turned into bytes by the subclass's expandPalette. Both stream and header are
 * protected and not set here, so subclasses must assign them before writes arrive.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.HuffmanDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.DeflateDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.LzwDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.PackBitsDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.UncompressedDecoder;

public abstract class PixelDataDecoder implements FrameWriteCallback, PixelDataWriter {
    protected PixelDataWriter stream;
    protected ArcSegment2 header;

    protected abstract void expandPalette(int[] palette, byte[] newPixels);

    /**
     * Values 0 through 4 each map to one decoder class; any other value throws
     * ArgumentOutOfRangeException.
     */
    public static PixelDataDecoder create(PixelDataWriter dataWriter, TiffOptions2 metadata) {
        switch (metadata.getPhotometric()) {
            case 0:
                return new UncompressedDecoder(dataWriter);
            case 1:
                return new LzwDecoder(dataWriter);
            case 2:
                return new HuffmanDecoder(dataWriter);
            // Case 3 also needs source and destination ICC streams: each is created when missing,
            // otherwise its base stream is rewound to offset 0, and both base streams are then
            // passed to the DeflateDecoder.
            case 3:
                if (metadata.getSourceStream() == null)
                    metadata.setSourceStream(IccProfiles.createSourceStream());
                else metadata.getSourceStream().getBaseStream().seek(0L, 0);
                if (metadata.getDestinationStream() == null)
                    metadata.setDestinationStream(IccProfiles.createDestinationStream());
                else metadata.getDestinationStream().getBaseStream().seek(0L, 0);

                return new DeflateDecoder(dataWriter, metadata.getSourceStream().getBaseStream(), metadata.getDestinationStream().getBaseStream());
            case 4:
                return new PackBitsDecoder(dataWriter);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void write(Rectangle2 rect, int[] palette, Point2 startIndex, Point2 destinationIndex) {
        // The buffer holds one byte per channel per pixel, e.g. a 4 by 2 rectangle with 3 channels
        // gives 4 * 2 * 3 = 24 bytes, which expandPalette fills from the palette.
        final byte[] newPixels = new byte[rect.getWidth() * rect.getHeight() * header.getChannelCount()];
        expandPalette(palette, newPixels);
        stream.write(rect.getBounds(), newPixels, startIndex.duplicate(), destinationIndex.duplicate());
    }

    @Override
    public void write(Rectangle2 rect, byte[] newPixels, Point2 startIndex, Point2 destinationIndex) {
        stream.write(rect.getBounds(), newPixels, startIndex.duplicate(), destinationIndex.duplicate());
    }

    @Override
    public void writeExtended(Rectangle2 rect, byte[] newPixels, Point2 startIndex, Point2 startDestinationIndex, LoadOptions2 loadOptions) {
        throw new NotImplementedException();
    }

}
