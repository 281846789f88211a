/*
 * Returns fixed SQL column type names for text and numeric values, using no state.
 */
package com.belvovio.viewer.internal.shapes;

public class SqlTypeNames {
    public String getTextType() {
        return "VARCHAR(10)";
    }

    public String getNumberType() {
        return "DOUBLE";
    }
}
