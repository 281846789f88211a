package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Display role for an element or content, it specifies both the type of box generated and the formatting context
 * in which it participates. An element can have different roles in inner and outer display layout modes.
 */
public final class DisplayType extends EnumHelper {

    static {
        // Values run 0 to 23 in declaration order. Inline holds 0, so a zero value generates an
        // inline box, not nothing; None, for an element that is not displayed at all, is 21. Grid
        // and InlineGrid come after None at 22 and 23, so a check for values below 21 covers every
        // displayed type except the grid ones. Table values are contiguous from Table, 6, to
        // TableCaption, 15, and ruby values run from Ruby, 16, to RubyTextGroup, 20. InlineBlock,
        // 3, InlineTable, 7, and InlineGrid, 23, are the inline-level counterparts of Block, Table
        // and Grid. They are not adjacent to those values, so inline-level tests cannot use a
        // single range either.
        register(new SimpleEnumInfo(DisplayType.class, Integer.class) {
            {
                /**
                 * Generates an inline box for the content. This creates one or more inline boxes that are positioned within the
                 * Inline Layout model.
                 */
                addConstant("Inline", 0L);

                /**
                 * Generates a block container box. This creates one or more line boxes when formatting its content.
                 */
                addConstant("Block", 1L);

                /**
                 * Generates a principal block container box and an outside list item marker.
                 */
                addConstant("ListItem", 2L);

                /**
                 * Inside, it behaves exactly as a block container, and outside, it behaves exactly as an inline element.
                 */
                addConstant("InlineBlock", 3L);

                /**
                 * Conditionally generates a block container or an inline box, based on context. If it looks like a block, it is one;
                 * if it looks like a inline, it is treated like one.
                 */
                addConstant("RunIn", 4L);

                /**
                 * Participates in its container's inline formatting context as a block box, and participates in its own block
                 * formatting context as a block box.
                 */
                addConstant("Compact", 5L);

                /**
                 * Generates a block-level table box.
                 */
                addConstant("Table", 6L);

                /**
                 * Inside, it behaves exactly as a table formatting context, and outside, it behaves exactly as an inline element.
                 */
                addConstant("InlineTable", 7L);

                /**
                 * Generates one or more wrapped table rows. Together, all rows in the group represent the table body.
                 */
                addConstant("TableRowGroup", 8L);

                /**
                 * Generates a wrapped row that represents the header of the containing table.
                 */
                addConstant("TableHeaderGroup", 9L);

                /**
                 * Generates a wrapped row that represents the footer of the containing table.
                 */
                addConstant("TableFooterGroup", 10L);

                /**
                 * Generates a wrapped row.
                 */
                addConstant("TableRow", 11L);

                /**
                 * Generates one or more columns. The column is in the table formatting context as well.
                 */
                addConstant("TableColumnGroup", 12L);

                /**
                 * Generates a column box that describes the width of a column in the table. The column is in the table formatting
                 * context as well.
                 */
                addConstant("TableColumn", 13L);

                /**
                 * Generates a table cell whose box is generated into the row that contains it.
                 */
                addConstant("TableCell", 14L);

                /**
                 * Generates a caption box that is closely connected to the table box.
                 */
                addConstant("TableCaption", 15L);

                /**
                 * Ruby annotation box.
                 */
                addConstant("Ruby", 16L);

                /**
                 * Ruby base box.
                 */
                addConstant("RubyBase", 17L);

                /**
                 * Ruby text box.
                 */
                addConstant("RubyText", 18L);

                /**
                 * Ruby base annotation box.
                 */
                addConstant("RubyBaseGroup", 19L);

                /**
                 * Ruby text annotation box.
                 */
                addConstant("RubyTextGroup", 20L);

                /**
                 * Element is not displayed at all.
                 */
                addConstant("None", 21L);

                /**
                 * Generates a principal block container box (so the element is block-level).
                 * Inside, it establishes a grid formatting context.
                 */
                addConstant("Grid", 22L);

                /**
                 * Generates an inline-level principal block container box, establishing a grid formatting context as if a block
                 * container box were itself the grid container. Outside, it behaves exactly as an inline element.
                 */
                addConstant("InlineGrid", 23L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link DisplayType} class.
     */
    private DisplayType() {
    }
}
