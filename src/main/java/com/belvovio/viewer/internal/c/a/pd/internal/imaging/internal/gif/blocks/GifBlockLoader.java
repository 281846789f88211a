package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.ReadOnly;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ProgressEventHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.DefaultBlock;

/// <summary>
/// A base class for gif block loaders.
/// 
/// </summary>
public abstract class GifBlockLoader implements ObjectType, DefaultBlock
{
    /// <summary>
    /// The progress event handler.
    /// </summary>
    private ProgressEventHandler progressEventHandler;

    /**
     * In every loader here, canLoad reads the block header and moves the stream. load then expects
     * to read that header again from the start of the block, so the caller has to restore the
     * position between the two calls.
     */
    @Override
    @ReadOnly
    public final ProgressEventHandler getProgressEventHandler()
    {
        return this.progressEventHandler;
    }

    @Override
    @ReadOnly
    public final void setProgressEventHandler(ProgressEventHandler value)
    {
        // Any value, null included, replaces the previous handler. The handler is null until it is
        // set.
        progressEventHandler = value;
    }

    /// <summary>
    /// When implemented, indicates if loading is possible with this instance.
    /// 
    /// </summary>
    /// <param name="streamContainer">Stream container.</param>
    /// <returns>
    /// True if loading can be done; false otherwise.
    /// </returns>
    @Override
    public abstract boolean canLoad(OffsetStream streamContainer);

    /// <summary>
    /// When implemented, loads data associated with block from the stream.
    /// 
    /// </summary>
    /// <param name="streamContainer">Stream container.</param>
    /// <param name="globalPalette">The global palette.</param>
    /// <returns>
    /// Instance of <see cref="ConstructorLoader"/>.
    /// </returns>
    @Override
    public abstract ConstructorLoader load(OffsetStream streamContainer, ColorPalette4 globalPalette);
}
