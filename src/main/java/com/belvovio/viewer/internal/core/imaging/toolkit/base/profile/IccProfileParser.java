/*
 * Parses an ICC profile. load wraps the stream in an IccDataReader and reads the 128-byte header
 * and the tag table straight away, while each tag body is parsed only on the first getTag for its
 * signature and then cached in its TagEntry. The header object and the tag list belong to the
 * parser and are overwritten by each load. getTag needs load to have run, and an uncached tag also
 * needs the reader that release drops. A bad magic value, rendering intent, tag count or tag bound
 * raises TagMismatchException.
 */
package com.belvovio.viewer.internal.core.imaging.toolkit.base.profile;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.arrays.StringUtils;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.CurveSetTag;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.Tag;

import java.util.Iterator;

public class IccProfileParser
{
    private IccDataReader reader;
    private IccProfileHeader header = new IccProfileHeader();
    /**
     * Holds one entry per tag table row, in file order; duplicate signatures are kept, but getTag
     * returns only the first of them.
     */
    private final VersionedList<TagEntry> tags;

    public IccProfileParser()
    {
        this.reader = null;
        this.header = new IccProfileHeader();
        this.tags = new VersionedList<TagEntry>();
    }

    public final void load(Stream2 stream)
    {
        // The new reader seeks the stream to 0, so load parses from the start even if the stream
        // was read before.
        this.reader = new IccDataReader(stream);
        this.readHeader();
    }

    public final void release()
    {
        // Only the reader is dropped: the header and any tags already cached stay usable, but
        // getTag for an uncached tag needs a new load first.
        this.reader = null;
    }

    private void readHeader()
    {
        // Fields are read in header order, 4 bytes each except the six 2-byte date parts, the
        // 8-byte attributes, the 16-byte profileId and the 28 reserved bytes, 128 bytes in all,
        // which leaves the stream at the tag count.
        this.header.size = this.reader.readUInt32();
        this.header.cmmId = this.reader.readUInt32();
        this.header.version = this.reader.readUInt32();
        this.header.deviceClass = (this.reader.readUInt32() & 0xffffffffL);
        this.header.colorSpace = (this.reader.readUInt32() & 0xffffffffL);
        this.header.pcs = (this.reader.readUInt32() & 0xffffffffL);
        this.header.date.year = this.reader.readUInt16();
        this.header.date.month = this.reader.readUInt16();
        this.header.date.day = this.reader.readUInt16();
        this.header.date.hours = this.reader.readUInt16();
        this.header.date.minutes = this.reader.readUInt16();
        this.header.date.seconds = this.reader.readUInt16();
        this.header.magic = this.reader.readUInt32();
        this.header.platform = (this.reader.readUInt32() & 0xffffffffL);
        this.header.flags = (this.reader.readUInt32() & 0xffffffffL);
        this.header.manufacturer = this.reader.readUInt32();
        this.header.model = this.reader.readUInt32();
        this.header.attributes = this.reader.readUInt64();
        this.header.renderingIntent = (int) this.reader.readUInt32();
        // Illuminant components are read as unsigned 16.16 fixed point: 0x00010000 gives 1.0 and
        // 0x00008000 gives 0.5.
        this.header.illuminant.x = (this.reader.readUInt32() & 0xffffffffL) / 65536.0f;
        this.header.illuminant.y = (this.reader.readUInt32() & 0xffffffffL) / 65536.0f;
        this.header.illuminant.z = (this.reader.readUInt32() & 0xffffffffL) / 65536.0f;
        this.header.creator = this.reader.readUInt32();
        this.header.profileId = this.reader.readBytes(16);
        this.header.reserved = this.reader.readBytes(28);

        // profile file signature 'acsp'
        if ((this.header.magic & 0xffffffffL) != 0x61637370)
        {
            throw new TagMismatchException();
        }
        // only the four defined rendering intents (absolute, perceptual, relative, saturation) are accepted
        if (this.header.renderingIntent != 3
                && this.header.renderingIntent != 0
                && this.header.renderingIntent != 1
                && this.header.renderingIntent != 2)
        {
            throw new TagMismatchException(StringUtils.format("Invalid rendering intent {0}", new Object[]{EnumFormatter.formatEnum(RenderingIntent.class, this.header.renderingIntent)}));
        }
        // The list is cleared only once both header checks pass. One scratch record serves every
        // row, because copy and the TagEntry constructor each make their own copy.
        this.tags.clear();
        TagRecord record = new TagRecord();
        long count = this.reader.readUInt32();
        // each tag table entry takes 12 bytes after the 128-byte header and the 4-byte tag count
        long profileSize = this.header.size & 0xffffffffL;
        // With a 500-byte profile, 30 tags need 30 * 12 + 132 = 492 bytes and pass, while 31 need
        // 504 and throw; a count of 0 skips the check and adds no entries.
        if ((count & 0xffffffffL) > 0 && (count & 0xffffffffL) * 12L + 132L > profileSize)
        {
            throw new TagMismatchException(StringUtils.format("Invalid tag count {0}", new Object[]{count & 0xffffffffL}));
        }
        // Rows are read back to back, relying on the stream sitting just after the tag count.
        for (int i = 0; i < (count & 0xffffffffL); i++)
        {
            record.signature = (int) this.reader.readUInt32();
            record.offset = this.reader.readUInt32();
            record.size = this.reader.readUInt32();
            this.tags.addItem(new TagEntry(record.copy()));
        }
    }

    public final Tag getTag(int signature)
    {
        TagEntry entry = null;
        // Linear search: the first entry whose signature matches wins.
        Iterator<TagEntry> iterator = this.tags.getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                TagEntry tagEntry = iterator.next();
                if (tagEntry.getRecord().signature == signature)
                {
                    entry = tagEntry;
                    break;
                }
            }
        }
        finally
        {
            // Disposal sits in finally, so a CloseableIterator is released even when the search
            // breaks early.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
            {
                ((CloseableIterator) iterator).dispose();
            }
        }


        // A signature that is not in the table yields null rather than an exception.
        if (entry == null)
        {
            return null;
        }
        // Each tag is parsed once, and later calls return the cached Tag; if readTag throws, the
        // entry stays null and the next call tries again.
        if (entry.getTag() == null)
        {
            this.readTag(entry);
        }
        return entry.getTag();
    }

    private void readTag(TagEntry entry)
    {
        long tagOffset = entry.getRecord().offset & 0xffffffffL;
        long tagSize = entry.getRecord().size & 0xffffffffL;
        // The bound is the size stated in the header: offset 400 with size 120 in a 500-byte
        // profile reaches 520 and throws.
        if (tagOffset + tagSize > (this.header.size & 0xffffffffL))
        {
            throw new TagMismatchException(StringUtils.format("Invalid tag offset {0}", new Object[]{tagOffset}));
        }
        this.reader.seek(entry.getRecord().offset & 0xffffffffL);
        // The first four bytes of a tag give its type, which picks the Tag subclass; seeking back
        // lets tag.read parse the tag from its first byte, type included.
        Tag tag = Tag.createTag((int) this.reader.readUInt32());
        this.reader.seek(entry.getRecord().offset & 0xffffffffL);
        tag.read(reader);
        // For the A2B signatures a CurveSetTag gets colorSpace then pcs, and for the B2A ones pcs
        // then colorSpace; every other signature is stored as read.
        switch (entry.getRecord().signature)
        {
            case 0x41324230: // AtoB0Tag
            case 0x41324231: // AtoB1Tag
            case 0x41324232: // AtoB2Tag
                CurveSetTag curveSetTag = TypeHelper.<CurveSetTag>coerce(tag, CurveSetTag.class);
                if (curveSetTag != null)
                {
                    curveSetTag.setTimes(this.getHeader().colorSpace, this.getHeader().pcs);
                }
                break;
            case 0x42324130: // BtoA0Tag
            case 0x42324131: // BtoA1Tag
            case 0x42324132: // BtoA2Tag
                curveSetTag = TypeHelper.<CurveSetTag>coerce(tag, CurveSetTag.class);
                if (curveSetTag != null)
                {
                    curveSetTag.setTimes(this.getHeader().pcs, this.getHeader().colorSpace);
                }
                break;
            default:
                break;
        }
        // The tag is stored only after a successful read, so a failed parse leaves nothing cached.
        entry.setTag(tag);
    }

    public final IccProfileHeader getHeader()
    {
        return this.header;
    }

    public final boolean isCmykColorSpace()
    {
        // Compares the colour-space signature from the header with the 'CMYK' code.
        return this.header.colorSpace == 0x434D594BL; // 'CMYK'
    }
}
