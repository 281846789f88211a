/*
 * ObjectItem subtype whose only addition is a ShapeNode4 cell-style accessor.
 */
package com.belvovio.viewer.internal.shapes3;

public interface CellNode2 extends ObjectItem {
    ShapeNode4 getCellStyle();
}
