package com.belvovio.viewer.internal.c.a.ps.internal.ccitt;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ByteStream;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.core.engine.ps.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.core.engine.ps.internal.io.TiffOutputStream;
import com.belvovio.viewer.internal.core.engine.ps.internal.callbacks.PixelLoader;
import com.belvovio.viewer.internal.core.engine.ps.internal.callbacks.StripCallback;
import com.belvovio.viewer.internal.core.engine.ps.internal.fractions.TiffStripBase;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffTagEntry;
import com.belvovio.viewer.internal.core.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.tiff4.JpegDecoder;

/**
 * Reads IFD image strip
 */
public class IfdStripReader extends TiffStripBase
{

    /**
     * Left null until loadEntries runs.
     */
    private TiffTagEntry[] entries;
    /**
     * Stays 0 when no entry has tag 513, in which case JPEG decoding starts at stream position 0.
     */
    private long stripOffset;

    /**
     * Initializes a new instance of the {@link IfdStripReader} class.
     * @param options The tiff options.
     * @param imageWidth Width of the image.
     * @param imageHeight Height of the image.
     */
    public IfdStripReader(TiffOptions2 options, int imageWidth, int imageHeight)
    {
        super(options, imageWidth, imageHeight);
    }

    public TiffTagEntry[] getEntries()
    {
        return this.entries;
    }

    /**
     * Loads entries and parameters.
     * @param entries The entries.
     */
    public void loadEntries(TiffTagEntry[] entries)
    {
        this.entries = entries;
        // Each later entry with tag 513 overwrites the earlier one, so the last one wins.
        for (int i = 0; i < this.entries.length; i++)
        {
            switch (this.entries[i].getTagId())
            {
                // JPEGInterchangeFormat
                case 513:
                    // Only the first element of the value is used, and the value must convert to
                    // long[].
                    stripOffset = TypeHelper.castTo(entries[i].getValue(), long[].class)[0];
                    break;
            }
        }
    }

    /**
     * Decodes the DCT stream from the tiff strip
     * @param generator The generator.
     * @param region The processing region.
     * @param callback The callback.
     */
    @Override
    public void loadRegion(TiffOutputStream generator, Rectangle2 region, PixelLoader callback)
    {
        // The offset is captured here, so loadEntries must run before loadRegion.
        StripLoader loader = new StripLoader(generator, callback, stripOffset);
        ImageIterator.iterate(region.copy(), loader);
    }

    /**
     * JPEG image reader
     */
    static class StripLoader implements StripCallback
    {

        private final TiffOutputStream stream;
        private final long stripOffset;
        private final PixelLoader callback;

        /**
         * Initializes a new instance of the {@link StripLoader} class.
         * @param stream The source stream.
         * @param callback The pixel callback.
         * @param stripOffset The offset of the JPEG data.
         */
        public StripLoader(TiffOutputStream stream, PixelLoader callback, long stripOffset)
        {
            this.stream = stream;
            this.callback = callback;
            this.stripOffset = stripOffset;
        }

        /**
         * Loads the specified rect.
         * @param rect The rect.
         */
        @Override
        public void process(Rectangle2 rect)
        {
            // The whole JPEG is decoded again for every rect the iterator hands over, so the cost
            // grows with the number of rects.
            JpegDecoder decoder = new JpegDecoder();
            // The caller's stream position is saved here and restored after decoding, so other
            // readers of the stream keep their place.
            long position = this.stream.getPosition();
            // The mask reads the stored offset as unsigned 32-bit; a stored -1 becomes 4294967295.
            this.stream.seek(this.stripOffset & 0xffff_ffffL, 0);
            JpegImage2 image = (JpegImage2) decoder.decode(new ByteStream(stream.getStream()), null);
            this.stream.setPosition(position);
            // Pixels are cut from the fully decoded image using the rect's own coordinates.
            int[] pixels = image.getPixels(rect.copy());
            // Color2 carries the top-left and the right/bottom corners of the rect.
            callback.loadPixels(rect.copy(), pixels, new Color2(rect.getX(), rect.getY()), new Color2(rect.getRight(), rect.getBottom()));
        }
    }
}
