/*
 * Evaluates a fixed set of spreadsheet formula functions, given the function name and the
 * FormulaValue arguments. evaluate turns the name into a position in the static name table and
 * dispatches to one private static handler per function. Most handlers first validate the argument
 * count with checkArgCount and a FunctionSpec, then convert arguments through the ContextHolder,
 * which also reaches the current sheet and document. Spreadsheet error results travel as
 * FormulaException carrying codes such as "#VALUE!" or "#N/A", while forms the code does not
 * implement raise ProcessingException. Lookups share findApproxIndex and findExactIndex, text
 * functions share formatValue, and whole-column or whole-row references are read as indexes 1 to
 * 1000.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.core.engine.spreadsheet.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.engine.spreadsheet.system.primitives.BooleanHelper;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Provides the implementation of formula functions.
 */
class FormulaFunctions {
    /**
     * Positions in this table are the case labels used below. Entries 0 to 26 are the function
     * names dispatched by evaluate, while "address", "col" and "row" at 27 to 29 are only the info
     * keywords that cell() accepts. Inserting or reordering a name shifts every later index, so
     * both switch statements must be renumbered together.
     */
    private static final StringIndexMap functionNames = new StringIndexMap("ABS", "AND", "AVERAGE", "CEILING", "CELL", "CHOOSE", "COUNTA", "DATE", "DAYS", "FIND", "FINDB", "FORMULATEXT", "IF", "INDIRECT", "INDEX", "LEFT", "LEN", "LOOKUP", "MATCH", "RIGHT", "MAX", "SUBSTITUTE", "STDEV", "SUM", "SUMIFS", "VLOOKUP", "OR", "address", "col", "row");

    /**
     * Dispatches on the table position of functionName. Only positions 0 to 26 have handlers, so
     * an unknown name and the three lowercase CELL keywords both end in the default branch with a
     * ProcessingException.
     */
    public static FormulaValue evaluate(String functionName, IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        switch (functionNames.indexOf(functionName)) {
            case 0:
                return abs(arguments, contextHolder);
            case 1:
                return and(arguments, contextHolder);
            case 2:
                return average(arguments, contextHolder);
            case 3:
                return ceiling(arguments, contextHolder);
            case 4:
                return cell(arguments, contextHolder);
            case 5:
                return choose(arguments, contextHolder);
            case 6:
                return countA(arguments, contextHolder);
            case 7:
                return date(arguments, contextHolder);
            case 8:
                return days(arguments, contextHolder);
            case 9:
                return find(arguments, contextHolder);
            case 10:
                return findB(arguments, contextHolder);
            case 11:
                return formulaText(arguments, contextHolder);
            case 12:
                return ifValue(arguments, contextHolder);
            case 13:
                return indirect(arguments, contextHolder);
            case 14:
                return index(arguments, contextHolder);
            case 15:
                return left(arguments, contextHolder);
            case 16:
                return len(arguments, contextHolder);
            case 17:
                return lookup(arguments, contextHolder);
            case 18:
                return match(arguments, contextHolder);
            case 19:
                return right(arguments, contextHolder);
            case 20:
                return max(arguments, contextHolder);
            case 21:
                return substitute(arguments, contextHolder);
            case 22:
                return stdev(arguments, contextHolder);
            case 23:
                return sum(arguments, contextHolder);
            case 24:
                return sumIfs(arguments, contextHolder);
            case 25:
                return vlookup(arguments, contextHolder);
            case 26:
                return or(arguments, contextHolder);
            default:
                throw new ProcessingException(StringUtil.concat("Function ", functionName, " is not supported"));
        }
    }

    /**
     * Returns silently when the argument count lies within minArgs to maxArgs. Otherwise it picks
     * a message from how wide that range is and throws TextToken. For example, a spec with minArgs
     * 1 and maxArgs 3 called with 5 arguments reaches the third branch and lists the counts as
     * "1,2 or 3".
     */
    private static void checkArgCount(FunctionSpec spec, IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        int n = arguments.size();
        if (spec.minArgs <= n && n <= spec.maxArgs) {
            return;
        }
        final String message;
        // An exact count, such as a spec whose minArgs and maxArgs are both 2, is reported as that
        // single number.
        if (spec.minArgs == spec.maxArgs) {
            message = StringUtil.format("The {0} function must have {1} argument(s).", spec.name, Integer.valueOf(spec.minArgs));
        } else if (spec.minArgs + 1 == spec.maxArgs) {
            message = StringUtil.format("The {0} function must have {1} argument(s).", spec.name, Integer.valueOf(spec.minArgs), " or ", Integer.valueOf(spec.maxArgs));
        } else if (spec.minArgs + 2 == spec.maxArgs) {
            message = StringUtil.format("The {0} function must have {1} argument(s).", spec.name, StringUtil.format("{0},{1} or {2}", Integer.valueOf(spec.minArgs), Integer.valueOf(spec.minArgs + 1), Integer.valueOf(spec.maxArgs)));
        } else if (n < spec.minArgs) {
            // Reached only when the range spans more than three counts, since narrower ranges were
            // caught above; too few arguments then gets the "at least" wording.
            message = StringUtil.format("The {0} function must have at least {1} argument(s).", spec.name, Integer.valueOf(spec.minArgs));
        } else {
            message = StringUtil.format("The {0} function must have {1} argument(s).", spec.name, Integer.valueOf(spec.minArgs));
        }
        // The location string for the exception comes from the current context rather than from
        // the arguments.
        String path = contextHolder.getContext().formatCell(0, true);
        throw new TextToken(message, path);
    }

    private static FormulaValue abs(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.SINGLE_ARG, arguments, contextHolder);
        double n = arguments.get_Item(0).toDouble(contextHolder);
        return new FormulaValue(MathUtils.absDouble(n));
    }

    /**
     * AND does no count check, so a null or empty list yields FALSE rather than an error.
     * Arguments are converted left to right with toBoolean, and the loop stops at the first false
     * one. For (TRUE, FALSE, X) the third value is never converted and the result is FALSE.
     */
    private static FormulaValue and(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        boolean result = true;
        if (arguments == null || arguments.size() == 0) {
            return new FormulaValue(false);
        }
        int i = 0;
        while (true) {
            if (i >= arguments.size()) {
                break;
            } else if (!arguments.get_Item(i).toBoolean(contextHolder)) {
                result = false;
                break;
            } else {
                i++;
            }
        }
        return new FormulaValue(result);
    }

    /**
     * Each argument is expanded by toReference into a NumberEnumerator, and every number it yields
     * goes into one shared sum and count. The mean therefore weights numbers, not arguments:
     * streams yielding (2, 4) and (9) give 15 / 3 = 5.
     */
    private static FormulaValue average(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.AVERAGE, arguments, contextHolder);
        double sum = 0.0d;
        int count = 0;
        Iterator<FormulaValue> it = arguments.iterator();
        try {
            while (it.hasNext()) {
                FormulaValue arg = it.next();
                NumberEnumerator enumerator = arg.toReference(contextHolder);
                while (enumerator.hasNext()) {
                    sum += enumerator.next().doubleValue();
                    count++;
                }
            }
        } finally {
            // The argument iterator is disposed in finally when it implements Disposable, even if
            // a conversion throws. The same pattern guards every iterator in this class.
            if (TypeUtil.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // When no argument yields a number the division would be 0 / 0, so #DIV/0! is raised
        // instead.
        if (count == 0) {
            throw new FormulaException("#DIV/0!");
        }
        return new FormulaValue(sum / count);
    }

    /**
     * Rounds n to a multiple of s by applying MathUtils.ceiling to n / s and multiplying back by
     * s. For n = 7 and s = 3 the quotient 2.33 becomes 3, so the result is 9.
     */
    private static FormulaValue ceiling(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.CEILING, arguments, contextHolder);
        double n = arguments.get_Item(0).toDouble(contextHolder);
        double s = arguments.get_Item(1).toDouble(contextHolder);
        // Only a positive number with a negative step is rejected with #NUM!. A negative number
        // with a positive step, or both negative, passes on.
        if (n > 0.0d && s < 0.0d) {
            throw new FormulaException("#NUM!");
        }
        // A zero step returns 0 before the division, which would otherwise divide by zero.
        if (s == 0.0d) {
            return new FormulaValue(0.0d);
        }
        double n2 = MathUtils.ceiling(n / s) * s;
        return new FormulaValue(n2);
    }

    /**
     * Answers the CELL info types for the reference in the second argument, which must have value
     * type 3. The info text is looked up in the shared name table, so only positions 27 to 29 are
     * accepted. Anything else gives #VALUE!, including the function names at 0 to 26.
     */
    private static FormulaValue cell(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.CELL, arguments, contextHolder);
        if (arguments.get_Item(1).getValueType() != 3) {
            throw new FormulaException("#VALUE!");
        }
        String info = arguments.get_Item(0).getValue().toString();
        // The column index comes from getRow().getColumn() and the row number from
        // getColumn().getRow(), as in every other cell access in this class.
        CellAddress cell = (CellAddress) arguments.get_Item(1).getValue();
        switch (functionNames.indexOf(info)) {
            case 27:
                String column = CellReferenceParser.indexToColumnLetters(cell.getRow().getColumn());
                // Builds an absolute address, so column letters "C" and row 7 give "$C$7".
                String res = StringUtil.format("${0}${1}", column, Integer.valueOf(cell.getColumn().getRow()));
                // A cell on another sheet gets a quoted sheet prefix. The document path is added
                // in square brackets when it is non-empty. Sheet "Data" with an empty path gives
                // "'Data'!$C$7".
                if (!StringUtil.equals(contextHolder.getContext().getContext().getSheetName(), cell.getSheetName())) {
                    String documentPath = ((DocumentAdapter) contextHolder.getContext().getContext().getDocument()).getDocumentPath();
                    if (!StringUtil.isEmpty(documentPath)) {
                        res = StringUtil.format("'[{0}]{1}'!{2}", documentPath, cell.getSheetName(), res);
                    } else {
                        res = StringUtil.format("'{0}'!{1}", cell.getSheetName(), res);
                    }
                }
                return new FormulaValue(res);
            case 28:
                // "col" and "row" return the number as invariant text, not as a numeric value.
                return new FormulaValue(IntUtils.toStringInvariant(cell.getRow().getColumn()));
            case 29:
                return new FormulaValue(IntUtils.toStringInvariant(cell.getColumn().getRow()));
            default:
                throw new FormulaException("#VALUE!");
        }
    }

    /**
     * The first argument, converted with toInt, picks one of the remaining arguments by one-based
     * position. The valid range is 1 to arguments.size() - 1, the number of choices. For (2, A, B,
     * C) index 2 returns B, which sits at list position 2. The chosen value is returned as is, not
     * copied.
     */
    private static FormulaValue choose(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.CHOOSE, arguments, contextHolder);
        int index = arguments.get_Item(0).toInt(contextHolder);
        if (index < 1 || index > arguments.size() - 1) {
            throw new FormulaException("#VALUE!");
        }
        return arguments.get_Item(index);
    }

    /**
     * Counts cells whose delegate has a non-null value or a non-null formula, across all
     * arguments. Every argument must have value type 3 and be one of four reference kinds, else
     * #VALUE!. Column and row references are read over the fixed span 1 to 1000, and a range from
     * its first to its second corner.
     */
    private static FormulaValue countA(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.COUNT_A, arguments, contextHolder);
        int count = 0;
        // Starts as an empty list, so a single-cell first argument finds nothing to iterate in the
        // shared loop below.
        Enumerable<ShapeDelegate> cells = new ItemList<>();
        Iterator<FormulaValue> it = arguments.iterator();
        try {
            while (it.hasNext()) {
                FormulaValue arg = it.next();
                if (arg.getValueType() != 3) {
                    throw new FormulaException("#VALUE!");
                }
                if (TypeUtil.isInstance(arg.getValue(), ColumnReference.class)) {
                    ColumnReference colRef = (ColumnReference) arg.getValue();
                    cells = contextHolder.getContext().getContext().getDocument().getAttribute(colRef.getSheetName()).getRange(1, colRef.getColumn(), 1000, colRef.getColumn());
                } else if (TypeUtil.isInstance(arg.getValue(), CellRowReference.class)) {
                    CellRowReference rowRef = (CellRowReference) arg.getValue();
                    cells = contextHolder.getContext().getContext().getDocument().getAttribute(rowRef.getSheetName()).getRange(rowRef.getRow(), 1, rowRef.getRow(), 1000);
                } else if (TypeUtil.isInstance(arg.getValue(), CellRange3.class)) {
                    CellRange3 cellRange = (CellRange3) arg.getValue();
                    cells = contextHolder.getContext().getContext().getDocument().getAttribute(cellRange.getSheetName()).getRange(((CellAddress) cellRange.getFirst()).getColumn().getRow(), ((CellAddress) cellRange.getFirst()).getRow().getColumn(), ((CellAddress) cellRange.getSecond()).getColumn().getRow(), ((CellAddress) cellRange.getSecond()).getRow().getColumn());
                } else if (TypeUtil.isInstance(arg.getValue(), CellAddress.class)) {
                    // A single cell is fetched and counted directly instead of going through
                    // cells.
                    ShapeDelegate cell = (ShapeDelegate) contextHolder.getContext().getContext().getDocument().getAttribute(((CellAddress) arg.getValue()).getSheetName()).getCell(((CellAddress) arg.getValue()).getColumn().getRow(), ((CellAddress) arg.getValue()).getRow().getColumn());
                    if (cell.getDelegate().getValue() != null || cell.getDelegate().getFormula() != null) {
                        count++;
                    }
                } else {
                    throw new FormulaException("#VALUE!");
                }
                if (cells != null) {
                    Iterator<ShapeDelegate> cellIterator = cells.iterator();
                    try {
                        while (cellIterator.hasNext()) {
                            ShapeDelegate cell2 = cellIterator.next();
                            if (cell2.getDelegate().getValue() != null || cell2.getDelegate().getFormula() != null) {
                                count++;
                            }
                        }
                    } finally {
                        if (TypeUtil.isOfType(cellIterator, Disposable.class)) {
                            ((Disposable) cellIterator).dispose();
                        }
                    }
                }
                // Reset after every argument because a single-cell argument does not assign cells.
                // Without the reset, that argument would count the previous range a second time.
                cells = null;
            }
        } finally {
            if (TypeUtil.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return new FormulaValue(count);
    }

    /**
     * Builds a date serial from year, month and day, each converted with toInt. Years below 1900
     * are offset by 1900, so 99 becomes 1999 and 0 becomes 1900. Negative years, months of 0 or
     * less, and negative days give #NUM!.
     */
    private static FormulaValue date(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.DATE, arguments, contextHolder);
        int y2 = arguments.get_Item(0).toInt(contextHolder);
        int m = arguments.get_Item(1).toInt(contextHolder);
        int d = arguments.get_Item(2).toInt(contextHolder);
        if (y2 < 0) {
            throw new FormulaException("#NUM!");
        }
        if (y2 < 1900) {
            y2 += 1900;
        }
        if (m <= 0) {
            throw new FormulaException("#NUM!");
        }
        if (d < 0) {
            throw new FormulaException("#NUM!");
        }
        // Months past 12 carry into the year. m = 14 gives yearOffset (14 - 1) / 12 = 1, which is
        // month 2 of the next year. m = 12 stays in the same year because 11 / 12 is 0.
        int yearOffset = (m - 1) / 12;
        int m2 = m - (yearOffset * 12);
        int y3 = y2 + yearOffset;
        // The mode read from the document's fill style is handed to serialFromDate together with
        // the adjusted year and month.
        int count = contextHolder.getContext().getContext().getDocument().getFillStyle().getMode();
        Nullable<Double> startDate = new Nullable<>(DateSerials.serialFromDate(y3, m2, 1, count));
        if (!startDate.hasValue()) {
            throw new FormulaException("#VALUE!");
        }
        // The day is added to the serial of the month's first day, minus one. So d = 1 gives that
        // first day's serial, d = 0 the serial one below it, and d = 40 a serial 39 above it.
        // DATE(2020, 14, 10) is the serial of month 2 of 2021 plus 9.
        double n = (startDate.getValue().doubleValue() + d) - 1.0d;
        return new FormulaValue(n);
    }

    /**
     * Both arguments are converted with toInt before subtracting, so the result is end minus start
     * as a double. 45000 and 44990 give 10, and a start after the end gives a negative count.
     */
    private static FormulaValue days(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.DAYS, arguments, contextHolder);
        int endDate = arguments.get_Item(0).toInt(contextHolder);
        int startDate = arguments.get_Item(1).toInt(contextHolder);
        return new FormulaValue((double) endDate - startDate);
    }

    /**
     * Returns the one-based position of findText within withinText, searching from the optional
     * start position, which defaults to 1. Texts equal to StringUtil.DEFAULT_FONT get special
     * handling below.
     */
    private static FormulaValue find(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        FormulaValue startNum;
        checkArgCount(FunctionSpec.FIND, arguments, contextHolder);
        String findText = arguments.get_Item(0).toText(contextHolder);
        String withinText = arguments.get_Item(1).toText(contextHolder);
        if (arguments.size() < 3) {
            startNum = new FormulaValue(1.0d);
        } else {
            startNum = arguments.get_Item(2);
        }
        int start = startNum.copy().toInt(contextHolder);
        // length is the largest allowed start. It is the text length when withinText is not
        // StringUtil.DEFAULT_FONT, one more when findText is, and 1 when withinText is. For
        // "hello" a start from 1 to 5 passes and 6 gives #VALUE!.
        int length = 1;
        if (!StringUtil.equals(withinText, StringUtil.DEFAULT_FONT)) {
            length = withinText.length();
            if (StringUtil.equals(findText, StringUtil.DEFAULT_FONT)) {
                length++;
            }
        }
        if (start < 1 || start > length) {
            throw new FormulaException("#VALUE!");
        }
        // A findText equal to StringUtil.DEFAULT_FONT matches at the start position itself. This
        // is checked before the withinText case, so when both are equal the call returns start
        // instead of an error.
        if (StringUtil.equals(findText, StringUtil.DEFAULT_FONT)) {
            return new FormulaValue(start);
        }
        if (StringUtil.equals(withinText, StringUtil.DEFAULT_FONT)) {
            throw new FormulaException("#VALUE!");
        }
        // The search begins at the zero-based index start - 1, and the found index is made
        // one-based. FIND("lo", "hello") finds index 3 and returns 4.
        int b = StringUtil.indexOf(withinText, findText, start - 1);
        if (b == -1) {
            throw new FormulaException("#VALUE!");
        }
        return new FormulaValue(b + 1.0d);
    }

    /**
     * Byte-position variant of find: positions count bytes in the encoding chosen by the
     * document's code-page setting. The search itself runs on characters, and the match position
     * is converted back to bytes.
     */
    private static FormulaValue findB(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        FormulaValue startNum;
        checkArgCount(FunctionSpec.FIND_B, arguments, contextHolder);
        String findText = arguments.get_Item(0).toText(contextHolder);
        String withinText = arguments.get_Item(1).toText(contextHolder);
        if (arguments.size() < 3) {
            startNum = new FormulaValue(1.0d);
        } else {
            startNum = arguments.get_Item(2);
        }
        int start = startNum.copy().toInt(contextHolder);
        Encoding3 encoding = Encoding3.forCodePage(contextHolder.getContext().getContext().getDocument().getFillStyle().getOptions().getSettings().getMode());
        char[] chars = StringUtil.toCharArray(withinText);
        int length = 1;
        if (!StringUtil.equals(withinText, StringUtil.DEFAULT_FONT)) {
            // Adds the byte count of the first chars.length - 1 characters to the initial 1. For
            // an encoding with one byte per character, length therefore equals the character
            // count, as in find.
            length += encoding.byteCount(chars, 0, chars.length - 1);
            if (StringUtil.equals(findText, StringUtil.DEFAULT_FONT)) {
                length++;
            }
        }
        if (start < 1 || start > length) {
            throw new FormulaException("#VALUE!");
        }
        if (StringUtil.equals(findText, StringUtil.DEFAULT_FONT)) {
            return new FormulaValue(start);
        }
        if (StringUtil.equals(withinText, StringUtil.DEFAULT_FONT)) {
            throw new FormulaException("#VALUE!");
        }
        int index = 0;
        // Converts the byte start into a character index by adding each character's byte count
        // until start is reached. With one byte per character and start 3, byteIndex goes 1, 2, 3
        // and index ends at 2, which is start - 1 as in find.
        for (int byteIndex = 1; byteIndex < start; byteIndex += encoding.byteCount(chars, index++, 1)) {
            // advances one character at a time until the requested byte position is reached
        }
        int charIndex2 = StringUtil.indexOf(withinText, findText, index);
        if (charIndex2 == -1) {
            throw new FormulaException("#VALUE!");
        }
        // The character index of the match is turned back into a byte position through
        // encoding.indexOf on the text before the match, then made one-based.
        int start2 = encoding.indexOf(StringUtil.substring(withinText, 0, charIndex2));
        int result = start2 + 1;
        return new FormulaValue(result);
    }

    /**
     * Only a single-cell reference of value type 3 is accepted. Its cell is fetched from the
     * referenced sheet and the text from getCellName(0) is returned. Ranges, column or row
     * references, and plain values all give #VALUE!.
     */
    private static FormulaValue formulaText(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.FORMULA_TEXT, arguments, contextHolder);
        FormulaValue arg = arguments.get_Item(0).copy();
        if (arg.getValueType() == 3 && TypeUtil.isInstance(arg.getValue(), CellAddress.class)) {
            CellAddress cellAddress = (CellAddress) arg.getValue();
            ShapeDelegate cell = (ShapeDelegate) contextHolder.getContext().getContext().getDocument().getAttribute(((CellAddress) arg.getValue()).getSheetName()).getCell(((CellAddress) arg.getValue()).getColumn().getRow(), ((CellAddress) arg.getValue()).getRow().getColumn());
            String formulaText = cell.getCellName(0);
            return new FormulaValue(formulaText);
        }
        throw new FormulaException("#VALUE!");
    }

    /**
     * Turns a column reference, row reference or range into the sheet's cell sequence, using the
     * same spans as countA. A single cell or any other value gives #VALUE!, so callers must handle
     * CellAddress first. The enumerable is untyped, and callers cast each item to ShapeDelegate.
     */
    private static Enumerable<EntryItem> resolveRange(FormulaValue arg, ContextHolder contextHolder) {
        Enumerable enumerable;
        if (TypeUtil.isInstance(arg.getValue(), ColumnReference.class)) {
            ColumnReference colRef = (ColumnReference) arg.getValue();
            enumerable = contextHolder.getContext().getContext().getDocument().getAttribute(colRef.getSheetName()).getRange(1, colRef.getColumn(), 1000, colRef.getColumn());
        } else if (TypeUtil.isInstance(arg.getValue(), CellRowReference.class)) {
            CellRowReference rowRef = (CellRowReference) arg.getValue();
            enumerable = contextHolder.getContext().getContext().getDocument().getAttribute(rowRef.getSheetName()).getRange(rowRef.getRow(), 1, rowRef.getRow(), 1000);
        } else if (TypeUtil.isInstance(arg.getValue(), CellRange3.class)) {
            CellRange3 cellRange = (CellRange3) arg.getValue();
            enumerable = contextHolder.getContext().getContext().getDocument().getAttribute(cellRange.getSheetName()).getRange(((CellAddress) cellRange.getFirst()).getColumn().getRow(), ((CellAddress) cellRange.getFirst()).getRow().getColumn(), ((CellAddress) cellRange.getSecond()).getColumn().getRow(), ((CellAddress) cellRange.getSecond()).getRow().getColumn());
        } else {
            throw new FormulaException("#VALUE!");
        }
        return enumerable;
    }

    /**
     * A null branch value becomes 0, and with a false condition and no third argument the result
     * is FALSE. The true branch is copied before it is returned, while the false branch is
     * returned as is.
     */
    private static FormulaValue ifValue(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        FormulaValue onTrue;
        FormulaValue onTrue2;
        checkArgCount(FunctionSpec.IF, arguments, contextHolder);
        boolean logical = arguments.get_Item(0).toBoolean(contextHolder);
        if (arguments.get_Item(1).getValue() == null) {
            onTrue = new FormulaValue(0.0d);
        } else {
            onTrue = arguments.get_Item(1);
        }
        FormulaValue onTrue3 = onTrue.copy();
        if (logical) {
            return onTrue3;
        }
        if (arguments.size() < 3) {
            return new FormulaValue(false);
        }
        if (arguments.get_Item(2).getValue() == null) {
            onTrue2 = new FormulaValue(0.0d);
        } else {
            onTrue2 = arguments.get_Item(2);
        }
        return onTrue2;
    }

    /**
     * Turns text into a reference, with the first argument made into text by formatValue. The
     * optional second argument is formatted and parsed as a boolean. Unparsable text gives
     * #VALUE!, and false routes the text to parseCellAddress on the current sheet.
     */
    private static FormulaValue indirect(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.INDIRECT, arguments, contextHolder);
        String refText = formatValue(arguments.get_Item(0).copy(), contextHolder);
        if (arguments.size() > 1) {
            boolean[] parsed = {false};
            boolean invalid = !BooleanHelper.tryParse(formatValue(arguments.get_Item(1).copy(), contextHolder), parsed);
            boolean useA1 = parsed[0];
            if (invalid) {
                throw new FormulaException("#VALUE!");
            }
            if (!useA1) {
                return new FormulaValue(CellRangeParser.parseCellAddress(refText, contextHolder.getContext().getContext().getSheetName()));
            }
        }
        // True or an omitted second argument falls through to these checks, and their order
        // matters. Any text with a colon goes to parseReference, even if it also contains "!". So
        // "!" alone selects parseSheetReference, and plain text goes to parseCellReference on the
        // current sheet.
        if (StringUtil.contains(refText, ":")) {
            FormulaNode node = CellReferenceParser.parseReference(refText, contextHolder.getContext());
            return new FormulaValue(node);
        } else if (StringUtil.contains(refText, "!")) {
            return new FormulaValue(CellReferenceParser.parseSheetReference(refText, contextHolder.getContext().getHeight(), contextHolder.getContext().getWidth()));
        } else {
            return new FormulaValue(CellReferenceParser.parseCellReference(refText, contextHolder.getContext().getHeight(), contextHolder.getContext().getWidth(), contextHolder.getContext().getContext().getSheetName()));
        }
    }

    /**
     * Implements only the reference form of INDEX, and the result is a reference, not a cell
     * value. The first argument must have value type 3 and resolve to a range. rowNum comes from
     * toInt, while the optional column and area arguments are copied here and converted later.
     */
    private static FormulaValue index(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.INDEX, arguments, contextHolder);
        FormulaValue arrayOrRef = arguments.get_Item(0).copy();
        int rowNum = arguments.get_Item(1).toInt(contextHolder);
        Nullable<FormulaValue> columnNum = new Nullable<>();
        if (arguments.size() > 2) {
            columnNum = new Nullable<>(arguments.get_Item(2).copy());
        }
        Nullable<FormulaValue> areaNum = new Nullable<>();
        if (arguments.size() > 3) {
            areaNum = new Nullable<>(arguments.get_Item(3).copy());
        }
        if (arrayOrRef.getValueType() != 3) {
            throw new ProcessingException("The INDEX function supports the reference form only.");
        }
        FormulaNode node = (FormulaNode) arrayOrRef.getValue();
        Shape6 range = contextHolder.getContext().getContext().resolveRange(node);
        if (range == null) {
            throw new FormulaException("#VALUE!");
        }
        if (rowNum < 0) {
            throw new FormulaException("#VALUE!");
        }
        // With a vertical range and no column argument, the row number is checked against
        // getLength; in every other case it is checked against getSpan. Larger values give #REF!,
        // while negative ones have already given #VALUE!.
        if (range.isVertical() && !columnNum.hasValue()) {
            if (rowNum > range.getLength()) {
                throw new FormulaException("#REF!");
            }
        } else if (rowNum > range.getSpan()) {
            throw new FormulaException("#REF!");
        }
        int col = -1;
        if (columnNum.hasValue()) {
            col = columnNum.getValue().toInt(contextHolder);
            if (col < 0) {
                throw new FormulaException("#VALUE!");
            }
            if (col > range.getLength()) {
                throw new FormulaException("#REF!");
            }
        }
        // Any area argument ends evaluation. A negative one gives #VALUE!, and any other value a
        // ProcessingException.
        if (areaNum.hasValue()) {
            if (areaNum.getValue().toInt(contextHolder) < 0) {
                throw new FormulaException("#VALUE!");
            }
            throw new ProcessingException("The INDEX function does not support reference areas.");
        }
        // Row 0 selects a whole line. Without a column argument it returns the original reference,
        // provided the range is one-dimensional. Column 0 also returns the whole reference, and
        // any other column c returns the bounds of getSlice(c).
        if (rowNum == 0) {
            if (!columnNum.hasValue()) {
                if (!range.isVertical() && !range.isHorizontal()) {
                    throw new FormulaException("#REF!");
                }
                return arrayOrRef;
            }
            if (col == 0) {
                return arrayOrRef;
            }
            return new FormulaValue(range.getSlice(col).getBounds());
        }
        // A single index addresses a one-dimensional range along its only direction. The
        // getPointAt arguments are (1, rowNum) for a vertical range and (rowNum, 1) for a
        // horizontal one. A two-dimensional range needs a column argument, else #REF!.
        if (!columnNum.hasValue()) {
            if (range.isVertical()) {
                return new FormulaValue(range.getPointAt(1, rowNum).getCellReference());
            }
            if (range.isHorizontal()) {
                return new FormulaValue(range.getPointAt(rowNum, 1).getCellReference());
            }
            throw new FormulaException("#REF!");
        }
        // Column 0 with a positive row returns the bounds of getRowSlice(rowNum). Otherwise the
        // point at (rowNum, col) is returned as a cell reference.
        if (col == 0) {
            return new FormulaValue(range.getRowSlice(rowNum).getBounds());
        }
        return new FormulaValue(range.getPointAt(rowNum, col).getCellReference());
    }

    /**
     * With one argument LEFT returns the first character, or the empty text itself. The count
     * argument is formatted to text and parsed as an int, so a value that does not parse gives
     * #VALUE!.
     */
    private static FormulaValue left(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.LEFT, arguments, contextHolder);
        String text = formatValue(arguments.get_Item(0).copy(), contextHolder);
        if (arguments.size() == 1) {
            return new FormulaValue(text.isEmpty() ? text : CharUtils.charToString(text.charAt(0)));
        }
        int[] parsed = {0};
        boolean isNumber = IntUtils.tryParseDefault(formatValue(arguments.get_Item(1).copy(), contextHolder), parsed);
        int num = parsed[0];
        // Negative counts give #VALUE! and counts at least the text length return the whole text.
        // Otherwise the first num characters are returned, so LEFT("report", 3) gives "rep".
        if (isNumber) {
            if (num < 0) {
                throw new FormulaException("#VALUE!");
            } else if (text.length() <= num) {
                return new FormulaValue(text);
            } else {
                return new FormulaValue(StringUtil.substring(text, 0, num));
            }
        }
        throw new FormulaException("#VALUE!");
    }

    /**
     * Returns the length of the argument as formatted by formatValue. A number is measured by its
     * invariant text form and a boolean by the text formatBoolean produces.
     */
    private static FormulaValue len(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.SINGLE_ARG, arguments, contextHolder);
        return new FormulaValue(formatValue(arguments.get_Item(0).copy(), contextHolder).length());
    }

    /**
     * Implements the vector form of LOOKUP. The lookup value is resolved against the context and
     * copied, and the second argument is the search vector. The optional third argument is the
     * result vector, which otherwise defaults to the search vector itself.
     */
    private static FormulaValue lookup(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        FormulaValue vector;
        checkArgCount(FunctionSpec.LOOKUP, arguments, contextHolder);
        FormulaValue lookupValue = arguments.get_Item(0).resolve(contextHolder.getContext()).copy();
        FormulaValue vector2 = arguments.get_Item(1).copy();
        if (arguments.size() < 3) {
            vector = vector2;
        } else {
            vector = arguments.get_Item(2);
        }
        FormulaValue resultVector2 = vector.copy();
        if (vector2.getValueType() != 3) {
            throw new ProcessingException("The LOOKUP function supports the vector form only.");
        }
        FormulaNode vectorRef = (FormulaNode) vector2.getValue();
        Shape6 vectorRange = contextHolder.getContext().getContext().resolveRange(vectorRef);
        if (vectorRange == null) {
            throw new FormulaException("#VALUE!");
        } else if (!vectorRange.isVertical() && !vectorRange.isHorizontal()) {
            throw new ProcessingException("The LOOKUP function does not support two-dimensional cell ranges.");
        } else {
            // The ascending approximate search gives the zero-based offset of the chosen cell, or
            // -1, which ends in #N/A.
            int patternIndex = findApproxIndex(lookupValue.copy(), vectorRange, true, contextHolder);
            if (patternIndex != -1) {
                FormulaValue resultValue;
                if (resultVector2.getValueType() == 3) {
                    FormulaNode resultVectorRef = (FormulaNode) resultVector2.getValue();
                    Shape6 resultRange = contextHolder.getContext().getContext().resolveRange(resultVectorRef);
                    if (resultRange == null) {
                        throw new FormulaException("#VALUE!");
                    } else if (resultRange.isVertical() || resultRange.isHorizontal()) {
                        // The offset is added to the result range's getHeight for a vertical
                        // range, or to its getWidth for a horizontal one. This mirrors how
                        // findApproxIndex subtracted those values. With getWidth 2, getHeight 5
                        // and offset 3, a vertical range reads point (2, 8). If the context has no
                        // point there, the result is #N/A.
                        int w = resultRange.getWidth();
                        int h = resultRange.getHeight();
                        if (resultRange.isVertical()) {
                            h += patternIndex;
                        } else {
                            w += patternIndex;
                        }
                        EntryItem cell = resultRange.getContext().getPointAt(w, h);
                        if (cell == null) {
                            throw new FormulaException("#N/A");
                        }
                        resultValue = FormulaValue.fromCell(cell);
                    } else {
                        throw new FormulaException("#N/A");
                    }
                } else {
                    throw new ProcessingException("The LOOKUP function supports the vector form only.");
                }
                return resultValue;
            }
            throw new FormulaException("#N/A");
        }
    }

    /**
     * VLOOKUP searches the table's first column, taken as getSlice(1). The search is approximate
     * when the fourth argument is missing or converts to true, and exact when it converts to
     * false.
     */
    private static FormulaValue vlookup(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        FormulaValue rangeLookup;
        checkArgCount(FunctionSpec.VLOOKUP, arguments, contextHolder);
        FormulaValue lookupValue = arguments.get_Item(0).resolve(contextHolder.getContext()).copy();
        FormulaValue tableArray = arguments.get_Item(1).copy();
        int colIndexNum = arguments.get_Item(2).toInt(contextHolder);
        if (arguments.size() < 4) {
            rangeLookup = new FormulaValue(true);
        } else {
            rangeLookup = arguments.get_Item(3);
        }
        boolean approxMatch = rangeLookup.copy().toBoolean(contextHolder);
        if (tableArray.getValueType() != 3) {
            throw new ProcessingException("The VLOOKUP function requires a cell range reference as the second argument.");
        }
        FormulaNode tableArrayRef = (FormulaNode) tableArray.getValue();
        Shape6 tableRange = contextHolder.getContext().getContext().resolveRange(tableArrayRef);
        // An unresolvable table gives #VALUE!. colIndexNum must then lie in 1 to the table's
        // getLength: 0 or less gives #VALUE!, and more gives #REF!.
        if (tableRange == null) {
            throw new FormulaException("#VALUE!");
        } else if (colIndexNum < 1) {
            throw new FormulaException("#VALUE!");
        } else if (colIndexNum > tableRange.getLength()) {
            throw new FormulaException("#REF!");
        } else {
            int colPattern;
            if (approxMatch) {
                colPattern = findApproxIndex(lookupValue.copy(), tableRange.getSlice(1), true, contextHolder);
            } else {
                colPattern = findExactIndex(lookupValue.copy(), tableRange.getSlice(1), contextHolder);
            }
            if (colPattern != -1) {
                // Maps the match offset and column number onto the context's point grid. With
                // getWidth 2, getHeight 3, offset 4 and colIndexNum 2, the point is (6, 4). The
                // minus one makes column 1 the search column itself.
                int row = tableRange.getWidth() + colPattern;
                int column = (tableRange.getHeight() + colIndexNum) - 1;
                EntryItem cell = tableRange.getContext().getPointAt(row, column);
                return FormulaValue.fromCell(cell);
            }
            throw new FormulaException("#N/A");
        }
    }

    /**
     * MATCH returns the one-based position of the lookup value in a one-dimensional reference, and
     * the match type defaults to 1. A positive type uses the ascending approximate search and a
     * negative one the descending search. Exactly 0 uses the exact search, so 0.5 counts as
     * ascending.
     */
    private static FormulaValue match(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        FormulaValue matchType;
        checkArgCount(FunctionSpec.MATCH, arguments, contextHolder);
        FormulaValue lookupValue = arguments.get_Item(0).resolve(contextHolder.getContext()).copy();
        FormulaValue lookupArray = arguments.get_Item(1).copy();
        if (arguments.size() < 3) {
            matchType = new FormulaValue(1.0d);
        } else {
            matchType = arguments.get_Item(2);
        }
        double type = matchType.copy().toDouble(contextHolder);
        if (lookupArray.getValueType() != 3) {
            throw new ProcessingException("The MATCH function supports the vector form only.");
        }
        FormulaNode vector = (FormulaNode) lookupArray.getValue();
        Shape6 range = contextHolder.getContext().getContext().resolveRange(vector);
        if (range == null) {
            throw new FormulaException("#VALUE!");
        }
        // Unlike LOOKUP, a two-dimensional range here gives #N/A rather than a
        // ProcessingException.
        if (!range.isVertical() && !range.isHorizontal()) {
            throw new FormulaException("#N/A");
        }
        int patternIndex;
        if (type < 0.0d) {
            patternIndex = findApproxIndex(lookupValue.copy(), range, false, contextHolder);
        } else if (type > 0.0d) {
            patternIndex = findApproxIndex(lookupValue.copy(), range, true, contextHolder);
        } else {
            patternIndex = findExactIndex(lookupValue.copy(), range, contextHolder);
        }
        if (patternIndex == -1) {
            throw new FormulaException("#N/A");
        }
        // Offsets are zero-based, so a match in the range's first cell returns 1.
        return new FormulaValue(patternIndex + 1.0d);
    }

    /**
     * Mirrors LEFT from the other end. One argument returns the last character, and the count is
     * parsed from text in the same way. RIGHT("report", 2) takes substringFrom(6 - 2 = 4) and
     * gives "rt".
     */
    private static FormulaValue right(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.RIGHT, arguments, contextHolder);
        String text = formatValue(arguments.get_Item(0).copy(), contextHolder);
        if (arguments.size() == 1) {
            return new FormulaValue(text.isEmpty() ? text : CharUtils.charToString(text.charAt(text.length() - 1)));
        }
        int[] parsed = {0};
        boolean isNumber = IntUtils.tryParseDefault(formatValue(arguments.get_Item(1).copy(), contextHolder), parsed);
        int num = parsed[0];
        if (isNumber) {
            if (num < 0) {
                throw new FormulaException("#VALUE!");
            } else if (text.length() <= num) {
                return new FormulaValue(text);
            } else {
                return new FormulaValue(StringUtil.substringFrom(text, text.length() - num));
            }
        }
        throw new FormulaException("#VALUE!");
    }

    /**
     * Starts from -Double.MAX_VALUE as a sentinel and keeps the largest number that any argument's
     * NumberEnumerator yields.
     */
    private static FormulaValue max(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.MAX, arguments, contextHolder);
        double max = -Double.MAX_VALUE;
        Iterator<FormulaValue> it = arguments.iterator();
        try {
            while (it.hasNext()) {
                FormulaValue arg = it.next();
                NumberEnumerator enumerator = arg.toReference(contextHolder);
                while (enumerator.hasNext()) {
                    double x = enumerator.next().doubleValue();
                    if (x > max) {
                        max = x;
                    }
                }
            }
        } finally {
            if (TypeUtil.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // An unchanged sentinel, as when no argument yields any number, is reported as 0.
        if (max == -Double.MAX_VALUE) {
            max = 0.0d;
        }
        return new FormulaValue(max);
    }

    /**
     * All three texts are formatted with formatValue first, so numbers and booleans are
     * substituted in their text form. Without an instance argument, every occurrence is replaced
     * by StringUtil.replace.
     */
    private static FormulaValue substitute(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.SUBSTITUTE, arguments, contextHolder);
        String text = formatValue(arguments.get_Item(0).copy(), contextHolder);
        String oldText = formatValue(arguments.get_Item(1).copy(), contextHolder);
        String newText = formatValue(arguments.get_Item(2).copy(), contextHolder);
        if (arguments.size() <= 3) {
            return new FormulaValue(StringUtil.replace(text, oldText, newText));
        }
        // An instance argument not of value type 1 gives #VALUE! before any conversion.
        if (arguments.get_Item(3).getValueType() != 1) {
            throw new FormulaException("#VALUE!");
        }
        double instance = arguments.get_Item(3).toDouble(contextHolder);
        int instanceNum = 0;
        // Scans every start position one character at a time, comparing a window of oldText's
        // length, so overlapping occurrences count: in "aaa", "aa" is found at 0 and 1. Only the
        // instance-th occurrence is replaced. SUBSTITUTE("a-b-c", "-", "+", 2) matches at 1 and 3
        // and returns "a-b+c".
        for (int i = 0; i <= text.length() - oldText.length(); i++) {
            if (StringUtil.equals(StringUtil.substring(text, i, oldText.length()), oldText)) {
                instanceNum++;
                // instance is compared as a double, so an instance of 1.5, or one above the number
                // of occurrences, never matches. The text then comes back unchanged.
                if (instanceNum == instance) {
                    return new FormulaValue(StringUtil.concat(StringUtil.substring(text, 0, i), newText, StringUtil.substringFrom(text, i + oldText.length())));
                }
            }
        }
        return new FormulaValue(text);
    }

    /**
     * Computes a sample standard deviation. Value type 1 arguments are converted directly, and
     * other non-reference values are skipped silently. A referenced cell, or every cell of a
     * referenced range, must have kind 1; otherwise the whole function gives #VALUE!.
     */
    private static FormulaValue stdev(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.STDEV, arguments, contextHolder);
        ItemList<Double> values = new ItemList<>();
        Iterator<FormulaValue> it = arguments.iterator();
        try {
            while (it.hasNext()) {
                FormulaValue arg = it.next();
                if (arg.getValueType() != 3) {
                    if (arg.getValueType() == 1) {
                        values.addItem(TypeUtil.convert(arg.getValue(), double.class));
                    }
                } else if (TypeUtil.isInstance(arg.getValue(), CellAddress.class)) {
                    ShapeDelegate cell = (ShapeDelegate) contextHolder.getContext().getContext().getDocument().getAttribute(((CellAddress) arg.getValue()).getSheetName()).getCell(((CellAddress) arg.getValue()).getColumn().getRow(), ((CellAddress) arg.getValue()).getRow().getColumn());
                    if (cell.getDelegate().getKind() != 1) {
                        throw new FormulaException("#VALUE!");
                    }
                    values.addItem(TypeUtil.convert(cell.getDelegate().getValue(), double.class));
                } else {
                    Iterator it2 = resolveRange(arg.copy(), contextHolder).iterator();
                    try {
                        while (it2.hasNext()) {
                            ShapeDelegate cell2 = (ShapeDelegate) it2.next();
                            if (cell2.getDelegate().getKind() != 1) {
                                throw new FormulaException("#VALUE!");
                            }
                            values.addItem(TypeUtil.convert(cell2.getDelegate().getValue(), double.class));
                        }
                    } finally {
                        if (TypeUtil.isOfType(it2, Disposable.class)) {
                            ((Disposable) it2).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        double accum = 0.0d;
        Iterator<Double> it3 = values.itemIterator();
        try {
            while (it3.hasNext()) {
                accum += TypeUtil.convert(it3.next(), double.class).doubleValue();
            }
        } finally {
            if (TypeUtil.isOfType(it3, Disposable.class)) {
                ((Disposable) it3).dispose();
            }
        }
        // The values are read in two passes: the mean first, then the sum of squared deviations
        // divided by count - 1. For 2, 4, 4, 4, 5, 5, 7, 9 the mean is 5 and the squares add to
        // 32. sqrt(32 / 7) is about 2.14.
        double mean = accum / values.size();
        double sum = 0.0d;
        Iterator<Double> it4 = values.itemIterator();
        try {
            while (it4.hasNext()) {
                double n = TypeUtil.convert(it4.next(), double.class).doubleValue();
                sum += (n - mean) * (n - mean);
            }
        } finally {
            if (TypeUtil.isOfType(it4, Disposable.class)) {
                ((Disposable) it4).dispose();
            }
        }
        return new FormulaValue(Math.sqrt(sum / (values.size() - 1)));
    }

    /**
     * Adds every number that each argument's NumberEnumerator yields, so no numbers at all give 0.
     */
    private static FormulaValue sum(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.SUM, arguments, contextHolder);
        double sum = 0.0d;
        Iterator<FormulaValue> it = arguments.iterator();
        try {
            while (it.hasNext()) {
                FormulaValue arg = it.next();
                NumberEnumerator enumerator = arg.toReference(contextHolder);
                while (enumerator.hasNext()) {
                    sum += enumerator.next().doubleValue();
                }
            }
        } finally {
            if (TypeUtil.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return new FormulaValue(sum);
    }

    /**
     * Picks the orientation from the sum range. A column reference, or a range whose corners share
     * a column, is summed by rows. A row reference, or a range whose corners share a row, is
     * summed by columns. Anything else gives #VALUE!, and a single-cell range passes the first
     * range test, so it is summed by rows.
     */
    private static FormulaValue sumIfs(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        checkArgCount(FunctionSpec.SUM_IFS, arguments, contextHolder);
        FormulaValue arg0 = arguments.get_Item(0).copy();
        if (TypeUtil.isInstance(arg0.getValue(), ColumnReference.class)) {
            return new FormulaValue(sumIfsByRows(arguments, contextHolder));
        }
        if (TypeUtil.isInstance(arg0.getValue(), CellRange3.class) && ((CellAddress) ((CellRange3) arg0.getValue()).getFirst()).getRow().getColumn() == ((CellAddress) ((CellRange3) arg0.getValue()).getSecond()).getRow().getColumn()) {
            return new FormulaValue(sumIfsByRows(arguments, contextHolder));
        }
        if (TypeUtil.isInstance(arg0.getValue(), CellRowReference.class)) {
            return new FormulaValue(sumIfsByColumns(arguments, contextHolder));
        }
        if (TypeUtil.isInstance(arg0.getValue(), CellRange3.class) && ((CellAddress) ((CellRange3) arg0.getValue()).getFirst()).getColumn().getRow() == ((CellAddress) ((CellRange3) arg0.getValue()).getSecond()).getColumn().getRow()) {
            return new FormulaValue(sumIfsByColumns(arguments, contextHolder));
        }
        throw new FormulaException("#VALUE!");
    }

    /**
     * Sums the numbers of a single-column sum range whose cells survive every criteria pair. A
     * whole column is read as rows 1 to 1000, while a range keeps its own first and last row.
     */
    private static double sumIfsByRows(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        ColumnReference column0;
        int row0from = 1;
        int row0to = 1000;
        if (TypeUtil.isInstance(arguments.get_Item(0).getValue(), ColumnReference.class)) {
            column0 = (ColumnReference) arguments.get_Item(0).getValue();
        } else if (!TypeUtil.isInstance(arguments.get_Item(0).getValue(), CellRange3.class)) {
            throw new FormulaException("#VALUE!");
        } else {
            CellRange3 range = (CellRange3) arguments.get_Item(0).getValue();
            column0 = new ColumnReference(((CellAddress) range.getFirst()).getRow().getColumn(), true, ((CellAddress) range.getFirst()).getRow().getSheetName());
            row0from = ((CellAddress) range.getFirst()).getColumn().getRow();
            row0to = ((CellAddress) range.getSecond()).getColumn().getRow();
        }
        Enumerable<ShapeDelegate> range02 = contextHolder.getContext().getContext().getDocument().getAttribute(column0.getSheetName()).getRange(row0from, column0.getColumn(), row0to, column0.getColumn());
        Dictionary2<Integer, Double> values = new Dictionary2<>();
        Iterator<ShapeDelegate> it = range02.iterator();
        try {
            while (it.hasNext()) {
                ShapeDelegate cell = it.next();
                double[] parsed = {0.0d};
                // Commas in the cell text become dots before parsing with the invariant culture.
                // Only cells that parse are stored, keyed by cell.getWidth(), the same value the
                // criteria loop uses to remove entries.
                boolean isNumber = DoubleHelper.tryParseWithStyle(cell.getText().replace(",", "."), 239, CultureInfo2.getInvariantInfo(), parsed);
                double number = parsed[0];
                if (isNumber) {
                    values.addItem(Integer.valueOf(cell.getWidth()), Double.valueOf(number));
                }
            }
        } finally {
            if (TypeUtil.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Arguments after the first are read as (range, condition) pairs; the bound size - 1 skips
        // a trailing range that has no condition. Each criteria range is read like the sum range.
        // Every cell whose text differs from the formatted condition removes its key, so a
        // condition is plain text equality, not a comparison.
        for (int i = 1; i < arguments.size() - 1; i += 2) {
            int row1from = 1;
            int row1to = 1000;
            ColumnReference column1;
            if (TypeUtil.isInstance(arguments.get_Item(i).getValue(), ColumnReference.class)) {
                column1 = (ColumnReference) arguments.get_Item(i).getValue();
            } else if (!TypeUtil.isInstance(arguments.get_Item(i).getValue(), CellRange3.class)) {
                throw new FormulaException("#VALUE!");
            } else {
                CellRange3 range12 = (CellRange3) arguments.get_Item(i).getValue();
                column1 = new ColumnReference(((CellAddress) range12.getFirst()).getRow().getColumn(), true, ((CellAddress) range12.getFirst()).getRow().getSheetName());
                row1from = ((CellAddress) range12.getFirst()).getColumn().getRow();
                row1to = ((CellAddress) range12.getSecond()).getColumn().getRow();
            }
            Enumerable<ShapeDelegate> range13 = contextHolder.getContext().getContext().getDocument().getAttribute(column1.getSheetName()).getRange(row1from, column1.getColumn(), row1to, column1.getColumn());
            String cond = formatValue(arguments.get_Item(i + 1).copy(), contextHolder);
            Iterator<ShapeDelegate> it2 = range13.iterator();
            try {
                while (it2.hasNext()) {
                    ShapeDelegate cell2 = it2.next();
                    // Keys that a shorter criteria range never visits stay in the map. Sum cells
                    // keyed 2, 3, 4 holding 10, 5, 7 with criteria texts "x", "y", "x" and
                    // condition "x" lose key 3 and total 17.
                    if (!StringUtil.equals(cell2.getText(), cond)) {
                        values.removeItemByKey(Integer.valueOf(cell2.getWidth()));
                    }
                }
            } finally {
                if (TypeUtil.isOfType(it2, Disposable.class)) {
                    ((Disposable) it2).dispose();
                }
            }
        }
        double sum = 0.0d;
        Iterator<KeyValuePair2<Integer, Double>> it3 = values.entries();
        try {
            while (it3.hasNext()) {
                KeyValuePair2<Integer, Double> entry = it3.next();
                sum += entry.getValue().doubleValue();
            }
        } finally {
            if (TypeUtil.isOfType(it3, Disposable.class)) {
                ((Disposable) it3).dispose();
            }
        }
        return MathUtils.roundHalfEven(sum);
    }

    /**
     * Row-oriented twin of sumIfsByRows. Whole rows are read as columns 1 to 1000, a range keeps
     * its first and last column, and entries are keyed by cell.getHeight(). Unlike the row
     * version, the cell text is parsed with DoubleHelper.tryParse as is, without turning commas
     * into dots.
     */
    private static double sumIfsByColumns(IList2<FormulaValue> arguments, ContextHolder contextHolder) {
        CellRowReference row0;
        int column0from = 1;
        int column0to = 1000;
        if (TypeUtil.isInstance(arguments.get_Item(0).getValue(), CellRowReference.class)) {
            row0 = (CellRowReference) arguments.get_Item(0).getValue();
        } else if (!TypeUtil.isInstance(arguments.get_Item(0).getValue(), CellRange3.class)) {
            throw new FormulaException("#VALUE!");
        } else {
            CellRange3 range = (CellRange3) arguments.get_Item(0).getValue();
            row0 = new CellRowReference(((CellAddress) range.getFirst()).getColumn().getRow(), true, ((CellAddress) range.getFirst()).getColumn().getSheetName());
            column0from = ((CellAddress) range.getFirst()).getRow().getColumn();
            column0to = ((CellAddress) range.getSecond()).getRow().getColumn();
        }
        Enumerable<ShapeDelegate> range02 = contextHolder.getContext().getContext().getDocument().getAttribute(row0.getSheetName()).getRange(row0.getRow(), column0from, row0.getRow(), column0to);
        Dictionary2<Integer, Double> values = new Dictionary2<>();
        Iterator<ShapeDelegate> it = range02.iterator();
        try {
            while (it.hasNext()) {
                ShapeDelegate cell = it.next();
                double[] parsed = {0.0d};
                boolean isNumber = DoubleHelper.tryParse(cell.getText(), parsed);
                double number = parsed[0];
                if (isNumber) {
                    values.addItem(Integer.valueOf(cell.getHeight()), Double.valueOf(number));
                }
            }
        } finally {
            if (TypeUtil.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        for (int i = 1; i < arguments.size() - 1; i += 2) {
            int column1from = 1;
            int column1to = 1000;
            CellRowReference row1;
            if (TypeUtil.isInstance(arguments.get_Item(i).getValue(), CellRowReference.class)) {
                row1 = (CellRowReference) arguments.get_Item(i).getValue();
            } else if (!TypeUtil.isInstance(arguments.get_Item(i).getValue(), CellRange3.class)) {
                throw new FormulaException("#VALUE!");
            } else {
                CellRange3 range12 = (CellRange3) arguments.get_Item(i).getValue();
                row1 = new CellRowReference(((CellAddress) range12.getFirst()).getColumn().getRow(), true, ((CellAddress) range12.getFirst()).getColumn().getSheetName());
                column1from = ((CellAddress) range12.getFirst()).getRow().getColumn();
                column1to = ((CellAddress) range12.getSecond()).getRow().getColumn();
            }
            Enumerable<ShapeDelegate> range13 = contextHolder.getContext().getContext().getDocument().getAttribute(row1.getSheetName()).getRange(row1.getRow(), column1from, row1.getRow(), column1to);
            String cond = formatValue(arguments.get_Item(i + 1).copy(), contextHolder);
            Iterator<ShapeDelegate> it2 = range13.iterator();
            try {
                while (it2.hasNext()) {
                    ShapeDelegate cell2 = it2.next();
                    if (!StringUtil.equals(cell2.getText(), cond)) {
                        values.removeItemByKey(Integer.valueOf(cell2.getHeight()));
                    }
                }
            } finally {
                if (TypeUtil.isOfType(it2, Disposable.class)) {
                    ((Disposable) it2).dispose();
                }
            }
        }
        double sum = 0.0d;
        Iterator<KeyValuePair2<Integer, Double>> it3 = values.entries();
        try {
            while (it3.hasNext()) {
                KeyValuePair2<Integer, Double> entry = it3.next();
                sum += entry.getValue().doubleValue();
            }
        } finally {
            if (TypeUtil.isOfType(it3, Disposable.class)) {
                ((Disposable) it3).dispose();
            }
        }
        return MathUtils.roundHalfEven(sum);
    }

    /**
     * Runs an approximate search over a one-dimensional range and returns the zero-based offset of
     * the chosen cell, or -1. Cells whose value cannot be read, or whose value type differs from
     * the lookup value, are skipped. Each remaining cell is compared with the lookup value through
     * OperatorEvaluator, whose result must be numeric.
     */
    private static int findApproxIndex(FormulaValue lookupValue, Shape6 range, boolean ascending, ContextHolder contextHolder) {
        Diagnostics.assertTrue(range.isVertical() || range.isHorizontal());
        Diagnostics.assertTrue(contextHolder != null);
        EntryItem cortege = null;
        int prevVal = Integer.MIN_VALUE;
        OperatorEvaluator evaluator = new OperatorEvaluator(contextHolder);
        Iterator<EntryItem> it = range.iterator();
        try {
            while (it.hasNext()) {
                EntryItem element = it.next();
                FormulaValue value = new FormulaValue();
                try {
                    FormulaValue.fromCell(element).copyTo(value);
                } catch (FormulaException e) {
                    continue;
                }
                if (value.getValueType() != lookupValue.getValueType()) {
                    continue;
                }
                FormulaValue comparison = evaluator.evaluate(value.copy(), lookupValue.copy()).copy();
                if (comparison.getValueType() != 1) {
                    throw new ImageFormatException(StringUtil.format("An unknown type of comparison operation result for operands: '{0}', '{1}'.", value.getValue().toString(), lookupValue.getValue().toString()));
                }
                int val = TypeUtil.toInt(TypeUtil.convert(comparison.getValue(), double.class), 14);
                // Ascending mode stops at the first positive comparison and keeps the cell before
                // it; for comparisons -1, -1, 1 the second cell wins, at offset 1. Descending mode
                // stops at the first negative comparison, or on the cell after one that compared
                // as 0, so that equal cell is kept.
                if (ascending ? val > 0 : (val < 0 || (cortege != null && prevVal == 0))) {
                    break;
                }
                cortege = element;
                prevVal = val;
            }
        } finally {
            if (TypeUtil.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        if (cortege == null) {
            return -1;
        }
        // The offset subtracts the range's own getHeight or getWidth from the cell's. A vertical
        // range whose getHeight is 3, with the match at 5, gives 2.
        return range.isVertical() ? cortege.getHeight() - range.getHeight() : cortege.getWidth() - range.getWidth();
    }

    /**
     * Returns the offset of the first cell whose comparison with the lookup value is 0, or -1 if
     * none is. It skips unreadable cells and cells of another value type the same way as
     * findApproxIndex, and does not rely on the range being sorted.
     */
    private static int findExactIndex(FormulaValue lookupValue, Shape6 range, ContextHolder contextHolder) {
        Diagnostics.assertTrue(range.isVertical() || range.isHorizontal());
        Diagnostics.assertTrue(contextHolder != null);
        EntryItem cortege = null;
        OperatorEvaluator evaluator = new OperatorEvaluator(contextHolder);
        Iterator<EntryItem> it = range.iterator();
        try {
            while (it.hasNext()) {
                EntryItem element = it.next();
                FormulaValue value = new FormulaValue();
                try {
                    FormulaValue.fromCell(element).copyTo(value);
                } catch (FormulaException e) {
                    continue;
                }
                if (value.getValueType() != lookupValue.getValueType()) {
                    continue;
                }
                FormulaValue comparison = evaluator.evaluate(value.copy(), lookupValue.copy()).copy();
                if (comparison.getValueType() != 1) {
                    throw new ImageFormatException(StringUtil.format("An unknown type of comparison operation result for operands: '{0}', '{1}'.", value.getValue().toString(), lookupValue.getValue().toString()));
                }
                if (TypeUtil.toInt(TypeUtil.convert(comparison.getValue(), double.class), 14) == 0) {
                    cortege = element;
                    break;
                }
            }
        } finally {
            if (TypeUtil.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        if (cortege == null) {
            return -1;
        }
        return range.isVertical() ? cortege.getHeight() - range.getHeight() : cortege.getWidth() - range.getWidth();
    }

    private static String formatValue(FormulaValue arg, ContextHolder contextHolder) {
        switch (arg.getValueType()) {
            case 0:
                return BooleanHelper.formatBoolean(arg.toBoolean(contextHolder));
            case 1:
                return DoubleHelper.toStringInvariant(arg.toDouble(contextHolder));
            case 3:
                return arg.resolve(contextHolder.getContext()).getValue().toString();
            default:
                return arg.getValue().toString();
        }
    }
}
