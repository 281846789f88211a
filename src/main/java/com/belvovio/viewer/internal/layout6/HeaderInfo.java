/*
 * Pulls author, subject and optionally title strings out of the data of the block that fontList
 * finds under CompObjStream.COMP_OBJ_NAME. The constructor parses at once, and a cast failure or a
 * missing block fails construction. The setters are private, so the values are fixed after
 * construction, and a field parse never reaches stays null.
 */
package com.belvovio.viewer.internal.layout6;

class HeaderInfo {
    private final byte[] data;
    private String title;
    private String subject;
    private String author;

    public HeaderInfo(FontList2 fontList) {
        this.data = ((BinaryDataBlock) fontList.findFont(CompObjStream.COMP_OBJ_NAME)).getData();
        this.parse();
    }

    public final String getTitle() {
        return this.title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public final String getSubject() {
        return this.subject;
    }

    private void setSubject(String subject) {
        this.subject = subject;
    }

    public final String getAuthor() {
        return this.author;
    }

    private void setAuthor(String author) {
        this.author = author;
    }

    // Length-prefixed strings follow a fixed-size header.
    private void parse() {
        byte headerSize = 24;
        // Parsing starts at offset 28: the 24-byte header plus 4 more bytes that are skipped.
        int offset = headerSize + 4;
        int authorLength = BinaryDates.readInt32(this.data, offset);
        offset += 4;
        this.setAuthor(BinaryDates.readString(this.data, offset));
        // Moves past the author text by its stored length, which leaves offset on the next length
        // field.
        offset += authorLength;
        int length = BinaryDates.readInt32(this.data, offset);
        if (length > 0) {
            offset += 4;
            this.setSubject(BinaryDates.readString(this.data, offset));
            offset += length;
            length = BinaryDates.readInt32(this.data, offset);
            // Title is read only when the next length is positive and differs from the constant
            // compared here. Otherwise title stays null.
            if (length != 1907505652 && length > 0) {
                offset += 4;
                this.setTitle(BinaryDates.readString(this.data, offset));
            }
        } else {
            // A length of zero or less skips that length field and 4 more bytes. A length field at
            // offset 60 puts the subject at 68.
            offset += 8;
            this.setSubject(BinaryDates.readString(this.data, offset));
        }

    }
}
