/*
 * Splits a background shorthand value into five longhand lists (attachment, color, image,
 * position, repeat) and passes each list to the setter. applyProperty fetches the longhand parsers
 * registered in the context under their grammar codes and borrows their keyword maps to sort
 * identifier tokens. All other tokens are routed by type alone. An unknown token type or an
 * unmatched identifier throws before any longhand is set. If no token reached the color list, it
 * receives "initial", so background-color is always set; the other four lists are passed on even
 * when empty.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.GradientParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class Background extends CompositeValueParser
{
    @Override
    public String getName()
    {
        return "background";
    }

    @Override
    public Code getGrammar()
    {
        return Code.BACKGROUND;
    }

    @Override
    public void applyProperty(CssContext context, PropertySetter setter, PropertyValue value, boolean important)
    {
        // The casts assume that each code maps to a parser of exactly this kind in the context. If
        // another type is registered, a ClassCastException is thrown before any token is read.
        StringKeyMap<Token> attachmentKeywords =
            ((IdentifierValueParser) context.getItemByKey(Code.BACKGROUND_ATTACHMENT)).getKeywords();
        StringKeyMap<Token> colorKeywords =
            ((IdentifierValueParser) context.getItemByKey(Code.BACKGROUND_COLOR)).getKeywords();
        StringKeyMap<Token> imageKeywords = ((GradientParser) context.getItemByKey(Code.BACKGROUND_IMAGE)).getKeywords();
        StringKeyMap<Token> positionKeywords = ((NumericFunctionParser) context.getItemByKey(Code.BACKGROUND_POSITION)).getKeywords();
        StringKeyMap<Token> repeatKeywords = ((IdentifierValueParser) context.getItemByKey(Code.BACKGROUND_REPEAT)).getKeywords();

        // There is one list per longhand. A token can land in none of them (type 4 or "auto"), in
        // one, or, for type 12, in all five.
        ItemList<PropertyValue> attachmentList = new ItemList<PropertyValue>();
        ItemList<PropertyValue> colorList = new ItemList<PropertyValue>();
        ItemList<PropertyValue> imageList = new ItemList<PropertyValue>();
        ItemList<PropertyValue> positionList = new ItemList<PropertyValue>();
        ItemList<PropertyValue> repeatList = new ItemList<PropertyValue>();

        // distribute the shorthand's values to the lists of the longhand properties
        for (PropertyValue token : ValueNode.toList(value))
        {
            switch (token.getType())
            {
                case 4:
                    // skip
                    break;
                // A type 12 token is copied into every longhand list, so each of the five
                // properties receives the same token.
                case 12:
                    attachmentList.addItem(token);
                    colorList.addItem(token);
                    imageList.addItem(token);
                    positionList.addItem(token);
                    repeatList.addItem(token);
                    break;
                case 27:
                    colorList.addItem(token);
                    break;
                case 24:
                case 41:
                    imageList.addItem(token);
                    break;
                // Types 13 through 23 form one contiguous range that feeds only the position list.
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
                    positionList.addItem(token);
                    break;
                case 35:
                    // The raw text is normalized before the keyword lookups. The checks run in a
                    // fixed order: attachment, color, image, position, repeat. A name found in
                    // more than one map therefore goes only to the first of them.
                    String name = Strings.normalize(token.getRaw());
                    if (attachmentKeywords.get(name) != null)
                    {
                        attachmentList.addItem(token);
                    }
                    else if (colorKeywords.get(name) != null)
                    {
                        colorList.addItem(token);
                    }
                    else if (imageKeywords.get(name) != null)
                    {
                        imageList.addItem(token);
                    }
                    else if (positionKeywords.get(name) != null)
                    {
                        positionList.addItem(token);
                    }
                    else if (repeatKeywords.get(name) != null)
                    {
                        repeatList.addItem(token);
                    }
                    else if (("auto".equals(name)))
                    {
                        // "auto" is accepted and ignored
                    }
                    else
                    {
                        // One unrecognised identifier aborts the whole shorthand. None of the five
                        // setPropertyList calls below is reached.
                        throw unknownError(token.getType());
                    }

                    break;
                default:
                    throw unknownError(token.getType());
            }
        }

        // For example, a shorthand holding only a repeat keyword and a position leaves colorList
        // empty. A new "initial" value node is then added, while attachmentList and imageList stay
        // empty and are passed on as they are.
        if (colorList.size() == 0)
        {
            colorList.addItem(ValueNode.create(null, "initial"));
        }

        // All five calls pass the same important flag, so the longhands inherit the shorthand's
        // priority.
        setPropertyList(setter, "background-attachment", attachmentList, important);
        setPropertyList(setter, "background-color", colorList, important);
        setPropertyList(setter, "background-image", imageList, important);
        setPropertyList(setter, "background-position", positionList, important);
        setPropertyList(setter, "background-repeat", repeatList, important);

    }
}
