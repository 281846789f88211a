/*
 * Writes the character-formatting cells of one run as a single XML Row element. writeRow opens the
 * element and writes the IX and Del attributes. Unless the run is marked deleted, it then calls
 * the cell writers in a fixed order, and that order becomes the order of cells inside the Row. All
 * cell writers share the run and writer passed to the constructor. Several cells are written only
 * when their value meets a test, and the font and language cells each pick between two sources.
 */
package com.belvovio.viewer.internal.visio;

class CharacterPropertiesWriter {
    private com.belvovio.viewer.internal.visio.Char run;
    private com.belvovio.viewer.internal.visio.XmlWriter writer;

    CharacterPropertiesWriter(com.belvovio.viewer.internal.visio.Char run, com.belvovio.viewer.internal.visio.XmlWriter writer) {
        this.run = run;
        this.writer = writer;
    }

    void writeRow() throws Exception {
        writer.writeStartElement("Row");

        // An unset index, held as Integer.MIN_VALUE, is set to 0 on the run itself before it is
        // written, so the caller's run is changed as a side effect.
        if (run.getIX() == Integer.MIN_VALUE) run.setIX(0);

        writer.writeAttribute("IX", run.getIX());

        writer.writeOptionalAttribute("Del", run.getDel());

        // A Del value of 2 ends the row right after its attributes, with no cells. The end element
        // must still be written so the open Row is closed.
        if (run.getDel() == 2) {
            writer.writeEndElement();
            return;
        }

        // Reordering these calls reorders the cells in the output, since each writer appends
        // straight to the shared writer.
        writeFont();
        writeColor();
        writeStyle();
        writeCase();
        writePos();
        writeFontScale();
        writeSize();
        writeDblUnderline();
        writeOverline();
        writeStrikethru();
        writeHighlight();
        writePerpendicular();
        writeDoubleStrikethrough();
        writeRTLText();
        writeUseVertical();
        writeLetterspace();
        writeColorTrans();
        writeAsianFont();
        writeComplexScriptFont();
        writeLocalizeFont();
        writeComplexScriptSize();
        writeLangID();

        writer.writeEndElement();
    }

    void writeFont() throws Exception {
        // The first branch needs all four conditions together: a font value of 3, a non-empty
        // color formula, an empty font name and a language value of 1033. In that case a fixed
        // font name replaces the empty one. Otherwise a non-empty font formula is written with the
        // font name as its value, and with no formula only the name is written.
        if (run.getFont().getValue() == 3 && !run.getColor().getFormula().isEmpty() && run.getFontName().getValue().length() == 0 && run.getLangID().getValue() == 1033) {
            writer.writeCellValue("Font", "Wingdings");
        } else if (!run.getFont().getFormula().isEmpty()) {
            writer.writeCell("Font", run.getFont().getFormula(), run.getFontName().getValue());
        } else writer.writeCellValue("Font", run.getFontName().getValue());
    }

    void writeStyle() throws Exception {
        writer.writeCell("Style", run.getStyle().getFormula(), run.getStyle().getValue());
    }

    void writeColor() throws Exception {
        writer.writeCell("Color", run.getColor());
    }

    void writeCase() throws Exception {
        writer.writeCell("Case", run.getCase().getFormula(), run.getCase().getValue());
    }

    void writePos() throws Exception {
        writer.writeCell("Pos", run.getPos().getFormula(), run.getPos().getValue());
    }

    void writeFontScale() throws Exception {
        writer.writeCell("FontScale", run.getFontScale());
    }

    void writeSize() throws Exception {
        writer.writeCell("Size", run.getSize());
    }

    void writeDblUnderline() throws Exception {
        writer.writeCell("DblUnderline", run.getDblUnderline());
    }

    void writeOverline() throws Exception {
        writer.writeCell("Overline", run.getOverline());
    }

    void writeStrikethru() throws Exception {
        writer.writeCell("Strikethru", run.getStrikethru());
    }

    void writeHighlight() throws Exception {
        // The Highlight cell appears only when its value is 2; any other value leaves it out of
        // the row. RTLText and UseVertical follow the same rule.
        if (run.getHighlight().getValue() == 2) writer.writeCell("Highlight", run.getHighlight());
    }

    void writePerpendicular() throws Exception {
        writer.writeCell("Perpendicular", run.getPerpendicular());
    }

    void writeDoubleStrikethrough() throws Exception {
        writer.writeCell("DoubleStrikethrough", run.getDoubleStrikethrough());
    }

    void writeRTLText() throws Exception {
        if (run.getRTLText().getValue() == 2) {
            writer.writeCell("RTLText", run.getRTLText());
        }
    }

    void writeUseVertical() throws Exception {
        if (run.getUseVertical().getValue() == 2) {
            writer.writeCell("UseVertical", run.getUseVertical());
        }
    }

    void writeLetterspace() throws Exception {
        writer.writeCell("Letterspace", run.getLetterspace());
    }

    void writeColorTrans() throws Exception {
        writer.writeCell("ColorTrans", run.getColorTrans());
    }

    void writeAsianFont() throws Exception {
        writer.writeCell("AsianFont", run.getAsianFontName());
    }

    void writeComplexScriptFont() throws Exception {
        writer.writeCell("ComplexScriptFont", run.getComplexScriptFontName());
    }

    void writeLocalizeFont() throws Exception {
        // A zero value leaves the LocalizeFont cell out; any other value writes both its formula
        // and value.
        if (run.getLocalizeFont().getValue() != 0) {
            writer.writeCell("LocalizeFont", run.getLocalizeFont().getFormula(), run.getLocalizeFont().getValue());
        }
    }

    void writeComplexScriptSize() throws Exception {
        writer.writeCell("ComplexScriptSize", run.getComplexScriptSize());
    }

    void writeLangID() throws Exception {
        // When the language ID still holds its default and the run has a non-empty language tag,
        // the tag is written under the LangID name instead of the ID. Either way exactly one
        // LangID cell is written.
        if (run.getLangID().isDefault() && !"".equals(run.getLanguageTag().getValue())) {
            writer.writeCell("LangID", run.getLanguageTag());
        } else writer.writeCell("LangID", run.getLangID());
    }
}
