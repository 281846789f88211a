/*
 * Builds the document's font table from the layout's font cache and exposes it as XML word
 * elements. accept creates one Wfont per entry of the cache's name table, in table order. It then
 * fills the default ASCII, far-east and high-ANSI font names using the font indices in the section
 * defaults. getNameAltName and getElements both read the array that accept builds, so accept must
 * run before either of them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.pdf.layout.DocumentLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.DataRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.SectionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.UnicodeCoverageRecord;

import java.util.ArrayList;
import java.util.List;

public class Wfonts implements IXmlWordProperties {
    /**
     * Null until accept runs; entry i holds the font for entry i of the font cache's name table.
     */
    private Wfont[] fonts;
    private WdefaultFonts defaultFonts;

    public void accept(DocumentLayout pdfDocument) {
        accept(pdfDocument, null);
    }

    public void accept(
            DocumentLayout pdfDocument, OpenXmlDocumentWriter writer) {
        FontCache fontCache = pdfDocument.getTextBuilder().getFontCache();
        fonts = new Wfont[fontCache.nameTable.getEntries().size()];
        for (int i = 0; i < fontCache.nameTable.getEntries().size(); i++) {
            fonts[i] = new Wfont();
            DataRecord fontRec = null;
            if (writer != null) {
                // Runs only when a writer is given, and scans every font table record for the one
                // whose flags equal the current index. The loop does not stop at a match, so with
                // duplicates the last matching record wins, and with no match fontRec stays null.
                for (DataRecord dr : fontCache.getFontTable().getRecords()) {
                    if (dr.getFlags() == i) {
                        fontRec = dr;
                    }
                }
            }
            fonts[i].accept(
                    TypeHelper
                            .safeCast(fontCache.nameTable.getEntries().get(i),
                                    UnicodeCoverageRecord.class),
                    writer, fontRec);
        }
        defaultFonts = new WdefaultFonts();
        // With an empty name table the defaults object stays empty; returning here avoids looking
        // up indices in a table that has no entries.
        if (fontCache.nameTable.getEntries().size() == 0) {
            return;
        }
        SectionRecord secInfo = pdfDocument.getSectionTable().getDefaults().getRecord();
        UnicodeCoverageRecord ucr = TypeHelper
                .safeCast(fontCache.nameTable.getEntries().get(secInfo.getInfo().getAsciiFontIndex()),
                        UnicodeCoverageRecord.class);
        // A null cast result leaves that default unset; the two lookups below follow the same
        // pattern.
        if (ucr != null) {
            defaultFonts.setAscii(ucr.getName());
        }
        ucr = TypeHelper.safeCast(fontCache.nameTable.getEntries()
                .get(secInfo.getInfo().getFarEastFontIndex()), UnicodeCoverageRecord.class);
        if (ucr != null) {
            defaultFonts.setFareast(ucr.getName());
        }
        ucr = TypeHelper.safeCast(fontCache.nameTable.getEntries()
                .get(secInfo.getInfo().getHAnsiFontIndex()), UnicodeCoverageRecord.class);
        if (ucr != null) {
            defaultFonts.setHAnsi(ucr.getName());
        }
    }

    /**
     * Uses the first font whose name equals the argument. With no alternate name it returns the
     * name alone; otherwise it returns both names quoted and comma-separated, so name Main with
     * alternate Alt gives 'Main', 'Alt'. An unknown name gives an empty string.
     */
    public String getNameAltName(String name) {
        for (Wfont fnt : fonts) {
            if (StringHelper.areEqual(fnt.getName(), name)) {
                return fnt.getAltName() == null ? name : StringHelper
                        .format("'{0}', '{1}'", new Object[]{name, fnt.getAltName()});
            }
        }
        return "";
    }


    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }


    @Override
    public XmlWordElement[] getElements() {
        List<XmlWordElement> resultList = new ArrayList<>();
        for (Wfont fnt : fonts) {
            resultList.add(
                    new XmlWordElement("font", fnt));
        }
        XmlWordElement[] res = new XmlWordElement[resultList.size()];
        for (int i = 0; i < resultList.size(); i++) {
            res[i] = resultList.get(i);
        }
        return res;
    }
}
