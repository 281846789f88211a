/*
 * An output node that passes its text and escaped flag to HtmlWriter.writeRaw when it is written.
 */
package com.belvovio.viewer.internal.layout7;

final class TextNode2 extends OutputNode {

	private String text;
	
	private boolean escaped;

	TextNode2(String text, boolean escaped) {
		this.text = text;
		this.escaped = escaped;
	}

	@Override
	final void write(HtmlWriter writer) {
		writer.writeRaw(text, escaped);
	}

	final String getText() {
		return text;
	}

}
