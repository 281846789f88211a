/*
 * Expands border-radius into the four corner radius longhands. Tokens go into a horizontal list
 * until the separator token switches collection to a vertical list. Both lists are reshaped with
 * toArray, and the vertical one only when it is non-empty. Items at indexes 0 to 3 go to the
 * top-left, top-right, bottom-right and bottom-left corners. When a vertical part exists, each
 * corner gets a pair of horizontal item i and vertical item i; otherwise each corner gets only its
 * horizontal item.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.core.html.engine.internal.parser.CssToken;
import com.belvovio.viewer.internal.core.html.engine.internal.parser.DeclarationList;
import com.belvovio.viewer.internal.core.html.engine.internal.parser.ScannerHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.html.engine.internal.properties.CssShorthandParser;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class BorderRadius extends CssShorthandParser {
    @Override
    public String getName() {
        return "border-radius";
    }

    @Override
    public PropertyId getProperty() {
        return PropertyId.BORDER_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expandShorthand(final StyleResolver resolver, final DeclarationList declarationList, final CssToken value, final boolean important) {
        final Collection3 horizontal = new ObjectList();
        Collection3 vertical = new ObjectList();
        final Collection3 tokens = ScannerHelper.collectSiblings(value);
        // Points at the list that receives the next token; it starts at horizontal and can move to
        // vertical only once.
        Collection3 current = horizontal;
        final Iterator iterator = tokens.iterator();
        while (iterator.hasNext()) {
            final CssToken next = (CssToken) iterator.next();
            // a token of type 4 switches from horizontal to vertical radii; a second one is an error
            if (next.getType() != 4) {
                current.addItem(next);
            } else {
                if (current == vertical) {
                    // The throw happens inside the loop, before any addDeclaration call, so a
                    // value with two separators declares no corner at all.
                    throw this.createException(next.getType());
                }
                current = vertical;
            }
        }
        // The corner declarations below read indexes 0 to 3 from this array, so it is expected to
        // hold four items after toArray.
        final Collection3 horizontalArray = toArray(horizontal, CssToken.class);
        // An empty vertical list skips toArray and stays empty, which selects the single-token
        // branch. This covers both a value with no separator and one with nothing after it.
        final Collection3 verticalArray = (vertical.size() == 0) ? vertical : toArray(vertical, CssToken.class);
        if (verticalArray.size() != 0) {
            // Index i of each array forms one corner's pair: index 0 of both goes to top-left, and
            // index 3 of both goes to bottom-left.
            this.addDeclaration(declarationList, "border-top-left-radius", Array2.of(new CssToken[]{(CssToken) horizontalArray.get_Item(0), (CssToken) verticalArray.get_Item(0)}), important);
            this.addDeclaration(declarationList, "border-top-right-radius", Array2.of(new CssToken[]{(CssToken) horizontalArray.get_Item(1), (CssToken) verticalArray.get_Item(1)}), important);
            this.addDeclaration(declarationList, "border-bottom-right-radius", Array2.of(new CssToken[]{(CssToken) horizontalArray.get_Item(2), (CssToken) verticalArray.get_Item(2)}), important);
            this.addDeclaration(declarationList, "border-bottom-left-radius", Array2.of(new CssToken[]{(CssToken) horizontalArray.get_Item(3), (CssToken) verticalArray.get_Item(3)}), important);
        } else {
            // With no vertical part, each corner receives a one-token array holding only its
            // horizontal radius.
            this.addDeclaration(declarationList, "border-top-left-radius", Array2.of(new CssToken[]{(CssToken) horizontalArray.get_Item(0)}), important);
            this.addDeclaration(declarationList, "border-top-right-radius", Array2.of(new CssToken[]{(CssToken) horizontalArray.get_Item(1)}), important);
            this.addDeclaration(declarationList, "border-bottom-right-radius", Array2.of(new CssToken[]{(CssToken) horizontalArray.get_Item(2)}), important);
            this.addDeclaration(declarationList, "border-bottom-left-radius", Array2.of(new CssToken[]{(CssToken) horizontalArray.get_Item(3)}), important);
        }
    }
}
