/*
 * Holds two ValueSet4c values converted by the ValueSet4c handler registered in TypeRegistry. A
 * single node, or a kind-2 list with one entry, gives the same set for both fields. A longer list
 * uses its first two entries. Each node is cast to PaintContextValue, and its getValue result is
 * what the converter receives.
 */
package com.belvovio.viewer.internal.core.html.css.internal.values;

import com.belvovio.viewer.internal.css.keywords.TypeConverter;
import com.belvovio.viewer.internal.css.keywords.TypeRegistry;
import com.belvovio.viewer.internal.valueset.ValueSet4c;
import com.belvovio.viewer.internal.core.html.css.internal.paint.CrossPaintContext;
import com.belvovio.viewer.internal.core.html.css.internal.paint.PaintContextList;
import com.belvovio.viewer.internal.core.html.css.internal.paint.PaintContextValue;

public class ValueSetPair extends CssProperty {

    public ValueSet4c getFirst() {
        return first;
    }

    private final ValueSet4c first;

    public ValueSet4c getSecond() {
        return second;
    }

    private final ValueSet4c second;

    private ValueSetPair(CrossPaintContext context) {
        super(context);

        // Looked up once and reused for every conversion below.
        final TypeConverter resolver
                = TypeRegistry.findHandler(ValueSet4c.class);

        // Kind 2 is read as a list. Any other context is converted once for both fields.
        if (context.getKind() == 2) {
            final PaintContextList list = (PaintContextList) context;

            if (list.getCount() == 1) {
                // One conversion shared by both fields, so first and second are the same object.
                first = second = (ValueSet4c)
                        resolver.convertFrom(((PaintContextValue)
                                list.get(0)).getValue());
            } else {
                // Two separate conversions. Entries after the second are ignored.
                first = (ValueSet4c) resolver.convertFrom(((PaintContextValue)
                        list.get(0)).getValue());

                second = (ValueSet4c) resolver.convertFrom(((
                        PaintContextValue) list.get(1)).getValue());
            }
        } else {
            first = second = (ValueSet4c) resolver.convertFrom(((PaintContextValue)
                    context).getValue());
        }
    }

    public static ValueSetPair create(CrossPaintContext context) {
        return new ValueSetPair(context);
    }
}
