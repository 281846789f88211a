/*
 * Represents a page rule with three separate parts: a PropertyList used for its selector, a style
 * declaration for its properties, and a RuleList for nested margin rules. The selector text is
 * rebuilt from the PropertyList on each read. Assigning either the selector text or cssText throws
 * NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSPageRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;

public class PageRule extends CSSRuleBase implements ICSSPageRule {
	private PropertyList pageStyle;
	private StyleDeclarationBase style;
	private RuleList marginRules;

	public PageRule(StyleSheet styleSheet, ICSSRule rule) {
		super(styleSheet, rule, (short) 6);
		this.pageStyle = new PropertyList(this);
		this.style = new PropertyStyleDeclaration(this);
		this.marginRules = new RuleList();
	}

	public RuleList getMarginRules() {
		return marginRules;
	}

	@Override
	public String getCSSText() {
		return CssSerializer.serialize(this);
	}
	
	@Override
	public void setCSSText(String value) {
		throw new NotSupportedException();
	}

	@Override
	public String getSelectorText() {
		// An empty page list gives just "@page". Otherwise StringHelper.format adds one space and
		// the list's text, giving "@page " followed by that text.
		if (pageStyle.getCount() == 0) return "@page";
		return StringHelper.format("{0} {1}", new Object[]{"@page", getPageStyle()});
	}

	@Override
	public void setSelectorText(String value) {
		throw new NotSupportedException();
	}

	@Override
	public ICSSStyleDeclaration getStyle() {
		return style;
	}

	public PropertyList getPageStyle() {
		return pageStyle;
	}

}
