/*
 * Parses a format section into literal parts split at '@' and a list of placeholder codes, then
 * formats values into that layout. The constructor scans the section once, filling parts,
 * totalLength and the parallel arrays partIndices, partOffsets and codes. formatValueWithFlag lets
 * the base evaluator build a FormatValue and rewrites its text only when that value has type 7.
 * With no '@' the section is a literal and numbers only gain a sign prefix; otherwise writeText
 * splices the value's text between the parts and places each code at its final character position,
 * using the writePos and nextPartIndex cursors.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.StringBuilderUtils;
import com.belvovio.viewer.internal.common.collections.ListUtils;
import java.util.ArrayList;

class ImageStore
        extends BaseEvaluator
{
    /**
     * Literal text between '@' markers, one entry per segment, with null for an empty segment; a
     * section with k '@' markers has k + 1 parts.
     */
    private char[][] parts;
    /**
     * Sum of the lengths of the non-null parts, used to size the output of writeText.
     */
    private int totalLength;
    /**
     * Part in which each placeholder was found, parallel to partOffsets and codes; filled in scan
     * order so it never decreases, and all three stay null when the section has no '_' or '*'.
     */
    private int[] partIndices;
    /**
     * Character offset of each placeholder within its own part.
     */
    private int[] partOffsets;
    private int[] codes;
    /**
     * Output cursor and next placeholder to position; writeText resets both before each fill and
     * writeSection advances them.
     */
    private int writePos;
    private int nextPartIndex;

    ImageStore(FormatContext context, String string)
    {
        super(context);
        // A null section falls back to the context's default format.
        if (string == null)
            string = context.getDefaultFormat();
        char[] src = string.toCharArray();
        parseSection(src, 0, src.length);
    }

    int[] getCodes()
    {
        return codes;
    }

    int getTotalLength()
    {
        return totalLength;
    }

    boolean isLiteralOnly()
    {
        // True when no '@' split the section, so only one part exists.
        return parts.length < 2;
    }

    /**
     * Single left-to-right scan; every branch leaves start on the last character it consumed, and
     * the shared increment at the end of the loop moves past it.
     */
    private void parseSection(char[] src, int start, int end)
    {
        ArrayList strings = new ArrayList(3);
        ArrayList indices = null;
        ArrayList offsets = null;
        ArrayList codes = null;
        StringBuilder b = new StringBuilder(end - start);

        while (start < end)
        {
            char c;
            switch (c = src[start])
            {
                case '\\':
                    // A backslash copies the next character literally; a trailing backslash is
                    // dropped.
                    start += 1;
                    if (start < end)
                        b.append(src[start]);

                    break;
                case '_':
                case '*':
                    // '_' or '*' records a placeholder for the following character and consumes
                    // it; at the very end of the section it is ignored. The code packs the star
                    // flag, the current part length and that character, e.g. in "ab_x" the
                    // placeholder sits in part 0 at offset 2.
                    if (start + 1 < end)
                    {
                        if (indices == null)
                        {
                            indices = new ArrayList(3);
                            offsets = new ArrayList(3);
                            codes = new ArrayList(3);
                        }
                        ListUtils.add(indices, Integer.valueOf(strings.size()));
                        ListUtils.add(offsets, Integer.valueOf(b.length()));
                        ListUtils.add(codes, Integer.valueOf(FormatValue.encodePlaceholder(c == '*', b.length(), src[start + 1])));
                        start += 1;
                    }
                    break;
                case '[':
                    // Subtracting one makes scanning resume exactly at the index skipBracket
                    // returns, because the loop increments afterwards; bracket content adds no
                    // text.
                    start = FormatParser.skipBracket(src, start, end, null, true) - 1;
                    break;
                case '"':
                    // Copies quoted text up to the closing quote, which the loop increment then
                    // skips; an unclosed quote runs to the end of the section.
                    start += 1;
                    while (start < end && src[start] != '"')
                    {
                        b.append(src[start]);
                        start += 1;
                    }
                    break;
                case '@':
                    // '@' splits the section where the text value is inserted
                    if (b.length() > 0)
                    {
                        ListUtils.add(strings, StringBuilderUtils.asString(b));
                        b.setLength(0);
                    }
                    else
                    {
                        ListUtils.add(strings, null);
                    }
                    break;
                default:
                    b.append(c);
            }
            start += 1;
        }
        // The final segment is always added, so "ab@" gives parts "ab" and null.
        if (b.length() > 0)
            ListUtils.add(strings, StringBuilderUtils.asString(b));
        else
            ListUtils.add(strings, null);
        this.parts = new char[strings.size()][];
        this.totalLength = 0;
        for (int i = 0; i < this.parts.length; i++)
        {
            Object string = strings.get(i);
            if (string != null)
            {
                this.parts[i] = ((String) string).toCharArray();
                this.totalLength += this.parts[i].length;
            }
        }
        if (codes != null)
        {
            this.codes = new int[codes.size()];
            this.partIndices = new int[this.codes.length];
            this.partOffsets = new int[this.codes.length];
            for (int i = 0; i < this.codes.length; i++)
            {
                this.partIndices[i] = ((Integer) indices.get(i));
                this.partOffsets[i] = ((Integer) offsets.get(i));
                this.codes[i] = ((Integer) codes.get(i));
            }
        }
    }

    @Override
    public FormatValue createAt(FormatHolder2 holder, int valueType, Object value)
    {
        return formatValueWithFlag(holder, valueType, value, false);
    }

    FormatValue formatValueWithFlag(FormatHolder2 holder, int valueType, Object value, boolean b)
    {
        FormatValue formatted = super.createAt(holder, valueType, value);

        // Results of any type other than 7 are returned unchanged.
        if (formatted.getType() != 7)
            return formatted;
        switch (valueType)
        {
            case 3:
                // Boolean values read "TRUE" or "FALSE" unless the holder has a fill, which
                // supplies its own wording.
                writeText(holder, holder.getFill() == null ? (((Boolean) value).booleanValue() ? "TRUE" : "FALSE") : holder.getFill().formatBoolean(((Boolean) value).booleanValue()), formatted, b);

                break;
            case 9:
                writeNumber(holder, ((Integer) value).intValue(), formatted, b);

                break;
            case 14:
                writeNumber(holder, ((Double) value).doubleValue(), formatted, b);

                break;
            case 16:

                // Calendar dates are turned into a serial number by fromDecimal and formatted as
                // numbers.
                writeNumber(holder, fromDecimal((CalendarDate) value), formatted, b);
                break;
            default:
                writeText(holder, StringBuilderUtils.asString(value), formatted, b);
        }
        return formatted;
    }

    private void writeNumber(FormatHolder2 holder, double value, FormatValue formatted, boolean b)
    {
        // Without '@' no digits are printed: only the first part, prefixed with '-' when the value
        // is negative. With '@', the general evaluator formats the number as type 14 and it is
        // written as plain text without the parts, or as empty text when b is set.
        if (isLiteralOnly())
        {
            writeBooleanResult(formatted, value < 0.0D);
        }
        else
        {
            String string = b ? "" : FormatParser.getInstance().getGeneralEvaluator().createAt(holder, 14, Double.valueOf(value)).getText();
            writeStringResult(formatted, string);
        }
    }

    private void writeText(FormatHolder2 holder, String text, FormatValue formatted, boolean b)
    {
        if (isLiteralOnly())
        {
            if (b)
                writeBooleanResult(formatted, false);
            else
                writeStringResult(formatted, text);
        }
        else
        {
            if (codes != null)
                formatted.setCodes(codes);
            char[] chars = text.toCharArray();
            // One copy of the text fills each '@' gap: "ab@cd@" has parts "ab", "cd", null and
            // totalLength 4, so "xy" yields 4 + 2 * 2 = 8 chars, "abxycdxy".
            char[] result = new char[totalLength + chars.length * (parts.length - 1)];
            writePos = 0;
            nextPartIndex = 0;
            writeSection(result, 0, formatted);
            for (int i = 1; i < parts.length; i++)
            {
                System.arraycopy(chars, 0, result, writePos, chars.length);
                writePos += chars.length;
                writeSection(result, i, formatted);
            }
            formatted.setValue(1, result);
        }
    }

    private void writeStringResult(FormatValue formatted, String text)
    {
        // Plain-text results drop any placeholder codes and reset the colour.
        formatted.setCodes(null);
        formatted.setColor(ArgbColor.empty());
        formatted.setValue(1, text);
    }

    /**
     * b marks a negative value: a '-' goes in front of the first part and every code position
     * shifts right by one, e.g. offset 2 becomes 3.
     */
    private void writeBooleanResult(FormatValue formatted, boolean b)
    {
        char[] chars;

        if (codes != null)
        {
            formatted.setCodes(codes);
            for (int i = 0; i < codes.length; i++)
                formatted.setCodePosition(i, b ? 1 + partOffsets[i] : partOffsets[i]);
        }
        if (b)
        {
            if (parts[0] == null)
            {
                chars = new char[] {'-'};
            }
            else
            {
                chars = new char[1 + parts[0].length];
                System.arraycopy(parts[0], 0, chars, 1, parts[0].length);
                chars[0] = '-';
            }
        }
        else
        {
            if (parts[0] == null)
            {
                chars = FormatValue.EMPTY_CHARS;
            }
            else
            {
                chars = parts[0];
            }
        }
        formatted.setValue(1, chars);
    }

    /**
     * Places every placeholder of this part at the current output position plus its stored offset,
     * then copies the part; the loop stops at the first placeholder of a later part, which relies
     * on partIndices ascending.
     */
    private void writeSection(char[] result, int part, FormatValue formatted)
    {
        if (codes != null)
        {
            while (nextPartIndex < partIndices.length && partIndices[nextPartIndex] == part)
            {
                formatted.setCodePosition(nextPartIndex, writePos + partOffsets[nextPartIndex]);
                nextPartIndex += 1;
            }
        }
        char[] partChars = parts[part];
        if (partChars != null)
        {
            System.arraycopy(partChars, 0, result, writePos, partChars.length);
            writePos += partChars.length;
        }
    }

    @Override
    public int size()
    {
        return 1;
    }

    @Override
    public int getCapacity()
    {
        return 1;
    }
}
