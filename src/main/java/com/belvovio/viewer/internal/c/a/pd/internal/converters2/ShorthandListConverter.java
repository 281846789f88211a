/*
 * Maps each item of a CSS value list to an EncodingTable entry, keyed by the item's normalized CSS
 * text, and collects the entries in a ValueListBuilder. The filled builder is then passed through
 * ValueListBuilder.CONVERTER, and the result is cast back to ValueListBuilder before it is
 * returned as the computed value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters2;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.EncodingTable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ValueListBuilder;

import java.util.Iterator;

public class ShorthandListConverter extends AbstractConverter {

    public ShorthandListConverter(int propertyId) {
        super(propertyId);
    }

    @Override
    protected ComputedValue convertValue(CSSValue value, StyleNode style) {
        ValueListBuilder builder = new ValueListBuilder();
        // The value must be a CSSValueList, because the iterator is taken from the result of
        // asType.
        Iterator iterator = TypeHelper.asType(value, CSSValueList.class).iterator();
        try {
            while (iterator.hasNext()) {
                builder.add(EncodingTable.get(StringHelper.normalize(((CSSValue) iterator.next()).getCSSText())));
            }
        } finally {
            // A Disposable iterator is disposed even if a lookup or an add throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        return (ValueListBuilder) ValueListBuilder.CONVERTER.convert(builder);
    }

}
