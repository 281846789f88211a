package com.belvovio.viewer.internal.crypto.internal;

/**
 * Base class for converters of items of type T.
 */
public abstract class Converter <T extends ConvertibleItem> implements ItemConverter<T> {
    Converter(){
        super();
        Initializer.ensureInitialized();
    }

    @Override
    public abstract ConversionResult<T> convert(T collector);
}
