package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

/**
 * Writes run content as WordprocessingML: text, note and annotation
 * references, separators, breaks, symbols and bidi elements. Also keeps
 * count of the runs opened through prepareRuby / finishRuby.
 */
final class RunWriter extends RubyWriter {

    private DocxExporter documentWriter;
    private int noteKind = 0;   // 0 = footnote, non-zero = endnote
    private int openRunDepth;

    RunWriter(DocxExporter documentWriter) {
        this.documentWriter = documentWriter;
    }

    // ── RubyWriter: emit one run element ────────────────────────────────

    @Override
    final void writeRunElement(ShapeFrame run) throws Exception {
        String text = run.getText();

        // Runs carrying attribute 885 are written by the base class.
        if (run.getRunFormat().hasOwnAttribute(885)) {
            writeRuby(documentWriter, run);
            return;
        }

        // Nothing to write for empty text.
        if (!StringUtils.hasText(text)) {
            return;
        }

        // Text that starts with the 0x01 marker is not written.
        if (text.charAt(0) == '\u0001') {
            return;
        }

        // Symbol run: one w:sym element per character.
        if (run.isSymbolRun()) {
            for (int i = 0; i < text.length(); i++) {
                prepareRuby(run);
                AttributeWriter xml = documentWriter.getXmlWriter();
                FontFace fontFace = run.getRunFormat().getFontFace();
                FontClass fontClass = documentWriter.getDocumentContext().getFontClass();
                FontFace fontFace1 = fontFace;
                String fontName = FontFace.resolveName(fontFace, fontClass);
                xml.writeElementWithAttributes("w:sym", "w:font", fontName, "w:char", IntFormatter.formatCharCode(
                        text.charAt(i)));
                finishRuby(run.getRunFormat());
            }
            return;
        }

        // Open a run unless the text starts with a bidi control character.
        int i = openRunDepth;

        if (!ArchiveUtil.isBidiControlChar(text.charAt(0))) {
            prepareRuby(run);
        }

        writeRunContent(run);

        if (openRunDepth > i) {
            finishRuby(run.getRunFormat());
        }
    }

    // ── the actual text/content run ─────────────────────────────────────

    private void writeRunContent(ShapeFrame run) throws Exception {
        String text = run.getText();
        boolean qKF = run.isDeleted();
        int i = 0;

        AttributeWriter xml = documentWriter.getXmlWriter();

        for (int i1 = 0; i1 < text.length(); i1++) {
            switch (text.charAt(i1)) {
                case 2: {
                    writeTextSegment(text, i, i1, qKF);
                    writeFootnoteRef();
                    break;
                }
                case 3: {
                    writeTextSegment(text, i, i1, qKF);
                    xml.writeEmptyElement("w:separator");
                    break;
                }
                case 4: {
                    writeTextSegment(text, i, i1, qKF);
                    xml.writeEmptyElement("w:continuationSeparator");
                    break;
                }
                case 5: {
                    writeTextSegment(text, i, i1, qKF);
                    xml.writeEmptyElement("w:annotationRef");
                    break;
                }
                case 9: {
                    writeTextSegment(text, i, i1, qKF);
                    writeTab();
                    break;
                }
                case 11:
                case 12:
                case 14: {
                    writeTextSegment(text, i, i1, qKF);
                    writeBreak(text.charAt(i1), run.getRunFormat().getBreakClearType());
                    break;
                }
                case 13: {
                    writeTextSegment(text, i, i1, qKF);
                    xml.writeEmptyElement("w:cr");
                    break;
                }
                case 30: {
                    writeSegmentBreak(text, i, i1, run);
                    xml.writeEmptyElement("w:noBreakHyphen");
                    break;
                }
                case 31: {
                    writeSegmentBreak(text, i, i1, run);
                    xml.writeEmptyElement("w:softHyphen");
                    break;
                }
                case 0x202A: // LEFT_TO_RIGHT_EMBEDDING
                case 0x202B: // RIGHT_TO_LEFT_EMBEDDING
                case 0x202D: // LEFT_TO_RIGHT_OVERRIDE
                case 0x202E: { // RIGHT_TO_LEFT_OVERRIDE
                    writeTextSegment(text, i, i1, qKF);
                    if (i1 > 0) {
                        finishRuby(run.getRunFormat());
                    }
                    openSymbol(text.charAt(i1), run.getFontFormat());
                    int i2 = i1 + 1;
                    if (i2 < text.length() && !ArchiveUtil.isBidiControlChar(text.charAt(i2))) {
                        prepareRuby(run);
                    }
                    break;
                }
                case 0x202C: { // POP_DIRECTIONAL_FORMATTING
                    writeSegmentBreak(text, i, i1, run);
                    writeSegmentBreak(text, i1, i1 + 1, run);
                    break;
                }
                default:
                    continue;
            }
            i = i1 + 1;
        }

        // Flush the trailing segment.
        writeTextSegment(text, i, text.length(), qKF);
    }

    // ── prepareRuby — open a new <w:r> ──────────────────────────────────

    @Override
    final void prepareRuby(ShapeFrame run) throws Exception {
        writeRun(run.getRunFormat(), run, true);
    }

    /**
     * Opens the run's wrapper elements and its w:r element, writes the
     * rsid attributes when asked, then writes the run properties.
     */
    final void writeRun(AttributeMap paragraphMedia,
            IndexedStore parentMedia,
            boolean writeRsid) throws Exception {
        openRunDepth++;
        AttributeWriter xml = documentWriter.getXmlWriter();

        // Open the wrapper elements that enclose the run.
        if (paragraphMedia.hasFirstWrapper()) {
            xml.writeWrapperStart(paragraphMedia.getFirstWrapper(), documentWriter.getWriterContext());
        }
        if (paragraphMedia.hasSecondWrapper()) {
            xml.writeWrapperStart(paragraphMedia.getSecondWrapper(), documentWriter.getWriterContext());
        }
        if (paragraphMedia.hasThirdWrapper()) {
            xml.writeWrapperStart(paragraphMedia.getThirdWrapper(), documentWriter.getWriterContext());
        }
        if (paragraphMedia.hasFourthWrapper()) {
            xml.writeWrapperStart(paragraphMedia.getFourthWrapper(), documentWriter.getWriterContext());
        }

        xml.writeStartElement(xml.isInMath() ? "m:r" : "w:r");

        if (writeRsid) {
            xml.writeAttribute("w:rsidRPr",
                    RtfValueFormatter.objectToIntString(paragraphMedia.getAttribute(30)));
            if (paragraphMedia.hasAttribute(40)) {
                String coreRsid = RtfValueFormatter.objectToIntString(
                        paragraphMedia.getAttribute(40));
                if (!StringUtil.areEqual(coreRsid, xml.getCurrentRsid())) {
                    xml.writeAttribute("w:rsidR", coreRsid);
                }
            }
        }

        // Write the run properties.
        ElementVisitor4.getInstance().writeRunProperties(paragraphMedia, parentMedia, false, documentWriter);
    }

    // ── finishRuby — close <w:r> and its wrappers ───────────────────────

    @Override
    final void finishRuby(AttributeMap richMedia) throws Exception {
        if (!hasOpenRun()) return;

        AttributeWriter xml;
        (xml = documentWriter.getXmlWriter()).writeEndElement();

        if (richMedia.hasSecondWrapper()) {
            AttributeWriter xml1 = xml;
            xml.writeEndElement(); // close the wrapper elements
        }
        if (richMedia.hasFirstWrapper()) {
            AttributeWriter xml1 = xml;
            xml.writeEndElement();
        }
        if (richMedia.hasThirdWrapper()) {
            AttributeWriter xml1 = xml;
            xml.writeEndElement();
        }
        if (richMedia.hasFourthWrapper()) {
            AttributeWriter xml1 = xml;
            xml.writeEndElement();
        }

        openRunDepth--;
    }

    // ── leaf writers ────────────────────────────────────────────────────

    private void writeFootnoteRef() {
        String tag = noteKind == 0 ? "w:footnoteRef" : "w:endnoteRef";
        documentWriter.getXmlWriter().writeEmptyElement(tag);
    }

    private void writeTextSegment(String text, int start, int end, boolean deleted) {
        if (start >= end) return;

        AttributeWriter xml = documentWriter.getXmlWriter();
        String tag;
        if (documentWriter.isInFieldCode()) {
            tag = deleted ? "w:delInstrText" : "w:instrText";
        } else {
            tag = deleted && !xml.isInMath() ? "w:delText"
                   : xml.isInMath() ? "m:t"
                   : "w:t";
        }

        xml.writeStartElement(tag);

        if (text.charAt(start) == ' ' || text.charAt(end - 1) == ' ') {
            xml.writeAttributeString("xml:space", "preserve");
        }
        xml.writeText(text.substring(start, start + (end - start)));
        xml.writeEndElement();
    }

    private void writeTab() {
        documentWriter.getXmlWriter().writeEmptyElement("w:tab");
    }

    private void writeBreak(char breakChar, int clearType) {
        String clear = null;
        if (breakChar == 0x0B && clearType != 0) {
            clear = BreakFormatter.getClearValue(clearType);
        }
        if (breakChar == 0x0B && clearType == 0) {
            documentWriter.getXmlWriter().writeEmptyElement("w:br");
            return;
        }

        String type = BreakFormatter.getBreakType(breakChar, true);
        documentWriter.getXmlWriter().writeElementWithAttributes(
                "w:br", "w:type", type, "w:clear", clear);
    }

    /**
     * Writes the pending text and, when the position lies inside the text,
     * closes the current run and opens a new one.
     */
    private void writeSegmentBreak(String text, int start, int end, ShapeFrame run) throws Exception {
        writeTextSegment(text, start, end, run.isDeleted());
        if (end != 0 && end < text.length()) {
            finishRuby(run.getRunFormat());
            prepareRuby(run);
        }
    }

    /**
     * Opens the element for a bidi embedding or override character and
     * pushes its name onto the element stack so it can be closed later.
     */
    private void openSymbol(char letter, FontFormat direction) {
        String symbolTag = StringUtil.format("w:{0}",
                ArchiveUtil.getBidiElementName(letter));
        String val = ArchiveUtil.getBidiValue(letter);
        documentWriter.getXmlWriter().writeStartElementWithAttribute(symbolTag, "w:val", val);

        NodeStack nodeStack;
        (nodeStack = documentWriter.getElementStack(direction)).push(symbolTag);
    }

    // ── state accessors ─────────────────────────────────────────────────

    /** 0 writes footnote references, any other value endnote references. */
    final void setNoteKind(int noteKind) {
        this.noteKind = noteKind;
    }

    private boolean hasOpenRun() {
        if (openRunDepth > 0) return true;
        return false;
    }

}
