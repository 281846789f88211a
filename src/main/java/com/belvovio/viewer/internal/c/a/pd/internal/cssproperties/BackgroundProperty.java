/*
 * Splits a background shorthand declaration into five longhands: attachment, color, image,
 * position and repeat. applyValue reads each longhand's keyword map from the resolver, walks the
 * tokens once and appends each to the lists it may belong to, chosen by unit type or, for
 * identifiers, by keyword lookup. Empty color and image lists get the initial token, and each list
 * is then stored on the style under its longhand name with the same importance flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.GradientParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

public class BackgroundProperty extends ShorthandParser {
    public BackgroundProperty() {
    }

    @Override
    public String getName() {
        return "background";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BACKGROUND;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver resolver, StyleDeclaration style, ComponentValue value, boolean important) {
        // The casts tie this method to the parser classes registered for each longhand key; a
        // different registered type fails here with a ClassCastException before any token is read.
        KeywordMap attachmentValues = ((StrictNamedValueParser) resolver.getPropertyByKey(PropertyId.BACKGROUND_ATTACHMENT)).getNamedValues();
        KeywordMap clrValues = ((StrictNamedValueParser) resolver.getPropertyByKey(PropertyId.BACKGROUND_COLOR)).getNamedValues();
        KeywordMap imageValues = ((GradientParser) resolver.getPropertyByKey(PropertyId.BACKGROUND_IMAGE)).getNamedValues();
        KeywordMap positionValues = ((FallbackNamedValueParser) resolver.getPropertyByKey(PropertyId.BACKGROUND_POSITION)).getNamedValues();
        KeywordMap repeatValues = ((StrictNamedValueParser) resolver.getPropertyByKey(PropertyId.BACKGROUND_REPEAT)).getNamedValues();
        GenericList<ComponentValue> attachments = new GenericList();
        GenericList<ComponentValue> colors = new GenericList();
        GenericList<ComponentValue> images = new GenericList();
        GenericList<ComponentValue> positions = new GenericList();
        GenericList<ComponentValue> repeats = new GenericList();
        Iterator enumerator = CssValue.toList(value).iterator();

        try {
            while (true) {
                if (!enumerator.hasNext()) {
                    break;
                }

                ComponentValue item = (ComponentValue) enumerator.next();
                String name;
                // distribute each token to the longhand properties it can belong to
                switch (item.getUnitType()) {
                    // Tokens of unit type 4 are dropped; types 12 and 51 are copied into all five
                    // lists, so such a token appears in every longhand.
                    case 4:
                        break;
                    case 12:
                    case 51:
                        attachments.addItem(item);
                        colors.addItem(item);
                        images.addItem(item);
                        positions.addItem(item);
                        repeats.addItem(item);
                        break;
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
                        // Unit types 13 through 23 go only to the position list.
                        positions.addItem(item);
                        break;
                    case 24:
                    case 41:
                    case 47:
                        images.addItem(item);
                        break;
                    case 27:
                    case 50:
                        colors.addItem(item);
                        break;
                    case 35:
                        // Identifiers are matched case-insensitively against the maps in a fixed
                        // order (attachment, color, image, position, repeat) and go to the first
                        // map holding them, so a keyword listed in two maps reaches only the
                        // earlier longhand. "auto", if no map holds it, is dropped without error;
                        // any other unknown identifier throws.
                        name = StringHelper.toLowerCase(item.getText());
                        if (attachmentValues.get(name) != null) {
                            attachments.addItem(item);
                        } else if (clrValues.get(name) != null) {
                            colors.addItem(item);
                        } else if (imageValues.get(name) != null) {
                            images.addItem(item);
                        } else if (positionValues.get(name) != null) {
                            positions.addItem(item);
                        } else if (repeatValues.get(name) != null) {
                            repeats.addItem(item);
                        } else if (!"auto".equals(name)) {
                            throw this.unsupportedLexicalUnit(item.getUnitType());
                        }
                        break;
                    default:
                        // Any unlisted unit type rejects the whole declaration, and the style is
                        // left untouched because the setPropertyList calls below have not run yet.
                        throw this.unsupportedLexicalUnit(item.getUnitType());
                }
            }
        } finally {
            // The enumerator is disposed even when a token throws.
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }

        }

        // Color and image always end with at least the initial token, while attachment, position
        // and repeat may stay empty and are still passed on. For example, a declaration of only
        // left and top puts both in positions, provided no earlier map holds them, and leaves
        // color and image at the initial token.
        if (colors.size() == 0) {
            colors.addItem(this.initialToken());
        }

        if (images.size() == 0) {
            images.addItem(this.initialToken());
        }

        // Every longhand is set, including ones the shorthand did not mention, each with the
        // shorthand's important flag.
        this.setPropertyList(style, "background-attachment", attachments, important);
        this.setPropertyList(style, "background-color", colors, important);
        this.setPropertyList(style, "background-image", images, important);
        this.setPropertyList(style, "background-position", positions, important);
        this.setPropertyList(style, "background-repeat", repeats, important);
    }
}
