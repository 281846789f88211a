/*
 * Expands the font-variant shorthand into its six longhands. It borrows each longhand's keyword
 * table from the resolver, then walks the operands once and sorts each into per-longhand lists.
 * Type-12 operands are copied to all six lists, normal and initial become a fresh normal
 * identifier for all six, and any other identifier goes to the first longhand whose table knows
 * it. addDeclaration runs only after every operand has been placed, so a rejected operand means no
 * declaration is added by this call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.engine.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.core.engine.ps.internal.parsers.ShorthandProperty;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.PropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.value.AbstractCssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.DescriptorSetter;
import com.belvovio.viewer.internal.core.engine.ps.platform.collections.lists.EntryIterable;

public class FontVariantProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "font-variant";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FONT_VARIANT;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public void applyValue(StyleResolver resolver, DescriptorSetter descriptor, CssValue value, boolean important) {
        // Each rule fetched by key must be a ValueParser, or the cast throws ClassCastException;
        // the tables are read again on every call rather than cached.
        Dictionary2 alternatesKeywords
                = ((ValueParser) resolver.getRuleByKey(PropertyId.FONT_VARIANT_ALTERNATES)).getKeywords();

        Dictionary2 capsKeywords
                = ((ValueParser) resolver.getRuleByKey(PropertyId.FONT_VARIANT_CAPS)).getKeywords();

        Dictionary2 eastAsianKeywords
                = ((ValueParser) resolver.getRuleByKey(PropertyId.FONT_VARIANT_EAST_ASIAN)).getKeywords();

        Dictionary2 ligaturesKeywords
                = ((ValueParser) resolver.getRuleByKey(PropertyId.FONT_VARIANT_LIGATURES)).getKeywords();

        Dictionary2 numericKeywords
                = ((ValueParser) resolver.getRuleByKey(PropertyId.FONT_VARIANT_NUMERIC)).getKeywords();

        Dictionary2 positionKeywords
                = ((ValueParser) resolver.getRuleByKey(PropertyId.FONT_VARIANT_POSITION)).getKeywords();

        // There is one list per longhand; a list stays empty when no operand is routed to it, and
        // it is still passed to addDeclaration below.
        EntryIterable alternatesList = new EntryIterable();
        EntryIterable capsList = new EntryIterable();
        EntryIterable eastAsianList = new EntryIterable();
        EntryIterable ligaturesList = new EntryIterable();
        EntryIterable numericList = new EntryIterable();
        EntryIterable positionList = new EntryIterable();

        // Each operand is handled by its type code, and the loop throws on the first operand it
        // cannot place.
        for (CssValue operand : AbstractCssValue.detachList(value)) {
            switch (operand.getType()) {
                case 12:
                    // goes to every longhand property
                    alternatesList.addItem(operand);
                    capsList.addItem(operand);
                    eastAsianList.addItem(operand);
                    ligaturesList.addItem(operand);
                    numericList.addItem(operand);
                    positionList.addItem(operand);
                    break;

                case 35:
                    // Lookups use the normalized text, but the list stores the original operand
                    // object.
                    String keyword = StringFormatter.normalize(operand.getStringValue());
                    if ("normal".equals(keyword) || "initial".equals(keyword)) {
                        // initial is rewritten to normal here, and this single new ident object is
                        // shared by all six lists.
                        CssValue normalValue = AbstractCssValue.createIdent(null, "normal");
                        alternatesList.addItem(normalValue);
                        capsList.addItem(normalValue);
                        eastAsianList.addItem(normalValue);
                        ligaturesList.addItem(normalValue);
                        numericList.addItem(normalValue);
                        positionList.addItem(normalValue);
                        break;
                    }

                    // the first longhand property that knows the keyword takes it
                    if (alternatesKeywords.get(keyword) != null) {
                        alternatesList.addItem(operand);
                    } else if (capsKeywords.get(keyword) != null) {
                        capsList.addItem(operand);
                    } else if (eastAsianKeywords.get(keyword) != null) {
                        eastAsianList.addItem(operand);
                    } else if (ligaturesKeywords.get(keyword) != null) {
                        ligaturesList.addItem(operand);
                    } else if (numericKeywords.get(keyword) != null) {
                        numericList.addItem(operand);
                    } else if (positionKeywords.get(keyword) != null) {
                        positionList.addItem(operand);
                    } else {
                        // An unknown identifier aborts the whole shorthand before any declaration
                        // is added.
                        throw invalidKeyword(keyword);
                    }
                    break;

                default:
                    // Any type code other than 12 or 35 is rejected the same way.
                    throw unexpectedType(operand.getType());
            }
        }

        // Declarations are added under the longhand names in this fixed order, each carrying the
        // shorthand's important flag.
        addDeclaration(descriptor, "font-variant-alternates", alternatesList, important);
        addDeclaration(descriptor, "font-variant-caps", capsList, important);
        addDeclaration(descriptor, "font-variant-east-asian", eastAsianList, important);
        addDeclaration(descriptor, "font-variant-ligatures", ligaturesList, important);
        addDeclaration(descriptor, "font-variant-numeric", numericList, important);
        addDeclaration(descriptor, "font-variant-position", positionList, important);
    }
}
