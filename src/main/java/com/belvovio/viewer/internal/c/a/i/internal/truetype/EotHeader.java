/*
 * Reads and holds the fields of an Embedded OpenType header from a binary reader. parse reads each
 * field in fixed stream order through the setters and checks a magic number and the zero padding
 * word before each name string. For version 2.2 it also checks the root string checksum. Any
 * mismatch throws InvalidOperationException, and the fields already read stay set. The version
 * just read decides which trailing fields exist: major 2 adds the root string, and minor 2 on top
 * of that adds the checksum and the EUDC fields.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.text.Encoding;

class EotHeader
{
    /**
     * Unsigned 32-bit sizes are held in long so they keep their full range without turning
     * negative.
     */
    private long eotSize;
    private long fontDataSize;
    /**
     * Created once in the constructor and filled in place by setVersion, so a reference obtained
     * from getVersion sees later updates.
     */
    private Version version;
    private int flags;
    private Panose panose;
    private int charset;
    private boolean italic;
    private int weight;
    private int fsType;
    private long eudcFontSize;
    private int eudcFlags;
    private java.lang.String eudcFontName;
    private long eudcCodePage;
    private long rootStringCheckSum;
    private java.lang.String rootString;
    private java.lang.String styleName;
    private java.lang.String familyName;
    private long checkSumAdjustment;
    private java.lang.String fullName;
    private java.lang.String versionName;
    private long[] unicodeRange;
    private long[] reserved;
    private long[] codePageRange;
    
    public long getEotSize()
    {
        return eotSize;
    }
    
    public void setEotSize(long value)
    {
        eotSize = value;
    }
    
    public long getFontDataSize()
    {
        return fontDataSize;
    }
    
    public void setFontDataSize(long value)
    {
        fontDataSize = value;
    }
    
    public Version getVersion()
    {
        return version;
    }
    
    public void setVersion(Version value)
    {
        // Copies into the existing Version instead of replacing it, so the argument must be
        // non-null and the constructor must already have created version.
        value.copyTo(version);
    }
    
    public int getFlags()
    {
        return flags;
    }
    
    public void setFlags(int value)
    {
        flags = value;
    }
    
    public Panose getPanose()
    {
        return panose;
    }
    
    public void setPanose(Panose value)
    {
        panose = value;
    }
    
    public int getCharset()
    {
        return charset;
    }
    
    public void setCharset(int value)
    {
        charset = value;
    }
    
    public boolean isItalic()
    {
        return italic;
    }
    
    public void setItalic(boolean value)
    {
        italic = value;
    }
    
    public int getWeight()
    {
        return weight;
    }
    
    public void setWeight(int value)
    {
        weight = value;
    }
    
    public int getFsType()
    {
        return fsType;
    }
    
    public void setFsType(int value)
    {
        fsType = value;
    }
    
    public long[] getUnicodeRange()
    {
        return unicodeRange;
    }
    
    public void setUnicodeRange(long[] value)
    {
        // After the null and length checks the array is kept by reference, so later changes made
        // by the caller show through.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        
        if (value.length != 4)
        {
            throw new ArgumentException("Length of array must be 4");
        }
        
        unicodeRange = value;
    }
    
    public long[] getCodePageRange()
    {
        return codePageRange;
    }
    
    public void setCodePageRange(long[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        
        if (value.length != 2)
        {
            throw new ArgumentException("Length of array must be 2");
        }
        
        codePageRange = value;
    }
    
    public long getCheckSumAdjustment()
    {
        return checkSumAdjustment;
    }
    
    public void setCheckSumAdjustment(long value)
    {
        checkSumAdjustment = value;
    }
    
    public long[] getReserved()
    {
        return reserved;
    }
    
    public void setReserved(long[] value)
    {
        // Same rule as the other fixed-size arrays: exactly four values, stored by reference.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        
        if (value.length != 4)
        {
            throw new ArgumentException("Length of array must be 4");
        }
        
        reserved = value;
    }
    
    public java.lang.String getFullName()
    {
        return fullName;
    }
    
    public void setFullName(java.lang.String value)
    {
        fullName = value;
    }
    
    public java.lang.String getVersionName()
    {
        return versionName;
    }
    
    public void setVersionName(java.lang.String value)
    {
        versionName = value;
    }
    
    public java.lang.String getStyleName()
    {
        return styleName;
    }
    
    public void setStyleName(java.lang.String value)
    {
        styleName = value;
    }
    
    public java.lang.String getFamilyName()
    {
        return familyName;
    }
    
    public void setFamilyName(java.lang.String value)
    {
        familyName = value;
    }
    
    public java.lang.String getRootString()
    {
        return rootString;
    }
    
    public void setRootString(java.lang.String value)
    {
        rootString = value;
    }
    
    public long getRootStringCheckSum()
    {
        return rootStringCheckSum;
    }
    
    public void setRootStringCheckSum(long value)
    {
        rootStringCheckSum = value;
    }
    
    public long getEudcCodePage()
    {
        return eudcCodePage;
    }
    
    public void setEudcCodePage(long value)
    {
        eudcCodePage = value;
    }
    
    public java.lang.String getEudcFontName()
    {
        return eudcFontName;
    }
    
    public void setEudcFontName(java.lang.String value)
    {
        eudcFontName = value;
    }
    
    public int getEudcFlags()
    {
        return eudcFlags;
    }
    
    public void setEudcFlags(int value)
    {
        eudcFlags = value;
    }
    
    public long getEudcFontSize()
    {
        return eudcFontSize;
    }
    
    public void setEudcFontSize(long value)
    {
        eudcFontSize = value;
    }
    
    EotHeader()
    {
        // Without a reader all fields keep their defaults: version 0.0, and strings and arrays
        // null.
        this(null);
    }
    
    EotHeader(BinaryReader reader)
    {
        // Must exist before parse runs, because setVersion copies into this object.
        version = new Version();
        
        if (reader != null)
        {
            parse(reader);
        }
    }
    
    void parse(BinaryReader reader)
    {
        if (reader == null)
        {
            throw new ArgumentNullException("reader");
        }
        
        // Fields are read strictly in stream order; moving any read shifts every field after it.
        setEotSize(reader.readUInt32());
        setFontDataSize(reader.readUInt32());
        setVersion(Version.fromLong(reader.readUInt32()));
        // The mask keeps the low 32 bits of the unsigned value in an int, so values above
        // Integer.MAX_VALUE become negative.
        setFlags(((int)(reader.readUInt32() & 0xFFFFFFFFL)));
        setPanose(new Panose(reader.readBytes(10)));
        setCharset((reader.readByte() & 0xFF));
        // Only a byte value of exactly 1 counts as italic; any other value means not italic.
        setItalic(reader.readByte() == 1);
        setWeight(((int)(reader.readUInt32() & 0xFFFFFFFFL)));
        setFsType((reader.readUInt16() & 0xFFFF));
        
        // A header whose magic word differs stops parsing here, before the ranges and names are
        // read.
        if (reader.readUInt16() != 0x504c)
        {
            throw new InvalidOperationException(
                "Magic number for EOT file is incorrect. Maybe file is corrupted");
        }
        
        setUnicodeRange(readLongs(reader, 4));
        setCodePageRange(readLongs(reader, 2));
        setCheckSumAdjustment(reader.readUInt32());
        setReserved(readLongs(reader, 4));
        
        // Each name string is preceded by a 16-bit padding word that must be zero.
        if ((reader.readUInt16() & 0xFFFF) != 0)
        {
            throw new InvalidOperationException(
                "Padding1 is not zero. Maybe file is corrupted");
        }
        
        setFullName(readName(reader));
        
        if ((reader.readUInt16() & 0xFFFF) != 0)
        {
            throw new InvalidOperationException(
                "Padding2 is not zero. Maybe file is corrupted");
        }
        
        setVersionName(readName(reader));
        
        if ((reader.readUInt16() & 0xFFFF) != 0)
        {
            throw new InvalidOperationException(
                "Padding3 is not zero. Maybe file is corrupted");
        }
        
        setStyleName(readName(reader));
        
        if ((reader.readUInt16() & 0xFFFF) != 0)
        {
            throw new InvalidOperationException(
                "Padding4 is not zero. Maybe file is corrupted");
        }
        
        setFamilyName(readName(reader));
        
        // Only major 2 goes on to read more; any other major version stops after the family name.
        if ((getVersion().major & 0xFFFF) == 2)
        {
            if ((reader.readUInt16() & 0xFFFF) != 0)
            {
                throw new InvalidOperationException(
                    "Padding5 is not zero. Maybe file is corrupted");
            }
            
            // The root string is a byte block with a 16-bit length prefix, kept raw so the
            // checksum below covers exactly the bytes that were read.
            byte[] rootBytes = reader.readBytes(reader.readUInt16() & 0xFFFF);
            rootString = decodeName(rootBytes);
            
            if ((getVersion().minor & 0xFFFF) == 2)
            {
                setRootStringCheckSum(reader.readUInt32());
                
                // The stored checksum must match the one computed over the raw root bytes, or
                // parsing stops before the EUDC fields.
                if (getRootStringCheckSum() != computeChecksum(rootBytes))
                {
                    throw new InvalidOperationException(
                        "RootString checksum is incorrect. Maybe file is corrupted");
                }
                
                setEudcCodePage(reader.readUInt32());
                
                if ((reader.readUInt16() & 0xFFFF) != 0)
                {
                    throw new InvalidOperationException(
                        "Padding6 is not zero. Maybe file is corrupted");
                }
                
                setEudcFontName(readName(reader));
                setEudcFlags(((int)(reader.readUInt32() & 0xFFFFFFFFL)));
                setEudcFontSize(reader.readUInt32());
            }
        }
    }
    
    // Sum of all bytes, truncated to 32 bits and XOR-ed with a fixed key
    private long computeChecksum(byte[] data)
    {
        // Example: the bytes {1, 2, 3} sum to 6 and the result is 6 XOR a; bytes are added as
        // unsigned, so 0xFF counts as 255.
        long a = 0x50475342;
        long b = 0;
        
        for (int i = 0; i < data.length; i++)
        {
            // The running sum is masked to 32 bits before each addition, so sums past 2^32 wrap
            // around.
            b = (b & 0xFFFFFFFFL) + (data[i] & 0xFF);
        }
        
        return ((b & 0xFFFFFFFFL) ^ a);
    }
    
    private java.lang.String decodeName(byte[] data)
    {
        java.lang.String result = Encoding.getUnicode().getString(data);
        
        // Drops at most one trailing NUL character; any earlier NULs stay in the string.
        if ((result.length() > 0) && (result.charAt(result.length() - 1) == 0))
        {
            result = StringHelper.substring(result, 0, result.length() - 1);
        }
        
        return result;
    }
    
    private java.lang.String readName(BinaryReader reader)
    {
        // The length prefix is masked to 0..65535 and gives the byte count, not the character
        // count.
        return decodeName(reader.readBytes(reader.readUInt16() & 0xFFFF));
    }
    
    private long[] readLongs(BinaryReader reader, int count)
    {
        long[] values = new long[count];
        
        for (int i = 0; i < count; i++)
        {
            // Reads count consecutive unsigned 32-bit values in stream order.
            values[i] = reader.readUInt32();
        }
        
        return values;
    }
}
