package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteTriple;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Represents a font record.
 */
public class  FontRecord
        extends MetaRecord
{
    /**
     * Defines font height. (read/write)
     * Setting zero stores the default value 12.
     */
    private int height;

    /**
     * Defines escapement. (read/write)
     */
    private int escapement;

    /**
     * Defines orientation. (read/write)
     */
    private int orientation;

    /**
     * Defines font weight value. (read/write)
     */
    private int weight;

    /**
     * Defines font underline state. (read/write)
     */
    private int underlineFlag;

    /**
     * Defines font italic state. (read/write)
     */
    private byte italic;

    /**
     * Defines strike-out state. (read/write)
     */
    private byte strikeOut;

    /**
     * Defines character set. (read/write)
     */
    private byte charSet;

    /**
     * Defines output precision. (read/write)
     */
    private byte outPrecision;

    /**
     * Defines clipping precision. (read/write)
     */
    private byte clipPrecision;

    /**
     * Defines quality. (read/write)
     */
    private byte quality;

    /**
     * Defines pitch and family. (read/write)
     */
    private byte pitchAndFamily;

    /**
     * Defines font panose. (read-only)
     */
    private ByteTriple panose;

    /**
     * Defines font name. (read/write)
     */
    private String faceName;

    /**
     * Initializes a new instance of the FontRecord class.
     */
    public FontRecord()
    {
        // Panose is allocated once and only filled through copyPanoseTo. faceName starts empty
        // rather than null.
        this.panose = new ByteTriple();
        this.faceName = Strings.empty;
    }

    /**
     * Defines font height. (read/write)
     * Setting zero stores the default value 12.
     */
    public int getHeight()
    {
        return this.height;
    }

    public void setHeight(int value)
    {
        // Zero is replaced by 12, so getHeight never returns 0 after a set. Before any set, the
        // field still holds 0.
        if (value != 0)
            this.height = value;
        else
            this.height = 12;
    }


    /**
     * Defines escapement. (read/write)
     */
    public int getEscapement()
    {
        return this.escapement;
    }

    public void setEscapement(int value)
    {
        this.escapement = value;
    }


    /**
     * Defines orientation. (read/write)
     */
    public int getOrientation()
    {
        return this.orientation;
    }

    public void setOrientation(int value)
    {
        this.orientation = value;
    }


    /**
     * Defines font weight value. (read/write)
     */
    public int getWeight()
    {
        return this.weight;
    }

    public void setWeight(int value)
    {
        this.weight = value;
    }


    /**
     * Defines font underline state. (read/write)
     */
    public int getUnderlineFlag()
    {
        return this.underlineFlag;
    }

    public void setUnderlineFlag(int value)
    {
        this.underlineFlag = value;
    }


    /**
     * Defines font italic state. (read/write)
     */
    public byte getItalic()
    {
        return this.italic;
    }

    /**
     * All byte fields are signed. A value above 127 is stored and read back as a negative number,
     * with no range checks.
     */
    public void setItalic(byte value)
    {
        this.italic = value;
    }


    /**
     * Defines strike-out state. (read/write)
     */
    public byte getStrikeOut()
    {
        return this.strikeOut;
    }

    public void setStrikeOut(byte value)
    {
        this.strikeOut = value;
    }


    /**
     * Defines character set. (read/write)
     */
    public byte getCharSet()
    {
        return this.charSet;
    }

    public void setCharSet(byte value)
    {
        this.charSet = value;
    }


    /**
     * Defines output precision. (read/write)
     */
    public byte getOutPrecision()
    {
        return this.outPrecision;
    }

    public void setOutPrecision(byte value)
    {
        this.outPrecision = value;
    }


    /**
     * Defines clipping precision. (read/write)
     */
    public byte getClipPrecision()
    {
        return this.clipPrecision;
    }

    public void setClipPrecision(byte value)
    {
        this.clipPrecision = value;
    }


    /**
     * Defines quality. (read/write)
     */
    public byte getQuality()
    {
        return this.quality;
    }

    public void setQuality(byte value)
    {
        this.quality = value;
    }


    /**
     * Defines pitch and family. (read/write)
     */
    public byte getPitchAndFamily()
    {
        return this.pitchAndFamily;
    }

    public void setPitchAndFamily(byte value)
    {
        this.pitchAndFamily = value;
    }


    /**
     * Defines font panose. (read-only)
     */
    public ByteTriple getPanose()
    {
        return this.panose;
    }

    public void copyPanoseTo(ByteTriple value)
    {
        // The stored panose object is kept and filled from value through value.copyTo.
        value.copyTo(this.panose);
    }


    /**
     * Defines font name. (read/write)
     */
    public String getFaceName()
    {
        return this.faceName;
    }

    public void setFaceName(String value)
    {
        this.faceName = value;
    }


    /**
     * Returns a copy of this instance.
     */
    @Override
    public CopyableObject copy()
    {
        // Adds no per-field copying of its own beyond the base copy.
        return super.copy();
    }
}
