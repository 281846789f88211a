/*
 * Groups font-encoding cache releases so they can be postponed while batches are open; each
 * PdfObjectContext gets one disposer, created on demand. Callers pair beginBatch with endBatch,
 * and entries tracked in between are released together when the outermost batch closes.
 */
package com.belvovio.viewer.internal.c.a.pd.common;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjectContext;

public class DeferredDisposer {
	public static DeferredDisposer forOwner(PdfObjectContext owner) {
		if (owner.getDisposer() == null) {
			owner.setDisposer(new DeferredDisposer(owner));
		}
		return owner.getDisposer();
	}

	private int order;
	private String title;
	private PdfObjectContext owner;
	/**
	 * Keyed by the entry itself, so an entry tracked twice within a batch is released only once.
	 */
	private Dictionary3<FontFaceInfo, FontFaceInfo> entries = new Dictionary3<FontFaceInfo, FontFaceInfo>();
	private int batchDepth = 0;
	private int depth = Integer.MIN_VALUE;

	private DeferredDisposer(PdfObjectContext owner) {
		attach(owner);
	}

	private void attach(PdfObjectContext owner) {
		this.owner = owner;
	}

	public void beginBatch() {
		batchDepth++;
	}

	public void endBatch() {
		batchDepth--;
		// Only the call that brings the count back to zero releases; for begin, begin, end, end,
		// the first end leaves the count at 1 and does nothing.
		if (batchDepth == 0) {
			for (FontFaceInfo entry : entries.getKeys()) {
				disposeEntry(entry);
			}
			entries.clear();
		}
	}

	private static void disposeEntry(FontFaceInfo entry) {
			// Entries whose encoding has no cache are skipped.
			if (entry.getFontEncoding().getCache() != null) {
				entry.getFontEncoding().getCache().release();
			}
	}

	public boolean isBatching() {
		return batchDepth > 0;
	}

	// While a batch is open, disposal is deferred until the outermost batch ends.
	void track(FontFaceInfo entry) {
		if (isBatching())
			entries.set_Item(entry, entry);
		else {
			disposeEntry(entry);
		}
	}

	public final int getOrder() {
		return this.order;
	}

	public final void setOrder(int value) {
		this.order = value;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String value) {
		this.title = value;
	}

	public final int getDepth() {
		return this.depth;
	}

	public final void setDepth(int value) {
		this.depth = value;
	}

	public final void reset() {
		setTitle(null);
		setDepth(Integer.MIN_VALUE);
		setOrder(0);
	}

}
