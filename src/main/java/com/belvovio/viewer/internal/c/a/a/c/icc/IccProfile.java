/*
 * Parses a profile from a stream. load wraps the stream in a ProfileReader and reads the fixed
 * header. It then checks the signature and rendering intent and reads the tag table into TagEntry
 * records that hold only signature, offset and size. Tag bodies are read lazily: getTag finds the
 * first entry with a matching signature and, on first request, seeks to its offset, builds a
 * TagBase from the type value stored there and caches it. That lazy step uses the reader, so
 * loading a tag needs load to have run and release not to have been called since.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.imaging.core.engine.common.misc.ContextPolicies;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.c.a.a.c.curves.TagBase;
import com.belvovio.viewer.internal.imaging.core.engine.common.curves.PairOperands;
import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.collections2.CharFactory;

import java.util.Iterator;

/**
 * ICC Profile format management class
 */
public class IccProfile {
    /**
     * Null until load and again after release; only readHeader and loadTagData read through it.
     */
    private ProfileReader reader;
    private IccProfileHeader header = new IccProfileHeader();
    private final ArrayList2<TagEntry> tags;

    public IccProfile() {
        this.reader = null;
        this.header = new IccProfileHeader();
        this.tags = new ArrayList2<TagEntry>();
    }

    /**
     * Loads profile data from the specified stream.
     * @param stream The stream with profile data.
     */
    public final void load(Stream2 stream) {
        this.reader = new ProfileReader(stream);
        this.readHeader();
    }

    /**
     * Release profile data accessor.
     */
    public final void release() {
        this.reader = null;
    }

    private void readHeader() {
        // The header fields below, read in this order, total 128 bytes, so the tag count is read
        // at byte 128 when the reader starts at offset zero.
        this.header.size = this.reader.readUInt();
        this.header.cmmId = this.reader.readUInt();
        this.header.version = this.reader.readUInt();
        // Masking with 0xffffffffL keeps the unsigned 32-bit form in a long.
        this.header.deviceClass = this.reader.readUInt() & 0xffffffffL;
        this.header.colorSpace = this.reader.readUInt() & 0xffffffffL;
        this.header.pcs = this.reader.readUInt() & 0xffffffffL;
        this.header.date.year = this.reader.readUShort();
        this.header.date.month = this.reader.readUShort();
        this.header.date.day = this.reader.readUShort();
        this.header.date.hours = this.reader.readUShort();
        this.header.date.minutes = this.reader.readUShort();
        this.header.date.seconds = this.reader.readUShort();
        this.header.magic = this.reader.readUInt();
        this.header.platform = this.reader.readUInt() & 0xffffffffL;
        this.header.flags = this.reader.readUInt() & 0xffffffffL;
        this.header.manufacturer = this.reader.readUInt();
        this.header.model = this.reader.readUInt();
        this.header.attributes = this.reader.readULong();
        this.header.renderingIntent = (int) this.reader.readUInt();
        // Illuminant components are unsigned 16.16 fixed point: 0x00010000 divided by 65536 gives
        // 1.0, and 0x00008000 gives 0.5.
        this.header.illuminant.x = (this.reader.readUInt() & 0xffffffffL) / 65536.0f;
        this.header.illuminant.y = (this.reader.readUInt() & 0xffffffffL) / 65536.0f;
        this.header.illuminant.z = (this.reader.readUInt() & 0xffffffffL) / 65536.0f;
        this.header.creator = this.reader.readUInt();
        this.header.profileId = this.reader.readBytes(16);
        this.header.reserved = this.reader.readBytes(28);
        // Both checks run only after the whole 128-byte header has been consumed.
        if ((this.header.magic & 0xffffffffL) != 0x61637370L) {
            throw new DataException();
        }
        // Only intents 0 through 3 pass; any other value is named through ContextPolicies in the
        // exception message.
        if (this.header.renderingIntent != 3 && this.header.renderingIntent != 0 && this.header.renderingIntent != 1 && this.header.renderingIntent != 2) {
            throw new DataException(StringUtils.format("Invalid rendering intent {0}", new Object[]{ContextPolicies.formatName(RenderingIntent.class, this.header.renderingIntent)}));
        }
        // Clearing makes a repeated load replace the tag list instead of appending to it.
        this.tags.clear();
        // One TagTableEntry is reused for every 12-byte table entry, and the copy handed to
        // TagEntry keeps stored records independent of later iterations. A count of zero leaves
        // the list empty.
        TagTableEntry entry = new TagTableEntry();
        long count = this.reader.readUInt();
        int i = 0;
        while ((long) i < (count & 0xffffffffL)) {
            entry.signature = (int) this.reader.readUInt();
            entry.offset = this.reader.readUInt();
            entry.size = this.reader.readUInt();
            this.tags.add(new TagEntry(entry.copy()));
            i++;
        }
    }

    /**
     * Gets the first tag with specified signature.
     * @param signature The tag signature.
     * @return The tag data.
     */
    public final TagBase getTag(int signature) {
        // Linear search that stops at the first match, so when two entries share a signature the
        // later one is never returned.
        TagEntry t = null;
        Iterator<TagEntry> tags$iterator = this.tags.iterator();
        try {
            while (tags$iterator.hasNext()) {
                TagEntry tag = tags$iterator.next();
                if (tag.getRecord().signature == signature) {
                    t = tag;
                    break;
                }
            }
        } finally {
            // Runs whether the loop finishes, breaks or throws, so an iterator that is a Task
            // always gets run2 called.
            if (CharFactory.isInstance(tags$iterator, Task.class)) {
                ((Task)tags$iterator).run2();
            }
        }
        if (t == null) {
            return null;
        }
        // Cached data is reused, so each tag body is read from the stream at most once.
        if (t.getData() == null) {
            this.loadTagData(t);
        }
        return t.getData();
    }

    private void loadTagData(TagEntry tag) {
        // The first seek reads only the type value that selects the TagBase subclass. The second
        // seek returns to the tag start so read sees the tag from its beginning, type included.
        this.reader.seek(tag.getRecord().offset & 0xffffffffL);
        TagBase data = TagBase.forType((int) this.reader.readUInt());
        this.reader.seek(tag.getRecord().offset & 0xffffffffL);
        data.read(this.reader);
        // For the first three signatures PairOperands receives colorSpace then pcs; for the next
        // three the order is reversed. Other signatures and types are stored unchanged.
        switch (tag.getRecord().signature) {
            case 0x41324230:
            case 0x41324231:
            case 0x41324232: {
                PairOperands pairTag = CharFactory.safeCast(data, PairOperands.class);
                if (pairTag != null) {
                    pairTag.setValues(this.getHeader().colorSpace, this.getHeader().pcs);
                }
                break;
            }
            case 0x42324130:
            case 0x42324131:
            case 0x42324132: {
                PairOperands pairTag2 = CharFactory.safeCast(data, PairOperands.class);
                if (pairTag2 != null) {
                    pairTag2.setValues(this.getHeader().pcs, this.getHeader().colorSpace);
                }
                break;
            }
        }
        tag.setData(data);
    }

    /**
     * Gets the profile header.
     */
    public final IccProfileHeader getHeader() {
        return this.header;
    }

    public final boolean hasSignature() {
        return this.header.colorSpace == 0x434d594bL;
    }


}
