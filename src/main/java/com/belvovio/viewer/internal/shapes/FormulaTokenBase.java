/*
 * Represents one formula token as an integer kind code plus a value object whose class depends on
 * that code, and renders the token as diagnostic text. Each set*Kind method calls reset and then
 * stamps its code. Each set*Value method picks its kind and stores a typed value, and setValue
 * routes a raw code to those setters. The report methods wrap the rendered body around a message
 * and then either throw FormatException2 or log the text, depending on the strict flag. Rendering
 * reads sheet, row and column as they stand when a report is made.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.Drawable;
import com.belvovio.viewer.internal.shapes.common.system.StringBuilderUtils;
import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus.StringRecord;
import com.belvovio.viewer.internal.util.DebugLog;

abstract class FormulaTokenBase implements Drawable {
    /**
     * The code stamped by each set*Kind method, for example 1 by setNameKind and 8 by
     * setFunctionKind; reset sets it back to 0, and writeBody switches on it.
     */
    int kind = 0;
    Object value;
    /**
     * An optional sheet whose name writeBody appends for most kinds when it is non-null; reset
     * leaves it alone, and only setSheet, dispose and copyFrom change it.
     */
    ChartContext4 sheet;
    /**
     * The position that writeBody prints for kind 1 and in its default branch; most set*Kind
     * methods zero it, while setNameKind, setMissingKind and the function kinds keep the old
     * value.
     */
    int row = 0;
    short column = 0;
    /**
     * Set true only by setRefKind, setFunctionKind and setExternFunctionKind; reset clears it.
     */
    boolean flagged = false;
    /**
     * Chooses whether the report methods throw or only log; reset and the setters leave it alone,
     * and copyFrom is the only method here that writes it.
     */
    boolean strict = true;

    public abstract int getKind();

    public abstract Argument getSheetRef();

    public abstract ExternalWorksheetList getSheetList();

    public abstract boolean isVolatile();

    @Override
    public void dispose() {
        // Releases the references only; kind, row, column and both flags keep their values.
        value = null;
        sheet = null;
    }

    public void setSheet(final ChartContext4 chartContext4) {
        this.sheet = chartContext4;
    }

    /**
     * Clears kind, value and flagged but not sheet, row, column or strict; each set*Kind method
     * relies on this and then restores the fields it needs.
     */
    public void reset() {
        kind = 0;
        value = null;
        flagged = false;
    }

    public void setNameKind() {
        // Row and column are kept here because setNameValue overwrites them from the element
        // straight after.
        reset();
        kind = 1;
    }

    public void setRefKind() {
        reset();
        kind = 2;
        flagged = true;
        row = 0;
        column = 0;
    }

    public void setFunctionKind() {
        reset();
        kind = 8;
        flagged = true;
    }

    public void setExternFunctionKind() {
        reset();
        kind = 9;
        flagged = true;
    }

    public void setAreaKind() {
        reset();
        kind = 3;
        row = 0;
        column = 0;
    }

    public void setRef3dKind() {
        reset();
        kind = 4;
        row = 0;
        column = 0;
    }

    public void setArea3dKind() {
        reset();
        kind = 5;
        row = 0;
        column = 0;
    }

    public void setArrayKind() {
        reset();
        kind = 10;
        row = 0;
        column = 0;
    }

    public void setErrorKind() {
        reset();
        kind = 12;
        row = 0;
        column = 0;
    }

    public void setBoolKind() {
        reset();
        kind = 11;
        row = 0;
        column = 0;
    }

    public void setStringKind() {
        reset();
        kind = 6;
        row = 0;
        column = 0;
    }

    public void setMissingKind() {
        reset();
        // Unlike most other kinds, row and column are not zeroed here.
        kind = 13;
    }

    public void setNumberKind() {
        reset();
        kind = 14;
        row = 0;
        column = 0;
    }

    public void setNameValue(final ArrayValue nameElement) {
        setNameKind();
        this.value = nameElement;
        // The position comes from the element so that writeBody case 1 can print it.
        this.row = nameElement.row;
        this.column = nameElement.column;
    }

    public void setRefValue(final CellWalker nameWalker) {
        setRefKind();
        this.value = nameWalker;
    }

    public void setFunctionValue(final BarStyle functionRawToken) {
        // The token is reset only when it does not already hold kind 8; a token that is already a
        // function keeps its flagged, row and column and only swaps the value.
        if (this.kind != 8) {
            this.setFunctionKind();
        }
        this.value = functionRawToken;
    }

    public void setExternFunctionValue(final TextString textData) {
        if (this.kind != 9) {
            this.setExternFunctionKind();
        }
        this.value = textData;
    }

    public void setAreaValue(final DataRange2 baseBinaryData) {
        setAreaKind();
        this.value = baseBinaryData;
    }

    public void setArrayValue(final BaseImage baseBinaryData) {
        setArrayKind();
        this.value = baseBinaryData;
    }

    public void setErrorValue(final EncodingHandler convertedValue) {
        setErrorKind();
        this.value = convertedValue;
    }

    public void setBoolValue(final CellData3 convertedValue) {
        setBoolKind();
        this.value = convertedValue;
    }

    public void setStringValue(final PointText convertedValue) {
        setStringKind();
        this.value = convertedValue;
    }

    public void setMissingValue(final DefinedName2 convertedValue) {
        setMissingKind();
        this.value = convertedValue;
    }

    public void setRef3dValue(final ShapePoint nameExternWalker) {
        setRef3dKind();
        this.value = nameExternWalker;
    }

    public void setArea3dValue(final SparklineGroup baseBinaryData2) {
        setArea3dKind();
        this.value = baseBinaryData2;
    }

    /**
     * Routes a raw kind code to the matching typed setter, casting value to that setter's
     * parameter class; a value of the wrong class throws ClassCastException.
     */
    public void setValue(final int itemType, final Object value) {
        switch (itemType) {
            case 2: {
                this.setRefValue((CellWalker) value);
                return;
            }
            case 1: {
                this.setNameValue((ArrayValue) value);
                return;
            }
            case 3: {
                this.setAreaValue((DataRange2) value);
                return;
            }
            case 4: {
                this.setRef3dValue((ShapePoint) value);
                return;
            }
            case 5: {
                this.setArea3dValue((SparklineGroup) value);
                return;
            }
            case 10: {
                this.setArrayValue((BaseImage) value);
                return;
            }
            case 12: {
                this.setErrorValue((EncodingHandler) value);
                return;
            }
            case 11: {
                this.setBoolValue((CellData3) value);
                return;
            }
            case 6: {
                this.setStringValue((PointText) value);
                return;
            }
            case 13: {
                this.setMissingValue((DefinedName2) value);
                return;
            }
            case 8: {
                this.setFunctionValue((BarStyle) value);
                return;
            }
            case 9: {
                this.setExternFunctionValue((TextString) value);
                return;
            }
        }
        // Codes without a case, such as 0, 7 or 14, end here: the token is reset and stores the
        // code and value as given, leaving row and column untouched, so setValue(14, v) keeps the
        // old position where setNumberKind zeroes it.
        this.reset();
        this.kind = itemType;
        this.value = value;
    }

    /**
     * The copy goes field by field, so both tokens then share the same value object instead of
     * each holding a copy.
     */
    public void copyFrom(final FormulaTokenBase t) {
        this.sheet = t.sheet;
        this.kind = t.kind;
        this.value = t.value;
        this.row = t.row;
        this.column = t.column;
        this.flagged = t.flagged;
        this.strict = t.strict;
    }

    void writeText(final String message) {
        final StringBuilder sb = new StringBuilder(message);
        // Starts the text with message and hands it to reportBuilder, which throws in strict mode.
        this.reportBuilder(sb);
    }

    // Throws in strict mode, otherwise only logs when debug logging is on.
    void reportBuilder(final StringBuilder sb) {
        // When neither strict mode nor debug logging applies, sb is left exactly as it was passed
        // in.
        if (strict) {
            writeWrapped(sb);
            // The exception carries code 5 and the message followed by the wrapped body.
            throw new FormatException2(5, StringBuilderUtils.toText(sb));
        }
        if (DebugLog.isEnabled()) {
            writeWrapped(sb);
            DebugLog.log(StringBuilderUtils.toText(sb));
        }
    }

    /**
     * Unlike writeParenthesized, this opens with a decoded label instead of '(' but still closes
     * with ')'.
     */
    void writeWrapped(final StringBuilder sb) {
        sb.append(StringRecord.decode(new byte[]{}));
        this.writeBody(sb);
        sb.append(')');
    }

    String formatWrapped(final String message) {
        final StringBuilder sb = new StringBuilder(message);
        this.writeWrapped(sb);
        return StringBuilderUtils.toText(sb);
    }

    void reportParenthesized(final StringBuilder sb) {
        // Makes the same throw-or-log choice as reportBuilder, but the body goes between '(' and
        // ')'.
        if (strict) {
            sb.append('(');
            this.writeBody(sb);
            sb.append(')');
            throw new FormatException2(5, StringBuilderUtils.toText(sb));
        }
        if (DebugLog.isEnabled()) {
            sb.append('(');
            this.writeBody(sb);
            sb.append(')');
            DebugLog.log(StringBuilderUtils.toText(sb));
        }
    }

    void reportParenthesizedText(final String message) {
        final StringBuilder sb = new StringBuilder(message);
        this.reportParenthesized(sb);
    }

    /**
     * Builds the label, then the message, then the parenthesized body, and reports the result.
     */
    void writePrefixed(final String message) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringRecord.decode(new byte[]{}));
        sb.append(message);
        this.reportParenthesized(sb);
    }

    /**
     * Only appends; it never throws or logs, unlike reportParenthesized.
     */
    void writeParenthesized(final StringBuilder sb) {
        sb.append('(');
        this.writeBody(sb);
        sb.append(')');
    }

    String formatParenthesized(final String message) {
        final StringBuilder sb = new StringBuilder(message);
        this.writeParenthesized(sb);
        return StringBuilderUtils.toText(sb);
    }

    /**
     * Each branch casts value to the class that its typed setter stores, so the kind and the value
     * class must have been set together.
     */
    void writeBody(final StringBuilder sb) {
        switch (this.kind) {
            case 2: {
                sb.append(StringRecord.decode(new byte[]{}));
                final CellWalker nameWalker = (CellWalker) this.value;
                // A positive headerSize selects sheet-list entry headerSize - 1, and a locked
                // walker prints that index instead of the name; for example, headerSize 3 gives
                // "[2]!" followed by the name.
                if (nameWalker.headerSize > 0) {
                    if (nameWalker.isLocked()) {
                        sb.append('[');
                        sb.append(nameWalker.headerSize - 1);
                        sb.append(']');
                    } else {
                        final String tmp = this.getSheetList().getAt(nameWalker.headerSize - 1).getName();
                        sb.append(tmp);
                    }
                    sb.append('!');
                    sb.append(nameWalker.name);
                    break;
                }
                // With no header, the sheet name follows the walker's name after a decoded
                // separator, instead of coming before it with '!'.
                if (sheet != null) {
                    sb.append(nameWalker.name);
                    sb.append(StringRecord.decode(new byte[]{}));
                    sb.append(sheet.getName());
                    break;
                }
                sb.append(nameWalker.name);
                break;
            }
            case 1: {
                sb.append(StringRecord.decode(new byte[]{}));
                if (this.sheet != null) {
                    sb.append(this.sheet.getName());
                    sb.append('!');
                }
                CellNames.appendPosition(sb, this.row, this.column);
                break;
            }
            case 3: {
                sb.append(StringRecord.decode(new byte[]{}));
                // An area token with no value, or whose range has no chart, prints only the
                // optional sheet name and returns.
                if (this.value == null) {
                    if (this.sheet != null) {
                        sb.append(StringRecord.decode(new byte[]{}));
                        sb.append(this.sheet.getName());
                    }
                    return;
                }
                final DataRange2 r2dv = (DataRange2) this.value;
                final Chart chart = r2dv.chart;
                if (chart == null) {
                    if (this.sheet != null) {
                        sb.append(StringRecord.decode(new byte[]{}));
                        sb.append(this.sheet.getName());
                    }
                    return;
                }
                sb.append(StringRecord.decode(new byte[]{}));
                sb.append(chart.getSheet().getName());
                sb.append('!');
                // The position comes from the chart area's row and column, not from this token's
                // own fields.
                CellNames.appendPosition(sb, chart.getArea().getRow(), chart.getArea().getColumn());
                break;
            }
            case 6: {
                sb.append(StringRecord.decode(new byte[]{}));
                final PointText pointText = (PointText) this.value;
                sb.append(pointText.getRef().getSheet().getName());
                sb.append('!');
                CellNames.appendPosition(sb, pointText.getRow(), pointText.getColumn());
                break;
            }
            case 8: {
                sb.append(StringRecord.decode(new byte[]{}));
                if (this.value == null) {
                    if (this.sheet != null) {
                        sb.append(StringRecord.decode(new byte[]{}));
                        sb.append(this.sheet.getName());
                    }
                    return;
                }
                final BarStyle functionRawToken = (BarStyle) this.value;
                sb.append(StringRecord.decode(new byte[]{}));
                sb.append(functionRawToken.source.sheet.getName());
                // Only the first range of the source is printed; with no ranges the text stops
                // after the sheet name, with no '!'.
                if (functionRawToken.source.ranges.size() <= 0) {
                    break;
                }
                sb.append('!');
                final CellRange rng = functionRawToken.source.ranges.getAt(0);
                CellNames.appendPosition(sb, rng.startColumn, rng.startRow);
                // A multi-cell range gets ':' followed by its end position.
                if (!rng.isSingleCell()) {
                    sb.append(':');
                    CellNames.appendPosition(sb, rng.endColumn, rng.endRow);
                    break;
                }
                break;
            }
            case 9: {
                sb.append(StringRecord.decode(new byte[]{}));
                if (this.value == null) {
                    if (this.sheet != null) {
                        sb.append(StringRecord.decode(new byte[]{}));
                        sb.append(this.sheet.getName());
                    }
                    return;
                }
                final TextString t = (TextString) this.value;
                sb.append(StringRecord.decode(new byte[]{}));
                sb.append(t.collection.getSheet().getName());
                // Has the same shape as case 8, but the sheet comes from the collection and the
                // ranges come from the string itself.
                if (t.ranges.size() <= 0) {
                    break;
                }
                final CellRange rng = t.ranges.getAt(0);
                sb.append('!');
                CellNames.appendPosition(sb, rng.startColumn, rng.startRow);
                if (!rng.isSingleCell()) {
                    sb.append(':');
                    CellNames.appendPosition(sb, rng.endColumn, rng.endRow);
                    break;
                }
                break;
            }
            case 10: {
                final BaseImage arrayHandler = (BaseImage) this.value;
                sb.append(StringRecord.decode(new byte[]{}));
                // Appends the handler's kind, then its name and its array value when present, each
                // closed by ']', then one more ']' for the whole entry, then the optional sheet
                // name.
                sb.append(arrayHandler.getKind());
                if (arrayHandler.name != null) {
                    sb.append(StringRecord.decode(new byte[]{}));
                    sb.append(arrayHandler.name);
                    sb.append(']');
                }
                if (arrayHandler.handler != null) {
                    sb.append(StringRecord.decode(new byte[]{}));
                    this.writeArrayValue(arrayHandler.handler, sb);
                    sb.append(']');
                }
                sb.append(']');
                if (this.sheet != null) {
                    sb.append(StringRecord.decode(new byte[]{}));
                    sb.append(this.sheet.getName());
                    break;
                }
                break;
            }
            case 11: {
                final CellData3 convertedValue = (CellData3) this.value;
                sb.append(StringRecord.decode(new byte[]{}));
                sb.append(convertedValue.value);
                sb.append(']');
                if (this.sheet != null) {
                    sb.append(StringRecord.decode(new byte[]{}));
                    sb.append(this.sheet.getName());
                    break;
                }
                break;
            }
            case 12: {
                sb.append(StringRecord.decode(new byte[]{}));
                // The value is rendered through writeArrayValue, so a formula reference nested
                // inside it can throw in strict mode.
                this.writeArrayValue((EncodingHandler) this.value, sb);
                sb.append(']');
                if (this.sheet != null) {
                    sb.append(StringRecord.decode(new byte[]{}));
                    sb.append(this.sheet.getName());
                    break;
                }
                break;
            }
            // Covers 4, 5, 13, 14 and any code stored by the setValue fallback: an optional
            // "sheet!" followed by the token's own row and column.
            default: {
                sb.append(StringRecord.decode(new byte[]{}));
                if (this.sheet != null) {
                    sb.append(this.sheet.getName());
                    sb.append('!');
                }
                CellNames.appendPosition(sb, this.row, this.column);
                break;
            }
        }
    }

    private void writeArrayValue(final EncodingHandler handler, final StringBuilder sb) {
        // Type code 1 renders a formula reference and 4 renders a group of children; 2, 8 and
        // every other code add only a label.
        switch (handler.getTypeCode()) {
            case 1: {
                sb.append(StringRecord.decode(new byte[]{}));
                this.writeReference((ExternalReferenceFormula) handler, sb);
                break;
            }
            case 2: {
                sb.append(StringRecord.decode(new byte[]{}));
                break;
            }
            case 4: {
                sb.append(StringRecord.decode(new byte[]{}));
                final ValueBuffer[] array = ((ChildGroup) handler).children;
                sb.append(StringRecord.decode(new byte[]{}));
                sb.append(array.length);
                sb.append(StringRecord.decode(new byte[]{}));
                // Each child is printed as its index followed by its recursively rendered cache,
                // so the depth follows the nesting of groups; an empty group prints count 0 and
                // goes straight to '}'.
                for (int i = 0; i < array.length; ++i) {
                    sb.append(i);
                    sb.append(StringRecord.decode(new byte[]{}));
                    this.writeArrayValue(array[i].cache, sb);
                    sb.append(StringRecord.decode(new byte[]{}));
                }
                sb.append('}');
                break;
            }
            case 8: {
                sb.append(StringRecord.decode(new byte[]{}));
                break;
            }
            default: {
                sb.append(StringRecord.decode(new byte[]{}));
                break;
            }
        }
    }

    private void writeReference(final ExternalReferenceFormula cell, final StringBuilder sb) {
        // Prefers the current parsed formula and falls back to the previous one, so only one is
        // reported. It calls reportBuilder on that other token, which throws FormatException2 out
        // of this rendering when that token is strict, and appends nothing when it is lenient and
        // debug logging is off.
        if (cell.parsedFormula != null) {
            sb.append(StringRecord.decode(new byte[]{}));
            cell.parsedFormula.reportBuilder(sb);
        } else if (cell.previousParsedFormula != null) {
            sb.append(StringRecord.decode(new byte[]{}));
            cell.previousParsedFormula.reportBuilder(sb);
        }
        // Formula text is added whether or not a parsed formula was found.
        if (cell.formulaText != null) {
            sb.append(StringRecord.decode(new byte[]{}));
            sb.append(cell.formulaText);
        }
    }
}
