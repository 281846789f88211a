package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.vendor.imaging.core.system.Delegate;

/**
 * Represents the method that converts an object from one type to another.
 *
 * @param <TResult> The type of the converted object.
 * @param <TInit> The type of the object to be converted.
 */
public abstract class Converter2<TResult, TInit> extends Delegate {

    /**
     * Converts the specified object.
     *
     * @param src The object to be converted.
     * @return The converted object.
     */
    public abstract TResult convert(TInit src);
}
