/*
 * Identifies a mapping subtable by platform, encoding and language ids plus an optional offset, so
 * such keys can be sorted, compared and printed. Equality, matches and hashCode look only at
 * platformId, so keys that differ in the other fields still collide. The two comparator singletons
 * order keys by encoding or by platform instead. The three constructors differ in which fields
 * they fill and in whether the offset and subtable flags are set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonttable;

import com.belvovio.viewer.internal.c.a.pd.internal.fonttags.TableTag;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Comparator;

public class CmapKey {
    public static class ByEncodingComparator implements
            Comparator {
        public int compareByEncoding(CmapKey a, CmapKey b) {
            // Orders by subtracting ids: encoding 3 against encoding 1 gives 2, so a sorts after
            // b.
            return a.encodingId - b.encodingId;
        }

        @Override
        public int compare(Object a, Object b) {
            return compareByEncoding((CmapKey) a, (CmapKey) b);
        }
    }

    public static class ByPlatformComparator implements Comparator {
        public int compareByPlatform(CmapKey a, CmapKey b) {
            return a.platformId - b.platformId;
        }

        @Override
        public int compare(Object a, Object b) {
            return compareByPlatform((CmapKey) a, (CmapKey) b);
        }
    }

    public static ByEncodingComparator BY_ENCODING = new CmapKey.ByEncodingComparator();

    public static ByPlatformComparator BY_PLATFORM = new CmapKey.ByPlatformComparator();

    private int platformId;

    private int encodingId;

    private boolean hasSubtable;

    private int languageId;

    private boolean valid;

    private long offset;

    private boolean offsetPresent;

    /**
     * Only this constructor marks the key as having an offset and a subtable; the other two leave
     * offset and encoding at 0 and both flags false.
     */
    public CmapKey(int platformId, long offset, int encodingId, int languageId) {
        this.platformId = platformId;
        this.offset = offset;
        this.offsetPresent = true;
        this.encodingId = encodingId;
        this.hasSubtable = true;
        this.languageId = languageId;
        this.valid = true;
    }

    public CmapKey(int platformId, int languageId) {
        this.platformId = platformId;
        this.offset = 0;
        this.offsetPresent = false;
        this.encodingId = 0;
        this.hasSubtable = false;
        this.languageId = languageId;
        this.valid = true;
    }

    /**
     * Builds a key from a platform id alone, with language 0.
     */
    public CmapKey(int entry) {
        this.platformId = entry;
        this.offset = 0;
        this.offsetPresent = false;
        this.encodingId = 0;
        this.hasSubtable = false;
        this.languageId = 0;
        this.valid = true;
    }

    public static boolean isEqual(CmapKey entry1, CmapKey entry2) {
        return ObjectHelper
                .areEqual(entry1, entry2);
    }

    public static boolean isNotEqual(CmapKey entry1,
            CmapKey entry2) {
        return !ObjectHelper
                .areEqual(entry1, entry2);
    }

    /**
     * Null gives false and the same reference gives true; otherwise only platformId is compared,
     * so keys for platform 3 with encodings 1 and 10 match.
     */
    public boolean matches(CmapKey entry) {
        if (ObjectHelper.referenceEquals(null,
                entry)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this,
                entry)) {
            return true;
        }
        return entry.platformId == this.platformId;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // Rejects objects whose helper-reported type is not CmapKey's, then leaves the comparison
        // to matches.
        if (ObjectHelper.getType(obj) != TypeHelper
                .getType(CmapKey.class)) {
            return false;
        }
        return this
                .matches((CmapKey) ((obj instanceof CmapKey) ? obj
                        : null));
    }

    @Override
    public int hashCode() {
        // Returns platformId alone, which keeps the hash consistent with equals, since equals
        // compares nothing else.
        return this.platformId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getEncodingId() {
        return encodingId;
    }

    public boolean hasSubtable() {
        return hasSubtable;
    }

    public int getLanguageId() {
        return languageId;
    }

    /**
     * Every constructor sets valid to true and nothing changes it afterwards, so this always
     * returns true.
     */
    public boolean isValid() {
        return valid;
    }

    public long getOffset() {
        return offset;
    }

    public boolean hasOffset() {
        return offsetPresent;
    }

    /**
     * Produces text of the form [platform, offset, encoding, language], with the platform
     * described by TableTag and the other three formatted with the {0:x} pattern.
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        builder.append("[");
        builder.append(TableTag.describe(this.platformId));
        builder.append(", ");
        builder.append(StringHelper.format("{0:x}",
                new Object[]{Long.valueOf(this.offset)}));
        builder.append(", ");
        builder.append(StringHelper.format("{0:x}",
                new Object[]{Integer.valueOf(this.encodingId)}));
        builder.append(", ");
        builder.append(StringHelper.format("{0:x}",
                new Object[]{Integer.valueOf(this.languageId)}));
        builder.append("]");
        return builder.toString();
    }
}
