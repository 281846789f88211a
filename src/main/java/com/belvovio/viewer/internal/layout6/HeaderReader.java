/*
 * Builds a SortableItem from a fixed-layout header slice: a 32-bit key at byte 0, a string from
 * byte 4 and a position from byte 108. A visibility bit comes from a separate metadata slice.
 * Subclasses supply a base length, used as the lookup key into the buffer provider, and a
 * RecordParser6 that decodes the fetched buffer into the item's context.
 */
package com.belvovio.viewer.internal.layout6;

abstract class HeaderReader
{
    protected abstract RecordParser6 getParser();
    protected abstract int getBaseLength();

    public final SortableItem readHeader(ByteSlice2 metadata, ByteSlice2 header, BufferProvider<ByteSlice2> repository)
    {
        SortableItem info = new SortableItem();
        info.setKey(BinaryDates.readInt32(header.copy(), 0));
        info.setName(BinaryDates.readString(header.copy(), 4));
        // The item is visible only when metadata is non-empty and bit value 8 is set at byte 8;
        // for example 0x0C gives true and 0x04 gives false.
        info.setVisible(metadata.isNotEmpty() && (metadata.byteAt(8) & 0xFF & 8) != 0);
        info.setPosition((header.byteAt(108) & 0xFF) == 1 ? 1 : 0);
        ByteSlice2 campaignRaw = new ByteSlice2();
        ByteSlice2[] refCampaignRaw = new ByteSlice2[] { campaignRaw };
        // A null repository, a failed lookup or an empty buffer each return the item with only the
        // header fields set.
        boolean emptyCampaign = repository == null || !repository.tryGetBuffer(getBaseLength(), refCampaignRaw) || !refCampaignRaw[0].isNotEmpty();
        campaignRaw = refCampaignRaw[0];
        if (emptyCampaign)
        {
            return info;
        }

        if (!campaignRaw.isNotEmpty())
        {
            return info;
        }

        info.setEnabled((campaignRaw.byteAt(4) & 0xFF) != 0);
        // Parent index -1 makes parseRecords start at the record stored under getColumnCount.
        info.setContext(getParser().readSlice(campaignRaw.copy(), 0, (int)(-1)));
        return info;
    }
}
