/*
 * Style rule with type code 1 that pairs a selector list with a RuleDeclarationBlock. setValue
 * hands raw CSS text to the block's parseCssText, and getLabel formats the selector text and
 * declarations together through Strings.format.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.css.style.values.Spacer;
import com.belvovio.viewer.internal.css.style.values.StringList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class StyleRule extends AbstractCssRule implements Spacer
{
	 /**
	  * Owned by this rule, so each selector added later visits it.
	  */
	 private DeclarationList selectors = new DeclarationList(this);

    private DeclarationBlock declarations;

    public StyleRule(Stylesheet parent, Node2 owner)
    {
        super(parent, owner, (short) 1);
        this.declarations = new RuleDeclarationBlock(this);
    }

    public DeclarationList getSelectors()
    {
        return  this.selectors;
    }

    @Override
    public String getLabel()
    {
        return Strings.format("{0} {{ {1} }}", new Object[]{toSelectorText(), getDeclarations()});
    }

    @Override
    public void setValue(String value)
    {
        this.declarations.parseCssText(value);
    }

    /**
     * Delegates to the list's toString, which gives the selectors separated by ", ", or
     * Strings.EMPTY when there are none.
     */
    public String toSelectorText()
    {
        return selectors.toString();
    }	  

    public StringList getDeclarations()
    {
        return  this.declarations;
    }
}
