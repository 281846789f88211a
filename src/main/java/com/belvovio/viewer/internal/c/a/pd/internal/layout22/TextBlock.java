/*
 * Collects characters placed by line and column into a growing list of text builders, then writes
 * them out as lines with their shared leading indent removed. setCharAt grows and pads lines
 * through padLine before appending. writeTo reads from firstLine onward, finds the smallest indent
 * of the non-blank, non-bullet lines and strips that many characters from each longer line.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout22;

import com.belvovio.viewer.internal.pdf.ParagraphElement;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class TextBlock {

    private double lineSpacing = 6d;
    private GenericList<TextBuilder> lines;
    public double getWidth() {
        return 600.0d;
    }

    public double getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * Index of the first line writeTo emits; earlier lines are kept but skipped both when
     * measuring the indent and when writing.
     */
    private int firstLine = 0;

    public int getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(int firstLine) {
        this.firstLine = firstLine;
    }

    public TextBlock() {

        lines = new GenericList<TextBuilder>();
    } //.ctor

    public void setCharAt(int line, int column, char textChar) {

        // The character is appended, not placed: padding makes the line at least column characters
        // long, so the character lands at index column only if the line was no longer than that;
        // on a longer line it goes to the end.
        padLine(line, column);
        lines.get_Item(line).append(textChar);
    } //SetCharAt

    public void writeTo(Stream stream, ParagraphElement target) {

        StreamWriter2 writer = new StreamWriter2(stream, target.getTarget());

        try {
            // Find the smallest leading indent shared by the lines.
            int initialIndent = Integer.MAX_VALUE;

            for (int i = firstLine; i < lines.size(); i++) {

                String line = lines.get_Item(i).toString();
                String trimmedLine = StringHelper.trim(line, new char[]{' '});

                if (trimmedLine != null && trimmedLine.length() > 0) {

                    if (!StringHelper.startsWith(trimmedLine, StringHelper.BULLET_MARKER)) {
                        int initialIndentCandidate = StringHelper.indexOf(line, trimmedLine);
                        // indexOf of the trimmed text in the untrimmed line equals its count of
                        // leading spaces; for example "   a" and "  b" give 3 and 2, so the indent
                        // becomes 2.
                        if ((initialIndentCandidate >= 0) && (initialIndent > initialIndentCandidate))
                            initialIndent = initialIndentCandidate;
                    }
                }
            } //for

            // With no qualifying line (all blank or bullet lines, or none from firstLine on),
            // nothing is stripped.
            if (initialIndent == Integer.MAX_VALUE)
                initialIndent = 0;

            for (int i = firstLine; i < lines.size(); i++) {

                TextBuilder lineTextBuilder = lines.get_Item(i);
                String lineText = lineTextBuilder.toString();

                // Lines no longer than the indent, such as a blank line of spaces, pass through
                // unchanged.
                String src = lineText.length() > initialIndent
                        ? StringHelper.substring(lineTextBuilder.toString(), initialIndent)
                        : lineText;

                TextRun textRun = new TextRun();
                textRun.setText(src);
                String str = textRun.getText();

                if (i == lines.size() - 1)
                    writer.writeLastLine(str);
                else
                    writer.writeLine(str);
            } //for
        } finally {
            writer.close();
        }
    }

    // Makes sure the line exists and is padded with spaces up to the column.
    private void padLine(int line, int column) {

        if (lines.size() < line + 1)
            for (int i = lines.size(); i < line + 1; i++) {

                lines.addItem(new TextBuilder());
            }

        TextBuilder lineTextBuilder = lines.get_Item(line);

        // Appends column minus length spaces, so an empty line padded for column 3 gets three
        // spaces and the next character sits at index 3.
        if (lineTextBuilder.getLength() - 1 < column - 1)
            lineTextBuilder.append(' ', (column - 1) - (lineTextBuilder.getLength() - 1));
    }
}
