/*
 * Groups three ObjectSpaceObjectStream lists and an ObjectSpaceBody into one serializable unit.
 * computeSize and toBytes both walk the parts in the fixed order oids, osids, contextIds, body,
 * skip any null part, and pad the total to a multiple of 8. The size from computeSize therefore
 * matches the length from toBytes as long as each part's computeSize matches its own toBytes
 * length. isEqualTo compares the parts one by one, and toString renders them as a nested tag tree.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.formats.notes.internal.arrays.CategoryList;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.formats.notes.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.core.formats.notes.system.collections.Generic.List;

public class ObjectSpaceObjectPropSet implements Serializable2 {
    /**
     * Any of these may be null; computeSize, toBytes and toString treat a null part as absent, and
     * it contributes nothing.
     */
    private ObjectSpaceObjectStream oids;
    private ObjectSpaceObjectStream osids;
    private ObjectSpaceObjectStream contextIds;
    private ObjectSpaceBody body;

    public ObjectSpaceObjectPropSet(ObjectSpaceObjectStream oids, ObjectSpaceObjectStream osids, ObjectSpaceObjectStream contextIds,
                                    ObjectSpaceBody body) {
        setOids(oids);
        setOsids(osids);
        setContextIds(contextIds);
        setBody(body);
    }

    public ObjectSpaceObjectStream getOids() {
        return oids;
    }

    private void setOids(ObjectSpaceObjectStream value) {
        this.oids = value;
    }

    public ObjectSpaceObjectStream getOsids() {
        return osids;
    }

    private void setOsids(ObjectSpaceObjectStream value) {
        this.osids = value;
    }

    public ObjectSpaceObjectStream getContextIds() {
        return contextIds;
    }

    private void setContextIds(ObjectSpaceObjectStream value) {
        this.contextIds = value;
    }

    public ObjectSpaceBody getBody() {
        return body;
    }

    /**
     * Package-private, unlike the other setters, so code in this package can replace the body
     * after construction.
     */
    void setBody(ObjectSpaceBody value) {
        this.body = value;
    }

    @Override
    public long computeSize() {
        long sum = 0;
        // Each present part adds its own computeSize; a null part adds 0.
        sum = TypeCast.toLong(
                (sum + TypeCast.toLong(getOids() != null ? getOids().computeSize() : 0, 10)),
                10);
        sum = TypeCast.toLong(
                (sum + TypeCast.toLong(getOsids() != null ? getOsids().computeSize() : 0, 10)),
                10);
        sum = TypeCast.toLong(
                (sum + TypeCast.toLong(getContextIds() != null ? getContextIds().computeSize() : 0, 10)),
                10);
        sum = TypeCast.toLong(
                (sum + TypeCast.toLong(getBody() != null ? getBody().computeSize() : 0, 10)), 10);
        // pad to a multiple of 8 bytes
        long rem = TypeCast.toLong(TypeCast.toLong(sum, 10) % 8, 10);
        // When rem is nonzero, 8 - rem bytes are added: parts summing to 13 give rem 5, so 3 is
        // added for a total of 16, while a sum of 16 stays 16.
        if (TypeCast.toLong(Long.valueOf(rem), 10) != 0) {
            sum = TypeCast.toLong(
                    (sum + TypeCast.toLong((8 - TypeCast.toLong(rem, 10)), 10)), 10);
        }
        return sum;
    }

    @Override
    public byte[] toBytes() {
        // Parts are appended in the same order that computeSize sums them, so byte offsets depend
        // on this order.
        List<Byte> memoryStream = new List<Byte>();
        if (getOids() != null) {
            memoryStream.addRange(CategoryList.toList(CategoryList.wrapVector(getOids().toBytes())));
        }
        if (getOsids() != null) {
            memoryStream.addRange(CategoryList.toList(CategoryList.wrapVector(getOsids().toBytes())));
        }
        if (getContextIds() != null) {
            memoryStream.addRange(CategoryList.toList(CategoryList.wrapVector(getContextIds().toBytes())));
        }
        if (getBody() != null) {
            memoryStream.addRange(CategoryList.toList(CategoryList.wrapVector(getBody().toBytes())));
        }
        // pad to a multiple of 8 bytes
        int rem = memoryStream.size() % 8;
        // Pads with the zero bytes of a fresh array: 21 bytes leave rem 5, so 3 zeros bring the
        // length to 24, matching computeSize.
        if (rem != 0) {
            memoryStream.addRange(CategoryList.toList(CategoryList.wrapVector(new byte[8 - rem])));
        }
        return ProjectionHelper.toByteArray(memoryStream);
    }

    public boolean isEqualTo(ObjectSpaceObjectPropSet
                                     other) {
        // A null other is unequal, and the same instance is equal without comparing any parts.
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // The streams are compared through ObjectUtils.equals and the body through
        // ObjectSpaceBody.areEqual; all four must agree.
        return
                ObjectUtils.equals(getOids(), other.getOids())
                        && ObjectUtils.equals(getOsids(), other.getOsids()) && ObjectUtils.equals(getContextIds(), other.getContextIds()) && ObjectSpaceBody.areEqual(getBody(), other.getBody());
    }

    @Override
    public String toString() {
        MessageBuilder result = new MessageBuilder();
        // Each part becomes a <Name> block, and the part's own line breaks are replaced with a
        // break plus a tab so that its nested output stays indented one level under its tag.
        String lineFmt = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        String nestedLineFmt = "\r\n\t";
        // A null part is formatted with null as its content.
        result.appendLine(StringUtils.format(CultureInfo2.getCulture(), lineFmt, "Oids",
                (getOids() == null) ? null : StringUtils.replace(getOids().toString(), "\r\n", nestedLineFmt)));
        result.appendLine(StringUtils.format(CultureInfo2.getCulture(), lineFmt, "Osids",
                (getOsids() == null) ? null : StringUtils.replace(getOsids().toString(), "\r\n", nestedLineFmt)));
        result.appendLine(StringUtils.format(CultureInfo2.getCulture(), lineFmt, "ContextIds",
                (getContextIds() == null) ? null : StringUtils.replace(getContextIds().toString(), "\r\n", nestedLineFmt)));
        result.appendLine(StringUtils.format(CultureInfo2.getCulture(), lineFmt, "Body",
                (getBody() == null) ? null : StringUtils.replace(getBody().toString(), "\r\n", nestedLineFmt)));
        // The whole list is indented once more and wrapped in the outer ObjectSpaceObjectPropSet
        // tag.
        return StringUtils.format(CultureInfo2.getCulture(), "<ObjectSpaceObjectPropSet>{0}\r\n</ObjectSpaceObjectPropSet>",
                result.indent("\r\n", "\r\n\t"));
    }
}
