/*
 * Serializes an ObjectSpaceObjectStreamHeader followed by a list of CompactId values, in that
 * order and without padding. computeSize adds the header's fixed size to the size of each id, and
 * toBytes concatenates the header bytes with each id's bytes in list order. equals, isEqualTo and
 * hashCode treat the header and the list together, and toString prints the header block and then
 * the ids separated by semicolons.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.formats.notes.internal.arrays.CategoryList;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.formats.notes.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.core.formats.notes.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.core.formats.notes.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.core.formats.notes.system.collections.Generic.List;

import java.util.Iterator;

public class ObjectSpaceObjectStream implements Serializable2 {
    /**
     * Must be non-null: computeSize, toBytes, isEqualTo and toString call it without a check.
     */
    private ObjectSpaceObjectStreamHeader header;
    /**
     * Built in the constructor as a new List from the given enumerable; its order fixes the byte
     * order of toBytes.
     */
    private IGenericList<CompactId> body;

    public ObjectSpaceObjectStream(ObjectSpaceObjectStreamHeader header,
                                   IGenericEnumerable<CompactId> body) {
        setHeader(header);
        setBody(new List<CompactId>(body));
    }

    public ObjectSpaceObjectStreamHeader getHeader() {
        return header;
    }

    private void setHeader(ObjectSpaceObjectStreamHeader value) {
        header = value;
    }

    public IGenericList<CompactId> getBody() {
        return body;
    }

    private void setBody(IGenericList<CompactId> value) {
        body = value;
    }

    @Override
    public long computeSize() {
        // The header contributes its 4 bytes; with three ids, the result is 4 plus the three
        // CompactId.computeSize values.
        long sum = getHeader().computeSize();
        Iterator<CompactId> iterator = getBody().iterator();
        while (iterator.hasNext()) {
            CompactId compactId = iterator.next();
            sum = TypeCast.toLong(
                    (sum + TypeCast.toLong(compactId.computeSize(), 10)), 10);
        }
        return sum;
    }

    @Override
    public byte[] toBytes() {
        List<Byte> memoryStream = new List<Byte>();
        memoryStream.addRange(CategoryList.toList(CategoryList.wrapVector(getHeader().toBytes())));
        Iterator<CompactId> iterator = getBody().iterator();
        while (iterator.hasNext()) {
            CompactId item = iterator.next();
            memoryStream.addRange(CategoryList.toList(CategoryList.wrapVector(item.toBytes())));
        }
        return ProjectionHelper.toByteArray(memoryStream);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        // Rejects obj unless its type, per ObjectUtils.getType, is the same as this one's; that
        // check is also what lets the cast below go through.
        if (!ObjectUtils.getType(obj).
                isSameAs(ObjectUtils.getType(this))) {
            return false;
        }
        return isEqualTo((ObjectSpaceObjectStream) obj);
    }

    public boolean isEqualTo(ObjectSpaceObjectStream other) {
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        // Headers are compared field by field, and the bodies must hold equal ids in the same
        // order via sequenceEquals.
        return getHeader().isEqualTo(other.getHeader())
                && ProjectionHelper.sequenceEquals(getBody(), other.getBody());
    }

    @Override
    public int hashCode() {
        // The header hash is scaled by 397 before the XOR with the body hash, so the two do not
        // simply cancel out when they are equal.
        return ((getHeader() != null ? getHeader().hashCode() : 0) * 397)
                ^ (getBody() != null ? getBody().hashCode() : 0);
    }

    @Override
    public String toString() {
        MessageBuilder bodyBuilder = new MessageBuilder();
        // Each id is printed followed by a semicolon, so ids a and b render as a;b; with a
        // trailing separator.
        Iterator<CompactId> iterator = getBody().iterator();
        while (iterator.hasNext()) {
            CompactId compactId = iterator.next();
            bodyBuilder.appendFormat("{0};", compactId);
        }
        MessageBuilder result = new MessageBuilder();
        String lineFmt = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        String nestedLineFmt = "\r\n\t";
        // A tab is added to each of the header's line breaks so that its tags nest inside
        // <Header>.
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "Header",
                        StringUtils.replace(getHeader().toString(), "\r\n", nestedLineFmt)));
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "Body",
                        bodyBuilder));
        return StringUtils.format(CultureInfo2.getCulture(), "<ObjectSpaceObjectStream>{0}\r\n</ObjectSpaceObjectStream>",
                result.indent("\r\n", "\r\n\t"));
    }
}
