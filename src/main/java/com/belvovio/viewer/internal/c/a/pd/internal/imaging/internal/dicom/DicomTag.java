/*
 * Identifies a data element by a 16-bit group and element number, with its value representation
 * and keyword, and orders tags by group first, then by element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;

public class DicomTag implements Comparable {

    public final int group;
    public final int element;
    public final DicomVr vr;
    public final String keyword;

    public DicomTag(int group, int element, DicomVr vr, String keyword) {
        this.group = group;
        this.element = element;
        this.vr = vr;
        this.keyword = keyword;
    }

    public final int toPacked() {
        // Masking keeps each half to 16 bits, so group 0x0028 and element 0x0010 pack to
        // 0x00280010, and a negative element cannot spill into the group half.
        return ((group & 0xffff) << 16) | (element & 0xffff);
    }

    public final int compareWith(DicomTag other) {
        if (other == null) {
            throw new ArgumentNullException("other");
        }
        // A null argument throws; elements are compared only when the groups are equal.
        return group == other.group ? IntHasher.compare(element, other.element) : IntHasher.compare(group, other.group);
    }

    @Override
    public int compareTo(Object other) {
        return compareWith((DicomTag) other);
    }
}
