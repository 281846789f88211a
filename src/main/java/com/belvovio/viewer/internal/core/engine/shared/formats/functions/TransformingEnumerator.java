/*
 * Wraps a source enumerator and maps each element it yields through an optional function, while
 * hasNext, reset and dispose act on the source directly. With no function, next hands back the
 * source element cast to the output type.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.functions;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;

public class TransformingEnumerator<TIn, TOut> implements EntryCollection<TOut>
{
    public final EntryCollection<TIn> source;

    private final UnaryFunction<TIn, TOut> transform;

    public TransformingEnumerator(EntryCollection<TIn> enumerator, UnaryFunction<TIn, TOut> selector)
    {
        if (enumerator == null)
            throw new ArgumentNullException3("enumerator");
        // The enumerator is required, but selector may be null; next checks for that case on every
        // call.
        source = enumerator;
        transform = selector;
    }

    @Override
    public final void dispose()
    {
        source.dispose();
    }

    @Override
    public final boolean hasNext()
    {
        return source.hasNext();
    }

    @Override
    public final void reset()
    {
        source.reset();
    }

    @Override
    public final TOut next()
    {
        // Without a transform the element passes through unchanged, only cast to TOut.
        if (transform != null)
            return transform.invoke(source.next());

        return (TOut)source.next();
    }

    @Override
    public void remove() {
        // Removal is not supported, so the wrapped source is never altered through this wrapper.
        throw new UnsupportedOperationException();
    }
}
