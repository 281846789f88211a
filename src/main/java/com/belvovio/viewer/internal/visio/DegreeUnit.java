/*
 * Defines DEG by passing 1 and the name "DEG" to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class DegreeUnit extends NamedFunction {
    public DegreeUnit() {
        super(1, "DEG");
    }
}
