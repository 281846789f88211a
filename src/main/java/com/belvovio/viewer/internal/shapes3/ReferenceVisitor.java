/*
 * Visitor over four formula reference kinds, each call returning a Shape6; ColumnReference.accept
 * dispatches to visitReference.
 */
package com.belvovio.viewer.internal.shapes3;

interface ReferenceVisitor {
    Shape6 visitFormula(CellAddress cellAddress);

    Shape6 visitArea(CellRowReference cellRowReference);

    Shape6 visitReference(ColumnReference columnReference);

    Shape6 visitRange(CellRange3 cellRange);
}
