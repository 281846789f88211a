/*
 * Loads a document's tables from a font-list tree in two steps that must run in this order.
 * loadDocument walks two nested folders to a binary block, decompresses it and hands it to
 * DocumentReader, which fills the context's extensions. loadEntries then reads those extensions
 * and turns each flagged one whose source names a block in the inner folder into a ColumnInfo.
 * Both steps return early when an expected node is absent.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

final class TableLoader {
	private final FontList2 root;
	/**
	 * Set by loadDocument only when the inner folder is found; null makes loadEntries do nothing.
	 */
	private FontList2 document;
	private final CacheSettings context;

	TableLoader(FontList2 root, CacheSettings context) {
		this.root = root;
		this.context = context;
	}

	final void load() {
		loadDocument();
		loadEntries();
	}

	/// Loads global document data (entry table).
	private void loadDocument() {
		FontList2 mainFolder = (FontList2) root.findFont(StringDecoder.decode(new byte[] {}));
		if (mainFolder == null) {
			return;
		}

		document = (FontList2) mainFolder.findFont(StringDecoder.decode(new byte[] {}));
		if (document == null) {
			return;
		}

		Object entryObject = document.findFont(StringDecoder.decode(new byte[] {}));
		BinaryDataBlock storage = TypeHelper.coerce(entryObject, BinaryDataBlock.class);
		if (storage == null) {
			return;
		}

		LzssDecoder decoder = new LzssDecoder(storage.getData());
		decoder.decode();
		new DocumentReader(decoder.getOutput(), context).parseSections();
	}

	/// Adds a column for every flagged record whose source block is found.
	private void loadEntries() {
		if (document == null) {
			return;
		}

		IndexedList extensions = context.getExtensions();
		ItemBuilder builder = new ItemBuilder();

		Iterator iterator = extensions.iterator();
		try {
			while (iterator.hasNext()) {
				RecordEntry extension = (RecordEntry) iterator.next();
				if (!extension.isFlagged()) {
					continue;
				}

				Object sourceObject = document.findFont(extension.getSource());
				BinaryDataBlock storage = (BinaryDataBlock) sourceObject;
				if (storage == null) {
					continue;
				}

				// A record whose block fails to parse is skipped, so one bad entry does not stop
				// the rest.
				try {
					ColumnInfo column = builder.build(extension, storage.getData());
					context.getEntries().addInternal(column);
				} catch (RuntimeException ex) {
					// skip entries that cannot be read
				}
			}
		} finally {
			// Closes the iterator when TypeHelper reports it as a CloseableIterator, even if the
			// loop throws.
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
				((CloseableIterator) iterator).close();
			}
		}
	}
}
