/*
 * Parses an ICC profile from a stream. load wraps the input in a ProfileStreamReader that rewinds
 * it, and readProfile fills the ProfileHeader and reads the tag table into TagRecord entries.
 * getTag later seeks to a tag's offset, builds its IccTag on first request and caches it. The
 * reader must stay set until the last getTag that still has to load data, because close drops it.
 * The static convertFile and convertStream copy a profile of version 4 or later and overwrite its
 * version word.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.IccTag;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.LutTag;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.ArrayList;
import java.util.List;

public class IccProfile
{
	/**
	 * Magic number: 'acsp'
	 */
	public static final long MAGIC = 0x61637370;

	/**
         * Copies an ICC v4 profile file and rewrites its version field
         */
        public static void convertFile(String src, String dest)
        {
		FileStream2 srcStream = FileUtil.openRead(src);
		try
                {
                        // Creates the destination directory when it is missing. Both streams are
                        // disposed in finally blocks, dest before src, even when conversion
                        // throws.
                        String destDirName = FontUtils.getDirectoryName(dest);
                        if (!Directories.exists(destDirName))
				Directories.createDirectory(destDirName);
			FileStream2 destStream = FileUtil.create(dest);
			try
			{
				convertStream(srcStream, destStream);
			}
			finally
			{
				destStream.dispose();
			}
		}
		finally
		{
			srcStream.dispose();
		}
	}

	/**
         * Copies an ICC v4 profile stream and rewrites its version field
         */
        public static void convertStream(FileStream2 src, FileStream2 dest)
        {
		IccProfile profile = new IccProfile();
		profile.load(src);
		if (profile.header.version < 0x04000000)
		{
			throw new ArgumentException("Input profile version is less than v4.");
		}
		else
		{
			// load has moved src past the header and tag table, so it is rewound here. The whole
			// stream is then copied in 32768-byte blocks until read returns zero or less.
			src.seek(0, 0);
			final byte[] block = new byte[32768];
			int got;
			while ((got = src.read(block, 0, block.length)) > 0)
			{
				dest.write(block, 0, got);
			}
			// After the copy, the four bytes at offset 8, where readProfile reads the version
			// word, are overwritten with 2, 0, 0, 0. Reading the result then gives version
			// 0x02000000.
			dest.seek(8, 0);
			dest.write(new byte[]{2, 0, 0, 0}, 0, 4);
		}
	}

	private ProfileStreamReader reader;
	private final ProfileHeader header;
	private final List<TagRecord> tags;

	public IccProfile()
	{
		header = new ProfileHeader();
		tags = new ArrayList<TagRecord>();
	}

	public void load(Stream2 input)
	{
		reader = new ProfileStreamReader(input);
		readProfile();
	}

	public void close()
	{
		reader=null;
	}

	private void readProfile()
	{
		// Fields are read in header order as 4-byte words, except the six 2-byte date parts and
		// the 8-byte attributes. The last field is 28 reserved bytes at offset 100, so the header
		// spans 128 bytes.
		header.size = reader.readUInt32();
		header.cmmId = reader.readUInt32();
		header.version = reader.readUInt32();
		header.deviceClass = reader.readUInt32();
		header.colorSpace = reader.readUInt32();
		header.pcs = reader.readUInt32();
		header.date.year = reader.readUInt16();
		header.date.month = reader.readUInt16();
		header.date.day = reader.readUInt16();
		header.date.hours = reader.readUInt16();
		header.date.minutes = reader.readUInt16();
		header.date.seconds = reader.readUInt16();
		header.magic = reader.readUInt32();
		header.platform = reader.readUInt32();
		header.flags = reader.readUInt32();
		header.manufacturer = reader.readUInt32();
		header.model = reader.readUInt32();
		header.attributes = reader.readUInt64();
		header.renderingIntent = (int)reader.readUInt32();
		// Masking keeps each illuminant word unsigned before the 16.16 fixed-point division; for
		// example, 0x00018000 gives 1.5.
		header.illuminant.x = (reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
		header.illuminant.y = (reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
		header.illuminant.z = (reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
		header.creator = reader.readUInt32();
		header.profileId = reader.readBytes(16);
		header.reserved = reader.readBytes(28);
		if (header.magic != MAGIC)
			throw new InvalidHeaderException();

		// Only intents 0 to 3 are accepted; RenderingIntents.Undefined and every other value
		// throw.
		switch (header.renderingIntent)
		{
                case RenderingIntents.AbsoluteColorimetric:
                case RenderingIntents.Perceptual:
                case RenderingIntents.RelativeColorimetric:
                case RenderingIntents.Saturation:
                        break;
                default:
                        throw new InvalidHeaderException(StringHelper.format("Invalid rendering intent {0}", header.renderingIntent));
                }

		tags.clear();
		// One TagEntry is refilled on each pass and handed to each new TagRecord.
		TagEntry entry = new TagEntry();
		// The count is read at offset 128, so the reader then sits at 132, and each entry takes 12
		// bytes. With size 1000 the limit is 868 / 12 = 72 entries, so a count of 73 throws. A
		// size below 132 leaves zero room and allows only a count of zero.
		long count = reader.readUInt32();
		long remaining = Math.max(0L, header.size - reader.getPosition10());
		if (count > remaining / 12)
			throw new InvalidHeaderException(StringHelper.format("Invalid tag count {0}", count));
		for(long i = 0; i < count; ++i)
		{
			entry.signature = (int)reader.readUInt32();
			entry.offset = reader.readUInt32();
			entry.size = reader.readUInt32();
			tags.add(new TagRecord(entry));
		}
	}

	/**
	 * Get a tag. Returns null if not found
	 */
	public IccTag getTag(final int tagSignature)
	{
		TagRecord tag = null;
                for (TagRecord t : tags)
                {
                        if (t.getEntry().signature == tagSignature)
                        {
                                tag = t;
                                break;
                        }
                }
                if (tag == null)
                        return null;
                // Tag data is loaded once, on first request, and cached in the record. Loading
                // uses the reader, so tags not yet loaded must be fetched before close.
                if (tag.getTag() == null)
                        loadTagData(tag);
                return tag.getTag();
	}

	private void loadTagData(TagRecord tag)
	{
		// Read actual type of tag data
		reader.setPosition10(tag.getEntry().offset & 0xFFFFFFFFL);
		IccTag iccTag = IccTag.create((int)reader.readUInt32());
		// Read tag data
		reader.setPosition10(tag.getEntry().offset & 0xFFFFFFFFL);
		iccTag.read(reader);
		final ProfileHeader header = this.header;
		LutTag lutTag;
		// A2B tags pass colorSpace then pcs to postRead, and B2A tags pass them in the reverse
		// order. postRead runs only when TypeHelper.as yields a LutTag.
		switch (tag.getEntry().signature)
		{
			case 0x41324230: // A2B0
			case 0x41324231: // A2B1
			case 0x41324232: // A2B2
				lutTag = TypeHelper.as(iccTag, LutTag.class);
				if (lutTag != null)
					lutTag.postRead(header.colorSpace, header.pcs);
				break;
			case 0x42324130: // B2A0
			case 0x42324131: // B2A1
			case 0x42324132: // B2A2
				lutTag = TypeHelper.as(iccTag, LutTag.class);
				if (lutTag != null)
					lutTag.postRead(header.pcs, header.colorSpace);
				break;
			default:
				break;
		}
		tag.setTag(iccTag);
	}

	public ProfileHeader getHeader()
	{
		return header;
	}

	/**
	 * @return True if the data color space is CMYK. 
	 */
	public boolean isCmyk()
	{
		return header.colorSpace == ColorSpaceSignature.CMYKData;
	}

	/**
	 * @return True if the data color space is RGB. 
	 */
	public boolean isRgb()
	{
		return header.colorSpace == ColorSpaceSignature.RGBData;
	}

	/**
	 * @return True if the data color space is Gray. 
	 */
	public boolean isGray()
	{
		return header.colorSpace == ColorSpaceSignature.GrayData;
	}
}
