/*
 * Writes a text body as OpenDocument text:p paragraphs, splitting the text into text:span elements
 * by formatting run and starting a new paragraph at each newline.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class TextParagraphWriter {
    /**
     * Null or empty text writes nothing. Runs are expected in ascending, non-overlapping start
     * order, and text between runs or after the last one uses the body's font. "Hello world" with
     * one run at 6 of length 5 writes "Hello " in the body font, then "world" in the run's font.
     */
    static void writeParagraph(XmlWriter writer, TextBody body, String parentStyleName) throws Exception {
        if (body == null || body.getText() == null || "".equals(body.getText())) {
            return;
        }

        String text = body.getText();
        writer.writeStartElement("text:p");
        if (!com.belvovio.viewer.internal.shapes.runtime.core.StringUtils.isNullOrEmpty(parentStyleName)) {
            writer.writeAttributeString("text", "style-name", null, parentStyleName);
        }

        ArrayList<TextRun2> runs = body.getRuns(false, false);
        if (runs.size() == 0) {
            writeTextRuns(writer, text, body.getFontIndex(), parentStyleName);
        } else {
            // Index of the last character already written; -1 means none.
            int lastEnd = -1;
            TextRun2 prev = null;
            for (int i = 0; i < runs.size(); i++) {
                TextRun2 currentRun = runs.get(i);
                if (currentRun.getStart() >= text.length()) {
                    break;
                }

                if (currentRun.getStart() - lastEnd != 1) {
                    writeTextRuns(writer, text.substring(lastEnd + 1, lastEnd + 1 + (currentRun.getStart() - lastEnd - 1)), body.getFontIndex(), parentStyleName);
                }

                String val;
                // A run reaching past the end is clipped to the text.
                if (currentRun.getStart() + currentRun.getLength() >= text.length()) {
                    val = text.substring(currentRun.getStart());
                } else {
                    val = text.substring(currentRun.getStart(), currentRun.getStart() + currentRun.getLength());
                }
                int fontIndex;
                if (currentRun.getFont() == null) {
                    fontIndex = body.getFontIndex();
                } else {
                    fontIndex = currentRun.getFont().getIndex();
                }
                writeTextRuns(writer, val, fontIndex, parentStyleName);

                lastEnd = currentRun.getStart() + currentRun.getLength() - 1;
                if (lastEnd >= text.length()) {
                    break;
                }
            }
            if (lastEnd + 1 < text.length()) {
                writeTextRuns(writer, text.substring(lastEnd + 1), body.getFontIndex(), parentStyleName);
            }
        }

        // Closes the last paragraph, which writeTextRuns may have opened.
        writer.writeEndElement();
    }

    /**
     * Each non-empty line becomes a span styled "T" plus the formatted font index; an empty line
     * gets no span but still ends a paragraph. Between lines the open text:p is closed and a new
     * one opened with parentStyleName, so two lines split by a newline give two paragraphs.
     */
    private static void writeTextRuns(XmlWriter writer, String val, int fontIndex, String parentStyleName)
            throws Exception {
        String[] values = com.belvovio.viewer.internal.shapes.runtime.core.StringUtils.split(val, '\n');
        for (int i = 0; i < values.length; i++) {
            if (!com.belvovio.viewer.internal.shapes.runtime.core.StringUtils.isNullOrEmpty(values[i])) {
                writer.writeStartElement("text:span");
                writer.writeAttributeString("text", "style-name", null, "T" + RangeParser.format(fontIndex));
                writer.writeString(values[i]);
                writer.writeEndElement();
            }

            if (i != values.length - 1) {
                writer.writeEndElement();
                writer.writeStartElement("text:p");
                writer.writeAttributeString("text", "style-name", null, parentStyleName);
            }
        }
    }
}
