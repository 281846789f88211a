package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

import java.util.Collection;
import java.util.HashMap;

/**
 * Helps to check block or inline elements like 'div' or 'span'.
 */
final class BlockDisplayHelper
{
    /**
     * Layout engine needed to process nodes.
     */
    private ContextFactory layoutEngine;

    /**
     * Display types to map.
     */
    private static HashMap<BorderType,Integer> displayTypes;

    /**
     * Codes 0 to 15 follow the order of the keywords below. getDisplayType returns them and gives
     * 0, the INLINE code, for any keyword not listed here.
     */
    static
    {
        ArchiveUtil.putEntry(displayTypes = new HashMap<BorderType,Integer>(), BorderType.INLINE, 0);
        ArchiveUtil.putEntry(displayTypes, BorderType.BLOCK, 1);
        ArchiveUtil.putEntry(displayTypes, BorderType.INLINE_BLOCK, 2);
        ArchiveUtil.putEntry(displayTypes, BorderType.LIST_ITEM, 3);
        ArchiveUtil.putEntry(displayTypes, BorderType.TABLE, 4);
        ArchiveUtil.putEntry(displayTypes, BorderType.INLINE_TABLE, 5);
        ArchiveUtil.putEntry(displayTypes, BorderType.TABLE_ROW_GROUP, 6);
        ArchiveUtil.putEntry(displayTypes, BorderType.TABLE_HEADER_GROUP, 7);
        ArchiveUtil.putEntry(displayTypes, BorderType.TABLE_FOOTER_GROUP, 8);
        ArchiveUtil.putEntry(displayTypes, BorderType.TABLE_ROW, 9);
        ArchiveUtil.putEntry(displayTypes, BorderType.TABLE_COLUMN_GROUP, 10);
        ArchiveUtil.putEntry(displayTypes, BorderType.TABLE_COLUMN, 11);
        ArchiveUtil.putEntry(displayTypes, BorderType.TABLE_CELL, 12);
        ArchiveUtil.putEntry(displayTypes, BorderType.TABLE_CAPTION, 13);
        ArchiveUtil.putEntry(displayTypes, BorderType.NONE, 14);
        ArchiveUtil.putEntry(displayTypes, BorderType.INHERIT, 15);
    }

    /**
     * Block items.
     */
    private final static NameIndex blockTags = new NameIndex
    (
            new String [] {
                    "address",
                    "article",
                    "aside",
                    "audio",
                    "blockquote",
                    "body",
                    "canvas",
                    "div",
                    "dl",
                    "dd",
                    "fieldset",
                    "figcaption",
                    "figure",
                    "footer",
                    "form",
                    "h1",
                    "h2",
                    "h3",
                    "h4",
                    "h5",
                    "h6",
                    "hr",
                    "html",
                    "header",
                    "hgroup",
                    "li",
                    "noscript",
                    "ol",
                    "p",
                    "pre",
                    "table",
                    "tfoot",
                    "ul",
                    "video",
                    "xmp",
                    "listing"
            }
    );

    /**
     * Create new BlockDisplayHelper
     *
     * @param layoutEngine Layout engine.
     */
    BlockDisplayHelper(ContextFactory layoutEngine)
    {
        this.layoutEngine = layoutEngine;
    }

    /**
     * Check element as Block or Inline.
     *
     * @param element Element.
     * @param declarations Style of Element.
     * @return True if this is a block level element.
     */
    static boolean isInlineLevel(TableStyleOptions element, StyleDeclarations declarations)
    {
        // Returns true for block level. A missing or inherited display falls back to the tag list;
        // any other display except inline and inline-block counts as block, e.g. table or none.
        CssDeclaration display = declarations.getEntry("display");
        boolean result;

        if ((display == null) || (display.getValue().matches(BorderType.INHERIT)))
            result = isBlockTag(element.getNodeValue());
        else
            result = !(display.getValue().matches(BorderType.INLINE) ||display.getValue().matches(BorderType.INLINE_BLOCK));

        return result;
    }

    /**
     * Get display type value.
     *
     * @param declarations Style of Element.
     * @return Display type Value.
     */
    static int getDisplayType(StyleDeclarations declarations)
    {
        CssDeclaration display = declarations.getEntry("display");
        if (display == null)
            return 0;
        // A missing display, or one whose keyword is not in the map, yields 0, the same as an
        // explicit inline.
        if (displayTypes.containsKey(display.getValue().getKeyword()))
            return displayTypes.get(display.getValue().getKeyword()).intValue();
        return 0;
    }

    /**
     * Checks whether specified node is block or inline level element.
     *
     * @param element Node to check.
     * @param parents Nodes parent needed to calculate values for %.
     * @return True if block level, false if inline level.
     */
    final boolean computeBlockLayout(TableStyleOptions element, Collection<StyleBinding> parents)
    {
		// Pushes the element, then each ancestor up to the root, so popping lays out the root
		// first and the element last.
		NodeStack<Node5> parentGroup = new NodeStack<Node5>();
        for (Node5 current = element; current != null; current = current.getParent())
        {
            parentGroup.push(current);
        }

		BoxBuilder engine = layoutEngine.createEngine(parents);

        while (parentGroup.size() != 0)
        {
            engine.layoutNode(parentGroup.pop());
        }

        // currentBox is read only after every node from the root down to the element has gone
        // through layoutNode.
        return BlockDisplayHelper.isInlineLevel(element, engine.currentBox());
    }

    /**
     * Determines whether specified item is block tag or not.
     *
     * @param tag Tag to check.
     * @return True if tag is block level element.
     */
    static boolean isBlockTag(String tag)
    {
        // indexOf gives positions 0 to 35 for the 36 names in blockTags, and any other result
        // means inline. A tag appended to the list needs its index added as a case.
        switch (blockTags.indexOf(tag))
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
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
                return true;
            default:
                return false;
        }
    }
}
