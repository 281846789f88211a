/*
 * Parses an ICC profile from a stream. load reads the fixed header and the tag table. getTag later
 * reads a single tag body on its first request and caches it in the tag's TagRecord. The header is
 * filled in place in one IccProfile object, which getHeader returns as is. Tag bodies need the
 * IccDataReader, so a tag that is not yet loaded must be requested after load and before close.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.base.components.errors.ProfileException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.tags.CurveTagBase;
import com.belvovio.viewer.internal.c.a.s.c.tags.TagBase;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class IccProfileReader
{
    private IccDataReader reader;
    /**
     * A second load overwrites this object's fields in place rather than replacing it.
     */
    private IccProfile header = new IccProfile();
    private final ItemList<TagRecord> tags;

    public IccProfileReader()
    {
        this.reader = null;
        this.header = new IccProfile();
        this.tags = new ItemList<TagRecord>();
    }

    public final void load(AsyncStream stream)
    {
        reader = new IccDataReader(stream);
        readProfile();
    }

    public final void close()
    {
        reader = null;
    }

    private void readProfile()
    {
        // Fields are read in the header's fixed order: six 32-bit words, six 16-bit date parts,
        // more 32-bit words, the 64-bit attributes, the illuminant, the creator, then the 16- and
        // 28-byte blocks. That is 128 bytes in all, so the tag count follows at offset 128.
        header.fileSize = reader.readUInt32();
        header.cmmId = reader.readUInt32();
        header.version = reader.readUInt32();
        header.deviceClass = reader.readUInt32() & 0xFFFFFFFFL;
        header.colorSpace = reader.readUInt32() & 0xFFFFFFFFL;
        header.pcs = reader.readUInt32() & 0xFFFFFFFFL;
        header.date.year = reader.readUInt16();
        header.date.month = reader.readUInt16();
        header.date.day = reader.readUInt16();
        header.date.hours = reader.readUInt16();
        header.date.minutes = reader.readUInt16();
        header.date.seconds = reader.readUInt16();
        header.magic = reader.readUInt32();
        header.platform = reader.readUInt32() & 0xFFFFFFFFL;
        header.flags = reader.readUInt32() & 0xFFFFFFFFL;
        header.manufacturer = reader.readUInt32();
        header.model = reader.readUInt32();
        header.attributes = reader.readInt64();
        header.renderingIntent = (int)reader.readUInt32();
        // The illuminant components are read as unsigned 16.16 fixed point, unlike
        // readFixedFloats: 0x0000F6D6 is 63190 / 65536 = 0.9642.
        header.illuminant.valueX = (reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
        header.illuminant.valueY = (reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
        header.illuminant.valueZ = (reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
        header.creator = reader.readUInt32();
        header.profileId = reader.readBytes(16);
        header.reserved = reader.readBytes(28);

        // A header whose signature word differs from this constant is rejected with
        // ProfileException before any tag entry is read.
        if ((header.magic & 0xFFFFFFFFL) != 0x61637370)
            throw new ProfileException();

        // Only intents 0 to 3 are accepted. Any other value, such as the Undefined value from
        // RenderingIntent, aborts loading, and its registered name goes into the message.
        if (header.renderingIntent != 3 && header.renderingIntent != 0 && header.renderingIntent != 1 && header.renderingIntent != 2)
            throw new ProfileException(StringUtil.format("Invalid rendering intent {0}", EnumConverter.getName(RenderingIntent.class, header.renderingIntent)));

        // Clearing the list lets the same reader load another profile without keeping entries from
        // the earlier one.
        this.tags.clear();

        // One scratch entry is reused for every row and copied into each new TagRecord, so no two
        // records share it.
        TagEntry entry = new TagEntry();
        long count = reader.readUInt32();
        // Each row is three 32-bit words (signature, offset, size), so n tags take 12·n bytes
        // after the 4-byte count. With a count of 0 the list stays empty and getTag always returns
        // null.
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
        {
            entry.signature = (int)reader.readUInt32();
            entry.offset = reader.readUInt32();
            entry.size = reader.readUInt32();
            this.tags.addItem(new TagRecord(entry.copy()));
        }
    }

    public final TagBase getTag(int signature)
    {
        TagRecord obj = null;
        {
            Iterator tageditr = this.tags.getItemIterator();
            try
            {
                // Scans in table order; if two records have the same signature, the first one
                // wins.
                for (TagRecord tag ; tageditr.hasNext() ; )
                {
                    tag = (TagRecord) tageditr.next();
                    if (tag.getEntry().signature == signature)
                    {
                        obj = tag;
                        break;
                    }
                }
            }
            finally
            {
                // The iterator is disposed in finally when it is Disposable, including when the
                // loop leaves by break.
                if (TypeUtil.isAssignable(tageditr, Disposable.class))
                    ((Disposable) tageditr).dispose();
            }
        }

        if (obj == null)
            return null;

        // The body is read only on the first request; later calls return the cached TagBase.
        if (obj.getData() == null)
            loadTagData(obj);

        return obj.getData();
    }

    private void loadTagData(TagRecord record)
    {
        // The first word at the offset selects the concrete TagBase. The position is then reset so
        // that read sees the tag from its first byte, type word included.
        this.reader.setPosition(record.getEntry().offset & 0xFFFFFFFFL);
        TagBase tag = TagBase.createTag((int)this.reader.readUInt32());
        this.reader.setPosition(record.getEntry().offset & 0xFFFFFFFFL);
        tag.read(this.reader);

        // A-to-B tables map the header colour space to the PCS and B-to-A tables map the other
        // way, so setRange receives the two spaces in opposite order. Tags that are not
        // CurveTagBase, and all other signatures, are stored without a range.
        switch (record.getEntry().signature)
        {
            case 0x41324230: // AtoB0Tag
            case 0x41324231: // AtoB1Tag
            case 0x41324232: // AtoB2Tag
            {
                CurveTagBase curve = TypeUtil.cast(tag, CurveTagBase.class);
                if (curve != null)
                    curve.setRange(getHeader().colorSpace, getHeader().pcs);
                break;
            }
            case 0x42324130: // BtoA0Tag
            case 0x42324131: // BtoA1Tag
            case 0x42324132: // BtoA2Tag
            {
                CurveTagBase curve = TypeUtil.cast(tag, CurveTagBase.class);
                if (curve != null)
                    curve.setRange(getHeader().pcs, getHeader().colorSpace);
                break;
            }
        }

        record.setData(tag);
    }

    public final IccProfile getHeader()
    {
        return this.header;
    }

    public final boolean isCmyk()
    {
        // CmykData
        return this.header.colorSpace == 0x434D594BL;
    }
}
