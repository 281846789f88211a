/*
 * NumericBaseType subtype whose constructor sets its max-occurs value to 11.
 */
package com.belvovio.viewer.internal.schema.types;

public class DecimalType extends NumericBaseType {
    public DecimalType() {
        setMaxOccurs(11);
    }
}
