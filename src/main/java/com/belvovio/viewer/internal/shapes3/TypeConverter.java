/*
 * Converts between math run objects and named element holders, for the single element name t.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextElement2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

class TypeConverter {
    private final ShapeTextOwner context;
    private static final StringIndexMap typeKeys = new StringIndexMap("t");

    public TypeConverter() {
        context = null;
    }

    public TypeConverter(ShapeTextOwner context) {
        this.context = context;
    }

    public final ShapeMarker fromMessage(ElementHolder msg) {

        // Strip the namespace prefix from the element name
        String prefix = msg.getName();
        // Only the first colon counts: "m:t" becomes "t", and a name without a colon is used
        // whole.
        int i = StringUtil.indexOf(msg.getName(), ':');
        if (i != -1) {
            prefix = StringUtil.substring(msg.getName(), i + 1);
        }

        // typeKeys holds only "t", so index 0 is that name. Any other name throws, reporting the
        // full element name.
        switch (typeKeys.indexOf(prefix)) {
            case 0:
                return MathRunSerializer.read((TextElement2) msg.getTarget());
            default:
                throw new FontFormatException2(StringUtil.format("The type {0} not yet supported", msg.getName()));
        }
    }

    public final ElementHolder toMessage(ShapeMarker abstractType) {
        String prefix = MathElementNames.getRunName((NamedIndex) abstractType);
        switch (typeKeys.indexOf(prefix)) {
            case 0:
                // The result is always named with the m: prefix. The context may be null when the
                // no-argument constructor was used.
                return new ElementHolder(StringUtil.format("m:{0}", prefix), MathRunSerializer.write((NamedIndex) abstractType, context));
            default:
                throw new FontFormatException2(StringUtil.format("The type {0} not yet supported", prefix));
        }
    }

}
