/*
 * Holds a character count and a string, and serializes them as a four-byte unsigned count followed
 * by the string's bytes. The bytes use the encoding returned by Encodings.getEncoding. It also
 * supplies value equality and a tagged, multi-line text form for display.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.shared.net.internal.arrays.BitConverter;
import com.belvovio.viewer.internal.core.shared.net.internal.arrays.LongUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.core.shared.net.system.collections.Generic.List;
import com.belvovio.viewer.internal.core.shared.net.internal.binary.ProjectionHelper;
import com.belvovio.viewer.internal.flags.TypeCast;

public class StringInStorage implements Serializable2 {
    /**
     * Set only by the constructor and not derived from data, so it need not match the string's
     * length.
     */
    private long charCount;
    private String data;

    public long getCharCount() {
        return charCount;
    }

    private void setCharCount(long charCount) {
        this.charCount = charCount;
    }

    public String getData() {
        return data;
    }

    private void setData(String data) {
        this.data = data;
    }

    public StringInStorage(long charCount, String data) {
        setCharCount(charCount);
        setData(data);
    }

    @Override
    public long getLength() {
        // Four bytes for the count plus two per counted character. A count of 5 gives 4 + 10 = 14.
        return TypeCast.castLong(
                TypeCast.castLong(4L, 10) + TypeCast.castLong(
                        TypeCast.castLong(getCharCount(), 10) *
                                TypeCast.castLong(2L, 10),
                        10),
                10);
    }

    /**
     * The byte count here equals getLength only when the encoding yields two bytes per character
     * and charCount matches the string.
     */
    @Override
    public byte[] toBytes() {
        List<Byte> list = new List<>();
        list.addRange(SystemArray.toGenericList(
                SystemArray.wrapVector(BitConverter.getUInt32Bytes(getCharCount()))));
        list.addRange(SystemArray.toGenericList(
                SystemArray.wrapVector(Encodings.getEncoding().getBytes(getData()))));

        return ProjectionHelper.toByteArray(list);
    }

    public boolean isEqualTo(StringInStorage other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        // Both the stored count and the string must be equal.
        return LongUtils.equal(getCharCount(), other.getCharCount()) &&
                StringUtils.equal(getData(), other.getData());
    }

    @Override
    public String toString() {
        MessageBuilder result = new MessageBuilder();
        // Template reused for each element: {0} is the tag name and {1} the tab-indented content,
        // each on its own line.
        String t = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        result.append(StringUtils.format(CultureInfo2.getDefault(), t, "Cch",
                TypeCast.formatValue(getCharCount())));
        result.append(StringUtils.format(CultureInfo2.getDefault(), t, "Data", getData()));

        // Wraps the two elements in an outer StringInStorageBuffer tag.
        return StringUtils.format(CultureInfo2.getDefault(),
                "<StringInStorageBuffer>{0}\r\n</StringInStorageBuffer>",
                result.join("\r\n", "\r\n\t"));
    }
}
