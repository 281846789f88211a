/*
 * Encodes protection settings as record 676: a 4-byte iteration count, then a 2-byte field whose
 * first byte marks the recommended flag, then the user name. After that come the hash and the
 * salt, each preceded by a 4-byte length, and finally the password.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.system.ByteConverter2;

class NameRecord2 extends RecordEncoder {
    NameRecord2(ProtectionSettings record) throws Exception {
        this.tag = 676;
        String name = record.userName;
        if (name == null) {
            // A null user name is replaced by a fixed default, so the record always carries a
            // name.
            name = "Example User";
        }
        // Reserves 6 bytes for the iteration count and flag field, plus 2 bytes per character and
        // 4 more for the string, so the name "Ann" takes 16.
        int nameSize = (name.length() << 1) + 10;
        NamedBlob info = record.getPasswordData();
        // The password gets the same 2 bytes per character plus 4 that the name gets.
        this.bytes = new byte[nameSize + (info.hash.length + 4) + (info.salt.length + 4) + (info.password.length() << 1) + 4];
        int pos = 0;
        System.arraycopy(ByteConverter2.getBytes(info.iterations), 0, this.bytes, pos, 4);
        pos += 4;
        if (record.isRecommended()) {
            this.bytes[pos] = 1;
        }
        // The second byte of the flag field stays 0.
        int pos2 = pos + 2;
        // writeString returns the position after the written string.
        int pos3 = StringWriter2.writeString(this.bytes, pos2, name);
        System.arraycopy(ByteConverter2.getBytes(info.hash.length), 0, this.bytes, pos3, 4);
        int pos4 = pos3 + 4;
        System.arraycopy(info.hash, 0, this.bytes, pos4, info.hash.length);
        int pos5 = pos4 + info.hash.length;
        System.arraycopy(ByteConverter2.getBytes(info.salt.length), 0, this.bytes, pos5, 4);
        int pos6 = pos5 + 4;
        System.arraycopy(info.salt, 0, this.bytes, pos6, info.salt.length);
        StringWriter2.writeString(this.bytes, pos6 + info.salt.length, info.password);
    }
}
