/*
 * Expands the list-style shorthand into list-style-type, list-style-position and list-style-image.
 * It asks the resolver for the three longhand property objects and uses their keyword tables to
 * decide where each identifier belongs. Other tokens are sorted by their unit type. Each longhand
 * then gets its own token list through setPropertyList with the important flag passed through, and
 * the image list gets none when nothing was sorted into it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

import java.util.Iterator;

public class ListStyleShorthand extends com.belvovio.viewer.internal.c.a.pd.internal.propertybase.ShorthandProperty {
    @Override
    public String getName() {
        return "list-style";
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId getPrefixInfo() {
        return com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.LIST_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver styleResolver, com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration result, com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue value, boolean important) {
        // The casts require the resolver to return a KeywordProperty for LIST_STYLE_TYPE and
        // LIST_STYLE_POSITION and an ImageProperty for LIST_STYLE_IMAGE. Any other class there
        // throws ClassCastException before any sorting.
        com.belvovio.viewer.internal.c.a.pd.internal.propertybase.KeywordProperty listStyle = (com.belvovio.viewer.internal.c.a.pd.internal.propertybase.KeywordProperty) styleResolver.getPropertyByKey(com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.LIST_STYLE_TYPE);
        com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> styles = listStyle.getNamedValues();
        com.belvovio.viewer.internal.c.a.pd.internal.propertybase.KeywordProperty liStyle = (com.belvovio.viewer.internal.c.a.pd.internal.propertybase.KeywordProperty) styleResolver.getPropertyByKey(com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.LIST_STYLE_POSITION);
        com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> positions = liStyle.getNamedValues();
        com.belvovio.viewer.internal.c.a.pd.internal.propertybase.ImageProperty imageStyle = (com.belvovio.viewer.internal.c.a.pd.internal.propertybase.ImageProperty) styleResolver.getPropertyByKey(com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.LIST_STYLE_IMAGE);
        com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> images = imageStyle.getNamedValues();

        // There is one bucket per longhand, each filled in token order. A single token may land in
        // more than one bucket.
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue> types = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue>();
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue> positionList = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue>();
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue> imageList = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue>();
        // Records whether none has already been taken as a type, so a later none can fall through
        // to the position and image tables.
        boolean noneSet = false;

        Iterator iterator = com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue.toList(value).iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue cvalue = (com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue) iterator.next();
                switch (cvalue.getUnitType()) {
                    case 35: {
                        // identifiers are sorted by which sub-property knows them; only the first "none" is a type
                        String name = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.toLowerCase(cvalue.getText());
                        // Assuming the type table knows none: in list-style: none none, the first
                        // none goes to types and sets noneSet. The second fails the first test and
                        // is then tried against positions and images. An identifier such as
                        // inside, unknown as a type, is matched by the position table.
                        if ((!"none".equals(name) || !noneSet) && styles.get(name) != null) {
                            types.addItem(cvalue);
                            if ("none".equals(name)) {
                                noneSet = true;
                            }
                        } else if (positions.get(name) != null) {
                            positionList.addItem(cvalue);
                        } else if (images.get(name) != null) {
                            imageList.addItem(cvalue);
                        }
                        // An identifier unknown to all three tables lands in no bucket and raises
                        // no error.
                        break;
                    }
                    // Tokens of these unit types go only to the image bucket.
                    case 24:
                    case 36:
                    case 41:
                    case 47:
                        imageList.addItem(cvalue);
                        break;
                    // Combined with other tokens, one of these leaves a longhand with several
                    // entries in its list.
                    case 12:
                    case 51:
                        // passed on to all three sub-properties
                        types.addItem(cvalue);
                        positionList.addItem(cvalue);
                        imageList.addItem(cvalue);
                        break;
                    default:
                        // Any other unit type aborts the whole shorthand with the exception from
                        // shortValue, before any longhand is set.
                        throw shortValue(cvalue.getUnitType());
                }
            }
        } finally {
            // Also runs when shortValue's exception leaves the loop. The iterator is disposed only
            // if it implements IDisposable.
            if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(iterator,
                    com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable.class)) {
                ((com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable) iterator).dispose();
            }
        }

        // Example: list-style: disc sorts nothing into images, so list-style-image is set to a
        // single none. The type and position lists get no such filler and may be passed on empty.
        if (imageList.size() == 0) {
            imageList.addItem(com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue.createIdentifier(null, "none", null));
        }

        // The three longhands are set only after every token has been sorted, so a failing token
        // means this call sets none of them.
        setPropertyList(result, "list-style-type", types, important);
        setPropertyList(result, "list-style-position", positionList, important);
        setPropertyList(result, "list-style-image", imageList, important);
    }
}
