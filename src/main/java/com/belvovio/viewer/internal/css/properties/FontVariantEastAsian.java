/*
 * Handles font-variant-east-asian, code 122, as a NameHandler over ten names: normal, four jis
 * variants, simplified, traditional, two width forms and ruby.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class FontVariantEastAsian extends NameHandler {
    /**
     * Static and shared; built once at class load and returned by reference from getNamedLookup.
     */
    private static final StringKeyedCache<Node2>
            eastAsianValues;

    public FontVariantEastAsian() {
    }

    static {
        eastAsianValues = new StringKeyedCache<Node2>();
        // normal maps to the same CssConstants.Values.normal constant that several other handlers
        // here also use.
        eastAsianValues.put("normal", CssConstants.Values.normal);
        eastAsianValues.put("jis78", CssConstants.Values.jis78);
        eastAsianValues.put("jis83", CssConstants.Values.jis83);
        eastAsianValues.put("jis90", CssConstants.Values.jis90);
        eastAsianValues.put("jis04", CssConstants.Values.jis04);
        eastAsianValues.put("simplified", CssConstants.Values.simplified);
        eastAsianValues.put("traditional", CssConstants.Values.traditional);
        // Keys keep their hyphens while the constants are camel case, so full-width maps to
        // CssConstants.Values.fullWidth; a lookup must use the hyphenated key.
        eastAsianValues.put("full-width", CssConstants.Values.fullWidth);
        eastAsianValues.put("proportional-width", CssConstants.Values.proportionalWidth);
        eastAsianValues.put("ruby", CssConstants.Values.ruby);
    }

    @Override
    public String getKeyword() {
        return "font-variant-east-asian";
    }

    @Override
    public int getCode() {
        return 122;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return eastAsianValues;
    }
}
