/*
 * Represents a raster image placed in a drawing and writes it as DXF under the "AcDbRasterImage"
 * subclass. Most scalar values live in parameter objects created for their group codes and
 * registered with this entity, and the getters read them through getValueOrDefault. The origin and
 * the u and v vectors are Point3d objects that carry their own X, Y and Z codes. The constructor
 * that takes a CadRasterImageDef2 fills these values from the definition's handle and image size.
 * writeSubclassData emits everything in a fixed code order, ending with a clip boundary that is
 * either a default rectangle or the stored vertex list.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.core.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.cad.core.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class CadRasterImage2 extends DwgExtrudableEntity {
    /**
     * Insertion point of the image, written under group codes 10, 20 and 30.
     */
    private Point3d origin;

    /**
     * Horizontal vector, written under group codes 11, 21 and 31.
     */
    private Point3d uVector;

    /**
     * Vertical vector, written under group codes 12, 22 and 32.
     */
    private Point3d vVector;

    // Image definition handle
    private final StringParameter imageDefHandle;
    // Image definition reactor handle
    private final StringParameter imageDefReactorHandle;
    // Pixel width
    private final DoubleParameter pixelWidth;
    // Pixel height
    private final DoubleParameter pixelHeight;
    // Version
    private final ShortParameter version;
    // Clipping state
    private final ShortParameter clippingState;
    // Brightness
    private final ShortParameter brightness;
    // Contrast
    private final ShortParameter contrast;
    // Fade
    private final ShortParameter fade;
    // Class version
    private final IntegerParameter classVersion;
    // Clip boundary type
    private final ShortParameter clipBoundaryType;
    // Clip vertex count
    private final IntegerParameter clipVertexCount;
    // Clip vertices
    private ObjectList<Point2D2> clipVertices;
    // Is clipped
    private final BooleanParameter clipping;

    /**
     * Parameters made by DxfParameterFactory.createFromObject receive their group code, this
     * entity and the subclass name. Version, brightness, contrast and fade are constructed
     * directly and added with addParameter separately: version right away, the other three at the
     * end.
     */
    public CadRasterImage2() {
        super();

        setDxfType(14);

        classVersion = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbRasterImage");

        origin = Point3d.create(10, 20, 30);
        origin.addOwner("AcDbRasterImage", this);
        uVector = Point3d.create(11, 21, 31);
        uVector.addOwner("AcDbRasterImage", this);
        vVector = Point3d.create(12, 22, 32);
        vVector.addOwner("AcDbRasterImage", this);

        pixelWidth = (DoubleParameter) DxfParameterFactory.createFromObject(13, this, "AcDbRasterImage");
        pixelHeight = (DoubleParameter) DxfParameterFactory.createFromObject(23, this, "AcDbRasterImage");
        imageDefHandle = (StringParameter) DxfParameterFactory.createFromObject(340, this, "AcDbRasterImage");
        version = new ShortParameter(70);
        addParameter("AcDbRasterImage", version);
        clippingState = (ShortParameter) DxfParameterFactory.createFromObject(280, this, "AcDbRasterImage");
        // Brightness and contrast are built with 0 and 50 as extra arguments and fade with 0 and
        // 0, unlike the factory-made parameters.
        brightness = new ShortParameter(281, 0, (short) 50);
        contrast = new ShortParameter(282, 0, (short) 50);
        fade = new ShortParameter(283, 0, (short) 0);
        imageDefReactorHandle = (StringParameter) DxfParameterFactory.createFromObject(360, this, "AcDbRasterImage");
        clipBoundaryType = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbRasterImage");
        clipVertexCount = (IntegerParameter) DxfParameterFactory.createFromObject(91, this, "AcDbRasterImage");
        // clipVertices is a plain list, not a parameter: only writeSubclassData writes it, and its
        // size is not tied to clipVertexCount, which supplies the count written under code 91.
        clipVertices = new ObjectList<Point2D2>();
        clipping = (BooleanParameter) DxfParameterFactory.createFromObject(290, this, "AcDbRasterImage");

        addParameter("AcDbRasterImage", brightness);
        addParameter("AcDbRasterImage", contrast);
        addParameter("AcDbRasterImage", fade);
    }

    /**
     * Creates a raster image for the given image definition. The clip boundary type is set to 1,
     * so a rectangular clipping path from (-0.5, -0.5) to (PixelWidth - 0.5, PixelHeight - 0.5) is written.
     */
    public CadRasterImage2(CadRasterImageDef2 imageDef, Point3d insertionPoint, Point3d uVector, Point3d vVector) {
        // this() runs first, so every parameter and point object already exists before the
        // arguments are checked; a failed check throws after that setup.
        this();

        // imageDef is checked before its handle is read, and an empty handle is rejected because
        // that handle becomes the image definition handle written under code 340.
        if (imageDef == null) {
            throw new ArgumentNullException("imageDef");
        }
        if (StringHelper.isNullOrEmpty(imageDef.getHandle())) {
            throw new ArgumentException("CadRasterImageDef.ObjectHandle must be defined");
        }
        if (insertionPoint == null) {
            throw new ArgumentNullException("insertionPoint");
        }
        if (uVector == null) {
            throw new ArgumentNullException("uVector");
        }
        if (vVector == null) {
            throw new ArgumentNullException("vVector");
        }

        // The coordinates are copied into the points built by this() instead of storing the given
        // objects, so the group codes and owner registration from the default constructor stay in
        // place; Z is set through getData().
        origin.getXParameter().setValue(insertionPoint.getX());
        origin.getYParameter().setValue(insertionPoint.getY());
        origin.getData().setValue(insertionPoint.getZ());
        this.uVector.getXParameter().setValue(uVector.getX());
        this.uVector.getYParameter().setValue(uVector.getY());
        this.uVector.getData().setValue(uVector.getZ());
        this.vVector.getXParameter().setValue(vVector.getX());
        this.vVector.getYParameter().setValue(vVector.getY());
        this.vVector.getData().setValue(vVector.getZ());

        setImageDefHandle(imageDef.getHandle());
        // The definition's image size becomes the pixel width and height; e.g. a 640 by 480
        // definition gives pixelWidth 640.0 and pixelHeight 480.0, which later size the default
        // clip rectangle.
        setPixelWidth(imageDef.getImageSizeU());
        setPixelHeight(imageDef.getImageSizeV());
        setClipBoundaryType((short) 1); // rectangular clipping
        setVersion((short) 7);
    }

    /**
     * Returns whether the image is clipped.
     */
    public final boolean isClipping() {
        return this.clipping.getValueOrDefault().booleanValue();
    }

    public final void setClipping(boolean value) {
        this.clipping.setValue(value);
    }

    /**
     * Gets clip vertices (2D).
     */
    public final ObjectList<Point2D2> getClipVertices() {
        return clipVertices;
    }

    /**
     * The list is swapped without touching clipVertexCount, so the count written under code 91 has
     * to be kept equal to the list size by the caller.
     */
    public final void setClipVertices(ObjectList<Point2D2> value) {
        clipVertices = value;
    }

    /**
     * Gets clip vertex count.
     */
    public final int getClipVertexCount() {
        return this.clipVertexCount.getValueOrDefault().intValue();
    }

    public final void setClipVertexCount(int value) {
        this.clipVertexCount.setValue(value);
    }

    /**
     * Gets clip boundary type.
     */
    public final short getClipBoundaryType() {
        return this.clipBoundaryType.getValueOrDefault().shortValue();
    }

    public final void setClipBoundaryType(short value) {
        this.clipBoundaryType.setValue(value);
    }

    public final int getClassVersion() {
        return this.classVersion.getValueOrDefault().intValue();
    }

    public final void setClassVersion(int value) {
        this.classVersion.setValue(value);
    }

    /**
     * Gets image brightness.
     */
    public final short getBrightness() {
        return this.brightness.getValueOrDefault().shortValue();
    }

    public final void setBrightness(short value) {
        this.brightness.setValue(value);
    }

    /**
     * Gets image contrast.
     */
    public final short getContrast() {
        return this.contrast.getValueOrDefault().shortValue();
    }

    public final void setContrast(short value) {
        this.contrast.setValue(value);
    }

    /**
     * Gets image fade.
     */
    public final short getFade() {
        return this.fade.getValueOrDefault().shortValue();
    }

    public final void setFade(short value) {
        this.fade.setValue(value);
    }

    public final short getVersion() {
        return this.version.getValueOrDefault().shortValue();
    }

    public final void setVersion(short value) {
        this.version.setValue(value);
    }

    /**
     * Gets clipping state flag.
     */
    public final short getClippingState() {
        return this.clippingState.getValueOrDefault().shortValue();
    }

    public final void setClippingState(short value) {
        this.clippingState.setValue(value);
    }

    public final String getImageDefReactorHandle() {
        return this.imageDefReactorHandle.getValueOrDefault();
    }

    /**
     * Sets the handle of the image definition reactor object.
     */
    public final void setImageDefReactorHandle(String value) {
        this.imageDefReactorHandle.setValue(value);
    }

    public final String getImageDefHandle() {
        return this.imageDefHandle.getValueOrDefault();
    }

    /**
     * Sets the handle of the image definition object.
     */
    public final void setImageDefHandle(String value) {
        this.imageDefHandle.setValue(value);
    }

    public final Point3d getOrigin() {
        return this.origin;
    }

    /**
     * setOrigin, setUVector and setTransform replace the Point3d object itself, and
     * writeSubclassData reads the coordinates from whichever object is set at write time.
     */
    public final void setOrigin(Point3d value) {
        this.origin = value;
    }

    public final double getPixelWidth() {
        return this.pixelWidth.getValueOrDefault().doubleValue();
    }

    public final void setPixelWidth(double value) {
        this.pixelWidth.setValue(value);
    }

    public final double getPixelHeight() {
        return this.pixelHeight.getValueOrDefault().doubleValue();
    }

    public final void setPixelHeight(double value) {
        this.pixelHeight.setValue(value);
    }

    /**
     * Gets horizontal cell vector
     */
    public final Point3d getUVector() {
        return this.uVector;
    }

    public final void setUVector(Point3d value) {
        this.uVector = value;
    }

    /**
     * Gets vertical cell vector
     */
    public final Point3d getVVector() {
        return this.vVector;
    }

    /**
     * Replaces the v vector point, the one returned by getVVector.
     */
    public final void setTransform(Point3d value) {
        this.vVector = value;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        // Hands this entity to the visitor through visit(this).
        visitor.visit(this);
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        // Base entity data comes first, then the subclass marker. The origin, u and v vectors,
        // pixel size and definition handle go through writeDouble and writeString with formatted
        // code strings, while the other values use the writeOptions overloads.
        writeEntity(writer, stream);
        writer.writeString(stream, "100", "AcDbRasterImage");
        writer.writeInt(writeOptions, stream, 90, this.getClassVersion(), "AcDbRasterImage");
        writer.writeDouble(stream, IntFormatter.format(10), this.origin.getX());
        writer.writeDouble(stream, IntFormatter.format(20), this.origin.getY());
        writer.writeDouble(stream, IntFormatter.format(30), this.origin.getZ());
        writer.writeDouble(stream, IntFormatter.format(11), this.uVector.getX());
        writer.writeDouble(stream, IntFormatter.format(21), this.uVector.getY());
        writer.writeDouble(stream, IntFormatter.format(31), this.uVector.getZ());
        writer.writeDouble(stream, IntFormatter.format(12), this.vVector.getX());
        writer.writeDouble(stream, IntFormatter.format(22), this.vVector.getY());
        writer.writeDouble(stream, IntFormatter.format(32), this.vVector.getZ());
        writer.writeDouble(stream, IntFormatter.format(13), this.getPixelWidth());
        writer.writeDouble(stream, IntFormatter.format(23), this.getPixelHeight());
        writer.writeString(stream, IntFormatter.format(340), this.getImageDefHandle());
        writer.writeShort(writeOptions, stream, 70, this.getVersion(), "AcDbRasterImage");
        writer.writeShort(writeOptions, stream, 280, this.getClippingState(), "AcDbRasterImage");
        writer.writeShort(writeOptions, stream, 281, this.getBrightness(), "AcDbRasterImage");
        writer.writeShort(writeOptions, stream, 282, this.getContrast(), "AcDbRasterImage");
        writer.writeShort(writeOptions, stream, 283, this.getFade(), "AcDbRasterImage");
        writer.writeBool(writeOptions, stream, 290, this.isClipping(), "AcDbRasterImage");
        writer.writeStringValue(writeOptions, stream, 360, this.getImageDefReactorHandle(), "AcDbRasterImage");
        writer.writeShort(writeOptions, stream, 71, this.getClipBoundaryType(), "AcDbRasterImage");

        // A rectangular boundary without stored vertices is written as the rectangle
        // (-0.5,-0.5) to (PixelWidth-0.5, PixelHeight-0.5); otherwise the stored vertices are written
        if (this.getClipBoundaryType() == 0x01 && this.getClipVertexCount() == 0) {
            // Two vertices are declared under code 91; e.g. a 640 by 480 image writes (-0.5, -0.5)
            // and (639.5, 479.5), each as a 14/24 pair.
            writer.writeInt(writeOptions, stream, 91, 2, "AcDbRasterImage");
            final Point2D2 p1 = new Point2D2(-0.5, -0.5);
            final Point2D2 p2 = new Point2D2(this.getPixelWidth() - 0.5, this.getPixelHeight() - 0.5);
            writer.writeDouble(stream, IntFormatter.format(14), p1.getX());
            writer.writeDouble(stream, IntFormatter.format(24), p1.getY());
            writer.writeDouble(stream, IntFormatter.format(14), p2.getX());
            writer.writeDouble(stream, IntFormatter.format(24), p2.getY());
        } else {
            // Any other case writes clipVertexCount as it is and then every vertex in clipVertices
            // as a 14/24 pair, so the count and the list are written independently of each other.
            writer.writeInt(writeOptions, stream, 91, this.getClipVertexCount(), "AcDbRasterImage");
            Iterator iterator = clipVertices.iterator();
            try {
                while (iterator.hasNext()) {
                    final Point2D2 vertex = (Point2D2) iterator.next();
                    writer.writeDouble(stream, IntFormatter.format(14), vertex.getX());
                    writer.writeDouble(stream, IntFormatter.format(24), vertex.getY());
                }
            } finally {
                // The iterator is disposed when it implements Disposable, also when a write throws
                // partway through the loop.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The end tag closes the entity after the clip data.
        writer.writeEnd(stream, this.getEndTag());
    }
}
