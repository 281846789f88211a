/*
 * Models an extruded-surface entity as a set of tagged value objects and writes them out. The
 * constructor builds every field with its numeric tag, owned by this entity under the
 * "AcDbExtrudedSurface" subclass name. The getters and setters hand those objects out and replace
 * them directly. writeTo emits the inherited entity and modeler data first, then the subclass
 * marker, then every field in a fixed sequence, expanding the three double lists into one tagged
 * value per element. accept passes the entity to the visitor's matching visit overload.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.OtherByteValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.Transform2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public class ExtrudedSurface extends SurfaceEntity
{
	private IntegerValue uCount;
	private IntegerValue vCount;
	private OtherByteValue proxyData;
	private Point3D2 basePoint;
	private Transform2 knotValues;
	private DoubleValue scaleX;
	private DoubleValue scaleY;
	private DoubleValue scaleZ;
	private DoubleValue offsetX;
	private DoubleValue offsetY;
	private DoubleValue offsetZ;
	private Transform2 weightValues;
	private Transform2 tangentValues;
	private BooleanValue closedFlag;
	private ShortValue flags1;
	private ShortValue flags2;
	private BooleanValue flagA;
	private BooleanValue flagB;
	private BooleanValue flagC;
	private BooleanValue flagD;
	private BooleanValue flagE;
	private Point3D2 axisVector;
	
	/**
	 * Initial capacity for the three Transform2 lists; each constructor call reads it, so changing
	 * it affects only instances created afterwards.
	 */
	public static int capacity = 16;
	
	public ExtrudedSurface()
	{
		// Stores 56 through the base setter, but getTypeCode below returns 527 whatever value was
		// stored here.
		setTypeCode(56);
		this.uCount = new IntegerValue(90);
		this.vCount = new IntegerValue(90);
		this.proxyData = new OtherByteValue(310, 1);
		// Starts with an empty byte array so that writeTo's proxyData.getBytes() call has bytes to
		// pass even when no data was ever set.
		this.proxyData.setBytes(new byte[0]);
		// Point3D2.create takes one tag per coordinate, here 10, 20 and 30; attach then binds the
		// point to this entity under the subclass name, as DataValueFactory.create does for the
		// scalar fields.
		this.basePoint = Point3D2.create(10, 20, 30);
		this.basePoint.attach("AcDbExtrudedSurface", this);
		this.knotValues = new Transform2(capacity);
		// Each cast assumes the factory yields the matching value type for the given tag; if it
		// does not, a ClassCastException is thrown during construction.
		this.scaleX = (DoubleValue)DataValueFactory.create(42, this, "AcDbExtrudedSurface");
		this.scaleY = (DoubleValue)DataValueFactory.create(43, this, "AcDbExtrudedSurface");
		this.scaleZ = (DoubleValue)DataValueFactory.create(44, this, "AcDbExtrudedSurface");
		this.offsetX = (DoubleValue)DataValueFactory.create(45, this, "AcDbExtrudedSurface");
		this.offsetY = (DoubleValue)DataValueFactory.create(48, this, "AcDbExtrudedSurface");
		this.offsetZ = (DoubleValue)DataValueFactory.create(49, this, "AcDbExtrudedSurface");
		this.weightValues = new Transform2(capacity);
		this.tangentValues = new Transform2(capacity);
		this.closedFlag = (BooleanValue)DataValueFactory.create(290, this, "AcDbExtrudedSurface");
		this.flags1 = (ShortValue)DataValueFactory.create(70, this, "AcDbExtrudedSurface");
		this.flags2 = (ShortValue)DataValueFactory.create(71, this, "AcDbExtrudedSurface");
		this.flagA = (BooleanValue)DataValueFactory.create(292, this, "AcDbExtrudedSurface");
		this.flagB = (BooleanValue)DataValueFactory.create(293, this, "AcDbExtrudedSurface");
		this.flagC = (BooleanValue)DataValueFactory.create(294, this, "AcDbExtrudedSurface");
		this.flagD = (BooleanValue)DataValueFactory.create(295, this, "AcDbExtrudedSurface");
		this.flagE = (BooleanValue)DataValueFactory.create(296, this, "AcDbExtrudedSurface");
		this.axisVector = Point3D2.create(11, 21, 31);
		this.axisVector.attach("AcDbExtrudedSurface", this);
	}
	
	public final ShortValue getFlags1()
	{
	    return flags1;
	}
	
	/**
	 * Setters store the given reference as it is; writeTo later passes these fields straight to
	 * the writer.
	 */
	public final void setFlags1(ShortValue value)
	{
	    flags1 = value;
	}
	
	public final ShortValue getFlags2()
	{
	    return flags2;
	}
	
	public final void setFlags2(ShortValue value)
	{
	    flags2 = value;
	}
	
	public final BooleanValue getFlagA()
	{
	    return this.flagA;
	}
	
	public final void setFlagA(BooleanValue value)
	{
	    flagA = value;
	}
	
	public final BooleanValue getFlagB()
	{
	    return flagB;
	}
	
	public final void setFlagB(BooleanValue value)
	{
	    flagB = value;
	}
	
	public final BooleanValue getFlagC()
	{
	    return flagC;
	}
	
	public final void setFlagC(BooleanValue value)
	{
	    flagC = value;
	}
	
	public final BooleanValue getFlagD()
	{
	    return flagD;
	}
	
	public final void setFlagD(BooleanValue value)
	{
	    flagD = value;
	}
	
	public final BooleanValue getFlagE()
	{
	    return flagE;
	}
	
	public final void setFlagE(BooleanValue value)
	{
	    flagE = value;
	}
	
	public final DoubleValue getOffsetZ()
	{
		return this.offsetZ;
	}
	
	public final void setOffsetZ(DoubleValue value)
	{
	    offsetZ = value;
	}
	
	public final DoubleValue getOffsetY()
	{
		return this.offsetY;
	}
	
	public final void setOffsetY(DoubleValue value)
	{
	    offsetY = value;
	}
	
	public final OtherByteValue getProxyData()
	{
	    return proxyData;
	}
	
	/**
	 * writeTo calls getBytes on this object, so a null value makes writeTo throw
	 * NullPointerException.
	 */
	public final void setProxyData(OtherByteValue value)
	{
	    proxyData = value;
	}
	
	public final IntegerValue getUCount()
	{
	    return this.uCount;
	}
	
	public final void setUCount(IntegerValue value)
	{
	    uCount = value;
	}
	
	public final IntegerValue getVCount()
	{
	    return vCount;
	}
	
	public final void setVCount(IntegerValue value)
	{
	    vCount = value;
	}
	
	public final Point3D2 getBasePoint()
	{
	    return this.basePoint;
	}
	
	/**
	 * writeTo reads X, Y and Z from this point, so it must not be null; this setter makes no
	 * attach call, so the point is used exactly as passed.
	 */
	public final void setBasePoint(Point3D2 value)
	{
	    basePoint = value;
	}
	
	public final Point3D2 getAxisVector()
	{
	    return this.axisVector;
	}
	
	public final void setAxisVector(Point3D2 value)
	{
	    axisVector = value;
	}
	
	public final DoubleValue getScaleX()
	{
	    return this.scaleX;
	}
	
	public final void setScaleX(DoubleValue value)
	{
	    scaleX = value;
	}
	
	public final DoubleValue getScaleZ()
	{
	    return scaleZ;
	}
	
	public final void setScaleZ(DoubleValue value)
	{
	    scaleZ = value;
	}
	
	public final BooleanValue getClosedFlag()
	{
	    return this.closedFlag;
	}
	
	public final void setClosedFlag(BooleanValue value)
	{
	    closedFlag = value;
	}
	
	public final DoubleValue getScaleY()
	{
	    return this.scaleY;
	}
	
	public final void setScaleY(DoubleValue value)
	{
	    scaleY = value;
	}
	
	public final Transform2 getKnotValues()
	{
	    return this.knotValues;
	}
	
	/**
	 * writeTo iterates this list, so it must not be null; an empty list emits no tag-40 values at
	 * all.
	 */
	public final void setKnotValues(Transform2 value)
	{
	    knotValues = value;
	}
	
	public final Transform2 getWeightValues()
	{
	    return this.weightValues;
	}
	
	public final void setWeightValues(Transform2 value)
	{
	    weightValues = value;
	}
	
	public final Transform2 getTangentValues()
	{
	    return this.tangentValues;
	}
	
	public final void setTangentValues(Transform2 value)
	{
	    tangentValues = value;
	}
	
	public final DoubleValue getOffsetX()
	{
	    return this.offsetX;
	}
	
	public final void setOffsetX(DoubleValue value)
	{
	    offsetX = value;
	}
	
	@Override
	public int getTypeCode()
	{
	    // Returns the constant 527 no matter what the constructor passed to setTypeCode.
	    return 527;
	}
	
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// The overload chosen is the one for ExtrudedSurface, selected by the static type of this.
		visitor.visit(this);
	}
	
	@Override
	public void writeTo(DwgObjectWriter writer, OffsetStream stream)
	{
		// Base entity data and modeler data precede the subclass marker; the order of all the
		// writes below sets the layout of the emitted record, so moving a line changes the output.
		this.writeEntityData(writer, stream);
		this.writeModelerEntity(writer, stream);
		// Writes the subclass marker under the key "100" before any of this class's own fields.
		writer.writeNamedString(stream, "100", "AcDbExtrudedSurface");
		writer.writeObjectValue(stream, this.uCount);
		writer.writeObjectValue(stream, this.vCount);
		// Only the raw byte array is passed here, not the OtherByteValue object that holds it.
		writer.writeBinaryData(this.proxyData.getBytes(), stream);
		// A point is written as three separate values, one per coordinate, in X, Y, Z order.
		writer.writeObjectValue(stream, this.basePoint.getX());
		writer.writeObjectValue(stream, this.basePoint.getY());
		writer.writeObjectValue(stream, this.basePoint.getZ());
		// Each knot is written as its own tag-40 double, so the number of entries emitted equals
		// the list size; for example, three knots produce three tag-40 lines.
		Transform2.ValueIterator knotIterator = this.knotValues.iterator();
		try
		{
			while (knotIterator.hasNext()) 
			{
                double value = knotIterator.next();
				writer.writeNamedDouble(stream, Int32Helper.toString(40), value);
			}
		}
		finally
		{
			// The finally block disposes the iterator whenever it implements Disposable, even if a
			// write throws partway through the loop.
			if (TypeHelper.isInstanceOf(knotIterator, Disposable.class)) {
				((Disposable)knotIterator).dispose();
			}
		}
		writer.writeObjectValue(stream, this.scaleX);
		writer.writeObjectValue(stream, this.scaleY);
		writer.writeObjectValue(stream, this.scaleZ);
		writer.writeObjectValue(stream, this.offsetX);
		writer.writeObjectValue(stream, this.offsetY);
		writer.writeObjectValue(stream, this.offsetZ);
		// Weights follow the same pattern as the knots: one tag-46 double per element, with the
		// iterator disposed in finally.
		Transform2.ValueIterator weightIterator = this.weightValues.iterator();
		try
		{
			while (weightIterator.hasNext()) 
			{
			    double value = weightIterator.next();
				writer.writeNamedDouble(stream, Int32Helper.toString(46), value);
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(weightIterator, Disposable.class)) {
				((Disposable)weightIterator).dispose();
			}
		}
		// Tangent values use the same pattern with tag 47; an empty list writes nothing between
		// the weights and closedFlag.
		Transform2.ValueIterator tangentIterator = this.tangentValues.iterator();
		try
		{
			while (tangentIterator.hasNext()) 
			{
			    double value = tangentIterator.next();
				writer.writeNamedDouble(stream, Int32Helper.toString(47), value);
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(tangentIterator, Disposable.class)) {
				((Disposable)tangentIterator).dispose();
			}
		}
		writer.writeObjectValue(stream, this.closedFlag);
		writer.writeObjectValue(stream, this.flags1);
		writer.writeObjectValue(stream, this.flags2);
		writer.writeObjectValue(stream, this.flagA);
		writer.writeObjectValue(stream, this.flagB);
		writer.writeObjectValue(stream, this.flagC);
		writer.writeObjectValue(stream, this.flagD);
		writer.writeObjectValue(stream, this.flagE);
		writer.writeObjectValue(stream, this.axisVector.getX());
		writer.writeObjectValue(stream, this.axisVector.getY());
		writer.writeObjectValue(stream, this.axisVector.getZ());
		// The extension dictionary from the base class is written last, after the axis vector.
		writer.writeObjectValue(stream, getExtensionDictionary());
	}
	
}
