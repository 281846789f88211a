/*
 * Holds the list of supported code pages and lazily loads the two code-page map byte tables
 * through CodePageDataLoader. Each table is read from its resource on first request and kept in a
 * static field for later calls.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

/**
 * Data tables for encoding classes.
 */
class EncodingTables {

    /**
     * Shared zero-length array, so callers need not allocate a new empty one.
     */
    static final long[] emptyLongs = {};
    private static byte[] cachedMapData;

    /**
     * Thirty-two entries, each with a different single-bit mask from 0x01 up to 0x80000000, so the
     * masks can be ORed together into one long set. long keeps the top bit 0x80000000 positive.
     * isDbcs is set for the windows-* pages and for Shift_JIS, ks_c_5601-1987, Big5 and GB2312.
     */
    static final CodePageInfo[] CODE_PAGES =
            {
                    new CodePageInfo(20127, 0x01L, false), // US-ASCII
                    new CodePageInfo(28591, 0x02L, false), // ISO-8859-1
                    new CodePageInfo(28592, 0x04L, false), // ISO-8859-2
                    new CodePageInfo(20866, 0x08L, false), // KOI8-R
                    new CodePageInfo(21866, 0x10L, false), // KOI8-U
                    new CodePageInfo(28595, 0x20L, false), // ISO-8859-5
                    new CodePageInfo(28597, 0x40L, false), // ISO-8859-7
                    new CodePageInfo(28593, 0x80L, false), // ISO-8859-3
                    new CodePageInfo(28594, 0x100L, false), // ISO-8859-4
                    new CodePageInfo(28596, 0x200L, false), // ISO-8859-6
                    new CodePageInfo(38598, 0x400L, false), // ISO-8859-8-i
                    new CodePageInfo(28605, 0x800L, false), // ISO-8859-15
                    new CodePageInfo(28599, 0x1000L, false), // ISO-8859-9
                    new CodePageInfo(1252, 0x2000L, true), // windows-1252
                    new CodePageInfo(1250, 0x4000L, true), // windows-1250
                    new CodePageInfo(1251, 0x8000L, true), // windows-1251
                    new CodePageInfo(1253, 0x10000L, true), // windows-1253
                    new CodePageInfo(1254, 0x20000L, true), // windows-1254
                    new CodePageInfo(1257, 0x40000L, true), // windows-1257
                    new CodePageInfo(1258, 0x80000L, true), // windows-1258
                    new CodePageInfo(1256, 0x100000L, true), // windows-1256
                    new CodePageInfo(1255, 0x200000L, true), // windows-1255
                    new CodePageInfo(874, 0x400000L, true), // windows-874
                    new CodePageInfo(50220, 0x800000L, false), // ISO-2022-JP
                    new CodePageInfo(932, 0x1000000L, true), // Shift_JIS
                    new CodePageInfo(949, 0x2000000L, true), // ks_c_5601-1987
                    new CodePageInfo(950, 0x4000000L, true), // Big5
                    new CodePageInfo(936, 0x8000000L, true), // GB2312
                    new CodePageInfo(51932, 0x10000000L, false), // EUC-JP
                    new CodePageInfo(51949, 0x20000000L, false), // EUC-KR
                    new CodePageInfo(50225, 0x40000000L, false), // ISO-2022-KR
                    new CodePageInfo(52936, 0x80000000L, false), // HZ-GB-2312
            };

    static byte[] getMapData() {
        // Loaded on the first call and reused afterwards; the array is handed out directly, not
        // copied.
        if (cachedMapData == null) {
            cachedMapData = CodePageDataLoader.readResourceBytes(CodePageDataLoader.mapDataName);
        }
        return cachedMapData;
    }

    /**
     * Pairs a code page number with its bit mask and its isDbcs flag; the copy, clone, CloneTo and
     * equality members all compare or transfer just these three fields.
     */
    static class CodePageInfo extends CloneableBase {
        public int codePage;
        public long mask;
        public boolean isDbcs;

        public CodePageInfo() {
        }

        public CodePageInfo(int codePage, long mask, boolean isDbcs) {
            this.codePage = codePage;
            this.mask = mask;
            this.isDbcs = isDbcs;
        }

        public void copyTo(CodePageInfo target) {
            target.codePage = this.codePage;
            target.mask = this.mask;
            target.isDbcs = this.isDbcs;
        }

        public CodePageInfo copy() {
            CodePageInfo result = new CodePageInfo();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean contentEquals(CodePageInfo other) {
            return other.codePage == this.codePage
                    && other.mask == this.mask
                    && other.isDbcs == this.isDbcs;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + this.codePage;
            // Folds the 64-bit mask into 32 bits by XOR-ing its high and low halves.
            result = prime * result + (int) (this.mask ^ (this.mask >>> 32));
            // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
            result = prime * result + (this.isDbcs ? 1231 : 1237);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof CodePageInfo)) {
                return false;
            }
            return contentEquals((CodePageInfo) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object t) {
            copyTo((CodePageInfo) t);
        }
    }


    private static byte[] cachedMapDataAlt;

    /**
     * Same lazy loading as getMapData, but from the alternate map resource.
     */
    static byte[] getMapDataAlt() {
        if (cachedMapDataAlt == null) {
            cachedMapDataAlt = CodePageDataLoader.readResourceBytes(CodePageDataLoader.mapDataNameAlt);
        }
        return cachedMapDataAlt;
    }

    /**
     * Shared empty arrays handed out where a zero-length result is needed.
     */
    static final char[] emptyChars = {};
    static final long[] emptyLongsAlt = {};
}
