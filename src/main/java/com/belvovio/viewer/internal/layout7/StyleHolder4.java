/*
 * Pairs a ContentFactory with a Layout2; the factory is created on first get when unset, while the
 * border stays null until set.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleHolder4 {
	private ContentFactory style;
	private Layout2 border;

	final ContentFactory getStyle() {
		if (this.style == null) {
			this.style = new ContentFactory();
		}
		return this.style;
	}

	final void setStyle(ContentFactory value) {
		this.style = value;
	}

	final Layout2 getBorder() {
		return this.border;
	}

	final void setBorder(Layout2 value) {
		this.border = value;
	}
}
