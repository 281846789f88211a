/*
 * Identifies a DICOM data element by a 16-bit group and element number, plus its value
 * representation and keyword, all fixed after construction. Tags sort by group, then by element,
 * and toKey packs the same pair into one int.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicom;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt16Helper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DicomTag implements Comparable {

    /**
     * No argument is checked, so vr and keyword may be null. Group or element may also hold bits
     * above 16, which toKey masks off.
     */
    public DicomTag(int group, int element, VrDescriptor vr, String keyword) {
        this.group = group;
        this.element = element;
        this.vr = vr;
        this.keyword = keyword;
    }

    // Packs group and element into a single 32-bit key
    public final int toKey() {
        // The group goes in the high half and the element in the low half: group 0x0028 with
        // element 0x0010 gives 0x00280010. Groups from 0x8000 up give a negative int, e.g. 0xFFFE
        // with 0xE000 gives 0xFFFEE000.
        return (this.group & 65535) << 16 | this.element & 65535;
    }

    @Override
    public final int compareTo(Object other) {
        // Null and non-DicomTag arguments throw instead of returning an order, so any collection
        // sorted this way must hold only DicomTag values.
        if (other == null) {
            throw new ArgumentNullException2("other");
        }

        final DicomTag that = TypeHelper.cast(other, DicomTag.class);
        if (that == null) {
            throw new ArgumentException2(Strings.format("Expected {0}",
                    new Object[] { DelegateUtils.getTypeInfo(other).getName() }), "other");
        }

        // The element breaks ties only within the same group; otherwise the group alone decides,
        // so 0x0008,0xFFFF sorts before 0x0010,0x0000.
        if (this.group == that.group) {
            return UInt16Helper.compareUInt16(this.element, that.element);
        }

        return UInt16Helper.compareUInt16(this.group, that.group);
    }

    public final int group;
    public final int element;
    public final VrDescriptor vr;
    public final String keyword;
}
