/*
 * Entry with type code 0x200A whose tick count is stored multiplied by 1440: setTicks scales it up
 * and getTicks divides it back. readFrom reads a flags byte only for format version 1, and
 * toEntity turns the timestamp, ticks and flag bits into a CookieEntry with one token per set bit.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.fileio.BinaryReader;

public final class TimeProperty extends AbstractEntry {
    private long storedMinutes;
    private int flagBits;

    public TimeProperty() {
        super();
        this.setTypeCode(0x200A);
    }

    @Override
    int computeMinutes() {
        // Multiplies the stored value, already scaled by 1440, by 1440 again; setTicks(2) stores
        // 2880, which gives 4147200 here.
        return (int)this.storedMinutes * 1440;
    }

    @Override
    public long getTicks() {
        // Only the low 32 bits are divided by 1440; after setTicks(3) the stored 4320 gives back
        // 3.
        return (this.storedMinutes & 0xFFFFFFFFL) / 1440L;
    }

    @Override
    public void setTicks(long value) {
        // The value is taken as unsigned 32 bits before scaling, so -1 becomes 4294967295 before
        // it is multiplied by 1440.
        this.storedMinutes = (0xFFFFFFFFL & value) * 1440L;
    }

    /**
     * @return the flagBits
     */
    public final int getFlagBits() {
        return flagBits;
    }


    @Override
    void readFrom(BinaryReader reader) {
        // version 0: no flags
        if (this.getFormatVersion() == 0) {
            return;
        }

        // version 1: a flags byte followed by three more bytes
        if (this.getFormatVersion() == 1) {
            // The flags byte is read unsigned, and the three bytes after it are consumed but not
            // used.
            this.flagBits = (int)reader.readByte() & 0xFF;
            reader.readBytes(3);
        }
    }

    @Override
    CookieEntry toEntity() {
        // Version 1 picks NAME_FORMAT_1; any other version picks NAME_FORMAT_0.
        String token = this.getFormatVersion() == 1
                ? CookieEntry.NAME_FORMAT_1 : CookieEntry.NAME_FORMAT_0;

        CookieEntry config = new CookieEntry(token, (int)(0xFFFFFFFFL & this.getTimestamp()));
        config.setSize((int)(0xFFFFFFFFL & this.getTicks()));

        // add one token per set flag bit
        if (this.getFormatVersion() == 1) {

            // The low seven bits each add one token in order, and bit 0x80 adds none; flagBits
            // 0x05 adds FIRST and THIRD.
            if ((this.flagBits & 1) > 0) {
                config.getPropertyList().add(Token.FIRST);
            }
            if ((this.flagBits & 2) > 0) {
                config.getPropertyList().add(Token.SECOND);
            }
            if ((this.flagBits & 4) > 0) {
                config.getPropertyList().add(Token.THIRD);
            }
            if ((this.flagBits & 8) > 0) {
                config.getPropertyList().add(Token.FOURTH);
            }
            if ((this.flagBits & 0x10) > 0) {
                config.getPropertyList().add(Token.FIFTH);
            }
            if ((this.flagBits & 0x20) > 0) {
                config.getPropertyList().add(Token.SIXTH);
            }
            if ((this.flagBits & 0x40) > 0) {
                config.getPropertyList().add(Token.SEVENTH);
            }
        }

        return config;
    }
}
