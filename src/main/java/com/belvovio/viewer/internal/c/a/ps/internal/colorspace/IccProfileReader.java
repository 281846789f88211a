/*
 * Parses an ICC profile from an image source. open wraps the source in a ProfileStream and reads
 * the fixed header and then the tag directory. getTag finds a directory entry by signature and
 * loads its data on the first request by seeking to the entry's offset. Loaded data is cached on
 * the ProfileTag, so repeated requests do not reread the stream. The stream must stay open until
 * every needed tag is loaded, because close only drops the reader.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorspace;

import com.belvovio.viewer.internal.collections.ps.internal.collections.TagList;
import com.belvovio.viewer.internal.c.a.ps.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.io.streams.ImageSource;

/** Reads an ICC profile header and its tag table. */
public class IccProfileReader
{

	private ProfileStream reader;
	private ProfileHeader header = new ProfileHeader();
	private TagList tagTable;

	public static final long profileSignature = 0x61637370;

	public IccProfileReader()
	{
		reader = null;
		header = new ProfileHeader();
		tagTable = new TagList();
	}

	public void open(ImageSource iStream)
	{
		reader = new ProfileStream(iStream);
		readHeader();
	}

	public void close()
	{
		reader = null;
	}

	private void readHeader()
	{
		// Each field is read in sequence from the current stream position, so reordering any read
		// shifts every field after it.
		header.size = reader.readUInt32();
		header.cmmType = reader.readUInt32();
		header.version = reader.readUInt32();

		header.profileClass = TypeHelper.convert(Long.valueOf(reader.readUInt32()), 10);
		header.colorSpace = TypeHelper.convert(Long.valueOf(reader.readUInt32()), 10);
		header.pcsSpace = TypeHelper.convert(Long.valueOf(reader.readUInt32()), 10);

		header.dateTime.year = reader.readUInt16();
		header.dateTime.month = reader.readUInt16();
		header.dateTime.day = reader.readUInt16();
		header.dateTime.hour = reader.readUInt16();
		header.dateTime.minute = reader.readUInt16();
		header.dateTime.second = reader.readUInt16();

		header.signature = reader.readUInt32();

		header.platform = TypeHelper.convertUnsigned(Long.valueOf(reader.readUInt32()), 10);
		header.flags = TypeHelper.convertUnsigned(Long.valueOf(reader.readUInt32()), 10);
		header.manufacturer = reader.readUInt32();
		header.model = reader.readUInt32();
		header.attributes = reader.readInt32();
		header.renderingIntent = TypeHelper.convert(Long.valueOf(reader.readUInt32()), 10);

		// Reads each value as an unsigned 32-bit number with 16 fraction bits, so 0x00010000 gives
		// 1.0.
		header.illuminant.x = (reader.readUInt32() & 0xffffffffL) / 65536.0F;
		header.illuminant.y = (reader.readUInt32() & 0xffffffffL) / 65536.0F;
		header.illuminant.z = (reader.readUInt32() & 0xffffffffL) / 65536.0F;

		header.creator = reader.readUInt32();

		header.profileId = reader.readBytes(16);
		header.reserved = reader.readBytes(28);

		// The signature is checked only after the whole header has been read, so a bad profile
		// still consumes those bytes before the exception.
		if (header.signature != profileSignature)
			throw new ProfileException();

		tagTable.clear();

		// A single record is reused for every entry; its snapshot() is what gets stored in the tag
		// list.
		TagRecord CurrentRecord;
		CurrentRecord = new TagRecord();

		long count = reader.readUInt32();
		// Limits the count to the space after the first 132 bytes at 12 bytes per entry. A size of
		// 1000 allows (1000-132)/12 = 72 entries, and a size under 132 allows none.
		long maxTagCount = Math.max(0L, ((header.size & 0xffffffffL) - 132L) / 12L);
		if ((count & 0xffffffffL) > maxTagCount)
			throw new ProfileException();

		for (int i1 = 0; i1 < TypeHelper.convertUnsigned(Long.valueOf(count), 10); i1++)
		{
			CurrentRecord.signature = TypeHelper.convert(Long.valueOf(reader.readUInt32()), 10);
			CurrentRecord.offset = reader.readUInt32();
			CurrentRecord.size = reader.readUInt32();
			tagTable.add(new ProfileTag(CurrentRecord.snapshot()));
		}
	}

	public PathOperation getTag(int signature)
	{
		ProfileTag profileTag = null;

		// Linear search in which the first entry with a matching signature wins; an unknown
		// signature returns null.
		for (ProfileTag iTable : (Iterable<ProfileTag>) tagTable)
			if (iTable.getRecord().signature == signature)
			{
				profileTag = iTable;
				break;
			}

		if (profileTag == null)
			return null;

		if (profileTag.getData() == null)
			loadTag(profileTag);

		return profileTag.getData();
	}

	private void loadTag(ProfileTag tag)
	{
		// The type signature at the tag's offset selects the PathOperation subtype. The stream is
		// then rewound to the same offset, so load reads the tag from its start.
		reader.seek(tag.getRecord().offset & 0xffffffffL);
		PathOperation tagData = PathOperation.create(TypeHelper.convert(Long.valueOf(reader.readUInt32()), 10));

		reader.seek(tag.getRecord().offset & 0xffffffffL);
		tagData.load(reader);

		switch (tag.getRecord().signature)
		{
			// For these signatures the header's colorSpace and pcsSpace are passed in that order,
			// while the next group passes them reversed; only ColorSpaceBase data receives them.
			case 0x41324230:
			case 0x41324231:
			case 0x41324232:
				if (TypeHelper.isInstance(tagData, ColorSpaceBase.class))
					(((ColorSpaceBase)tagData)).setReferenceWhite(getHeader().colorSpace, getHeader().pcsSpace);
				break;
			case 0x42324130:
			case 0x42324131:
			case 0x42324132:
				if (TypeHelper.isInstance(tagData, ColorSpaceBase.class))
					(((ColorSpaceBase)tagData)).setReferenceWhite(getHeader().pcsSpace, getHeader().colorSpace);
				break;
		}

		tag.setData(tagData);
	}

	public ProfileHeader getHeader()
	{
		return this.header;
	}

}
