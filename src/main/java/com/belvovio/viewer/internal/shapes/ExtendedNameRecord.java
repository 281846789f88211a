/*
 * Builds a record with tag 413 from a NameInfo. The body is a PathCommand header followed by the
 * name and then the description, each written as a length-prefixed string.
 */
package com.belvovio.viewer.internal.shapes;

class ExtendedNameRecord extends RecordEncoder {
    private Workbook2 owner;
    private NameInfo nameInfo;

    ExtendedNameRecord(NameInfo nameInfo, Workbook2 owner) throws Exception {
        this.tag = 413;
        this.owner = owner;
        this.nameInfo = nameInfo;
        this.writeStrings();
    }

    private void writeStrings() throws Exception {
        // Size is 22 bytes plus two bytes per character of name and description; for example, a
        // 3-character name and an empty description give 28 bytes.
        this.bytes = new byte[22 + 2 * this.nameInfo.description.length() + 2 * this.nameInfo.name.length()];
        PathCommand command = new PathCommand(this.nameInfo);
        int offset = command.toBytes(this.bytes);
        BinaryRecordCodec.writeString(this.bytes, offset, this.nameInfo.name);
        // Each written string takes 4 bytes plus two bytes per character, so this offset points
        // just past the name.
        offset += 4 + 2 * this.nameInfo.name.length();
        BinaryRecordCodec.writeString(this.bytes, offset, this.nameInfo.description);
        offset += 4 + 2 * this.nameInfo.description.length();
    }
}
