/*
 * Represents a keyframes rule as a name plus a RuleList of its keyframes, with the list created
 * empty in the constructor. CssSerializer produces the text form, and assigning cssText throws
 * NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSKeyframeRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSKeyframesRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;

public class KeyframesRule extends CSSRuleBase implements ICSSKeyframesRule {
	private String name;
	/**
	 * getCSSRules returns this same RuleList instance, and nothing in the class copies or replaces
	 * it after construction. Any changes made through the returned list therefore show up in later
	 * reads and serialization.
	 */
	private RuleList rules;

	public KeyframesRule(StyleSheet styleSheet, ICSSRule rule) {
		super(styleSheet, rule, (short) 7);
		this.rules = new RuleList();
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
	public String getName() {
		return name;
	}

	/**
	 * The name is null until it is set, and it is stored without any check or normalisation.
	 */
	public void setName(String value) {
		name = value;
	}

	@Override
	public ICSSRuleList getCSSRules() {
		return rules;
	}

	@Override
	public void appendRule(String rule) {
		throw new NotImplementedException();
	}

	@Override
	public void deleteRule(String key) {
		throw new NotImplementedException();
	}

	@Override
	public ICSSKeyframeRule findRule(String key) {
		throw new NotImplementedException();
	}

}
