/*
 * Header record nested under a comment record: it copies the parent's comment identifiers at
 * construction and holds version, checksum, size and attribute fields, plus two fields that must
 * stay zero. Setters store values directly, except the reserved and flags setters, which reject
 * anything nonzero. Equality builds on the parent class's isEqualTo rather than baseEquals, and
 * hashCode folds all six fields into the base hash.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.core.graphics.lib.drawing.metafiles.MetafileVersion;
import com.belvovio.viewer.internal.core.graphics.lib.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class MetafileHeaderRecord extends CommentRecord2 {
    private int version;
    private short reserved;
    private long checksum;
    private int flags;
    private long winMetafileSize;
    private MetafileAttributes winMetafile;

    public MetafileHeaderRecord(CommentRecord2 parent) {
        super(parent);
        // Copying both identifiers makes a new header report the same comment identity as the
        // record it came from; a null parent throws a NullPointerException no later than this
        // call.
        this.setCommentIdentifier(parent.getCommentIdentifier());
        this.setPublicCommentIdentifier(parent.getPublicCommentIdentifier());
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int value) {
        this.version = value;
    }

    public final short getReserved() {
        return this.reserved;
    }

    // Reserved field: only zero is accepted.
    public final void setReserved(short value) {
        if (value != 0x0000)
            throw new ArgumentOutOfRangeException2("value");
        // The assignment follows the check, so a rejected value leaves the earlier one in place;
        // the field starts at zero, so it holds a legal value even if never set.
        this.reserved = value;
    }

    public final long getChecksum() {
        return this.checksum;
    }

    public final void setChecksum(long value) {
        this.checksum = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    // Only zero is accepted for the flags.
    public final void setFlags(int value) {
        if (value != 0x0000)
            throw new ArgumentOutOfRangeException2("value");
        // As with reserved, a throw leaves the stored flags unchanged, and the zero default is
        // already valid.
        this.flags = value;
    }

    public final long getWinMetafileSize() {
        return this.winMetafileSize;
    }

    public final void setWinMetafileSize(long value) {
        this.winMetafileSize = value;
    }

    public final MetafileAttributes getWinMetafile() {
        return this.winMetafile;
    }

    public final void setWinMetafile(MetafileAttributes value) {
        this.winMetafile = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, Version: {1}, Reserved: {2}, Checksum: {3}, Flags: {4}, WinMetafileSize: {5}, WinMetafile: {6}",
                super.toString(),
                EnumConverter.formatValue(MetafileVersion.class, this.getVersion()), this.getReserved(), this.getChecksum(),
                this.getFlags(), this.getWinMetafileSize(), this.getWinMetafile());
    }

    protected final boolean isEqualTo(MetafileHeaderRecord record) {
        return super.isEqualTo(record) && this.version == record.version && this.reserved == record.reserved && this.checksum == record.checksum && this.flags == record.flags && this.winMetafileSize == record.winMetafileSize && ObjectUtils.equalsValue(this.winMetafile, record.winMetafile);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        else if (ObjectUtils.referenceEquals(this, other))
            return true;
        else if (ObjectUtils.getTypeHandle(other) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.isEqualTo((MetafileHeaderRecord) other);
    }

    @Override
    public int hashCode() {
        // & binds tighter than ^, so only the low 16 bits of version enter the hash: 0x10002 and
        // 0x0002 hash alike yet stay unequal, since equality compares the whole int.
        return (((((super.hashCode() * 397 ^ this.version & 0xffff) * 397 ^ ShortHelper.hashOf(this.reserved)) * 397 ^ (int) this.checksum) * 397 ^ this.flags) * 397 ^ (int) this.winMetafileSize) * 397 ^ (this.winMetafile != null ? this.winMetafile.hashCode() : 0);
    }
}
