/*
 * Declares a formula node: its text, a simplicity test, and operations relative to a cell address,
 * plus visitor acceptance.
 */
package com.belvovio.viewer.internal.shapes3;

interface FormulaNode {
	String getText();

	boolean isSimple();

	FormulaNode shift(CellAddress cellAddress2);

	CellAddress normalize(CellAddress cellAddress2);

	boolean refersTo(CellAddress cellAddress2);

	String format(CellAddress cellAddress2);

	Shape6 accept(ReferenceVisitor referenceVisitor);
}
