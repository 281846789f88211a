package com.belvovio.viewer.internal.core.imaging.drawing.internal.factories;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.graphics2.BlockContent;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.graphics2.BlockDescriptor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.graphics2.BlockFactory;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.graphics2.BlockResult;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PixelFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;

/**
 * Base factory for creating typed image resource records.
 */
public abstract class RecordFactory implements BlockDescriptor {
    /**
     * Built once in the constructor, so getHeader returns this same instance on every call.
     */
    private final PixelFormat2 header;
    private final BlockFactory factory;

    /**
     * Initializes factory metadata and wrapped source factory.
     *
     * @param tag The resource tag.
     * @param flags The resource flags.
     * @param factory The source block factory.
     */
    protected RecordFactory(short tag, int flags, BlockFactory factory) {
        // The factory must be non-null. Its color mode is read only here, so a later change in the
        // factory's color mode does not reach the header.
        this.header = new PixelFormat2(tag, factory.getColorMode(), flags);
        this.factory = factory;
    }

    /**
     * Gets the record header metadata.
     *
     * @return The record header metadata.
     */
    @Override
    public PixelFormat2 getHeader() {
        return this.header;
    }

    /**
     * Creates and prepares an image resource block.
     *
     * @param stream The input stream.
     * @param position The position.
     * @param header The PSD header.
     * @param palette The active palette.
     * @param inputFactory The first stream source.
     * @param outputFactory The second stream source.
     * @param options The load options.
     * @return The created resource block.
     */
    @Override
    public BlockResult createRecord(OffsetStream stream, long position, PsdHeader header, Palette palette, StreamSource2 inputFactory, StreamSource2 outputFactory, LoadOptions2 options) {
        // createSubRecord runs before the wrapped factory is called and sees only the palette, not
        // the stream or position. The block is prepared before it is returned, so callers get it
        // ready to use.
        BlockResult block = this.factory.createBlock(stream, position, header, createSubRecord(palette), inputFactory, outputFactory, options);
        block.prepare();

        return block;
    }

    /**
     * Creates a specific image resource block implementation.
     *
     * @param palette The active palette.
     * @return The created content block.
     */
    protected abstract BlockContent createSubRecord(Palette palette);
}
