/*
 * Splits the target shorthand into its three longhands. applyProperty takes the terms returned by
 * ValueNode.flatten, fetches each longhand's keyword table from the context, and sorts the terms
 * into three lists by which tables contain their normalized text. Each list is then passed to
 * setPropertyList with the shorthand's importance flag, in the order target-name, target-new,
 * target-position.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
* Shorthand that splits its terms into target-name, target-new and target-position.
*/
public class TargetProperty extends CompositeValueParser
{
    @Override
    public String getName() 
    {
        return "target";
    }

    @Override
    public Code getGrammar() 
    { 
    	return Code.TARGET;
    }

    @Override
    public void applyProperty(CssContext context, PropertySetter setter, PropertyValue value, boolean important) 
    {
	
        // The keyword tables are looked up from the registered longhands on each call rather than
        // copied, so adding a keyword to a longhand also changes how this shorthand routes it.
        StringKeyMap<Token> targetNameFunctions = ((IdentifierValueParser) context.getItemByKey(Code.TARGET_NAME)).getKeywords();
        StringKeyMap<Token> targetNewFunctions = ((IdentifierValueParser) context.getItemByKey(Code.TARGET_NEW)).getKeywords();
        StringKeyMap<Token> targetPositionFunctions = ((IdentifierValueParser) context.getItemByKey(Code.TARGET_POSITION)).getKeywords();

       ItemList<PropertyValue> targetName = new ItemList<PropertyValue>();
       ItemList<PropertyValue> targetNew = new ItemList<PropertyValue>();
       ItemList<PropertyValue> targetPosition = new ItemList<PropertyValue>();

        for (PropertyValue term : ValueNode.flatten(value))
        {
            String identifier;
            switch (term.getType())
            {
                case 35: // identifier: matched against each sub-property's keywords
                    identifier = Strings.normalize(term.getRaw());
                    // The three checks are separate ifs, not else-if, so an identifier present in
                    // more than one table would be added to each list, and one found in none is
                    // not added anywhere. For example, target: tab above puts tab in target-new
                    // and above in target-position.
                    if (targetNameFunctions.get(identifier) != null)
                    {
                        targetName.addItem(term);
                    }

                    if (targetNewFunctions.get(identifier) != null)
                    {
                        targetNew.addItem(term);
                    }

                    if (targetPositionFunctions.get(identifier) != null)
                    {
                        targetPosition.addItem(term);
                    }
                    break;
                // Terms of this type go to target-name without any keyword check.
                case 36:
                    targetName.addItem(term);
                    break;
				// Terms of any other type are ignored and reach none of the three lists.
				default:
					break;
            }
        }

        setPropertyList(setter, "target-name", targetName, important);
        setPropertyList(setter, "target-new", targetNew, important);
        setPropertyList(setter, "target-position", targetPosition, important);
    }
}
