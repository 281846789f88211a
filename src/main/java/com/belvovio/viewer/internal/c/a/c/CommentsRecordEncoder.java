/*
 * Encodes a comments record under tag 405. The constructor runs build straight away: PathCommand
 * fills the 31-byte buffer and returns the next offset. That offset holds the locked byte, and the
 * formula entry is written just after it.
 */
package com.belvovio.viewer.internal.c.a.c;

class CommentsRecordEncoder extends RecordEncoder {
	private Workbook2 workbook;
	private CommentsRecord comments;

	CommentsRecordEncoder(CommentsRecord comments, Workbook2 workbook) {
		this.tag = 405;
		this.comments = comments;
		this.workbook = workbook;
		this.build();
	}

	private void build() {
		int offset = 30;
		this.bytes = new byte[offset + 1];
		offset = new PathCommand(this.comments, false).toBytes(this.bytes);
		if (this.comments.locked) {
			this.bytes[offset] = 1;
		}
		++offset;
		RecordWriter11.writeEntry(this.comments.formula, this.bytes, offset);
	}
}
