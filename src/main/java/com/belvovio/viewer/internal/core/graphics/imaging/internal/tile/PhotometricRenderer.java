package com.belvovio.viewer.internal.core.graphics.imaging.internal.tile;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.tiff.codec.RunLengthRowDecoder;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.regions.RegionReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.regions.RgbRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.render.RasterPageRenderer;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;

/**
 * Renders a region through a renderer that asks this reader for the rows it needs.
 */
public class PhotometricRenderer extends TileRenderer implements RegionReader {
    private final RasterPageRenderer source;

    /**
     * Initializes a new instance of the <see cref="PhotometricRenderer"/> class.
     *
     * @param owner     The owning page.
     * @param input     The stream reader.
     * @param processor The pixel consumer.
     * @param area      The area to process.
     */
    public PhotometricRenderer(RasterPageRenderer owner, DataReader input, PixelProcessor processor, Rectangle2 area) {
        super(owner, input, processor, area.copy());
        this.source = owner;
    }

    @Override
    public void processArea(Rectangle2 area) {
        // This renderer passes itself as the RegionReader, so rows are decoded through readRegion
        // and not through the base processArea.
        new RgbRenderer(this.source.getWidth(), this.source.getTileWidth(), this.source.getTileHeight(), this.processor).render(area, this);
    }

    @Override
    public final int[] readRegion(int offset, int passCount, int bitsPerSample, Rectangle2 area) {
        // Every call installs a new row decoder for the area, with the tile width and start row 0.
        // Here the flag is true only for photometric 0, while the base constructor passes true for
        // any value except 1.
        this.decoder.setTarget(new RunLengthRowDecoder(area, this.source.getTileWidth(), 0, this.source.getTiffOptions().getPhotometric() == 0));
        // offset is passed to skipBits, which selects a strip by that index.
        this.decoder.skipBits(offset);
        return this.decoder.decodeInts(area);
    }
}
