/*
 * Wraps another converter and remembers each result by its input, so equal inputs, judged by the
 * default or the supplied comparer, are converted only once.
 */
package com.belvovio.viewer.internal.rendering.converters;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.IEqualityComparer;

public class CachedConverter<TFrom, TTo> implements Converter<TFrom, TTo> {
    private final Dictionary2<TFrom, TTo> cache;
    private final Converter<TFrom, TTo> converter;

    public CachedConverter(Converter<TFrom, TTo> converter) {
        cache = new Dictionary2<TFrom, TTo>();
        this.converter = converter;
    }

    public CachedConverter(Converter<TFrom, TTo> converter, IEqualityComparer<TFrom> comparer) {
        cache = new Dictionary2<TFrom, TTo>(comparer);
        this.converter = converter;
    }

    @Override
    public final TTo convert(TFrom from) {
        Object[] cached = { null };
        // A hit returns whatever was stored, a null result included; a miss converts, records the
        // value and returns it.
        if (cache.tryGetValue(from, cached)) { return (TTo) cached[0]; }
        TTo converted = converter.convert(from);
        cache.addItem(from, converted);
        return converted;
    }
}
