/*
 * A plain holder pairing a name and label with a CellRange.
 */
package com.belvovio.viewer.internal.shapes;

class StyleEntry2 {

    String name;

    CellRange font;

    String label;
}
