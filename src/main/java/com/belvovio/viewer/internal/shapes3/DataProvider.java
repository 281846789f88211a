/*
 * Supplies a ShapeBuilder through its single method, getData.
 */
package com.belvovio.viewer.internal.shapes3;

interface DataProvider {
    ShapeBuilder getData();
}
