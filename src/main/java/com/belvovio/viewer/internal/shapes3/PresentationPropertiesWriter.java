/*
 * Reads and writes the extended-properties part, whose root element is Properties.
 * readAppProperties copies fields from each matching element into props, but several cross names:
 * Manager goes to PresentationFormat, PresentationFormat to RevisionNumber, Template to Notes and
 * AppVersion to DocumentSecurity. writeAppProperties builds an AppProperties from props plus a
 * fixed application name and version. When a Presentation is given, it also fills counts from
 * ShapeStatistics and builds matching heading pairs and titles of parts. Both methods cast props
 * to DocumentProperties, so any other DocumentProperties2 fails with ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AbstractPartReference;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.BaseDrawingPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageItem;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.AppProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.PropertyVariant;
import com.belvovio.viewer.internal.c.a.s.c.elements.Variant;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;

import java.util.Iterator;

class PresentationPropertiesWriter extends BaseDrawingPart {
    public PresentationPropertiesWriter(RelationshipOwnerPart owner, AbstractPartReference reference) {
        super(owner, reference);
    }

    public PresentationPropertiesWriter(RelationshipOwnerPart owner, PackageItem reference) {
        super(owner, reference);
    }

    final void readAppProperties(DocumentProperties2 props) {
        parseContent();

        while (getXmlReader().read()) {
            // Only elements named Properties in the extended-properties namespace are read; all
            // other nodes are skipped, and a later match overwrites earlier values.
            if (getXmlReader().getNodeType() == 1 && "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties".equals(getXmlReader().getNamespaceUri()) && "Properties".equals(getXmlReader().getLocalName())) {
                AppProperties appProps = new AppProperties(getXmlReader());
                ((DocumentProperties) props).setCompany(appProps.getCompany());
                ((DocumentProperties) props).setCategory(appProps.getCategory());
                ((DocumentProperties) props).setPresentationFormat(appProps.getManager());
                ((DocumentProperties) props).setRevisionNumber(appProps.getPresentationFormat());
                ((DocumentProperties) props).setModified(appProps.getSharedDoc() == 1);
                ((DocumentProperties) props).setNotes(appProps.getTemplate());
                ((DocumentProperties) props).setTotalEditingTime(TimeSpan2.fromTicks(appProps.getTotalTime() & 0xFFFFFFFFL).toSeconds());
                ((DocumentProperties) props).setHyperlinkBase(appProps.getHyperlinkBase());
                ((DocumentProperties) props).setDocumentSecurity(appProps.getAppVersion());
                ((DocumentProperties) props).setScaleCrop(appProps.getScaleCrop() == 1);
                ((DocumentProperties) props).setLinksUpToDate(appProps.getLinksUpToDate() == 1);
            }
        }

        markDirty();
    }

    final void writeAppProperties(DocumentProperties2 props, Presentation presentation) {
        beginWrite();
        AppProperties appprops = new AppProperties();
        appprops.setApplication(StringUtil.removeSpecialChars("Aspose.Slides for Java"));
        // The version has fixed parts 23 and 3 padded to two digits; "23.3" splits into two parts,
        // so the third defaults to 0, giving "23.0300".
        String[] aVersion = (StringUtil.split("23.3", '.'));
        appprops.setAppVersion(StringUtil.format("{0:00}.{1:00}{2:00}", (23), (3), (aVersion.length > 2 ? IntUtils.parseDefault(aVersion[2]) : (0))));
        appprops.setCompany(((DocumentProperties) props).getCompany());
        // Reversing the read mapping, the stored PresentationFormat goes out as Manager and
        // RevisionNumber goes out as PresentationFormat.
        appprops.setManager(props.getPresentationFormat());
        appprops.setPresentationFormat(((DocumentProperties) props).getRevisionNumber());
        appprops.setSharedDoc(((DocumentProperties) props).isModified() ? (byte)1 : (byte)0);
        appprops.setTemplate(((DocumentProperties) props).getNotes());
        // TotalTime is written from the created value in milliseconds after TypeUtil.truncateTo
        // with 14.
        appprops.setTotalTime(TypeUtil.truncateTo(((DocumentProperties) props).getCreated().toMillis(), 14));
        appprops.setHyperlinkBase(((DocumentProperties) props).getHyperlinkBase());
        appprops.setScaleCrop(((DocumentProperties) props).isScaleCrop() ? (byte)1 : (byte)0);
        appprops.setLinksUpToDate(((DocumentProperties) props).isLinksUpToDate() ? (byte)1 : (byte)0);

        // HyperlinksChanged is always written as 0.
        appprops.setHyperlinksChanged((byte)0);
        if (presentation != null) {
            // For type 6 the revision-number value stays in PresentationFormat; any other type
            // replaces it with a paper-size name.
            if (presentation.getPropertyCollection().getType() != 6) {
                appprops.setPresentationFormat(PresentationPropertiesWriter.getPaperSizeName(presentation.getPropertyCollection().getType()));
            }

            // Slides, Notes, HiddenSlides, Paragraphs and MMClips are filled from the shape count,
            // text-shape count, hidden count, text length and bullet count in that order.
            ShapeStatistics stat = new ShapeStatistics(presentation);
            appprops.setSlides(stat.getShapeCount());
            appprops.setNotes(stat.getShapeWithTextCount());
            appprops.setHiddenSlides(stat.getHiddenCount());
            appprops.setParagraphs(stat.getTextLength());
            appprops.setMmClips(stat.getBulletCount());
            // Three name/count pairs go into one vector; each addVariant adds two entries, so its
            // size ends at 6.
            PropertyVariant heading = appprops.addHeadingPairs().addVariantItem();
            heading.setSize(0);
            heading.setBaseType(1);
            addVariant(heading, "Fonts used", stat.getFontNames().size());
            addVariant(heading, "Theme", 1);
            addVariant(heading, "Slide Titles", stat.getTexts().size());
            // Entries are added as font names, then one name for the Theme pair, then the texts,
            // matching the counts in the heading pairs; with 2 fonts and 3 texts the size ends at
            // 6.
            PropertyVariant titles = appprops.addTitlesOfParts().addLpstrItem();
            titles.setBaseType(12);
            titles.setSize(0);
            Iterator fontNames = stat.getFontNames().createIterator();
            try {
                while (fontNames.hasNext()) {
                    addLpstrValue(titles, (String) fontNames.next());
                }
            } finally {
                // Each iterator is disposed in finally if it is Disposable, even when adding a
                // value throws.
                if (TypeUtil.isInstanceOf(fontNames, Disposable.class)) {
                    ((Disposable) fontNames).dispose();
                }
            }
            addLpstrValue(titles, presentation.getViewProperties().getName());
            Iterator texts = stat.getTexts().createIterator();
            try {
                while (texts.hasNext()) {
                    addLpstrValue(titles, (String) texts.next());
                }
            } finally {
                if (TypeUtil.isInstanceOf(texts, Disposable.class)) {
                    ((Disposable) texts).dispose();
                }
            }
        }
        // With a null presentation the element is still written, but without statistics, heading
        // pairs or titles.
        appprops.writeElement(null, getXmlWriter(), "Properties");
        endWrite();
    }

    /**
     * Adds one lpstr entry and raises the size by one, keeping the size equal to the entry count.
     */
    private void addLpstrValue(PropertyVariant heading, String str) {
        heading.addEntry(new ElementHolder("lpstr", str));
        heading.setSize((heading.getSize() + 1));
    }

    private static String getPaperSizeName(int val) {
        switch (val) {
            case 14:
                return "On-screen Show (16:9)";
            case 15:
                return "On-screen Show (16:10)";
            case 0:
                return "On-screen Show (4:3)";
            case 1:
                return "Letter Paper (8.5x11 in)";
            case 2:
                return "A4 Paper (210x297 mm)";
            case 3:
                return "35mm Slides";
            case 4:
                return "Overhead";
            case 5:
                return "Banner";
            case 11:
                return "B4 (JIS) Paper (257x364 mm)";
            case 10:
                return "B5 (ISO) Paper (176x250 mm)";
            case 9:
                return "B4 (ISO) Paper (250x353 mm)";
            case 13:
                return "HagakiCard (4x6 in)";
            case 7:
                return "Ledger Paper (11x17 in)";
            case 16:
                return "Widescreen";
            case 12:
                return "B5 (JIS) Paper (182x257 mm)";
            case 8:
                return "A3 Paper (297x420 mm)";
            default:
                return "Custom";
        }
    }

    /**
     * Adds an lpstr variant for the label and an i4 variant for the count.
     */
    private void addVariant(PropertyVariant heading, String str, int val) {
        ((Variant) heading.createItem("variant").getElement()).initialize("lpstr").setTarget(str);
        ((Variant) heading.createItem("variant").getElement()).initialize("i4").setTarget(val);
        // The masks treat the size as an unsigned 32-bit value while adding 2, so a size of 4
        // becomes 6.
        heading.setSize((heading.getSize() & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL);
    }
}
