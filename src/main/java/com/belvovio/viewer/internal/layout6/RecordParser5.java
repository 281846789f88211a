/*
 * Builds an Element2 from a pair of byte buffers. The header buffer supplies a code page, a label
 * and a depth mode, the body buffer goes to the subclass's readBody, and an entry table is then
 * fetched from the provider. read must be called first: it stores the buffers and provider that
 * parse and the readers below use, and each parse replaces the shared state. The entry table
 * yields one Attribute2 per 12-byte entry, and a marker-delimited block after the entries' text
 * can mark attributes hidden.
 */
package com.belvovio.viewer.internal.layout6;

abstract class RecordParser5 {
    private Element2 state;
    private ByteSlice2 bodyBuffer = new ByteSlice2();
    private ByteSlice2 headerBuffer = new ByteSlice2();
    private BufferProvider<ByteSlice2> bufferProvider;

    /**
     * Only the low four bits count: 0 and 1 pass through and any other value maps to 2, so 0x21
     * gives 1 and 0x0F gives 2.
     */
    protected final int decodeFlag(byte flagByte) {
        switch (flagByte & 255 & 15) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    protected abstract int getStyleKey();

    protected abstract int getFontKey();

    // Looks for a 0x00 0xFF ? 0x00 marker and returns the offset just past it, or -1.
    private int findMarker(int offset, ByteSlice2 decompressed) {
        boolean found = false;
        int i = offset;
        // The loop stops two bytes short of the end so that i + 2 stays in range; byte i - 1 is
        // checked too, giving a zero on both sides of the 0xFF.
        while (i < decompressed.getLength() - 2) {
            if ((decompressed.byteAt(i) & 255) != 255 || (decompressed.byteAt(i + 2) & 255) != 0 || (decompressed.byteAt(i - 1) & 255) != 0) {
                i++;
            } else {
                found = true;
                break;
            }
        }
        // Returning i + 3 skips the 0xFF, the byte after it and the trailing zero, so a 0xFF at
        // index 10 gives 13.
        return !found ? -1 : i + 3;
    }

    protected abstract int getCellKey();

    protected final Element2 getState() {
        return this.state;
    }

    private void setState(Element2 value) {
        this.state = value;
    }

    protected void readEntries(ByteSlice2 buffer) {
        if (!buffer.isNotEmpty()) {
            return;
        }
        readHeader(buffer.copy());
        int offset = 8;
        // The count at offset 4 is stored as one less than the number of entries, so 2 gives three
        // entries of 12 bytes, starting at offset 8.
        int num = (BinaryDates.readUShort(buffer.copy(), 4) & 65535) + 1;
        int textOffset = 0;
        int i = 0;
        while (i < num) {
            Attribute2 args = new Attribute2();
            args.setPosition(BinaryDates.readInt(buffer.copy(), offset));
            // A first entry with position zero creates no attribute and disables the state
            // instead.
            if (i != 0 || args.getPosition() != 0) {
                args.setThickness(buffer.byteAt(offset + 4) & 255);
                textOffset = BinaryDates.readUShort(buffer.copy(), offset + 6) & 65535;
                if (textOffset > 0) {
                    args.setText(BinaryDates.readString(buffer.copy(), textOffset));
                    if (args.getText() != null) {
                        // Moves past the text at two bytes per character plus a two-byte
                        // terminator, so five characters add 12.
                        textOffset += args.getText().length() * 2 + 2;
                    }
                }
                args.setEndIndex(decodeFlag(buffer.byteAt(offset + 8)));
                args.setStartIndex(decodeFlag(buffer.byteAt(offset + 10)));
                getState().getAttributes().addEntry(args);
            } else {
                getState().setEnabled(false);
            }
            offset += 12;
            i++;
        }
        // textOffset holds only the last value set in the loop; if that is zero, the flag search
        // starts right after the entry table.
        if (textOffset == 0) {
            textOffset = offset;
        }
        applyFlags(textOffset, buffer.copy());
    }

    private void applyFlags(int offset, ByteSlice2 buffer) {
        int offset2 = findMarker(offset, buffer.copy());
        if (offset2 == -1) {
            return;
        }
        // A count of 8-byte flag entries follows the marker; each entry holds an attribute
        // position and, in bit 0 of its fifth byte, the hidden flag.
        int num = BinaryDates.readUShort(buffer.copy(), offset2) & 65535;
        int index = offset2 + 2;
        int i2 = 0;
        while (i2 < num) {
            Attribute2 attribute = getState().getAttributes().findAttribute(BinaryDates.readInt(buffer.copy(), index));
            // Positions that match no attribute read in readEntries are skipped.
            if (attribute != null) {
                attribute.setHidden((((buffer.byteAt(index + 4) & 255) & 1) == 1 ? 1 : 0) != 0);
            }
            index += 8;
            i2++;
        }
    }

    protected abstract void readBody(ByteSlice2 buffer);

    protected final void readHeader(ByteSlice2 buffer) {
        // Bytes 6 and 7 hold the priority and the weight; readEntries calls this before it walks
        // the entries.
        getState().setPriority(buffer.byteAt(6) & 255);
        getState().setWeight(buffer.byteAt(7) & 255);
    }

    public final Element2 read(ByteSlice2 compressed, ByteSlice2 decompressed, BufferProvider<ByteSlice2> bufferProvider, int i) {
        compressed.copyTo(this.bodyBuffer);
        decompressed.copyTo(this.headerBuffer);
        this.bufferProvider = bufferProvider;
        // The caller's i becomes the element's second constructor argument.
        parse(i);
        return getState();
    }

    private void parse(int offset) {
        // The header holds the code page at offset 0, the label at 4 and the depth mode as an
        // unsigned 16-bit value at 108.
        int codePage = BinaryDates.readShort(this.headerBuffer.copy(), 0);
        String text = BinaryDates.readString(this.headerBuffer.copy(), 4);
        // The state is created before setMode, which writes to it, and before readBody runs.
        setState(new Element2(codePage, offset));
        getState().setLabel(text);
        setMode(BinaryDates.readUShort(this.headerBuffer.copy(), 108));
        readBody(this.bodyBuffer.copy());
        ByteSlice2 buffer = new ByteSlice2();
        ByteSlice2[] buffers = {buffer};
        // Falls back from the cell key to the font key and then to the style key.
        boolean notFound = !this.bufferProvider.tryGet(getCellKey(), buffers);
        ByteSlice2 result = buffers[0];
        if (notFound) {
            buffers[0] = result;
            boolean notFound2 = !this.bufferProvider.tryGet(getFontKey(), buffers);
            result = buffers[0];
            if (notFound2) {
                buffers[0] = result;
                // The result of this last lookup is not checked; readEntries returns early when
                // the buffer it gets is empty.
                this.bufferProvider.tryGet(getStyleKey(), buffers);
                result = buffers[0];
            }
        }
        readEntries(result.copy());
    }

    /**
     * Modes 0 and 1 keep their value as the depth, and any other mode, such as 5, becomes depth 2.
     */
    private void setMode(int mode) {
        switch (mode) {
            case 0:
                getState().setDepth(0);
                return;
            case 1:
                getState().setDepth(1);
                return;
            default:
                getState().setDepth(2);
                return;
        }
    }
}
