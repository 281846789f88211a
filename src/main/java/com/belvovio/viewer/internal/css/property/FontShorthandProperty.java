/*
 * Splits a `font` shorthand value into its longhand properties: font-style, font-variant,
 * font-weight, font-stretch, font-size, font-family and line-height. applyProperty first reads the
 * keyword maps of the longhand parsers registered in the CssContext. It then walks the value's
 * chunks once, in order, and sorts each chunk into one ItemList per longhand, by chunk type and,
 * for identifiers, by which keyword map knows the normalized text. After the walk, each list is
 * passed to setPropertyList, and a "normal" weight is added when a size and a family were found
 * but no weight.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class FontShorthandProperty extends CompositeValueParser
{
    /**
     * The property name under which this shorthand is reported.
     */
    @Override
    public String getName()
    {
        return "font";
    }

    @Override
    public Code getGrammar()
    {
        return Code.FONT;
    }

    /**
     * Every chunk must land in some list or raise unknownError, except the integers and
     * post-separator types that no case matches. Those are consumed without effect.
     */
    @Override
    public void applyProperty(CssContext css, PropertySetter local, PropertyValue value, boolean forced)
    {
        String pv;
        // Each longhand parser is fetched by its Code and cast to the parser class it is expected
        // to be. Its keyword map is then read, so the shorthand recognises exactly the words those
        // longhands accept. A parser registered under one of these codes with another class raises
        // ClassCastException here.
        StringKeyMap<Token> styleKeywords = ((IdentifierValueParser)css.getItemByKey(Code.FONT_STYLE)).functionValues();
        StringKeyMap<Token> alternatesKeywords = ((IdentifierValueParser)css.getItemByKey(Code.FONT_VARIANT_ALTERNATES)).functionValues();
        StringKeyMap<Token> capsKeywords = ((IdentifierValueParser)css.getItemByKey(Code.FONT_VARIANT_CAPS)).functionValues();
        StringKeyMap<Token> ligatureKeywords = ((IdentifierValueParser)css.getItemByKey(Code.FONT_VARIANT_LIGATURES)).functionValues();
        StringKeyMap<Token> numericKeywords = ((IdentifierValueParser)css.getItemByKey(Code.FONT_VARIANT_NUMERIC)).functionValues();
        StringKeyMap<Token> variantPositionKeywords = ((IdentifierValueParser)css.getItemByKey(Code.FONT_VARIANT_POSITION)).functionValues();
        StringKeyMap<Token> eastAsianKeywords = ((IdentifierValueParser)css.getItemByKey(Code.FONT_VARIANT_EAST_ASIAN)).functionValues();
        StringKeyMap<Token> weightKeywords = ((NumericFunctionParser)css.getItemByKey(Code.FONT_WEIGHT)).functionValues();
        StringKeyMap<Token> stretchKeywords = ((IdentifierValueParser)css.getItemByKey(Code.FONT_STRETCH)).functionValues();
        StringKeyMap<Token> sizeKeywords = ((NumericFunctionParser)css.getItemByKey(Code.FONT_SIZE)).functionValues();
        StringKeyMap<Token> lineHeightKeywords = ((NumericFunctionParser)css.getItemByKey(Code.LINE_HEIGHT)).functionValues();
        // One list per longhand, filled in chunk order. A single chunk may be added to several
        // lists.
        ItemList styleList = new ItemList();
        ItemList variantList = new ItemList();
        ItemList weightList = new ItemList();
        ItemList stretchList = new ItemList();
        ItemList sizeList = new ItemList();
        ItemList fontFamilyList = new ItemList();
        ItemList lineHeightList = new ItemList();
        // A single iterator is shared with the separator case, which calls next() itself so that
        // the line-height chunk is not seen again by the outer loop.
        ChunkIterator chunkIterator = ValueNode.chunks(value).iterator();
        while (chunkIterator.hasNext())
        {
            PropertyValue chunk = (PropertyValue)chunkIterator.next();
            switch (chunk.getType())
            {
                // A type-12 chunk is copied into five lists at once (style, variant, weight,
                // stretch and size), so each of those longhands receives it.
                case 12  : 
                    styleList.addItem(chunk);
                    variantList.addItem(chunk);
                    weightList.addItem(chunk);
                    stretchList.addItem(chunk);
                    sizeList.addItem(chunk);
                    break;

                case 13  : 
                    // Only the nine multiples of 100 from 100 to 900 become a weight. Any other
                    // integer, such as 450, matches no case and is dropped.
                    switch (chunk.getIntValue())
                    {
                        case 100  : 
                        case 200  : 
                        case 300  : 
                        case 400  : 
                        case 500  : 
                        case 600  : 
                        case 700  : 
                        case 800  : 
                        case 900  : 
                            weightList.addItem(chunk);
                            break;
                    }

                    break;

                case 4  : 
                {
                    // The chunk after this separator holds the line height.
                    if (!chunkIterator.hasNext())
                    {
                        // A separator that is the last chunk has no line height after it. The
                        // error reports the separator's own type.
                        throw unknownError(chunk.getType());
                    }
                    PropertyValue genericFamily = (PropertyValue)chunkIterator.next();
                    // A following chunk whose type is not listed here was still taken from the
                    // iterator, so it is skipped and assigned to no list.
                    switch (genericFamily.getType())
                    {
                        case 12  : 
                            lineHeightList.addItem(genericFamily);
                            break;
                        case 13  : 
                        case 14  : 
                        case 15  : 
                        case 16  : 
                        case 17  : 
                        case 18  : 
                        case 19  : 
                        case 20  : 
                        case 21  : 
                        case 22  : 
                        case 23  : 
                            lineHeightList.addItem(genericFamily);
                            break;
                        case 35  : 
                            pv = Strings.normalize(genericFamily.getRaw());
                            // An identifier after the separator is accepted only if the
                            // line-height parser's keyword map knows it; any other word raises an
                            // error.
                            if (lineHeightKeywords.get(pv) != null)
                            {
                                lineHeightList.addItem(genericFamily);
                            }
                            else
                            {
                                throw unknownError(genericFamily.getType());
                            }

                            break;
                    }

                    break;
                }
                // These numeric types always go to font-size. They are never tried as weights or
                // line heights unless they follow the separator.
                case 14  : 
                case 15  : 
                case 16  : 
                case 17  : 
                case 18  : 
                case 19  : 
                case 20  : 
                case 21  : 
                case 22  : 
                case 23  : 
                    sizeList.addItem(chunk);
                    break;

                case 35  : 
                {
                    pv = Strings.normalize(chunk.getRaw());
                    // The first identifier that is a style keyword becomes the style. Once a style
                    // is recorded, the same word falls through to the variant and later checks.
                    // Example "normal normal": the first "normal" is added to styleList, and the
                    // second is matched by the caps and alternates maps and goes to variantList.
                    if (!(styleList.size() == 0 && styleKeywords.get(pv) != null))
                    {
                        // Variant words are checked against six keyword maps. A match in any one
                        // of them is enough.
                        if (!(alternatesKeywords.get(pv) == null && capsKeywords.get(pv) == null && ligatureKeywords.get(pv) == null && numericKeywords.get(pv) == null && variantPositionKeywords.get(pv) == null && eastAsianKeywords.get(pv) == null))
                        {
                            variantList.addItem(chunk);
                            break;
                        }

                        // The order of the checks decides the winner when a word is in several
                        // maps: variant, then weight, then stretch, then size, then system font,
                        // then family.
                        if (weightKeywords.get(pv) != null)
                        {
                            weightList.addItem(chunk);
                        }
                        else
                        {
                            if (stretchKeywords.get(pv) != null)
                            {
                                stretchList.addItem(chunk);
                                break;
                            }

                            if (sizeKeywords.get(pv) != null)
                            {
                                sizeList.addItem(chunk);
                                break;
                            }

                            // A system font name expands to that font's family and size.
                            if (css.getSystemFonts().contains(pv))
                            {
                                // The named system font is added in place of the word: its family
                                // name goes to the family list and its size in points goes to the
                                // size list as a number chunk. The word itself is added to no
                                // list.
                                TextFont font = css.getSystemFonts().get(pv);
                                fontFamilyList.addItem(ValueNode.ofText(null, font.getFamily().getFont()));
                                sizeList.addItem(ValueNode.ofNumber(null, (short)21, font.getSizeInPoints()));
                                break;
                            }

                            // An identifier that no map and no system font knows is taken as a
                            // family name.
                            fontFamilyList.addItem(chunk);
                        }
                    } 
                    else
                    {
                        styleList.addItem(chunk);
                    }

                    break;
                }
                // Types 0 and 36 always go to the family list, with no keyword lookup.
                case 0  : 
                case 36  : 
                    fontFamilyList.addItem(chunk);
                    break;

                default:
                    // Any other chunk type aborts the whole shorthand, before any longhand has
                    // been set.
                    throw unknownError(chunk.getType());

            }
        }
        // The longhands are set only after every chunk has been sorted, so an error in any chunk
        // leaves all of them untouched.
        setPropertyList(local, "font-style", styleList, forced);
        setPropertyList(local, "font-variant", variantList, forced);
        // With a size and a family but no weight, the weight becomes "normal".
        if (sizeList.size() != 0 && fontFamilyList.size() != 0 && weightList.size() == 0)
        {
            weightList.addItem(ValueNode.ofKeyword(null, "normal"));       
        }
        setPropertyList(local, "font-weight", weightList, forced);
        setPropertyList(local, "font-stretch", stretchList, forced);
        setPropertyList(local, "font-size", sizeList, forced);
        setPropertyList(local, "font-family", fontFamilyList, forced);
        // Unlike the other longhands, line-height is set only when a value came after the
        // separator.
        if (lineHeightList.size() != 0)
        {
            setPropertyList(local, "line-height", lineHeightList, forced);
        }
    }
}
