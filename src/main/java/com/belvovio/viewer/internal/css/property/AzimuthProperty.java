/*
 * Maps the azimuth keywords to predefined tokens and turns a chain of value nodes into a list of
 * tokens, one per node. Keyword lookup uses the shared static map returned by getKeywords. The
 * inherited convert handles each node, and this class only adds the loop over the chain.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.AngleFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

/**
* azimuth: &lt;azim&gt; | [ &lt;azim&gt; ,]+
* azim: &lt;angle&gt; | leftwards | rightwards |
* left-side | far-left | left | center-left | center | center-right |
* right | far-right | right-side | behind
*/
public class AzimuthProperty extends AngleFunctionParser
{
    /**
     * Shared by every instance and filled once when the class loads; keys are the literal keyword
     * texts from the grammar above.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();
    
    static 
    {
        keywords.put("left-side", CssValues.Predefined.leftSide);
        keywords.put("far-left", CssValues.Predefined.farLeft);
        keywords.put("left", CssValues.Predefined.left);
        keywords.put("center-left", CssValues.Predefined.centerLeft);
        keywords.put("center", CssValues.Predefined.center);
        keywords.put("center-right", CssValues.Predefined.centerRight);
        keywords.put("right", CssValues.Predefined.right);
        keywords.put("far-right", CssValues.Predefined.farRight);
        keywords.put("right-side", CssValues.Predefined.rightSide);
        keywords.put("behind", CssValues.Predefined.behind);
        keywords.put("leftwards", CssValues.Predefined.leftwards);
        keywords.put("rightwards", CssValues.Predefined.rightwards);
    }

    @Override
    public String getName() 
    {
        return "azimuth";
    }

    @Override
    public Code getGrammar() 
    {
        return Code.AZIMUTH;
    }

    @Override
    public StringKeyMap<Token> getKeywords() 
    { 
    	return keywords; 
    }
    
    /**
     * A do-while runs the inherited conversion on the given node first, then on each node reached
     * through getOperand until that returns null, so a chain of three nodes yields a three-token
     * list. The result is a TokenList even when there is only one node.
     */
    @Override
    public Token convert(PropertyValue value, CssContext context) 
    {
        TokenList result = new TokenList();
        do
        {
            result.add(super.convert(value, context));
            value = value.getOperand();
        }
        while (value != null);
        return result;
    }
}
