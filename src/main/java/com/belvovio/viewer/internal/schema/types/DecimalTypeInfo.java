/*
 * Reports tokenized type 9, which GraphicNode.isAllowed treats as restricted to its items.
 */
package com.belvovio.viewer.internal.schema.types;

public class DecimalTypeInfo extends SeriesNameField {
    @Override
    public int getTokenizedType() {
        return 9;
    }
}
