/*
 * Parses box-shadow term by term into a ValueList. Commas become a comma marker, and the keywords
 * none and inset become their constants. Other identifiers are handed to another handler in the
 * stylesheet, and everything else goes to the inherited named-value logic. The keyword cache is
 * static and filled once at class load.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

public class BoxShadowProperty extends NamedValueHandler {
    private static final StringKeyedCache<Node2> keywords;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "box-shadow";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 67;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return BoxShadowProperty.keywords;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Node2 parseValue(final CssTerm term, final StylesheetContext sheet) {
        final ValueList entries = new ValueList();
        CssTerm t = term;
        while (t != null) {
            switch (t.getType()) {
                case 0: {
                    entries.add(CssConstants.Values.comma);
                    break;
                }
                // A type-12 term short-circuits the loop: the default marker is returned alone and
                // any entries built so far are discarded.
                case 12: {
                    return CssConstants.Values.defaultMarker;
                }
                case 35: {
                    final String inp = StringUtil.normalize(t.getStringValue());
                    // Lookup uses the normalized text, so keyword matching follows
                    // StringUtil.normalize rather than the raw spelling.
                    final Node2 i = this.getNamedLookup().get(inp);
                    if (i != null) {
                        entries.add(i);
                        break;
                    }
                    // identifiers that are not keywords of this property are parsed as colors
                    entries.add(sheet.getTypedItemAt(72).parseValue(t, sheet));
                    break;
                }
                default: {
                    // Terms that are neither commas, type 12 nor identifiers are parsed by the
                    // superclass and appended in place.
                    entries.add(super.parseValue(t, sheet));
                    break;
                }
            }
            // Advancing after the switch visits each term once, so a chain of three terms yields
            // three entries in input order unless a type-12 term appears.
            t = t.getNext();
        }
        return entries;
    }
    
    static {
        (keywords = new StringKeyedCache<Node2>()).put("none", CssConstants.Values.none);
        BoxShadowProperty.keywords.put("inset", CssConstants.Values.inset);
    }
}
