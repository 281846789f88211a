/*
 * Splits a font shorthand declaration into its longhand properties. expandSubProperties first
 * borrows the keyword tables of the related longhand parsers from the resolver. It then walks the
 * component values once, sorting each node into one of seven lists by its node type and, for
 * keyword nodes, by which table knows the word. After the walk it writes font-style, font-variant,
 * font-weight, font-stretch, font-size and font-family in that order, all with the same important
 * flag, and writes line-height only when something was collected for it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.ComponentValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssOutputWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssCommandProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;

public class FontShorthandProperty extends CssCommandProperty {

    @Override
    public String getName() {

        return "font";
    }

    @Override
    public CssPropertyKind getPropertyId() {

        return CssPropertyKind.font;
    }

    @Override
    public boolean isInherited() {

        return true;
    }

    @Override
    public void expandSubProperties(StyleResolver resolver, CssOutputWriter writer,
            CssNode input, boolean important) {

        // Each table comes from the parser registered for that longhand and is only read here. The
        // casts assume that fontWeight, fontSize and lineHeight are LengthPropertyBase entries and
        // the rest are IdentifierValueParser entries; any other entry throws ClassCastException.
        KeywordMap<CssValue> fontStyle =
                ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.fontStyle)).getValueCache();
        KeywordMap<CssValue> fontVariantLigatures =
                ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.fontVariantLigatures)).getValueCache();
        KeywordMap<CssValue> fontVariantNumeric =
                ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.fontVariantNumeric)).getValueCache();
        KeywordMap<CssValue> fontVariantCaps =
                ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.fontVariantCaps)).getValueCache();
        KeywordMap<CssValue> fontVariantFractions =
                ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.fontVariantFractions)).getValueCache();
        KeywordMap<CssValue> fontVariantAlternates =
                ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.fontVariantAlternates)).getValueCache();
        KeywordMap<CssValue> fontVariantPosition =
                ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.fontVariantPosition)).getValueCache();
        KeywordMap<CssValue> fontWeight =
                ((LengthPropertyBase) resolver.getEntryByKey(CssPropertyKind.fontWeight)).getKeywords();
        KeywordMap<CssValue> fontStretch =
                ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.fontStretch)).getValueCache();
        KeywordMap<CssValue> fontSize =
                ((LengthPropertyBase) resolver.getEntryByKey(CssPropertyKind.fontSize)).getKeywords();
        KeywordMap<CssValue> lineHeight =
                ((LengthPropertyBase) resolver.getEntryByKey(CssPropertyKind.lineHeight)).getKeywords();

        // There is one list per longhand, and a node may land in several of them (see type 12).
        // Empty lists are still passed to writeProperty, except for line-height.
        ItemList fontStyleNodes = new ItemList<>();
        ItemList fontVarianNodes = new ItemList<>();
        ItemList fontWeightNodes = new ItemList<>();
        ItemList fontStretchNodes = new ItemList<>();
        ItemList fontSizeNodes = new ItemList<>();
        ItemList fontFamilyNodes = new ItemList<>();
        ItemList lineHeightNodes = new ItemList<>();

        for (Enumerator it = ComponentValues.of(input).iterator(); it.hasNext();) {
            CssNode node = (CssNode) it.next();
            switch (node.getType()) {
                // Types 0 and 36 always become font-family parts, wherever they appear.
                case 0:
                case 36: {

                    fontFamilyNodes.addItem(node);
                }
                    break;

                case 4: {

                    // the node that follows goes to line-height
                    if (!it.hasNext()) {
                        throw unexpectedType(node.getType());
                    }
                    node = (CssNode) it.next();
                    // Types 12 to 23 go straight to line-height. A type-35 partner must be a word
                    // in the line-height table, or the expansion fails. A partner of any other
                    // type is consumed and dropped.
                    switch (node.getType()) {
                        case 12:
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
                            lineHeightNodes.addItem(node);
                            break;

                        case 35:
                            if (lineHeight.get(StringUtils.asString(node.getData())) != null) {
                                lineHeightNodes.addItem(node);
                            } else {
                                throw unexpectedType(node.getType());
                            }
                            break;
                        default:
                            break;

                    }

                }
                    break;

                // A type-12 node is offered to five longhands at once (style, variant, weight,
                // stretch and size), but never to family or line-height.
                case 12: {

                    fontStyleNodes.addItem(node);
                    fontVarianNodes.addItem(node);
                    fontWeightNodes.addItem(node);
                    fontStretchNodes.addItem(node);
                    fontSizeNodes.addItem(node);
                }
                    break;

                case 13: {

                    // Only the nine values 100, 200 and so on up to 900 count as a weight. Any
                    // other integer, such as 150, matches no case and is dropped without an error.
                    switch (node.getIntValue()) {
                        case 100:
                        case 200:
                        case 300:
                        case 400:
                        case 500:
                        case 600:
                        case 700:
                        case 800:
                        case 900:
                            fontWeightNodes.addItem(node);
                            break;
                    }

                }
                    break;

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

                    fontSizeNodes.addItem(node);
                }
                    break;

                case 35: {
                    // The tables are tried in a fixed order: style, the six variant tables,
                    // weight, stretch, size, the rule store, and finally family. For example,
                    // condensed, if no earlier table holds it, fails the first three tests and
                    // lands in fontStretchNodes.
                    String key = StringUtils.asString(node.getData());
                    // Style takes only the first matching word. Once fontStyleNodes is non-empty,
                    // a second style word falls through to the later checks or ends up as a family
                    // name.
                    if (fontStyleNodes.size() == 0 && fontStyle.get(key) != null) {
                        fontStyleNodes.addItem(node);
                    } else if ((fontVariantLigatures.get(key) != null)
                            || (fontVariantNumeric.get(key) != null)
                            || (fontVariantCaps.get(key) != null)
                            || (fontVariantFractions.get(key) != null)
                            || (fontVariantAlternates.get(key) != null)
                            || (fontVariantPosition.get(key) != null)) {
                        fontVarianNodes.addItem(node);
                    } else if (fontWeight.get(key) != null) {
                        fontWeightNodes.addItem(node);
                    } else if (fontStretch.get(key) != null) {
                        fontStretchNodes.addItem(node);
                    } else if (fontSize.get(key) != null) {
                        fontSizeNodes.addItem(node);
                    } else if (resolver.getRuleStore().contains(key)) {
                        ImageFont realFont = resolver.getRuleStore().get(key);
                        fontFamilyNodes.addItem(ComponentValues.createValue(null, realFont.getFamily().getName()));
                        fontSizeNodes.addItem(ComponentValues.createDimension(null, (short) 21, realFont.getScaledSize()));
                    } else {
                        // Unknown words are kept as family names rather than failing the
                        // expansion.
                        fontFamilyNodes.addItem(node);
                    }
                }
                    break;

                // This throws before any writeProperty call, so nothing at all is written for a
                // shorthand that holds an unhandled node type.
                default:
                    throw unexpectedType(node.getType());
            }

        }

        writeProperty(writer, "font-style", fontStyleNodes, important);
        writeProperty(writer, "font-variant", fontVarianNodes, important);
        // When size and family were given but no weight, a normal keyword is supplied. For
        // example, with one size node, one family node and no weight node, font-weight receives
        // exactly that added keyword.
        if (!fontSizeNodes.isEmpty() && !fontFamilyNodes.isEmpty() && fontWeightNodes.isEmpty()) {
            fontWeightNodes.addItem(ComponentValues.createKeyword(null, "normal"));
        }
        writeProperty(writer, "font-weight", fontWeightNodes, important);
        writeProperty(writer, "font-stretch", fontStretchNodes, important);
        writeProperty(writer, "font-size", fontSizeNodes, important);
        writeProperty(writer, "font-family", fontFamilyNodes, important);

        // line-height is the only longhand that is skipped when empty, so without a type-4 pair
        // this call writes no line-height declaration.
        if (!lineHeightNodes.isEmpty()) {
            writeProperty(writer, "line-height", lineHeightNodes, important);
        }

    }
}
