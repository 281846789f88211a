/*
 * Copies each archive entry whose name starts with "Basic/" into the workbook metadata's entries
 * map, keyed by the full entry name, reading the data through ArchiveEntries in one pass over the
 * archive.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ArchiveEntries;
import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.archive.ZipEntry2;
import java.util.Iterator;

class BasicEntryLoader {
	private ZipArchive archive;
	private Workbook2 workbook;

	public BasicEntryLoader(ZipArchive archive, Workbook2 workbook) {
		this.archive = archive;
		this.workbook = workbook;
	}

	public void load() throws Exception {
		String prefix = "Basic/";
		Iterator iterator = this.archive.iterator();

		while (true) {
			ZipEntry2 entry;
			do {
				if (!iterator.hasNext()) {
					return;
				}

				entry = (ZipEntry2) iterator.next();
			} while (!entry.getName().startsWith(prefix));

			byte[] bytes = ArchiveEntries.readEntryData(this.archive, entry);
			// Entries with no bytes are not stored, so a later lookup finds nothing for them.
			if (bytes.length > 0) {
				this.workbook.metadata.entries.put(entry.getName(), bytes);
			}
		}
	}
}
