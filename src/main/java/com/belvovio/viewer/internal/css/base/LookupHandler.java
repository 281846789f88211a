/*
 * Puts a case-insensitive table lookup in front of ColorParser's parsing: a type 35 term whose
 * lowercased string is found in getTypedLookup returns that entry.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class LookupHandler extends ColorParser {

    protected abstract StringKeyedCache<Node2> getTypedLookup();

    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        if (value.getType() == 35) {
            Node2 result = getTypedLookup().get(StringUtil.toLowerCase(value.getStringValue()));
            // A miss, or any other term type, is not an error here; the unchanged term is handed
            // to the inherited parse.
            if (result != null) {
                return result;
            }
        }

        return super.parse(value, context);
    }
}
