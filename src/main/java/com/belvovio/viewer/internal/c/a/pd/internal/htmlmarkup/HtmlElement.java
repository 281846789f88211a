/*
 * Defines the integer ids of the HTML elements, numbered 0 to 26 without gaps, and registers a
 * display name for each id with EnumBase. HtmlBuilder passes these ids to openTag, and HtmlTag
 * maps the same numbers to tag names. The values are compile-time constants, so reading one
 * elsewhere is inlined and does not initialize this class or run its registration.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Only int constants live here: the private constructor means no instance is ever created. Element
 * ids are plain ints, so the compiler does not keep them apart from attribute ids, and a value
 * taken from HtmlAttribute passed where an element id is expected still compiles.
 */
public final class HtmlElement extends EnumBase {

    private HtmlElement() {
    }

    /**
     * Anchor.
     */
    public static final int A = 0;

    /**
     * Start of the document body.
     */
    public static final int BODY = 1;

    /**
     * Italic font style.
     */
    public static final int I = 2;

    /**
     * Base font.
     */
    public static final int FONT = 3;

    /**
     * Document head.
     */
    public static final int HEAD = 4;

    /**
     * Root element.
     */
    public static final int HTML = 5;

    /**
     * New paragraph.
     */
    public static final int P = 6;

    /**
     * Bold text.
     */
    public static final int B = 7;

    /**
     * Line break.
     */
    public static final int BR = 8;

    /**
     * Link to outside file.
     */
    public static final int LINK = 9;

    /**
     * Image.
     */
    public static final int IMG = 10;

    /**
     * Span of characters.
     */
    public static final int SPAN = 11;

    /**
     * Script declaration.
     */
    public static final int SCRIPT = 12;

    /**
     * Style declaration.
     */
    public static final int STYLE = 13;

    /**
     * Title.
     */
    public static final int TITLE = 14;

    /**
     * Start of the table.
     */
    public static final int TABLE = 15;

    /**
     * Subscript.
     */
    public static final int SUB = 16;

    /**
     * Superscript.
     */
    public static final int SUP = 17;

    /**
     * Table cell.
     */
    public static final int TD = 18;

    /**
     * Table row.
     */
    public static final int TR = 19;

    /**
     * Unordered list.
     */
    public static final int UL = 20;

    /**
     * List item.
     */
    public static final int LI = 21;

    /**
     * Ordered list.
     */
    public static final int OL = 22;

    /**
     * Division.
     */
    public static final int DIV = 23;

    /**
     * HTML metadata.
     */
    public static final int META = 24;

    /**
     * Embed external resource.
     */
    public static final int EMBED = 25;

    /**
     * Object element.
     */
    public static final int OBJECT = 26;

    static {
        // The anonymous EnumBuilder subclass adds every pair in its instance initializer during
        // construction, so all 27 entries are in place before register is called with it.
        EnumBase.register(new EnumBuilder(HtmlElement.class, Integer.class) {
            {
                // Names are in PascalCase ("Br", "Img"), not lower-case markup. Their order
                // follows the numeric value of each constant.
                addValue("A", A);
                addValue("Body", BODY);
                addValue("I", I);
                addValue("Font", FONT);
                addValue("Head", HEAD);
                addValue("Html", HTML);
                addValue("P", P);
                addValue("B", B);
                addValue("Br", BR);
                addValue("Link", LINK);
                addValue("Img", IMG);
                addValue("Span", SPAN);
                addValue("Script", SCRIPT);
                addValue("Style", STYLE);
                addValue("Title", TITLE);
                addValue("Table", TABLE);
                addValue("Sub", SUB);
                addValue("Sup", SUP);
                addValue("Td", TD);
                addValue("Tr", TR);
                addValue("Ul", UL);
                addValue("Li", LI);
                addValue("Ol", OL);
                addValue("Div", DIV);
                addValue("Meta", META);
                addValue("Embed", EMBED);
                addValue("Object", OBJECT);
            }
        });
    }

}
