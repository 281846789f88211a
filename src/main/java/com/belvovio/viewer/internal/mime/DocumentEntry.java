/*
 * Child entry for a stream, built from a copy of its state.
 */
package com.belvovio.viewer.internal.mime;

class DocumentEntry extends FileEntry2 {
	DocumentEntry(ParagraphState entryInfo) {
		super(entryInfo.copy());
	}
}
