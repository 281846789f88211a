/*
 * Holds WMF records with their header and optional placeable header, and decides how ChildIterator
 * walks them. resolveFirstItem assembles escape-record sequences from the children and keeps the
 * first one, which the iterator uses only when there is no placeable header.
 */
package com.belvovio.viewer.internal.c.a.t.b.containers;

import java.util.List;

public class SourcedContainer extends NodeContainer {
	private com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfHeader rootSource = null;
	private com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfPlaceableHeader altSource = null;
	private com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfClipboardHeader auxSource = null;
	private com.belvovio.viewer.internal.c.a.t.b.metafile.EmfMetafile firstItem;

	public SourcedContainer(
			com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfHeader root,
			com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfPlaceableHeader alt) {
		this.rootSource = root;
		this.altSource = alt;
	}

	public void resolveFirstItem() {
		List sequences = com.belvovio.viewer.internal.common.core.toolkit.imaging.emf.EscapeRecordAssembler
				.assembleSequences(this.getChildren());
		// With no sequences, firstItem keeps its previous value, which is null unless an earlier
		// call set it.
		if (!sequences.isEmpty()) {
			this.firstItem = (com.belvovio.viewer.internal.c.a.t.b.metafile.EmfMetafile) sequences
					.get(0);
		}
	}

	public com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfPlaceableHeader getAltSource() {
		return this.altSource;
	}

	public com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfClipboardHeader getAuxSource() {
		return this.auxSource;
	}

	public com.belvovio.viewer.internal.c.a.t.b.metafile.EmfMetafile getFirstItem() {
		return this.firstItem;
	}

	public void addBeforeLast(
			com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord record) {
		// Inserts just ahead of the current last child, so [A, B] becomes [A, X, B]; on an empty
		// list the index is -1 and ArrayList throws.
		this.children.add(this.children.size() - 1, record);
	}

	public ErrorAwareIterator createIterator() {
		return new ChildIterator(this);
	}
}
