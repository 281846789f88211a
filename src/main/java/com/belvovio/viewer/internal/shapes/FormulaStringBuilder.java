/*
 * Turns a binary formula token stream into formula text by acting as the visitor that the token
 * reader calls back once per token, each callback appending text to the shared `output` builder.
 * Every operand first pushes the offset of a placeholder character onto `positionStack`. Operators
 * and functions later pop or peek those offsets to overwrite the placeholder with an operator or
 * to insert a function name, sign or bracket in front of an operand, so infix text comes out of
 * postfix tokens without building a tree. `buildTokens`, reached through `buildFormula` or
 * `appendFormula`, runs the traversal and checks that exactly one operand remains. Sheet, file and
 * name prefixes are memoized in `refCache` and `nameCache`, and structured table references are
 * rendered by `appendExternalRef`.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.converter.cells.core.system.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.converter.cells.core.system.lang.StringUtils;
import com.belvovio.viewer.internal.converter.cells.core.system.lang.ByteConverter2;
import com.belvovio.viewer.internal.converter.cells.core.system.lang.format.ByteFormatter;
import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus.StringRecord;
import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.converter.cells.core.common.util.IntegerFormat;
import com.belvovio.viewer.internal.util.PathUtils2;
import com.belvovio.viewer.internal.util.StringComparer;

import java.util.HashMap;
import java.util.Stack;

class FormulaStringBuilder extends FormulaBuilderBase implements PtgVisitor {

    /**
     * Builder that every visit method writes into; set by `buildTokens` on each run, and every
     * offset on `positionStack` is an index into it.
     */
    private StringBuilder output;
    /**
     * Token reader chosen once in the constructor from `useNewParser`; it holds the current byte
     * position, and each visit method advances it past the token it consumed.
     */
    private final FormulaTokenReader parser;
    /**
     * Number of extern sheet entries. It is used as an offset so that sheet-name keys in
     * `refCache` (`localNameCount + sheet`) follow the extern sheet keys used by `getRefCached`.
     */
    private final int localNameCount;
    /**
     * Key under which `getSheetPrefix` caches the workbook file prefix in `refCache`; it lies just
     * past the range of the sheet-name keys.
     */
    private final int totalNameCount;

    /**
     * Shared by `getRefCached`, `getSheetNameCached`, `formatRef` and `getSheetPrefix`, each using
     * its own key range. It is created lazily and is not cleared between builds, only by
     * `dispose`.
     */
    private HashMap refCache;
    /**
     * Keyed by Integer name indexes from `visitName` and by Long sheet/name keys from
     * `visitNameX`; an Integer key never equals a Long key in a `HashMap`, so the two kinds of
     * entry cannot collide.
     */
    private HashMap nameCache;
    /**
     * Lazily computed by `getSheetPrefix` and kept for the builder's lifetime.
     */
    private String fileNamePrefix = null;

    /**
     * True only for file type 2 with file formats 6, 7, 8, 9 or 10. `indexMap` can still be null
     * when the workbook has no external links.
     */
    private final boolean hasIndexMap;
    /**
     * True only for file type 2 with file formats 6 and 8; it enables the legacy array-mode
     * handling in `visitFunction` and `visitFunctionVar`.
     */
    private final boolean supportsArrayOps;
    /**
     * Maps an external link index to the number written inside "[n]". Deleted or empty links are
     * skipped in the numbering and keep the value 0.
     */
    private int[] indexMap;
    /**
     * Holds Integer offsets into `output`, one per operand that no operator or function has
     * consumed yet; a completed formula leaves exactly one.
     */
    private final Stack positionStack = new Stack();

    /**
     * Creates a builder for the given workbook and token type. The built
     * formula string starts with '='. No matrix formula support.
     */
    public FormulaStringBuilder(Workbook2 argument, int fileType) {
        // Passing 255 as the file format makes the main constructor use the workbook's own format.
        this(argument, fileType, false, 255);
    }

    public FormulaStringBuilder(Workbook2 argument, int fileType, boolean matrix) {
        // The last argument is true when the workbook is not in compatibility mode.
        this(argument, fileType, matrix, 255, !argument.isCompatibilityMode());
    }

    public FormulaStringBuilder(Workbook2 argument, int fileType, boolean matrix, int fileFormat) {
        this(argument, fileType, matrix, fileFormat, !argument.isCompatibilityMode());
    }

    public FormulaStringBuilder(Worksheet2 sheet, int fileType) {
        this(sheet, fileType, false);
    }

    public FormulaStringBuilder(Worksheet2 sheet, int fileType, boolean matrix) {
        // The sheet is attached after construction, so the workbook-level setup runs first and the
        // sheet context is added on top.
        this(sheet.getWorkbook(), fileType, matrix, 255);
        attachSheet(sheet);
    }

    public FormulaStringBuilder(Workbook2 argument, int fileType, boolean matrix, int fileFormat, boolean flag) {
        super(argument, fileType, matrix, fileFormat, flag);
        // Both counts are fixed at construction, so the `refCache` key ranges do not shift if
        // sheets or extern entries change later.
        localNameCount = workbook.getExternSheets().getCount();
        totalNameCount = localNameCount + workbook.getCount();
        if (useNewParser) {
            parser = new NewFormulaTokenReader();
        } else {
            parser = new ClassicFormulaTokenReader();
        }
        // Only file type 2 derives index-map and array flags from the file format; every other
        // type leaves both false.
        if (fileType == 2) {
            boolean hasMap = false;
            boolean hasArrays = false;
            // A file format of 255 falls back to the workbook's format. For example, a workbook in
            // format 8 gets both flags, while format 15 sets only `legacy`.
            switch (fileFormat == 255 ? argument.getFileFormat() : fileFormat) {
                case 6:
                case 8:
                    hasMap = true;
                    hasArrays = true;
                    break;
                case 7:
                case 9:
                case 10:
                    hasMap = true;
                    break;
                case 15:
                    legacy = true;
                    break;
            }
            if (hasMap) {
                // `skipped` starts at -1, so the first kept link is numbered 1. Links [kept,
                // deleted, kept] give indexMap = [1, 0, 2].
                int skipped = -1;
                RelationshipList links = workbook.getExternalLinks();
                if (links.getCount() > 0) {
                    indexMap = new int[links.getCount()];
                    for (int i = 0; i < indexMap.length; i++) {
                        ExternalLink2 link = links.getLink(i);
                        if (link.isDeleted()) {
                            skipped++;
                        } else {
                            // `&&` binds tighter than `||`, so a link is numbered when it has a
                            // nonzero type while `useNewParser` is set, or when its target is
                            // non-blank after trimming.
                            if (link.getType() != 0 && useNewParser || link.getTarget() != null && !"".equals(link.getTarget().trim())) {
                                indexMap[i] = i - skipped;
                            } else {
                                skipped++;
                            }
                        }
                    }
                }
            }
            // The final flags are assigned once, after the loop, because both branches of the
            // outer if must set them.
            hasIndexMap = hasMap;
            supportsArrayOps = hasArrays;
        } else {
            hasIndexMap = false;
            supportsArrayOps = false;
        }
    }

    @Override
    public void dispose() {
        // Only `indexMap` is not rebuilt afterwards; both caches are re-created lazily on their
        // next use.
        super.dispose();
        indexMap = null;
        if (nameCache != null) {
            nameCache.clear();
            nameCache = null;
        }
        if (refCache != null) {
            refCache.clear();
            refCache = null;
        }
        output = null;
    }

    @Override
    public int getBuilderType() {
        return 2;
    }

    public boolean isMatrixMode() {
        return parser.isMatrixMode();
    }

    public void setMatrixMode(boolean matrix) {
        parser.setMatrixMode(matrix);
    }

    /**
     * Sets the bytes without traversing them and hands the reader back, so the caller drives the
     * tokens itself.
     */
    public FormulaTokenReader startParsing(byte[] data, int offset, int length) {
        parser.setData(data, offset, length);
        return parser;
    }

    /**
     * Returns "" for null data. The new builder's capacity is only a size hint; `buildTokens`
     * stores it in `output`, which is why the result is read from the field.
     */
    public String buildFormula(byte[] data, int offset, int length) {
        if (data == null) {
            return "";
        }
        parser.setData(data, offset, length);
        buildTokens(new StringBuilder(data.length));
        return StringBuilderUtils.asString(output);
    }

    /**
     * Text is appended after whatever the caller's builder already holds; null data leaves the
     * builder untouched.
     */
    public void appendFormula(byte[] data, int offset, int length, StringBuilder builder) {
        if (data == null) {
            return;
        }
        parser.setData(data, offset, length);
        buildTokens(builder);
    }

    /**
     * Resets the operand stack, runs the traversal, then checks the stack. A true result from
     * `traverse` is handled as failure: the error is reported with the current byte, and the first
     * character written in this run, the first operand's placeholder, becomes '='.
     */
    public void buildTokens(StringBuilder output) {
        positionStack.clear();
        this.output = output;
        // Starting length of the builder, used to roll back an empty formula and to find the first
        // character written in this run.
        int length = output.length();
        if (parser.traverse(this)) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringRecord.decode(new byte[]{}));
            ByteFormatter.append(builder, parser.currentByte());
            builder.append("]");
            reportError(builder);
            if (this.output.length() > length) {
                this.output.setCharAt(length, '=');
            }
            return;
        }
        // A token stream with no tokens leaves the builder exactly as it was found.
        if (parser.isEmpty()) {
            output.setLength(length);
            return;
        }
        // Fewer than one remaining operand logs the tokens and returns without writing '='. More
        // than one is reported, but the text is still finished.
        if (positionStack.size() != 1) {
            if (positionStack.size() < 1) {
                if (DebugLog.isEnabled()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(StringRecord.decode(new byte[]{}));
                    dumpTokens(builder);
                    DebugLog.write(StringBuilderUtils.asString(builder));
                }
                return;
            }
            reportIssue(StringRecord.decode(new byte[]{}));
        }
        // For a builder that started empty, index 0 is the first operand's placeholder. Tokens 1,
        // 2, Add leave "#1+2" (with # the placeholder), and this turns it into "=1+2".
        this.output.setCharAt(0, '=');
    }

    private void appendNested(Anchor anchor) {
        // The placeholder goes in before the anchor writes its text, so later operators can find
        // where this operand starts.
        positionStack.push(output.length());
        output.append(placeholderChar);
        anchor.appendTo(output, this);
    }

    // replaces the placeholder of the operand with a binary operator
    private void closeWith(char c) {
        // For tokens 1, 2, Add the output is "#1#2" and the stack is [0, 2]. The pop yields 2, the
        // placeholder between the operands becomes '+', giving "#1+2" and stack [0]. The skip
        // moves past the one-byte operator token.
        int position = (Integer) positionStack.pop();
        output.setCharAt(position, c);
        parser.skip(1);
    }

    /**
     * Renders two-character operators: the second operand's placeholder becomes `c1` and `c` is
     * inserted before it, so "#a#b" becomes "#a<=b". The insert must come after `setCharAt`,
     * because it shifts the placeholder right.
     */
    private void finishBinary(char c, char c1) {
        int position = (Integer) positionStack.pop();
        output.setCharAt(position, c1);
        output.insert(position, c);
        parser.skip(1);
    }

    /**
     * Localizes the name of length `j` starting at `i` through the name table. When the text
     * begins, case-insensitively, with "_xlfn." (6 chars) or "_xll." (5 chars), only the part
     * after that prefix is localized and the prefix is kept.
     */
    private void translateNameAt(int i, int j) {
        // `| 0x20` lowercases an ASCII letter, so 'X' and 'x' both match. A name must be longer
        // than 5 characters to be checked for either prefix.
        if (j > 5 && output.charAt(i) == '_' && (output.charAt(i + 1) | 0x20) == 'x' && (output.charAt(i + 2) | 0x20) == 'l') {
            if (j > 6 && output.charAt(i + 5) == '.' && (output.charAt(i + 3) | 0x20) == 'f' && (output.charAt(i + 4) | 0x20) == 'n') {
                String name = output.substring(i + 6, i + 6 + (j - 6));
                String localized = argument.getSettings().getNameTable().localizeName(name);
                if (!StringUtils.areEqual(name, localized)) {
                    StringComparer.replace(output, i + 6, name.length(), localized);
                }
                return;
            } else if (output.charAt(i + 4) == '.' && (output.charAt(i + 3) | 0x20) == 'l') {
                String name = output.substring(i + 5, i + 5 + (j - 5));
                String localized = argument.getSettings().getNameTable().localizeName(name);
                if (!StringUtils.areEqual(name, localized)) {
                    StringComparer.replace(output, i + 5, name.length(), localized);
                }
                return;
            }
        }
        String name = output.substring(i, i + j);
        String localized = argument.getSettings().getNameTable().localizeName(name);
        if (!StringUtils.areEqual(name, localized)) {
            StringComparer.replace(output, i, name.length(), localized);
        }
    }

    /**
     * Collapses a call into a bare operand instead of rendering it. With count 0 it pushes a new
     * empty operand. Otherwise it keeps only the first argument's offset on the stack and deletes
     * all text after that placeholder.
     */
    private void beginOrEndGroup(int count) {
        if (count == 0) {
            positionStack.push(output.length());
            output.append(placeholderChar);
        } else {
            if (count > 1) {
                // Drops the offsets of arguments 2..count, leaving the first argument's offset as
                // the operand for the whole call.
                while (count > 1) {
                    positionStack.pop();
                    --count;
                }
            }
            int start = 1 + (Integer) positionStack.peek();
            output.delete(start, start + (output.length() - start));
        }
        output.append("");
    }

    /**
     * With count 0, `count` pushes a new operand written as "NAME()". Otherwise the first
     * argument's offset stays on the stack as the call's operand. The placeholders of the other
     * arguments stay in the text between the arguments and act as their separators.
     */
    private void appendFunction(String name, int count) {
        // Function names are passed through the name table whenever `useR1C1` is set.
        if (useR1C1) {
            name = argument.getSettings().getNameTable().localizeName(name);
        }
        if (count == 0) {
            positionStack.push(output.length());
            output.append(placeholderChar);
            output.append(name).append("()");
        } else {
            if (count > 1) {
                while (count > 1) {
                    positionStack.pop();
                    --count;
                }
            }
            // With "#1#2" and stack [0, 2], SUM with count 2 pops 2, inserts "SUM(" at offset 1
            // and appends ')', giving "#SUM(1#2)".
            output.insert(1 + (Integer) positionStack.peek(), name + "(");
            output.append(')');
        }
    }

    /**
     * Renders a structured table reference token. The flag byte sits at +5, the extern sheet index
     * at +2 and the table id at +6. A deleted flag, an extern index out of range or a missing
     * sheet ref all yield a localized "#REF!".
     */
    private void appendExternalRef() {
        byte[] data = parser.getData();
        int ptgPos = parser.getPosition();

        if ((0xFF & data[ptgPos + 5] & 0x10) != 0) {
            output.append(localize("#REF!"));
            return;
        }

        int linkIndex = ByteConverter2.toInt16(data, ptgPos + 2) & 0xFFFF;
        if (linkIndex >= workbook.getExternSheets().getCount()) {
            output.append(localize("#REF!"));
            return;
        }
        CellRef2 ref = workbook.getExternSheets().getSheetRef(linkIndex);
        if (ref == null) {
            output.append(localize("#REF!"));
            return;
        }

        // For this workbook's tables, `ref.firstRow` holds the sheet number and `sheetIndex`
        // selects the link. Tables in other workbooks read their names from the token's extra data
        // instead.
        int sheetIndex = ref.sheetIndex & 0xFFFF;
        int firstNameIndex = 0;
        String firstName = null;
        String lastName = null;
        String sheetRanges = null;
        byte vdmType;
        boolean current = true;

        // table of this workbook or of an external one
        if (sheetIndex == workbook.getInternalLinkIndex() || ((0xFF & data[ptgPos + 5] & 0x30) != 0x20 && !workbook.getExternalLinks().getLink(sheetIndex).isExternal())) {
            int sheetRef = ref.firstRow & 0xFFFF;
            if (sheetRef < 0 || sheetRef >= workbook.getCount()) {
                output.append(localize("#REF!"));
                return;
            }
            // Looks the table up by the 32-bit id at +6 among the list objects of the sheet named
            // by `firstRow`.
            StyleOptions sheetName = workbook.getSheet(sheetRef).getListObjects().findById(ByteConverter2.toInt32(data, ptgPos + 6));

            if (sheetName == null || (0xFF & data[ptgPos + 5] & 0x20) != 0) {
                output.append(localize("#REF!"));
                return;
            }
            sheetRanges = sheetName.getDisplayName();
            // The byte at +4 packs the column mode in bits 0..1 (0 none, 1 one column, 2 column
            // range) and the item specifier in bits 2..6. Byte 0x11 gives column mode 1 with item
            // specifier 4.
            byte vdm = data[ptgPos + 4];
            firstNameIndex = vdm & 0xFF & 0x03;
            vdmType = (byte) (((vdm & 0xFF) >> 2) & 0x1F);

            // is the current cell inside the table
            if (currentSheet == null || currentSheet.getIndex() != sheetRef
                    || row < sheetName.getFirstRow() || row > sheetName.getLastRow() || col < sheetName.getFirstColumn() || col > sheetName.getLastColumn()) {
                // `current` stays true only when the cell being built lies on the table's sheet
                // and inside its row and column bounds. It lets single-column this-row references
                // and generic single-column references omit the table name.
                current = false;
            }

            if (firstNameIndex == 1) {
                int nameIndex = ByteConverter2.toInt16(data, ptgPos + 10) & 0xFFFF;
                if (nameIndex >= sheetName.getListColumns().getCount()) {
                    output.append(localize("#REF!"));
                    return;
                }
                // Column indexes come from +10 and, for a range, +12. An out-of-range second index
                // falls back to the first column, so the range shows one column twice.
                firstName = lastName = sheetName.getListColumns().getColumn(nameIndex).getName();
            } else if (firstNameIndex == 2) {
                int nameIndex = ByteConverter2.toInt16(data, ptgPos + 10) & 0xFFFF;
                int nameIndex2 = ByteConverter2.toInt16(data, ptgPos + 12) & 0xFFFF;
                if (nameIndex >= sheetName.getListColumns().getCount()) {
                    output.append(localize("#REF!"));
                    return;
                }
                if (nameIndex2 >= sheetName.getListColumns().getCount()) {
                    nameIndex2 = nameIndex;
                }
                firstName = sheetName.getListColumns().getColumn(nameIndex).getName();
                lastName = sheetName.getListColumns().getColumn(nameIndex2).getName();
            }
        } else {
            // table in an external workbook
            current = false;
            output.append(formatAreaRef(sheetIndex, 0xFFFE, 0xFFFE));

            // The extra data holds a flag byte (nonzero when column names follow), the item
            // specifier in the low 5 bits of the next byte, and UTF-16 strings prefixed by their
            // 16-bit character count, doubled here into a byte count.
            int bch = parser.getExtraDataOffset();
            firstNameIndex = data[bch] != 0 ? 1 : 0;
            vdmType = (byte) (data[bch + 1] & 0xFF & 0x1F);
            bch += 3;
            int expLen = 2 * (ByteConverter2.toInt16(data, bch) & 0xFFFF);
            bch += 2;
            sheetRanges = Encoding2.forUnicode().getString(data, bch, expLen);
            bch += expLen;
            if (firstNameIndex != 0) // column names follow
            {
                bch += 2;
                firstNameIndex = data[bch] & 0xFF;

                bch += 4;
                expLen = 2 * (ByteConverter2.toInt16(data, bch) & 0xFFFF);
                bch += 2;
                firstName = Encoding2.forUnicode().getString(data, bch, expLen);
                bch += expLen;

                if (firstNameIndex == 2) // column range
                {
                    bch += 3;
                    expLen = 2 * (ByteConverter2.toInt16(data, bch) & 0xFFFF);
                    bch += 2;
                    lastName = Encoding2.forUnicode().getString(data, bch, expLen);
                    bch += expLen;
                }
            }
            // Writes back the advanced offset so the next token that owns extra data starts
            // reading after this one's.
            parser.setExtraDataOffset(bch);
        }

        // table item specifier: all, headers, data, totals, this row
        switch (vdmType) {
            case 1: {
                // Item specifier 1 with formula type 12 leaves the switch and takes the generic
                // rendering below.
                if (formulaType == 12) {
                    break;
                }
                output.append(sheetRanges);
                if (firstNameIndex == 0) {
                    // The item keyword comes from the name table only when `useR1C1` is set,
                    // giving "Table[#kw]" with no columns or "Table[[#kw],[a]:[b]]" for a column
                    // range.
                    if (useR1C1) {
                        output.append("[#").append(argument.getSettings().getNameTable().getAllItemKeyword()).append(']');
                    } else {
                        output.append(StringRecord.decode(new byte[]{}));
                    }
                } else {
                    if (useR1C1) {
                        output.append("[[#").append(argument.getSettings().getNameTable().getAllItemKeyword()).append("],[");
                    } else {
                        output.append(StringRecord.decode(new byte[]{}));
                    }
                    appendEscapedName(firstName, 0);
                    if (firstNameIndex > 1) {
                        output.append("]:[");
                        appendEscapedName(lastName, 0);
                    }
                    output.append("]]");
                }
                return;
            }
            case 2: {
                output.append(sheetRanges);
                if (firstNameIndex == 0) {
                    if (useR1C1) {
                        output.append("[#").append(argument.getSettings().getNameTable().getHeadersItemKeyword()).append(']');
                    } else {
                        output.append(StringRecord.decode(new byte[]{}));
                    }
                } else {
                    if (useR1C1) {
                        output.append("[[#").append(argument.getSettings().getNameTable().getHeadersItemKeyword()).append("],[");
                    } else {
                        output.append(StringRecord.decode(new byte[]{}));
                    }
                    appendEscapedName(firstName, 0);
                    if (firstNameIndex > 1) {
                        output.append("]:[");
                        appendEscapedName(lastName, 0);
                    }
                    output.append("]]");
                }
                return;
            }
            case 4: {
                output.append(sheetRanges);
                if (firstNameIndex == 0) {
                    if (useR1C1) {
                        output.append("[#").append(argument.getSettings().getNameTable().getDataItemKeyword()).append(']');
                    } else {
                        output.append(StringRecord.decode(new byte[]{}));
                    }
                } else {
                    if (useR1C1) {
                        output.append("[[#").append(argument.getSettings().getNameTable().getDataItemKeyword()).append("],[");
                    } else {
                        output.append(StringRecord.decode(new byte[]{}));
                    }
                    appendEscapedName(firstName, 0);
                    if (firstNameIndex > 1) {
                        output.append("]:[");
                        appendEscapedName(lastName, 0);
                    }
                    output.append("]]");
                }
                return;
            }
            case 6: {
                output.append(sheetRanges);
                // Combined specifiers 6 and 12 write both item keywords inside one bracket. A
                // column part, when present, follows after "],[".
                if (useR1C1) {
                    output.append("[[#");
                    output.append(argument.getSettings().getNameTable().getHeadersItemKeyword());
                    output.append("");
                    output.append(argument.getSettings().getNameTable().getDataItemKeyword());
                } else {
                    output.append(StringRecord.decode(new byte[]{}));
                }
                if (firstNameIndex > 0) {
                    output.append("],[");
                    appendEscapedName(firstName, 0);
                    if (firstNameIndex > 1) {
                        output.append("]:[");
                        appendEscapedName(lastName, 0);
                    }
                }
                output.append("]]");
                return;
            }
            case 8: {
                output.append(sheetRanges);
                if (firstNameIndex == 0) {
                    if (useR1C1) {
                        output.append("[#").append(argument.getSettings().getNameTable().getTotalsItemKeyword()).append(']');
                    } else {
                        output.append(StringRecord.decode(new byte[]{}));
                    }
                } else {
                    if (useR1C1) {
                        output.append("[[#").append(argument.getSettings().getNameTable().getTotalsItemKeyword()).append("],[");
                    } else {
                        output.append(StringRecord.decode(new byte[]{}));
                    }
                    appendEscapedName(firstName, 0);
                    if (firstNameIndex > 1) {
                        output.append("]:[");
                        appendEscapedName(lastName, 0);
                    }
                    output.append("]]");
                }
                return;
            }
            case 12: {
                output.append(sheetRanges);
                if (useR1C1) {
                    output.append("[[#");
                    output.append(argument.getSettings().getNameTable().getDataItemKeyword());
                    output.append("");
                    output.append(argument.getSettings().getNameTable().getTotalsItemKeyword());
                } else {
                    output.append(StringRecord.decode(new byte[]{}));
                }
                if (firstNameIndex > 0) {
                    output.append("],[");
                    appendEscapedName(firstName, 0);
                    if (firstNameIndex > 1) {
                        output.append("]:[");
                        appendEscapedName(lastName, 0);
                    }
                }
                output.append("]]");
                return;
            }
            case 16: {
                // In compat mode 2 the this-row form is always written with the table name and the
                // column names bracketed.
                if (compatMode == 2) {
                    output.append(sheetRanges);
                    if (firstNameIndex == 0) {
                        output.append(StringRecord.decode(new byte[]{}));
                    } else {
                        output.append(StringRecord.decode(new byte[]{}));
                        appendEscapedName(firstName, 0);
                        if (firstNameIndex != 1) {
                            output.append("]:[");
                            appendEscapedName(lastName, 0);
                        }
                        output.append("]]");
                    }
                    return;
                }
                // Outside compat mode 2 a single-column this-row reference inside the table drops
                // the table name, as in "[@Qty]". Column names here use mode 2 escaping, which
                // brackets names holding spaces or special characters.
                if (!current || firstNameIndex != 1) {
                    output.append(sheetRanges);
                }
                output.append('[').append('@');
                if (firstNameIndex == 1) {
                    appendEscapedName(firstName, 2);
                } else if (firstNameIndex > 1) {
                    output.append('[');
                    appendEscapedName(firstName, 0);
                    output.append(']').append(':').append('[');
                    appendEscapedName(lastName, 0);
                    output.append(']');
                }
                output.append(']');
                return;
            }
            default: {
                break;
            }
        }
        // A reference without columns is the table name alone, followed by "[]" in compat mode 2.
        if (firstNameIndex == 0) {
            output.append(sheetRanges);
            if (compatMode == 2) {
                output.append("[]");
            }
            return;
        }
        // inside the table a single column needs no table name
        if (!current || firstNameIndex != 1) {
            output.append(sheetRanges);
        }
        output.append('[');
        if (firstNameIndex == 1) {
            appendEscapedName(firstName, 1);
        } else {
            output.append('[');
            appendEscapedName(firstName, 0);
            output.append("]:[");
            appendEscapedName(lastName, 0);
            output.append(']');
        }
        output.append(']');
    }

    /**
     * Appends a column name for a structured reference, putting an apostrophe before '#', '\'',
     * '@', '[' and ']', so "Q1#A" is written as "Q1'#A". Mode 1 brackets names that start or end
     * with a space and hold no special character. Mode 2 brackets names holding any space, colon
     * or punctuation. Mode 0 adds no brackets, and the caller writes them.
     */
    private void appendEscapedName(String name, int mode) {
        char[] chars = name.toCharArray();
        int start = output.length();
        boolean hasSpecial = false;
        boolean hasLeadSpace = false;
        for (int k = 0; k < chars.length; k++) {
            switch (chars[k]) {
                case 32:
                case 58:
                case 12288: // space, ':' or ideographic space
                {
                    hasLeadSpace = true;
                    output.append(chars[k]);
                    break;
                }
                case 33:
                case 34:
                case 36:
                case 37:
                case 38:
                case 40:
                case 41: // ! " $ % & ( )
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 59:
                case 60: // + , - . / ; <
                case 61:
                case 62:
                case 92:
                case 123:
                case 124:
                case 125:
                case 126: // = > \ { | } ~
                {
                    hasSpecial = true;
                    hasLeadSpace = true;
                    output.append(chars[k]);
                    break;
                }
                case 35:
                case 39:
                case 64:
                case 91:
                case 93: // # ' @ [ ] are escaped with an apostrophe
                {
                    hasSpecial = true;
                    hasLeadSpace = true;
                    output.append('\'');
                    output.append(chars[k]);
                    break;
                }
                default: {
                    output.append(chars[k]);
                    break;
                }
            }
        }
        if (mode == 1) {
            if (!hasSpecial && (chars[0] == ' ' || chars[chars.length - 1] == ' ')) {
                // The bracket is inserted at the offset where the name began, so escapes already
                // written stay inside it.
                output.insert(start, '[');
                output.append(']');
            }
        } else if (mode == 2) {
            if (hasLeadSpace) {
                output.insert(start, '[');
                output.append(']');
            }
        }
    }

    public static String formatNumber(double value, char formatChar) {
        // The instance variant `appendNumber` passes the builder's `formatChar`.
        return CharHexUtils.format(value, formatChar, 21);
    }

    public void appendNumber(double value, StringBuilder builder) {
        builder.append(formatNumber(value, formatChar));
    }

    public String formatBoolean(boolean value) {
        // Only with `useR1C1` do booleans, constants and error literals go through the name table;
        // otherwise the fixed English text is used.
        if (useR1C1) {
            return argument.getSettings().getNameTable().localizeBoolean(value);
        }
        return value ? "TRUE" : "FALSE";
    }

    public String localize(String text) {
        if (useR1C1) {
            return argument.getSettings().getNameTable().localizeConstant(text);
        }
        return text;
    }

    public String formatErrorCode(byte code) {
        if (useR1C1) {
            return argument.getSettings().getNameTable().localizeConstant(ErrorValue.literalOf(code));
        }
        return ErrorValue.literalOf(code);
    }

    /**
     * Renders an external-name token. The extern sheet entry decides whether the name belongs to
     * another workbook's link or to this workbook's defined names. A missing entry, or `firstRow`
     * 0xFFFF in compat mode 2, gives "#REF!".
     */
    public String formatRefAt(int sheet, int index) {
        CellRef2 ref = workbook.getExternSheets().getSheetRef(sheet);
        if (ref == null || (compatMode == 2 && (ref.firstRow & 0xFFFF) == 0xFFFF)) {
            return "#REF!";
        }

        ExternalLink2 link = null;
        // A link that is out of range or deleted is treated as no link, so `index` is then looked
        // up among this workbook's own names.
        if ((ref.sheetIndex & 0xFFFF) < workbook.getExternalLinks().getCount()) {
            link = workbook.getExternalLinks().getLink(ref.sheetIndex & 0xFFFF);
            if (link.isDeleted()) {
                link = null;
            }
        }
        if (link == null) {
            if (index < 0 || index >= workbook.getNames().getCount()) {
                return "#REF!";
            }
            CellData2 cell = workbook.getNames().getDefinedName(index);

            String s;
            // A workbook-scoped name gets no prefix when `useIndexNotation` is off and the formula
            // type is 3. An entry of 0xFFFE gets "[0]!" or the file prefix, and any other entry
            // gets its sheet prefix.
            if (cell.getScope() == 0) {
                if (!useIndexNotation && formulaType == 3) {
                    s = "";
                } else if ((ref.firstRow & 0xFFFF) == 0xFFFE) // workbook
                {
                    s = useIndexNotation ? "[0]!" : getSheetPrefix();
                } else {
                    s = getRefCached(sheet);
                }
            } else {
                // name local to a sheet
                if ((ref.firstRow & 0xFFFF) == 0xFFFE) // workbook
                {
                    // A sheet-scoped name stores its sheet number plus one in its scope, so scope
                    // 3 gives the prefix of sheet 2.
                    s = getSheetNameCached(cell.getScope() - 1);
                } else {
                    s = getRefCached(sheet);
                }
            }
            // Built-in names under `useR1C1` are localized and never quoted.
            if (useR1C1 && cell.getCategory() == 0) {
                return s + argument.getSettings().getNameTable().localizeBuiltInName(cell.data.name);
            }
            if (quoteNames) {
                if (QuoteRules.needsNameQuotes(cell.data.name, this)) {
                    StringBuilder builder = new StringBuilder(s.length() + cell.data.name.length() + 8);
                    builder.append(s);
                    builder.append('\'');
                    // Apostrophes inside a quoted name are doubled, so a'b becomes 'a''b'.
                    builder.append(StringUtils.replace(cell.data.name, "'", "''"));
                    builder.append('\'');
                    return StringBuilderUtils.asString(builder);
                }
            }
            return s + cell.data.name;
        }
        // For names in an external link, the index must fall inside that link's name list; the
        // rendering then depends on the link type.
        if (index >= link.getDefinedNames().size()) {
            return "#REF!";
        }
        if (useR1C1) {
            DefinedName name = (DefinedName) link.getDefinedNames().get(index);
            return formatOperandByType(sheet, link.getType(), name.isBuiltIn() ? argument.getSettings().getNameTable().localizeBuiltInName(name.data.name) : name.data.name);
        }
        return formatOperandByType(sheet, link.getType(), ((DefinedName) link.getDefinedNames().get(index)).data.name);
    }

    public String formatRefWithName(int sheet, String name) {
        return formatOperandByType(sheet, workbook.getExternalLinks().getLink(workbook.getExternSheets().getSheetRef(sheet).sheetIndex & 0xFFFF).getType(), name);
    }

    /**
     * Renders a name according to the link type: type 0 adds the sheet prefix and quotes when
     * needed, type 2 is a plain function-like name, type 3 always quotes, type 4 quotes when
     * needed, and any other type has no prefix.
     */
    private String formatOperandByType(int sheet, int type, String name) {
        switch (type) {
            case 0: {
                StringBuilder builder;
                String prefix = getRefCached(sheet);
                if (compatMode != 2 && name.startsWith("")) {
                    return prefix + name.substring(6);
                }
                if (!QuoteRules.needsNameQuotes(name, this)) {
                    return prefix + name;
                }
                builder = new StringBuilder(prefix.length() + name.length() + 8);
                builder.append(prefix).append('\'');
                builder.append(StringUtils.replace(name, "'", "''"));
                builder.append('\'');
                return StringBuilderUtils.asString(builder);
            }
            case 2: {
                // Type 2 drops a case-insensitive "_xlfn." or "_xll." prefix except in compat mode
                // 2, so "_xlfn.CONCAT" becomes "CONCAT".
                if (name.length() > 5 && name.charAt(0) == '_' && (name.charAt(1) | 0x20) == 'x' && (name.charAt(2) | 0x20) == 'l') {
                    if (name.length() > 6 && name.charAt(5) == '.' && (name.charAt(3) | 0x20) == 'f' && (name.charAt(4) | 0x20) == 'n') {
                        if (compatMode != 2) {
                            return name.substring(6);
                        }
                        return name;
                    } else if (name.charAt(4) == '.' && (name.charAt(3) | 0x20) == 'l') {
                        if (compatMode != 2) {
                            return name.substring(5);
                        }
                        return name;
                    }
                }
                if (compatMode == 2) {
                    // In compat mode 2 a name that resolves to a known function with id below 485
                    // is returned unchanged.
                    FunctionInfo info = FunctionInfo.findByName(name);
                    if (info != null && info.getId() < 485) {
                        return name;
                    }
                    return "" + name;
                }
                return name;
            }
            case 3: {
                String prefix = getRefCached(sheet);
                StringBuilder builder = new StringBuilder(prefix.length() + name.length() + 8);
                builder.append(prefix).append('\'');
                builder.append(StringUtils.replace(name, "'", "''"));
                builder.append('\'');
                return StringBuilderUtils.asString(builder);
            }
            case 4: {
                String prefix = getRefCached(sheet);
                if (!QuoteRules.needsNameQuotes(name, this)) {
                    return prefix + name;
                }
                StringBuilder builder = new StringBuilder(prefix.length() + name.length() + 8);
                builder.append(prefix).append('\'');
                builder.append(StringUtils.replace(name, "'", "''"));
                builder.append('\'');
                return StringBuilderUtils.asString(builder);
            }
            default: {
                if (!QuoteRules.needsNameQuotes(name, this)) {
                    return name;
                }
                StringBuilder builder = new StringBuilder(name.length() + 8);
                builder.append('\'');
                builder.append(StringUtils.replace(name, "'", "''"));
                builder.append('\'');
                return StringBuilderUtils.asString(builder);
            }
        }
    }

    /**
     * Builds the workbook file-name prefix once and caches it both in `fileNamePrefix` and under
     * `totalNameCount`. A file name "a'b.xls" that needs quotes becomes "'a''b.xls'!"; an empty
     * file name gives "" with no '!'.
     */
    private String getSheetPrefix() {
        if (refCache == null) {
            refCache = new HashMap();
        } else {
            Object cached = refCache.get(totalNameCount);
            if (cached != null) {
                return (String) cached;
            }
        }
        if (fileNamePrefix == null) {
            fileNamePrefix = PathUtils2.getFileName(argument.getFileName());
            if (StringUtils.isNullOrEmpty(fileNamePrefix)) {
                fileNamePrefix = "";
            } else if (QuoteRules.needsNameQuotes(fileNamePrefix, this)) {
                StringBuilder builder = new StringBuilder(fileNamePrefix.length() + 8);
                builder.append('\'');
                builder.append(StringUtils.replace(fileNamePrefix, "'", "''"));
                builder.append("'!");
                fileNamePrefix = StringBuilderUtils.asString(builder);
            } else {
                fileNamePrefix += "!";
            }
        }
        refCache.put(totalNameCount, fileNamePrefix);
        return fileNamePrefix;
    }

    /**
     * Caches a single sheet's "Name!" prefix under `localNameCount + index`, the same key
     * `formatRef` uses, so both paths share entries.
     */
    public String getSheetNameCached(int index) {
        if (refCache == null) {
            refCache = new HashMap();
        } else {
            Object cached = refCache.get(localNameCount + index);
            if (cached != null) {
                return (String) cached;
            }
        }
        String s = formatSheetRange(index, index);
        refCache.put(localNameCount + index, s);
        return s;
    }

    /**
     * Caches the prefix for an extern sheet entry under its own index; the result can be "#REF!",
     * which is cached as well.
     */
    public String getRefCached(int index) {
        if (refCache == null) {
            refCache = new HashMap();
        } else {
            Object cached = refCache.get(index);
            if (cached != null) {
                return (String) cached;
            }
        }
        String s = formatRef(workbook.getExternSheets().getSheetRef(index));
        refCache.put(index, s);
        return s;
    }

    /**
     * Links outside this workbook, other than type 1, are rendered by `formatAreaRef`. For this
     * workbook, `firstRow`..`lastRow` are sheet numbers: a span gives "First:Last!" uncached, and
     * a single sheet is cached with its key.
     */
    public String formatRef(CellRef2 ref) {
        if (ref == null) {
            return "#REF!";
        }
        int sheet = ref.sheetIndex & 0xFFFF;
        // A link index equal to the internal link index is never range-checked here and falls
        // through to the sheet-number path.
        if (sheet != workbook.getInternalLinkIndex()) {
            if (sheet >= workbook.getExternalLinks().getCount()) {
                return "#REF!";
            }
            if (workbook.getExternalLinks().getLink(sheet).getType() != 1) {
                return formatAreaRef(sheet, ref.firstRow & 0xFFFF, ref.lastRow & 0xFFFF);
            }
        }
        int first = ref.firstRow & 0xFFFF;
        if (first != (ref.lastRow & 0xFFFF)) {
            return formatSheetRange(first, ref.lastRow & 0xFFFF);
        } else {
            Object cached = refCache == null ? null : refCache.get(localNameCount + first);
            if (cached != null) {
                return (String) cached;
            }
        }
        String s = formatSheetRange(first, first);
        if (refCache == null) {
            refCache = new HashMap();
        }
        refCache.put(localNameCount + first, s);
        return s;
    }

    /**
     * 0xFFFF yields "#REF!", 0xFFFE yields the workbook file prefix, and a first sheet past the
     * sheet count yields "#REF!". A `last` past the count is silently dropped, leaving only the
     * first name.
     */
    private String formatSheetRange(int first, int last) {
        if (first == 0xFFFF) {
            return "#REF!";
        }
        if (first == 0xFFFE) {
            return getSheetPrefix();
        }
        if (first >= workbook.getCount()) {
            return "#REF!";
        }
        boolean quoted;
        String name = workbook.getSheet(first).getName();
        StringBuilder builder = new StringBuilder();
        // With `useSimpleNames` and formula type 2 a '$' comes before the sheet text, and quoting
        // follows the plain-sheet rule instead of the context-aware rule.
        if (useSimpleNames) {
            if (this.formulaType == 2) {
                builder.append('$');
            }
            quoted = QuoteRules.needsPlainSheetQuotes(name);
        } else {
            quoted = QuoteRules.needsSheetQuotes(name, this);
        }
        // If either sheet name of a span needs quotes, the whole span is quoted together, as in
        // "'My Sheet:Last'!".
        if (first != last && last < workbook.getCount()) {
            String lastName = workbook.getSheet(last).getName();
            if (!quoted) {
                if (useSimpleNames) {
                    quoted = QuoteRules.needsPlainSheetQuotes(lastName);
                } else {
                    quoted = QuoteRules.needsSheetQuotes(lastName, this);
                }
            }
            name += ':' + lastName;
        }
        if (quoted) {
            builder.append('\'').append(StringUtils.replace(name, "'", "''")).append('\'');
        } else {
            builder.append(name);
        }
        builder.append('!');
        return StringBuilderUtils.asString(builder);
    }

    /**
     * Builds the prefix for a sheet in an external link: an optional opening quote, the locator
     * (index "[n]", DDE "app|topic", or path "dir\[file]"), the sheet text, a closing quote and
     * '!'. 0xFFFF gives "#REF" and 0xFFFE omits the sheet text.
     */
    private String formatAreaRef(int sheet, int first, int last) {
        ExternalLink2 link = workbook.getExternalLinks().getLink(sheet);
        String s = "";
        boolean quoted = false;

        // reference to sheet or range of sheets
        StringBuilder builder = new StringBuilder();
        if (first == 0xFFFF) {
            s = "#REF";
        } else if (first != 0xFFFE) {
            if (link.getSheetNames() != null && first >= 0 && first < link.getSheetNames().length) {
                // Sheet names are used only when the builder numbers links by `indexMap` or the
                // link is resolved; otherwise `s` stays empty.
                if (hasIndexMap || !link.isUnresolved()) {
                    s = link.getSheetNames()[first];
                    if (s == null) {
                        s = "";
                    } else {
                        if (first != last && last > -1 && last < link.getSheetNames().length) {
                            StringBuilder builder1 = new StringBuilder(s.length() << 1);
                            builder1.append(s).append(':').append(link.getSheetNames()[last]);
                            s = StringBuilderUtils.asString(builder1);
                        }
                        if (hasIndexMap && formulaType == 2 && ((ContentFlags) currentValue).isQuoteAll()) {
                            // quote all
                            quoted = true;
                        } else if (useSimpleNames) {
                            quoted = QuoteRules.needsPlainSheetQuotes(s);
                        } else {
                            quoted = QuoteRules.needsSheetQuotes(s, this);
                        }
                        if (quoted) {
                            // The opening quote is written before the locator, so one pair of
                            // quotes encloses both the locator and the sheet names.
                            builder.append('\'');
                            s = StringUtils.replace(s, "'", "''");
                        }
                    }
                }
            } else {
                s = "#REF";
            }
        }

        // external locator
        if (useIndexNotation) {
            // Link type 5 never gets an index locator. Other links are numbered by `indexMap` or
            // by link index plus one.
            if (link.getType() != 5) {
                builder.append('[');
                if (hasIndexMap) {
                    builder.append(indexMap[sheet]);
                } else {
                    builder.append(sheet + 1);
                }
                builder.append(']');
            }
        } else if (link.getType() == 3 || link.getType() == 4) {
            String[] parts = link.getDdeParts();
            builder.append(parts[0]);
            builder.append("|"); // separator
            if (QuoteRules.needsNameQuotes(parts[1], this)) {
                builder.append('\'');
                builder.append(StringUtils.replace(parts[1], "'", "''"));
                builder.append('\'');
            } else {
                builder.append(parts[1]);
            }
        } else if (link.getType() != 5) {
            // workbook path
            String path = link.getFullPath(argument);
            // With no path and no sheet text, the whole result is "", without even a '!'.
            if (StringUtils.isNullOrEmpty(path)) {
                if ("".equals(s)) {
                    return "";
                }
            } else {
                if (quoted) {
                    path = StringUtils.replace(path, "'", "''");
                } else if (link.isPathQuotingOptional()) {
                    quoted = QuoteRules.needsPathQuotes(path, this);
                    if (quoted) {
                        builder.append('\'');
                        path = StringUtils.replace(path, "'", "''");
                    }
                } else {
                    quoted = true;
                    builder.append('\'');
                    path = StringUtils.replace(path, "'", "''");
                }
                if (!ExternalLink2.isUrl(path)) {
                    path = path.replace('/', '\\');
                }
                if (first == 0xFFFE) {
                    builder.append(path);
                } else {
                    // The path is split after its last '\\', ':' or '/'. For a non-URL
                    // "C:\dir\b.xlsx" with sheet "S1" and required quoting, the result is
                    // "'C:\dir\[b.xlsx]S1'!".
                    int max = Math.max(path.lastIndexOf('\\'), path.lastIndexOf(':'));
                    int max1 = Math.max(path.lastIndexOf('/'), max);
                    if (max1 > -1) {
                        max1++;
                        builder.append(path, 0, 0 + max1);
                        String rest = path.substring(max1);
                        builder.append('[');
                        builder.append(rest);
                        builder.append(']');
                    } else if (StringUtils.isNullOrEmpty(s)) {
                        builder.append(path);
                        if (quoted && !link.isUnresolved()) {
                            quoted = QuoteRules.needsNameQuotes(path, this);
                            if (!quoted) {
                                builder.delete(0, 1);
                            }
                        }
                    } else {
                        builder.append('[').append(path).append(']');
                    }
                }
            }
        }

        // sheet names and closing of the reference
        builder.append(s);
        if (quoted) {
            builder.append('\'');
        }
        builder.append('!');
        return StringBuilderUtils.asString(builder);
    }

    /**
     * Uses the same numbering as the index locator in `formatAreaRef`, so names and references
     * agree on each link's number.
     */
    public void appendIndex(StringBuilder builder, int index) {
        if (hasIndexMap) {
            builder.append(indexMap[index]);
        } else {
            builder.append(index + 1);
        }
    }

    /**
     * Writes a "book+sheet!" prefix for an explicit book path and sheet name. A non-empty book is
     * always quoted, with apostrophes doubled and '/' turned into '\\'. When both strings are
     * empty nothing is appended.
     */
    public void appendExternalSheet(String book, String sheet, StringBuilder builder) {
        boolean quoted = false;
        if (!StringUtils.isNullOrEmpty(book)) {
            quoted = true;
            builder.append('\'');
            String path = StringUtils.replace(book, "'", "''").replace('/', '\\');
            if (StringUtils.isNullOrEmpty(sheet)) {
                builder.append(path);
                builder.append("'!");
                return;
            }
            // The path is split at its last backslash, or after a drive prefix such as "C:" when
            // it has none, and the second part is put in brackets.
            int lastSep = path.lastIndexOf('\\');
            if (lastSep < 0) {
                if (path.length() > 2 && path.charAt(1) == ':') {
                    builder.append(path, 0, 2);
                    path = path.substring(2);
                }
            } else {
                builder.append(path, 0, 0 + lastSep);
                path = path.substring(lastSep);
            }
            builder.append('[').append(path).append(']');
        } else if (StringUtils.isNullOrEmpty(sheet)) {
            return;
        }
        // Without a book, the sheet name alone decides quoting, using the same two rules as
        // `formatSheetRange`.
        if (!quoted) {
            if (useSimpleNames) {
                quoted = QuoteRules.needsPlainSheetQuotes(sheet);
            } else {
                quoted = QuoteRules.needsSheetQuotes(sheet, this);
            }
            if (quoted) {
                builder.append('\'');
            }
        }
        if (quoted) {
            sheet = StringUtils.replace(sheet, "'", "''");
        }
        builder.append(sheet);
        if (quoted) {
            builder.append('\'');
        }
        builder.append('!');
    }

    /**
     * Returning true makes `buildTokens` handle the traversal as failed; header tokens are not
     * turned into text here.
     */
    @Override
    public boolean visitHeaderExp() {
        if (DebugLog.isEnabled()) {
            DebugLog.write("HeaderExp should not be used directly to build formula string");
        }
        return true;
    }

    @Override
    public boolean visitHeaderTbl() {
        if (DebugLog.isEnabled()) {
            DebugLog.write("HeaderTbl should not be used directly to build formula string");
        }
        return true;
    }

    @Override
    public boolean visitAdd() {
        // Binary operators run after both operands, so the top offset is the second operand's
        // placeholder, which sits between the two operand texts.
        closeWith('+');
        return false;
    }

    @Override
    public boolean visitSubtract() {
        closeWith('-');
        return false;
    }

    @Override
    public boolean visitMultiply() {
        closeWith('*');
        return false;
    }

    @Override
    public boolean visitDivide() {
        closeWith('/');
        return false;
    }

    @Override
    public boolean visitPower()
    {
        closeWith('^');
        return false;
    }

    @Override
    public boolean visitConcat()
    {
        closeWith('&');
        return false;
    }

    @Override
    public boolean visitLessThan() {
        closeWith('<');
        return false;
    }

    @Override
    public boolean visitLessEqual() {
        // Two-character comparisons go through `finishBinary`, which writes "<=", ">=" or "<>"
        // where the placeholder was.
        finishBinary('<', '=');
        return false;
    }

    @Override
    public boolean visitEqual() {
        closeWith('=');
        return false;
    }

    @Override
    public boolean visitGreaterEqual() {
        finishBinary('>', '=');
        return false;
    }

    @Override
    public boolean visitGreaterThan() {
        closeWith('>');
        return false;
    }

    @Override
    public boolean visitNotEqual() {
        finishBinary('<', '>');
        return false;
    }

    @Override
    public boolean visitIntersect()
    {
        // Intersection is written as a single space between its two operands.
        closeWith(' ');
        return false;
    }

    @Override
    public boolean visitUnion()
    {
        // Union is written as a space only with `useSimpleNames` and formula type 3. Otherwise the
        // placeholder character stays in place, the same character that separates function
        // arguments.
        if (useSimpleNames && formulaType == 3) {
            closeWith(' ');
        } else {
            closeWith(placeholderChar);
        }
        return false;
    }

    @Override
    public boolean visitRange()
    {
        closeWith(':');
        return false;
    }

    @Override
    public boolean visitUnaryPlus() {
        // The sign goes in right after the operand's placeholder, and the offset stays on the
        // stack, so "#5" becomes "#-5" and is still one operand.
        output.insert(1 + (Integer) positionStack.peek(), '+');
        parser.skip(1);
        return false;
    }

    @Override
    public boolean visitUnaryMinus() {
        output.insert(1 + (Integer) positionStack.peek(), '-');
        parser.skip(1);
        return false;
    }

    @Override
    public boolean visitParen() {
        // Wraps the top operand without popping it: "#a+b" becomes "#(a+b)".
        output.insert(1 + (Integer) positionStack.peek(), '(');
        output.append(')');
        parser.skip(1);
        return false;
    }

    @Override
    public boolean visitPercent() {
        // Percent is postfix, so it simply follows the operand's text.
        output.append('%');
        parser.skip(1);
        return false;
    }

    @Override
    public boolean visitMissingArg() {
        // A missing argument is an operand with no text, so a call renders as "f(a#)" with an
        // empty last argument.
        positionStack.push(output.length());
        output.append(placeholderChar);
        parser.skip(1);
        return false;
    }

    @Override
    public boolean visitString()
    {
        // The skip passes the token byte before the string payload is read. Embedded quotes are
        // doubled, so a"b is written as "a""b".
        positionStack.push(output.length());
        output.append(placeholderChar).append('"');
        parser.skip(1);
        String s = StringUtils.replace(parser.booleanToString(false), "\"", "\"\"");
        output.append(s).append('"');
        return false;
    }

    @Override
    public boolean visitExtended() {
        // The byte after the token selects the extended subtype. Each case skips its fixed token
        // size, while the structured reference also advances the extra-data offset.
        int ptgPos = parser.getPosition();
        positionStack.push(output.length());
        output.append(placeholderChar);
        switch (parser.getData()[ptgPos + 1]) {
            case 6: {
                // Subtype 6 writes its 16-bit value plus one on both sides of a colon: a stored 4
                // becomes "5:5".
                String s = IntegerFormat.format((ByteConverter2.toInt16(parser.getData(), ptgPos + 2) & 0xFFFF) + 1);
                output.append(s).append(':').append(s);
                parser.skip(6);
                break;
            }
            case 7: {
                CellValue value = new CellValue(0xFF & parser.getData()[ptgPos + 4] & 0xFF);
                // Subtype 7 looks the value up in the current sheet's value index and writes a
                // name only when the found entry has one of the two handled kinds; otherwise the
                // operand stays empty.
                CellValue found = currentSheet.getCells().getValueIndex().store.find(ByteConverter2.toInt16(parser.getData(), ptgPos + 2) & 0xFFFF, value, 4);
                if (found != null) {
                    if (found.type == 4) {
                        output.append(((DrawState2) found.value).name);
                    } else if (found.type == 5 && ((ArrayValue) found.value).type == 4) {
                        output.append((String) ((ArrayValue) found.value).value);
                    }
                }
                parser.skip(6);
                break;
            }
            case 25: {
                appendExternalRef();
                parser.skip(14);
                break;
            }
            case 29: {
                // Subtype 29 lets the current value object write the text for a 32-bit index, and
                // only for formula types 11 and 10.
                if (formulaType == 11) {
                    int index = ByteConverter2.toInt32(parser.getData(), ptgPos + 2);
                    ((CellData3) currentValue).appendFormattedValue(output, index, false);
                } else if (formulaType == 10) {
                    int index = ByteConverter2.toInt32(parser.getData(), ptgPos + 2);
                    ((BaseImage) currentValue).appendIndex(output, index);
                }
                parser.skip(6);
                break;
            }
            default: {
                parser.skip(6);
                break;
            }
        }
        return false;
    }

    @Override
    public boolean visitAttribute() {
        // After the token byte, an attribute byte of 16 is rendered as SUM around the one operand
        // on top of the stack, and the next 3 bytes are skipped. Any other attribute steps back
        // and is handed to the reader.
        parser.skip(1);
        if (parser.currentByte() == 16) {
            appendFunction("SUM", 1);
            parser.skip(3);
        } else {
            parser.skip(-1);
            parser.processAttribute();
        }
        return false;
    }

    @Override
    public boolean visitError() {
        // Error tokens are 2 bytes, a token byte and an error code; the code becomes its literal
        // through `formatErrorCode`.
        positionStack.push(output.length());
        output.append(placeholderChar);
        parser.skip(1);
        output.append(formatErrorCode(parser.currentByte()));
        parser.skip(1);
        return false;
    }

    @Override
    public boolean visitBool() {
        positionStack.push(output.length());
        output.append(placeholderChar);
        // A nonzero data byte is TRUE; the token takes 2 bytes in all.
        parser.skip(1);
        output.append(formatBoolean(parser.currentByte() != 0));
        parser.skip(1);
        return false;
    }

    @Override
    public boolean visitInteger() {
        positionStack.push(output.length());
        output.append(placeholderChar);
        // Reads the 16-bit value right after the token byte, for 3 bytes in all.
        output.append(ByteConverter2.toInt16(parser.getData(), parser.getPosition() + 1));
        parser.skip(3);
        return false;
    }

    @Override
    public boolean visitNumber() {
        positionStack.push(output.length());
        output.append(placeholderChar);
        // Reads the 8-byte double after the token byte, for 9 bytes in all.
        appendNumber(ByteConverter2.toDouble(parser.getData(), parser.getPosition() + 1), output);
        parser.skip(9);
        return false;
    }

    @Override
    public boolean visitArray() {
        positionStack.push(output.length());
        output.append(placeholderChar);
        parser.readArrayHeader();
        // The reader packs the dimensions into one long, which is unpacked below.
        long packed = parser.getArrayDimensions();
        // rows in the high half, columns in the low half
        int rows = (int) ((packed >> 32) & 0xFFFFFFFFL);
        int cols = (int) (packed & 0xFFFFFFFFL);
        // An array with no rows leaves only the placeholder, that is, an empty operand.
        if (rows == 0) {
            output.append("");
            return false;
        }

        // Every item is followed by the column separator; the last one of each row is overwritten
        // by the row separator and the final one by '}'. With ',' and ';' as separators, 2x2 items
        // 1,2,3,4 give "{1,2;3,4}".
        output.append('{');
        while (rows > 0) {
            int c = cols;
            while (c > 0) {
                Expression item = parser.readArrayItem();
                switch (item.getType()) {
                    case 1: {
                        appendNumber(((NumberValue) item).getValue(), output);
                        break;
                    }
                    // Item type 5 writes nothing, leaving an empty element between the separators.
                    case 5: {
                        break;
                    }
                    case 2: {
                        output.append('"').append(StringUtils.replace(((CellKey) item).getValue(), "\"", "\"\"")).append('"');
                        break;
                    }
                    case 3: {
                        output.append(formatBoolean(((BooleanValue) item).getValue()));
                        break;
                    }
                    case 4: {
                        output.append(localize(((ErrorValue) item).getValue()));
                        break;
                    }
                    default: {
                        StringBuilder builder2 = new StringBuilder();
                        builder2.append("Invalid item of array[");
                        item.appendTo(builder2, this);
                        builder2.append(']');
                        reportInvalidItem(builder2);
                        break;
                    }
                }
                output.append(arrayColumnSeparator);
                --c;
            }
            output.setCharAt(output.length() - 1, arrayRowSeparator);
            --rows;
        }
        output.setCharAt(output.length() - 1, '}');
        return false;
    }

    @Override
    public boolean visitFunction() {
        // Fixed-argument function token: the 16-bit id follows the token byte, and the argument
        // count comes from the function's signature.
        FunctionInfo info = FunctionInfo.findById(ByteConverter2.toInt16(parser.getData(), parser.getPosition() + 1) & 0xFFFF);

        // An unknown id returns true, which `buildTokens` reports as a failed build.
        if (info == null) {
            // Unknown function was found
            return true;
        } else if (info.getId() == 215)
        {
            // Id 215 is always rendered as a one-argument call, named WIDECHAR when the workbook's
            // file format is 5.
            String s = "";
            if (useSimpleNames && compatMode == 2) {
                s = "";
            } else if (argument.getFileFormat() == 5) {
                s = "WIDECHAR";
            }
            appendFunction(s, 1);
            parser.skip(3);
            return false;
        }
        int count = info.getSignature().getArgumentCount();
        // With fewer operands than the signature expects, the error is reported and the count is
        // clamped to the stack size, so `appendFunction` never pops past the bottom.
        if (positionStack.size() < count) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringRecord.decode(new byte[]{}));
            builder.append(info.getName());
            builder.append(" function: expected ");
            builder.append(count);
            builder.append(" but was ");
            builder.append(positionStack.size());
            reportError(builder);
            count = positionStack.size();
        }

        // In legacy array mode, ids with bit 0x8000 set and the listed ids collapse their
        // arguments through `beginOrEndGroup` instead of being written as calls.
        if (supportsArrayOps && formulaType == 1) {
            if (!argument.getSettings().isLegacyArrayMode()) {
                appendFunction(info.getName(), count);
            } else if ((info.getId() & 0x8000) != 0)
            {
                beginOrEndGroup(count);
            } else {
                switch (info.getId()) {
                    case 53:
                    case 186:
                    case 265:
                    case 256:
                    case 257:
                    case 254:
                    case 225:
                    case 223:
                    case 266: {
                        beginOrEndGroup(count);
                        break;
                    }
                    default:
                        appendFunction(info.getName(), count);
                }
            }
        } else {
            appendFunction(info.getName(), count);
        }
        // Skips the token byte and the 2-byte id.
        parser.skip(3);
        return false;
    }

    @Override
    public boolean visitFunctionVar()
    {
        // Variable-argument token: the argument count is at +1 and the 16-bit function id at +2.
        // The count is clamped to the stack size in the same way as in `visitFunction`.
        int ptgPos = parser.getPosition();
        int argCount = parser.getData()[ptgPos + 1] & 0xFF;
        int funcId = ByteConverter2.toInt16(parser.getData(), ptgPos + 2) & 0xFFFF;
        if (positionStack.size() < argCount) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringRecord.decode(new byte[]{}));
            builder.append(funcId);
            builder.append("]: expected ");
            builder.append(argCount);
            builder.append(" but was ");
            builder.append(positionStack.size());
            reportError(builder);
            argCount = positionStack.size();
        }
        if (funcId == 0x00FF) // user-defined function, its name is the first argument
        {
            int end;
            // With only the name on the stack, the name is localized in place when `useR1C1` is
            // set and "()" is appended.
            if (argCount == 1) {
                if (useR1C1) {
                    int start = 1 + (Integer) positionStack.peek();
                    translateNameAt(start, output.length() - start);
                }
                output.append("()");
            } else if (argCount == 2) {
                // `end` is the placeholder between the name and the argument; turning it into '('
                // and appending ')' turns "#F#a" into "#F(a)".
                end = (Integer) positionStack.pop();

                if (compatMode != 2) {
                    int start = 1 + (Integer) positionStack.peek();

                    // A name of exactly 6 or 11 characters, or one ending after a '.' at that
                    // distance, is compared by its extracted name. SINGLE becomes an "@" prefix
                    // ("#@a"), and ANCHORARRAY is dropped with '#' appended ("#a#").
                    if (end - start != 6 && !(end - start > 6 && output.charAt(end - 6) == '.')
                            || !StringComparer.equalsIgnoreCase(FunctionInfo.extractName(output, start, end - start), "SINGLE")) {
                        if ((end - start != 11 && !(end - start > 11 && output.charAt(end - 11) == '.'))
                                || !StringComparer.equalsIgnoreCase(FunctionInfo.extractName(output, start, end - start), "ANCHORARRAY")) {
                            // A name ending in '?' returns true, so `buildTokens` reports the
                            // build as failed.
                            if (end > 0 && output.charAt(end - 1) == '?') {
                                return true;
                            }
                            output.setCharAt(end, '(');
                            if (useR1C1) {
                                translateNameAt(start, end - start);
                            }
                            output.append(')');
                        } else {
                            StringComparer.replace(output, start, end - start + 1, "");
                            output.append('#');
                        }
                    } else {
                        StringComparer.replace(output, start, end - start + 1, "@");
                    }
                } else {
                    if (end > 0 && output.charAt(end - 1) == '?') {
                        return true;
                    }
                    output.setCharAt(end, '(');
                    if (useR1C1) {
                        int start = 1 + (Integer) positionStack.peek();
                        translateNameAt(start, end - start);
                    }
                    output.append(')');
                }
            } else {
                // Pops the offsets of arguments 3..n; `end` is then the second argument's
                // placeholder. "#F#a#b" with stack [0,2,4] becomes "#F(a#b)".
                do {
                    positionStack.pop();
                } while (--argCount != 2);
                end = (Integer) positionStack.pop();

                // In this branch a name ending in '?' fails the build only in compat mode 2 with
                // index notation and a `compatFlag` other than 0x10.
                if (end > 0 && compatMode == 2 && output.charAt(end - 1) == '?' && useIndexNotation && compatFlag != 0x10)
                {
                    return true;
                } else {
                    output.setCharAt(end, '(');
                    if (useR1C1) {
                        int start = 1 + (Integer) positionStack.peek();
                        translateNameAt(start, end - start);
                    }
                    output.append(')');
                }
            }
        } else if (supportsArrayOps && formulaType == 1 && argument.getSettings().isLegacyArrayMode()) {
            // Legacy array mode collapses ids with bit 0x8000 set, the listed ids and unknown ids;
            // other known ids are written as normal calls.
            if ((funcId & 0x8000) != 0)
            {
                beginOrEndGroup(argCount);
            } else {
                switch (funcId) {
                    case 54:
                    case 55:
                    case 84:
                    case 145:
                    case 146:
                    case 147:
                    case 149:
                    case 150:
                    case 151:
                    case 152:
                    case 153:
                    case 154:
                    case 155:
                    case 156:
                    case 157:
                    case 158:
                    case 159:
                    case 161:
                    case 185:
                    case 187:
                    case 188:
                    case 224:
                    case 226:
                    case 248:
                    case 251:
                    case 253:
                    case 258:
                    case 259:
                    case 260:
                    case 262:
                    case 263:
                    case 264:
                    case 267: {
                        beginOrEndGroup(argCount);
                        break;
                    }
                    default: {
                        FunctionInfo info = FunctionInfo.findById(funcId);
                        if (info == null) {
                            beginOrEndGroup(argCount);
                        } else {
                            appendFunction(info.getName(), argCount);
                        }
                    }
                }
            }
        } else {
            FunctionInfo info = FunctionInfo.findById(funcId);
            if (info == null) {
                // An unknown id collapses in compat mode 2. Otherwise it is written as MACRO when
                // bit 0x8000 is set, and as UNKNOWN when it is not.
                if (compatMode == 2)
                {
                    beginOrEndGroup(argCount);
                } else if ((funcId & 0x8000) != 0) {
                    appendFunction("MACRO", argCount);
                } else {
                    appendFunction("UNKNOWN", argCount);
                }
            } else {
                appendFunction(info.getName(), argCount);
            }
        }
        // Skips the token byte, the count byte and the 2-byte id.
        parser.skip(4);
        return false;
    }

    @Override
    public boolean visitName() {
        positionStack.push(output.length());
        output.append(placeholderChar);
        // In matrix mode the reader writes the name itself, and nothing is cached.
        if (parser.isMatrixMode()) {
            parser.appendName(output, this);
            return false;
        }
        parser.readName();
        int nameIndex = parser.getNameIndex();
        // Results are cached per name index for the builder's lifetime, so later tokens naming the
        // same index reuse the text, including the "#NAME?" fallback.
        if (nameCache == null) {
            nameCache = new HashMap();
        } else {
            Object cached = nameCache.get(nameIndex);
            if (cached != null) {
                output.append(cached);
                return false;
            }
        }
        String s;
        if (nameIndex < 0 || nameIndex >= workbook.getNames().getCount()) {
            s = localize("#NAME?");
        } else {
            CellData2 cell = workbook.getNames().getDefinedName(nameIndex);
            String d = cell.data.name;

            // Built-in names are localized under `useR1C1`. Other names are quoted, with
            // apostrophes doubled, when `quoteNames` is set and the quoting rule requires it.
            if (cell.getCategory() == 0) {
                if (useR1C1) {
                    d = argument.getSettings().getNameTable().localizeBuiltInName(d);
                } else if (compatMode == 2) {
                    d = "" + d;
                }
            } else {
                if (compatMode != 2) {
                    if (d.startsWith("")) {
                        d = d.substring(6);
                        if (d.startsWith("")) {
                            d = d.substring(6);
                        }
                    } else if (d.startsWith("")) {
                        d = d.substring(6);
                    }
                }
                if (quoteNames && QuoteRules.needsNameQuotes(d, this)) {
                    StringBuilder builder1 = new StringBuilder(d.length() + 8);
                    builder1.append('\'');
                    builder1.append(StringUtils.replace(d, "'", "''"));
                    builder1.append('\'');
                    d = StringBuilderUtils.asString(builder1);
                }
            }
            s = d;
        }
        nameCache.put(nameIndex, s);
        output.append((Object) s);
        return false;
    }

    @Override
    public boolean visitRef() {
        // The reference token renders itself through the anchor that `appendNested` receives,
        // after its placeholder.
        appendNested(parser.readRef());
        return false;
    }

    @Override
    public boolean visitArea() {
        appendNested(parser.readArea());
        return false;
    }

    @Override
    public boolean visitMemArea() {
        // Memory-area tokens are skipped without pushing anything, so they leave the operand stack
        // unchanged.
        parser.skipMemArea();
        return false;
    }

    @Override
    public boolean visitMemErr() {
        parser.skipMemErr();
        return false;
    }

    @Override
    public boolean visitMemNoMem() {
        parser.skipMemNoMem();
        return false;
    }

    @Override
    public boolean visitMemFunc() {
        parser.skipMemFunc();
        return false;
    }

    @Override
    public boolean visitRefErr() {
        // An error reference is a full operand whose text is a localized "#REF!".
        positionStack.push(output.length());
        output.append(placeholderChar);
        output.append(localize("#REF!"));
        parser.skipRefErr();
        return false;
    }

    @Override
    public boolean visitAreaErr() {
        positionStack.push(output.length());
        output.append(placeholderChar).append(localize("#REF!"));
        parser.skipAreaErr();
        return false;
    }

    @Override
    public boolean visitRefN() {
        // Relative forms are resolved against the row and column of the cell being built.
        appendNested(parser.readRefN(row, col));
        return false;
    }

    @Override
    public boolean visitAreaN() {
        appendNested(parser.readAreaN(row, col));
        return false;
    }

    @Override
    public boolean visitMemAreaN() {
        parser.skipMemAreaN();
        return false;
    }

    @Override
    public boolean visitMemNoMemN() {
        parser.skipMemNoMemN();
        return false;
    }

    @Override
    public boolean visitNameX() {
        positionStack.push(output.length());
        output.append(placeholderChar);
        if (parser.isMatrixMode()) {
            parser.appendNameX(output, this);
            return false;
        }
        parser.readName();
        int sheet = parser.getSheetIndex();
        int nameIndex = parser.getNameIndex();

        // Packs the sheet into the high 32 bits and the name index into the low ones: sheet 1,
        // name 3 gives 0x100000003. As a Long it cannot collide with the Integer keys of
        // `visitName`.
        long key = (long) sheet << 32 | nameIndex;

        if (nameCache == null) {
            nameCache = new HashMap();
        } else {
            Object cached = nameCache.get(key);
            if (cached != null) {
                output.append(cached);
                return false;
            }
        }
        String s = formatRefAt(sheet, nameIndex);
        nameCache.put(key, s);
        output.append((Object) s);
        return false;
    }

    @Override
    public boolean visitRef3d() {
        // In matrix mode the reader writes the sheet prefix, the 2 bytes after it are skipped, and
        // a plain reference follows. Otherwise the reader builds an operand that carries its own
        // prefix.
        if (parser.isMatrixMode()) {
            positionStack.push(output.length());
            output.append(placeholderChar);
            parser.appendSheetPrefix(output, this);
            parser.skip(1 + 1);
            parser.readRef().appendTo(output, this);
            return false;
        }
        appendNested(parser.readRefOperand(this));
        return false;
    }

    @Override
    public boolean visitArea3d() {
        if (parser.isMatrixMode()) {
            positionStack.push(output.length());
            output.append(placeholderChar);
            parser.appendSheetPrefix(output, this);
            parser.skip(1 + 1);
            parser.readArea().appendTo(output, this);
            return false;
        }
        appendNested(parser.readRelativeRefOperand(this));
        return false;
    }

    @Override
    public boolean visitRefErr3d() {
        // Matrix mode is switched off only around the skip and then restored, so the skip uses the
        // non-matrix token layout while the prefix is still written in matrix form.
        if (parser.isMatrixMode()) {
            positionStack.push(output.length());
            output.append(placeholderChar);
            parser.setMatrixMode(false);
            parser.skipRefErr3d();
            parser.setMatrixMode(true);
            parser.appendSheetPrefix(output, this);
            output.append(localize("#REF!"));
            return false;
        }
        positionStack.push(output.length());
        output.append(placeholderChar);
        // The 16-bit extern sheet index is read before skipping. In compat mode 2 a missing or
        // deleted sheet gives a bare "#REF!"; otherwise the sheet prefix comes first, as in
        // "Sheet1!#REF!".
        int sheet = ByteConverter2.toInt16(parser.getData(), parser.getPosition() + 1) & 0xFFFF;
        parser.skipRefErr3d();
        if (compatMode == 2) {
            CellRef2 ref = workbook.getExternSheets().getSheetRef(sheet);
            if (ref == null || ref.refersToDeletedSheet(workbook)) {
                output.append(localize("#REF!"));
                return false;
            }
        }
        output.append(getRefCached(sheet));
        output.append(localize("#REF!"));
        return false;
    }

    @Override
    public boolean visitAreaErr3d() {
        if (parser.isMatrixMode()) {
            positionStack.push(output.length());
            output.append(placeholderChar);
            parser.skipAreaErr3d();
            parser.appendSheetPrefix(output, this);
            output.append(localize("#REF!"));
            return false;
        }
        positionStack.push(output.length());
        output.append(placeholderChar);
        int sheet = ByteConverter2.toInt16(parser.getData(), parser.getPosition() + 1) & 0xFFFF;
        parser.skipAreaErr3d();
        if (compatMode == 2) {
            CellRef2 ref = workbook.getExternSheets().getSheetRef(sheet);
            // Unlike `visitRefErr3d`, compat mode 2 here checks only for a missing entry or a
            // `firstRow` of 0xFFFF.
            if (ref == null || (ref.firstRow & 0xFFFF) == 0xFFFF) {
                output.append(localize("#REF!"));
                return false;
            }
        }
        output.append(getRefCached(sheet)).append(localize("#REF!"));
        return false;
    }

    /**
     * Unhandled tokens return true, so `buildTokens` reports the build as failed.
     */
    @Override
    public boolean visitOther() {
        return true;
    }
}
