/*
 * Base class for the region converters, holding the decoder, region filter, settings, profile
 * source and target bitmap they share. A subclass decodes into per-component byte buffers, sets
 * currentRegion and targetRegion, and calls renderTiles. renderTiles picks a PixelWriter from the
 * decoder's colour-space type, writes the buffers into the bitmap, and then passes the target
 * rectangle and its corners to the filter. Whether a colour conversion is needed is decided once,
 * in the constructor, by comparing the decoder's colour-space type with that of the supplied
 * settings.
 */
package com.belvovio.viewer.internal.imaging.engine.core.impl.converters;

import com.belvovio.viewer.internal.imaging.engine.core.errors.NotImplementedException2;
import com.belvovio.viewer.internal.imaging.engine.core.impl.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.components.imaging.engine.core.writers.BgrWriter;
import com.belvovio.viewer.internal.components.imaging.engine.core.writers.GrayWriter;
import com.belvovio.viewer.internal.components.imaging.engine.core.writers.InvertedCmykWriter;
import com.belvovio.viewer.internal.components.imaging.engine.core.writers.LookupWriter;
import com.belvovio.viewer.internal.components.imaging.engine.core.writers.PixelWriter;
import com.belvovio.viewer.internal.components.imaging.engine.core.writers.PlanarRgbWriter;
import com.belvovio.viewer.internal.components.imaging.engine.core.writers.ProfiledCmykTransform;
import com.belvovio.viewer.internal.components.imaging.engine.core.writers.ProfiledRgbTransform;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorProfileProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.block.DecoderBase;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.awt.image.BufferedImage;

public class TiledImageConverter<T extends DecoderBase> {

    /**
     * Supplies the colour-space streams for profiled transforms, with built-in profiles used when
     * they are absent.
     */
    private final JpegEncoder2 tileSource;
    private final BufferedImage image;

    /**
     * Subclasses must set both rectangles before calling renderTiles: the writer is sized from
     * targetRegion.
     */
    protected IntRectangle currentRegion = new IntRectangle();
    protected IntRectangle targetRegion = new IntRectangle();
    protected final boolean needsFormatConversion;
    protected final T owner;
    protected final ByteRegionFilter regionFilter;
    protected final ColorProfileProvider bufferFactory;
    protected final RenderParameters sourceSettings;

    TiledImageConverter(T converterOwner, ByteRegionFilter filter,
            RenderParameters settings,
            ColorProfileProvider factory,
            LoadOptions2 options, JpegEncoder2 encoder,
            BufferedImage bitmap) {
        owner = converterOwner;
        regionFilter = filter;
        bufferFactory = factory;
        // When no settings are given, the decoder's own parameters are used, and
        // needsFormatConversion stays false.
        sourceSettings = settings != null ? settings : owner.getRenderParameters();
        needsFormatConversion = settings != null
                && owner.getRenderParameters().getColorSpace().getType() != settings.getColorSpace().getType();
        tileSource = encoder;
        image = bitmap;
    }

    protected void renderTiles(byte[][] tiles) {
        targetRegion.copy().offset(-currentRegion.getX(), -currentRegion.getY());
        ColorSpace2 colorSpace = owner.getRenderParameters().getColorSpace();
        // The stride is the palette width as an int, rounded up to whole blocks of 8 * maximum
        // horizontal sampling, matching the padded row width used for the buffers.
        int stride = BitMath.roundUp(
                TypeHelper.toInt(Integer.valueOf(owner.getContext().getPalette().getWidth()), 8),
                8 * owner.getContext().getPalette().getMaxHorizontalSampling());
        PixelWriter writer = createConverter(targetRegion.getWidth(), targetRegion.getHeight(), colorSpace);

        writer.write(tiles, stride);

        // The filter receives the written rectangle, its top-left location, and its right/bottom
        // corner point.
        regionFilter.filterBytes(targetRegion.copy(), new byte[0], targetRegion.getLocation().copy(),
                new IntPoint(targetRegion.getRight(), targetRegion.getBottom()));

    }

    /**
     * Only types 5 and 4 depend on needsFormatConversion. When it is set, they use a profiled
     * transform fed by the two profile streams. Types 0 to 3 always map to one writer each. Any
     * other type throws NotImplementedException2, naming the colour space.
     */
    private PixelWriter createConverter(int width, int height, ColorSpace2 colorSpace) {
        PixelWriter output;
        if (colorSpace.getType() == 5) {
            if (needsFormatConversion) {
                output = new ProfiledCmykTransform(width, height,
                        new OffsetStream(this.getPrimaryTarget()),
                        new OffsetStream(this.getSecondaryTarget()), image);
            } else {
                output = new InvertedCmykWriter(width, height, image);
            }
        } else if (colorSpace.getType() == 4) {
            if (needsFormatConversion) {
                output = new ProfiledRgbTransform(width, height,
                        new OffsetStream(this.getPrimaryTarget()),
                        new OffsetStream(this.getSecondaryTarget()), image);
            } else {
                output = new InvertedCmykWriter(width, height, image);
            }
        } else if (colorSpace.getType() == 1) {
            output = new PlanarRgbWriter(width, height, image);
        } else if (colorSpace.getType() == 2) {
            output = new BgrWriter(width, height, image);
        } else if (colorSpace.getType() == 0) {
            output = new GrayWriter(width, height, image);
        } else if (colorSpace.getType() == 3) {
            output = new LookupWriter(width, height, image);
        } else {
            throw new NotImplementedException2(StringHelper.format("Cannot perform conversion for {0} format.",
                    new Object[]{colorSpace}));
        }
        return output;
    }

    /**
     * Returns the encoder's secondary colour-space stream when that space is present and isDirty3
     * is false. Otherwise it falls back to the SWOP profile. The transforms take this stream as
     * their first profile.
     */
    private Stream2 getPrimaryTarget() {

        return (tileSource.getSecondaryColorSpace() != null) && !tileSource.isDirty3() ?
                tileSource.getSecondaryColorSpace().toStream() : IccProfiles.getSwopProfile().toStream();
    }

    /**
     * Mirrors getPrimaryTarget for the second profile: the encoder's primary colour space when
     * present and isDirty3 is false, otherwise the embedded profile.
     */
    private Stream2 getSecondaryTarget() {
        return (tileSource.getPrimaryColorSpace() != null) && !tileSource.isDirty3() ?
                tileSource.getPrimaryColorSpace().toStream() : IccProfiles.getEmbeddedProfile().toStream();
    }
}
