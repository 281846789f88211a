/*
 * Value struct holding a tag's signature, offset and size, with copy, print and by-value equality
 * built on those three fields.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.viewer.internal.c.a.ms.lang.Struct;

@SuppressWarnings("WeakerAccess")
class TagInfo extends Struct<TagInfo> {
    public int TagSignature;
    public long Offset;
    public long Size;

    public String toString() {
        msStringBuilder sb = new msStringBuilder();
        // The name comes from the TagSignature registry. Values that two names share, such as
        // BlueColorantTag and BlueMatrixColumnTag, can print under only one name.
        sb.appendFormat("[TagSignature={0};", com.belvovio.viewer.internal.c.a.ms.System.Enum.getName(TagSignature.class, TagSignature));
        sb.appendFormat(" Offset={0};", Offset);
        sb.appendFormat(" Size={0}]", Size);
        return sb.toString();
    }

    /**
     * Copies into an existing instance. Clone() and clone() both go through here, so a new field
     * must be copied here too.
     */
    public void CloneTo(TagInfo that) {
        that.TagSignature = TagSignature;
        that.Offset = Offset;
        that.Size = Size;
    }

    public TagInfo Clone() {
        TagInfo result = new TagInfo();
        CloneTo(result);
        return result;
    }

    public Object clone() {
        return Clone();
    }

    private boolean EqualsByValue(TagInfo that) {
        return that.TagSignature == TagSignature
                && that.Offset == Offset
                && that.Size == Size;
    }

    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here. With them off, the null check below
        // returns false.
        assert obj != null;

        if (ObjectExtensions.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectExtensions.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof TagInfo)) {
            return false;
        }

        return EqualsByValue((TagInfo) obj);
    }

    /**
     * obj1 must be non-null because the call is made on it; a null obj2 is handled by the checks
     * in equals.
     */
    public static boolean equals(TagInfo obj1, TagInfo obj2) {
        return obj1.equals(obj2);
    }
}
