/*
 * Converts a value to a destination type as a list. Any single item is first wrapped into a
 * one-element Object array, so the inherited list conversion in convertFallback always receives a
 * collection-like input. Two shared instances exist, one for each registry converter.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.core.platform.runtime.collections.Countable;
import com.belvovio.viewer.internal.core.platform.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.PaintFill;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.xml.NamespaceResolver;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ArrayConverter extends ListConverterBase {
    protected ArrayConverter(ValueConverterBase converter) {
        super(converter);
    }

    @Override
    public Object convertValue(Object value, PaintFill destinationType, NamespaceResolver namespaceResolver) {
        if (value == null)
            throw new ArgumentNullException3("value");

        if (destinationType == null)
            throw new ArgumentNullException3("destinationType");

        // Single values are wrapped into a one-element array
        if (!TypeUtil.isInstance(value, Countable.class) || ObjectUtils.getTypeHandle(value) == stringType || ObjectUtils.getTypeHandle(value) == byteArrayType)
            value = new Object[]{value};

        // Strings and byte arrays are wrapped even if they pass the Countable check, so each of
        // them becomes a single list item.
        return convertFallback(value, destinationType, namespaceResolver);
    }

    /**
     * Built around the PRIMARY registry converter; the next field uses SECONDARY.
     */
    public static final ValueConverter3 valueConverter = new ArrayConverter((ValueConverterBase) ConverterRegistry.PRIMARY);
    public static final ValueConverter3 secondaryValueConverter = new ArrayConverter((ValueConverterBase) ConverterRegistry.SECONDARY);
}
