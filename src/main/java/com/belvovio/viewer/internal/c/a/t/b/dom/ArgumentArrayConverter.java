/*
 * Wraps a value into list form and hands it to the list conversion inherited from ListConverter,
 * using the item converter given at construction. Values that are not Enumerable, and strings and
 * byte arrays, become one-element Object arrays first. Other enumerable values pass through
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.platform.system.xml.arrays.TypeInfo;
import com.belvovio.viewer.internal.core.platform.system.xml.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ArgumentArrayConverter extends ListConverter {
    /**
     * The two shared instances differ only in which ValueConverter converts each item.
     */
    public static final Converter SingleArray = new ArgumentArrayConverter((ConverterBase) ValueConverter.Single);
    public static final Converter MultiArray = new ArgumentArrayConverter((ConverterBase) ValueConverter.Multi);

    protected ArgumentArrayConverter(ConverterBase itemConverter) {
        super(itemConverter);
    }

    @Override
    public Object convert(Object value, TypeInfo destinationType, NamespaceScope nsResolver) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (destinationType == null) {
            throw new ArgumentNullException("destinationType");
        }
        // Strings and byte arrays are wrapped as a single item even though they are enumerable.
        if (!TypeHelper.isInstanceOf(value, Enumerable.class)
                || (ObjectUtils.getTypeOf(value) == StringType
                || ObjectUtils.getTypeOf(value) == ByteArrayType)) {
            // For example, an Integer 5 becomes {5}, so convertValue gets one item instead of a
            // scalar.
            value = new Object[]{value};
        }
        return convertValue(value, destinationType, nsResolver);
    }
}
