/*
 * Splits the border-left shorthand into border-left-color, border-left-style and
 * border-left-width. The keyword tables come from the resolver's border-top color, style and width
 * parsers. Each value token is sorted into one or more of three lists by its type code, and
 * type-35 tokens are also checked against those tables. Any list left empty gets an initial
 * keyword. Three declarations are then added in color, style, width order, with the important flag
 * passed through.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.core.html.engine.internal.parser.CssToken;
import com.belvovio.viewer.internal.core.html.engine.internal.parser.DeclarationList;
import com.belvovio.viewer.internal.core.html.engine.internal.parser.ScannerHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.html.engine.internal.properties.CssLengthParser;
import com.belvovio.viewer.internal.core.html.engine.internal.properties.CssShorthandParser;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.html.engine.internal.util.KeywordMap;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class BorderLeft extends CssShorthandParser {
    @Override
    public String getName() {
        return "border-left";
    }

    @Override
    public PropertyId getProperty() {
        return PropertyId.BORDER_LEFT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expandShorthand(final StyleResolver resolver, final DeclarationList declaration, final CssToken value, final boolean important) {
        // These casts require the resolver to hold a CssValueParser for the top color and style
        // ids and a CssLengthParser for the top width id; otherwise a ClassCastException ends the
        // expansion before any declaration is added.
        final KeywordMap paramName = ((CssValueParser) resolver.getItemByKey(PropertyId.BORDER_TOP_COLOR)).getValues();
        final KeywordMap paramStyle = ((CssValueParser) resolver.getItemByKey(PropertyId.BORDER_TOP_STYLE)).getValues();
        final KeywordMap paramWidth = ((CssLengthParser) resolver.getItemByKey(PropertyId.BORDER_TOP_WIDTH)).getValues();
        final ObjectList paramValueName = new ObjectList();
        final ObjectList paramValueStyle = new ObjectList();
        final ObjectList paramValueWidth = new ObjectList();
        final Iterator iterator = ScannerHelper.collectSiblings(value).iterator();
        while (iterator.hasNext()) {
            final CssToken next = (CssToken) iterator.next();
            // The switch has no default branch, so a token whose type matches no case reaches none
            // of the three lists and is dropped.
            switch (next.getType()) {
                // A type-12 token is copied into all three lists, so color, style and width each
                // receive it.
                case 12: {
                    paramValueName.addItem(next);
                    paramValueStyle.addItem(next);
                    paramValueWidth.addItem(next);
                    continue;
                }
                // A type-27 token feeds only the color list.
                case 27: {
                    paramValueName.addItem(next);
                    continue;
                }
                case 35: {
                    // The text is lowercased before lookup, so matching ignores case. A word found
                    // in several tables is added to each matching list, and a word found in none
                    // is dropped.
                    final String lower = StringHelper.toLowerCase(next.getText());
                    if (paramName.get(lower) != null) {
                        paramValueName.addItem(next);
                    }
                    if (paramStyle.get(lower) != null) {
                        paramValueStyle.addItem(next);
                    }
                    if (paramWidth.get(lower) != null) {
                        paramValueWidth.addItem(next);
                        continue;
                    }
                    continue;
                }
                // Type codes 13 through 23 feed only the width list.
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
                    paramValueWidth.addItem(next);
                    continue;
                }
            }
        }
        // Filling empty lists means all three longhands are always declared, even when the
        // shorthand names only one part, such as a value holding only a style word.
        if (paramValueName.isEmpty()) {
            paramValueName.addItem(ScannerHelper.createKeyword(null, "initial"));
        }
        if (paramValueStyle.isEmpty()) {
            paramValueStyle.addItem(ScannerHelper.createKeyword(null, "initial"));
        }
        if (paramValueWidth.isEmpty()) {
            paramValueWidth.addItem(ScannerHelper.createKeyword(null, "initial"));
        }
        // The three declarations always share the important flag of the shorthand.
        this.addDeclaration(declaration, "border-left-color", paramValueName, important);
        this.addDeclaration(declaration, "border-left-style", paramValueStyle, important);
        this.addDeclaration(declaration, "border-left-width", paramValueWidth, important);
    }
}
