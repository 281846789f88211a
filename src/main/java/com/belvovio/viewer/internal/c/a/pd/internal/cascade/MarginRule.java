/*
 * Models a margin rule that pairs a name with its own PropertyStyleDeclaration owned by this rule.
 * CssSerializer produces the text form, and setting cssText throws NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSMarginRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;

public class MarginRule extends CSSRuleBase implements ICSSMarginRule {
	private StyleDeclarationBase style;
	private String name;

	public MarginRule(StyleSheet styleSheet, ICSSRule rule) {
		super(styleSheet, rule, (short) 9);
		// The declaration is created once here and returned as-is by getStyle, while the name
		// stays null until setName is called.
		this.style = new PropertyStyleDeclaration(this);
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
	public ICSSStyleDeclaration getStyle() {
		return style;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

}
