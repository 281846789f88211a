/*
 * Declares the display property as a SequenceHandler with code 92. Its keyword table maps sixteen
 * display names, from inline through none, to shared StyleValue constants. The table is created
 * once in the static initializer, and getNamedLookup returns the same instance to every caller, so
 * a change to it affects all users.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.SequenceHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.core.html.engine.css.model.StyleValue;

public class DisplayProperty extends SequenceHandler {
    private static final StringKeyedCache<StyleValue> displayValues;
    @Override        public String getKeyword() {
        return "display";
    }

    @Override        public int getCode() {
        return 92;
    }

    @Override        public StringKeyedCache<StyleValue> getNamedLookup() {
        return displayValues;
    }

    static {
        // Each put pairs a hyphenated keyword with the camel-case constant of the same words, such
        // as table-row-group with tableRowGroup. The keyword none maps to the same constant that
        // cue-before uses.
        displayValues = new StringKeyedCache<StyleValue>();
        displayValues.put("inline", CssConstants.Values.inline);
        displayValues.put("block", CssConstants.Values.block);
        displayValues.put("list-item", CssConstants.Values.listItem);
        displayValues.put("run-in", CssConstants.Values.runIn);
        displayValues.put("inline-block", CssConstants.Values.inlineBlock);
        displayValues.put("table", CssConstants.Values.table);
        displayValues.put("inline-table", CssConstants.Values.inlineTable);
        displayValues.put("table-row-group", CssConstants.Values.tableRowGroup);
        displayValues.put("table-header-group", CssConstants.Values.tableHeaderGroup);
        displayValues.put("table-footer-group", CssConstants.Values.tableFooterGroup);
        displayValues.put("table-row", CssConstants.Values.tableRow);
        displayValues.put("table-column-group", CssConstants.Values.tableColumnGroup);
        displayValues.put("table-column", CssConstants.Values.tableColumn);
        displayValues.put("table-cell", CssConstants.Values.tableCell);
        displayValues.put("table-caption", CssConstants.Values.tableCaption);
        displayValues.put("none", CssConstants.Values.none);
    }
}
