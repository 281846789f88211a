/*
 * Splits the target shorthand into target-name, target-new and target-position. writeProperty
 * reads the keyword tables of three handlers from the stylesheet context and routes each detached
 * term into the longhand lists it fits. It disposes the iterator in a finally block and writes the
 * three lists with the shorthand's important flag.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * The target CSS shorthand property, split into target-name, target-new and target-position.
 */
public class TargetProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "target";
    }

    @Override
    public int getCode() {
        return 297;
    }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink handler, CssTerm term, boolean important) {
        // The tables come from context indexes 296, 295 and 294 and are cast to NameHandler; a
        // handler of another type at any of those indexes fails with a ClassCastException.
        StringKeyedCache<Node2> nameLookup = ((NameHandler) context.getTypedItemAt(296)).getNamedLookup();
        StringKeyedCache<Node2> newLookup = ((NameHandler) context.getTypedItemAt(295)).getNamedLookup();
        StringKeyedCache<Node2> positionLookup = ((NameHandler) context.getTypedItemAt(294)).getNamedLookup();
        ItemList<CssTerm> targetName = new ItemList<CssTerm>();
        ItemList<CssTerm> targetNew = new ItemList<CssTerm>();
        ItemList<CssTerm> targetPosition = new ItemList<CssTerm>();
        Iterator iterator = AbstractCssValue.detachAll(term).enumerate();
        try {
            while (iterator.hasNext()) {
                CssTerm item = (CssTerm) iterator.next();
                switch (item.getType()) {
                    // Type 36 terms go only to target-name, with no table lookup.
                    case 36:
                        targetName.addItem(item);
                        break;
                    case 35: {
                        // Keyword: add it to every longhand that accepts it
                        String ident = StringUtil.normalize(item.getStringValue());
                        // An identifier can match more than one table and is then added to each of
                        // those lists; one that matches none is dropped, as are terms of any type
                        // other than 35 and 36.
                        if (nameLookup.get(ident) != null) {
                            targetName.addItem(item);
                        }
                        if (newLookup.get(ident) != null) {
                            targetNew.addItem(item);
                        }
                        if (positionLookup.get(ident) != null) {
                            targetPosition.addItem(item);
                        }
                        break;
                    }
                }
            }
        } finally {
            if (TypeUtil.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Unlike border-left, lists left empty are not given an "initial" value, so an empty list
        // reaches writeListProperty as is.
        writeListProperty(handler, "target-name", targetName, important);
        writeListProperty(handler, "target-new", targetNew, important);
        writeListProperty(handler, "target-position", targetPosition, important);
    }
}
