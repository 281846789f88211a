/*
 * Holds an EMF header followed by added records. Each run of consecutive comment records with
 * valid signatures is folded into the first record of the run by appending payloads. flushPending
 * then has those records load their items, which getLeadingMarker and the NodeIterator from
 * createIterator read.
 */
package com.belvovio.viewer.internal.c.a.t.b.containers;

import java.util.List;

public class DocumentContainer extends NodeContainer {
	private com.belvovio.viewer.internal.c.a.t.b.header2.EmfHeaderRecord document;

	public DocumentContainer(
			com.belvovio.viewer.internal.c.a.t.b.header2.EmfHeaderRecord header) {
		this.document = header;
		// This goes through the overridden addChild while the list is still empty, so the header
		// is appended at index 0.
		this.addChild(header);
	}

	public void flushPending() {
		for (com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord
				record : this.children) {
			// Only comments passing the signature check load items; every other record is left
			// untouched.
			if (this.isMergeable(record)) {
				((com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord) record)
						.loadItems();
			}
		}
	}

	public com.belvovio.viewer.internal.c.a.t.b.header2.EmfHeaderRecord getDocument() {
		return this.document;
	}

	public com.belvovio.viewer.internal.c.a.t.b.records4.Transform2 getLeadingMarker() {
		// Index 1 is the record right after the header; null comes back when it is no comment, has
		// no items, or starts with something other than a Transform2.
		if (this.children.size() > 1 && this.children
				.get(1) instanceof com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord) {
			List list = ((com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord) this.children
					.get(1)).getItems();
			return list != null && list.size() > 0
					&& list.get(0) instanceof com.belvovio.viewer.internal.c.a.t.b.records4.Transform2
					? (com.belvovio.viewer.internal.c.a.t.b.records4.Transform2) list
					.get(0)
					: null;
		} else {
			return null;
		}
	}

	public ErrorAwareIterator createIterator() {
		return new NodeIterator(this);
	}

	@Override
	public void addChild(
			com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord child) {
		com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord last =
				this.lastMergeable();
		// Example: with [header, C1], adding a valid comment C2 appends C2's payload to C1 and the
		// list stays at two; adding any other record ends the run.
		if (last != null && this.isMergeable(child)) {
			this.mergeInto(
					(com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord) child,
					last);
		} else {
			super.addChild(child);
		}
	}

	private com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord lastMergeable() {
		if (this.children.size() > 0
				&& this.isMergeable(
						this.children.get(this.children.size() - 1))) {
			return (com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord) this.children
					.get(this.children.size() - 1);
		} else {
			return null;
		}
	}

	private boolean isMergeable(
			com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord record) {
		return record instanceof com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord
				&& ((com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord) record)
						.isSignatureValid();
	}

	// appends the data of com to last, skipping the 4-byte signature of com
	private void mergeInto(
			com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord com,
			com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord last) {
		byte[] withoutSignature1 = com.getData();
		byte[] withoutSignature2 = last.getData();
		// Example: last of 10 bytes and com of 8 give 14 bytes, last's 10 followed by com's bytes
		// 4 to 7; com needs at least 4 bytes or the copy count turns negative.
		byte[] joinedData = new byte[withoutSignature1.length
				+ withoutSignature2.length - 4];
		System.arraycopy(withoutSignature2, 0, joinedData, 0,
				withoutSignature2.length);
		System.arraycopy(withoutSignature1, 4, joinedData,
				withoutSignature2.length, withoutSignature1.length - 4);
		last.setData(joinedData);
		last.setSize(joinedData.length);
	}
}
