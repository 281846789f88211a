/*
 * Maps block type numbers to codec types and builds a new codec instance on each lookup.
 * Unregistered types fall back to a plain BaseCodec.
 */
package com.belvovio.viewer.internal.core.common.drawing.imaging.codecs;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.image.profile.reader.ProfileBlockReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Activator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class CodecRegistry {
    public static final IntKeyedMap<TypeDescriptor> codecs = new IntKeyedMap<TypeDescriptor>();

    static {
        codecs.add(15, TypeHelper.typeOf(ExtendedCodec.class));
        codecs.add(37, TypeHelper.typeOf(ProfileBlockReader.class));
    }

    public static BaseCodec getCodec(int type) {
        if (codecs.containsKey(type)) {
            // Activator gets no arguments, and its result is cast to BaseCodec. A registered type
            // that is not a BaseCodec fails here with ClassCastException.
            return (BaseCodec) Activator.createInstance(codecs.get(type), new Object[0]);
        }

        return new BaseCodec();
    }
}
