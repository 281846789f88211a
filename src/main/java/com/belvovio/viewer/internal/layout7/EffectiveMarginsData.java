package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.CipherFactory;
import com.belvovio.viewer.internal.crypto.internal.PartSource;
import com.belvovio.viewer.internal.layout7.internal.SortedEntryMap;
import com.belvovio.viewer.internal.layout7.internal.StreamCipher;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.Comparator;
import java.util.Map;

final class EffectiveMarginsData {
    private byte[] output;
    private StreamCipher cipher = CipherFactory.create(8);

    EffectiveMarginsData(PartSource root) throws Exception {
        this.writeStorage(root);
        this.output = new byte[this.cipher.getBlockSize()];
        this.cipher.finish(this.output, 0);
    }

    // Feeds the storage's own bytes, then its streams and sub-storages sorted by name, into the cipher.
    private void writeStorage(PartSource memoryStorage) throws Exception {
        byte[] rawData = memoryStorage.getContent().toByteArray();
        this.writeBytes(rawData, rawData.length);
        SortedEntryMap<String, ByteBuffer2> streams = new SortedEntryMap<String, ByteBuffer2>(new NameComparator());
        SortedEntryMap<String, PartSource> storages = new SortedEntryMap<String, PartSource>(new NameComparator());
        for (Map.Entry<String, Object> entry : memoryStorage) {
            ByteBuffer2 ms;
            String nodeName = entry.getKey();
            if ((ms = ArchiveUtil.<ByteBuffer2>cast(entry.getValue(), ByteBuffer2.class)) != null) {
                if ("_signatures".equals(nodeName) || "\tDRMContent".equals(nodeName)) continue;
                streams.put(nodeName, ms);
                continue;
            }
            PartSource storage;
            if ((storage = ArchiveUtil.<PartSource>cast(entry.getValue(), PartSource.class)) == null) {
                throw new IllegalStateException("Unknown object in memory storage.");
            }
            if ("\u0006DataSpaces".equals(nodeName) || "\u0005Bagaaqy23kudbhchAaq5u2chNd".equals(nodeName)) continue;
            storages.put(nodeName, storage);
        }
        for (Map.Entry<String, ByteBuffer2> stream : streams) {
            this.writeName(stream.getKey());
            ByteBuffer2 ms = stream.getValue();
            this.writeBytes(ms.getData(), (int)ms.getLength());
        }
        for (Map.Entry<String, PartSource> storage : storages) {
            this.writeName(storage.getKey());
            this.writeStorage(storage.getValue());
        }
    }

    private void writeBytes(byte[] source, int length) {
        this.cipher.update(source, 0, length);
    }

    private void writeName(String name) {
        byte[] bytes = CharsetInfo.getInstance().getBytes(name);
        this.writeBytes(bytes, bytes.length);
    }

    private static String stripNonWordChars(String value) {
        StringBuilder s = new StringBuilder();
        int i = 0;
        while (i < value.length()) {
            char ch;
            if (Character.isLetterOrDigit(ch = value.charAt(i)) || ch == '_') {
                s.append(ch);
            }
            ++i;
        }
        return s.toString();
    }

    final byte[] getOutput() {
        return this.output;
    }

    static final class NameComparator
    implements Comparator {
        private NameComparator() {
        }

        private static int compareNames(String x, String y) {
            return StringUtil.compare(EffectiveMarginsData.stripNonWordChars(x), EffectiveMarginsData.stripNonWordChars(y));
        }

        public final int compare(Object a, Object b) {
            return NameComparator.compareNames((String)a, (String)b);
        }
    }
}
