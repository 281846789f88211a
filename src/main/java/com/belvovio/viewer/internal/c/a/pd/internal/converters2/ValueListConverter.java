/*
 * Converts a CSS value list item by item through this converter's own convert and passes each
 * result, null or not, to a ValueList.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters2;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class ValueListConverter extends AbstractConverter {

    public ValueListConverter(int propertyId) {
        super(propertyId);
    }

    @Override
    protected ComputedValue convertValue(CSSValue value, StyleNode style) {
        // The cast requires every value that reaches this method to be a CSSValueList; other value
        // types fail here.
        CSSValueList valueList = (CSSValueList)value;
        ValueList list = new ValueList(); 
        Iterator iterator = valueList.iterator();
        try {
            while (iterator.hasNext()) {
                // Unlike in RecursiveListConverter, an item that converts to null does not abort
                // the list.
                list.add(convert((CSSValue) iterator.next(), style));
            }
        } finally {
            // A Disposable iterator is disposed whether or not a conversion throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        return list;
    }

}
