/*
 * Reads tracked-changes markup into changed-region records and attaches change authorship to
 * formatted nodes. parseTrackedChanges sets revision tracking and passes each changed-region child
 * to parseChangedRegion. That method takes the region id, reads a deletion or insertion body, and
 * stores the record in the context's changed regions under that id. Deletions collect their
 * paragraphs, lists and tables as separate nodes, and change-info supplies author and date.
 * attachChangeInfo later reads the top of the context's change stack and writes that author and
 * date into a node's properties.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.PrCache;

final class TrackedChangesParser {
    /**
     * One shared list serves every switch here; the case numbers in parseChangedRegion,
     * parseDeletion and parseChangeInfo are positions in it, so reordering affects all three.
     */
    private static final NameIndex CHANGE_ELEMENT_NAMES = new NameIndex(
            "deletion", "insertion", "format-change", "change-info", "p", "h", "list", "table",
            "numbered-paragraph", "soft-page-break", "regular-polygon",
            "page-thumbnail", "measure", "scene", "change", "change-end", "change-start",
            "section", "a", "caption", "circle", "connector", "control",
            "custom-shape", "ellipse", "frame", "g", "line", "path",
            "polygon", "polyline", "rect",
            "alphabetical-index", "table-of-content", "illustration-index",
            "table-index", "object-index", "user-index", "bibliography",
            "creator", "date");

    static void parseTrackedChanges(OdtContentHandler context) throws Exception {
        XmlReader reader = context.getReader();
        // A missing attribute counts as true, and any value other than exactly true turns tracking
        // off.
        context.getDocument().getSettings().trackRevisions = "true".equals(reader.getAttribute("track-changes", "true"));

        while (reader.moveToNextChild("tracked-changes")) {
            if ("changed-region".equals(reader.getLocalName())) {
                parseChangedRegion(context);
            } else {
                reader.skip();
            }
        }
    }

    private static void parseChangedRegion(OdtContentHandler context) throws Exception {
        XmlReader reader = context.getReader();
        NamedProperty info = new NamedProperty();

        // Both text:id and xml:id are accepted; if both appear, the one read later wins.
        while (reader.moveToNextAttribute()) {
            if ("id".equals(reader.getLocalName())) {
                if ("text".equals(reader.getPrefix())) {
                    info.setId(reader.getValue());
                }
                if ("xml".equals(reader.getPrefix())) {
                    info.setId(reader.getValue());
                }
            }
        }

        while (reader.moveToNextChild("changed-region")) {
            // Only deletion and insertion set the change, and a later one replaces an earlier one;
            // format-change warns and is skipped.
            switch (CHANGE_ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                case 0:
                    info.setChange(parseDeletion(context));
                    break;
                case 1:
                    info.setChange(parseInsertion(reader));
                    break;
                case 2:
                    context.warn(1, true, "changed-region");
                    reader.skip();
                    break;
                default:
                    reader.skip();
                    break;
            }
        }

        // The record is stored under its id whether or not a change body was read.
        ArchiveUtil.put(context.getChangedRegions(), info.getId(), info);
    }

    private static InsertionChanges parseInsertion(XmlReader reader) {
        InsertionChanges token = new InsertionChanges();

        // Only change-info is read; every other child of the insertion is skipped whole.
        while (reader.moveToNextChild("insertion")) {
            if ("change-info".equals(reader.getLocalName())) {
                parseChangeInfo(reader, token);
            } else {
                reader.skip();
            }
        }

        return token;
    }

    private static ItemHolder parseDeletion(OdtContentHandler context) throws Exception {
        XmlReader reader = context.getReader();
        ItemHolder deletion = new ItemHolder();

        while (reader.moveToNextChild("deletion")) {
            String localName = reader.getLocalName();

            // Change-info, paragraph, list and table children continue past the reader.skip below.
            // Each paragraph, list or table becomes one node appended to the deletion in document
            // order. All other children fall through to the skip, with a warning for indexes 8 to
            // 38.
            switch (CHANGE_ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                case 3:
                    parseChangeInfo(reader, deletion);
                    continue;
                case 4:
                case 5:
                    parseParagraphChange(context, localName, deletion);
                    continue;
                case 6:
                    parseListChange(context, deletion);
                    continue;
                case 7:
                    parseTableChange(context, deletion);
                    continue;
                case 8:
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
                    context.warn(1, true, "text:deletion");
                    break;
                default:
                    break;
            }

            reader.skip();
        }

        return deletion;
    }

    private static void parseTableChange(OdtContentHandler context, ItemHolder deletion) throws Exception {
        // A fresh Section gives the table a container node that can be added to the deletion.
        Section section = new Section(context.getDocument());
        TableReader2.readTable(context, section);
        ListUtil.add(deletion.getNodes(), section);
    }

    private static void parseListChange(OdtContentHandler context, ItemHolder deletion) throws Exception {
        Section section = new Section(context.getDocument());
        ListConverter.convert(context, section, null);
        ListUtil.add(deletion.getNodes(), section);
    }

    private static void parseParagraphChange(OdtContentHandler context, String localName, ItemHolder deletion) throws Exception {
        Cell paragraph = new Cell(context.getDocument());
        // Attributes are read before the style lookup, which uses the context's current style
        // name.
        CellCursor.readParagraphAttributes(context, paragraph);

        SectionSettings style = (SectionSettings) context.getStyles()
                .findStyle(context.getCurrentStyleName(), "paragraph", context.getStyleOrigin(), true);

        // A missing style gives a null parent name; the content is read before the style is
        // applied and the paragraph finished.
        CellCursor.readParagraphContent(
                context, paragraph, localName, style == null ? null : style.getParentStyleName(), null);

        CellCursor.applyParagraphStyle(context, style, paragraph);
        CellCursor.finishParagraph(paragraph);

        ListUtil.add(deletion.getNodes(), paragraph);
    }

    private static void parseChangeInfo(XmlReader reader, NamedItemHolder token) {
        // Each call replaces any earlier change info on the token, so a repeated change-info keeps
        // only the last one's values.
        token.setChangeInfo(new ChangeInfo());

        while (reader.moveToNextChild("change-info")) {
            switch (CHANGE_ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                case 39:
                    token.getChangeInfo().setAuthor(reader.readText());
                    break;
                case 40:
                    token.getChangeInfo().setDate(IntFormatter.parseDateTime(reader.readText()));
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }

    static void attachChangeInfo(OdtContentHandler context, Formattable formattable) {
        PrCache stack = context.getChangeStack();

        // With no open change, or a null entry on top, the node is left unchanged.
        if (stack.getCount() <= 0) {
            return;
        }

        NamedProperty deletionChange = (NamedProperty) stack.get(
                stack.getCount() - 1);

        if (deletionChange == null) {
            return;
        }

        // The top entry's change is read as InsertionChanges, and its author and date are stored
        // under attribute key 14 together with the value 0.
        ChangeInfo changeInfo = ((InsertionChanges) deletionChange.getChange()).getChangeInfo();
        CachedObjectStore properties = formattable.getProperties();
        CloneableEntry value = new CloneableEntry(0, changeInfo.getAuthor(), changeInfo.getDate());
        AttributeMap map = (AttributeMap) properties;
        map.setAttribute(14, value);
    }

}
