/*
 * Declares index-based access to a sequence of entries: a count and limit, each entry's offset,
 * length and item, per-entry expressions, and copying or string output.
 */
package com.belvovio.viewer.internal.shapes;

interface LineSource {
    int getCount();

    int getLimit();

    int getOffset(int idx);

    ArrayExpression getItem(int idx);

    int getLength(int idx);

    boolean overlaps(LineSource idx);

    boolean fillRange(int expr, int count, Expression value);

    Expression getAt(int i, int expr);

    Object copyTo(int idx, int pos, FormulaEvaluator source);

    void appendTo(int idx, int i, StringBuilder sb, FormulaStringBuilder expr);
}
