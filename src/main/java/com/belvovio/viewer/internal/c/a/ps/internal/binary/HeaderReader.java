/*
 * Reads the owning HeaderDecoder's data bytes back as unsigned ints, comparing them with the
 * owner's alternate values as it goes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

class HeaderReader {
    private HeaderDecoder owner;

    HeaderReader(HeaderDecoder owner) {
        this.setOwner(owner);
    }

    /**
     * Entry 0 first holds condition + sobj as unsigned 32-bit values (5 and 5 give 10) and is
     * overwritten by the first data byte when the stream is readable; only the first length/2+1
     * entries are filled, and the rest stay 0.
     */
    final int[] readBlock(long condition, long sobj) {
        int[] readData = new int[(int) this.getOwner().getData().getLength()];

        if (readData.length > 0) {
            readData[0] = (int) ((condition & 0xFFFFFFFFL) + (sobj & 0xFFFFFFFFL));
        }

        if ((this.getOwner().getData().getLength()) > 0 && this.getOwner().getData().canRead()) {
            int readLength = (int) this.getOwner().getData().getLength() / 2 + 1;
            byte[] readBuffer = this.getOwner().getData().toArray();

            for (int i = 0; i < readLength; i++) {
                // Needs the owner's alternate buffer, set through setAlternate, with at least
                // readLength values.
                if ((readBuffer[i] & 0xff) != ((byte) (this.getOwner().getAlternate().getValues()[i]) & 0xff)) {
                    Settings.setCounter(150);
                }

                readData[i] = readBuffer[i] & 0xff;
            }

            Settings.setStrict(false);
        }

        return readData;
    }


    final HeaderDecoder getOwner() {
        return owner;
    }


    final void setOwner(HeaderDecoder value) {
        owner = value;
    }
}
