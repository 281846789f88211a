/*
 * Represents a charset rule in a style sheet that holds one encoding string. The rule's type code
 * goes to CSSRuleBase, and CssSerializer produces the text form. Assigning cssText throws
 * NotSupportedException, so the text cannot be set directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;

public class CharsetRule extends CSSRuleBase implements ICSSCharsetRule {
	private String encoding;

	public CharsetRule(StyleSheet styleSheet, ICSSRule rule) {
		super(styleSheet, rule, (short) 2);
		// Encoding starts as StringHelper.EMPTY rather than null and keeps that until setEncoding
		// stores a value.
		this.encoding = StringHelper.EMPTY;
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
	public String getEncoding() {
		return encoding;
	}

	@Override
	public void setEncoding(String value) {
		encoding = value;
	}

}
