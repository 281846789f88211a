/*
 * Expands the background shorthand into five longhand declarations. writeProperty detaches the
 * value's terms and sorts each one into an attachment, color, image, position or repeat list. The
 * type code decides the list, except for identifiers, which go to whichever longhand handler's
 * keyword cache knows them. The five lists are then written through writeListProperty in a fixed
 * order. The keyword caches come from handlers looked up in the stylesheet context, so those slots
 * must hold handlers of the cast types.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.GradientParser;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

import java.util.Iterator;

public class BackgroundProperty extends ArgumentHandler {
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "background";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 17;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void writeProperty(final StylesheetContext context, final DeclarationSink sink, final CssTerm term, final boolean important) {
        // Slots 18, 20, 21, 23 and 24 of the context are read as handlers of the cast types, and
        // only their keyword caches are kept for classifying identifiers below.
        final StringKeyedCache<Node2> attachmentStyles = ((NameHandler)context.getTypedItemAt(18)).getNamedLookup();
        final StringKeyedCache<Node2> colorStyles = ((NameHandler)context.getTypedItemAt(20)).getNamedLookup();
        final StringKeyedCache<Node2> imageStyles = ((GradientParser)context.getTypedItemAt(21)).getNamedLookup();
        final StringKeyedCache<Node2> positionStyles = ((NamedValueHandler)context.getTypedItemAt(23)).getNamedLookup();
        final StringKeyedCache<Node2> repeatStyles = ((NameHandler)context.getTypedItemAt(24)).getNamedLookup();
        final ItemList<CssTerm> attachments = new ItemList<>();
        final ItemList<CssTerm> colors = new ItemList<>();
        final ItemList<CssTerm> images = new ItemList<>();
        final ItemList<CssTerm> positions = new ItemList<>();
        final ItemList<CssTerm> repeats = new ItemList<>();
        // detachAll yields the shorthand's terms as a list, and the iterator taken from it is
        // disposed in the finally block below.
        final Iterator<CssTerm> iterator = AbstractCssValue.detachAll(term).enumerate();
        try {
            // sort each term of the shorthand into the longhand it belongs to
            while (iterator.hasNext()) {
                final CssTerm item = (CssTerm)iterator.next();
                switch (item.getType()) {
                    // Terms with type code 41 or 24 go only to the image list.
                    case 41:
                    case 24: {
                        images.addItem(item);
                        continue;
                    }
                    // Type codes 13 through 23 are all routed to the position list.
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23: {
                        positions.addItem(item);
                        continue;
                    }
                    case 27: {
                        colors.addItem(item);
                        continue;
                    }
                    // A type-12 term is copied into all five lists, so every longhand written
                    // below receives it.
                    case 12: {
                        attachments.addItem(item);
                        colors.addItem(item);
                        images.addItem(item);
                        positions.addItem(item);
                        repeats.addItem(item);
                        continue;
                    }
                    // Type-4 terms are dropped without touching any list.
                    case 4: {
                        continue;
                    }
                    case 35: {
                        // Identifiers are normalized and then tested against the caches in the
                        // order attachment, color, image, position, repeat. The first hit wins, so
                        // a keyword known to both the color and repeat caches lands only in
                        // colors.
                        final String key = StringUtil.normalize(item.getStringValue());
                        if (attachmentStyles.get(key) != null) {
                            attachments.addItem(item);
                        }
                        else if (colorStyles.get(key) != null) {
                            colors.addItem(item);
                        }
                        else if (imageStyles.get(key) != null) {
                            images.addItem(item);
                        }
                        else if (positionStyles.get(key) != null) {
                            positions.addItem(item);
                        }
                        else if (repeatStyles.get(key) != null) {
                            repeats.addItem(item);
                        }
                        else {
                            // An unmatched auto is ignored, but any other unknown identifier
                            // aborts the whole shorthand with a code error for its type.
                            if ("auto".equals(key)) {
                                continue;
                            }
                            throw this.newCodeError(item.getType());
                        }
                        continue;
                    }
                    default: {
                        // Any other term type aborts the shorthand, and the finally block still
                        // disposes the iterator.
                        throw this.newCodeError(item.getType());
                    }
                }
            }
        }
        finally {
            // Runs even when a term is rejected, and releases the iterator only when it implements
            // Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // Colors is the only list given a fallback: with no color term, background-color is
        // written as the identifier initial. The other four lists are passed on even when empty.
        if (colors.size() == 0) {
            colors.addItem(AbstractCssValue.createIdentifier(null, "initial"));
        }
        // Each longhand is written with the same important flag as the shorthand, in the order
        // attachment, color, image, position, repeat.
        this.writeListProperty(sink, "background-attachment", attachments, important);
        this.writeListProperty(sink, "background-color", colors, important);
        this.writeListProperty(sink, "background-image", images, important);
        this.writeListProperty(sink, "background-position", positions, important);
        this.writeListProperty(sink, "background-repeat", repeats, important);
    }
}
