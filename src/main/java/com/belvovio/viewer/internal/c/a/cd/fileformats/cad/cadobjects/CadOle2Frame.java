/*
 * Holds the fields of an OLE2 frame entity as getter and setter pairs, each pair carrying matching
 * annotations with a group code and the subclass name AcDbOle2Frame. Most accessors store and
 * return values unchanged; the code 73 pair is the exception and uses a sentinel to report an
 * unset value as null. The constructor fills both corners and the binary data, so those getters
 * return objects on a new frame until a setter replaces them. The accept method hands the frame to
 * a visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadStringSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadBinaryEntry;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadOle2Frame extends CadEntityBase
{
    
    /**
     * Every mapping annotation in this class names this constant, so changing it moves all of them
     * to a different subclass name at once.
     */
    private static final String subclassName = "AcDbOle2Frame";
    
	/**
	 * Short.MIN_VALUE marks code 73 as absent. The field starts there, so getAttribute73 returns
	 * null on a new frame until a value is set.
	 */
	private short attribute73 = (short) Short.MIN_VALUE;

    @MemberName(value = "getAttribute073")
    @CadAttributeMapping(code = 73, dxfName = subclassName, version = 1)
    public final Short getAttribute73()
    {
        // A stored -32768 is the sentinel and reads back as null, so a real value equal to
        // Short.MIN_VALUE cannot be told apart from unset.
        if ((short) Short.MIN_VALUE == this.attribute73) return null;
        return this.attribute73;
    }

    @MemberName(value = "setAttribute073")
    @CadAttributeMapping(code = 73, dxfName = subclassName, version = 1)
    public final void setAttribute73(Short value)
    {
        // Null is stored as the sentinel and any other Short is unboxed. For example,
        // setAttribute73(null) stores -32768, and setAttribute73((short) 5) stores 5, which the
        // getter returns boxed.
        this.attribute73 = (short) ((null == value) ? (short) Short.MIN_VALUE : value);
    }

    @Override
    public CadEntityTypeName getTypeName()
    {
        return CadEntityTypeName.OLE2FRAME;
    }

    /**
     * Text for group code 1; unlike the same field in CadOleFrame, its mapping carries version 1.
     */
    private String oleDataEnd;

    @MemberName(value = "getOleDataEnd")
    @CadValueMapping(code = 1, dxfName = subclassName, version = 1)
    public final String getOleDataEnd()
    {
        return this.oleDataEnd;
    }

    @MemberName(value = "setOleDataEnd")
    @CadValueMapping(code = 1, dxfName = subclassName, version = 1)
    public final void setOleDataEnd(String value)
    {
        this.oleDataEnd = value; 
    }

    /**
     * Raw OLE bytes under group code 310. The getter returns this array itself, so edits to the
     * returned bytes change the frame.
     */
    private byte[] binaryData;

    @MemberName(value = "getBinaryData")
    @CadStringSpec(groupCode = 310, minCount = 0, name = subclassName)
    public final byte[] getBinaryData()
    {
        return this.binaryData;
    }

    @MemberName(value = "setBinaryData")
    @CadStringSpec(groupCode = 310, minCount = 0, name = subclassName)
    public final void setBinaryData(byte[] value)
    {
        this.binaryData = value;
    }

    /**
     * Length under group code 90, stored as given. Nothing here compares it with binaryData.length
     * or updates it when the bytes change.
     */
    private int binaryDataLength2; //90

    @MemberName(value = "getBinaryDataLength2")
    @CadEntityMapping(code = 90, dxfName = subclassName, version = 0)
    public final int getBinaryDataLength2()
    {
        return this.binaryDataLength2;
    }

    @MemberName(value = "setBinaryDataLength2")
    @CadEntityMapping(code = 90, dxfName = subclassName, version = 0)
    public final void setBinaryDataLength2(int value)
    {
        binaryDataLength2 = value;
    }

    /**
     * The shorts for codes 72, 71 and 70 have no sentinel, unlike code 73, so an unset value reads
     * as 0 rather than null.
     */
    private short tileModeDescriptor; //72

    @MemberName(value = "getTileModeDescriptor") @CadAttributeMapping(code = 72, dxfName = subclassName, version = 0)
    public final short getTileModeDescriptor()
    {
        return this.tileModeDescriptor;
    }

    @MemberName(value = "setTileModeDescriptor")
    @CadAttributeMapping(code = 72, dxfName = subclassName, version = 0)
    public final void setTileModeDescriptor(short value)
    {
    	tileModeDescriptor = value; 
    }

    private short oleObjectType; //71

    @MemberName(value = "getOleObjectType")
    @CadAttributeMapping(code = 71, dxfName = subclassName, version = 0)
    public final short getOleObjectType()
    {
        return this.oleObjectType;
    }

    @MemberName(value = "setOleObjectType")
    @CadAttributeMapping(code = 71, dxfName = subclassName, version = 0)
    public final void setOleObjectType(short value)
    { 
    	oleObjectType = value; 
    }

    /**
     * Lower-right corner of bounding box
     */
    private Cad3DPoint lowerRightCorner; //11 21 31

    /**
     * Gets the lower-right corner of bounding box
     */
    @MemberName(value = "getLowerRightCorner") @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, version = 0, name = subclassName)
    public final Cad3DPoint getLowerRightCorner()
    {
        // Returns the stored point object itself. The constructor sets it, so it is null only if a
        // caller passes null to the setter.
        return this.lowerRightCorner;
    }

    /**
     * Sets the lower-right corner of bounding box
     */
    @MemberName(value = "setLowerRightCorner") @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, version = 0, name = subclassName)
    public final void setLowerRightCorner(Cad3DPoint value)
    { 
    	lowerRightCorner = value; 
    	}

    /**
     * Upper-left corner of bounding box
     */
    private Cad3DPoint upperLeftCorner; //10 20 30

    /**
     * Gets the upper-left corner of bounding box
     */
    @MemberName(value = "getUpperLeftCorner") @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, version = 0, name = subclassName)
    public final Cad3DPoint getUpperLeftCorner()
    {
        return this.upperLeftCorner;
    }

    /**
     * Sets the upper-left corner of bounding box
     */
    @MemberName(value = "setUpperLeftCorner") @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, version = 0, name = subclassName)
    public final void setUpperLeftCorner(Cad3DPoint value) {
    	upperLeftCorner = value; 
    	}


    /**
     * Kept as text under group code 3, not as a number like binaryDataLength2, so nothing here
     * parses or range-checks it.
     */
    private String binaryDataLength1; //3

    /**
     * Gets the first binary data length value.
     */
    @MemberName(value = "getBinaryDataLength1")
    @CadValueMapping(code = 3, dxfName = subclassName, version = 1)
    public final String getBinaryDataLength1()
    {
        return this.binaryDataLength1;
    }

    /**
     * Sets the first binary data length value.
     */
    @MemberName(value = "setBinaryDataLength1")
    @CadValueMapping(code = 3, dxfName = subclassName, version = 1)
    public final void setBinaryDataLength1(String value)
    {
        binaryDataLength1 = value;
    }


    private short versionNumber; //70

    @MemberName(value = "getVersionNumber")
    @CadAttributeMapping(code = 70, dxfName = subclassName, version = 0)
    public final short getVersionNumber()
    {
        return this.versionNumber;
    }

    @MemberName(value = "setVersionNumber")
    @CadAttributeMapping(code = 70, dxfName = subclassName, version = 0)
    public final void setVersionNumber(short value)
    {
        versionNumber = value;
    }

    /**
     * The remaining fields keep Java defaults: the codes 70, 71, 72 and 90 values start at 0, and
     * oleDataEnd and binaryDataLength1 start at null.
     */
    public CadOle2Frame()
    {
        // Each corner gets its own new Cad3DPoint, so changing one corner does not affect the
        // other.
        this.setUpperLeftCorner(new Cad3DPoint());
        this.setLowerRightCorner(new Cad3DPoint());
        // Starts from the shared empty byte array, so a new frame reports no OLE bytes instead of
        // null.
        this.setBinaryData(CadBinaryEntry.EMPTY_BYTES);
    }

    @Override
    public void accept(CadObjectVisitor2 visitor)
    {
        // Passing this with its static type CadOle2Frame lets Java pick the visitor overload that
        // best fits this class.
        visitor.visit(this);
    }
}
