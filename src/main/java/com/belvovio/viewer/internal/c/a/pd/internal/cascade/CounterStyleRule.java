/*
 * Holds the parts of a counter-style rule as plain strings plus an ordered list of symbols.
 * CssSerializer produces the text form, and assigning cssText is refused. The setters only store
 * values, so the string fields stay null until set. getGlyph rebuilds its text from the current
 * symbol list on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSCounterStyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class CounterStyleRule extends CSSRuleBase implements ICSSCounterStyleRule {
	private String name;
	private String counterType;
	private String prefix;
	private String suffix;
	private String fallback;
	/**
	 * The list is created empty in the constructor and returned as-is by getSymbols, so whatever
	 * callers add to it is what getGlyph renders.
	 */
	private GenericList<String> symbols;

	public CounterStyleRule(StyleSheet styleSheet, ICSSRule rule) {
		super(styleSheet, rule, (short) 11);
		this.symbols = new GenericList<String>();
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

	public void setName(String value) {
		name = value;
	}

	@Override
	public String getCounterType() {
		return counterType;
	}

	public void setCounterType(String value) {
		counterType = value;
	}

	@Override
	public String getGlyph() {
		// With no symbols the glyph text is empty. Otherwise each symbol is single-quoted and the
		// symbols are joined by one space, so symbols a, b and c give 'a' 'b' 'c'.
		if (symbols.size() == 0) return StringHelper.EMPTY;
		TextBuilder builder = new TextBuilder();
		Enumerator enumerator = symbols.iterator();
		enumerator.hasNext();
		// The first symbol is written without the leading space that each later one gets; the size
		// check above guarantees that a first symbol exists.
		builder.appendFormat("'{0}'", new Object[]{enumerator.next()});
		while (enumerator.hasNext()) {
			builder.appendFormat(" '{0}'", new Object[]{enumerator.next()});
		}
		return builder.toString();
	}

	@Override
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String value) {
		prefix = value;
	}

	@Override
	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String value) {
		suffix = value;
	}

	@Override
	public String getFallback() {
		return fallback;
	}

	public void setFallback(String value) {
		fallback = value;
	}

	public GenericList<String> getSymbols() {
		return symbols;
	}

}
