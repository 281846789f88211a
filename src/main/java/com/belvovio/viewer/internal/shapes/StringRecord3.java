/*
 * Builds a tag-661 record whose buffer holds four bytes plus two per character, written from
 * offset 0.
 */
package com.belvovio.viewer.internal.shapes;

class StringRecord3 extends RecordEncoder {
	StringRecord3(String text) throws Exception {
		this.tag = 661;
		this.bytes = new byte[4 + text.length() * 2];
		StringWriter2.writeNullableString(this.bytes, 0, text);
	}
}
