/*
 * Builds record type 91 with the author from the settings, or a fixed default name, plus the
 * write-protection state.
 */
package com.belvovio.viewer.internal.shapes;

class DocumentAuthorRecord extends DataRecord2 {
    DocumentAuthorRecord(Argument arg) throws Exception {
        setTypeFromInt(91);

        String author = arg.getSettings().getAuthor();
        if (author == null) {
            author = "Example Author";
        }

        byte[] nameChars = Encoding2.forAscii().encode4(author);
        // Byte 0 holds the read-only-recommended flag, bytes 2-3 the first two bytes of the
        // password hash, byte 4 the name length, and the name starts at byte 7; a 5-character
        // author gives 12 bytes.
        this.setDataLength((short) (7 + nameChars.length));
        content = new byte[getDataLength()];

        WriteProtection ps = arg.getSettings().getWriteProtection();
        if (ps.isReadOnlyRecommended()) {
            content[0] = 1;
        }
        System.arraycopy(com.belvovio.viewer.internal.shapes.system.lang.ByteConverter2.getBytes(ps.getPasswordHash()), 0, content, 2, 2);
        content[4] = (byte) nameChars.length;
        System.arraycopy(nameChars, 0, content, 7, nameChars.length);
    }
}
