/*
 * Turns an SVG list into one attribute string. Each item is serialized by the serializer the
 * registry holds for that item's runtime class, and the results are joined with a separator taken
 * from the options.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgformat;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.AbstractSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SVGListBaseWriter<T extends SVGListBase<TValue>, TValue> extends AbstractSerializer<T> {
    @Override
    public String serialize(T value, SerializerOptions options) {
        GenericList<String> parts = new GenericList<String>();
        // The lookup uses each item's own class, so items of different concrete classes are each
        // written by their own serializer. A null item would fail at getClass() with a
        // NullPointerException.
        for (TValue item : value) {
            parts.addItem(SerializerRegistry.find(TypeKey.of(item.getClass())).serialize(item));
        }

        // Items are separated by a single space unless the options give a separator
        String delimeter = options.getIndent();
        if (delimeter == null) {
            delimeter = " ";
        }

        return StringHelper.join(delimeter, parts.toArray(new String[0]));
    }
}
