/*
 * Loads the styles part of an ODF package into the content handler. After clearing skipping it
 * opens "/styles.xml" and returns early if the package has no such part, so the style resolver is
 * not finished on that path. Otherwise it parses the document-styles root, passes each known child
 * to its parser and skips the rest. It then copies list level data onto the table styles when the
 * owner context holds a ContextState2, and finally finishes the resolver.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.ArrayList;

final class StylesPartWriter {
    /**
     * The index order sets the switch cases below: 0 font faces, 1 styles, 2 automatic styles, 3
     * master styles; any other name falls to default and is skipped.
     */
    private static final NameIndex styleElementNames = new NameIndex("font-face-decls", "styles", "automatic-styles", "master-styles");

    static void writeStyles(OdtContentHandler g) throws Exception {
        g.setSkipping(false);
        PackagePart3 pack = g.getPackage().getPart("/styles.xml");
        if (pack == null) {
            return;
        }

        XmlReader reader = new XmlReader(pack.getProperties());
        // The parsers below receive only g, so the reader is installed on it before they run.
        g.setReader(reader);
        OdtContentHandler.parseVersionAttrs(g, "document-styles");
        while (reader.isAt("document-styles")) {
            switch (styleElementNames.indexOf(reader.getLocalName())) {
                case 0:
                    FontFaceParser.parseFontFaceDecls(g, null);
                    break;

                case 1:
                    StylesParser.parse(g);
                    break;

                case 2:
                    NodeHelper.parseAutomaticStyles(g, null);
                    break;

                case 3:
                    MasterStylesParser.parse(g);
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }

        ContextState2 listState = ArchiveUtil.fetch(g.getTableState().getOwnerContext(), ContextState2.class);
        if (listState != null) {
            applyListStyles(g.getTableState().getStyleList(), listState);
        }

        g.getStyleResolver().finish();
    }

    /**
     * Each style's paragraph list index picks a level format; indexes at or past the count are
     * ignored, and a format whose kind is 0xFF leaves the style unchanged. Otherwise the style
     * takes the list's level and that format's level count.
     */
    private static void applyListStyles(ArrayList<Style> styles, ContextState2 listState) {
        for (Style styleInfo : styles) {
            Style styleInfo2 = styleInfo;
            int referencedListIndex = styleInfo2.getParagraphProps().getListIndex();
            ListLevel3 list = listState.getOwner();
            if (referencedListIndex < list.getLevelFormats().getCount()) {
                Paragraph3 listLevel = list.getLevelFormats().get(referencedListIndex);
                if (listLevel.getKind() != 0xFF) {
                    styleInfo2.getParagraphProps().setListLevelValue(list.getLevel());
                    styleInfo2.getParagraphProps().setListCount(listLevel.getListLevelCount());
                }
            }
        }
    }
}
