package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

/**
 * Represents a font record with family, style and script names.
 */
public class  NamedFontRecord
        extends FontRecord
{
    /**
     * Defines font family name. (read/write)
     */
    private String familyName;

    /**
     * Defines font style name. (read/write)
     */
    private String styleName;

    /**
     * Defines font script name. (read/write)
     */
    private String scriptName;

    /**
     * Initializes a new instance of the NamedFontRecord class
     * using values of given record.
     *
     * @param record Represents font record object to initialize new instance.
     */
    public NamedFontRecord(FontRecord record)
    {
        // Goes through setHeight, so a source height of 0 becomes 12. For example, copying a fresh
        // FontRecord yields height 12.
        this.setHeight(record.getHeight());
        this.setEscapement(record.getEscapement());
        this.setOrientation(record.getOrientation());
        this.setWeight(record.getWeight());
        this.setUnderlineFlag(record.getUnderlineFlag());
        this.setItalic(record.getItalic());
        this.setStrikeOut(record.getStrikeOut());
        this.setCharSet(record.getCharSet());
        this.setOutPrecision(record.getOutPrecision());
        this.setClipPrecision(record.getClipPrecision());
        this.setQuality(record.getQuality());
        this.setPitchAndFamily(record.getPitchAndFamily());
        // Fills this record's own panose from the source panose instead of sharing the source
        // object.
        this.copyPanoseTo(record.getPanose());
        // familyName, styleName and scriptName are not set here and stay null.
        this.setFaceName(record.getFaceName());
    }

    /**
     * Defines font family name. (read/write)
     */
    public String getFamilyName()
    {
        return this.familyName;
    }

    public void setFamilyName(String value)
    {
        this.familyName = value;
    }


    /**
     * Defines font style name. (read/write)
     */
    public String getStyleName()
    {
        return this.styleName;
    }

    public void setStyleName(String value)
    {
        this.styleName = value;
    }


    /**
     * Defines font script name. (read/write)
     */
    public String getScriptName()
    {
        return this.scriptName;
    }

    public void setScriptName(String value)
    {
        this.scriptName = value;
    }


    /**
     * Returns a copy of this instance.
     */
    @Override
    public CopyableObject copy()
    {
        return super.copy();
    }
}
