/*
 * Reads an ICC profile from a stream. open fills the header, checks the 'acsp' magic and records
 * the tag table, and getTag later parses a tag on its first request and caches it in its TagEntry.
 * The reader stays in use after open, so getTag on a tag not yet loaded needs open to have been
 * called and close not called since.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.lib.common.imaging.engine.conversion.TypeHelper;
import com.belvovio.viewer.internal.hashtable.ObjectList;
import com.belvovio.viewer.internal.lib.common.imaging.system.io.SeekableStream;

public class IccProfileParser {

	private IccDataReader reader;

	private IccProfileHeader header = new IccProfileHeader();

	private ObjectList tagEntries;

	public IccProfileParser() {
		reader = null;
		header = new IccProfileHeader();
		tagEntries = new ObjectList();
	}

	public void open(SeekableStream inputStream) {
		reader = new IccDataReader(inputStream);
		readProfile();
	}

	public void close() {
		reader = null;
	}

	private void readProfile() {
		// The fixed header is 128 bytes: 24 for the six leading 32-bit fields, 12 for the date, 44
		// from magic through the illuminant, and 48 for creator, profile ID and reserved. The tag
		// count follows directly.
		header.size = reader.readUInt32();
		header.cmmId = reader.readUInt32();
		header.version = reader.readUInt32();

		header.deviceClass = TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10);
		header.colorSpace = TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10);
		header.pcs = TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10);

		header.date.year = (reader.readUInt16());
		header.date.month = (reader.readUInt16());
		header.date.day = reader.readUInt16();
		header.date.hour = reader.readUInt16();
		header.date.minute = reader.readUInt16();
		header.date.second = reader.readUInt16();

		header.magic = reader.readUInt32();
		header.platform = TypeHelper.unSigned(reader.readUInt32(), 10);
		header.flags = TypeHelper.unSigned(reader.readUInt32(), 10);

		header.manufacturer = reader.readUInt32();
		header.model = reader.readUInt32();

		header.attributes = reader.readUInt64();
		header.renderingIntent = TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10);
		header.illuminant.x = TypeHelper.toSingle(reader.readUInt32(), 10) / 65536;
		header.illuminant.y = TypeHelper.toSingle(reader.readUInt32(), 10) / 65536;
		header.illuminant.z = TypeHelper.toSingle(reader.readUInt32(), 10) / 65536;

		header.creator = reader.readUInt32();
		header.profileId = reader.readBytes(16);
		header.reserved = reader.readBytes(28);

		// 'acsp'
		if (TypeHelper.unSigned(Long.valueOf(header.magic), 10) != TypeHelper.unSigned(Long.valueOf(1633907568L), 10))
			throw new IccFormatException();

		// Clearing first means reopening replaces the previous tag table instead of appending to
		// it.
		tagEntries.clear();
		TagInfo tagEntry = new TagInfo();

		long tagCount = reader.readUInt32();

		for (int i = 0; i < TypeHelper.unSigned(tagCount, 10); ++i) {
			tagEntry.signature = TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10);
			tagEntry.offset = reader.readUInt32();
			tagEntry.size = reader.readUInt32();

			// tagEntry is reused across iterations, so each stored entry gets its own copy.
			tagEntries.addItem(new TagEntry(tagEntry.copy()));
		}
	}

	public IccTag getTag(int tagSignature) {
		TagEntry tagEntry = null;

		// Linear search: with duplicate signatures the first entry wins, and an unknown signature
		// returns null.
		for (Object aTagEntries : tagEntries) {
			if (((TagEntry) aTagEntries).getInfo().signature == tagSignature) {
				tagEntry = ((TagEntry) aTagEntries);
				break;
			}
		}

		if (tagEntry == null)
			return null;

		if (tagEntry.getTag() == null)
			loadTag(tagEntry);

		return tagEntry.getTag();
	}

	private void loadTag(TagEntry tagEntry) {
		reader.setPosition(TypeHelper.toInt64(Long.valueOf(tagEntry.getInfo().offset), 10));
		// The type signature at the tag's offset picks the class, and the position is then
		// restored so read can consume and check that same signature itself.
		IccTag tag = IccTag.create(TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10));

		reader.setPosition(TypeHelper.toInt64(Long.valueOf(tagEntry.getInfo().offset), 10));
		tag.read(reader);

		// setRange runs after read so the tag's data is already present. A2B tags convert from the
		// profile color space to the PCS and B2A tags the other way; tags of other types are left
		// unchanged.
		switch (tagEntry.getInfo().signature) {
			case 1093812784: // 'A2B0'
			case 1093812785: // 'A2B1'
			case 1093812786: // 'A2B2'
				if (TypeHelper.isInstance(tag, AbstractColorTransform.class))
					((AbstractColorTransform) tag).setRange(getHeader().colorSpace, getHeader().pcs);
				break;

			case 1110589744: // 'B2A0'
			case 1110589745: // 'B2A1'
			case 1110589746: // 'B2A2'
				if (TypeHelper.isInstance(tag, AbstractColorTransform.class))
					((AbstractColorTransform) tag).setRange(getHeader().pcs, getHeader().colorSpace);
				break;
		}

		tagEntry.setTag(tag);
	}

	public IccProfileHeader getHeader() {
		return header;
	}
}
