package com.belvovio.viewer.internal.imaging.engine.core.impl.converters;

import com.belvovio.viewer.internal.imaging.engine.core.errors.BufferException;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorProfileProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.GlobalState;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.c.a.t.b.block.ChannelDecoder;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.awt.image.BufferedImage;

/**
 * Decodes the whole requested region in one pass through a ChannelDecoder, then renders its
 * per-channel data.
 */
public class ScaledImageConverter extends TiledImageConverter<ChannelDecoder> implements Processor {

    public ScaledImageConverter(ChannelDecoder decoder,
            ByteRegionFilter filter,
            RenderParameters settings,
            ColorProfileProvider factory,
            LoadOptions2 options, JpegEncoder2 encoder,
            BufferedImage bitmap) {
        super(decoder, filter, settings, factory, options, encoder, bitmap);
    }

    @Override
    public final void process(IntRectangle region) {
        // A positive counter acts as a byte limit on width × height × sizeOf(9). A zero or
        // negative counter turns the check off.
        if ((GlobalState.getCounter() > 0) && ((region.getWidth() * region.getHeight()
                * TypeHelper.sizeOf(9)) > GlobalState.getCounter())) {
            throw new BufferException();
        }
        // The shared input is rewound so that decoding always starts from the beginning of the
        // stream.
        this.owner.getContext().getInput().reset();
        this.owner.decode(this.owner.getContext().getInput(), region.copy());
        this.renderTiles(this.owner.getChannelData());
    }
}
