/*
 * Declares two lookups, a FormulaValue from a ContextHolder and text from a CellAddress.
 */
package com.belvovio.viewer.internal.shapes3;

interface StyleResolver2 {
    FormulaValue toStyle(ContextHolder holder);

    String toText(CellAddress address);
}
