/*
 * Declares one accessor that returns the part style as a nullable value.
 */
package com.belvovio.viewer.internal.shapes3;

interface ShapeHolder2 {
    NullableValue getPartStyle();
}
