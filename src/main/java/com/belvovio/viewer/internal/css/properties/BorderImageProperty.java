/*
 * Splits the border-image shorthand into its five longhands. It first takes the keyword tables of
 * the source, slice, width and repeat handlers from the stylesheet context. Each term is then
 * sorted into one of five lists by its type code, its keyword or its position. Finally the lists
 * are written as the border-image-source, -slice, -width, -outset and -repeat declarations, all
 * with the caller's important flag. A term that cannot be placed throws inside the loop, so in
 * that case nothing is written.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.svgstyle.Node;

public class BorderImageProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "border-image";
    }

    @Override
    public int getCode() {
        return 41;
    }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm term, boolean important) {
        // The handlers are fetched by fixed codes and cast. The casts expect a NameHandler at 45
        // and 43 and a NamedValueHandler at 44 and 46.
        NameHandler sourceHandler = (NameHandler) context.getTypedItemAt(45);
        StringKeyedCache<Node> sources = sourceHandler.getNamedLookup();
        NamedValueHandler sliceHandler = (NamedValueHandler) context.getTypedItemAt(44);
        StringKeyedCache<Node> slices = sliceHandler.getNamedLookup();
        NamedValueHandler widthHandler = (NamedValueHandler) context.getTypedItemAt(46);
        StringKeyedCache<Node> widths = widthHandler.getNamedLookup();
        NameHandler repeatHandler = (NameHandler) context.getTypedItemAt(43);
        StringKeyedCache<Node> repeats = repeatHandler.getNamedLookup();

        ItemList sourceParts = new ItemList<CssTerm>();
        ItemList sliceParts = new ItemList<CssTerm>();
        ItemList widthParts = new ItemList<CssTerm>();
        ItemList outsetParts = new ItemList<CssTerm>();
        ItemList repeatParts = new ItemList<CssTerm>();
        CssTerm previous;
        // Counts from 1 and goes up once per pass of the loop, so it is the position of the term
        // read at the top of that pass.
        int index = 1;

        // Enumerates the terms in the collection that detachAll returns for the head term.
        for (EntryCollection<CssTerm> cur = AbstractCssValue.detachAll(term).enumerate(); cur.hasNext(); ++index) {
            CssTerm current = (CssTerm) cur.next();

            switch (current.getType()) {
                case 24:
                case 27:
                    sourceParts.addItem(current);
                    break;
                case 35: {
                    // The name is lowercased and then tried against the tables in a fixed order:
                    // source, slice, width, repeat. A name found in several tables goes to the
                    // first one that matches, and a name found in none throws.
                    String value = StringUtil.toLower(current.getStringValue());

                    if (sources.get(value) != null) {
                        sourceParts.addItem(current);
                    } else if (slices.get(value) != null) {
                        sliceParts.addItem(current);
                    } else if (widths.get(value) != null) {
                        widthParts.addItem(current);
                    } else if (repeats.get(value) != null) {
                        repeatParts.addItem(current);
                    } else {
                        throw newCodeError(current.getType());
                    }

                    break;
                }
                // Handles types 13 to 23 by position. For example, a source term followed by 30, 2
                // and 1 puts 30 in slice, 2 in width and 1 in outset. Such a term at position 1 or
                // at position 5 or later goes into no list.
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
                case 23:
                    // the position of a numeric term decides which sub-property it belongs to
                    if (index == 2) sliceParts.addItem(current);
                    else if (index == 3) widthParts.addItem(current);
                    else if (index == 4) outsetParts.addItem(current);
                    break;
                // A type 4 term must be followed by another term, or parsing throws. That next
                // term must have a type from 13 to 23 and goes to width whatever its position. The
                // type 4 term itself is added to no list.
                case 4:
                    if (!cur.hasNext()) {
                        throw newCodeError(current.getType());
                    }

                    // This consumes the next term inside the same pass, and index is not raised
                    // for it. After a type 4 term, later positions are therefore one lower than
                    // their true count.
                    previous = (CssTerm) cur.next();

                    switch (previous.getType()) {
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
                        case 23:
                            widthParts.addItem(previous);
                            break;
                        default:
                            throw newCodeError(previous.getType());
                    }

                    break;
                // A type 12 term is added to all five lists, so each longhand receives it.
                case 12:
                    sourceParts.addItem(current);
                    sliceParts.addItem(current);
                    widthParts.addItem(current);
                    outsetParts.addItem(current);
                    repeatParts.addItem(current);
                    break;
                default:
                    throw newCodeError(current.getType());
            }
        }

        // writeNamedProperty is called for all five longhands, whatever the lists hold.
        writeNamedProperty(sink, "border-image-source", sourceParts, important);
        writeNamedProperty(sink, "border-image-slice", sliceParts, important);
        writeNamedProperty(sink, "border-image-width", widthParts, important);
        writeNamedProperty(sink, "border-image-outset", outsetParts, important);
        writeNamedProperty(sink, "border-image-repeat", repeatParts, important);
    }
}
