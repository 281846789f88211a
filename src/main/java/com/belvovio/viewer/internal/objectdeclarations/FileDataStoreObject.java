/*
 * Models a stored file blob: a GUID header, a length, an unused and a reserved field, the file
 * bytes, zero padding to an 8-byte boundary, and a GUID footer. toBytes writes these fields in
 * that order and pads from the bytes actually written. getSize computes the same layout from
 * cbLength instead of the array, so the two agree only when cbLength equals the file data's
 * length. equalsContent compares every field, and toString renders each one as a nested tag.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.core.documents.notes.internal.arrays.Guid;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.documents.notes.internal.arrays.UnsignedIntegers;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.UnsignedLongs;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.core.documents.notes.system.collections.Generic.List;

public class FileDataStoreObject implements Serializable2
{
    /**
     * Header and footer pass through copy() in the constructor, the setters and the getters, so
     * callers work with copies rather than the stored Guid.
     */
    private Guid header = new Guid();
    public Guid getHeader()
    {
        return header.copy();
    }

    private void setHeader(Guid value)
    {
        header = value.copy();
    }

    private long cbLength;
    public long getCbLength()
    {
        return cbLength;
    }

    private void setCbLength(long value)
    {
        cbLength = value;
    }

    private long unused;
    public long getUnused()
    {
        return unused;
    }

    private void setUnused(long value)
    {
        unused = value;
    }

    private long reserved;
    public long getReserved()
    {
        return reserved;
    }

    private void setReserved(long value)
    {
        reserved = value;
    }

    /**
     * The array is stored and returned as given, so writes to it from either side show up later in
     * toBytes and equalsContent.
     */
    private byte[] fileData;
    public byte[] getFileData()
    {
        return fileData;
    }

    private void setFileData(byte[] value)
    {
        fileData = value;
    }

    private Guid footer = new Guid();
    public Guid getFooter()
    {
        return footer.copy();
    }

    private void setFooter(Guid value)
    {
        footer = value.copy();
    }

    //
    // Constructor
    //
    public FileDataStoreObject(Guid header, long cbLength, long unused, long reserved, byte[] fileData, Guid footer)
    {
        setHeader(header.copy());
        setCbLength(cbLength);
        setUnused(unused);
        setReserved(reserved);
        // fileData is not checked against cbLength; getSize uses cbLength while toBytes uses the
        // array's real length.
        setFileData(fileData);
        setFooter(footer.copy());
    }

    @Override
    public long getSize()
    {
        long headerSize = 16L;
        long cbLengthSize = 8L;
        long unusedSize = 4L;
        long reservedSize = 8L;
        long footerSize = 16L;

        // The fixed fields add 16 + 8 + 4 + 8 + 16 = 52 bytes, so with cbLength 10 the sum is 62.
        long size = headerSize + cbLengthSize + unusedSize + reservedSize + footerSize + getCbLength();

        // Pad to a multiple of 8 bytes
        if ((size % 8) > 0)
        {
            // For 62, 62 % 8 is 6, so 8 - 6 = 2 bytes are added to give 64; a size already
            // divisible by 8 is left unchanged.
            size += (8 - (size % 8));
        }

        return size;
    }

    public boolean equalsContent(FileDataStoreObject other)
    {
        if (ObjectUtils.referenceEquals(other, null))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other))
        {
            return true;
        }

        // Guids are compared with equals, the three numbers through the unsigned helpers, and the
        // file data element by element, so two distinct arrays holding the same bytes still match.
        return this.getHeader().equals(other.getHeader().copy())
            && UnsignedLongs.equalLongs(this.getCbLength(), other.getCbLength())
            && UnsignedIntegers.equalIntegers(this.getUnused(), other.getUnused())
            && UnsignedLongs.equalLongs(this.getReserved(), other.getReserved())
            && Enumerables.sequenceEquals(SystemArray.toGenericList(SystemArray.wrapVector(this.getFileData())), SystemArray.toGenericList(SystemArray.wrapVector(other.getFileData())))
            && this.getFooter().equals(other.getFooter().copy());
    }

    @Override
    public String toString()
    {
        String template = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        MessageBuilder builder = new MessageBuilder();
        // Each field is wrapped as an opening tag, a tab-indented value and a closing tag on
        // separate lines.
        builder.append(StringUtils.format(CultureInfo2.getCulture(), template, "Header", getHeader()));
        builder.append(StringUtils.format(CultureInfo2.getCulture(), template, "CbLength", getCbLength()));
        builder.append(StringUtils.format(CultureInfo2.getCulture(), template, "Unused", getUnused()));
        builder.append(StringUtils.format(CultureInfo2.getCulture(), template, "Reserved", getReserved()));
        builder.append(StringUtils.format(CultureInfo2.getCulture(), template, "FileData", getFileData()));
        builder.append(StringUtils.format(CultureInfo2.getCulture(), template, "Footer", getFooter()));
        // Replacing every line break with a break plus a tab indents all field blocks one level
        // inside the outer FileDataStoreObject element.
        return StringUtils.format(CultureInfo2.getCulture(), "<FileDataStoreObject>{0}\r\n</FileDataStoreObject>", builder.replace("\r\n", "\r\n\t"));
    }

    @Override
    public byte[] toBytes()
    {
        // The list starts empty and grows as fields are appended, so the final array length
        // follows the real file data rather than cbLength.
        List<Byte> list = new List<Byte>();
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getHeader().toByteArray())));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes3(getCbLength()))));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getUnused()))));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes3(getReserved()))));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getFileData())));

        // Pad the data to a multiple of 8 bytes before the footer
        long remainder = list.size() % (byte)8;
        // Padding is based on the bytes written so far, so the footer starts on an 8-byte
        // boundary; 45 bytes leave remainder 5, and 3 zero bytes are appended.
        if (remainder > 0)
        {
            list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(new byte[(int) (Byte.valueOf((byte)8) - remainder)])));
        }

        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getFooter().toByteArray())));
        return Enumerables.toByteArray(list);
    }
}
