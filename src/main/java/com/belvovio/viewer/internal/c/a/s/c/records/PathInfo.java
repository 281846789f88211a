package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.converters.formats.office.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
* Path information: a path type and a segment count packed into a 16-bit value.
*/
public class PathInfo
{
    /**
     Parse unit16 value to short as path info escape.
    @param data Unsigned 16-bit integer value for parsing segment info.
    */
    public static PathInfo Parse(int data)
    {
        // Bits 13 to 15 hold the path type, bits 8 to 12 the escape and bits 0 to 7 the segments.
        // For example, 0x2003 gives type 1, escape 0 and 3 segments.
        int pathType = ((data & 0xFFFF) >> 13);
        int escapeType = (((data & 0xFFFF) >> 8) & 31);

        if (!EnumHelper.isDefinedValue(TypeUtil.typeOf(BitWriter.class), pathType))
        {
            throw new ArgumentException2("Unknown path type.", "data");
        }

        // The escape field is checked for every path type, so undefined escape bits reject even a
        // non-escape path.
        if (!EnumHelper.isDefinedValue(TypeUtil.typeOf(EscapeType.class), escapeType))
        {
            throw new ArgumentException2("Unknown path escape", "data");
        }

        final int type = (int)pathType;
        final int escape = (int)escapeType;
        // Segment counts above 127 become negative bytes. encode masks them back with 255.
        final byte segments = (byte)((data & 0xFFFF) & 0xFF);

        switch (type)
        {
            // Types 5 and 6 must go through EscapePathRecord, because the public constructor
            // rejects them.
            case 5:
            case 6:
                return new EscapePathRecord(type, escape, segments);

            default:
                return new PathInfo(type, segments);
        }
    }

    /**
     Constructor for derived types; does not check the path type.
    @param type Type of this path segment.
    @param segments Count of segments.
    @param forRecord Not used.
    */
    protected PathInfo(int type, byte segments, boolean forRecord)
    {
        // Skips the type 5 and 6 check so subclasses can carry escape types.
        this.pathType = type;
        this.segments = segments;
    }

    /**
     Creates path information.
    @param type Type of this path segment.
    @param segments Count of segments.
    */
    public PathInfo(int type, byte segments)
    {
        //'Escape' and 'Client escape' types are closed to public usage. 
        if ((type == 5) || (type == 6))
        {
            // This check applies to direct construction only.
            throw new ArgumentException2("Path type can't be Escape (0x5) and ClientEscape (0x6) in MSPATHINFO structure.", "type");
        }

        this.pathType = type;
        this.segments = segments;
    }

    /**
     Type of this path segment.
    */
    private final int pathType;

    /**
     Gets type of this path segment.
    */
    public final int getPathType()
    {
        return this.pathType;
    }

    /**
     Count of segments.
    */
    private final byte segments;

    /**
     Gets count of segments.
    */
    public final byte getSegments()
    {
        return this.segments;
    }

    /**
     Encode segment data to unit16 value.
    @return Unsigned 16-bit integer value with encoded segment data.
    */
    public int encode()
    {
        // Only type and segments are packed, so bits 8 to 12 are always 0 here. The type is cut to
        // 3 bits. For example, type 1 with 3 segments encodes as 0x2003.
        return CommonUtil.unsignedInt(CommonUtil.unsignedInt(((getPathType() & 7) << 13)) & 0xFFFF | (getSegments() & 255) & 0xFF);
    }

    /**
     Returns a string representation of the current object.
    @return Returns string that represents current path information.
    */
    @Override public String toString()
    {
        return StringUtil.format("EsPathInfoStructure: Type: {0}, Segments: {1}.", new Object[] { EnumHelper.getNameOf(TypeUtil.typeOf(BitWriter.class), getPathType()), getSegments() });
    }
}
