package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.mail.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.lib.mail.mime.array.streams.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

/**
 * A stored item: its data, type and mode, with an optional name, description and extension.
 */
public final class FileItem {

    FileItem(byte[] data, int type, int mode) {
        this.mode = mode;
        this.data = data;
        this.type = type;
    }

    private String name;
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            throw new ArgumentException2(XorStrings.decode(new byte[] {}));
        }

        name = value;
    }

    private String extension;
    public final String getExtension() {
        return extension;
    }

    public final void setExtension(String value) {
        extension = value;
    }

    private String description;
    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }

    private byte[] data;
    public final byte[] getData() {
        return data;
    }

    private int type;
    public final int getType() {
        return type;
    }

    private int mode;
    public final int getMode() {
        return mode;
    }

    final byte[] encodeFull() {
        MemoryStream2 memoryStream = new MemoryStream2();

        try {
            BinaryWriter binaryWriter = new BinaryWriter(memoryStream);

            binaryWriter.writeInt32(0);
            binaryWriter.writeBytes(new byte[0]);
            binaryWriter.writeInt(0);
            binaryWriter.writeInt(32769);
            binaryWriter.writeBytes(Encoding2.getUnicodeEncoding().getBytes(StringHelper.concatObjects(new Object[] { this.getName(), Character.valueOf('\u0000') })));
            binaryWriter.writeBytes(Encoding2.getUnicodeEncoding().getBytes(StringHelper.concatObjects(new Object[] { this.getDescription(), Character.valueOf('\u0000') })));
            binaryWriter.writeBytes(Encoding2.getUnicodeEncoding().getBytes(StringHelper.concatObjects(new Object[] { this.getExtension(), Character.valueOf('\u0000') })));
            binaryWriter.flush();
            return memoryStream.toArray();
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }

        }
    }

    final byte[] encodeCompact() {
        MemoryStream2 memoryStream = new MemoryStream2();

        try {
            BinaryWriter binaryWriter = new BinaryWriter(memoryStream);

            binaryWriter.writeInt32(0);
            binaryWriter.writeBytes(new byte[0]);
            binaryWriter.writeByte((byte) (0x80 | ((byte) this.getMode() & 0xff) << 4 | (byte) this.getType()));
            binaryWriter.writeBytes(this.getData());
            binaryWriter.flush();
            return memoryStream.toArray();
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }

        }
    }
}
