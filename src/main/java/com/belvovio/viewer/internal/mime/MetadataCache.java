/*
 * Builds a tag table once, in the constructor, from the records that a DocumentReader2 opens,
 * storing each non-null record's default entry under its header. Two accessors then read raw
 * payloads for fixed tag ids and return null when the id is absent.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.collections.generic.ItemEnumerator;

public class MetadataCache
{
	private final ObjectTable tags = new ObjectTable();
	private final PackedValue key = new PackedValue(33L);

	private final DocumentReader2 reader;

	MetadataCache(DocumentReader2 reader)
	{
		// A null reader is rejected before openRecords is ever called.
		ArgumentChecker.requireNonNull(reader, StringDecoder.decode(new byte[] {}));
		this.reader = reader;

		ItemEnumerator iterator = this.reader.openRecords();

		while (iterator.hasNext())
		{
			TagEntry cur = (TagEntry) iterator.next();
			// Null records are skipped rather than stored in the table.
			if (cur == null)
			{
				continue;
			}

			this.getTags().set(cur.getHeader(), cur.createDefaultEntry());
		}
	}

	public final ObjectTable getTags()
	{
		return tags;
	}

	final byte[] getPreviewData()
	{
		// The containsId check keeps getEntry from being called for a missing id; the caller gets
		// null, not an empty array.
		return tags.containsId(267976962L) ? tags.getEntry(267976962L).getData() : null;
	}

	final byte[] getIconData()
	{
		return tags.containsId(903872770L) ? tags.getEntry(903872770L).getData() : null;
	}
}
