/*
 * Represents one nested RTF group scope. Each child scope starts from its parent's format, writer
 * and index values. Its character, paragraph and section property sets are created lazily as deep
 * clones of the nearest ancestor's, so edits never reach the parent. buildParagraph and buildRun
 * combine these properties with document defaults and the style table, and each nests its
 * style-derived part under its own key.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class RtfStyleScope implements ContentSource {

	private Registrar context;

	private RtfStyleScope parent;

	private NamedValue2 format;

	private ContextHandler writer;

	private AttributeMap characterProps;

	private PageBreakBox paragraphProps;

	private SectionSettings2 sectionProps;

	/**
	 * Each scope gets a fresh table state; it is not inherited from the parent.
	 */
	private ControlState tables = new ControlState();

	/**
	 * Both indexes start at -1 in the root and are copied once from the parent; later setters in
	 * either scope do not propagate to the other.
	 */
	private int lastIndex = -1;

	private int previousIndex = -1;

	private boolean flagged;

	RtfStyleScope(Registrar context) {
		this.context = context;
		this.format = FormatRegistry.forKeyword("\\rtf");
		this.writer = new RtfControlHandler(context);
	}

	RtfStyleScope(Registrar context, RtfStyleScope parent, NamedValue2 format) throws Exception {
		this.context = context;
		this.parent = parent;
		this.lastIndex = parent.lastIndex;
		this.previousIndex = parent.previousIndex;
		// A null format, or one of kind 110 or 111, keeps the parent's format and writer, which
		// isFormatChanged then reports as unchanged.
		if (isUsableFormat(format)) {
			this.format = format;
			this.writer = this.parent.writer.derive(this.format);
		} else {
			this.format = this.parent.format;
			this.writer = this.parent.writer;
		}

	}

	private static boolean isUsableFormat(NamedValue2 value) {
		if (value == null) {
			return false;
		} else {
			switch (value.getKind()) {
				case 110:
				case 111:
					return false;
				default:
					return true;
			}
		}
	}

	final AttributeMap buildParagraph() {
		// Starts from a deep clone of the document's default run properties, so the shared
		// defaults stay unmodified.
		AttributeMap result = (AttributeMap) this.context.defaultRunProps.deepClone();
		this.getCharacterProps().copyTo(result);
		// Inside an active table the settings default applies unless key 340 was set explicitly.
		if (this.tables.isActive() && !result.hasKey(340)) {
			result.setDefault(this.context.getSettings().getDefaultValue());
		}

		AttributeMap styleProps = new AttributeMap();
		// When key 1000 is present the paragraph properties name their own style; otherwise the
		// context's current style index is used.
		int styleIndex = this.getParagraphProps().hasKey(1000) ? this.getParagraphProps().getStyleIndex() : this.currentIndex();
		GroupChild style = this.context.getDocument().getStyles().getStyle(styleIndex, 0);
		style.getRunProps().copyTo(styleProps);
		style = this.context.getDocument().getStyles().getStyle(this.getCharacterProps().getStyleIndex(), 10);
		// A type-2 character style adds its run properties unless its kind is 10; for any other
		// type, key 50 is removed before the style part is nested there.
		if (style.getType() == 2) {
			if (style.getStyleKind() != 10) {
				style.getRunProps().copyTo(styleProps);
			}
		} else {
			result.remove(50);
		}

		result.setNested(styleProps, 50);
		return result;
	}

	final PageBreakBox buildRun(boolean includeLinked) {
		// Normalizes this scope's own paragraph properties in place before cloning them.
		PropertyNormalizer.normalize(this.getParagraphProps());
		PageBreakBox result = (PageBreakBox) this.getParagraphProps().deepClone();
		int current = this.currentIndex();
		int styleIndex = this.getParagraphProps().hasKey(1000) ? this.getParagraphProps().getStyleIndex() : current;
		GroupChild style = this.context.getDocument().getStyles().getStyle(styleIndex, 0);
		// Any style that is not of type 1 is replaced by style 0.
		if (style.getType() != 1) {
			style = this.context.getDocument().getStyles().getStyle(0, 0);
		}

		// The style index is written only when none was given explicitly and the current index is
		// not 0.
		if (!this.getParagraphProps().hasKey(1000) && current != 0) {
			result.setStyleIndex(styleIndex);
		}

		PageBreakBox styleProps = new PageBreakBox();
		if (includeLinked) {
			int linkedIndex = this.context.getReader().getCurrentState().getStyleIndex();
			HyperlinkTarget linked;
			// Linked properties apply only when the reader's current style is a HyperlinkTarget.
			// They are merged when the paragraph style has a base style and copied otherwise.
			if ((linked = ArchiveUtil.safeCast(this.context.getDocument().getStyles().findStyle(linkedIndex, false), HyperlinkTarget.class)) != null) {
				styleProps = (PageBreakBox) style.getParagraphProps().deepClone();
				if (style.getBaseStyle() != null) {
					styleProps.mergeFrom(linked.getParagraphProps());
				} else {
					linked.getParagraphProps().copyTo(styleProps);
				}
			}
		}

		style.getParagraphProps().copyTo(styleProps);
		CharsetUtil.mergeInto(styleProps, result);
		this.context.getDocument().getStyleResolver().apply(result, styleProps);
		result.setNested(styleProps, 1000);
		return result;
	}

	private int currentIndex() {
		return this.context.resolveStyleIndex(0, 0);
	}

	/**
	 * Walks up the parent chain to the nearest scope whose characterProps already exist.
	 */
	private AttributeMap findParagraphProps() {
		if (this.characterProps != null) {
			return this.characterProps;
		} else {
			return this.parent != null ? this.parent.findParagraphProps() : null;
		}
	}

	private PageBreakBox findCharacterProps() {
		if (this.paragraphProps != null) {
			return this.paragraphProps;
		} else {
			return this.parent != null ? this.parent.findCharacterProps() : null;
		}
	}

	private SectionSettings2 findSectionProps() {
		if (this.sectionProps != null) {
			return this.sectionProps;
		} else {
			return this.parent != null ? this.parent.findSectionProps() : null;
		}
	}

	final NamedValue2 getFormat() {
		return this.format;
	}

	final ContextHandler getWriter() {
		return this.writer;
	}

	@Override
	public final AttributeMap getCharacterProps() {
		if (this.characterProps == null) {
			AttributeMap inherited;
			if ((inherited = this.findParagraphProps()) != null) {
				this.characterProps = (AttributeMap) inherited.deepClone();
				// The clone drops key 265, while a root scope with nothing to inherit instead
				// starts with keys 190 and 350 set to 24.
				this.characterProps.remove(265);
			} else {
				this.characterProps = new AttributeMap();
				this.characterProps.setInt(190, 24);
				this.characterProps.setInt(350, 24);
			}
		}

		return this.characterProps;
	}

	@Override
	public final PageBreakBox getParagraphProps() {
		if (this.paragraphProps == null) {
			PageBreakBox inherited;
			if ((inherited = this.findCharacterProps()) != null) {
				this.paragraphProps = (PageBreakBox) inherited.deepClone();
			} else {
				this.paragraphProps = new PageBreakBox();
				CharsetUtil.initialize(this.paragraphProps);
			}
		}

		return this.paragraphProps;
	}

	final SectionSettings2 getSectionProps() {
		if (this.sectionProps == null) {
			SectionSettings2 inherited = this.findSectionProps();
			if (inherited != null) {
				this.sectionProps = (SectionSettings2) inherited.deepClone();
			} else {
				this.sectionProps = new SectionSettings2();
			}
		}

		return this.sectionProps;
	}

	final boolean isFormatChanged() {
		// Formats and writers are compared by identity, and the root scope always reports a
		// change.
		return this.parent == null ? true : this.format != this.parent.format || this.writer != this.parent.writer;
	}

	final ControlState getTables() {
		return this.tables;
	}

	final int getLastIndex() {
		return this.lastIndex;
	}

	final void setLastIndex(int value) {
		this.lastIndex = value;
	}

	final int getPreviousIndex() {
		return this.previousIndex;
	}

	final void setPreviousIndex(int value) {
		this.previousIndex = value;
	}

	final RtfStyleScope getParent() {
		return this.parent;
	}

	final boolean isFlagged() {
		return this.flagged;
	}

	// the flag can only be raised; the argument is ignored
	final void setFlagged(boolean value) {
		this.flagged = true;
	}
}
