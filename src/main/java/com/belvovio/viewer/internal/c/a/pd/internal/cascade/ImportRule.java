/*
 * Holds an import rule's href, its media list and the style sheet it points to. The href and the
 * target sheet are plain values stored by setters and start as null. The media list is created
 * once, together with the rule.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSImportRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IMediaList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;

public class ImportRule extends CSSRuleBase implements ICSSImportRule {
	private String href;
	private final MediaList mediaList;
	private ICSSStyleSheet styleSheet;

	public ImportRule(StyleSheet styleSheet, ICSSRule rule) {
		super(styleSheet, rule, (short)3);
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

	@Override
	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		href = value;
	}

	public IMediaList getMediaList() {
		return mediaList;
	}

	/**
	 * getMediaList, getMediaListImpl and getMedia all hand out this one MediaList object; this
	 * method keeps the concrete type for callers that need more than IMediaList.
	 */
	public MediaList getMediaListImpl() {
		return mediaList;
	}

	@Override
	public ICSSStyleSheet getStyleSheet() {
		return styleSheet;
	}

	public void setStyleSheet(ICSSStyleSheet value) {
		styleSheet = value;
	}

	@Override
	public IMediaList getMedia() {
		return getMediaListImpl();
	}

}
