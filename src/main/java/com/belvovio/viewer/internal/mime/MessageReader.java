package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.system.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.mime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.mime.system.io.MemoryStream2;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.util.lang.ChoiceMap;
import com.belvovio.viewer.internal.mime.util.lang.TypeHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class MessageReader {
    FileHeader header;
    ItemList<NameEntry> records = new ItemList<NameEntry>();
    private int offset;
    private int position;
    private int baseOffset;
    private AttachmentInfo pendingAttachment;
    private final int limit;
    private static final ChoiceMap subjectTable = new ChoiceMap(
        XorStrings.decode(new byte[]{}),
        "",
            XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{})
        );

    public MessageReader(FileHeader reader, Trailer footer, byte[] data, BoundedMap<Integer, DirectoryKey> management) {
        header = reader;
        offset = 100 + footer.getPayloadOffset();
        baseOffset = footer.getPayloadOffset();
        limit = footer.length & 0xffff;
        readRecords(data, management);
    }

    public final MimeMessage readMessage(byte[] data, BinaryReader ms, ItemList<RawEntry2> entries,
                                                SerializedHolder bl) {
        MimeMessage message;
        message = new MimeMessage();
        message.setHolder(bl);
        message.setFlagged(false);
        MemoryStream2 streamWrapper = new MemoryStream2();
        try {
            BinaryWriter binaryWriter = new BinaryWriter(streamWrapper);
            try {
                byte[] plainData = null;
                int numEnum = 0;
                ms.getStream().seek(header.directorySize, 0);
                if (header.directorySize < ms.getStream().getLength()) {
                    plainData = ms.readBytes((int) header.fatSectorCount);
                }
                position = 68;
                offset = baseOffset;
                for (int i = 0; i < records.size(); i++) {
                    NameEntry entry = records.get_Item(i);
                    if (((entry.flags & 4) == 4 &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                            !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    !XorStrings.decode(new byte[]{}).equals(entry.name)
                            ) || entry.isKnown()
                            || XorStrings.decode(new byte[]{}).equals(entry.name)
                            || XorStrings.decode(new byte[]{}).equals(entry.name)
                            || XorStrings.decode(new byte[]{}).equals(entry.name)
                            || XorStrings.decode(new byte[]{}).equals(entry.name)
                            || XorStrings.decode(new byte[]{}).equals(entry.name)
                            && entry.flags == 11) {
                        byte[] data2 = readRecordData(data, offset, entry);
                        if (entry.value == 517 || entry.value == 6400 ||
                                entry.value == 4 && entry.counter == 517) {
                            binaryWriter.writeBytes(data2);
                        } else {
                            applyProperty(entry, data2, message);
                        }
                        offset += entry.weight & 0xffff;
                        if (entry.value == 768 && XorStrings.decode(new byte[]{}).equals(entry.name)
                                && pendingAttachment != null) {
                            byte[] streamResult = readAttachmentData(ms, entries);
                            if (streamResult != null) {
                                message.addAttachment(new ContextFactory(new MemoryStream2(streamResult),
                                        pendingAttachment.fileName));
                            }
                        }
                    } else if (plainData != null) {
                        try {
                            byte[] data3 = readPlainRecord(plainData, position, entry);
                            position += entry.weight & 0xffff;
                            if (entry.value == 517 || entry.value == 6400) {
                                if (pendingAttachment != null) {
                                    flushAttachment(binaryWriter, ms, data3, entries);
                                } else {
                                    binaryWriter.writeBytes(data3);
                                }
                            } else if (entry.value == 256) {
                                if (XorStrings.decode(new byte[]{}).equals(entry.name)) {
                                    numEnum += 1;
                                    message.setBody(readText(data3));
                                }
                            } else if (XorStrings.decode(new byte[]{}).equals(entry.name) &&
                                    entry.value != 256) {
                            }
                        } catch (RuntimeException ignored) {
                        }
                    }
                }
                if (streamWrapper.getLength() != 0) {
                    binaryWriter.flush();
                    streamWrapper.setPosition(0);
                    RenderState renderState = new RenderState();
                    renderState.setHolder(bl);
                    message = MimeMessage.load(streamWrapper, renderState);
                }
                return message;

            } finally {
                if (binaryWriter != null) {
                    binaryWriter.dispose();
                }
            }
        } finally {
            if (streamWrapper != null) {
                streamWrapper.dispose();
            }
        }
    }

    private void applyProperty(NameEntry item, byte[] data, MimeMessage message) {
        String name = item.getBasicName();
        switch (subjectTable.indexOf(name)) {
            case 0:
                message.setSubject(Encoding2.getAsciiEncoding().getString(data));
                break;
            case 1:
                message.setCc(MailAddressCollection.parseList(Encoding2.getAsciiEncoding().getString(data)));
                break;
            case 2:
                message.setComments(Encoding2.getAsciiEncoding().getString(data));
                break;
            case 3:
                MailAddress mailAddressData =
                        MailAddress.parseLenient(Encoding2.getAsciiEncoding().getString(data), null, true);
                message.getHeaderCollection().add(FormatTable.getNameById(10), mailAddressData);
                break;
            case 4:
                if (item.value == 4) {
                    try {
                        message.setDateTime(DateTimeDecoder.fromJulianBytes(data).getValue().getValue());
                    } catch (RuntimeException ignored) {
                    }
                }
                break;
        }
    }

    private String readText(byte[] data) {
        StringBuilderWrapper result = new StringBuilderWrapper();
        int chunkSize = 0;
        for (int i = 0; i < data.length; i++) {
            // 0x85 0xFF starts a length-prefixed chunk of zero-separated strings
            if (i != data.length - 1 && (data[i] & 0xff) == 0x85 && (data[i + 1] & 0xff) == 0xff) {
                chunkSize = ByteConverter2.toInt16(data, i + 2);
                if (chunkSize < 8 || (i != 0 && i + chunkSize >= data.length)) {
                    break;
                }
                byte[] readBuffer = new byte[chunkSize - 8];
                ArrayCopy.copy(SystemArray.wrap(data), i + 8,
                        SystemArray.wrap(readBuffer), 0, readBuffer.length);
                if (readBuffer.length != 0) {
                    for (String str : StringHelper.split(
                            Encoding2.getAsciiEncoding().getString(readBuffer), '\u0000')) {
                        if (!StringHelper.isNullOrEmpty(str)) {
                            result.appendLine(str);
                        }
                    }
                }
                i += chunkSize;
            }
        }
        return result.toString();
    }

    private int readBigEndianShort(byte[] data) {
        short high;
        high = (short) (data[0] & 0xff);
        short low = (short) (data[1] & 0xff);
        return (short) (((short) (high << 8)) | low);
    }

    private void flushAttachment(BinaryWriter writer, BinaryReader reader, byte[] data,
                                        ItemList<RawEntry2> entries) {
        int offset;
        offset =
                data.length - pendingAttachment.encodedSize;
        writer.write(data, 0, offset);
        long streamPosition;

        for (RawEntry2 item : entries) {
            if (!TypeHelper.isInstanceOf(item, Uint64Header.class)) {
                continue;
            }
            Uint64Header record = (Uint64Header) item;
            if (record.offset == pendingAttachment.attachNumber) {
                streamPosition = record.value << 8;
                reader.getStream().seek(streamPosition, 0);
                byte[] getBuffer = reader.readBytes(22);
                int bufferCount = ByteConverter2.toInt32(getBuffer, 2);
                byte[] extraBytes = reader.readBytes(bufferCount - 22);
                writer.writeBytes(extraBytes);
                break;
            }
        }
        pendingAttachment = null;
    }

    private byte[] readAttachmentData(BinaryReader reader, ItemList<RawEntry2> entries) {
        Object result = null;

        for (RawEntry2 record : entries) {
            if (TypeHelper.isInstanceOf(record, Uint64Header.class)) {
                Uint64Header location = (Uint64Header) record;
                if (location.offset == pendingAttachment.attachNumber) {
                    long streamPosition = location.value << 8;
                    reader.getStream().seek(streamPosition, 0);
                    switch (pendingAttachment.method) {
                        case 0x0:
                            byte[] readBuffer = reader.readBytes(22);
                            int bufferLength = ByteConverter2.toInt32(readBuffer, 2);
                            byte[] result2 = reader.readBytes(bufferLength - 22);
                            return result2;
                        case 0x2:
                            byte[] getBuffer = reader.readBytes(32);
                            int bufferCount = ByteConverter2.toInt32(getBuffer, 2);
                            byte[] extraBytes = reader.readBytes(bufferCount - 32);
                            return extraBytes;
                        case 0x1: {
                            byte[] lengthHeader = reader.readBytes(22);
                            int totalLength = ByteConverter2.toInt32(lengthHeader, 2);
                            // skip the compression header
                            reader.readBytes(65);
                            byte[] compressed =
                                    reader.readBytes(totalLength - 22 - 65);

                            if (pendingAttachment.decodedSize < 0
                                    || pendingAttachment.decodedSize > Integer.MAX_VALUE) {
                                return compressed;
                            }
                            byte[] decoded = new byte[(int) pendingAttachment.decodedSize];
                            try {
                                Decompressor.decompress(compressed, compressed.length & 0xFFFFFFFFL,
                                        decoded, pendingAttachment.decodedSize, 0L);
                                return decoded;
                            } catch (RuntimeException ignored) {
                                return compressed;
                            }
                        }
                        default:
                            break;
                    }
                }
            }
        }
        pendingAttachment = null;
        return null;
    }

    private void readRecords(byte[] data, BoundedMap<Integer, DirectoryKey> management) {
        int fileSize = 100;
        for (int i = 0; i < (header.sectorShift & 0xffff); i++) {
            byte[] bytes = ByteConverter2.getBytesUInt64(ByteConverter2.toUInt64(data, offset));
            NameEntry entry;
            try {
                entry = new NameEntry(bytes, management);
                fileSize += entry.isKnown() ? 8 + (entry.weight & 0xffff) : 8;
                if (fileSize >= this.limit) {
                    records.removeAt(i - 1);
                    offset -= 8;
                    baseOffset = offset;
                    break;
                }
                records.addItem(entry);
                offset += 8;
                baseOffset = offset;
            } catch (InvalidOperationException2 ignored) {
            }
        }
    }

    private byte[] readRecordData(byte[] data, int offset, NameEntry item) {
        int end = offset + (item.weight & 0xffff);
        switch (item.value) {
            case 0x5:
                return readWrappedRecord(data, offset, item);
            case 0x4:
                return readCompressedRecord(data, offset, item);
            case 0x205:
                return readFramedRecord(data, offset, item);
            case 0x105:
                return readLinkRecord(data, offset, item);
            case 0x300:
                return readEmbeddedObject(data, offset, item);
            default:
                byte[] newFragment = new byte[end - offset];
                ArrayCopy.copy(SystemArray.wrap(data), offset,
                        SystemArray.wrap(newFragment), 0, newFragment.length);
                return newFragment;
        }
    }

    private byte[] readCompressedRecord(byte[] data, int offset, NameEntry item) {
        byte[] readBuffer = new byte[offset + (item.weight & 0xffff) - offset];
        ArrayCopy.copy(SystemArray.wrap(data), offset,
                SystemArray.wrap(readBuffer), 0, readBuffer.length);
        byte[] bytes = null;
        if (readBuffer.length == 0 || readBuffer.length == 1) {
            return readBuffer;
        }
        item.counter = readBigEndianShort(readBuffer);
        switch (item.counter) {
            case 0x205:
                int dataStart = 16 + (readBuffer[8] & 0xff);
                byte[] payload = new byte[(item.weight & 0xffff) - dataStart];
                ArrayCopy.copy(SystemArray.wrap(readBuffer), dataStart,
                        SystemArray.wrap(payload), 0, payload.length);
                bytes = PropertySetHelper.concat(payload,
                        Encoding2.getAsciiEncoding().getBytes(XorStrings.decode(new byte[]{})));
                break;

            default:
                bytes = readBuffer;
                break;
        }
        return bytes;
    }

    private byte[] readFramedRecord(byte[] data, int offset, NameEntry item) {
        return readFrameContent(data, offset, item.weight);
    }

    private byte[] readFrameContent(byte[] data, int offset, int weight) {
        int end = offset + (weight & 0xffff);
        int start = offset + (14 + (data[offset + 6] & 0xff));
        byte[] newFragment = new byte[end - start];
        ArrayCopy.copy(SystemArray.wrap(data), start,
                SystemArray.wrap(newFragment), 0, newFragment.length);
        return newFragment;
    }

    private byte[] readWrappedRecord(byte[] data, int offset, NameEntry item) {
        byte[] readBuffer = new byte[offset + (item.weight & 0xffff) - offset];
        ArrayCopy.copy(SystemArray.wrap(data), offset,
                SystemArray.wrap(readBuffer), 0, readBuffer.length);
        byte[] bytes = null;
        if (readBuffer.length == 0 || readBuffer.length == 1) {
            return readBuffer;
        }
        item.counter = readBigEndianShort(readBuffer);
        switch (item.counter) {
            case 0x205:
                bytes = readFrameContent(readBuffer, 2, readBuffer.length - 2);
                break;

            case 0x105:
                bytes = readStringList(readBuffer, 2);
                break;

            default:
                bytes = readBuffer;
                break;
        }
        return bytes;
    }

    private byte[] readRange(byte[] data, int offset, int weight) {
        int end = offset + (weight & 0xffff);
        byte[] newFragment = new byte[end - offset];
        ArrayCopy.copy(SystemArray.wrap(data), offset,
                SystemArray.wrap(newFragment), 0, newFragment.length);
        return newFragment;
    }

    private byte[] readStringList(byte[] data, int offset) {
        int count = ByteConverter2.toInt16(data, offset);
        int lengthPos = offset + 2;
        int dataPos = lengthPos + (count * 2);
        StringBuilderWrapper builder = new StringBuilderWrapper();
        try {
            for (int i = 0; i < count; i++) {
                byte[] readBuffer;
                int length = ByteConverter2.toInt16(data, lengthPos);
                readBuffer = new byte[length];
                ArrayCopy.copy(SystemArray.wrap(data), dataPos,
                        SystemArray.wrap(readBuffer), 0, length);
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(Encoding2.getAsciiEncoding().getString(readBuffer));
                lengthPos += 2;
                dataPos += length;
            }
        } catch (RuntimeException ignored) {
        }
        if (builder.getCharCount() != 0) {
            String streamResult = builder.toString();
            return Encoding2.getAsciiEncoding().getBytes(streamResult);
        }
        return new byte[0];
    }

    private byte[] readLinkRecord(byte[] data, int offset, NameEntry item) {
        byte[] readBuffer = new byte[offset + (item.weight & 0xffff) - offset];
        ArrayCopy.copy(SystemArray.wrap(data), offset,
                SystemArray.wrap(readBuffer), 0, readBuffer.length);
        byte[] bytes = null;
        if (readBuffer.length == 0 || readBuffer.length == 1) {
            return readBuffer;
        }
        item.counter = readBigEndianShort(readBuffer);
        switch (item.counter) {
            case 0x5:
                bytes = readRange(readBuffer, 2, readBuffer.length - 2);
                break;
            default:
                bytes = readStringList(data, offset);
                break;
        }
        return bytes;
    }

    private byte[] readEmbeddedObject(byte[] data, int offset, NameEntry item) {
        int end = offset + (item.weight & 0xffff);
        if (XorStrings.decode(new byte[]{}).equals(item.name)) {
            readAttachmentInfo(data, offset);
        }
        byte[] newFragment = new byte[end - offset];
        ArrayCopy.copy(SystemArray.wrap(data), offset,
                SystemArray.wrap(newFragment), 0, newFragment.length);
        return newFragment;
    }

    private void readAttachmentInfo(byte[] data, int offset) {
        pendingAttachment = new AttachmentInfo();
        int startPtr = offset;
        if ((data[startPtr] & 0xff) != 3) {
            startPtr++;
        }
        startPtr += 4;
        pendingAttachment.attachNumber = ByteConverter2.toUInt32(data, startPtr);
        startPtr += 4;
        pendingAttachment.encodedSize = data[startPtr] & 0xff;
        pendingAttachment.method = data[offset + 12] & 0xff;
        pendingAttachment.decodedSize = ByteConverter2.toUInt32(data, offset + 18);
        byte[] nameBytes = new byte[pendingAttachment.encodedSize];
        startPtr += 30;
        ArrayCopy.copy(SystemArray.wrap(data), startPtr,
                SystemArray.wrap(nameBytes), 0, pendingAttachment.encodedSize);
        pendingAttachment.fileName = Encoding2.getUtf8Encoding().getString(nameBytes);
    }

    private byte[] readPlainRecord(byte[] data, int offset, NameEntry item) {
        int startPtr = offset;
        int end = offset + (item.weight & 0xffff);
        switch (item.value) {
            case 0x205:
                startPtr += 14 + ByteConverter2.toInt16(data, startPtr + 6);
                break;

            case 0x1900:
                startPtr += 20;
                break;
        }
        byte[] newFragment = new byte[end - startPtr];
        ArrayCopy.copy(SystemArray.wrap(data), startPtr,
                SystemArray.wrap(newFragment), 0, newFragment.length);
        return newFragment;
    }

    private static class AttachmentInfo {
        public long attachNumber;
        public int encodedSize;
        public String fileName;
        public int method;
        public long decodedSize;
    }
}
