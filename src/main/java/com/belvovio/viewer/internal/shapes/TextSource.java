/*
 * Holds one string given at construction, with no way to change it afterwards.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ObjectBase;

class TextSource extends ObjectBase {
	private String text;

	public TextSource(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
