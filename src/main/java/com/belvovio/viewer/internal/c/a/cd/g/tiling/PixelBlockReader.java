/*
 * Drives a RasterSource over the spans that factory.rangeIterator yields for the source's offset
 * and length. Each isValid call, when a block is open, runs commit and leaves its tracing scope,
 * then takes the next span, enters a tracing scope for that span's source object and installs the
 * block from decodeBlock as the source's current raster. Subclasses decide how a span becomes a
 * block and how it is written back.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.span.Span;
import com.belvovio.viewer.internal.core.common.drawing.system.util.GcThrottle;
import com.belvovio.viewer.internal.imaging.core.drawing.system.threading.Tracer;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.array.primitive.AbstractArray;

/**
 * Walks the spans of a pixel array, decoding each span into the current raster and committing the previous one
 * before moving on.
 */
public abstract class PixelBlockReader<T> extends RasterSource<T> {
    private final ChunkIterator<Span> tiles;
    private final AbstractArray factory;
    /**
     * True while a block is installed and still awaits commit on the next isValid call.
     */
    private boolean hasCurrent;
    /**
     * Object given to Tracer.enter for the open block; null when no scope is open, so exitScope
     * leaves each scope at most once.
     */
    private Object scope;

    protected PixelBlockReader(AbstractArray factory, RasterIterator<T> source) {
        super(source);
        this.factory = factory;
        tiles = factory.rangeIterator(source.offset, source.length, source.skipWriteBack).iterator();
    }

    @Override
    public final boolean isValid() {
        if (hasCurrent) {
            commit(tiles.next());
            exitScope();

            // Requests a collection after each committed block unless the factory's flag is set.
            if (!factory.isFlagSet()) {
                GcThrottle.requestCollect();
            }
        }
        hasCurrent = tiles.hasNext();

        if (hasCurrent) {
            Span tile = tiles.next();
            enterScope(tile.getSource());
            source.setCurrentRaster(decodeBlock(tiles.next()));
        }

        return hasCurrent;
    }

    @Override
    protected void releaseManagedResources() {
        tiles.dispose();
        super.releaseManagedResources();
    }

    @Override
    protected void releaseUnmanagedResources() {
        // Leaves a scope still open if disposal happens before isValid has returned false.
        exitScope();
        super.releaseUnmanagedResources();
    }

    protected abstract ArraySegment<T> decodeBlock(Span tile);

    protected abstract void commit(Span tile);

    private void enterScope(Object resource) {
        Tracer.enter(resource);
        this.scope = resource;
    }

    private void exitScope() {
        Object resource = scope;
        if (resource != null) {
            Tracer.exit(resource);
            scope = null;
        }
    }
}
