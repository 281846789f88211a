/*
 * Expands the border-color shorthand into its four per-side longhands. writeProperty detaches the
 * value terms into a list, rejects more than four, pads a shorter list to four by the top, right,
 * bottom, left pattern, and then writes one declaration per side to the sink, each with the same
 * important flag.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;

/**
 * The border-color shorthand CSS property sets the color of an element's border.
 */
public class BorderColorProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "border-color";
    }

    @Override
    public int getCode() {
        return 40;
    }

    @Override
    public void writeProperty(StylesheetContext env, DeclarationSink context, CssTerm term, boolean important) {
        IList2<CssTerm> rt = AbstractCssValue.detachAll(term);
        // A fifth term is an error, and its type is passed to newCodeError so the report names the
        // offending term.
        if (rt.size() > 4) {
            throw newCodeError(rt.get_Item(4).getType());
        }
        // Padding examples: "red" gives red on all four sides; "red blue" gives red, blue, red,
        // blue; "red blue green" copies blue to the left side; four terms pass through unchanged.
        switch (rt.size()) {
            case 1:
                rt.addItem(rt.get_Item(0));
                rt.addItem(rt.get_Item(0));
                rt.addItem(rt.get_Item(0));
                break;
            case 2:
                rt.addItem(rt.get_Item(0));
                rt.addItem(rt.get_Item(1));
                break;
            case 3:
                rt.addItem(rt.get_Item(1));
                break;
        }

        context.writeDeclaration("border-top-color", rt.get_Item(0), important);
        context.writeDeclaration("border-right-color", rt.get_Item(1), important);
        context.writeDeclaration("border-bottom-color", rt.get_Item(2), important);
        context.writeDeclaration("border-left-color", rt.get_Item(3), important);
    }
}
