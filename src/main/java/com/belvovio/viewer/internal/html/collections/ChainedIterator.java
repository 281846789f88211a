/*
 * Flattens a sequence of paint nodes into one stream of Blend painters. For each source node it
 * asks collectPainters, given the render context, for an enumerator and yields that enumerator's
 * items before moving on. A shared Pair holds a flag and a countdown; hasNext consumes one unit
 * per call and answers false once the count is zero. The constructor passes that pair to a
 * function fetched from a global object store by a string key and disposes whatever the function
 * returns.
 */
package com.belvovio.viewer.internal.html.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.html.rendering.RendererBase;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Pair;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.painting2.PaintNode;

public class ChainedIterator implements Enumerator {


    private final RenderContext2 renderer;


    /**
     * Starts at (false, -1), and decrementing from -1 never reaches zero, so the countdown only
     * limits iteration if the looked-up function sets a positive count; a count of 3 lets three
     * hasNext calls proceed before false.
     */
    private final Pair<Boolean, Integer> state = new Pair<>(false, -1);
    private final Enumerator<PaintNode> sources;
    private Enumerator<Blend> current;

    public ChainedIterator(
            final RendererBase renderer,
            final Document2 owner,
            final Enumerable<PaintNode> sources,
            final RenderContext2 context) {
        AsyncFunc3 using = (AsyncFunc3) TrimmedObjectStore.lookup("Func4<RendererBase, Document, EditableTuple<Boolean,Integer>, IDisposable>");
        final Disposable value = (Disposable) using.invoke(renderer, owner, state);

        try {
            // The field named renderer holds the RenderContext2, not the RendererBase argument;
            // that argument is only handed to the looked-up function.
            this.renderer = context;
            this.sources = sources.iterator();
        } finally {
            if (value != null) {
                value.dispose();
            }
        }
    }

    public Blend nextItem() {
        if (current == null) {
            return null;
        }

        return current.next();
    }

    @Override
    public void dispose() {

        if (current != null) {
            current.dispose();
        }

        sources.dispose();
    }

    @Override
    public void reset() {
        // Only the source enumerator and the current painter list are reset; the countdown in
        // state keeps its value.
        sources.reset();
        current = null;
    }

    @Override
    public boolean hasNext() {
        if (state.getSecond() == 0) {
            return false;
        }
        state.setSecond(state.getSecond() - 1);
        return advance();
    }

    private boolean advance() {
        if (current != null && current.hasNext()) {
            return true;
        }

        while (sources.hasNext()) {
            if (sources.next() != null) {
                current = sources.next().collectPainters(renderer).iterator();
                return advance();
            }
        }

        return false;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextItem();
    }


}
