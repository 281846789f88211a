/*
 * Represents a media rule as a media list plus a nested RuleList, both created empty in the
 * constructor. Reads work through getCSSRules and getMedia. Assigning cssText, insertRule and
 * deleteRule all throw NotSupportedException, so these interface methods cannot change the rule.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IMediaList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;

public class MediaRule extends CSSRuleBase implements ICSSMediaRule {
	private RuleList rules;
	private MediaList mediaList;

	public MediaRule(StyleSheet styleSheet, ICSSRule rule) {
		super(styleSheet, rule, (short)4);
		this.rules = new RuleList();
		this.mediaList = new MediaList();
	}

	@Override
	public String getCSSText() {
		return CssSerializer.serialize(this);
	}

	@Override
	public void setCSSText(String value) {
		throw new NotSupportedException();
	}

	public IMediaList getMediaList() {
		return mediaList;
	}

	/**
	 * getMediaList, getMediaListImpl and getMedia all return the same MediaList object; this one
	 * keeps the concrete type.
	 */
	public MediaList getMediaListImpl() {
		return mediaList;
	}

	@Override
	public ICSSRuleList getCSSRules() {
		return rules;
	}

	@Override
	public long insertRule(String rule, long index) {
		throw new NotSupportedException();
	}

	@Override
	public void deleteRule(long index) {
		throw new NotSupportedException();
	}

	@Override
	public IMediaList getMedia() {
		return getMediaListImpl();
	}

}
