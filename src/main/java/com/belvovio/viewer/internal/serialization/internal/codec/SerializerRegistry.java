/*
 * Binds six shape types to their serializers in SerializerFactory. A static flag checked under the
 * class lock makes the work run at most once, however often registerAll is called.
 */
package com.belvovio.viewer.internal.serialization.internal.codec;

import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.AdaptiveResampler;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.ArchiveException;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.CellType;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.CrossPaintContext;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.DiagonalPaintContext;

/**
 * Registers the serializers of this package with the factory, once.
 */
public final class SerializerRegistry {
    /**
     * Zero means registration has not run yet; any other value makes registerAll return at once.
     */
    private static int initialized = 0;

    /**
     * The method is synchronized on the class, so two threads entering together cannot both pass
     * the check and register twice.
     */
    public static synchronized void registerAll() {
        if (initialized != 0) {
            return;
        }

        initialized = 1;

        // One ElementSerializer instance serves all three element types: it holds no fields, and
        // its write picks the layout from the object's runtime type.
        ElementSerializer elementCodec = new ElementSerializer();

        SerializerFactory.register(DiagonalPaintContext.class, elementCodec);
        SerializerFactory.register(CellType.class, elementCodec);
        SerializerFactory.register(AntiDiagonalPaintContext.class, elementCodec);

        SerializerFactory.register(ArchiveException.class, new ArrayBundleSerializer());
        SerializerFactory.register(CrossPaintContext.class, new WrapperSerializer());
        SerializerFactory.register(AdaptiveResampler.class, new IndexedRefSerializer());
    }

    private SerializerRegistry() {
    }
}
