/*
 * Registers the text-emphasis property under code 249 as an ArgumentHandler, whose writeProperty
 * receives the stylesheet context, the declaration sink, the value chain and the important flag.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.components.html.engine.css.reflection.TypeCheck;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class TextEmphasisProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "text-emphasis";
    }

    @Override
    public int getCode() {
        return 249;
    }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm value, boolean important) {
        // keywords of the text-emphasis-style property decide which terms are styles
        final StringKeyedCache<Node2Alias> named_lookup = null;
    }
}
