/*
 * Computes a paragraph's extents by walking its nodes. Graphics and text at nesting depth zero are
 * measured. Text is split into words at whitespace and hyphens, and the width keeps the widest
 * single word. The two fields carry the current word through measureText, measureSpan and
 * flushWord, and a word still open when a node ends is flushed before the next node. Paragraph
 * indents are added last.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.Iterator;

final class LineMeasurer {
    /**
     * True once a character of an unfinished word has been seen; only flushWord resets it.
     */
    private boolean inWord;
    private double wordWidth;

    final Extents measureParagraph(Cell element) {
        Extents extents = new Extents();
        // Node types 22 and 23 raise and lower this counter, and a disabled toggle node (type 24)
        // lowers it; only nodes seen at zero are measured.
        int depth = 0;
        Iterator iterator = element.createNodeList(0, false).iterator();

        while (true) {
            while (iterator.hasNext()) {
                Element4 node = (Element4) iterator.next();
                switch (node.getNodeType()) {
                    case 22:
                        ++depth;
                        break;
                    case 23:
                        --depth;
                        break;
                    case 24:
                        ToggleNode toggle = (ToggleNode) node;
                        if (!toggle.getEnabled()) {
                            --depth;
                        }
                        break;
                    default:
                        if (depth == 0) {
                            this.measureNode(node, extents);
                        }
                }

                // Commits any word the node left open, so a word never joins across node
                // boundaries.
                if (this.inWord) {
                    this.flushWord(extents);
                }
            }

            ParagraphFormat5 pf = element.getParagraphFormat();
            double x = pf.getLeftIndent() + pf.getRightIndent();
            // A negative first-line indent widens the paragraph by its magnitude; for example,
            // left 10, right 5 and first-line -3 give 18.
            if (pf.getFirstLineIndent() < 0.0D) {
                x -= pf.getFirstLineIndent();
            }

            extents.offsetBy(x);
            return extents;
        }
    }

    private void measureNode(Element4 node, Extents extents) {
        switch (node.getNodeType()) {
            case 17:
            case 18:
                Graphic graphicElement = (Graphic) node;
                // Only plain shapes, or graphics with layout type 2 and state flag 0, contribute;
                // the width keeps the larger of the current width and the graphic's width.
                if (graphicElement.isPlainShape() || graphicElement.getLayoutType() == 2 && graphicElement.getStateFlag() == 0) {
                    extents.setWidth(Math.max(extents.getWidth(), graphicElement.getWidth()));
                    extents.setHeight(extents.getHeight() + graphicElement.getWidth());
                }
                break;
            case 21:
                ImageElement imageElement = (ImageElement) node;
                TextFont font = imageElement.getTextFrame();
                ClipPath fontMetrics = fontMetrics(font, imageElement.getDocument());
                String text = imageElement.getText();
                this.measureText(fontMetrics, text, extents);
                extents.setHeight(extents.getHeight() + fontMetrics.measureString(text));
        }

    }

    private void measureText(ClipPath fontMetrics, String text, Extents extents) {
        int wordStart = 0;
        int wordLength = 0;

        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            // Character 45 is the hyphen, so 'cd-efg' yields the words 'cd' and 'efg'; the
            // separators themselves are never measured.
            if (!ListUtil.isWhitespace(c) && c != 45) {
                if (!this.inWord) {
                    this.inWord = true;
                    wordStart = i;
                }

                ++wordLength;
            } else if (this.inWord) {
                this.measureSpan(fontMetrics, text, wordStart, wordLength);
                this.flushWord(extents);
                wordLength = 0;
            }
        }

        // A trailing word is measured but left open; measureParagraph flushes it after the node.
        if (this.inWord) {
            this.measureSpan(fontMetrics, text, wordStart, wordLength);
        }

    }

    private void measureSpan(ClipPath fontMetrics, String text, int start, int length) {
        String span = text.substring(start, start + length);
        this.wordWidth += fontMetrics.measureString(span);
    }

    private void flushWord(Extents extents) {
        // Keeps the widest word seen; for example, words of widths 12, 30 and 18 leave 30.
        extents.setWidth(Math.max(extents.getWidth(), this.wordWidth));
        this.wordWidth = 0.0D;
        this.inWord = false;
    }

    private static ClipPath fontMetrics(TextFont font, Document2 document) {
        return document.getTextProperties().createFont(font.getName(), (float) font.getSize(), font.getFontStyleFlags());
    }
}
