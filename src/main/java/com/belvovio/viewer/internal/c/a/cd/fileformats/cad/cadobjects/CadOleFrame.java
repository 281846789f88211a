/*
 * Holds the fields of an OLE frame entity as getter and setter pairs annotated with group codes
 * and the subclass name AcDbOleFrame. The accessors store and return values unchanged. Unlike
 * CadOle2Frame, it has no corners and no code 73 value. The constructor only replaces the null
 * binary data with an empty array, and accept hands the frame to a visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadStringSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadBinaryEntry;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadOleFrame extends CadEntityBase
{
	
    /**
     * Every mapping annotation below names this constant, so they all change together if it
     * changes.
     */
    private static final String subclassName = "AcDbOleFrame";
    
    @Override
    public CadEntityTypeName getTypeName()
    {
        return CadEntityTypeName.OLEFRAME;
    }

    private String oleDataEnd; //1
    
    /**
     * Gets the 'OLE Data (end)' value.
     */
    @MemberName(value = "getOleDataEnd")
    @CadValueMapping(code = 1, dxfName = subclassName, version = 0)
    public final String getOleDataEnd()
    { 
    	return this.oleDataEnd;
    }

    /**
     * Sets the 'OLE Data (end)' value.
     */
    @MemberName(value = "setOleDataEnd")
    @CadValueMapping(code = 1, dxfName = subclassName, version = 0)
    public final void setOleDataEnd(String value) 
    {
    	this.oleDataEnd = value;
    	}

    /**
     * The getter returns this array itself, so edits to the returned bytes change the frame.
     */
    private byte[] binaryData; //310

    /**
     * Gets the OLE binary data.
     */
    @MemberName(value = "getBinaryData")
    @CadStringSpec(groupCode = 310, minCount = 0, name = subclassName)
    public final byte[] getBinaryData()
    {
        return this.binaryData;
    }

    /**
     * Sets the OLE binary data.
     */
    @MemberName(value = "setBinaryData")
    @CadStringSpec(groupCode = 310, minCount = 0, name = subclassName)
    public final void setBinaryData(byte[] value)
    {
    	this.binaryData = value;
    	}

    /**
     * Binary data length.
     */
    private int binaryDataLength; //90

    /**
     * Gets binary data length.
     */
    @MemberName(value = "getBinaryDataLength")
    @CadEntityMapping(code = 90, dxfName = subclassName, version = 0)
    public final int getBinaryDataLength()
    {
        // Returns the code 90 value exactly as set. It is not derived from binaryData.length and
        // stays 0 until it is set.
        return this.binaryDataLength;
    }

    /**
     * Sets binary data length.
     */
    @MemberName(value = "setBinaryDataLength")
    @CadEntityMapping(code = 90, dxfName = subclassName, version = 0)
    public final void setBinaryDataLength(int value) { 
    	this.binaryDataLength = value;
    	}

    /**
     * Plain short with no sentinel, so an unset version reads as 0.
     */
    private short versionNumber; //70

    /**
     * Gets the version number.
     */
    @MemberName(value = "getVersionNumber")
    @CadAttributeMapping(code = 70, dxfName = subclassName, version = 0)
    public final short getVersionNumber()
    {
        return this.versionNumber;
    }

    /**
     * Sets the version number.
     */
    @MemberName(value = "setVersionNumber")
    @CadAttributeMapping(code = 70, dxfName = subclassName, version = 0)
    public final void setVersionNumber(short value) { 
    	this.versionNumber = value; 
    	}

    public CadOleFrame()
    {
        // Starts from the shared empty array, so getBinaryData on a new frame returns no bytes
        // rather than null; oleDataEnd stays null.
        this.setBinaryData(CadBinaryEntry.EMPTY_BYTES);
    }

    @Override
    public void accept(CadObjectVisitor2 visitor)
    {
        // Passes this as a CadOleFrame, so the visitor overload chosen is the one that fits this
        // type.
        visitor.visit(this);
    }
}
