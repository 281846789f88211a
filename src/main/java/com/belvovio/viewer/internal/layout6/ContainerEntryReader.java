/*
 * Reads document properties out of a nested container. readAllEntries walks the record slices of a
 * table built from two named data blocks, decodes each fixed-layout record into a
 * DocumentProperties and follows the record's resolved URL into a nested list. For each nested
 * list, readSubStream first tries a header-based reader, then fills data either from an embedded
 * archive entry or from the first matching fallback block. When the header-based reader did not
 * succeed, MetadataResolver parses a binary header block to map a 16-byte identifier to three
 * names and to pull author text from its payload. Records with an empty URL are dropped, and
 * readers and streams are disposed in finally blocks.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import java.util.Iterator;

/**
 * Keeps no per-call state; its only fields are the name of the header block and the ordered
 * fallback block names.
 */
final class ContainerEntryReader {
    /**
     * Name of the block whose presence is passed to ArchiveEntryReader in parseSection and whose
     * bytes readSubStream hands to HeaderReader.
     */
    private static final String entryKey = StringHelper.concatStrings(new String[]{"", StringDecoder.decode(new byte[]{})});
    /**
     * Checked in order by readFallbackName; the first name present in a list decides which block
     * becomes the data.
     */
    private final String[] fallbackKeys = {};

    /**
     * Reads the ArchiveEntryReader.EMPTY_NAME block and, when it has bytes, lets an
     * ArchiveEntryReader parse it and copy its results into props; the second constructor argument
     * tells the reader whether the entryKey block also exists in this list. An empty or missing
     * block leaves props untouched.
     */
    private void parseSection(FontList2 fontList, DocumentProperties props) {
        byte[] bytes7 = readBytes(fontList, ArchiveEntryReader.EMPTY_NAME);
        if (bytes7.length > 0) {
            ArchiveEntryReader reader9 = new ArchiveEntryReader(bytes7, fontList.containsFont(entryKey));
            // The reader is disposed even when read or writeTo throws.
            try {
                reader9.read();
                reader9.writeTo(props);
            } finally {
                if (reader9 != null) {
                    reader9.dispose();
                }
            }
        }
    }

    /**
     * Builds the table whose primary map supplies the record slices; both named blocks have to
     * exist, because the results of findFont are cast and dereferenced with no null check.
     */
    private TableReader createDataPair(FontList2 fontList) {
        byte[] firstData = ((BinaryDataBlock) fontList.findFont(StringDecoder.decode(new byte[]{}))).getData();
        byte[] secondData = ((BinaryDataBlock) fontList.findFont(StringDecoder.decode(new byte[]{}))).getData();
        return new CmapTable(firstData, secondData, false);
    }

    /**
     * Returns an empty array instead of null for a missing block, so callers only need to test the
     * length.
     */
    private byte[] readBytes(FontList2 fontList, String name) {
        BinaryDataBlock block11 = (BinaryDataBlock) fontList.findFont(name);
        return block11 == null ? ArrayHelper2.emptyByteArray() : block11.getData();
    }

    /**
     * Used by readPayload to choose between parseSection and readFallbackName.
     */
    private boolean hasEmbeddedEntry(FontList2 fontList) {
        return fontList.containsFont(ArchiveEntryReader.EMPTY_NAME);
    }

    /**
     * Keeps only the records for which readEntry returns non-null, that is, records with a
     * non-empty URL; the result follows the map's enumeration order.
     */
    public final ItemCollection<DocumentProperties> readAllEntries(FontList2 fontList) {
        VersionedList<DocumentProperties> result17 = new VersionedList<DocumentProperties>();
        Iterator enumerator1 = createDataPair(fontList).primaryMap().getEntries().getEnumerator();
        try {
            while (enumerator1.hasNext()) {
                // Each slice is copied before decoding, and readEntry takes a further copy for
                // every field it reads.
                DocumentProperties props9 = readEntry(fontList, ((ByteSlice2) enumerator1.next()).copy());
                if (props9 != null) {
                    result17.addItem(props9);
                }
            }
        } finally {
            // Only iterators of the closeable kind are disposed; other iterators get no cleanup
            // here.
            if (TypeHelper.isSpecialIterator(enumerator1, CloseableIterator.class)) {
                ((CloseableIterator) enumerator1).dispose();
            }
        }
        return result17;
    }

    private boolean readExtended(FontList2 fontList, DocumentProperties props) {
        if (fontList.containsFont(CompObjStream.COMP_OBJ_NAME)) {
            HeaderInfo info3 = new HeaderInfo(fontList);
            if (!StringHelper.isNullOrEmpty(info3.getSubject())) {
                props.setCopyright(info3.getAuthor());
                props.setTitle(info3.getSubject());
                props.setName(info3.getTitle());
                return true;
            }
        }
        return false;
    }

    /**
     * Exactly one source fills the payload: the embedded archive entry when present, otherwise the
     * first matching fallback block.
     */
    private void readPayload(FontList2 fontList, DocumentProperties props) {
        if (hasEmbeddedEntry(fontList)) {
            parseSection(fontList, props);
        } else {
            readFallbackName(fontList, props);
        }
    }

    /**
     * Decodes one fixed-layout record: a 32-bit integer at offset 0, a string starting at offset
     * 4, a flag byte at 116 and a 32-bit integer at 120.
     */
    private DocumentProperties readEntry(FontList2 fontList, ByteSlice2 slice) {
        DocumentProperties props89 = new DocumentProperties();
        props89.setVersion(BinaryDates.getInt32(slice.copy(), 0));
        props89.setUrl(BinaryDates.getString(slice.copy(), 4));
        props89.setLevel(BinaryDates.getInt32(slice.copy(), 120));
        // Only the bit with mask 4 matters: a flag byte of 0x06 gives enabled true and 0x03 gives
        // false; the & 255 first turns the signed byte into the range 0..255.
        props89.setEnabled((slice.byteAt(116) & 255 & 4) == 4);
        // Records without a URL return null so readAllEntries skips them, and their nested list is
        // never opened.
        if (!StringHelper.isNullOrEmpty(props89.getUrl())) {
            readSubStream(fontList, props89);
            return props89;
        }
        return null;
    }

    /**
     * Looks up the nested list by the resolved URL; when it is absent, props keep only what
     * readEntry set.
     */
    private void readSubStream(FontList2 fontList, DocumentProperties props) {
        FontList2 subList16 = (FontList2) fontList.findFont(props.getResolvedUrl());
        if (subList16 != null) {
            boolean typeOne = readExtended(subList16, props);
            // readPayload has to run before the header branch, because applyMappedProperties
            // checks the data that readFallbackName may have stored.
            readPayload(subList16, props);
            if (!typeOne) {
                // Reached only when readExtended found no subject; an empty or missing header
                // block leaves the names unset.
                byte[] bytes17 = readBytes(subList16, entryKey);
                if (bytes17.length > 0) {
                    ContainerEntryReader.MetadataResolver.HeaderReader header20 = new ContainerEntryReader.MetadataResolver.HeaderReader(bytes17);
                    ContainerEntryReader.MetadataResolver resolver2 = new ContainerEntryReader.MetadataResolver();
                    resolver2.applyMappedProperties(header20, props);
                    resolver2.applyHeaderText(header20, props);
                }
            }
        }
    }

    /**
     * Stores the first present fallback block as data and turns an empty block into null; when no
     * name matches, data is left as it was.
     */
    private void readFallbackName(FontList2 fontList, DocumentProperties props) {
        for (String name : fallbackKeys) {
            if (fontList.containsFont(name)) {
                byte[] bytes18 = readBytes(fontList, name);
                props.setData(bytes18.length > 0 ? bytes18 : null);
                break;
            }
        }
    }

    /**
     * Turns the binary header block into names and author text. A fixed table maps the 16-byte
     * identifier of a type-one header to a NameTriple, and other headers are recognised by a
     * five-byte signature at the start of the data.
     */
    private final static class MetadataResolver {
        /**
         * A lookup that finds no entry yields null and leaves props unchanged.
         */
        private final Dictionary2<FontInfo, ContainerEntryReader.MetadataResolver.NameTriple> typeMap = new Dictionary2<FontInfo, ContainerEntryReader.MetadataResolver.NameTriple>();

        /**
         * Registers eight identifier-to-names entries, built anew for each resolver instance.
         */
        public MetadataResolver() {
            this.typeMap.addItem(new FontInfo(StringDecoder.decode(new byte[]{})), new ContainerEntryReader.MetadataResolver.NameTriple(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
            this.typeMap.addItem(new FontInfo(StringDecoder.decode(new byte[]{})), new ContainerEntryReader.MetadataResolver.NameTriple(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY));
            this.typeMap.addItem(new FontInfo(StringDecoder.decode(new byte[]{})), new ContainerEntryReader.MetadataResolver.NameTriple(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY));
            this.typeMap.addItem(new FontInfo(StringDecoder.decode(new byte[]{})), new ContainerEntryReader.MetadataResolver.NameTriple(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
            this.typeMap.addItem(new FontInfo(StringDecoder.decode(new byte[]{})), new ContainerEntryReader.MetadataResolver.NameTriple(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY));
            this.typeMap.addItem(new FontInfo(StringDecoder.decode(new byte[]{})), new ContainerEntryReader.MetadataResolver.NameTriple(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
            this.typeMap.addItem(new FontInfo(StringDecoder.decode(new byte[]{})), new ContainerEntryReader.MetadataResolver.NameTriple(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY));
            this.typeMap.addItem(new FontInfo(StringDecoder.decode(new byte[]{})), new ContainerEntryReader.MetadataResolver.NameTriple(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY));
        }

        /**
         * Only type-one headers carry a payload; when decodeString finds no valid text, the author
         * is kept as it was.
         */
        public final void applyHeaderText(ContainerEntryReader.MetadataResolver.HeaderReader header, DocumentProperties props) {
            if (header.isTypeOne()) {
                String str3 = decodeString(header.getPayload());
                if (str3 != null) {
                    props.setAuthor(str3);
                }
            }
        }

        /**
         * Type-one headers are matched by their identifier. Other headers fall back to testing the
         * data set by readFallbackName for the signature and, on a match, apply fixed names.
         */
        public final void applyMappedProperties(ContainerEntryReader.MetadataResolver.HeaderReader header, DocumentProperties props) {
            if (header.isTypeOne()) {
                FontInfo key11 = header.getProperties().copy();
                ContainerEntryReader.MetadataResolver.NameTriple triple3 = BufferLookup.getValueOrNull(this.typeMap, key11.copy());
                if (triple3 != null) {
                    props.setCopyright(triple3.getThird());
                    props.setName(triple3.getFirst());
                    props.setTitle(triple3.getSecond());
                }
            } else {
                if (isSignatureMatch(props.getData())) {
                    applyDefaults(props);
                }
            }
        }

        /**
         * Copies the first length bytes into a new array; the caller checks that data holds at
         * least that many.
         */
        private byte[] copyPrefix(byte[] data, int length) {
            byte[] result9 = new byte[length];
            BaseArray.copyArrayRange(BaseArray.wrap(data), 0, BaseArray.wrap(result9), 0, length);
            return result9;
        }

        // Compares the first five bytes of the data against a known signature.
        private boolean isSignatureMatch(byte[] data) {
            // Null data or data shorter than five bytes never matches; otherwise the prefix is
            // decoded to text and compared with a fixed string.
            if (data != null && data.length >= 5) {
                String signature9 = CryptoProvider.getSignatureDecoder().decode(copyPrefix(data, 5));
                return StringDecoder.decode(new byte[]{}).equals(signature9);
            }
            return false;
        }

        // Skips a fixed header and a length-prefixed block, then decodes the second length-prefixed text.
        private String decodeString(byte[] data) {
            // Layout walk: skip 18 bytes, read length A at offset 18, skip A bytes plus 28, read
            // length B, move 6 further and decode B bytes. With A = 10 the second length sits at
            // 60 and the text starts at 66; with B = 8 the data must be longer than 74 bytes. Any
            // non-positive length or short buffer gives null.
            if (data != null && data.length > 16) {
                int position10 = 16 + 2;
                if (data.length > position10 + 4) {
                    int length11 = BinaryDates.toInt32(data, position10);
                    position10 += 4;
                    // Each bound check uses strict greater-than, so a field that ends exactly at
                    // the end of the data is rejected.
                    if (length11 > 0 && data.length > position10 + length11) {
                        position10 += length11;
                        position10 += 28;
                        if (data.length > position10) {
                            int length12 = BinaryDates.toInt32(data, position10);
                            position10 += 4;
                            position10 += 2;
                            if (length12 > 0 && data.length > position10 + length12) {
                                return CryptoProvider.getTextDecoder().decode(data, position10, length12);
                            }
                        }
                    }
                }
                return null;
            }
            return null;
        }

        private void applyDefaults(DocumentProperties props) {
            props.setTitle(StringDecoder.decode(new byte[]{}));
            props.setName(StringDecoder.decode(new byte[]{}));
            props.setCopyright(StringDecoder.decode(new byte[]{}));
        }

        /**
         * Parses the header block in one sequential pass during construction; afterwards only the
         * payload, the identifier and the type test are read.
         */
        static final class HeaderReader {
            private byte[] payload;
            private long offset;
            private FontInfo properties;
            /**
             * Stays 0 for unknown type codes, so such headers count as not type one.
             */
            private int type;
            private long size;
            private long extent;

            public HeaderReader(byte[] data) {
                this.properties = new FontInfo();
                MemoryStream2 stream12 = new MemoryStream2(data);
                try {
                    RecordReader reader36 = new RecordReader(stream12);
                    try {
                        reader36.readUInt32();
                        // Codes 0 and 4096 mean type 0, and codes 1 and 4097 mean type 1; any
                        // other code leaves the type at its default 0.
                        switch ((int) reader36.readUInt32()) {
                            case 0:
                            case 4096:
                                this.setType(0);
                                break;
                            case 1:
                            case 4097:
                                this.setType(1);
                                break;
                            default:
                                break;
                        }
                        reader36.readUInt32();
                        reader36.readUInt32();
                        // Length-prefixed blocks count their own 4-byte prefix, so a length of 12
                        // leaves 8 bytes to skip and lengths below 4 skip nothing. The mask with
                        // 4294967295L keeps the value as an unsigned 32-bit quantity.
                        long blockLength = reader36.readUInt32();
                        if ((blockLength & 4294967295L) >= 4) {
                            long sizeRem = blockLength - 4;
                            this.setExtent(sizeRem & 4294967295L);
                            if ((this.getExtent() & 4294967295L) > 0) {
                                reader36.readBytes((int) this.getExtent());
                            }
                        }
                        // Only type-one headers continue with size and payload blocks, the 16-byte
                        // identifier and three 8-byte timestamps.
                        if (this.isTypeOne()) {
                            long length12 = reader36.readUInt32();
                            if ((length12 & 4294967295L) >= 4) {
                                long sizeRem2 = length12 - 4;
                                this.setSize(sizeRem2 & 4294967295L);
                                if ((this.getSize() & 4294967295L) > 0) {
                                    reader36.readBytes((int) this.getSize());
                                }
                            }
                            long offsetLen = reader36.readUInt32();
                            if ((offsetLen & 4294967295L) >= 4) {
                                long offsetRem = offsetLen - 4;
                                this.setOffset(offsetRem & 4294967295L);
                                if ((this.getOffset() & 4294967295L) > 0) {
                                    // The payload is the only variable-length block that is kept;
                                    // the others are read just to advance the stream.
                                    this.setPayload(reader36.readBytes((int) this.getOffset()));
                                }
                            }
                            reader36.readUInt32();
                            this.setProperties(new FontInfo(reader36.readBytes(16)));
                            reader36.readUInt32();
                            reader36.readUInt32();
                            // The converted timestamps are discarded; reading them only moves the
                            // stream past 24 bytes.
                            BinaryDates.toDateTime(reader36.readBytes(8), 0);
                            BinaryDates.toDateTime(reader36.readBytes(8), 0);
                            BinaryDates.toDateTime(reader36.readBytes(8), 0);
                        }
                        // Checks that parsing ended exactly at the end of the stream; the reader
                        // and then the stream are disposed in nested finally blocks.
                        DiagnosticLog.assertTrue(reader36.getBaseStream().getPosition() == reader36.getBaseStream().getLength(), StringDecoder.decode(new byte[]{}));
                    } finally {
                        if (reader36 != null) {
                            reader36.dispose();
                        }
                    }
                } finally {
                    if (stream12 != null) {
                        stream12.dispose();
                    }
                }
            }

            final byte[] getPayload() {
                return payload;
            }

            private void setPayload(byte[] payload) {
                this.payload = payload;
            }

            private long getOffset() {
                return offset;
            }

            private void setOffset(long value) {
                offset = value;
            }

            final FontInfo getProperties() {
                return properties.copy();
            }

            private void setProperties(FontInfo props) {
                properties = props.copy();
            }

            private int getType() {
                return type;
            }

            private void setType(int type) {
                this.type = type;
            }

            private long getSize() {
                return size;
            }

            private void setSize(long size) {
                this.size = size;
            }

            private long getExtent() {
                return extent;
            }

            private void setExtent(long extent) {
                this.extent = extent;
            }

            /**
             * True only for type codes 1 and 4097.
             */
            final boolean isTypeOne() {
                return this.getType() == 1;
            }
        }

        /**
         * The constructor takes its values in the order third, first, second, which differs from
         * the field order.
         */
        private static final class NameTriple {
            private String first;
            private String second;
            private String third;

            public NameTriple(String value1, String value2, String value3) {
                this.setThird(value1);
                this.setFirst(value2);
                this.setSecond(value3);
            }

            final String getFirst() {
                return first;
            }

            private void setFirst(String first) {
                this.first = first;
            }

            final String getSecond() {
                return second;
            }

            private void setSecond(String second) {
                this.second = second;
            }

            final String getThird() {
                return third;
            }

            private void setThird(String third) {
                this.third = third;
            }
        }
    }
}
