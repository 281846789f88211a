/*
 * Splits the column-rule shorthand into its color, style and width longhands. applyProperty
 * borrows the keyword tables of the parsers the context holds for the border codes. It sorts each
 * term into one or more lists, by type code and, for identifiers, by table membership. It then
 * passes each list to the inherited setPropertyList in color, style, width order.
 */
package com.belvovio.viewer.internal.css.property;

import java.util.Iterator;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Column Rule CSS property implementation.
 */
public class ColumnRuleProperty extends CompositeValueParser
{
	@Override
    public String getName()
	{
		return "column-rule";
	}
	
	@Override
    public Code getGrammar()
	{
		return Code.COLUMN_RULE;
	}
	
	@Override
    public void applyProperty(CssContext context, PropertySetter setter, PropertyValue value, boolean important)
	{
		// These casts require the context to hold parsers of these classes under the border codes;
		// any other class raises ClassCastException before any term is read.
		StringKeyMap colorKeywords = ((IdentifierValueParser)context.getItemByKey(Code.BORDER_COLOR)).getKeywordValues();
		StringKeyMap styleKeywords = ((IdentifierValueParser)context.getItemByKey(Code.BORDER_STYLE)).getKeywordValues();
		StringKeyMap widthKeywords = ((NumericFunctionParser)context.getItemByKey(Code.BORDER_WIDTH)).getKeywordValues();
		ItemList colorItems = new ItemList();
		ItemList styleItems = new ItemList();
		ItemList widthItems = new ItemList();

        Iterator iterator = ValueNode.functionArguments(value).iterator();
        while (iterator.hasNext()) {
            PropertyValue term = (PropertyValue) iterator.next();
            switch (term.getType()) {
                // Type 12 is added to all three lists, so it reaches every longhand.
                case 12:
                    colorItems.addItem(term);
                    styleItems.addItem(term);
                    widthItems.addItem(term);
                    break;
                case 27:
                    colorItems.addItem(term);
                    break;
                case 35:
                    // The normalized name is checked against each table on its own, so a word
                    // found in two tables lands in both lists and one found in none is dropped;
                    // for example, a word present only in the style table reaches only styleItems.
                    String name = Strings.normalize(term.getRaw());
                    if (colorKeywords.get(name) != null)
                        colorItems.addItem(term);
                    if (styleKeywords.get(name) != null)
                        styleItems.addItem(term);
                    if (widthKeywords.get(name) != null)
                        widthItems.addItem(term);
                    break;
                // Types 13 to 23 go only to the width list; a type with no case here, such as 0,
                // is skipped without an error.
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
                    widthItems.addItem(term);
                    break;
            }
        }

		setPropertyList(setter, "column-rule-color", colorItems, important);
		setPropertyList(setter, "column-rule-style", styleItems, important);
		setPropertyList(setter, "column-rule-width", widthItems, important);
	}
}
