/*
 * Declares what evaluation code can ask of a formula operand: kind tests such as number, text,
 * error, blank, array and reference; evaluation, resolution and conversion against a
 * FormulaEvaluator; selection of elements by index arrays; and volatile, dirty, paint-state and
 * cache flags. Most methods take the evaluator as context, so a result can depend on the
 * evaluation state and not only on the operand. The interface also extends SizedRecord and the raw
 * Comparable type, so every implementation must also supply an ordering.
 */
package com.belvovio.viewer.internal.shapes;

interface Expression extends SizedRecord, Comparable {
    int getKind();

    Object getBoxedValue();

    boolean isNumber();

    boolean isText();

    boolean isError();

    boolean isBlank();

    boolean isArray();

    boolean isEmpty();

    boolean isMissing();

    boolean isReference();

    Object evaluateValue(FormulaEvaluator context);

    int getSize(FormulaEvaluator context);

    void reset();

    boolean isTrue(FormulaEvaluator context);

    void appendTo(StringBuilder builder, FormulaStringBuilder collector);

    Expression negate(FormulaEvaluator context);

    Expression resolve(FormulaEvaluator context);

    NumberValue getNumber(FormulaEvaluator context, int position);

    CellKey getCellKey(FormulaEvaluator context);

    BooleanValue toBoolean(FormulaEvaluator context);

    boolean isInRange(FormulaEvaluator context);

    boolean isPositive(FormulaEvaluator context);

    boolean isNegative(FormulaEvaluator context);

    long getLongValue(FormulaEvaluator context, int size);

    /**
     * Overload with an extra boolean mode; the two-argument form below leaves that choice to the
     * implementation.
     */
    Expression select(int[] indexes, FormulaEvaluator context, boolean mode);

    Expression select(int[] indexes, FormulaEvaluator context);

    Expression pick(int[] indexes, FormulaEvaluator context);

    PathSink toPath(FormulaEvaluator context, int desiredRank);

    boolean isVolatile();

    void setVolatile(boolean flag);

    PaintState getPaintState();

    void setPaintState(PaintState state);

    void setDirty(boolean flag);

    boolean isFixed();

    boolean isShared();

    boolean isSameAs(Expression other);

    int rankAt(FormulaEvaluator context, int index);

    Expression bind(FormulaEvaluator context, int row, Workbook2 workbook);

    Expression combineWith(Expression other);

    int indexOf(FormulaEvaluator context, boolean flag);

    boolean matches(FormulaEvaluator context, boolean flag);

    boolean isWithin(FormulaEvaluator context, int mode, int other, boolean isContext);

    Expression copy();

    void clearCache();
}
