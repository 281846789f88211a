/*
 * Builds a bookmark node from a parsed element. fromElement reads the element's names as a
 * DeclarationBlock and pulls out four values keyed by Code constants: title, font weight, font
 * style and a children list. Weight keywords become numeric tokens in normalizeValue before being
 * wrapped as a CssFloatValue, and only URL values in the children list become BookmarkItem
 * entries. The result is read through the Node2 getters.
 */
package com.belvovio.viewer.internal.markup;

import com.belvovio.viewer.internal.c.a.cd.g.converters2.TypeHandlerRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.constants.FontStyle;
import com.belvovio.viewer.internal.c.a.cd.g.css.DeclarationBlock;
import com.belvovio.viewer.internal.core.shared.html.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.values2.UrlValue;
import com.belvovio.viewer.internal.css.value.CssFloatValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.NamesNode;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class Bookmark implements Node2 {
    /**
     * Starts as Normal, but fromElement sets it in both branches, so a built bookmark never relies
     * on this initializer.
     */
    private FontStyle kind = FontStyle.Normal;
    private String title;
    /**
     * Non-null after fromElement, because the list is created whether or not a children value
     * exists; it may be empty.
     */
    private IndexedTermList<BookmarkItem> children;
    /**
     * Numeric font weight: the normalized FONT_WEIGHT value, or 400 when the block has none.
     */
    private CssFloatValue encoding;

    public static Bookmark fromElement(NamesNode element) {
        // Assumes getNames returns a DeclarationBlock; any other type fails here with a
        // ClassCastException.
        DeclarationBlock parseResult = (DeclarationBlock)element.getNames();
        Bookmark bookmark = new Bookmark();
        // When the block has no TITLE value, title stays null and getTitle returns null.
        Token titleValue = parseResult.getValue(Code.TITLE);
        if (titleValue != null) {
            bookmark.title = titleValue.render();
        }

        // Keyword tokens are mapped before wrapping: a predefined bold becomes number700. A
        // missing weight stays null and falls through to the 400 default below.
        Token fontWeight = normalizeValue(parseResult.getValue(Code.FONT_WEIGHT));
        if (fontWeight != null) {
            bookmark.encoding = CssFloatValue.create(fontWeight);
        } else {
            bookmark.encoding = CssFloatValue.create(CssValues.Predefined.number400);
        }

        Token fontStyle = parseResult.getValue(Code.FONT_STYLE);
        if (fontStyle != null) {
            // The style's rendered text is parsed by the FontStyle handler taken from the type
            // registry.
            bookmark.kind = (FontStyle)(TypeHandlerRegistry.getHandler(FontStyle.class)).parseValue(fontStyle.render());
        } else {
            bookmark.kind = FontStyle.Normal;
        }

        // Created before CHILDREN is read, so a block without children still yields an empty list
        // rather than null.
        bookmark.children = new ItemList<>();
        Token childrenValue = parseResult.getValue(Code.CHILDREN);
        if (childrenValue != null) {
            // Assumes any CHILDREN value is a TokenList; another token type throws a
            // ClassCastException.
            Iterator valueIterator = ((TokenList)childrenValue).iterator();

            try {

                while(valueIterator.hasNext()) {
                    Token token = (Token)valueIterator.next();
                    // Non-URL tokens are skipped without error. For example, a list of url,
                    // keyword, url yields two items in their original order.
                    if (TypeHelper.isInstance(token, UrlValue.class)) {
                        BookmarkItem bookmarkItem = new BookmarkItem();
                        // The item text is the URL value's describe() output.
                        bookmarkItem.setText(((UrlValue)token).describe());
                        bookmark.children.addItem(bookmarkItem);
                    }
                }
            } finally {
                // Runs even when the loop throws, so a Disposable iterator is always released.
                if (TypeHelper.isInstance(valueIterator, Disposable.class)) {
                    ((Disposable)valueIterator).dispose();
                }
            }
        }
        return bookmark;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public IndexedTermList<BookmarkItem> getChildren() {
        return this.children;
    }

    // Maps keyword weights to their numeric equivalents; other values pass through unchanged.
    private static Token normalizeValue(Token value) {
        // Uses reference comparison, so only the shared predefined instances are mapped. An equal
        // but separate token passes through unchanged. Traced: normal, bolder and lighter give
        // number400; bold gives number700.
        if (value == CssValues.Predefined.normal) {
            return CssValues.Predefined.number400;
        } else if (value == CssValues.Predefined.bold) {
            return CssValues.Predefined.number700;
        } else if (value == CssValues.Predefined.bolder) {
            return CssValues.Predefined.number400;
        } else {
            return value == CssValues.Predefined.lighter ? CssValues.Predefined.number400 : value;
        }
    }
}
