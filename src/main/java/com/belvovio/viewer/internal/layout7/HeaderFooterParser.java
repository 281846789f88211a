/*
 * Turns one header or footer element of a page layout into a story on the layout's section.
 * parseHeaderFooter resolves the page layout style and picks a type code from the element name and
 * from whether a next style is set. It copies the header or footer properties into the section's
 * page setup, reads the element's attributes and then its child elements into the story, and
 * finally appends the story with linking to the previous section turned off. Child elements are
 * dispatched by their position in HEADER_ELEMENT_NAMES, after index elements have been tried.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class HeaderFooterParser {
    /**
     * Positions in this list are the case labels in parseHeaderFooterContent, so any reordering
     * must update that switch too.
     */
    private static final NameIndex HEADER_ELEMENT_NAMES = new NameIndex(
            "p", "h", "list", "table",
            "section", "tracked-changes", "change", "change-start", "change-end",
            "user-field-decls",
            "region-center", "region-left", "region-right",
            "alphabetical-index-auto-mark-file",
            "dde-connection-decls",
            "index-title",
            "sequence-decls", "variable-decls"
    );

    static void parseHeaderFooter(OdtContentHandler context, HyperlinkTarget pageLayout, String localName) throws Exception {
        PageLayoutStyle pageStyles = ArchiveUtil.safeCast(
                context.getStyles().findStyle(
                        pageLayout.getPageLayoutName(),
                        null,
                        context.getStyleOrigin(),
                        true),
                PageLayoutStyle.class);

        // Without a resolvable page layout style, nothing is read or added.
        if (pageStyles == null) {
            return;
        }

        // A left header or footer is ignored when the layout has no next style name.
        if (StringUtils.isNullOrEmpty(pageLayout.getNextStyleName()) && StringUtil.endsWith(localName, "-left", MatchOptions.ORDINAL)) {
            return;
        }

        ShapeNode4 storyType = new ShapeNode4(context.getDocument(),
                getHeaderFooterType(pageLayout, localName));

        // Names starting with header take the header style; every other name, footers included,
        // takes the footer style.
        SectionContext props = StringUtil.startsWith(localName, "header", MatchOptions.ORDINAL)
                ? pageStyles.getHeaderStyle()
                : pageStyles.getFooterStyle();

        SectionSettings2 style = props != null ? props.getHeaderFooterProperties() : null;

        if (StringUtil.endsWith(localName, "-left", MatchOptions.ORDINAL)) {
            // Any left variant switches the whole document to separate even and odd headers.
            context.getDocument().getSettings().evenAndOddHeaders = true;
        }

        if (style != null) {
            style.applyTo(pageLayout.getSection().getPageSetupAttributes());
        }

        if (StringUtil.endsWith(localName, "-first", MatchOptions.ORDINAL)) {
            pageLayout.getSection().getPageSetup().setDifferentFirstPageHeaderFooter(true);
        }

        // Attributes of the current element are scanned first, then its children.
        parseDisplay(context, localName);
        parseHeaderFooterContent(context, pageLayout, localName, storyType);
        storyType.setLinkToPrevious(false);
        pageLayout.getSection().getHeadersFooters().add(storyType);
    }

    private static void parseHeaderFooterContent(OdtContentHandler context, HyperlinkTarget pageLayout, String localName, ShapeNode4 headerFooter) throws Exception {
        // Each story starts with an empty changed-region map, which tracked-changes children can
        // refill.
        context.getChangedRegions().clear();
        XmlReader reader = context.getReader();

        while (reader.moveToNextChild(localName)) {
            String fn = reader.getLocalName();

            // Index elements go to the index parser; if it returns false, the element is skipped
            // so the loop continues at the next sibling.
            if (ConversionUtils.isIndexElement(fn)) {
                if (!TocIndexParser.parseIndex(context,
                        headerFooter, pageLayout, localName)) {
                    context.getReader().skip();
                }

                continue;
            }

            // p and h become paragraphs, and a change is wrapped in a new paragraph appended to
            // the story. Indexes 10 to 17 only raise a warning, and names matching no case are
            // skipped.
            switch (HEADER_ELEMENT_NAMES.indexOf(fn)) {
                case 0:
                case 1:
                    CellCursor.readParagraph(context, fn, headerFooter);
                    break;
                case 2:
                    ListConverter.convert(context, headerFooter, null);
                    break;
                case 3:
                    TableReader2.readTable(context, headerFooter);
                    break;
                case 4:
                    SectionParser.parseSection(context, "section", headerFooter);
                    break;
                case 5:
                    TrackedChangesParser.parseTrackedChanges(context);
                    break;
                case 6:
                    Cell paragraph = new Cell(context.getDocument());
                    headerFooter.appendChild(paragraph);
                    NodeHelper.parseChange(context, paragraph);
                    break;
                case 7:
                    NodeHelper.parseChangeStart(context);
                    break;
                case 8:
                    NodeHelper.parseChangeEnd(context);
                    break;
                case 9:
                    UserFieldParser.parseUserFields(context);
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    context.warn(1, true, localName);
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }

    private static void parseDisplay(OdtContentHandler context, String localName) {
        XmlReader reader = context.getReader();

        // Every attribute is visited; a display attribute only yields warning 256 and is otherwise
        // ignored.
        while (reader.moveToNextAttribute()) {
            if ("display".equals(reader.getLocalName())) {
                context.warn(256, false, localName);
            }
        }
    }

    /**
     * Left gives 0 for headers and 2 for footers. A first variant, or any name when there is no
     * next style, gives 4 or 5; otherwise the result is 1 or 3. For example, footer-first gives 5,
     * and header with a next style gives 1.
     */
    private static int getHeaderFooterType(HyperlinkTarget pageLayout, String localName) {
        boolean header = StringUtil.startsWith(localName, "header", MatchOptions.ORDINAL);

        if (StringUtil.endsWith(localName, "-left", MatchOptions.ORDINAL)) {
            return header ? 0 : 2;
        }

        return StringUtils.isNullOrEmpty(pageLayout.getNextStyleName()) || StringUtil.endsWith(localName, "-first", MatchOptions.ORDINAL)
                ? (header ? 4
                : 5)
                : (header ? 1
                : 3);
    }

}
