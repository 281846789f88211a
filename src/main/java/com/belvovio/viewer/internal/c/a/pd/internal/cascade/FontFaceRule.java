/*
 * Models a font-face rule whose descriptors live in a PropertyStyleDeclaration owned by the rule.
 * The typed getters are shortcuts that read single descriptors by name from that same declaration,
 * so getStyle and the getters always see the same values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSFontFaceRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;

public class FontFaceRule extends CSSRuleBase implements ICSSFontFaceRule {
	/**
	 * The declaration is created at field initialisation with this rule as owner and is never
	 * replaced. Values set through getStyle are therefore what getFontFamily, getSrc and the other
	 * getters return.
	 */
	private StyleDeclarationBase style = new PropertyStyleDeclaration(this);

	public FontFaceRule(StyleSheet styleSheet, ICSSRule rule) {
		super(styleSheet, rule, (short) 5);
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

	public String getFontFamily() {
		return style.getPropertyValue("font-family");
	}

	public String getSrc() {
		return style.getPropertyValue("src");
	}

	public String getFontStyle() {
		return style.getPropertyValue("font-style");
	}

	public String getFontWeight() {
		return style.getPropertyValue("font-weight");
	}

	public String getFontStretch() {
		return style.getPropertyValue("font-stretch");
	}

	public String getFontVariant() {
		return style.getPropertyValue("font-variant");
	}

}
