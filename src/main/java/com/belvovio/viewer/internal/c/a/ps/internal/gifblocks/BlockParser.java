package com.belvovio.viewer.internal.c.a.ps.internal.gifblocks;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.PixelOperation;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.annotations.MarkerAnnotation;
import com.belvovio.viewer.internal.c.a.ps.internal.gif.GifBlockParser;
import com.belvovio.viewer.internal.c.a.ps.internal.Z.GifFrame;
import com.belvovio.viewer.internal.progress.MutableProgressSource;

/**
 * A base class block parser.
 */
public abstract class BlockParser implements GifBlockParser, MutableProgressSource
{
    /**
     * This is null until set. ImageDescriptorParser passes this parser to GifImage2.
     */
    private PixelOperation progressEventHandler;

    /**
     * Determines whether the given block matches this parser.
     *
     * @param streamContainer The stream container.
     * @return true if block matches.
     */
    @Override
    public abstract boolean isMatch(StreamContainer2 streamContainer);

    /**
     * Parses block type.
     *
     * @param stream           The stream container.
     * @param globalPalette The global color palette.
     * @return The block content object.
     */
    @Override
    public abstract GifFrame parse(StreamContainer2 stream, ColorPalette2 globalPalette);

    /**
     * Progress handler for parsers.
     */
    @Override
    @MarkerAnnotation
    public final PixelOperation getProgressEventHandler()
    {
        return progressEventHandler;
    }

    /**
     * The accessors are final so every parser shares the same handler storage.
     */
    @Override
    @MarkerAnnotation
    public final void setProgressEventHandler(PixelOperation value)
    {
        progressEventHandler = value;
    }
}
