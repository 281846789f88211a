/*
 * Renders a cell formula, stored as postfix byte tokens, as infix text that begins with '='.
 * render scans the tokens once and appends each operand's text to the shared builder while
 * remembering where that text began; operator and function tokens then splice symbols, names, ';'
 * separators and parentheses in at those remembered offsets. Reference tokens are formatted by
 * rangeRef, rangeRefSwapped, relativeRef, cellRef and sheetName, names come from the
 * IndexTitleElement given to the constructor, and array constants are read from a second byte area
 * through the dataPos cursor. render returns null for codes 1 and 2, for any code without a case,
 * and for an external name it cannot resolve.
 */
package com.belvovio.viewer.internal.engine.spreadsheet.cells;

import java.util.ArrayList;
import com.belvovio.viewer.internal.engine.spreadsheet.cells.common.util.collections.ListUtils;
import com.belvovio.viewer.internal.engine.spreadsheet.cells.common.util.ByteConverter2;
import com.belvovio.viewer.internal.engine.spreadsheet.cells.common.util.StringBuilderUtils;
import com.belvovio.viewer.internal.engine.spreadsheet.cells.common.util.Strings;
import com.belvovio.viewer.internal.util.HexUtils;

/**
 * Turns a binary formula token stream into formula text. The stack holds the
 * text offsets at which each pending operand starts, so operators and function
 * names can be inserted in front of their arguments.
 */
class FormulaRenderer {

    /**
     * Offsets saved on render's stack index into this builder. An insert at offset p shifts every
     * character from p on, so only entries below p keep pointing at the same character. Each
     * handler therefore inserts at the highest offset it needs first, and afterwards removes or
     * overwrites the entries at or above its last insertion.
     */
    private StringBuilder text = new StringBuilder();
    /**
     * Supplies the name texts (getActions), the index map, the link containers and the count that
     * bounds external sheet indexes. It is read on every name and 3D reference token and is held
     * by reference, so changes made to it show up in later render calls.
     */
    private final IndexTitleElement titleElement;

    /**
     * Reference style switch, read on each reference token: true wraps a reference as "[." + ref +
     * "]" and writes an invalid one as "[.#REF!]", false writes the bare ref or ".#REF!". It is
     * package-visible and render never resets it, so a caller's choice holds for every later call
     * on this instance.
     */
    boolean bracketed = true;
    /**
     * Cursor into data for array-constant payloads. render fixes its start, or leaves it at 0 so
     * the first array token picks one, and appendArray advances it past every element it reads, so
     * the arrays of one formula are read from consecutive blocks in token order.
     */
    private int dataPos;
    /**
     * Byte length of the token block in the current call: the explicit length, the length read
     * from offset 0, or 0 when the block runs to the end of data.
     */
    private int dataLength;

    /**
     * Only the reference is kept; nothing is read from the title element until render meets a name
     * or 3D reference token.
     */
    FormulaRenderer(IndexTitleElement titleElement) {
        this.titleElement = titleElement;
    }

    /**
     * Appends a name as "$$" followed by its text. The two bytes at pos are read unsigned and are
     * 1-based: a stored 3 selects getActions().get(2), and a stored 0 gives index -1.
     */
    private void appendNameRef(byte[] data, int pos) {
        int index = (int) (ByteConverter2.readInt16(data, pos) & 65535) - 1;
        text.append("$$");
        text.append(titleElement.getActions().get(index).getText());
    }

    /**
     * Renders one formula and returns it with a leading '=', or null as soon as a token has no
     * rendering. dataPosRef and totalLengthRef say where the tokens lie, as the three branches
     * below show; rowNum and colNum, the position of the formula's cell, reach only rangeRef and
     * relativeRef, which shift by them. Every case must advance i by exactly its token's size, or
     * all later tokens are read from the wrong bytes. An operator token met with an empty stack
     * makes stack.get throw IndexOutOfBoundsException.
     */
    String render(int dataPosRef, int totalLengthRef, byte[] data, int rowNum, int colNum, boolean isMultiSheet) {
        IndexAction action;
        int i = dataPosRef;
        int sz = data.length;
        // An explicit length fixes the block as [dataPosRef, dataPosRef + length) with the array
        // payload 4 bytes after its end; e.g. dataPosRef 10 and length 20 scan bytes 10 to 29 and
        // put dataPos at 34.
        if (totalLengthRef != -1) {
            dataLength = totalLengthRef;
            dataPos = dataPosRef + totalLengthRef + 4;
            sz = dataPosRef + dataLength;
        } else if (dataPosRef == -1) {
            // the token block is preceded by its 4-byte length
            i = 4;
            // A stored length of 12 gives tokens at bytes 4 to 15 and dataPos 20, the same 4-byte
            // gap after the block as in the branch above.
            dataLength = ByteConverter2.readInt32(data, 0);
            dataPos = i + dataLength + 4;
            sz = i + dataLength;
        } else {
            // No position and no length: tokens run from dataPosRef to the end of data, and
            // dataPos 0 lets the first array token fix the payload start itself.
            dataPos = dataLength = 0;
        }
        // The builder is reused, so it is emptied here; text, dataPos and dataLength are instance
        // state shared by all calls, so one render must finish before the next starts on the same
        // instance.
        text.delete(0, 0 + text.length());
        // Holds the last decoded string literal and is read only right after a non-zero length has
        // assigned it.
        String s = null;
        // sheetName reports failure through a one-element array because Java has no out
        // parameters; each 3D token overwrites this flag before reading it.
        boolean isError = false;
        // The stack is local to the call, so offsets never leak between formulas; for an
        // expression that reduces to one value, a single entry at offset 0 is left at the end.
        ArrayList<Integer> stack = new ArrayList<Integer>();
        while (i < sz) {
            // Labels are raw token bytes; groups such as 36, 68 and 100 share a handler, so the
            // three codes of a group are read with one layout.
            switch (data[i]) {
                // Codes 1 and 2, like any code without a case, end rendering with null instead of
                // a partial formula.
                case 1: 
                case 2: {
                    return null;
                }
                case 3: {
                    // Binary operator: the top entry marks where the right operand starts, so
                    // inserting there puts the symbol between the two operands. Example: "A" at 0
                    // and "B" at 1 give stack [0, 1] and text "AB"; '+' at 1 gives "A+B", and
                    // popping leaves [0], the start of the whole sum. The popped entry now points
                    // at the symbol, and the left operand's entry is untouched because it lies
                    // before the insert.
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, '+');
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 4: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, '-');
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 5: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, '*');
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 6: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, '/');
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 7: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, '^');
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 8: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, '&');
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 9: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, '<');
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 10: {
                    int stackPos = stack.get(stack.size() - 1);
                    // Two-character operators go in as one String, so both characters precede the
                    // right operand and the pop works as it does for one character.
                    text.insert(stackPos, "<=");
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 11: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, '=');
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 12: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, ">=");
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 13: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, '>');
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 14: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, "<>");
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                // Codes 15, 16 and 17 join operands with " ", "~" and ":" using the same
                // insert-then-pop steps, so two references at [0, 5] become one operand at 0.
                case 15: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, " ");
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 16: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, "~");
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 17: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, ":");
                    stack.remove(stack.size() - 1);
                    ++i;
                    break;
                }
                case 18: {
                    // Unary sign: the sign is placed in front of the operand and the entry is
                    // kept, because the operand now begins with the sign; e.g. text "abX" with top
                    // entry 2 becomes "ab-X", and entry 2 now marks "-X".
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, "+");
                    ++i;
                    break;
                }
                case 19: {
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, "-");
                    ++i;
                    break;
                }
                case 20: {
                    // Percent is written after its operand, which ends the text, so no entry
                    // moves.
                    text.append("%");
                    ++i;
                    break;
                }
                case 21: {
                    // Parentheses: "(" goes at the top operand's start and ")" at the end of the
                    // text, which is that operand's end since it is the newest; the entry then
                    // marks the '('.
                    int stackPos = stack.get(stack.size() - 1);
                    text.insert(stackPos, "(");
                    text.append(")");
                    ++i;
                    break;
                }
                case 22: {
                    // Pushes the current length without writing anything, so later separators and
                    // parentheses treat an empty stretch of text as one operand; as the first of
                    // two function arguments it yields NAME(;x).
                    ListUtils.add(stack, text.length());
                    ++i;
                    break;
                }
                case 23: {
                    ++i;
                    // String literal: a 16-bit unsigned character count follows the code byte,
                    // then 2 bytes per character, decoded by Encoding2.forUnicode().
                    int strLen = (int) (ByteConverter2.readInt16(data, i) & 65535);
                    if (strLen != 0) {
                        // The decoded text goes through Strings.replace with a quote and a doubled
                        // quote, so it can sit between the quotes appended below.
                        s = Strings.replace(Encoding2.forUnicode().decode2(data, i + 2, 2 * strLen), "\"", "\"\"");
                    }
                    // Skips the 2-byte count and 2 bytes per character: a count of 3 moves i by 8
                    // here, 9 bytes with the code. A count of 0 still writes "" as an operand and
                    // leaves s as it was.
                    i += 2 * strLen + 2;
                    ListUtils.add(stack, text.length());
                    text.append("\"");
                    if (strLen != 0) {
                        text.append(s);
                    }
                    text.append("\"");
                    break;
                }
                case 25: {
                    ++i;
                    // The sub-token starts at the byte after the code; handleOperand moves the
                    // cursor through this one-element array and render copies it back.
                    int[] iRef = new int[]{i};
                    handleOperand(data, iRef, stack);
                    i = iRef[0];
                    break;
                }
                case 28: {
                    ListUtils.add(stack, text.length());
                    // Error literal: the byte after the code selects the text through
                    // ErrorCodes.literalOf; 2 bytes in total.
                    text.append(ErrorCodes.literalOf(data[++i]));
                    ++i;
                    break;
                }
                case 29: {
                    ++i;
                    ListUtils.add(stack, text.length());
                    // Only a 0 byte renders FALSE; every other value renders TRUE. 2 bytes in
                    // total.
                    if (data[i] == 0) {
                        text.append("FALSE");
                    } else {
                        text.append("TRUE");
                    }
                    ++i;
                    break;
                }
                case 30: {
                    // A 16-bit value read unsigned, so a stored 0xFFFF gives 65535 rather than -1,
                    // then formatted by HexUtils.toHex; 3 bytes in total.
                    int val = (int) (ByteConverter2.readInt16(data, i + 1) & 65535);
                    ListUtils.add(stack, text.length());
                    text.append(HexUtils.toHex(val));
                    i += 3;
                    break;
                }
                case 31: {
                    double dbl = ByteConverter2.readDouble(data, i + 1);
                    ListUtils.add(stack, text.length());
                    // An 8-byte double follows the code, 9 bytes in total. Values of at least
                    // 1E21, and those with magnitude at most 1E-21 with 0 included, go to
                    // HexUtils.toHex; the rest go to CharHexUtils.format, e.g. 2.5 and also -1E22,
                    // which passes neither test.
                    if (dbl >= 1E21 || Math.abs(dbl) <= 1E-21) {
                        text.append(HexUtils.toHex(dbl));
                    } else {
                        text.append(CharHexUtils.format(dbl));
                    }
                    i += 9;
                    break;
                }
                case 32: 
                case 64: 
                case 96: {
                    // array constants are stored after the token block
                    if (dataPos == 0) {
                        dataPos = i + 4;
                    }
                    appendArray(data, stack);
                    // The array token is 8 bytes in the stream; its values are read at dataPos,
                    // not here.
                    i += 8;
                    break;
                }
                case 33: 
                case 65: 
                case 97: {
                    // Fixed-argument function: a 16-bit index follows the code, and appendBuiltin
                    // decides from it how many operands to take; 3 bytes in total.
                    ++i;
                    appendBuiltin(data, i, stack);
                    i += 2;
                    break;
                }
                case 34: 
                case 66: 
                case 98: {
                    // Variable-argument function: a count byte and then a 16-bit index, 4 bytes in
                    // total; appendFunction reads both starting at i.
                    ++i;
                    appendFunction(data, i, stack);
                    i += 3;
                    break;
                }
                case 67: 
                case 99: 
                case 35: {
                    // Name: the entry is pushed before appendNameRef writes "$$" and the name, so
                    // the whole text is one operand; the token is 5 bytes, though only 2 after the
                    // code are read.
                    ListUtils.add(stack, text.length());
                    ++i;
                    appendNameRef(data, i);
                    i += 4;
                    break;
                }
                case 68: 
                case 100: 
                case 36: {
                    // Cell reference: cellRef reads 6 bytes after the code, so the token is 7. The
                    // entry is pushed before the bracket, so an operator or function placed in
                    // front lands before "[.".
                    ListUtils.add(stack, text.length());
                    ++i;
                    if (bracketed) {
                        text.append("[." + cellRef(data, i) + "]");
                    } else {
                        text.append(cellRef(data, i));
                    }
                    i += 6;
                    break;
                }
                case 69: 
                case 101: 
                case 37: {
                    // Area reference printed as stored: rangeRefSwapped takes rowNum and colNum
                    // but does not shift by them. 13 bytes: the code, two 4-byte rows and two
                    // 2-byte column fields.
                    ListUtils.add(stack, text.length());
                    ++i;
                    if (bracketed) {
                        text.append("[." + rangeRefSwapped(data, i, rowNum, colNum) + "]");
                    } else {
                        text.append(rangeRefSwapped(data, i, rowNum, colNum));
                    }
                    i += 12;
                    break;
                }
                case 102: 
                case 38: 
                case 70: 
                case 71: 
                case 39: 
                case 72: 
                case 40: 
                case 103: 
                case 104: {
                    // These codes are stepped over with no text and no entry; the 7 includes the
                    // code byte, as there is no ++i.
                    i += 7;
                    break;
                }
                case 73: 
                case 105: 
                case 41: {
                    // Stepped over the same way, as 3-byte tokens.
                    i += 3;
                    break;
                }
                case 106: 
                case 42: 
                case 74: {
                    // An invalid cell reference still pushes an entry, so operators around it find
                    // an operand; 7 bytes, the size of a cell reference token.
                    ListUtils.add(stack, text.length());
                    if (bracketed) {
                        text.append("[.#REF!]");
                    } else {
                        text.append(".#REF!");
                    }
                    i += 7;
                    break;
                }
                case 75: 
                case 107: 
                case 43: {
                    // Invalid area, handled like the invalid cell but 13 bytes long, the size of
                    // an area token.
                    ListUtils.add(stack, text.length());
                    if (bracketed) {
                        text.append("[.#REF!]");
                    } else {
                        text.append(".#REF!");
                    }
                    i += 13;
                    break;
                }
                case 108: 
                case 76: 
                case 44: {
                    // Cell relative to the formula's cell: relativeRef passes rowNum and colNum to
                    // ByteFieldCodec together with the flag byte. 7 bytes in total.
                    ListUtils.add(stack, text.length());
                    ++i;
                    if (bracketed) {
                        text.append("[." + relativeRef(data, i, rowNum, colNum) + "]");
                    } else {
                        text.append(relativeRef(data, i, rowNum, colNum));
                    }
                    i += 6;
                    break;
                }
                case 77: 
                case 109: 
                case 45: {
                    // Area shifted by rowNum and colNum with rangeRef's wrap-around; 13 bytes in
                    // total.
                    ListUtils.add(stack, text.length());
                    ++i;
                    if (bracketed) {
                        text.append("[." + rangeRef(data, i, rowNum, colNum) + "]");
                    } else {
                        text.append(rangeRef(data, i, rowNum, colNum));
                    }
                    i += 12;
                    break;
                }
                case 121: 
                case 57: 
                case 89: {
                    // External name: a 16-bit ixti, then a 16-bit 1-based name index and 2 further
                    // bytes, 7 bytes with the code.
                    ListUtils.add(stack, text.length());
                    ++i;
                    int ixti = (int) (ByteConverter2.readInt16(data, i) & 65535);
                    // A link container is used only when links exist, the mapped index l is below
                    // their count and the container is not of kind one; in every other case links
                    // stays null and the name comes from getActions().
                    int l = titleElement.getIndexMap().toInternal(ixti);
                    IndexContainer links = null;
                    if (titleElement.getLinks() != null && l < titleElement.getLinks().getCount()) {
                        links = titleElement.getLinks().get(l);
                        if (links.isKindOne()) {
                            links = null;
                        }
                    }
                    i += 2;
                    int refNameIndex = (int) (ByteConverter2.readInt16(data, i) & 65535);
                    // Kind two gives a DefinedName from the container, upper-cased; any other kind
                    // makes the whole render return null. Both lookups are 1-based, like the one
                    // in appendNameRef.
                    if (links == null) {
                        action = titleElement.getActions().get(refNameIndex - 1);
                        text.append(action.getText());
                    } else if (links.isKindTwo()) {
                        DefinedName name = (DefinedName) links.getDefinedNames().get(refNameIndex - 1);
                        text.append(name.getName().toUpperCase());
                    } else {
                        return null;
                    }
                    i += 4;
                    break;
                }
                case 124: 
                case 92: 
                case 60: {
                    // Unresolvable 3D cell: "#REF!" in the chosen style, 9 bytes, the size of the
                    // 3D cell token below.
                    ListUtils.add(stack, text.length());
                    ++i;
                    if (bracketed) {
                        text.append('[');
                    }
                    text.append(".#REF!");
                    if (bracketed) {
                        text.append(']');
                    }
                    i += 8;
                    break;
                }
                case 125: 
                case 93: 
                case 61: {
                    // Unresolvable 3D area: 15 bytes, the size of the 3D area token below.
                    ListUtils.add(stack, text.length());
                    ++i;
                    if (bracketed) {
                        text.append('[');
                    }
                    text.append(".#REF!");
                    if (bracketed) {
                        text.append(']');
                    }
                    i += 14;
                    break;
                }
                case 123: 
                case 91: 
                case 59: {
                    ListUtils.add(stack, text.length());
                    // 3D area: the bracket opens first, then sheetName resolves the 16-bit index
                    // at i and reports failure through boolRef.
                    ++i;
                    if (bracketed) {
                        text.append('[');
                    }
                    boolean[] boolRef = new boolean[]{isError};
                    String externalSheetName = sheetName(data, i, boolRef);
                    isError = boolRef[0];
                    // On failure ".#REF!" is written instead of the "#REF!" that sheetName
                    // returned, and only the index bytes are skipped here; the area's 12 bytes are
                    // skipped after the bracket closes.
                    if (isError) {
                        i += 2;
                        text.append(".#REF!");
                    } else {
                        // Sheet text, '.', then the area from rangeRefSwapped, so the result reads
                        // sheet.area inside the optional brackets.
                        text.append(externalSheetName);
                        text.append('.');
                        i += 2;
                        text.append(rangeRefSwapped(data, i, rowNum, colNum));
                    }
                    if (bracketed) {
                        text.append(']');
                    }
                    // Both branches leave i just past the index, so this skips the area either
                    // way: 15 bytes with the code.
                    i += 12;
                    break;
                }
                case 122: 
                case 90: 
                case 58: {
                    // 3D cell: the same steps as the 3D area, but a 6-byte cell read by cellRef
                    // follows the index, so 9 bytes with the code.
                    ListUtils.add(stack, text.length());
                    ++i;
                    if (bracketed) {
                        text.append("[");
                    }
                    boolean[] boolRef = new boolean[]{isError};
                    String externalSheetName = sheetName(data, i, boolRef);
                    isError = boolRef[0];
                    if (isError) {
                        i += 2;
                        text.append(".#REF!");
                    } else {
                        text.append(externalSheetName);
                        text.append('.');
                        i += 2;
                        text.append(cellRef(data, i));
                    }
                    if (bracketed) {
                        text.append(']');
                    }
                    i += 6;
                    break;
                }
                default: {
                    return null;
                }
            }
        }
        // '=' is inserted only after all offsets have been used, so shifting the text by one
        // cannot break any of them.
        text.insert(0, '=');
        return StringBuilderUtils.toString(text);
    }

    /**
     * Writes one array constant as {...} with ',' between columns and ';' between rows, reading a
     * 4-byte column count, a 4-byte row count and then rows times cols typed elements from
     * dataPos. The entry pushed first makes the whole constant one operand. Example: 2 columns and
     * 2 rows holding the numbers 1 and 2, then the booleans true and false, give
     * {1.0,2.0;true,false}, since numbers go through append(double) and booleans through
     * append(boolean).
     */
    private void appendArray(byte[] data, ArrayList<Integer> stack) {
        ListUtils.add(stack, text.length());
        text.append('{');
        // The counts are read columns first, and the cursor moves 8 bytes before any element is
        // read.
        int cols = (int) ByteConverter2.readInt32(data, dataPos);
        dataPos += 4;
        int rows = (int) ByteConverter2.readInt32(data, dataPos);
        dataPos += 4;
        // every array element takes at least two bytes of the remaining data
        if (cols < 0 || rows < 0
                || (long) Math.max(cols, 1) * Math.max(rows, 1) > (long) (data.length - dataPos) / 2) {
            // Negative counts, or more elements than half the remaining bytes, leave "{}" with
            // nothing read; e.g. 10 bytes left with 3 columns and 2 rows needs 6 > 5. The product
            // is taken in long so huge counts cannot wrap, and 0 is raised to 1 so a zero count
            // cannot hide a huge other one.
            text.append('}');
            return;
        }
        // Rows are outer and columns inner, so the payload is read row by row and ',' is never
        // written after the last column.
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < cols; ++col) {
                byte dvtype = data[dataPos];
                switch (dvtype) {
                    case 0: {
                        ++dataPos;
                        // Type 0: an 8-byte double after the type byte, 9 bytes in total, written
                        // by append(double), so 1 prints as "1.0".
                        double val = ByteConverter2.readDouble(data, dataPos);
                        dataPos += 8;
                        text.append(val);
                        if (col != cols - 1) {
                            text.append(',');
                        }
                        break;
                    }
                    case 4: {
                        // Type 4: the error code is the byte after the type; 5 bytes are consumed,
                        // though only 2 are read.
                        byte errCode = data[dataPos + 1];
                        text.append(ErrorCodes.literalOf(errCode));
                        if (col != cols - 1) {
                            text.append(',');
                        }
                        dataPos += 5;
                        break;
                    }
                    case 1: {
                        ++dataPos;
                        // Type 1: a 16-bit count, then 2 bytes per character. Quotes are added
                        // only for a non-empty string, so an empty one writes nothing between the
                        // separators.
                        int strLen = (int) (ByteConverter2.readInt16(data, dataPos) & 65535);
                        if (strLen != 0) {
                            text.append("\"");
                            String str = Encoding2.forUnicode().decode2(data, dataPos + 2, strLen * 2);
                            dataPos += 2 + strLen * 2;
                            text.append(str);
                            text.append("\"");
                        } else {
                            dataPos += 2;
                        }
                        if (col != cols - 1) {
                            text.append(',');
                        }
                        break;
                    }
                    case 2: {
                        // Type 2: true only when the next byte is exactly 1, written lower-case by
                        // append(boolean); 2 bytes in total.
                        text.append(data[dataPos + 1] == 1);
                        if (col != cols - 1) {
                            text.append(',');
                        }
                        dataPos += 2;
                        break;
                    }
                }
            }
            // ';' separates rows and is left off after the last one, so 2 rows of 1 number each
            // give "{1.0;2.0}".
            if (row != rows - 1) {
                text.append(';');
            }
        }
        text.append('}');
    }

    /**
     * Handles the sub-token after code 25, with i[0] on its sub-code byte; the array carries the
     * new cursor back to render.
     */
    private void handleOperand(byte[] data, int[] i, ArrayList<Integer> stack) {
        switch (data[i[0]]) {
            // Sub-code 16 wraps the top operand in "SUM(" and ")", keeping its entry as the start
            // of the call; 3 bytes in total.
            case 16: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "SUM(");
                text.append(")");
                i[0] = i[0] + 3;
                break;
            }
            // Sub-code 4 moves 3 bytes, reads a 16-bit unsigned count there and then moves on by
            // that count; e.g. a count of 8 leaves i[0] 11 bytes past the sub-code.
            case 4: {
                i[0] = i[0] + 3;
                int ns = (int) (ByteConverter2.readInt16(data, i[0]) & 65535);
                i[0] = i[0] + ns;
                break;
            }
            // Any other sub-code is skipped as 3 bytes with no text.
            default: {
                i[0] = i[0] + 3;
            }
        }
    }

    /**
     * Resolves the 16-bit ixti at i to sheet text. The index is mapped with toLinkIndex and must
     * lie in [0, getCount()); outside that range isError[0] is set and "#REF!" is returned, and
     * render then writes its own ".#REF!".
     */
    private String sheetName(byte[] data, int i, boolean[] isError) {
        // Cleared first so a failure on an earlier token cannot carry over.
        isError[0] = false;
        int ixti = (int) (ByteConverter2.readInt16(data, i) & 65535);
        int fileIndex = titleElement.getIndexMap().toLinkIndex(ixti);
        if (fileIndex < 0 || fileIndex >= titleElement.getCount()) {
            isError[0] = true;
            return "#REF!";
        }
        // In range, CellRefs.format gets the original ixti; the mapped fileIndex serves only for
        // the bounds check.
        return CellRefs.format(ixti, titleElement, 0, null);
    }

    /**
     * Formats an area, shifting stored rows and columns by the formula cell's position. Rows are
     * 4-byte values at i and i+4, and columns are 2-byte fields at i+8 and i+10 whose second
     * bytes, i+9 and i+11, also carry the flag bits 0x80 and 0x40. A clear bit writes '$' and
     * keeps the part as stored; a set bit adds rowNum or colNum with wrap-around. Output is first
     * corner, ":", ".", last corner, each as column then 1-based row.
     */
    private String rangeRef(byte[] data, int i, int rowNum, int colNum) {
        StringBuilder result;
        int firstRow = (int) ByteConverter2.readInt32(data, i);
        int firstColumn = ByteFieldCodec.readLength14(data, i + 8);
        int lastRow = (int) ByteConverter2.readInt32(data, i + 4);
        int lastColumn = ByteFieldCodec.readLength14(data, i + 10);
        result = new StringBuilder();
        boolean firstColRelative = true;
        boolean firstRowRelative = true;
        boolean lastColRelative = true;
        boolean lastRowRelative = true;
        // Each flag starts true and a set bit turns it false. Trace them by bit rather than by
        // name: below, 0x40 governs the column part and 0x80 the row part.
        if ((data[i + 9] & 0xFF & 0x80) != 0) {
            firstColRelative = false;
        }
        if ((data[i + 9] & 0xFF & 0x40) != 0) {
            firstRowRelative = false;
        }
        if ((data[i + 11] & 0xFF & 0x80) != 0) {
            lastColRelative = false;
        }
        if ((data[i + 11] & 0xFF & 0x40) != 0) {
            lastRowRelative = false;
        }
        // whole columns
        if (firstRow == 0 && lastRow == 1048575) {
            // Rows 0 through 1048575, the largest 20-bit value, mean every row, so only the two
            // columns are written, with '$' where 0x40 is clear, no shift and no row numbers.
            if (firstRowRelative) {
                result.append("$");
            }
            CellNames.appendColumn(result, firstColumn);
            result.append(':');
            result.append('.');
            if (lastRowRelative) {
                result.append("$");
            }
            CellNames.appendColumn(result, lastColumn);
            return StringBuilderUtils.toString(result);
        }
        // whole rows
        if (firstColumn == 0 && lastColumn == 16383) {
            // Columns 0 through 16383, the largest 14-bit value, mean every column, so only
            // 1-based rows are written, with '$' where 0x80 is clear; e.g. rows 4 and 9 with both
            // bits clear give "$5:.$10".
            if (firstColRelative) {
                result.append("$");
            }
            result.append(firstRow + 1);
            result.append(':');
            result.append('.');
            if (lastColRelative) {
                result.append("$");
            }
            result.append(lastRow + 1);
            return StringBuilderUtils.toString(result);
        }
        // relative parts are shifted by the cell position and wrap around the sheet bounds
        if (firstRowRelative) {
            // A clear 0x40 bit writes '$' and keeps the column; a set bit adds colNum and wraps
            // past 16383 back to 0, e.g. 16380 + 10 = 16390 becomes 16390 - 16384 = 6.
            result.append('$');
        } else if (firstColumn + colNum > 16383) {
            firstColumn = firstColumn + colNum - 16383 - 1;
        } else {
            firstColumn += colNum;
        }
        CellNames.appendColumn(result, firstColumn);
        // Rows follow the 0x80 bit the same way and wrap at 1048576: 1048570 + 10 becomes 4,
        // printed as row 5.
        if (firstColRelative) {
            result.append('$');
        } else if (firstRow + rowNum > 1048575) {
            firstRow = firstRow + rowNum - 1048575 - 1;
        } else {
            firstRow += rowNum;
        }
        result.append(firstRow + 1);
        result.append(':');
        result.append('.');
        // The last corner repeats both rules with the flags from byte i+11.
        if (lastRowRelative) {
            result.append('$');
        } else if (lastColumn + colNum > 16383) {
            lastColumn = lastColumn + colNum - 16383 - 1;
        } else {
            lastColumn += colNum;
        }
        CellNames.appendColumn(result, lastColumn);
        if (lastColRelative) {
            result.append('$');
        } else if (lastRow + rowNum > 1048575) {
            lastRow = lastRow + rowNum - 1048575 - 1;
        } else {
            lastRow += rowNum;
        }
        result.append(lastRow + 1);
        return StringBuilderUtils.toString(result);
    }

    /**
     * Formats an area from the same 12-byte layout as rangeRef without shifting: rowNum and colNum
     * are accepted but not read, so every part prints as stored. The flag bits only place '$':
     * 0x40 clear before a column, 0x80 clear before a row.
     */
    private String rangeRefSwapped(byte[] data, int i, int rowNum, int colNum) {
        StringBuilder result;
        int firstRow = (int) ByteConverter2.readInt32(data, i);
        int lastRow = (int) ByteConverter2.readInt32(data, i + 4);
        int firstColumn = ByteFieldCodec.readLength14(data, i + 8);
        int lastColumn = ByteFieldCodec.readLength14(data, i + 10);
        result = new StringBuilder();
        boolean firstColRelative = true;
        boolean firstRowRelative = true;
        boolean lastColRelative = true;
        boolean lastRowRelative = true;
        if ((data[i + 9] & 0xFF & 0x80) != 0) {
            firstColRelative = false;
        }
        if ((data[i + 9] & 0xFF & 0x40) != 0) {
            firstRowRelative = false;
        }
        if ((data[i + 11] & 0xFF & 0x80) != 0) {
            lastColRelative = false;
        }
        if ((data[i + 11] & 0xFF & 0x40) != 0) {
            lastRowRelative = false;
        }
        // Whole-column and whole-row areas are shortened exactly as in rangeRef.
        if (firstRow == 0 && lastRow == 1048575) {
            if (firstRowRelative) {
                result.append("$");
            }
            CellNames.appendColumn(result, firstColumn);
            result.append(':');
            result.append('.');
            if (lastRowRelative) {
                result.append("$");
            }
            CellNames.appendColumn(result, lastColumn);
            return StringBuilderUtils.toString(result);
        }
        if (firstColumn == 0 && lastColumn == 16383) {
            if (firstColRelative) {
                result.append("$");
            }
            result.append(firstRow + 1);
            result.append(':');
            result.append('.');
            if (lastColRelative) {
                result.append("$");
            }
            result.append(lastRow + 1);
            return StringBuilderUtils.toString(result);
        }
        if (firstRow == 0 && lastRow == 1048575) {
            if (firstRowRelative) {
                result.append("$");
            }
            CellNames.appendColumn(result, firstColumn);
            result.append(':');
            result.append('.');
            if (lastRowRelative) {
                result.append('$');
            }
            CellNames.appendColumn(result, lastColumn);
            return StringBuilderUtils.toString(result);
        }
        // General case: first corner, ":", ".", last corner, each with '$' placed by its flags and
        // the row printed 1-based, so stored rows 0 and 2 print as 1 and 3.
        if (firstRowRelative) {
            result.append('$');
        }
        CellNames.appendColumn(result, firstColumn);
        if (firstColRelative) {
            result.append('$');
        }
        result.append(firstRow + 1);
        result.append(':');
        result.append('.');
        if (lastRowRelative) {
            result.append('$');
        }
        CellNames.appendColumn(result, lastColumn);
        if (lastColRelative) {
            result.append('$');
        }
        result.append(lastRow + 1);
        return StringBuilderUtils.toString(result);
    }

    /**
     * Formats one cell whose row and column come from ByteFieldCodec.readOffset and readOffset14,
     * which are given the formula cell's row or column and the flag byte at i+5. The same flags
     * then place '$': 0x40 clear before the column, 0x80 clear before the row. The row prints
     * 1-based, so a result of 0 prints as 1.
     */
    private String relativeRef(byte[] data, int i, int rowNum, int colNum) {
        StringBuilder result;
        int row = ByteFieldCodec.readOffset(data, i, rowNum, data[i + 5]);
        int column = ByteFieldCodec.readOffset14(data, i + 4, colNum, data[i + 5]);
        byte attributes = data[i + 5];
        result = new StringBuilder();
        if ((attributes & 0xFF & 0x40) == 0) {
            result.append('$');
        }
        CellNames.appendColumn(result, column);
        if ((attributes & 0xFF & 0x80) == 0) {
            result.append('$');
        }
        result.append(row + 1);
        return StringBuilderUtils.toString(result);
    }

    /**
     * Formats one unshifted cell from a 4-byte row at i and a column field at i+4 whose second
     * byte, i+5, also holds the flags; a set 0x40 bit clears isRelativeCol, a set 0x80 bit clears
     * isRelativeRow, and CellNames.toRef builds the text from these four values.
     */
    private String cellRef(byte[] data, int i) {
        int firstRow = (int) ByteConverter2.readInt32(data, i);
        int firstColumn = ByteFieldCodec.readLength14(data, i + 4);
        boolean isRelativeRow = true;
        boolean isRelativeCol = true;
        byte grbit = data[i + 5];
        if ((grbit & 0xFF & 0x40) != 0) {
            isRelativeCol = false;
        }
        if ((grbit & 0xFF & 0x80) != 0) {
            isRelativeRow = false;
        }
        return CellNames.toRef(firstRow, firstColumn, isRelativeRow, isRelativeCol);
    }

    /**
     * Builds a call whose callee is itself an operand already on the stack, such as a name: the
     * count byte includes that callee, so argCount is one less. Separators go before every
     * argument after the first, "(" before the first, and all argCount argument entries are
     * removed, leaving the callee's entry as the start of the call. Example: text "F12", stack [0,
     * 1, 2], count byte 3: ';' at 2 gives "F1;2", "(" at 1 gives "F(1;2", the stack becomes [0],
     * and ")" ends "F(1;2)".
     */
    private void appendParenthesized(byte[] data, int i, ArrayList<Integer> stack) {
        int j;
        int argCount = (data[i] & 255) - 1;
        // Separators go in from the top entry downward, so every insert lands after the offsets
        // still to be read.
        for (j = 1; j < argCount; ++j) {
            int stackPos = stack.get(stack.size() - j);
            text.insert(stackPos, ';');
        }
        int index = stack.size() - argCount;
        // With a count byte of 0 or 1 no argument is on the stack: the call opens at the end of
        // the text, gets a new entry and renders as "()".
        int insertPos = index < stack.size() ? stack.get(index) : text.length();
        if (index >= stack.size()) {
            ListUtils.add(stack, insertPos);
        }
        text.insert(insertPos, "(");
        // A count byte n removes the top n - 1 entries, all the arguments, so the callee's entry
        // becomes the start of the call.
        if ((data[i] & 0xFF) - 1 > 0) {
            ListUtils.removeRange(stack, stack.size() - (data[i] & 0xFF) + 1, (data[i] & 0xFF) - 1);
        }
        text.append(")");
    }

    /**
     * Renders a variable-argument call: the count byte at i says how many stack operands are
     * arguments and the 16-bit index at i+1 selects the name. Separators and the name are inserted
     * as in appendParenthesized, then every argument entry but the first is removed, so the first
     * argument's entry, now pointing at the name, marks the start of the call. Example: "1", "2",
     * "3" at [0, 1, 2] with count 3 and index 4 give "SUM(1;2;3)" and stack [0].
     */
    private void appendFunction(byte[] data, int i, ArrayList<Integer> stack) {
        int j;
        int iftab = (int) (ByteConverter2.readInt16(data, i + 1) & 65535);
        // Index 255 goes to appendParenthesized, which takes the callee from the stack instead of
        // a name from the table below.
        if (iftab == 255) {
            appendParenthesized(data, i, stack);
            return;
        }
        for (j = 1; j < (data[i] & 0xFF); ++j) {
            int stackPos = stack.get(stack.size() - j);
            text.insert(stackPos, ';');
        }
        // A count of 0 makes index equal the size: the call opens at the end of the text with a
        // new entry, so it renders as NAME() on its own.
        int index = stack.size() - (data[i] & 0xFF);
        int insertPos = index < stack.size() ? stack.get(index) : text.length();
        if (index >= stack.size()) {
            ListUtils.add(stack, insertPos);
        }
        // Listed indexes have their names written here and the rest are looked up with
        // FunctionDef.find; indexes 13 and 204 both give DOLLAR.
        switch (iftab) {
            case 0: {
                text.insert(insertPos, "COUNT(");
                break;
            }
            case 1: {
                text.insert(insertPos, "IF(");
                break;
            }
            case 4: {
                text.insert(insertPos, "SUM(");
                break;
            }
            case 5: {
                text.insert(insertPos, "AVERAGE(");
                break;
            }
            case 6: {
                text.insert(insertPos, "MIN(");
                break;
            }
            case 7: {
                text.insert(insertPos, "MAX(");
                break;
            }
            case 8: {
                text.insert(insertPos, "ROW(");
                break;
            }
            case 9: {
                text.insert(insertPos, "COLUMN(");
                break;
            }
            case 11: {
                text.insert(insertPos, "NPV(");
                break;
            }
            case 12: {
                text.insert(insertPos, "STDEV(");
                break;
            }
            case 13: {
                text.insert(insertPos, "DOLLAR(");
                break;
            }
            case 14: {
                text.insert(insertPos, "FIXED(");
                break;
            }
            case 28: {
                text.insert(insertPos, "LOOKUP(");
                break;
            }
            case 29: {
                text.insert(insertPos, "INDEX(");
                break;
            }
            case 36: {
                text.insert(insertPos, "AND(");
                break;
            }
            case 37: {
                text.insert(insertPos, "OR(");
                break;
            }
            case 46: {
                text.insert(insertPos, "VAR(");
                break;
            }
            case 49: {
                text.insert(insertPos, "LINEST(");
                break;
            }
            case 50: {
                text.insert(insertPos, "TREND(");
                break;
            }
            case 51: {
                text.insert(insertPos, "LOGEST(");
                break;
            }
            case 52: {
                text.insert(insertPos, "GROWTH(");
                break;
            }
            case 56: {
                text.insert(insertPos, "PV(");
                break;
            }
            case 57: {
                text.insert(insertPos, "FV(");
                break;
            }
            case 59: {
                text.insert(insertPos, "PMT(");
                break;
            }
            case 62: {
                text.insert(insertPos, "IRR(");
                break;
            }
            case 64: {
                text.insert(insertPos, "MATCH(");
                break;
            }
            case 70: {
                text.insert(insertPos, "WEEKDAY(");
                break;
            }
            case 78: {
                text.insert(insertPos, "OFFSET(");
                break;
            }
            case 82: {
                text.insert(insertPos, "SEARCH(");
                break;
            }
            case 100: {
                text.insert(insertPos, "CHOOSE(");
                break;
            }
            case 101: {
                text.insert(insertPos, "HLOOKUP(");
                break;
            }
            case 102: {
                text.insert(insertPos, "VLOOKUP(");
                break;
            }
            case 109: {
                text.insert(insertPos, "LOG(");
                break;
            }
            case 115: {
                text.insert(insertPos, "LEFT(");
                break;
            }
            case 116: {
                text.insert(insertPos, "RIGHT(");
                break;
            }
            case 120: {
                text.insert(insertPos, "SUBSTITUTE(");
                break;
            }
            case 124: {
                text.insert(insertPos, "FIND(");
                break;
            }
            case 125: {
                text.insert(insertPos, "CELL(");
                break;
            }
            case 144: {
                text.insert(insertPos, "DDB(");
                break;
            }
            case 148: {
                text.insert(insertPos, "INDIRECT(");
                break;
            }
            case 169: {
                text.insert(insertPos, "COUNTA(");
                break;
            }
            case 183: {
                text.insert(insertPos, "PRODUCT(");
                break;
            }
            case 193: {
                text.insert(insertPos, "STDEVP(");
                break;
            }
            case 194: {
                text.insert(insertPos, "VARP(");
                break;
            }
            case 197: {
                text.insert(insertPos, "TRUNC(");
                break;
            }
            case 204: {
                text.insert(insertPos, "DOLLAR(");
                break;
            }
            case 216: {
                text.insert(insertPos, "RANK(");
                break;
            }
            case 219: {
                text.insert(insertPos, "ADDRESS(");
                break;
            }
            case 220: {
                text.insert(insertPos, "DAYS360(");
                break;
            }
            case 227: {
                text.insert(insertPos, "MEDIAN(");
                break;
            }
            case 228: {
                text.insert(insertPos, "SUMPRODUCT(");
                break;
            }
            case 269: {
                text.insert(insertPos, "AVEDEV(");
                break;
            }
            case 270: {
                text.insert(insertPos, "BETADIST(");
                break;
            }
            case 272: {
                text.insert(insertPos, "BETAINV(");
                break;
            }
            case 317: {
                text.insert(insertPos, "PROB(");
                break;
            }
            case 318: {
                text.insert(insertPos, "DEVSQ(");
                break;
            }
            case 319: {
                text.insert(insertPos, "GEOMEAN(");
                break;
            }
            case 320: {
                text.insert(insertPos, "HARMEAN(");
                break;
            }
            case 321: {
                text.insert(insertPos, "SUMSQ(");
                break;
            }
            case 322: {
                text.insert(insertPos, "KURT(");
                break;
            }
            case 323: {
                text.insert(insertPos, "SKEW(");
                break;
            }
            case 324: {
                text.insert(insertPos, "ZTEST(");
                break;
            }
            case 329: {
                text.insert(insertPos, "PERCENTRANK(");
                break;
            }
            case 330: {
                text.insert(insertPos, "MODE(");
                break;
            }
            case 336: {
                text.insert(insertPos, "CONCATENATE(");
                break;
            }
            case 344: {
                text.insert(insertPos, "SUBTOTAL(");
                break;
            }
            case 345: {
                text.insert(insertPos, "SUMIF(");
                break;
            }
            case 354: {
                text.insert(insertPos, "ROMAN(");
                break;
            }
            case 358: {
                text.insert(insertPos, "GETPIVOTDATA(");
                break;
            }
            case 359: {
                text.insert(insertPos, "HYPERLINK(");
                break;
            }
            case 361: {
                text.insert(insertPos, "AVERAGEA(");
                break;
            }
            case 363: {
                text.insert(insertPos, "MINA(");
                break;
            }
            case 364: {
                text.insert(insertPos, "STDEVPA(");
                break;
            }
            case 366: {
                text.insert(insertPos, "STDEVA(");
                break;
            }
            case 367: {
                text.insert(insertPos, "VARA(");
                break;
            }
            default: {
                // An index FunctionDef.find does not know ends the method here: the separators
                // already inserted stay, but no name, '(' or ')' is added and no entry is removed.
                FunctionDef def = FunctionDef.find(iftab & 0xFFFF);
                if (def == null) {
                    return;
                }
                text.insert(insertPos, def.name + "(");
            }
        }
        // Entries are removed only for two or more arguments: count n removes the top n - 1,
        // leaving the first argument's entry on top; with one argument that entry already marks
        // the name.
        if ((data[i] & 0xFF) - 1 > 0) {
            ListUtils.removeRange(stack, stack.size() - (data[i] & 0xFF) + 1, (data[i] & 0xFF) - 1);
        }
        // The closing parenthesis goes at the end of the text, which is the end of the last
        // argument.
        text.append(")");
    }

    /**
     * Renders a fixed-argument call; the 16-bit index at i selects both the name and how many
     * stack operands it takes. One-argument cases insert "NAME(" at the top entry's offset,
     * zero-argument cases push the current length and append "NAME(", and cases with two to four
     * arguments insert ';' before each later argument, insert the name before the first and cut
     * those entries down to one that points at the name. The ")" at the end closes every case that
     * does not return early.
     */
    private void appendBuiltin(byte[] data, int i, ArrayList<Integer> stack) {
        // Read without the & 65535 mask used in render; the switch compares this value, and only
        // the default case masks it with 0xFFFF before the lookup.
        int iftab = (int) ByteConverter2.readInt16(data, i);
        switch (iftab) {
            case 2: {
                // One argument: the name goes in front of the top operand and its entry stays, now
                // marking the start of the call; e.g. top entry 7 over "...X" gives "...ISNA(X"
                // and, after the final append, "...ISNA(X)".
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ISNA(");
                break;
            }
            case 3: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ISERROR(");
                break;
            }
            case 10: {
                // No argument: a new entry is pushed at the current end and the name appended, so
                // NA() becomes an operand of its own.
                ListUtils.add(stack, text.length());
                text.append("NA(");
                break;
            }
            case 15: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "SIN(");
                break;
            }
            case 16: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "COS(");
                break;
            }
            case 17: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "TAN(");
                break;
            }
            case 18: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ATAN(");
                break;
            }
            case 19: {
                ListUtils.add(stack, text.length());
                text.append("PI(");
                break;
            }
            case 20: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "SQRT(");
                break;
            }
            case 21: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "EXP(");
                break;
            }
            case 22: {
                int pos = stack.get(stack.size() - 1);
                text.insert(pos, "LN(");
                break;
            }
            case 23: {
                int pos = stack.get(stack.size() - 1);
                text.insert(pos, "LOG10(");
                break;
            }
            case 24: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ABS(");
                break;
            }
            case 25: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "INT(");
                break;
            }
            case 26: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "SIGN(");
                break;
            }
            case 27: {
                // Two arguments behind a size guard: with fewer than two entries the method
                // returns before changing anything, so not even ')' is added. Example: "1.5" at 0
                // and "0" at 3, stack [0, 3]: ';' at 3 gives "1.5;0", "ROUND(" at 0 gives
                // "ROUND(1.5;0", the pop leaves [0], and ")" closes it.
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "ROUND(");
                stack.remove(stack.size() - 1);
                // After the pop the top is the first argument's entry, which already equals
                // strPos; the set keeps the call's start on top.
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 30: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "REPT(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 31: {
                // Three arguments: ';' goes before the third and then the second argument, top
                // first, so the second's offset is still exact when used. "MID(" then goes at the
                // first argument, and removing the top two entries leaves the first, which points
                // at "MID("; "a", "b", "c" at [0, 1, 2] become "MID(a;b;c)" with [0].
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int strPos = stack.get(stack.size() - 3);
                text.insert(strPos, "MID(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                break;
            }
            case 32: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "LEN(");
                break;
            }
            case 33: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "VALUE(");
                break;
            }
            case 34: {
                ListUtils.add(stack, text.length());
                text.append("TRUE(");
                break;
            }
            case 35: {
                ListUtils.add(stack, text.length());
                text.append("FALSE(");
                break;
            }
            case 38: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "NOT(");
                break;
            }
            case 39: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int pos = stack.get(stack.size() - 2);
                text.insert(pos, "MOD(");
                // Removes one entry at size - 2, the first argument's, so the entry left on top is
                // the second argument's, shifted by the inserts; stack.set then puts pos, the
                // start of "MOD(", there.
                ListUtils.removeRange(stack, stack.size() - 2, 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 40: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DCOUNT(");
                // Here the removed entries are the first and second arguments', at size - 3 and
                // size - 2, so the top left is the third argument's, shifted by the inserts;
                // stack.set replaces it with pos, so the result matches the MID case: one entry at
                // the call's start.
                ListUtils.removeRange(stack, stack.size() - 3, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 41: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DSUM(");
                ListUtils.removeRange(stack, stack.size() - 3, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 42: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DAVERAGE(");
                ListUtils.removeRange(stack, stack.size() - 3, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 43: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DMIN(");
                // Removing the top two of three entries leaves the first argument's entry, already
                // equal to pos, so no set is needed.
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                break;
            }
            case 44: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DMAX(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                } else {
                    ListUtils.add(stack, pos);
                }
                break;
            }
            case 45: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DSTDEV(");
                ListUtils.removeRange(stack, stack.size() - 3, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 47: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DVAR(");
                ListUtils.removeRange(stack, stack.size() - 3, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 48: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "TEXT(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 63: {
                // Zero-argument cases need no size guard because they read nothing from the stack.
                ListUtils.add(stack, text.length());
                text.append("RAND(");
                break;
            }
            case 65: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DATE(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                } else {
                    ListUtils.add(stack, pos);
                }
                break;
            }
            case 66: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "TIME(");
                ListUtils.removeRange(stack, stack.size() - 3, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 67: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "DAY(");
                break;
            }
            case 68: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "MONTH(");
                break;
            }
            case 69: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "YEAR(");
                break;
            }
            case 71: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "HOUR(");
                break;
            }
            case 72: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "MINUTE(");
                break;
            }
            case 73: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "SECOND(");
                break;
            }
            case 74: {
                ListUtils.add(stack, text.length());
                text.append("NOW(");
                break;
            }
            case 75: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "AREAS(");
                break;
            }
            case 76: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ROWS(");
                break;
            }
            case 77: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "COLUMNS(");
                break;
            }
            case 83: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "TRANSPOSE(");
                break;
            }
            case 97: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "ATAN2(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 98: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ASIN(");
                break;
            }
            case 99: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ACOS(");
                break;
            }
            case 105: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ISREF(");
                break;
            }
            case 111: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "CHAR(");
                break;
            }
            case 112: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "LOWER(");
                break;
            }
            case 113: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "UPPER(");
                break;
            }
            case 114: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "PROPER(");
                break;
            }
            case 117: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int pos = stack.get(stack.size() - 2);
                text.insert(pos, "EXACT(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 118: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "TRIM(");
                break;
            }
            case 119: {
                // Four arguments: three separators go in top first, "REPLACE(" goes at the fourth
                // entry from the top, and removing the top three leaves the first argument's
                // entry; "s", "1", "2", "t" at [0, 1, 2, 3] become "REPLACE(s;1;2;t)" with [0].
                if (stack.size() < 4) {
                    return;
                }
                int j = 1;
                while (j < 4) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 4);
                text.insert(pos, "REPLACE(");
                ListUtils.removeRange(stack, stack.size() - 3, 3);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 121: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "CODE(");
                break;
            }
            case 127: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ISTEXT(");
                break;
            }
            case 128: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ISNUMBER(");
                break;
            }
            case 129: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ISBLANK(");
                break;
            }
            case 130: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "T(");
                break;
            }
            case 131: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "N(");
                break;
            }
            case 140: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "DATEVALUE(");
                break;
            }
            case 141: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "TIMEVALUE(");
                break;
            }
            case 142: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "SLN(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 143: {
                if (stack.size() < 4) {
                    return;
                }
                int j = 1;
                while (j < 4) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 4);
                text.insert(pos, "SYD(");
                ListUtils.removeRange(stack, stack.size() - 3, 3);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 163: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "MDETERM(");
                break;
            }
            case 164: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "MINVERSE(");
                break;
            }
            case 165: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "MMULT(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 184: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "FACT(");
                break;
            }
            case 189: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DPRODUCT(");
                ListUtils.removeRange(stack, stack.size() - 3, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 190: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ISNONTEXT(");
                break;
            }
            case 195: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DSTDEVP(");
                ListUtils.removeRange(stack, stack.size() - 3, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 196: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DVARP(");
                ListUtils.removeRange(stack, stack.size() - 3, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 198: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ISLOGICAL(");
                break;
            }
            case 199: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DCOUNTA(");
                ListUtils.removeRange(stack, stack.size() - 3, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 212: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "ROUNDUP(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 213: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "ROUNDDOWN(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 214: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ASC(");
                break;
            }
            case 215: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "WIDECHAR(");
                break;
            }
            // The length is taken before the append, so the new entry marks where "TODAY(" starts,
            // as in the other zero-argument cases that push first.
            case 221: {
                int length = text.length();
                text.append("TODAY(");
                ListUtils.add(stack, length);
                break;
            }
            case 229: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "SINH(");
                break;
            }
            case 230: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "COSH(");
                break;
            }
            case 231: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "TANH(");
                break;
            }
            case 232: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ASINH(");
                break;
            }
            case 233: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ACOSH(");
                break;
            }
            case 234: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ATANH(");
                break;
            }
            case 235: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "DGET(");
                ListUtils.removeRange(stack, stack.size() - 3, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 252: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "FREQUENCY(");
                // Only the top entry is popped; the entry left is the first argument's, which
                // already marks where "FREQUENCY(" was inserted.
                stack.remove(stack.size() - 1);
                break;
            }
            case 273: {
                if (stack.size() < 4) {
                    return;
                }
                int j = 1;
                while (j < 4) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 4);
                text.insert(pos, "BINOMDIST(");
                ListUtils.removeRange(stack, stack.size() - 3, 3);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 274: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "CHIDIST(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 275: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int pos = stack.get(stack.size() - 2);
                text.insert(pos, "CHIINV(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 276: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "COMBIN(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 277: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "CONFIDENCE(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 278: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "CRITBINOM(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 279: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "EVEN(");
                break;
            }
            case 280: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "EXPONDIST(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                break;
            }
            case 281: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "FDIST(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                break;
            }
            case 282: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "FINV(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                break;
            }
            case 283: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "FISHER(");
                break;
            }
            case 284: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "FISHERINV(");
                break;
            }
            case 285: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "FLOOR(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 286: {
                if (stack.size() < 4) {
                    return;
                }
                int j = 1;
                while (j < 4) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 4);
                text.insert(pos, "GAMMADIST(");
                // Removing the top three of four entries leaves the first argument's entry, equal
                // to pos, as the start of the call.
                ListUtils.removeRange(stack, stack.size() - 3, 3);
                break;
            }
            case 287: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "GAMMAINV(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                break;
            }
            case 288: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "CEILING(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 289: {
                if (stack.size() < 4) {
                    return;
                }
                int j = 1;
                while (j < 4) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 4);
                text.insert(pos, "HYPGEOMDIST(");
                ListUtils.removeRange(stack, stack.size() - 3, 3);
                break;
            }
            case 290: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "LOGNORMDIST(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                break;
            }
            case 291: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "LOGINV(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                break;
            }
            case 292: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "NEGBINOMDIST(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                break;
            }
            case 293: {
                if (stack.size() < 4) {
                    return;
                }
                int j = 1;
                while (j < 4) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 4);
                text.insert(pos, "NORMDIST(");
                ListUtils.removeRange(stack, stack.size() - 3, 3);
                break;
            }
            case 294: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "NORMSDIST(");
                break;
            }
            case 295: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "NORMINV(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 296: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "NORMSINV(");
                break;
            }
            case 297: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "STANDARDIZE(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 298: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "ODD(");
                break;
            }
            case 299: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "PERMUT(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 300: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "POISSON(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 301: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "TDIST(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 302: {
                if (stack.size() < 4) {
                    return;
                }
                int j = 1;
                while (j < 4) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 4);
                text.insert(pos, "WEIBULL(");
                ListUtils.removeRange(stack, stack.size() - 3, 3);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 303: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "SUMXMY2(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 304: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "SUMX2MY2(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 305: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "SUMX2PY2(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 306: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "CHITEST(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 307: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "CORREL(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 308: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "COVAR(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 309: {
                if (stack.size() < 3) {
                    return;
                }
                int j = 1;
                while (j < 3) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 3);
                text.insert(pos, "FORECAST(");
                ListUtils.removeRange(stack, stack.size() - 2, 2);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 310: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "FTEST(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 311: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "INTERCEPT(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 312: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "PEARSON(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 313: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "RSQ(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 314: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "STEYX(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 315: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "SLOPE(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 316: {
                if (stack.size() < 4) {
                    return;
                }
                int j = 1;
                while (j < 4) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int pos = stack.get(stack.size() - 4);
                text.insert(pos, "TTEST(");
                ListUtils.removeRange(stack, stack.size() - 3, 3);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 325: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "LARGE(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 326: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "SMALL(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 327: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "QUARTILE(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 328: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "PERCENTILE(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 331: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "TRIMMEAN(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 332: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "TINV(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
                break;
            }
            case 337: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int strPos = stack.get(stack.size() - 2);
                text.insert(strPos, "POWER(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 342: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "RADIANS(");
                break;
            }
            case 343: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "DEGREES(");
                break;
            }
            case 346: {
                if (stack.size() < 2) {
                    return;
                }
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, ';');
                int pos = stack.get(stack.size() - 2);
                text.insert(pos, "COUNTIF(");
                stack.remove(stack.size() - 1);
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, pos);
                }
                break;
            }
            case 347: {
                int stackPos = stack.get(stack.size() - 1);
                text.insert(stackPos, "COUNTBLANK(");
                break;
            }
            // Indexes without a case are looked up in FunctionDef; an unknown index, or fewer
            // entries than def.argCount, returns with nothing changed. Otherwise, with n =
            // def.argCount, n - 1 separators go in top first, the name goes at the n-th entry from
            // the top, and the top n - 1 entries are removed. Example: n 2, "x" and "y" at [0, 1]:
            // ';' at 1, the name at 0, giving "NAME(x;y" and stack [0].
            default: {
                FunctionDef def = FunctionDef.find(iftab & 0xFFFF);
                if (def == null) {
                    return;
                }
                // def.argCount is masked with 0xFF, so it is compared as a value from 0 to 255.
                if (stack.size() < (def.argCount & 0xFF)) {
                    return;
                }
                int j = 1;
                while (j < (def.argCount & 0xFF)) {
                    int stackPos = stack.get(stack.size() - j);
                    text.insert(stackPos, ';');
                    ++j;
                }
                int strPos = stack.get(stack.size() - (def.argCount & 0xFF));
                text.insert(strPos, def.name + "(");
                if ((def.argCount & 0xFF) > 1) {
                    ListUtils.removeRange(stack, stack.size() - (def.argCount & 0xFF) + 1, (def.argCount & 0xFF) - 1);
                }
                // With n of 1 nothing is removed, and the top entry is set to strPos, which it
                // already equals.
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, strPos);
                }
            }
        }
        // Every case that reaches here closes its call with ')' at the end of the text, the end of
        // its last argument.
        text.append(")");
    }
}
