/*
 * Models one worksheet cell that holds either a literal value or formula text, and evaluates the
 * formula lazily on read. calculate compiles the formula and records its references in the data
 * source's dependency graph. It stores the result in an object value plus a cached Double, with
 * valueCalculated marking the cache as current. The evaluating flag is set for the length of an
 * evaluation, so a read that re-enters the same cell during evaluation throws instead of
 * recursing. A cell with a sourceCell and no own formula borrows that cell's formula, translated
 * to its own reference style. Any change to the value or formula invalidates dependents in the
 * graph.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shapes.collections.generic.GenericList;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.elements.CellFormula;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shapes.runtime.system.BooleanUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Represents a single worksheet cell.
 */
class WorksheetCell implements CellValue {
    private CellRangeSource sheet;
    private int row;
    private int column;
    /**
     * True only while calculate runs; reads of this cell during that time throw, which stops
     * cyclic references.
     */
    private boolean evaluating;

    @Override
    public final CellRangeSource getSheet() {
        return sheet;
    }

    private void setSheet(CellRangeSource value) {
        sheet = value;
    }

    @Override
    public final int getRow() {
        return row;
    }

    final void setRow(int value) {
        row = value;
    }

    @Override
    public final int getColumn() {
        return column;
    }

    final void setColumn(int value) {
        column = value;
    }

    @Override
    public final Object getValue() {
        // Formulas are evaluated here only when the data source auto-calculates; otherwise the
        // last stored value is returned as is.
        if (getSheet().getDataSource().isAutoCalculate()) {
            if (evaluating) {
                throw new MessageException("", getCellName(0, true));
            }

            calculate();
        }

        if (value != null) {
            return value;
        } else if (numericValue != null) {
            syncValueFromNumeric();
            return value;
        } else {
            if (value == null) {
                syncValueFromNumeric();
            }

            return value;
        }
    }

    /**
     * Uses reference comparison, so an equal but distinct object still resets the cell and
     * invalidates its dependents.
     */
    public final void setValue(Object value) {
        if (this.value == value) {
            return;
        }

        // Clearing the cached number first keeps getNumericValue from returning a figure from the
        // old value.
        resetValue();
        this.value = value;
        updateValueType();
        getSheet().getDataSource().getDependencyGraph().invalidate(getSheet().getName(), getReference());
    }

    public final void refresh(boolean calculateValue, boolean forceRecalculate) {
        if (forceRecalculate) {
            // Clearing the flag makes the calculate call below evaluate again even if a result is
            // cached.
            valueCalculated = false;
        }

        // Throws for a cell holding an unsupported formula before any evaluation is tried.
        checkSupported();
        if (calculateValue) {
            calculate();
        }
    }

    @Override
    public final Boolean getBooleanValue() {
        if (evaluating) {
            throw new MessageException("", getCellName(0, true));
        }

        // An empty cell reads as false rather than null.
        if (getValue() == null) {
            return new Boolean(false);
        } else {
            switch (getValueType()) {
                case 0:
                    return (Boolean) getValue();
                case 1:
                    // Any nonzero number is true, for example 2.5 gives true and 0 gives false.
                    return new Boolean(TypeUtil.unbox(getValue(), Double.TYPE).doubleValue() != 0.0D);
                case 2:
                default:
                    return null;
                case 3:
                case 4:
                case 5:
                    boolean val = false;
                    boolean[] outResult = {false};
                    // Text is parsed as a Boolean; text that does not parse yields null rather
                    // than false.
                    boolean valid = BooleanUtil.tryParse((String) getValue(), outResult);
                    val = outResult[0];
                    return valid ? new Boolean(val) : null;
            }
        }
    }

    @Override
    public final Double getNumericValue() {
        if (evaluating) {
            throw new MessageException("", getCellName(0, true));
        }

        if (!valueCalculated) {
            calculate();
        }

        // The cached Double is returned when present; otherwise it is derived from the object
        // value by computeNumeric, which gives 0.0 for an empty cell.
        if (numericValue != null) {
            return numericValue;
        } else if (value != null) {
            computeNumeric();
            return numericValue;
        } else {
            if (numericValue == null) {
                computeNumeric();
            }

            return numericValue;
        }
    }

    @Override
    public final String getStringValue() {
        if (evaluating) {
            throw new MessageException("", getCellName(0, true));
        }

        if (!valueCalculated) {
            calculate();
        }

        if (getValue() == null) {
            return "";
        } else {
            switch (getValueType()) {
                case 0:
                    // Booleans are upper-cased, so true reads as "TRUE".
                    return StringUtil.toUpper(getValue().toString());
                case 1:
                    // Numbers use invariant formatting, so the decimal separator does not follow
                    // the current locale.
                    return DoubleHelper.toStringInvariant(((Number) getValue()).doubleValue());
                case 2:
                default:
                    return null;
                case 3:
                case 4:
                case 5:
                    return (String) getValue();
            }
        }
    }

    @Override
    public final byte getValueType() {
        if (evaluating) {
            throw new MessageException("", getCellName(0, true));
        }

        if (!valueCalculated) {
            calculate();
        }

        if (value == null && numericValue == null) {
            // An empty result is checked for an unsupported formula, so such a cell throws instead
            // of reporting a type.
            checkSupported();
        }

        return valueType;
    }

    private int styleIndex;

    public final int getStyleIndex() {
        return styleIndex;
    }

    public final void setStyleIndex(int value) {
        styleIndex = value;
    }

    public final boolean isEmpty() {
        // A cell counts as empty only when it has no value, no cached number, no formula text, no
        // source cell and no unsupported token.
        return value == null && numericValue == null && StringUtil.isEmpty(formula) && sourceCell == null && unsupportedToken == null;
    }

    public final boolean hasSharedCells() {
        return sharedCells != null && sharedCells.size() > 0;
    }

    public final boolean hasSource() {
        return sourceCell != null || hasSharedCells();
    }

    @Override
    public final String getFormula(int mode) {
        // When the requested mode equals the stored style index the text is returned unchanged;
        // otherwise it is reparsed under the stored index and re-rendered, with toText relative to
        // this cell for mode 0 and toString for any other mode.
        if (getStyleIndex() == mode) {
            return getFormulaText();
        } else if (StringUtil.isEmpty(getFormulaText())) {
            return null;
        } else {
            IList2[] referencesHolder = {null};
            StyleResolver2 parser = compileFormula(getFormulaText(), getStyleIndex(), referencesHolder);
            return mode == 0 ? parser.toText(getReference()) : parser.toString();
        }
    }

    @Override
    public final String getCellName(int mode, boolean includeSheetName) {
        String loc;
        if (mode == 0) {
            // Mode 0 joins the column letters and the row number; any other mode gives the
            // R{row}C{column} form.
            loc = StringUtil.concat(CellReferenceParser.indexToColumnLetters(getColumn()), IntUtils.toStringInvariant(getRow()));
        } else {
            loc = StringUtil.format("R{0}C{1}", Integer.valueOf(getRow()), Integer.valueOf(getColumn()));
        }

        // The sheet name is always quoted when included, even if it has no spaces.
        return includeSheetName ? StringUtil.format("'{0}'!{1}", new Object[]{getSheet().getName(), loc}) : loc;
    }

    @Override
    public final ResolvedReference getReference() {
        return new ResolvedReference(getRow(), getColumn(), getSheet().getName());
    }

    public final String getRangeText() {
        if (!hasSharedCells()) {
            return null;
        } else {
            // The range starts as this cell alone and grows to the bounding box of all shared
            // cells. For example, this cell at row 5, column 2 with shared cells at (3, 4) and (7,
            // 1) gives rows 3 to 7 and columns 1 to 4.
            int firstRow = getRow();
            int lastRow = getRow();
            int firstColumn = getColumn();
            int lastColumn = getColumn();

            Iterator iterator = sharedCells.iterateItems();
            try {
                while (iterator.hasNext()) {
                    CellValue cell = (CellValue) iterator.next();
                    // The else-if is enough because the minimum never exceeds the maximum, so no
                    // value can be below one bound and above the other.
                    if (cell.getRow() < firstRow) {
                        firstRow = cell.getRow();
                    } else if (cell.getRow() > lastRow) {
                        lastRow = cell.getRow();
                    }

                    if (cell.getColumn() < firstColumn) {
                        firstColumn = cell.getColumn();
                    } else if (cell.getColumn() > lastColumn) {
                        lastColumn = cell.getColumn();
                    }
                }
            } finally {
                if (TypeUtil.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            String firstCellLocation = StringUtil.concat(CellReferenceParser.indexToColumnLetters(firstColumn), IntUtils.toStringInvariant(firstRow));
            String lastCellLocation = StringUtil.concat(CellReferenceParser.indexToColumnLetters(lastColumn), IntUtils.toStringInvariant(lastRow));
            return StringUtil.concat(firstCellLocation, ":", lastCellLocation);
        }
    }

    CellValue sourceCell;
    GenericList<CellValue> sharedCells;
    Object value;
    byte valueType;
    private boolean valueCalculated;
    private Double numericValue;
    String formula;
    CellFormula unsupportedToken;
    boolean calcPending;

    final String getFormulaText() {
        // The unsupported token's own text takes precedence over any stored formula.
        if (unsupportedToken != null) {
            return unsupportedToken.getFormulaText();
        } else {
            // A cell with no formula of its own loads its source cell's formula on first access
            // and keeps it.
            if (StringUtil.isEmpty(formula) && sourceCell != null) {
                loadSharedFormula();
            }

            return formula;
        }
    }

    private void setFormulaText(String value) {
        // Changes are ignored when the text is the same, which avoids a needless recalculation and
        // dependency invalidation.
        if (!StringUtil.equals(formula, value)) {
            formula = value;
            notifyChanged();
        }
    }

    WorksheetCell(CellRangeSource containerSheet) {
        setSheet(containerSheet);
        // New cells start with type 1, the same type used for a null value by resetValue and
        // updateValueType.
        valueType = 1;
    }

    private void resetValue() {
        value = null;
        numericValue = null;
        valueType = 1;
    }

    private void checkSupported() {
        if (unsupportedToken != null) {
            String cellReference = getCellName(getStyleIndex(), true);
            throw new EvaluationException(StringUtil.format("The cell {0} contains an unsupported formula.", cellReference));
        }
    }

    private void updateValueType() {
        if (value == null) {
            valueType = 1;
        } else if (TypeUtil.isInstance(value, String.class)) {
            if (ErrorTokens.getTokenPatterns().containsItem((String) value)) {
                valueType = 2;
            } else {
                valueType = 3;
            }
        } else if (TypeUtil.isInstance(value, Boolean.class)) {
            valueType = 0;
        } else {
            valueType = 1;
        }
    }

    private void syncValueFromNumeric() {
        if (numericValue == null) {
            setValue(null);
        } else if (valueType == 0) {
            // Boolean-typed cells turn the cached number back into a Boolean, where any nonzero
            // number is true.
            value = numericValue.doubleValue() != 0.0;
        } else {
            value = numericValue;
        }
    }

    private void computeNumeric() {
        if (value == null) {
            // An empty cell counts as 0.0.
            numericValue = new Double(0.0D);
        } else {
            numericValue = null;
            switch (getValueType()) {
                case 0:
                    numericValue = new Double(((Boolean) value) ? 1.0D : 0.0D);
                    break;
                case 1:
                    numericValue = new Double(ObjectConverter.objectToDouble(value));
                    break;
                case 2:
                default:
                    break;
                case 3:
                case 4:
                case 5:
                    // Text is parsed with the data source's settings; text that does not parse
                    // leaves the number null, as error-typed values also do.
                    numericValue = NumberParser.parseNumber((String) value, getSheet().getDataSource());
            }
        }
    }

    private void loadSharedFormula() {
        // The source's formula is fetched in mode 1, then rewritten relative to this cell's
        // reference unless this cell also uses style 1.
        String formulaText = sourceCell.getFormula(1);
        if (getStyleIndex() == 1) {
            setFormulaText(formulaText);
        } else {
            IList2[] referencesHolder = {null};
            StyleResolver2 parser = compileFormula(formulaText, 1, referencesHolder);
            setFormulaText(parser.toText(getReference()));
        }
    }

    private void calculate() {
        // A cached result or an empty formula stops here, so a cell without a formula keeps its
        // literal value.
        if (valueCalculated) {
            return;
        }

        if (StringUtil.isEmpty(getFormulaText())) {
            return;
        }
        // Old results are cleared before evaluation so a failure cannot leave the previous value
        // in place.
        resetValue();
        evaluating = true;
        try {
        IList2[] referencesHolder = {null};
        StyleResolver2 parser = compileFormula(getFormulaText(), getStyleIndex(), referencesHolder);
        IList2 references = referencesHolder[0];
        // References are registered only when the formula has any, so the dependency graph can
        // invalidate this cell when they change.
        if (references != null && references.size() > 0) {
            getSheet().getDataSource().getDependencyGraph().addReferences(getSheet().getName(), getReference(), references);
            getSheet().getDataSource().getDependencyGraph().register(getSheet().getName(), getReference());
        }

        FormulaValue result = new FormulaValue(0.0D);
        boolean failed = false;

        try {
            parser.toStyle(new ContextHolder(this)).evaluate(result);
        } catch (FormulaException e) {
            // An evaluation error stores its message as an error-typed value. valueCalculated
            // stays false, so the next read tries again.
            value = e.getMessage();
            valueType = 2;
            failed = true;
        }

        if (!failed) {
            // valueCalculated is not set for reference results, so those formulas are evaluated
            // again on every read.
            if (result.getValueType() != 3) {
                value = result.getValue();
                valueCalculated = true;
            }

            ResolvedReference ref;
            CellValue cell;
            switch (result.getValueType()) {
                case 0:
                    valueType = 0;
                    break;
                case 1:
                    valueType = 1;
                    break;
                case 2:
                    // Result type 2 is stored as cell type 4, which the readers treat like text.
                    valueType = 4;
                    break;
                case 3:
                    // the result is a reference: take the referenced cell's value
                    ref = ((CellReference) result.getValue()).resolve(getReference());
                    if (ref == null) {
                        value = "#VALUE!";
                        valueType = 2;
                    } else {
                        cell = getSheet().getDataSource().getWorksheet(ref.getSheetName()).getCellAt(ref.getColumn().getColumnIndex(), ref.getRow().getRowIndex());
                        value = cell.getValue() == null ? Integer.valueOf(0) : cell.getValue();
                        valueType = cell.getValueType();
                    }
                    break;
                default:
                    break;
            }
        }

        } finally {
            // Cleared in finally so an exception during compile or evaluation does not leave the
            // cell throwing on every later read.
            evaluating = false;
        }
    }

    public final void notifyChanged() {
        // Forces a fresh evaluation of this cell before invalidating its dependents.
        refresh(true, true);
        getSheet().getDataSource().getDependencyGraph().invalidate(getSheet().getName(), getReference());
    }

    public final void markStale() {
        // Only clears the cache flag; the next read that reaches calculate evaluates again.
        valueCalculated = false;
    }

    private StyleResolver2 compileFormula(String formula, int referenceStyle, IList2<CellReference>[] references) {
        GenericList tokenRecords = new GenericList<>();
        // Style 0 selects A1 reference patterns and any other value selects R1C1; these come
        // before the external and general patterns in the tokenizer list.
        if (referenceStyle == 0) {
            tokenRecords.addRange(FormulaTokenPatterns.getA1ReferencePatterns());
        } else {
            tokenRecords.addRange(FormulaTokenPatterns.getR1C1ReferencePatterns());
        }

        tokenRecords.addRange(FormulaTokenPatterns.getExternalReferencePatterns());
        tokenRecords.addRange(FormulaTokenPatterns.getTokenPatterns());
        TextTokenizer tokenizer = new TextTokenizer(tokenRecords, formula);
        FormulaParser parser = new FormulaParser(tokenizer, getRow(), getColumn(), referenceStyle, getSheet().getName());
        StyleResolver2 expression = parser.parse();
        if (expression == null) {
            // A failed parse throws with the parser's message and this cell's A1 name including
            // the sheet. On success the references are returned through the one-element holder
            // array.
            throw new TextToken(parser.getErrorMessage(), getCellName(0, true));
        } else {
            references[0] = parser.getReferences();
            return expression;
        }
    }
}
