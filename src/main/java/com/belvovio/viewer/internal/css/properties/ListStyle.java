/*
 * Expands the list-style shorthand, code 158, into list-style-type, list-style-position and
 * list-style-image declarations. Each term is sorted into per-sub-property argument lists by its
 * type and, for identifiers, by which borrowed lookup knows it; the three declarations then share
 * one important flag.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.GradientParser;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class ListStyle extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "list-style";
    }

    @Override
    public int getCode() {
        return 158;
    }

    @Override
    public void writeProperty(StylesheetContext styletxt, DeclarationSink builder, CssTerm term, boolean important) {
        // The casts assume items 161 and 160 are NameHandler instances and 159 a GradientParser;
        // another type there throws ClassCastException before any term is read.
        StringKeyedCache lookupStyle = ((NameHandler) styletxt.getTypedItemAt(161)).getNamedLookup();
        StringKeyedCache lookupPosition = ((NameHandler) styletxt.getTypedItemAt(160)).getNamedLookup();
        StringKeyedCache lookupImage = ((GradientParser) styletxt.getTypedItemAt(159)).getNamedLookup();
        ItemList styleArgs = new ItemList();
        ItemList positionArgs = new ItemList();
        ItemList imageArgs = new ItemList();
        Iterator iterator = AbstractCssValue.detachAll(term).enumerate();

        try {
            while (iterator.hasNext()) {
                CssTerm termCssTerm = (CssTerm)iterator.next();
                // Routing by type: type 12 reaches all three lists, types 24, 36 and 41 only the
                // image list, type 35 goes through the lookups, and any other type is dropped
                // without error.
                switch(termCssTerm.getType()) {
                    case 12:
                        // goes to all three sub-properties
                        styleArgs.addItem(termCssTerm);
                        positionArgs.addItem(termCssTerm);
                        imageArgs.addItem(termCssTerm);
                        break;
                    case 24:
                    case 36:
                    case 41:
                        imageArgs.addItem(termCssTerm);
                        break;
                    case 35:
                        // an identifier goes to every sub-property that knows it
                        String identifier = StringUtil.normalize(termCssTerm.getStringValue());
                        if (lookupStyle.get(identifier) != null) {
                            styleArgs.addItem(termCssTerm);
                        }

                        if (lookupPosition.get(identifier) != null) {
                            positionArgs.addItem(termCssTerm);
                        }

                        if (lookupImage.get(identifier) != null) {
                            imageArgs.addItem(termCssTerm);
                        }
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // Runs even when a cast or lookup above throws, so a Disposable iterator is released
            // on every path.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        // Only the image list gets a default: a value whose identifiers are known only to the
        // style lookup yields type with those terms, an empty position list, and image holding the
        // created none term.
        if (imageArgs.size() == 0) {
            imageArgs.addItem(AbstractCssValue.createTerm(null, "none"));
        }
        // Declarations are written in fixed order: type, then position, then image.
        appendDeclaration(builder, "list-style-type", styleArgs, important);
        appendDeclaration(builder, "list-style-position", positionArgs, important);
        appendDeclaration(builder, "list-style-image", imageArgs, important);
    }
}
