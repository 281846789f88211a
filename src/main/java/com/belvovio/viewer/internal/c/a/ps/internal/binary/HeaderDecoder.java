/*
 * Holds a byte block and a name stream, and checks the block's bytes against the values of a
 * second ImageBuffer. The constructor stores the block in the data stream. setAlternate must
 * supply that second buffer before verify or readStatus run on a non-empty block. readStatus works
 * through a HeaderReader, which reads this decoder's data and alternate buffer back through its
 * getters, while appendName and advance update the name stream and the count and counter fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.drawing7.system.io.ByteArrayStream;

class HeaderDecoder {
    private ByteArrayStream data;

    private byte counter;

    private byte status;

    private byte[] header;

    private int count;

    private ByteArrayStream secondary;

    private ImageBuffer primary;

    private ImageBuffer alternate;

    {
        data = new ByteArrayStream();
        counter = 0;
        // status keeps -1 unless the constructor or readStatus overwrites it.
        status = -1;
        count = 0;
        secondary = new ByteArrayStream();
    }

    HeaderDecoder(ImageBuffer primary, byte[] data, boolean verify1, boolean verify2) {
        // When exactly one of the two flags is set, the first two bytes become counter and status,
        // so the array then needs at least two bytes.
        if (verify1 != verify2) {
            this.counter = data[0];
            this.status = data[1];
        }

        this.data.write(data, 0, data.length);
        // checkHeader also replaces the header field; if it returns true, count starts at 10, a
        // value that advance then leaves unchanged.
        if (this.checkHeader(data)) {
            this.count = 10;
        }

        if (!primary.isFlagged()) {
            primary.scramble(0);
        }

        this.primary = primary;
    }


    /**
     * Each header byte keeps only bit 128 of its input byte and gains bit 2, so it is either 2 or
     * 130; the result tests bit 8 of the first one, and an empty array throws at header[0].
     */
    final boolean checkHeader(byte[] data) {
        this.header = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            this.header[i] = (byte) ((data[i] & 0xff) & 128);
            this.header[i] = (byte) ((this.header[i] & 0xff) | 2);
        }

        return (this.header[0] & 0xff & 8) == 8;
    }

    final boolean appendName(byte[] data, String name) {
        byte[] strBytes = EncodingBase.getEncoding().getBytes(name);
        this.secondary.write(strBytes, 0, strBytes.length);
        this.advance();
        // True while the name stream holds fewer than 16 bytes in total, counting every name
        // appended so far.
        return this.secondary.getLength() < 16;
    }


    final ImageBuffer setAlternate(int[] target, ImageBuffer alternate) {
        this.alternate = alternate;
        return this.primary;
    }

    final void verify(boolean strict) {
        if (strict) {
            this.counter = 0;
        }

        if (this.data.getLength() > 0) {
            // Only the last length/2+1 bytes are checked, walking backwards: for 6 bytes that is
            // indexes 5, 4, 3 and 2.
            int verifyLength = (int) this.data.getLength() / 2 + 1;

            byte[] verifyData = this.data.toArray();
            if (Settings.getMode() == 255) {
                Settings.setMode(128);
            }

            int dataI = verifyData.length - 1;
            for (int i = 0; i < verifyLength; i++) {
                // Each 0xFF byte adds one to count.
                if ((verifyData[dataI] & 0xff) == 255) {
                    this.count += 1;
                }

                // The alternate value at the same index is cut to its low byte before the compare,
                // so the alternate array must be at least as long as the data.
                if ((verifyData[dataI] & 0xff) != ((byte) (this.alternate.getValues()[dataI]) & 0xff)) {
                    Settings.setCounter(128);
                }

                dataI--;
            }
        }
    }

    final void readStatus(String condition, boolean strict) {
        HeaderReader sct = new HeaderReader(this);

        // readBlock sizes its result to the data length and, when the stream is readable, fills
        // only the first length/2+1 entries from data, so entry 9 holds a data byte only from 18
        // bytes upward; for 10 to 17 bytes it stays 0.
        int[] readData = sct.readBlock(5, 5);
        if (readData.length >= 10) {
            this.status = (byte) readData[9];
        }
    }

    /**
     * count rises by 5 until it equals exactly 10 and then stays (0, 5, 10, 10); a count already
     * past 10, as verify can leave it, keeps rising. counter wraps from -128 to 127 as a byte.
     */
    private void advance() {
        if (this.count != 10) {
            this.count += 5;
        }

        this.counter -= 1;
    }


    final ByteArrayStream getData() {
        return data;
    }


    final byte getCounter() {
        return counter;
    }


    final byte getStatus() {
        return status;
    }


    final ByteArrayStream getSecondary() {
        return secondary;
    }


    final ImageBuffer getPrimary() {
        return primary;
    }


    final ImageBuffer getAlternate() {
        return alternate;
    }

}
