/*
 * Handles list values by converting each item through the inherited conversion and collecting the
 * results in a ValueList; non-list values are passed to the inherited conversion as they are.
 * convertValue is not supported, so the overridden convert is the entry point.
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
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import java.util.Iterator;

/**
 * Converts every item of a value list; any item that cannot be converted
 * makes the whole list invalid.
 */
public class RecursiveListConverter extends AbstractConverter {

    public RecursiveListConverter(int propertyId) {
        super(propertyId);
    }

    @Override
    protected ComputedValue convertValue(CSSValue value, StyleNode style) {
        throw new NotSupportedException4();
    }
    
    @Override
    public ComputedValue convert(CSSValue value, StyleNode style) {
        if (value.getCSSValueType() == 2) {
            CSSValueList valueList = (CSSValueList)value;
            // An empty list gives null rather than an empty ValueList.
            if (valueList.getLength() == 0) {
                return null;
            }
            ValueList list = new ValueList();
            Iterator iterator = valueList.iterator();
            try {
                while (iterator.hasNext()) {
                    // Each item goes through the superclass convert rather than this override; a
                    // null item returns null at once, and the items already added are discarded.
                    ComputedValue item = super.convert((CSSValue) iterator.next(), style);
                    if (item == null) {
                        return null;
                    }
                    list.add(item);
                }
            } finally {
                // The finally block disposes a Disposable iterator even when the loop returns
                // early.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
            return list;
        } else {
            return super.convert(value, style);
        }
    }
    
}
