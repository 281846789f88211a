/*
 * Child entry for a nested map, built from a copy of its state.
 */
package com.belvovio.viewer.internal.mime;

class DirectoryEntry extends FileEntry2 {
	DirectoryEntry(ParagraphState entryInfo) {
		super(entryInfo.copy());
	}
}
