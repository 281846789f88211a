/*
 * Base for attributes whose text is one keyword from a table that each subclass returns from
 * refresh. lookupValue turns the text into the keyword's integer code, using the default keyword
 * for empty or unknown text, and wraps it with toAnimatedValue. serialize reverses the mapping by
 * scanning the table for the stored code. The base class reaches these through parseValue,
 * createAnimatedValue, setBaseValue and setRawValue.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.bindings.ValueAttribute;

import java.util.Iterator;

public abstract class EnumAttribute extends ValueAttribute {

    protected EnumAttribute(SVGElement owner, String name, String value) {
        super(owner, name, value);
    }

    /**
     * Supplies the keyword-to-code table; it is called anew for each lookup and each
     * serialization, so the subclass decides whether it is rebuilt or shared.
     */
    protected abstract Dictionary3<String, Integer> refresh();

    public SVGAnimatedEnumeration lookupValue(String attributeValue) {
        // Null and empty strings both fall back to the default keyword.
        if (StringHelper.isNullOrEmpty(attributeValue))
            attributeValue = getDefaultString();
        int enumerationValue = 0;
        if (refresh().containsKey(attributeValue)) {
            enumerationValue = ((Integer) refresh().get_Item(attributeValue)).intValue();
        } else {
            // Unknown keywords map to the default's code, which requires the default string to be
            // a key in the table.
            enumerationValue = ((Integer) refresh().get_Item(getDefaultString())).intValue();
        }
        return (SVGAnimatedEnumeration) toAnimatedValue(Integer.valueOf(enumerationValue));
    }

    protected SVGAnimatedEnumeration createAnimatedEnum(Integer baseVal, AsyncFunc1<Integer, Integer> converter) {
        return new SVGAnimatedEnumeration(baseVal, converter);
    }

    protected void setBaseEnum(SVGAnimatedEnumeration value) {
        ((SVGAnimatedEnumeration) getAnimatedValue()).setBaseVal((value.getBaseVal()));
    }

    @Override
    protected String serialize(SerializerOptions options) {
        int value = ((SVGAnimatedEnumeration) getAnimatedValue()).getBaseVal().intValue();
        String result = StringHelper.EMPTY;
        // Only nonzero values are looked up by their keyword
        if ((value & 0xFFFF) != 0) {
            // The scan takes the first entry whose code equals the full value, so with
            // {"a":1,"b":2} a value of 2 gives "b", and a code absent from the table leaves the
            // empty string. Only the low 16 bits are tested above, so 0x10000 also serializes as
            // empty.
            Iterator iterator = refresh().iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                    if (((Integer) entry.getValue()).intValue() == value) {
                        result = (String) entry.getKey();
                        break;
                    }
                }
            } finally {
                // The iterator is disposed in the finally block even when the loop exits by break.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Both setBaseValue and setRawValue copy only the base code of the given enumeration into the
     * current wrapper.
     */
    @Override
    protected void setBaseValue(SVGAnimatedValue value) {
        setBaseEnum((SVGAnimatedEnumeration) value);
    }

    @Override
    protected SVGAnimatedValue createAnimatedValue(Object baseVal, AsyncFunc1 converter) {
        return createAnimatedEnum((Integer) baseVal, converter);
    }

    @Override
    protected void setRawValue(Object value) {
        setBaseEnum((SVGAnimatedEnumeration) value);
    }

    @Override
    public Object parseValue(String attributeValue) {
        return lookupValue(attributeValue);
    }
}
