/*
 * Holds data for checking selector values. There is a fixed list of five keywords, a pattern for
 * hex digit groups and a string index of tag names plus the same keywords. All of these are set up
 * on construction alongside the owning style sheet context.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class SelectorValidator {
    private final StylesheetContext context;

    public SelectorValidator(StylesheetContext value) {
        // The five keywords are added in a fixed order, so their positions in willChangeValues are
        // stable.
        this.willChangeValues.addItem("all");
        this.willChangeValues.addItem("none");
        this.willChangeValues.addItem("cols");
        this.willChangeValues.addItem("rows");
        this.willChangeValues.addItem("groups");

        context = value;
    }

    /**
     * Matches either six hex digits or three hex digits. Only the three-digit branch absorbs
     * trailing whitespace, because the alternation splits before the whitespace.
     */
    private static final Regex2 pattern =
            new Regex2(
                    "([0-9A-Fa-f]{6})|([0-9A-Fa-f]{3})\\s*", 0);

    /**
     * Sized for the five keywords added by the constructor.
     */
    private final ItemList<String> willChangeValues =
            new ItemList<String>(5);

    /**
     * Mixes HTML tag names with the keywords from willChangeValues in one lookup.
     */
    private static final StringIndexMap knownTags =
            new StringIndexMap(
                    "A",
                    "FONT",
                    "BASEFONT",
                    "IMG",
                    "TABLE",
                    "TD",
                    "TH",
                    "TR",
                    "P",
                    "DIV",
                    "H1",
                    "rows",
                    "cols",
                    "none", "all");
}
