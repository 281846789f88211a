/*
 * Holds two fixed lookup tables keyed by TIFF, Exif and GPS tag number. Static initializers fill
 * both tables once, when the class is first used. The first table pairs each tag with a TagInfo
 * holding a type code and a count. The second gives each tag a directory index of 0, 1 or 2,
 * following the Baseline/Extension TIFF, Exif and GPS groups marked in the code. TagTableBase
 * reads the second table through getDefaultFormats when a value is stored with directory index -1
 * and its tag is not yet in the table, so the index found here becomes the directory that value is
 * filed under.
 */
package com.belvovio.viewer.internal.lib.net.runtime.core.exif;

import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;

class TagDefaults {
    /**
     * Tag number to TagInfo, private and filled only by the first static block. Every key in that
     * block is inserted exactly once, so no insert meets a key that is already present.
     */
    private static final Dictionary2<Integer, TagInfo> tagInfos = new Dictionary2<Integer, TagInfo>();
    /**
     * Tag number to default directory index, reached from TagTableBase through getDefaultFormats.
     * Tags missing here fall back to directory 0 there. For example, 0x8769 and 0xA20B have
     * TagInfo entries but no entry in this map, so a value for either, stored with index -1 into
     * an empty table, is filed under 0.
     */
    private static final Dictionary2<Integer, Integer> defaultFormats = new Dictionary2<Integer, Integer>();

    static {
        // Runs after the field initializers above, so both maps already exist. Each TagInfo takes
        // the type code first and the count second. Keys in this block are written in both decimal
        // and hex, so check both forms before adding a tag, to keep each key unique.
        tagInfos.insert(42240, new TagInfo(5, 1));
        tagInfos.insert(41996, new TagInfo(3, 1));

        // Baseline TIFF fields
        tagInfos.insert(256, new TagInfo(4, 1));
        tagInfos.insert(257, new TagInfo(4, 1));
        tagInfos.insert(258, new TagInfo(3, 3));
        tagInfos.insert(259, new TagInfo(3, 1));
        tagInfos.insert(262, new TagInfo(3, 1));
        tagInfos.insert(274, new TagInfo(3, 1));
        tagInfos.insert(277, new TagInfo(3, 1));
        tagInfos.insert(284, new TagInfo(3, 1));
        tagInfos.insert(530, new TagInfo(3, 2));
        tagInfos.insert(531, new TagInfo(3, 1));
        tagInfos.insert(282, new TagInfo(5, 1));
        tagInfos.insert(283, new TagInfo(5, 1));
        tagInfos.insert(296, new TagInfo(3, 1));
        tagInfos.insert(301, new TagInfo(3, 0x0300));
        tagInfos.insert(318, new TagInfo(5, 2));
        tagInfos.insert(319, new TagInfo(5, 6));
        tagInfos.insert(529, new TagInfo(5, 3));
        tagInfos.insert(532, new TagInfo(5, 6));

        // Extension TIFF fields
        tagInfos.insert(306, new TagInfo(2, 20));
        tagInfos.insert(270, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(271, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(272, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(305, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(315, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0x8298, new TagInfo(2, Integer.MAX_VALUE));

        // Exif fields
        tagInfos.insert(0x9000, new TagInfo(7, 4));
        tagInfos.insert(0xA000, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.insert(0xA001, new TagInfo(3, 1));
        tagInfos.insert(0x9101, new TagInfo(7, 4));
        tagInfos.insert(0x9102, new TagInfo(5, 1));
        tagInfos.insert(0x927C, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.insert(0x9286, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0xA004, new TagInfo(2, 13));
        tagInfos.insert(0x9003, new TagInfo(2, 20));
        tagInfos.insert(0x9004, new TagInfo(2, 20));
        tagInfos.insert(0x9290, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0x9291, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0x9292, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0x9201, new TagInfo(10, 1));
        tagInfos.insert(0x9202, new TagInfo(5, 1));
        tagInfos.insert(0x9203, new TagInfo(10, 1));
        tagInfos.insert(0x9204, new TagInfo(10, 1));
        tagInfos.insert(0x9205, new TagInfo(5, 1));
        tagInfos.insert(0x829A, new TagInfo(5, 1));
        tagInfos.insert(0x829D, new TagInfo(5, 1));
        tagInfos.insert(0x8822, new TagInfo(3, 1));
        tagInfos.insert(0x8824, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0x8827, new TagInfo(4, 1));
        tagInfos.insert(0x8828, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.insert(0x9206, new TagInfo(5, 1));
        tagInfos.insert(0x9207, new TagInfo(3, 1));
        tagInfos.insert(0x9208, new TagInfo(3, 1));
        tagInfos.insert(0x9209, new TagInfo(3, 1));
        tagInfos.insert(0x920A, new TagInfo(5, 1));
        tagInfos.insert(0x9214, new TagInfo(3, 4));
        tagInfos.insert(0xA20B, new TagInfo(5, 1));
        tagInfos.insert(0xA20C, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.insert(0xA20E, new TagInfo(5, 1));
        tagInfos.insert(0xA20F, new TagInfo(5, 1));
        tagInfos.insert(0xA210, new TagInfo(3, 1));
        tagInfos.insert(0xA214, new TagInfo(3, 2));
        tagInfos.insert(0xA215, new TagInfo(5, 1));
        tagInfos.insert(0xA217, new TagInfo(3, 1));
        tagInfos.insert(0xA300, new TagInfo(7, 1));
        tagInfos.insert(0xA301, new TagInfo(7, 1));
        tagInfos.insert(0xA302, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.insert(0xA401, new TagInfo(3, 1));
        tagInfos.insert(0xA402, new TagInfo(3, 1));
        tagInfos.insert(0xA403, new TagInfo(3, 1));
        tagInfos.insert(0xA404, new TagInfo(5, 1));
        tagInfos.insert(0xA405, new TagInfo(3, 1));
        tagInfos.insert(0xA406, new TagInfo(3, 1));
        tagInfos.insert(0xA407, new TagInfo(3, 1));
        tagInfos.insert(0xA408, new TagInfo(3, 1));
        tagInfos.insert(0xA409, new TagInfo(3, 1));
        tagInfos.insert(0xA40A, new TagInfo(3, 1));
        tagInfos.insert(0xA420, new TagInfo(2, 33));

        // GPS fields
        tagInfos.insert(0x0000, new TagInfo(1, 4));
        // The GPS tag numbers 0x0000 to 0x001E all lie below the TIFF numbers, which start at 256,
        // so the two groups share one map without any key clashing.
        tagInfos.insert(0x0001, new TagInfo(2, 2));
        tagInfos.insert(0x0002, new TagInfo(5, 3));
        tagInfos.insert(0x0003, new TagInfo(2, 2));
        tagInfos.insert(0x0004, new TagInfo(5, 3));
        tagInfos.insert(0x0005, new TagInfo(1, 1));
        tagInfos.insert(0x0006, new TagInfo(5, 1));
        tagInfos.insert(0x0007, new TagInfo(5, 3));
        tagInfos.insert(0x0008, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0x0009, new TagInfo(2, 2));
        tagInfos.insert(0x000A, new TagInfo(2, 2));
        tagInfos.insert(0x000B, new TagInfo(5, 1));
        tagInfos.insert(0x000C, new TagInfo(2, 2));
        tagInfos.insert(0x000D, new TagInfo(5, 1));
        tagInfos.insert(0x000E, new TagInfo(2, 2));
        tagInfos.insert(0x000F, new TagInfo(5, 1));
        tagInfos.insert(0x0010, new TagInfo(2, 2));
        tagInfos.insert(0x0011, new TagInfo(5, 1));
        tagInfos.insert(0x0012, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0x0013, new TagInfo(2, 2));
        tagInfos.insert(0x0014, new TagInfo(5, 3));
        tagInfos.insert(0x0015, new TagInfo(2, 2));
        tagInfos.insert(0x0016, new TagInfo(5, 3));
        tagInfos.insert(0x0018, new TagInfo(5, 1));
        tagInfos.insert(0x0017, new TagInfo(2, 2));
        tagInfos.insert(0x001A, new TagInfo(5, 1));
        tagInfos.insert(0x0019, new TagInfo(2, 2));
        tagInfos.insert(0x001B, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.insert(0x001C, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.insert(0x001E, new TagInfo(3, 1));
        tagInfos.insert(0x001D, new TagInfo(2, 11));

        // These entries carry no group heading. Of them, 0x0111, 0x0116, 0x0117, 0x0201, 0x0202,
        // 0x8769 and 0x8825 have no entry in defaultFormats, so TagTableBase files them under
        // directory 0 unless told otherwise.
        tagInfos.insert(0x0111, new TagInfo(4, Integer.MAX_VALUE));
        tagInfos.insert(0x0201, new TagInfo(4, 1));
        tagInfos.insert(0x0202, new TagInfo(4, 1));
        tagInfos.insert(0x8769, new TagInfo(4, 1));
        tagInfos.insert(0x8825, new TagInfo(4, 1));
        tagInfos.insert(0x0116, new TagInfo(4, 1));
        tagInfos.insert(0x0117, new TagInfo(4, Integer.MAX_VALUE));
        tagInfos.insert(0xA002, new TagInfo(4, 1));
        tagInfos.insert(0xA003, new TagInfo(4, 1));
        tagInfos.insert(0x8830, new TagInfo(3, 1));
        tagInfos.insert(0x8831, new TagInfo(4, 1));
        tagInfos.insert(0x8832, new TagInfo(4, 1));
        tagInfos.insert(0x8833, new TagInfo(4, 1));
        tagInfos.insert(0x8834, new TagInfo(4, 1));
        tagInfos.insert(0x8835, new TagInfo(4, 1));
        tagInfos.insert(0xA40B, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.insert(0xA430, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0xA431, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0xA433, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0xA434, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0xA435, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.insert(0xA432, new TagInfo(5, 4));
    }

    /**
     * Returns the map object itself, not a copy. Any entry inserted or removed through it changes
     * the default index that every later TagTableBase lookup sees.
     */
    public static Dictionary2<Integer, Integer> getDefaultFormats() {
        return defaultFormats;
    }

    /**
     * A mutable pair of type code and count, compared field by field in equals. It extends
     * TypedBase, whose Clone method it overrides.
     */
    static class TagInfo extends TypedBase {
        /**
         * Public and unchecked: the constructor and copyTo write these fields directly, with no
         * range test.
         */
        public int type;
        public int count;

        /**
         * Leaves type and count at Java's default of 0; duplicate starts from such an instance and
         * then copies into it.
         */
        public TagInfo() {
        }

        public TagInfo(int type, int count) {
            this.type = type;
            this.count = count;
        }

        /**
         * Overwrites both fields of the given instance with this one's values; this instance is
         * left unchanged.
         */
        public void copyTo(TagInfo tagInfo) {
            if (tagInfo == null) {
                tagInfo = new TagInfo();
            }
            tagInfo.count = this.count;
            tagInfo.type = this.type;
        }

        /**
         * Builds a fresh TagInfo and copies both fields into it, so later changes to the copy
         * never reach this instance.
         */
        public TagInfo duplicate() {
            TagInfo tagInfo = new TagInfo();
            this.copyTo(tagInfo);
            return tagInfo;
        }

        /**
         * clone and Clone both return duplicate(), so either spelling yields an independent copy
         * with equal fields.
         */
        @Override
        public Object clone() {
            return duplicate();
        }

        /**
         * Compares count and then type. It is only called from equals after the instanceof test,
         * which already excludes null.
         */
        private boolean matches(TagInfo other) {
            return other.count == this.count && other.type == this.type;
        }

        /**
         * Returns false for a null argument or a non-TagInfo, true for the same reference, and
         * otherwise true only when both count and type match. For example, new TagInfo(3, 1)
         * equals another new TagInfo(3, 1) but not new TagInfo(3, 2).
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.areIdentical(null, obj))
                return false;
            if (ObjectUtils.areIdentical(this, obj))
                return true;

            if (!(obj instanceof TagInfo))
                return false;

            return matches((TagInfo) obj);
        }

        /**
         * Overrides the TypedBase method of this name and gives the same result as clone().
         */
        @Override
        public Object Clone() {
            return duplicate();
        }

    }

    static {
        // Baseline Tiff Directory
        defaultFormats.insert(0x0100, 0);
        // Runs after the first static block, since static initializers run in textual order. Both
        // TIFF groups map to 0, the Exif group maps to 1 and the GPS group maps to 2. TagTableBase
        // stores these values unchanged as the entry's directory index.
        defaultFormats.insert(0x0101, 0);
        defaultFormats.insert(0x0102, 0);
        defaultFormats.insert(0x0103, 0);
        defaultFormats.insert(0x0106, 0);
        defaultFormats.insert(0x0112, 0);
        defaultFormats.insert(0x0115, 0);
        defaultFormats.insert(0x011C, 0);
        defaultFormats.insert(0x0212, 0);
        defaultFormats.insert(0x0213, 0);
        defaultFormats.insert(0x011A, 0);
        defaultFormats.insert(0x011B, 0);
        defaultFormats.insert(0x0128, 0);
        defaultFormats.insert(0x012D, 0);
        defaultFormats.insert(0x013E, 0);
        defaultFormats.insert(0x013F, 0);
        defaultFormats.insert(0x0211, 0);
        defaultFormats.insert(0x0214, 0);

        // Extension Tiff Directory
        defaultFormats.insert(0x0132, 0);
        defaultFormats.insert(0x010E, 0);
        defaultFormats.insert(0x010F, 0);
        defaultFormats.insert(0x0110, 0);
        defaultFormats.insert(0x0131, 0);
        defaultFormats.insert(0x013B, 0);
        defaultFormats.insert(0x8298, 0);

        // Exif IFD
        defaultFormats.insert(0x8830, 1);
        // Every tag in this group maps to 1. For example, setShort(0x9003, value, -1) on an empty
        // TagTableBase files the value under directory 1.
        defaultFormats.insert(0x8831, 1);
        defaultFormats.insert(0xA500, 1);
        defaultFormats.insert(0x8832, 1);
        defaultFormats.insert(0x8833, 1);
        defaultFormats.insert(0x8834, 1);
        defaultFormats.insert(0x8835, 1);
        defaultFormats.insert(0xA430, 1);
        defaultFormats.insert(0xA431, 1);
        defaultFormats.insert(0xA433, 1);
        defaultFormats.insert(0xA434, 1);
        defaultFormats.insert(0xA435, 1);
        defaultFormats.insert(0xA432, 1);
        defaultFormats.insert(0x9000, 1);
        defaultFormats.insert(0xA000, 1);
        defaultFormats.insert(0xA001, 1);
        defaultFormats.insert(0xA002, 1);
        defaultFormats.insert(0xA003, 1);
        defaultFormats.insert(0x9101, 1);
        defaultFormats.insert(0x9102, 1);
        defaultFormats.insert(0x927C, 1);
        defaultFormats.insert(0x9286, 1);
        defaultFormats.insert(0xA004, 1);
        defaultFormats.insert(0x9003, 1);
        defaultFormats.insert(0x9004, 1);
        defaultFormats.insert(0x9290, 1);
        defaultFormats.insert(0x9291, 1);
        defaultFormats.insert(0x9292, 1);
        defaultFormats.insert(0x829A, 1);
        defaultFormats.insert(0x829D, 1);
        defaultFormats.insert(0x8822, 1);
        defaultFormats.insert(0x8824, 1);
        defaultFormats.insert(0x8827, 1);
        defaultFormats.insert(0x8828, 1);
        defaultFormats.insert(0x9201, 1);
        defaultFormats.insert(0x9202, 1);
        defaultFormats.insert(0x9203, 1);
        defaultFormats.insert(0x9204, 1);
        defaultFormats.insert(0x9205, 1);
        defaultFormats.insert(0x9206, 1);
        defaultFormats.insert(0x9207, 1);
        defaultFormats.insert(0x9208, 1);
        defaultFormats.insert(0x9209, 1);
        defaultFormats.insert(0x920A, 1);
        defaultFormats.insert(0x9214, 1);
        defaultFormats.insert(0xA20C, 1);
        defaultFormats.insert(0xA20E, 1);
        defaultFormats.insert(0xA20F, 1);
        defaultFormats.insert(0xA210, 1);
        defaultFormats.insert(0xA214, 1);
        defaultFormats.insert(0xA215, 1);
        defaultFormats.insert(0xA217, 1);
        defaultFormats.insert(0xA300, 1);
        defaultFormats.insert(0xA301, 1);
        defaultFormats.insert(0xA302, 1);
        defaultFormats.insert(0xA401, 1);
        defaultFormats.insert(0xA402, 1);
        defaultFormats.insert(0xA403, 1);
        defaultFormats.insert(0xA404, 1);
        defaultFormats.insert(0xA405, 1);
        defaultFormats.insert(0xA406, 1);
        defaultFormats.insert(0xA407, 1);
        defaultFormats.insert(0xA408, 1);
        defaultFormats.insert(0xA409, 1);
        defaultFormats.insert(0xA40A, 1);
        defaultFormats.insert(0xA40B, 1);
        defaultFormats.insert(0xA40C, 1);
        defaultFormats.insert(0xA420, 1);

        // GPS IFD
        defaultFormats.insert(0x0006, 2);
        // Every GPS number maps to 2 and overlaps no other key in this map. So a value tagged
        // 0x0002, stored with index -1 into an empty table, is filed under directory 2.
        defaultFormats.insert(0x0005, 2);
        defaultFormats.insert(0x001C, 2);
        defaultFormats.insert(0x000B, 2);
        defaultFormats.insert(0x001D, 2);
        defaultFormats.insert(0x0018, 2);
        defaultFormats.insert(0x0017, 2);
        defaultFormats.insert(0x001A, 2);
        defaultFormats.insert(0x0019, 2);
        defaultFormats.insert(0x0014, 2);
        defaultFormats.insert(0x0013, 2);
        defaultFormats.insert(0x0016, 2);
        defaultFormats.insert(0x0015, 2);
        defaultFormats.insert(0x001E, 2);
        defaultFormats.insert(0x0011, 2);
        defaultFormats.insert(0x0010, 2);
        defaultFormats.insert(0x0002, 2);
        defaultFormats.insert(0x0001, 2);
        defaultFormats.insert(0x0004, 2);
        defaultFormats.insert(0x0003, 2);
        defaultFormats.insert(0x0012, 2);
        defaultFormats.insert(0x000A, 2);
        defaultFormats.insert(0x001B, 2);
        defaultFormats.insert(0x0008, 2);
        defaultFormats.insert(0x000D, 2);
        defaultFormats.insert(0x000C, 2);
        defaultFormats.insert(0x0009, 2);
        defaultFormats.insert(0x0007, 2);
        defaultFormats.insert(0x000F, 2);
        defaultFormats.insert(0x000E, 2);
        defaultFormats.insert(0x0000, 2);
    }

}
