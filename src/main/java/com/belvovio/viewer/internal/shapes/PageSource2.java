/*
 * Interface exposing three resources: a layout context, a renderer and a cell value.
 */
package com.belvovio.viewer.internal.shapes;

interface PageSource2 {
    LayoutContext getPrimaryResource();
    Renderer getSecondaryResource();
    CellValue getTertiaryResource();
}
