/*
 * Parses an OpenDocument style:master-page element into a HyperlinkTarget and registers it with
 * the handler's style resolver. parseMasterPage reads the attributes first, because readLayout
 * looks up the page layout by the label they set, and the title-page check needs the anchor
 * readLayout creates. The target is registered before its children are read. Attribute and child
 * names are matched through one shared NameIndex, and unknown or unsupported names are reported to
 * the handler instead of ending the parse.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.conversion.layout.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class MasterPageParser {
    /**
     * The case numbers in readAttributes and readChildren are positions in this list: 0 to 2 are
     * attributes, 3 to 8 are header and footer kinds, and 9 to 40 are elements reported as
     * unsupported.
     */
    private static final NameIndex masterPageNames = new NameIndex("page-layout-name", "next-style-name", "style-name",
            "header", "header-left", "footer", "footer-left", "footer-first", "header-first", "animate",
            "animateColor", "animateMotion", "animateTransform", "audio", "command", "iterate", "par", "seq", "set",
            "transitionFilter", "scene", "a", "caption", "circle", "connector", "control", "custom-shape", "ellipse",
            "frame", "g", "layer-set", "line", "measure", "page-thumbnail", "path", "polygon", "polyline", "rect",
            "regular-polygon", "forms", "notes");

    static void parseMasterPage(final OdtContentHandler context) throws Exception {
        HyperlinkTarget link = new HyperlinkTarget();
        readAttributes(context, link);
        readLayout(context, link);
        // With a non-empty href, a target whose page setup already marks a title page is dropped
        // if it duplicates a registered one; otherwise its page setup is marked as a title page.
        if (StringUtils.isNotEmpty(link.getHref())) {
            if (link.getAnchor().getPageSetup().isTitlePage()) {
                if (isDuplicate(context, link)) {
                    // A duplicate is neither registered nor has its children read.
                    return;
                }
            } else {
                link.getAnchor().getPageSetup().setTitlePage(true);
            }
        }

        context.getStyleResolver().add(link);

        readChildren(context, link);
    }

    private static boolean isDuplicate(final OdtContentHandler handler, final HyperlinkTarget link) {
        HyperlinkTarget existing;
        // A duplicate means the resolver already holds a target under this href whose own href
        // equals this target's name, compared ordinally.
        return (existing = handler.getStyleResolver().find(link.getHref())) != null
                && StringUtil.areEqual(existing.getHref(), link.getName(), MatchOptions.ORDINAL);
    }

    private static void readLayout(final OdtContentHandler handler, final HyperlinkTarget link) {
        PageLayoutStyle layout;
        // The layout is looked up by the label from the page-layout-name attribute; a missing
        // style, a style of another type, or one without section settings falls back to fresh
        // SectionSettings2.
        SectionSettings2 settings = (layout = ArchiveUtil.safeCast(handler.getTableState().findStyle(link.getLabel(), null,
                handler.isSkipping(), true), PageLayoutStyle.class)) != null && layout.getSectionSettings() != null
                        ? layout.getSectionSettings()
                        : new SectionSettings2();
        link.setAnchor(new ColumnNode2(handler.getContext(), settings));
    }

    private static void readAttributes(final OdtContentHandler handler, final HyperlinkTarget link) {
        XmlReader reader = handler.getReader();

        while (reader.moveToNextAttribute()) {
            // Attributes handled by the common handler are not matched again here.
            if (!OdtContentHandler.handleCommonAttribute(reader, link)) {
                switch (masterPageNames.indexOf(reader.getLocalName())) {
                    case 0:
                        String label = reader.getValue();
                        link.setLabel(label);
                        break;
                    case 1:
                        String href = reader.getValue();
                        // The next-style-name value is stored only after its escaped characters
                        // are decoded.
                        href = ConversionUtils.decodeEscapedName(href);
                        link.setHref(href);
                        break;
                    case 2:
                        // style-name is reported as unsupported, and reading continues with the
                        // next attribute.
                        handler.reportUnsupported(256, false, "style:master-page");
                        break;
                    default:
                        // Any other attribute is reported as unexpected and otherwise ignored.
                        handler.reportUnexpectedName("master-page", reader.getLocalName());
                }
            }
        }
    }

    private static void readChildren(final OdtContentHandler handler, final HyperlinkTarget link) throws Exception {
        XmlReader reader = handler.getReader();

        while (reader.readChild("master-page")) {
            String localName = reader.getLocalName();
            switch (masterPageNames.indexOf(reader.getLocalName())) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    // All six header and footer variants go to one parser, which receives the
                    // local name to tell them apart.
                    HeaderFooterParser.parseHeaderFooter(handler, link, localName);
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    // Recognised animation, drawing, forms and notes children are reported as
                    // unsupported instead of being parsed.
                    handler.reportUnsupported(1, true, "style:master-page");
                    break;
                default:
                    // Unknown children are skipped, so reading continues with the next child.
                    handler.getReader().skip();
            }
        }

    }

}
