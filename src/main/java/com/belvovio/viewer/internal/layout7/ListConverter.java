/*
 * Converts list markup from an XML reader into nodes under a composite node. convertList reads the
 * list attributes, picks the list style state and converts the body. Inside the body, headers and
 * items hand their paragraphs to ParagraphConverter and call convertList again for nested lists.
 * The handler carries the shared state: the nesting depth, the in-list flag, flagV and the current
 * style name. Because of that, every nested call has to restore depth and flags on the way out.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class ListConverter {
    /**
     * The switches below depend on these index positions. Indexes 2 and 3 are the continuation
     * attributes, 4 is id, 5 is start-value, 6 is style-override, 7 and 8 are paragraphs, 9 is a
     * nested list, and 10 and 11 are reported as unsupported.
     */
    private static final NameIndex NAMES = new NameIndex("list-header", "list-item", "continue-numbering", "continue-list", "id", "start-value", "style-override", "p", "h", "list", "soft-page-break", "number");

    static void convertList(OdtContentHandler handler, CompositeNode compositeNode, ContextState2 contextState) throws Exception {
        int detectNumbering = detectNumbering(handler);
        // A depth of -1 means this is the outermost list. There the in-list flag follows the
        // continuation result: 1 sets it, 0 clears it, and -1 leaves it unchanged. A nested list
        // always sets it.
        if (handler.getDepth() == -1) {
            if (detectNumbering == 1) {
                handler.setInList(true);
            }
            if (detectNumbering == 0) {
                handler.setInList(false);
            }
        } else {
            handler.setInList(true);
        }
        // The parent's state is reused unless there is none, or this list names a style other than
        // the parent's. In either of those cases the style is looked up again by name.
        if (contextState == null || (handler.getStyleName() != null && !StringUtil.areEqual(handler.getStyleName(), contextState.getStyleName()))) {
            contextState = ArchiveUtil.castTo(handler.getTableState().findStyle(handler.getStyleName(), null, handler.isSkipping()), ContextState2.class);
        }
        convertListBody(handler, compositeNode, contextState);
        // Once the outermost list ends, the in-list flag is cleared, because body conversion
        // leaves it set.
        if (handler.getDepth() == -1) {
            handler.setInList(false);
        }
    }

    private static void convertListBody(OdtContentHandler handler, CompositeNode compositeNode, ContextState2 contextState) throws Exception {
        XmlReader reader = handler.getReader();
        // Depth goes up for the body and back down afterwards, so an outermost list converts its
        // items at depth 0 and a list nested one level deep converts at depth 1.
        handler.setDepth(handler.getDepth() + 1);
        while (reader.readChildOf("list")) {
            switch (NAMES.indexOf(reader.getLocalName())) {
                case 0:
                    handler.setFlagV(true);
                    convertListHeader(handler);
                    convertListChildren(handler, compositeNode, "list-header", contextState);
                    handler.setFlagV(false);
                    break;
                case 1:
                    // After an item, flagV stays set only if it was set before and the target node
                    // has type 20. Otherwise it is cleared.
                    boolean isFlagV = handler.isFlagV();
                    handler.setFlagV(true);
                    convertListItem(handler, compositeNode, contextState);
                    handler.setFlagV(compositeNode.getNodeType() == 20 && isFlagV);
                    break;
                default:
                    reader.skip();
                    break;
            }
            // Set after each child so that later items and paragraphs in this body count as
            // continuing the list.
            handler.setInList(true);
        }
        handler.setDepth(handler.getDepth() - 1);
    }

    /**
     * Returns 1 to continue numbering, 0 to restart it, or -1 when no continuation attribute
     * appears. If the attribute appears more than once, the last one wins. The style name is
     * cleared first, so only this element's own style reference, consumed by parseStyleNameRef, is
     * kept.
     */
    private static int detectNumbering(OdtContentHandler handler) {
        int i;
        handler.setStyleName(null);
        XmlReader reader = handler.getReader();
        int i2 = -1;
        while (reader.moveToNextAttribute()) {
            if (!handler.parseStyleNameRef(reader)) {
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 2:
                        if ("true".equals(reader.getValue())) {
                            i = 1;
                        } else {
                            i = 0;
                        }
                        i2 = i;
                        break;
                    case 3:
                        // continue-list always means continuing, whatever its value is.
                        i2 = 1;
                        break;
                    case 4:
                        handler.reportUnsupported(256, false, "text:list");
                        break;
                    default:
                        handler.reportUnexpectedName("list", reader.getLocalName());
                        break;
                }
            }
        }
        return i2;
    }

    private static void convertListHeader(OdtContentHandler handler) {
        XmlReader reader = handler.getReader();
        while (reader.moveToNextAttribute()) {
            // Only the id attribute is reported. Other header attributes are passed over without a
            // report.
            if ("id".equals(reader.getLocalName())) {
                handler.reportUnsupported(256, false, "text:list-header");
            }
        }
    }

    private static void convertListItem(OdtContentHandler handler, CompositeNode compositeNode, ContextState2 contextState) throws Exception {
        convertListItemAttributes(handler, contextState);
        convertListChildren(handler, compositeNode, "list-item", contextState);
    }

    private static void convertListItemAttributes(OdtContentHandler handler, ContextState2 contextState) {
        XmlReader reader = handler.getReader();
        while (reader.moveToNextAttribute()) {
            switch (NAMES.indexOf(reader.getLocalName())) {
                case 4:
                case 6:
                    handler.reportUnsupported(256, false, "text:list-item");
                    break;
                // Handled only when a style state exists. The list definition is imported first,
                // then the level for the current depth is fetched. A start value that is a valid
                // outline level sets that level. Otherwise a numbering override with that start
                // value is added, but only when none exists yet for the level's count.
                case 5:
                    if (contextState != null) {
                        contextState.setOwner(handler.getContext().getListDefinitions().importList(contextState.getOwner()));
                        int startValue = reader.getIntValue();
                        Paragraph3 level = contextState.getOwner().getLevels().getLevel(handler.getDepth());
                        if (Paragraph3.isValidOutlineLevel(startValue)) {
                            level.setOutlineLevel(startValue);
                            break;
                        } else if (!contextState.getOwner().hasLevelOverride(level.getListLevelCount())) {
                            NumberingLevel numberingLevel = new NumberingLevel(handler.getContext(), level.getListLevelCount());
                            numberingLevel.startAt = startValue;
                            numberingLevel.hasStartAt = true;
                            contextState.getOwner().getLevelOverrides().add(numberingLevel);
                            break;
                        }
                    }
                    break;
                default:
                    handler.reportUnexpectedName("list-item", reader.getLocalName());
                    break;
            }
        }
    }

    private static void convertListChildren(OdtContentHandler handler, CompositeNode compositeNode, String str, ContextState2 contextState) throws Exception {
        XmlReader reader = handler.getReader();
        // True only for the first paragraph or heading in this item or header. It is passed to
        // convertParagraph and then cleared.
        boolean z = true;
        while (reader.readChildOf(str)) {
            switch (NAMES.indexOf(reader.getLocalName())) {
                case 7:
                case 8:
                    ParagraphConverter.convertParagraph(handler, reader.getLocalName(), str, compositeNode, contextState, z);
                    z = false;
                    continue;
                case 9:
                    convertList(handler, compositeNode, contextState);
                    continue;
                case 10:
                case 11:
                    // Soft page breaks and number elements are reported as unsupported, not
                    // converted.
                    handler.reportUnsupported(1, true, str);
                    continue;
                default:
                    reader.skip();
                    break;
            }
        }
    }
}
