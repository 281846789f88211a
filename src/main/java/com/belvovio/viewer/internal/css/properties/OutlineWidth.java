/*
 * Parses outline-width. The keywords thin, medium and thick come from the keyword table, and the
 * NamedValueHandler base builds the node. The parse override then checks sized results for a
 * negative width. A result that passes is returned as the same object.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;

public class OutlineWidth extends NamedValueHandler {

    /**
     * This is a static three-entry table, filled once and shared by all instances through
     * getNamedLookup.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("thin", CssConstants.Values.thin);
        keywords.put("medium", CssConstants.Values.medium);
        keywords.put("thick", CssConstants.Values.thick);
    }

    @Override
    public String getKeyword() {
        return "outline-width";
    }

    @Override
    public int getCode() {
        return 192;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext context) {
        Node2 result = super.parse(term, context);
        // Only a result whose getKind() is 1 is cast to SizedValue, so the cast depends on this
        // test. A result of any other kind is returned unchecked.
        if (result.getKind() == 1) {
            SizedValue asSized = (SizedValue) result;
            // Negative widths are rejected.
            if ((asSized.getSize() != 21) && (asSized.measure((short) 1) < 0.0F)) {
                // The check is skipped whenever getSize() is 21. Otherwise the value is measured
                // with unit argument 1, and a result strictly below zero throws using the
                // formatted result.
                throw CssErrors.invalidValue(result.format());
            }
        }
        return result;
    }
}
