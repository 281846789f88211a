package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

//----------------------------------------------------------------------------
// <p>
//		Represents the ICC profile handler.
//	</p>
//----------------------------------------------------------------------------

public class IccProfile
{
    /**
     * Tag data is read lazily through this reader. release() clears it.
     */
    private BinaryReader reader;
    // profile header data
    private ProfileHeader header = new ProfileHeader();
    // tags list
    private ObjectArrayList tags;

    //------------------------------------------------------------------------
    public IccProfile()
    {
        reader = null;
        header = new ProfileHeader();
        tags = new ObjectArrayList();
    }

    //------------------------------------------------------------------------
    public void load(AsyncStream stream)
    {
        // Only the header and tag table are read here. Tag data is read on first getTag.
        reader = new BinaryReader(stream);

        // read profile header
        readHeader();
    }

    //------------------------------------------------------------------------
    public void release()
    {
        // set the linked stream to null
        reader = null;
    }

    //------------------------------------------------------------------------
    private void readHeader()
    {
        // profile size
        header.size = reader.readUInt32();
        // CMM ID
        header.cmmId = reader.readUInt32();
        // version
        header.version = reader.readUInt32();
        // device class
        header.deviceClass = TypeUtil.toInt(reader.readUInt32(), 10);
        // color space
        header.colorSpace = TypeUtil.toInt(reader.readUInt32(), 10);
        // PCS color space
        header.pcs = TypeUtil.toInt(reader.readUInt32(), 10);
        // creation date
        header.creationDate.year = reader.readUInt16();
        // The creation date is six consecutive 16-bit fields, read in file order.
        header.creationDate.month = reader.readUInt16();
        header.creationDate.day = reader.readUInt16();
        header.creationDate.hour = reader.readUInt16();
        header.creationDate.minute = reader.readUInt16();
        header.creationDate.second = reader.readUInt16();
        // profile magic
        header.magic = reader.readUInt32();
        // primary platform
        header.platform = TypeUtil.toUInt32(reader.readUInt32(), 10);
        // profile flags
        header.flags = TypeUtil.toUInt32(reader.readUInt32(), 10);
        // device manufacturer and model
        header.manufacturer = reader.readUInt32();
        header.model = reader.readUInt32();
        // device attributes
        header.attributes = reader.readInt64();
        // rendering intent
        header.renderingIntent = TypeUtil.toInt(reader.readUInt32(), 10);
        // illuminant
        header.illuminant.x = TypeUtil.toFloat(reader.readUInt32(), 10) / 65536.0F;
        // Fixed-point values with 16 fraction bits. A raw 65536 gives 1.0 and 32768 gives 0.5.
        header.illuminant.y = TypeUtil.toFloat(reader.readUInt32(), 10) / 65536.0F;
        header.illuminant.z = TypeUtil.toFloat(reader.readUInt32(), 10) / 65536.0F;
        // CMM creator id
        header.creator = reader.readUInt32();
        // profile ID
        header.profileId = reader.readBytes(16);
        // header's reserved area
        header.reserved = reader.readBytes(28);

        // check magic of the header
        if (TypeUtil.toUInt32(Long.valueOf(header.magic), 10) != TypeUtil.toUInt32(Long.valueOf(1633907568L), 10))
        {
            // A profile whose magic differs is rejected before the tag table is read.
            throw new TagTypeException();
        }

        // read tagged table
        tags.clear();

        // One scratch entry is reused for every row. Each stored item gets its own copy, so rows
        // do not share state.
        TagEntry entry = new TagEntry();

        // read tag table
        long tagCount = reader.readUInt32();

        // the tag table (12 bytes per entry) must fit after the 132-byte header and count field
        if (tagCount > (header.size - 132L) / 12L)
        {
            // For example, header.size 1000 allows at most (1000 - 132) / 12 = 72 tags. A size
            // below 132 gives a negative limit, so even zero tags throws.
            throw new TagTypeException();
        }

        for (int i = 0; i < TypeUtil.toUInt32(tagCount, 10); i++)
        {
            entry.signature = TypeUtil.toInt(reader.readUInt32(), 10);
            entry.offset = reader.readUInt32();
            entry.size = reader.readUInt32();

            // Each entry is wrapped with no tag data yet. getTag fills it on first use.
            tags.addItem(new ProfileState(entry.copy()));
        }
    }

    //------------------------------------------------------------------------
    public TagBase getTag(int signature)
    {
        ProfileState profileState = null;

        // find tag by signature
        for (ProfileState entry : (Iterable<ProfileState>) tags)
        {
            // The first entry with a matching signature wins. Later duplicates are never returned.
            if (entry.getContext().signature == signature)
            {
                profileState = entry;
                break;
            }
        }

        // tag was not found
        if (profileState == null)
        {
            // A missing tag returns null rather than throwing.
            return null;
        }

        // Tag data is parsed once and cached in the state for later calls.
        if (profileState.getCurrent() == null)
        {
            readTagData(profileState);
        }

        return profileState.getCurrent();
    }

    //------------------------------------------------------------------------
    private void readTagData(ProfileState entry)
    {
        // tag data must lie within the profile
        if (entry.getContext().offset + entry.getContext().size > header.size)
        {
            // The tag's byte range must end inside the declared profile size. Both values come
            // from 32-bit unsigned fields held in longs, so the sum cannot overflow.
            throw new TagTypeException();
        }

        // re-position the stream to read the tag
        reader.setPosition20(TypeUtil.toLong(entry.getContext().offset, 10));

        // read a common tag data and type signature
        TagBase tagData = TagBase.createTag(TypeUtil.toInt(reader.readUInt32(), 10));

        // re-position the stream to read the tag
        reader.setPosition20(TypeUtil.toLong(entry.getContext().offset, 10));

        // read tag data
        tagData.read(reader);

        // tag types corrections

        switch (entry.getContext().signature)
        {
            // CLUT sizes (AToB0, AToB1, AToB2 tags)
            case 1093812784:
            case 1093812785:
            case 1093812786:

                // A-to-B tags map the device colour space to the PCS, so the CLUT is sized from
                // colorSpace, then pcs.
                if (TypeUtil.isInstance(tagData, TransformTagBase.class))
                {
                    ((TransformTagBase) tagData).setSize(getHeader().colorSpace, getHeader().pcs);
                }
                break;

            // CLUT size (BToA0, BToA1, BToA2 tags)
            case 1110589744:
            case 1110589745:
            case 1110589746:

                // B-to-A tags run the other way, so the arguments are swapped.
                if (TypeUtil.isInstance(tagData, TransformTagBase.class))
                {
                    ((TransformTagBase) tagData).setSize(getHeader().pcs, getHeader().colorSpace);
                }
                break;
        }

        // Cached only after a successful read. If reading throws, current stays null and the next
        // getTag retries.
        entry.setCurrent(tagData);
    }

    public ProfileHeader getHeader()
    {
        // Returns the live header, not a copy.
        return header;
    }
}
