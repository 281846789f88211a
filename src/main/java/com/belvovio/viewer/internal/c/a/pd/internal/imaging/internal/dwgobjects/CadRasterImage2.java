/*
 * Represents a placed raster image entity as a set of values, each tagged with its group code and
 * tied to the "AcDbRasterImage" class name, and writes them out in group-code order. The
 * no-argument constructor creates every value object and the three points. The four-argument
 * constructor then copies coordinates into those points and takes the handle and pixel size from
 * an image definition. Accessors read and write through the value objects. writeEntity emits the
 * common entity data, this class's tags, a clip boundary (a default rectangle when none is set),
 * and finally the extended data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class CadRasterImage2 extends CadEntity2
{
    /**
     * These three points are not final because their setters replace the whole object; the
     * constructor creates them with codes 10/20/30, 11/21/31 and 12/22/32, the same codes
     * writeEntity writes them under.
     */
    private Point3D2 insertionPoint;
    private Point3D2 uVector;
    private Point3D2 vVector;

    private final StringValue imageDefHandle;
    private final StringValue ownerHandle;
    private final DoubleValue imageSizeU;
    private final DoubleValue imageSizeV;
    private final ShortValue displayProperties;
    private final ShortValue clippingEnabled;
    private final ShortValue fade;
    private final ShortValue contrast;
    private final ShortValue brightness;
    private final IntegerValue classVersion;
    private final ShortValue clippingBoundaryType;
    private final IntegerValue clipBoundaryVertexCount;
    /**
     * A plain list, not a tagged value. The count written under code 91 comes from
     * clipBoundaryVertexCount, not from this list's size, so keep the two in step whenever either
     * is changed.
     */
    private ItemList<Point2D2> clipBoundaryVertices;
    private final BooleanValue clipInverted;

    public CadRasterImage2()
    {
        // Type code 14 identifies this entity kind to the shared base class.
        setTypeCode(14);
        String className = "AcDbRasterImage";
        classVersion = (IntegerValue) DataValueFactory.create(90, this, className);
        insertionPoint = Point3D2.create(10, 20, 30);
        insertionPoint.setOwner(className, this);
        uVector = Point3D2.create(11, 21, 31);
        uVector.setOwner(className, this);
        vVector = Point3D2.create(12, 22, 32);
        vVector.setOwner(className, this);
        imageSizeU = (DoubleValue) DataValueFactory.create(13, this, className);
        imageSizeV = (DoubleValue) DataValueFactory.create(23, this, className);
        imageDefHandle = (StringValue) DataValueFactory.create(340, this, className);
        // Display properties, brightness, contrast and fade are built directly and then registered
        // with addValue; the other values come from DataValueFactory with this entity and the
        // class name.
        displayProperties = new ShortValue(70);
        addValue(className, displayProperties);
        clippingEnabled = (ShortValue) DataValueFactory.create(280, this, className);
        // Brightness and contrast start at 50 and fade at 0, so an image built without these
        // setters still writes those values under codes 281, 282 and 283.
        brightness = new ShortValue(281, 0, (short) 50);
        contrast = new ShortValue(282, 0, (short) 50);
        fade = new ShortValue(283, 0, (short) 0);
        ownerHandle = (StringValue) DataValueFactory.create(360, this, className);
        clippingBoundaryType = (ShortValue) DataValueFactory.create(71, this, className);
        clipBoundaryVertexCount = (IntegerValue) DataValueFactory.create(91, this, className);
        clipBoundaryVertices = new ItemList<Point2D2>();
        clipInverted = (BooleanValue) DataValueFactory.create(290, this, className);
        addValue(className, brightness);
        addValue(className, contrast);
        addValue(className, fade);
    }

    public CadRasterImage2(CadRasterImageDef2 imageDef, Point3D2 insertionPoint, Point3D2 uVector, Point3D2 vVector)
    {
        // Runs the no-argument constructor first, so every value object and point exists before
        // the validation and copies below.
        this();
        if (imageDef == null)
        {
            throw new ArgumentNullException("imageDef");
        }
        // The handle is stored as imageDefHandle and written under code 340, so a definition with
        // no handle is rejected here rather than producing an empty reference.
        if (StringUtils.isNullOrEmpty(imageDef.getHandle()))
        {
            throw new ArgumentException("CadRasterImageDef.ObjectHandle must be defined");
        }

        if (insertionPoint == null)
        {
            throw new ArgumentNullException("insertionPoint");
        }
        if (uVector == null)
        {
            throw new ArgumentNullException("uVector");
        }
        if (vVector == null)
        {
            throw new ArgumentNullException("vVector");
        }


        // Copies each component into the points this() created, which stay registered through
        // setOwner; later changes to the caller's points do not reach this entity.
        this.insertionPoint.getXValue().setValue(insertionPoint.getX());
        this.insertionPoint.getYValue().setValue(insertionPoint.getY());
        this.insertionPoint.getZValue().setValue(insertionPoint.getZ());

        this.uVector.getXValue().setValue(uVector.getX());
        this.uVector.getYValue().setValue(uVector.getY());
        this.uVector.getZValue().setValue(uVector.getZ());

        this.vVector.getXValue().setValue(vVector.getX());
        this.vVector.getYValue().setValue(vVector.getY());
        this.vVector.getZValue().setValue(vVector.getZ());

        setImageDefHandle(imageDef.getHandle());
        // Pixel size comes from the definition; writeEntity later uses it to build the default
        // clip rectangle.
        setImageSizeU(imageDef.getImageSizeU());
        setImageSizeV(imageDef.getImageSizeV());
        // Boundary type 1 with the vertex count still at its initial value makes writeEntity emit
        // a rectangle that covers the whole image.
        setClippingBoundaryType((short) 1);
        setDisplayProperties((short) 7);
    }

    public final boolean isClipInverted()
    {
        return this.clipInverted.getValue();
    }

    public final void setClipInverted(boolean value)
    {
        this.clipInverted.setValue(value);
    }

    public final ItemList<Point2D2> getClipBoundaryVertices()
    {
        return this.clipBoundaryVertices;
    }

    /**
     * Replaces the list object; the vertex count is not updated, so callers must also call
     * setClipBoundaryVertexCount.
     */
    public final void setClipBoundaryVertices(ItemList<Point2D2> value)
    {
        this.clipBoundaryVertices = value;
    }

    public final int getClipBoundaryVertexCount()
    {
        return this.clipBoundaryVertexCount.getValue();
    }

    /**
     * With boundary type 1, a count of 0 makes writeEntity ignore the list and write the default
     * rectangle instead.
     */
    public final void setClipBoundaryVertexCount(int value)
    {
        this.clipBoundaryVertexCount.setValue(value);
    }

    public final short getClippingBoundaryType()
    {
        return this.clippingBoundaryType.getValue();
    }

    public final void setClippingBoundaryType(short value)
    {
        this.clippingBoundaryType.setValue(value);
    }

    public final int getClassVersion()
    {
        return this.classVersion.getValue();
    }

    public final void setClassVersion(int value)
    {
        this.classVersion.setValue(value);
    }

    public final short getBrightness()
    {
        return this.brightness.getValue();
    }

    public final void setBrightness(short value)
    {
        this.brightness.setValue(value);
    }

    public final short getContrast()
    {
        return this.contrast.getValue();
    }

    public final void setContrast(short value)
    {
        this.contrast.setValue(value);
    }

    public final short getFade()
    {
        return this.fade.getValue();
    }

    public final void setFade(short value)
    {
        this.fade.setValue(value);
    }

    public final short getDisplayProperties()
    {
        return this.displayProperties.getValue();
    }

    public final void setDisplayProperties(short value)
    {
        this.displayProperties.setValue(value);
    }

    public final short getClippingEnabled()
    {
        return this.clippingEnabled.getValue();
    }

    public final void setClippingEnabled(short value)
    {
        this.clippingEnabled.setValue(value);
    }

    public final String getOwnerHandle()
    {
        return this.ownerHandle.getValue();
    }

    public final void setOwnerHandle(String value)
    {
        this.ownerHandle.setValue(value);
    }

    public final String getImageDefHandle()
    {
        return this.imageDefHandle.getValue();
    }

    public final void setImageDefHandle(String value)
    {
        this.imageDefHandle.setValue(value);
    }

    public final Point3D2 getInsertionPoint()
    {
        return this.insertionPoint;
    }

    /**
     * writeEntity reads this field directly, so the replacement point is what gets written; unlike
     * the constructor's points, it is not passed to setOwner here.
     */
    public final void setInsertionPoint(Point3D2 value)
    {
        this.insertionPoint = value;
    }

    public final double getImageSizeU()
    {
        return this.imageSizeU.getValue();
    }

    public final void setImageSizeU(double value)
    {
        this.imageSizeU.setValue(value);
    }

    public final double getImageSizeV()
    {
        return this.imageSizeV.getValue();
    }

    public final void setImageSizeV(double value)
    {
        this.imageSizeV.setValue(value);
    }

    public final Point3D2 getUVector()
    {
        return this.uVector;
    }

    /**
     * Same as setInsertionPoint: the object is swapped, and writeEntity writes codes 11/21/31 from
     * whatever point is held.
     */
    public final void setUVector(Point3D2 value)
    {
        this.uVector = value;
    }

    public final Point3D2 getVVector()
    {
        return this.vVector;
    }

    /**
     * Same as setUVector, for codes 12/22/32.
     */
    public final void setVVector(Point3D2 value)
    {
        this.vVector = value;
    }

    /**
     * Double dispatch: the visitor picks its raster-image overload from the static type of this.
     */
    @Override
    public void accept (DxfEntityVisitor visitor)
    {
        visitor.visit(this);
    }

    @Override
    public void writeEntity(DwgObjectWriter writer, OffsetStream stream)
    {	
        // Common entity data must come first, followed by the subclass marker under code 100,
        // before any class-specific tags.
        writeCadEntity(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbRasterImage");
        writer.writeIntWithTag(dxfTag, stream, 90, getClassVersion(), "AcDbRasterImage");
        // Each coordinate is written as its own tagged double; the point codes pair X, Y and Z as
        // 10/20/30, 11/21/31 and 12/22/32.
        writer.writeNamedDouble(stream, Int32Helper.toString(10), this.insertionPoint.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(20), this.insertionPoint.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(30), this.insertionPoint.getZ());
        writer.writeNamedDouble(stream, Int32Helper.toString(11), this.uVector.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(21), this.uVector.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(31), this.uVector.getZ());
        writer.writeNamedDouble(stream, Int32Helper.toString(12), this.vVector.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(22), this.vVector.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(32), this.vVector.getZ());
        writer.writeNamedDouble(stream, Int32Helper.toString(13), getImageSizeU());
        writer.writeNamedDouble(stream, Int32Helper.toString(23), getImageSizeV());
        writer.writeNamedString(stream, Int32Helper.toString(340), getImageDefHandle());
        writer.writeShortWithTag(dxfTag, stream, 70, getDisplayProperties(), "AcDbRasterImage");
        writer.writeShortWithTag(dxfTag, stream, 280, getClippingEnabled(), "AcDbRasterImage");
        writer.writeShortWithTag(dxfTag, stream, 281, getBrightness(), "AcDbRasterImage");
        writer.writeShortWithTag(dxfTag, stream, 282, getContrast(), "AcDbRasterImage");
        writer.writeShortWithTag(dxfTag, stream, 283, getFade(), "AcDbRasterImage");
        writer.writeFlagWithTag(dxfTag, stream, 290, isClipInverted(), "AcDbRasterImage");
        // The value under code 360 comes from ownerHandle, which no constructor sets; it is
        // written as whatever the value object holds.
        writer.writeStringWithTag(dxfTag, stream, 360, getOwnerHandle(), "AcDbRasterImage");
        writer.writeShortWithTag(dxfTag, stream, 71, getClippingBoundaryType(), "AcDbRasterImage");
        // Example: with a 640 by 480 image, boundary type 1 and count 0, the writer emits count 2
        // and corners (-0.5, -0.5) and (639.5, 479.5), so the rectangle's edges sit half a pixel
        // outside the pixel centres.
        if (getClippingBoundaryType() == 1 && getClipBoundaryVertexCount() == 0)
        {
            // default rectangular clip boundary covering the whole image
            writer.writeIntWithTag(dxfTag, stream, 91, 2, "AcDbRasterImage");
            Point2D2 bottomLeft = new Point2D2(-0.5, -0.5);
            Point2D2 topRight = new Point2D2(getImageSizeU() - 0.5, getImageSizeV() - 0.5);
            // Each vertex repeats codes 14 and 24, so a reader pairs them in order: first the
            // bottom-left corner, then the top-right.
            writer.writeNamedDouble(stream, Int32Helper.toString(14), bottomLeft.getX());
            writer.writeNamedDouble(stream, Int32Helper.toString(24), bottomLeft.getY());
            writer.writeNamedDouble(stream, Int32Helper.toString(14), topRight.getX());
            writer.writeNamedDouble(stream, Int32Helper.toString(24), topRight.getY());
        }
        else
        {
            // Used for any boundary type other than 1, or for any non-zero count. The count is
            // written from the stored value and the vertices from the list, in list order.
            writer.writeIntWithTag(dxfTag, stream, 91, this.getClipBoundaryVertexCount(), "AcDbRasterImage");
            Iterator<Point2D2> iterator =  clipBoundaryVertices.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    Point2D2 vertex = iterator.next();
                    writer.writeNamedDouble(stream, Int32Helper.toString(14), vertex.getX());
                    writer.writeNamedDouble(stream, Int32Helper.toString(24), vertex.getY());
                }
            }
            finally
            {
                // Disposing the iterator in finally releases it even when a write throws part way
                // through the vertices.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        // Extended data goes last, after all class-specific tags.
        writer.writeAppExtendedData(stream, getAppExtendedData());
    }
}
