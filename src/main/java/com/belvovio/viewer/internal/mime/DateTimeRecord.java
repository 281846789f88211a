/*
 * Holds a recurrence interval counted in months and read from a binary record, and turns it into a
 * CookieEntry rule. readFrom fills either extra or flags and kind, depending on the format
 * version. toEntity then emits a yearly or monthly entry. It adds the day value, one position
 * token per set flag bit, the level and a mapped kind. getTypeCode picks between the two type
 * codes using the same whole-years test that toEntity uses.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class DateTimeRecord extends AbstractEntry {
    private long totalMonths;
    private long extra;
    private int flags;
    private int kind;
    private int level;

    public DateTimeRecord() {
        setTypeCode(8204);
    }

    @Override
    int computeMinutes() {
        // Each month counts as 30 days, or 43,200 minutes, and the product is computed in int
        // arithmetic: a value of 2 gives 86,400.
        return 60 * 24 * 30 * (int) totalMonths;
    }

    @Override
    public int getTypeCode() {
        // The low 32 bits are taken unsigned and tested for a multiple of 12. A value of 24 gives
        // 8205 and 18 gives 8204. Zero also counts as a whole number of years and gives 8205.
        return ((totalMonths & 0xFFFFFFFFL) % 12 & 0xFFFFFFFFL) == 0 ? 8205 : 8204;
    }

    @Override
    public long getTicks() {
        return totalMonths;
    }

    @Override
    public void setTicks(long value) {
        this.totalMonths = value;
    }

    public final long getExtra() {
        return extra;
    }

    public final void setExtra(long value) {
        this.extra = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    final int getLevel() { return level; }

    final void setLevel(int value) {
        level = value;
    }

    @Override
    void readFrom(BinaryReader reader) {
        // The format version decides the layout. Versions 2, 4, 10 and 12 carry only extra, and
        // versions 3 and 11 carry flags and kind. Fields from the other layout keep their previous
        // values, and any other version throws.
        int fmtVersion = getFormatVersion();
        switch (fmtVersion) {
            case 2:
            case 4:
            case 10:
            case 12:
                extra = reader.readUInt32();
                break;
            case 3:
            case 11:
                flags = reader.readByte() & 0xFF;
                // The three bytes after the flag byte are consumed and discarded, so that kind is
                // read from the following four bytes.
                reader.readBytes(3);
                kind = (int)reader.readUInt32();
                break;
            default:
                throw new RecurrenceException2(StringHelper.concatStrings(new String[]{}));
        }
    }

    @Override
    CookieEntry toEntity() {
        // A whole number of years is stored as a yearly pattern, anything else as monthly.
        CookieEntry entry = new CookieEntry(((totalMonths & 0xFFFFFFFFL) % 12 & 0xFFFFFFFFL) == 0 ? CookieEntry.YEARLY : CookieEntry.MONTHLY, (int) this.getTimestamp());
        entry.setComment(RecurrenceRule.weekdayCode(this.getLocale()));
        // Whole years give the size in years, and otherwise the raw month count is used: 36 gives
        // 3, while 14 gives 14.
        entry.setSize((int) (((totalMonths & 0xFFFFFFFFL) % 12 & 0xFFFFFFFFL) == 0 ? (totalMonths & 0xFFFFFFFFL) / 12 & 0xFFFFFFFFL : totalMonths));
        // A value whose low 32 bits are zero adds nothing to the description list.
        if ((extra & 0xFFFFFFFFL) != 0) {
            entry.getDescList().add((int) extra);
        }
        // Each of the seven low flag bits adds one token, in bit order. For example, flags 0x05
        // add FIRST then THIRD; bits above 0x40 are ignored.
        if ((flags & 1) > 0) {
            entry.getPropertyList().add(Token.FIRST);
        }
        if ((flags & 2) > 0) {
            entry.getPropertyList().add(Token.SECOND);
        }
        if ((flags & 4) > 0) {
            entry.getPropertyList().add(Token.THIRD);
        }
        if ((flags & 8) > 0) {
            entry.getPropertyList().add(Token.FOURTH);
        }
        if ((flags & 0x10) > 0) {
            entry.getPropertyList().add(Token.FIFTH);
        }
        if ((flags & 0x20) > 0) {
            entry.getPropertyList().add(Token.SIXTH);
        }
        if ((flags & 0x40) > 0) {
            entry.getPropertyList().add(Token.SEVENTH);
        }
        // A level of 0 means no type entry is added.
        if (this.getLevel() != 0) {
            entry.getTypeList().add(this.getLevel());
        }
        // Kinds 1 to 4 pass through unchanged and kind 5 becomes -1. Any other kind adds nothing
        // to the extra list.
        switch (this.getKind()) {
            case 1:
                entry.getExtraList().add(1);
                break;
            case 2:
                entry.getExtraList().add(2);
                break;
            case 3:
                entry.getExtraList().add(3);
                break;
            case 4:
                entry.getExtraList().add(4);
                break;
            case 5:
                entry.getExtraList().add(-1);
                break;
        }
        return entry;
    }
}
