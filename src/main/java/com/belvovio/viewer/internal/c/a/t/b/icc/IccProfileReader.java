/*
 * Parses an ICC profile header from a stream, indexes its tag table, and builds tag objects on
 * demand. load wraps the stream and reads the fixed header fields in order, rejects data whose
 * magic value differs, and then records one entry per tag. getTag finds an entry by signature. On
 * the first request, loadTag seeks to the tag's offset, creates the element through
 * TagElement.create, lets it read itself and, for LUT tags, sets the color-space direction.
 * Uncached tags can only be loaded between load and close, because loading uses the reader.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.core.lib.system.runtime.collections.ElementList;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class IccProfileReader {

	private ProfileDataReader reader;
	private IccHeader header = new IccHeader();
	private ElementList tags;

	public IccProfileReader() {
		this.reader = null;
		this.header = new IccHeader();
		this.tags = new ElementList();
	}

	public void load(Stream2 sourceStream) {
		this.reader = new ProfileDataReader(sourceStream);
		readHeader();
	}

	public void close() {
		this.reader = null;
	}

	private void readHeader() {
		// Fields are read in the header's fixed order, so reordering any read shifts every later
		// field.
		this.header.size = this.reader.readUInt32();
		this.header.cmmType = this.reader.readUInt32();
		this.header.version = this.reader.readUInt32();
		this.header.deviceClass = TypeHelper.toInt(this.reader.readUInt32(), 10);
		this.header.colorSpace = TypeHelper.toInt(this.reader.readUInt32(), 10);
		this.header.pcs = TypeHelper.toInt(this.reader.readUInt32(), 10);

		// Each date part comes from readInt, which reads a 16-bit value.
		this.header.date.year = this.reader.readInt();
		this.header.date.month = this.reader.readInt();
		this.header.date.day = this.reader.readInt();
		this.header.date.hours = this.reader.readInt();
		this.header.date.minutes = this.reader.readInt();
		this.header.date.seconds = this.reader.readInt();

		this.header.magic = this.reader.readUInt32();
		this.header.platform = TypeHelper.toUnsignedLong(this.reader.readUInt32(), 10);
		this.header.flags = TypeHelper.toUnsignedLong(this.reader.readUInt32(), 10);
		this.header.manufacturer = this.reader.readUInt32();
		this.header.model = this.reader.readUInt32();
		this.header.attributes = this.reader.readUInt64();
		this.header.renderingIntent = TypeHelper.toInt(this.reader.readUInt32(), 10);
		// These are fixed-point values with 16 fraction bits: a raw 63190 gives 63190 / 65536 ≈
		// 0.9642.
		this.header.illuminant.x = TypeHelper.toFloat(this.reader.readUInt32(), 10) / 65536.0F;
		this.header.illuminant.y = TypeHelper.toFloat(this.reader.readUInt32(), 10) / 65536.0F;
		this.header.illuminant.z = TypeHelper.toFloat(this.reader.readUInt32(), 10) / 65536.0F;
		this.header.creator = this.reader.readUInt32();
		this.header.profileId = this.reader.readBytes(16);
		this.header.reserved = this.reader.readBytes(28);

		// 'acsp' profile file signature
		if (TypeHelper.toUnsignedLong(this.header.magic, 10) != TypeHelper.toUnsignedLong(1633907568L, 10)) {
			throw new ValidationException();
		}

		this.tags.clear();
		// One TagInfo is reused for every record, and copy() plus TagEntry's own copy keep the
		// entries independent.
		TagInfo tag = new TagInfo();
		long tagCount = this.reader.readUInt32();

		// A tag count of zero leaves the list empty.
		for (int i = 0; i < TypeHelper.toUnsignedLong(tagCount, 10); i++) {
			tag.tagSignature = TypeHelper.toInt(this.reader.readUInt32(), 10);
			tag.offset = this.reader.readUInt32();
			tag.size = this.reader.readUInt32();

			this.tags.add(new TagEntry(tag.copy()));
		}
	}

	public TagElement getTag(int tagID) {
		TagEntry item = null;
		for (TagEntry element : (Iterable<TagEntry>) this.tags) {
			// If signatures repeat, the first match wins.
			if (element.getRecord().tagSignature == tagID) {
				item = element;
				break;
			}
		}

		if (item == null) {
			return null;
		}

		// The element is cached on the entry, so each tag is parsed at most once.
		if (item.getElement() == null) {
			loadTag(item);
		}

		return item.getElement();
	}

	private void loadTag(TagEntry tagEntry) {
		this.reader.setPosition(TypeHelper.toLong(tagEntry.getRecord().offset, 10));
		int tagSignature = TypeHelper.toInt(this.reader.readUInt32(), 10);
		// TagFactory throws NotSupportedException for type signatures it does not know.
		TagElement tagElement = TagElement.create(tagSignature);

		// Rewinds to the offset so that read starts at the type signature, which CurveTag and
		// Lut8Tag read and check first.
		this.reader.setPosition(TypeHelper.toLong(tagEntry.getRecord().offset, 10));
		tagElement.read(this.reader);

		switch (tagEntry.getRecord().tagSignature) {
			// LutAtoB
			case 1093812784:
			case 1093812785:
			case 1093812786:
				// AtoB tags map from the header's device colorSpace to pcs; the BtoA cases below
				// reverse that order.
				if (TypeHelper.isInstanceOf(tagElement, LutTagBase.class)) {
					((LutTagBase) tagElement).setRange(getHeader().colorSpace, getHeader().pcs);
				}
				break;
			// LutBtoA
			case 1110589744:
			case 1110589745:
			case 1110589746:
				if (TypeHelper.isInstanceOf(tagElement, LutTagBase.class)) {
					((LutTagBase) tagElement).setRange(getHeader().pcs, getHeader().colorSpace);
				}
				break;
		}

		tagEntry.setElement(tagElement);
	}

	public IccHeader getHeader() {
		return this.header;
	}
}
