/*
 * Defines the integer ids of the HTML attributes, numbered 0 to 43 without gaps, and registers a
 * display name for each id with EnumBase when the class is initialized. The same numbers key the
 * name table in HtmlAttributeName, and HtmlBuilder methods such as writeAttribute take them as
 * plain int arguments. Each constant is a compile-time constant, so code that only reads a value
 * such as HtmlAttribute.HREF gets it inlined and does not initialize this class. The registration
 * below therefore runs only when the class is initialized some other way, for example by
 * reflection or by loading it explicitly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Only int constants live here: the private constructor means no instance is ever created. The ids
 * are ints rather than instances, so the compiler accepts any int where an attribute id is
 * expected, and nothing limits it to the 0 to 43 range.
 */
public final class HtmlAttribute extends EnumBase {

    private HtmlAttribute() {
    }

    /**
     * Alignment.
     */
    public static final int ALIGN = 0;

    /**
     * Image alt.
     */
    public static final int ALT = 1;

    /**
     * Background.
     */
    public static final int BACKGROUND = 2;

    /**
     * Background color.
     */
    public static final int BGCOLOR = 3;

    /**
     * Border.
     */
    public static final int BORDER = 4;

    /**
     * Border color.
     */
    public static final int BORDERCOLOR = 5;

    /**
     * Cell padding.
     */
    public static final int CELLPADDING = 6;

    /**
     * Cell spacing.
     */
    public static final int CELLSPACING = 7;

    /**
     * Checked flag.
     */
    public static final int CHECKED = 8;

    /**
     * Class name.
     */
    public static final int CLASS = 9;

    /**
     * Text color.
     */
    public static final int COLOR = 10;

    /**
     * Number of columns.
     */
    public static final int COLS = 11;

    /**
     * Number of columns a cell spans.
     */
    public static final int COLSPAN = 12;

    /**
     * Disabled flag.
     */
    public static final int DISABLED = 13;

    /**
     * Height.
     */
    public static final int HEIGHT = 14;

    /**
     * Reference.
     */
    public static final int HREF = 15;

    /**
     * Element identifier.
     */
    public static final int ID = 16;

    /**
     * Font name.
     */
    public static final int FACE = 17;

    /**
     * Language.
     */
    public static final int LANGUAGE = 18;

    /**
     * Max text length.
     */
    public static final int MAXLENGTH = 19;

    /**
     * Multiple select.
     */
    public static final int MULTIPLE = 20;

    /**
     * Name.
     */
    public static final int NAME = 21;

    /**
     * No wrapping flag.
     */
    public static final int NOWRAP = 22;

    /**
     * Read-only flag.
     */
    public static final int READONLY = 23;

    /**
     * Number of rows.
     */
    public static final int ROWS = 24;

    /**
     * Number of rows a cell spans.
     */
    public static final int ROWSPAN = 25;

    /**
     * Link type.
     */
    public static final int REL = 26;

    /**
     * Item selected flag.
     */
    public static final int SELECTED = 27;

    /**
     * Size.
     */
    public static final int SIZE = 28;

    /**
     * Image uri.
     */
    public static final int SRC = 29;

    /**
     * Inline style.
     */
    public static final int STYLE = 30;

    /**
     * Tab number.
     */
    public static final int TABINDEX = 31;

    /**
     * Target frame.
     */
    public static final int TARGET = 32;

    /**
     * Tooltip text.
     */
    public static final int TITLE = 33;

    /**
     * Tag-specific type.
     */
    public static final int TYPE = 34;

    /**
     * Vertical cell alignment.
     */
    public static final int VALIGN = 35;

    /**
     * Value.
     */
    public static final int VALUE = 36;

    /**
     * Width.
     */
    public static final int WIDTH = 37;

    /**
     * Charset.
     */
    public static final int CHARSET = 38;

    /**
     * Http-equiv.
     */
    public static final int HTTP_EQUIV = 39;

    /**
     * Content.
     */
    public static final int CONTENT = 40;

    /**
     * Resource data.
     */
    public static final int DATA = 41;

    /**
     * Specifies the text direction of an HTML element.
     */
    public static final int DIR = 42;

    /**
     * The data-pdflayer attribute.
     */
    public static final int DATA_PDFLAYER = 43;

    static {
        // The anonymous EnumBuilder subclass runs its instance initializer, with all the addValue
        // calls, while it is being constructed. Every pair is therefore added before register
        // receives the builder.
        EnumBase.register(new EnumBuilder(HtmlAttribute.class, Integer.class) {
            {
                // Each name is paired with the constant of the same meaning, so adding an
                // attribute means a new constant, a new addValue line here and a matching entry in
                // HtmlAttributeName, all with the same number.
                addValue("Align", ALIGN);
                addValue("Alt", ALT);
                addValue("Background", BACKGROUND);
                addValue("Bgcolor", BGCOLOR);
                addValue("Border", BORDER);
                addValue("Bordercolor", BORDERCOLOR);
                addValue("Cellpadding", CELLPADDING);
                addValue("Cellspacing", CELLSPACING);
                addValue("Checked", CHECKED);
                addValue("Class", CLASS);
                addValue("Color", COLOR);
                addValue("Cols", COLS);
                addValue("Colspan", COLSPAN);
                addValue("Disabled", DISABLED);
                addValue("Height", HEIGHT);
                addValue("Href", HREF);
                addValue("Id", ID);
                addValue("Face", FACE);
                addValue("Language", LANGUAGE);
                addValue("Maxlength", MAXLENGTH);
                addValue("Multiple", MULTIPLE);
                addValue("Name", NAME);
                addValue("Nowrap", NOWRAP);
                // The spelling here is "ReadOnly", while HtmlAttributeName registers id 23 as
                // "Readonly". The two tables are separate, and a lookup in one does not see the
                // other's spelling.
                addValue("ReadOnly", READONLY);
                addValue("Rows", ROWS);
                addValue("Rowspan", ROWSPAN);
                addValue("Rel", REL);
                addValue("Selected", SELECTED);
                addValue("Size", SIZE);
                addValue("Src", SRC);
                addValue("Style", STYLE);
                addValue("Tabindex", TABINDEX);
                addValue("Target", TARGET);
                addValue("Title", TITLE);
                addValue("Type", TYPE);
                addValue("Valign", VALIGN);
                addValue("Value", VALUE);
                addValue("Width", WIDTH);
                // Ids 38 to 43 are registered here in PascalCase, for example "HttpEquiv" for 39.
                // HtmlAttributeName holds the lower-case, hyphenated forms such as "http-equiv"
                // for the same ids.
                addValue("CharSet", CHARSET);
                addValue("HttpEquiv", HTTP_EQUIV);
                addValue("Content", CONTENT);
                addValue("Data", DATA);
                addValue("Dir", DIR);
                // DATA_PDFLAYER, 43, is the highest id registered. Any new attribute would take 44
                // to keep the numbering free of gaps.
                addValue("DataPdflayer", DATA_PDFLAYER);
            }
        });
    }

}
