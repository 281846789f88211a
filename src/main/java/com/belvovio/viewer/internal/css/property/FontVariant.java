/*
 * Expands the font-variant shorthand into its six longhands. applyProperty fetches each longhand's
 * parser from the context and borrows that parser's keyword map. It then sorts every value of the
 * shorthand into one of six lists by looking each identifier up in those maps in a fixed order.
 * Finally it writes each list to the rule under its longhand name with the same important flag.
 * Each longhand parser is cast to IdentifierValueParser before its map is read, so each must be
 * registered under its code as that type.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class FontVariant extends CompositeValueParser {

    public FontVariant() {
    }

    @Override()
    public String getName() {
        return "font-variant";
    }

    @Override()
    public Code getGrammar() {
        return Code.FONT_VARIANT;
    }

    @Override()
    public void applyProperty(CssContext context, PropertySetter rule, PropertyValue valueList, boolean important) {
        // Reusing the longhands' own keyword maps keeps the shorthand in step with them: a keyword
        // added to a longhand's map is accepted here as well.
        StringKeyMap<Token> alternates = ((IdentifierValueParser) context.getItemByKey(Code.FONT_VARIANT_ALTERNATES)).getKeywords();
        StringKeyMap<Token> caps = ((IdentifierValueParser) context.getItemByKey(Code.FONT_VARIANT_CAPS)).getKeywords();
        StringKeyMap<Token> eastAsian = ((IdentifierValueParser) context.getItemByKey(Code.FONT_VARIANT_EAST_ASIAN)).getKeywords();
        StringKeyMap<Token> ligatures = ((IdentifierValueParser) context.getItemByKey(Code.FONT_VARIANT_LIGATURES)).getKeywords();
        StringKeyMap<Token> numeric = ((IdentifierValueParser) context.getItemByKey(Code.FONT_VARIANT_NUMERIC)).getKeywords();
        StringKeyMap<Token> position = ((IdentifierValueParser) context.getItemByKey(Code.FONT_VARIANT_POSITION)).getKeywords();


        // There is one list per longhand, and each list is passed to setPropertyList even when
        // nothing was added to it, so a single identifier fills one list and leaves the other five
        // empty.
        ItemList alternatesList = new ItemList();
        ItemList capsList = new ItemList();
        ItemList eastAsianList = new ItemList();
        ItemList ligaturesList = new ItemList();
        ItemList numericList = new ItemList();
        ItemList positionList = new ItemList();

        // ValueNode.items yields the shorthand's values one at a time, and each value's type code
        // decides how it is routed.
        for (PropertyValue value : ValueNode.items(valueList)) {

            switch (value.getType()) {

                case 12:
                    // applies to every sub-property
                    alternatesList.addItem(value);
                    capsList.addItem(value);
                    eastAsianList.addItem(value);
                    ligaturesList.addItem(value);
                    numericList.addItem(value);
                    positionList.addItem(value);
                    break;

                case 35:
                    // Only the map lookups and the normal/initial test use the normalized name;
                    // the original value node is what gets added to a list.
                    String name = Strings.normalize(value.getRaw());

                    if ("normal".equals(name) || "initial".equals(name)) {
                        // "normal" and "initial" reset every sub-property to "normal"
                        PropertyValue zeroValue = ValueNode.create(null, "normal");
                        alternatesList.addItem(zeroValue);
                        capsList.addItem(zeroValue);
                        eastAsianList.addItem(zeroValue);
                        ligaturesList.addItem(zeroValue);
                        numericList.addItem(zeroValue);
                        positionList.addItem(zeroValue);
                    } else {
                        // The maps are tried in a fixed order: alternates, caps, east-asian,
                        // ligatures, numeric, then position. The first map that knows the name
                        // takes the value, so a keyword found in two longhands only ever reaches
                        // the earlier one. For example, 'ordinal' reaches numericList only if the
                        // alternates, caps, east-asian and ligatures maps all lack it.
                        Token alternateToken = alternates.get(name);
                        if (alternateToken != null) {
                            alternatesList.addItem(value);
                        } else {
                            Token capsToken = caps.get(name);
                            if (capsToken != null) {
                                capsList.addItem(value);
                            } else {
                                Token eastAsianToken = eastAsian.get(name);
                                if (eastAsianToken != null) {
                                    eastAsianList.addItem(value);
                                } else {
                                    Token ligatureToken = ligatures.get(name);
                                    if (ligatureToken != null) {
                                        ligaturesList.addItem(value);
                                    } else {
                                        Token numericToken = numeric.get(name);
                                        if (numericToken != null) {
                                            numericList.addItem(value);
                                        } else {
                                            Token positionToken = position.get(name);
                                            if (positionToken != null) {
                                                positionList.addItem(value);
                                            } else {
                                                // A name that no longhand knows aborts the whole
                                                // shorthand. Because nothing is set until after the
                                                // loop, no longhand is written for that declaration.
                                                throw valueError(name);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                default:
                    // Any type code other than 12 or 35 is rejected, including 13, which
                    // FontWeight reads as an integer.
                    throw unknownError(value.getType());
            }
        }

        // This runs only after every value has been sorted, so the six longhands are set together,
        // or not at all when a value throws. All six calls pass the caller's important flag
        // unchanged.
        setPropertyList(rule, "font-variant-alternates", alternatesList, important);
        setPropertyList(rule, "font-variant-caps", capsList, important);
        setPropertyList(rule, "font-variant-east-asian", eastAsianList, important);
        setPropertyList(rule, "font-variant-ligatures", ligaturesList, important);
        setPropertyList(rule, "font-variant-numeric", numericList, important);
        setPropertyList(rule, "font-variant-position", positionList, important);
    }
}
