/*
 * Describes the cursor property with seventeen keywords, running from auto and pointer through the
 * eight resize directions to progress. Each keyword maps to a shared constant node. Unlike the
 * plain keyword handlers beside it, this class extends SequenceHandler. It supplies its table, the
 * name and the code 90 through the overrides.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.SequenceHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class Cursor extends SequenceHandler {

    /**
     * This is a single static table for all instances, filled once by the initializer below. Keys
     * are the hyphenated cursor names exactly as written.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("auto", CssConstants.Values.auto);
        keywords.put("crosshair", CssConstants.Values.crosshair);
        // The keyword default maps to defaultCursor, because default is a Java reserved word and
        // cannot name a field.
        keywords.put("default", CssConstants.Values.defaultCursor);
        keywords.put("pointer", CssConstants.Values.pointer);
        keywords.put("move", CssConstants.Values.move);
        keywords.put("e-resize", CssConstants.Values.eResize);
        keywords.put("ne-resize", CssConstants.Values.neResize);
        keywords.put("nw-resize", CssConstants.Values.nwResize);
        keywords.put("n-resize", CssConstants.Values.nResize);
        keywords.put("se-resize", CssConstants.Values.seResize);
        keywords.put("sw-resize", CssConstants.Values.swResize);
        keywords.put("s-resize", CssConstants.Values.sResize);
        keywords.put("w-resize", CssConstants.Values.wResize);
        keywords.put("text", CssConstants.Values.text);
        keywords.put("wait", CssConstants.Values.wait);
        keywords.put("help", CssConstants.Values.help);
        keywords.put("progress", CssConstants.Values.progress);
    }

    @Override
    public String getKeyword() {
        return "cursor";
    }

    @Override
    public int getCode() {
        return 90;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
