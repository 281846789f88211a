/*
 * Registry of value converters shared by every instance through one static map keyed by TypeKey.
 * The static block registers each converter under the key that its getType returns, and find reads
 * that map. The serialize overloads instead get their converter from SerializerLookup.find for the
 * type and pass it options.copy(); when no options are given, a fresh SerializerOptions is used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.services;

import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.Converter;
import com.belvovio.viewer.internal.html.services.RegistryBase;
import com.belvovio.viewer.internal.c.a.pd.internal.api.ConverterService;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.svg.valueparsers.AngleConverter;
import com.belvovio.viewer.internal.svg.valueparsers.BooleanConverter;
import com.belvovio.viewer.internal.svg.valueparsers.FloatConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.valueparsers.IntConverter;
import com.belvovio.viewer.internal.svg.valueparsers.LongConverter;
import com.belvovio.viewer.internal.svg.valueparsers.NumberListConverter;
import com.belvovio.viewer.internal.svg.valueparsers.PointListConverter;
import com.belvovio.viewer.internal.svg.valueparsers.SVGNumberConverter;
import com.belvovio.viewer.internal.svg.valueparsers.SvgFloatListParser;
import com.belvovio.viewer.internal.svg.valueparsers.SvgLengthListParser;
import com.belvovio.viewer.internal.svg.valueparsers.SvgLongListParser;
import com.belvovio.viewer.internal.svg.valueparsers.SvgPathSegListParser;
import com.belvovio.viewer.internal.svg.valueparsers.SvgRectParser;
import com.belvovio.viewer.internal.svg.valueparsers.SvgTransformListParser;

public class SerializerRegistry<T> extends RegistryBase implements ConverterService {

    /**
     * Filled once when the class loads and not changed afterwards by this class. Lookups depend on
     * TypeKey equality, which compares only the stored hash built from the class and the nullable
     * flag.
     */
    private static final Dictionary3<TypeKey, Converter> serializers;

    static {
        serializers = new Dictionary3<>();
        register(new IntConverter());
        register(new LongConverter());
        register(new FloatConverter());
        register(new AngleConverter());
        register(new BooleanConverter());

        register(new SvgLongListParser());
        register(new SvgFloatListParser());
        register(new SvgLengthListParser());
        register(new NumberListConverter());
        register(new SVGNumberConverter());
        register(new SvgPathSegListParser());
        register(new PointListConverter());
        register(new SvgRectParser());
        register(new SvgTransformListParser());
    }

    /**
     * Keys each converter by the type it reports itself, so the converter decides which TypeKey it
     * serves.
     */
    private static <T> void register(Converter<T> converterSerializer) {
        serializers.addItem(converterSerializer.getType(), converterSerializer);
    }

    @Override
    public <T> Converter<T> find(TypeKey type) {
        // Reads the static map directly; the result is whatever converter was registered for an
        // equal TypeKey.
        return serializers.get_Item(type);
    }

    @Override
    public <T> String serialize(T value, TypeKey type) {
        // Delegates with a newly created default SerializerOptions.
        return serialize(value, type, new SerializerOptions());
    }

    @Override
    public <T> String serialize(T value, TypeKey type, SerializerOptions options) {
        // Does not read the local map: the converter comes from SerializerLookup, and it receives
        // options.copy() instead of the caller's object.
        return SerializerLookup.find(type).serialize(value, options.copy());
    }
}
