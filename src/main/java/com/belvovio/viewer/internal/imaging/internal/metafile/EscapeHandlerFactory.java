/*
 * Maps escape function codes to the handler type that parses their records, creating a fresh
 * handler for each lookup. Code 15 maps to EscapeEnhancedMetafileHandler and code 37 maps to
 * ObjectType.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.escape.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.InstanceFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;

@SuppressWarnings("unchecked")
public final class EscapeHandlerFactory {
    public static final LayerRecordMap<TypeDescriptor> handlers = new LayerRecordMap<>();

    static {
        handlers.put(15, TypeHelper.typeOf(EscapeEnhancedMetafileHandler.class));
        handlers.put(37, TypeHelper.typeOf(ObjectType.class));
    }

    /**
     * Registered codes are instantiated through InstanceFactory with no arguments and cast to
     * PaintFactory; unregistered codes fall back to a plain PaintFactory.
     */
    public static PaintFactory getHandler(int escapeFunction) {
        if (handlers.containsKey(escapeFunction)) {
            return (PaintFactory) InstanceFactory.createInstance(handlers.get(escapeFunction), new Object[0]);
        }

        return new PaintFactory();
    }

    private EscapeHandlerFactory() {
    }
}
