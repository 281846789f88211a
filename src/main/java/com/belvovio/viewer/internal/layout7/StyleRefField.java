/*
 * Finds text in the style named by the first argument and renders it, or its paragraph's list
 * number, according to switches. createOwnerNode first runs a ResourceCloser pass over the
 * document nodes, and then FontNameMatcher locates a range. The numbering forms reuse
 * ReferenceField's static helpers, using the range's source paragraph and no bookmark. Precedence
 * is \n, \s, \r, \w, then \p, and the last case extracts the styled text itself.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Represents STYLEREF field.
 */
public class StyleRefField extends Field2 implements NameResolver2 {
	private static final NameIndex SWITCHES = new NameIndex(new String[] { "\\l", "\\n", "\\s", "\\p", "\\r", "\\t", "\\w" });

	@Override
	final int getKind() {
		return 2;
	}

	@Override
	final SeriesLegendEntry createOwnerNode() throws Exception {
		String styleName = getStyleName();
		if (!StringUtils.hasText(styleName)) {
			return new TextWriterStep(this, "Error! No style name given.");
		}
		{
			// This pass runs before the lookup, so FontNameMatcher searches the nodes after
			// processing.
			getDocumentNodes().process(new ResourceCloser(getTableFormat().getDocument()), 2);
			PathRange range;
			if ((range = FontNameMatcher.find(this, styleName)) == null) {
				return new TextWriterStep(this, "Error! No text of specified style in document.");
			}
			{
				if (isParagraphNumber()) {
					String text = ReferenceField.formatNumber(range.getSource(), isSuppressNonDelimiters());
					return new DefaultField(this, text);
				} else if (isSpacingSwitch()) {
					String text = ReferenceField.trimDelimiters(range.getSource());
					return new DefaultField(this, text);
				} else if (isRelativeContext()) {
					// \r and \w pass a null delimiter, because SWITCHES has no \d entry for this
					// field.
					String text = ReferenceField.buildNumber(range.getSource(), getTableFormat().getParentParagraph(), isSuppressNonDelimiters(), null);
					return new DefaultField(this, text);
				} else if (isFullContext()) {
					String text = ReferenceField.formatText(range.getSource(), isSuppressNonDelimiters(), null);
					return new DefaultField(this, text);
				} else if (isPositionRelative() && !hasSeparator()) {
					return new DefaultField(this, (range.isReversed() ? "below" : "above"));
				} else {
					return new DefaultField(this, buildStyleText(range), 1);
				}

			}
		}
	}

	/**
	 * Extracts the text between the two range ends, ordering them with min and max so a reversed
	 * range still works. The text is normalized and cut to 256 characters. Defaults.SUFFIX is
	 * appended only when the result is shorter than 256 and the range is wrapped. For example, 300
	 * extracted characters become 256 with no suffix, while 40 characters in a wrapped range get
	 * the suffix.
	 */
	private static String buildStyleText(PathRange range) {
		String text = "";
		int length = 0;
		FlagPair options = new FlagPair();
		options.setLocked(true);
		options.setVisible(false);
		if (range.isValid()) {
			int min = Math.min(range.getStart(), range.getEnd());
			int max = Math.max(range.getStart(), range.getEnd());
			text = StringUtil.normalize(TextExtractor.extractRangeWith(range.getSource().getShadingFormat().getNodeAt(min), true, range.getSource().getShadingFormat().getNodeAt(max), true, options));
			if (text.length() > 256) {
				text = text.substring(0, 256);
			}
			length = text.length();
		}
		// An invalid range leaves the text empty and the length at 0, so a wrapped invalid range
		// yields only the suffix.
		if ((length < 256) && range.isWrapped()) {
			text = StringUtil.concat(text, Defaults.SUFFIX);
		}
		return text;
	}

	@Override
	@Deprecated
	public int resolveId(String name) {
		// Each of the seven listed switches returns 1, and unknown names return 0.
		switch (SWITCHES.indexOf(name)) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				return 1;
			default:
				return 0;
		}
	}

	public String getStyleName() {
		return getResultInfo().getName(0);
	}

	public boolean isLowercase() {
		return getResultInfo().containsName("\\l");
	}

	public boolean isParagraphNumber() {
		return getResultInfo().containsName("\\n");
	}

	public boolean isPositionRelative() {
		return getResultInfo().containsName("\\p");
	}

	public boolean isRelativeContext() {
		return getResultInfo().containsName("\\r");
	}

	public boolean isSuppressNonDelimiters() {
		return getResultInfo().containsName("\\t");
	}

	public boolean isFullContext() {
		return getResultInfo().containsName("\\w");
	}

	private boolean isSpacingSwitch() {
		return getResultInfo().containsName("\\s");
	}
}
