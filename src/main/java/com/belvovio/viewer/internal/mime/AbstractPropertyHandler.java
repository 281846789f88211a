/*
 * Turns one entry of a property map into a list of child entries and hands them to a subclass.
 * `write` looks up the entry's item by name. For a document entry whose item is not already a map,
 * it parses the stored bytes as a compound file and uses its root storage. Each child key becomes
 * a directory entry when its value is a nested map and a document entry otherwise, and the list
 * goes to `processEntries`. The static `dispatchSection` routes a property tag to a string or
 * binary writer, which appends the entry's bytes to a matching property in the set.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.mime.array.SystemArray;
import com.belvovio.viewer.internal.mime.array.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;

abstract class AbstractPropertyHandler implements Timestamped {
	/**
	 * Assigned in `write` only while still null, so it keeps the first property map passed to this
	 * instance and later calls never replace it.
	 */
	public PropertyMap entries;

	/**
	 * Called last in `write`, with the child list just built and the map those children were read
	 * from.
	 */
	protected abstract void processEntries(PropertySet propertySet, FileEntry2 entry, FileEntryList entries2, PropertyMap dictionary);

	@Override
	public void write(PropertySet propertySet, FileEntry2 entry, PropertyMap propertyEntries) {
		// The map must be non-null; this is checked before any lookup by name.
		Guard.requireNonNull(propertyEntries, XorStrings.decode(new byte[] {}));

		boolean hasEntry = propertyEntries.containsKey(entry.getName());

		PropertyMap extendedData = TypeHelper.asType(propertyEntries.getItem(entry.getName()), PropertyMap.class);

		FileEntryList rootEntries2 = new FileEntryList();

		// A document entry whose stored item is not a map is read as a compound file, and its root
		// storage supplies the children instead.
		if ((entry instanceof DocumentEntry) && hasEntry && extendedData == null) {
			byte[] entryBuffer = propertyEntries.getDocument(entry.getName()).getBuffer();
			CompoundFile rootCompoundFile = new CompoundFile(new MemoryStream2(entryBuffer));
			extendedData = rootCompoundFile.getRootStorage();
		}

		// An entry that is present but still cannot be resolved to a map is rejected here rather
		// than walked.
		if (hasEntry && extendedData == null) {
			throw new BarcodeSymbology(XorStrings.decode(new byte[] {}));
		}

		for (String key : extendedData.getKeys()) {
			Object value = extendedData.getItem(key);

			boolean subVal = value instanceof PropertyMap;

			ParagraphState stateInfo = new ParagraphState();
			// Count 1 marks a nested map and 2 a stream: a key whose value is a PropertyMap yields
			// a DirectoryEntry with count 1.
			stateInfo.count = subVal ? 1 : 2;
			stateInfo.name = key;

			if (subVal) {
				rootEntries2.addEntry(new DirectoryEntry(stateInfo.copy()));
			} else {
				// Every non-map value must be a MemoryStream2, or the cast throws
				// ClassCastException; its length is stored in the timestamp field.
				stateInfo.timestamp = ((MemoryStream2) value).getLength();
				rootEntries2.addEntry(new DocumentEntry(stateInfo.copy()));
			}
		}
		if (this.entries == null) {
			this.entries = propertyEntries;
		}
		this.processEntries(propertySet, entry, rootEntries2, extendedData);
	}

	/**
	 * Only the low 16 bits choose the writer, but the full tag is passed on as the property id:
	 * tag 69662 (0x1101E) masks to 4126 and goes to `writeStringProperty` with id 69662. Returns
	 * true only when the chosen writer claims the entry.
	 */
	static boolean dispatchSection(Timestamped table, PropertySet propertySet, FileEntry2 entry, PropertyMap dictionary) {
		switch ((int) table.getTag() & 0xffff) {
		case 4126:
		case 4127:
			if (writeStringProperty(propertySet, entry, dictionary, table.getTag())) {
				return true;
			}
			break;
		case 4354:
			if (writeBinaryProperty(propertySet, entry, dictionary, table.getTag())) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Claims an entry whose name is 29 characters long or starts with the prefix formatted from
	 * the id. It still returns true when the set has no property with that id, so the entry is
	 * consumed without adding anything.
	 */
	private static boolean writeStringProperty(PropertySet propertySet, FileEntry2 entry, PropertyMap dictionary, long propertyId) {
		if (entry.getName().length() == 29 || StringHelper.startsWith(entry.getName(), StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { Long.valueOf(propertyId) }))) {
			PropertyValue2 property = propertySet.getProperties().getById(propertyId);
			int codePage = propertySet.getCodePage();
			if (property != null) {
				byte[] buffer = dictionary.getDocument(entry.getName()).getBuffer();
				// A temporary record wraps the entry's bytes so they can be decoded as a string
				// with the set's code page.
				PropertyValue2 propertyStringRecord = new PropertyValue2(entry.getName(), propertyId, 6L, null);
				propertyStringRecord.setData(buffer);
				property.getValues().addItem(propertyStringRecord.getStringByCodePage(codePage));
				// The 8-byte buffer holds the value count times four in its first four bytes and
				// zeros after; after the third value it holds 12.
				byte[] bytes = new byte[8];
				byte[] buffer2 = ByteConverter2.getBytesInt32(property.getValues().size() * 4);
				SystemArray.copy(SystemArray.wrap(buffer2), 0, SystemArray.wrap(bytes), 0, 4);
				property.copyData(bytes);
			}
			return true;
		}
		return false;
	}

	/**
	 * Same matching rule as `writeStringProperty`, but the raw bytes are appended without
	 * decoding.
	 */
	private static boolean writeBinaryProperty(PropertySet propertySet, FileEntry2 entry, PropertyMap dictionary, long propertyId) {
		if (entry.getName().length() == 29 || StringHelper.startsWith(entry.getName(), StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { Long.valueOf(propertyId) }))) {
			PropertyValue2 property = propertySet.getProperties().getById(propertyId);
			if (property != null) {
				byte[] buffer = dictionary.getDocument(entry.getName()).getBuffer();
				PropertyValue2 propertyStringRecord = new PropertyValue2(entry.getName(), propertyId, 6L, null);
				propertyStringRecord.setData(buffer);
				property.getValues().addItem(propertyStringRecord.getData());
				byte[] bytes = new byte[8];
				byte[] buffer2 = ByteConverter2.getBytesInt32(property.getValues().size() * 4);
				SystemArray.copy(SystemArray.wrap(buffer2), 0, SystemArray.wrap(bytes), 0, 4);
				property.copyData(bytes);
			}
			return true;
		}
		return false;
	}
}
