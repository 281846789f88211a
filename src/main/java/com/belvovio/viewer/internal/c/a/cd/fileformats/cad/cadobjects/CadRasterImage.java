/*
 * Models a placed raster image entity: its insertion point, u and v vectors, clip boundary data,
 * display settings and string-handle links to its image definition and reactor. Annotations map
 * each getter and setter pair to a group code under the "AcDbRasterImage" subclass. The
 * no-argument constructor creates the point objects and the vertex store. The definition-based
 * constructor checks its arguments, then copies coordinates into those objects and takes the image
 * size and handle from a CadRasterImageDef. Some optional values use in-field sentinels for
 * "unset" (Integer.MIN_VALUE, -32768), which the getters turn into null or 50.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadRasterImage extends CadExtrudedEntityBase {
    private static final String CLASS_NAME = "AcDbRasterImage";
    /**
     * Backs getClipMode and setClipMode, and starts as false; because its 290 group has minCount
     * 0, a record without it leaves false in place.
     */
    private boolean clipMode;

    /**
     * Creates new point objects and an empty vertex store, so the getters return non-null
     * containers. The four-argument constructor depends on this because it writes coordinates into
     * these instances rather than replacing them.
     */
    public CadRasterImage() {
        setInsertionPoint(new Cad3DPoint());
        setUVector(new Cad3DPoint());
        setVVector(new Cad3DPoint());
        setClipBoundaryVertexStore(new ItemList<Cad2DPoint>());
    }


    /**
     * Factory that gives the same result as the no-argument constructor, with empty points and no
     * image definition link.
     */
    public static CadRasterImage create() {
        return new CadRasterImage();
    }

    /**
     * Initializes a new instance of the CadRasterImage class.
     *
     * @param imageDef       Raster image definition.
     * @param insertionPoint The insertion point.
     * @param uVector        1st u-vector
     * @param vVector        2nd v-vector
     */
    public CadRasterImage(CadRasterImageDef imageDef, Cad3DPoint insertionPoint, Cad3DPoint uVector, Cad3DPoint vVector) {
        // Must run first: the copy steps below call setX, setY and setZ on the points this call
        // creates, and without it those getters would return null.
        this();
        // Checks run in order (imageDef, its handle, insertionPoint, uVector, vVector). The first
        // failure throws, so a half-filled instance is never returned.
        if (imageDef == null) {
            throw new ArgumentNullException2("imageDef");
        }

        // The handle becomes the 340 image definition reference below, so a definition that has no
        // handle yet is rejected here with ArgumentException2.
        if (Strings.isNullOrEmpty(imageDef.getObjectHandle())) {
            throw new ArgumentException2("CadRasterImageDef.ObjectHandle must be defined");
        }

        if (insertionPoint == null) {
            throw new ArgumentNullException2("insertionPoint");
        }

        if (uVector == null) {
            throw new ArgumentNullException2("uVector");
        }

        if (vVector == null) {
            throw new ArgumentNullException2("vVector");
        }

        // Copies coordinates one component at a time into points this entity owns. The caller's
        // point object is not stored, so later changes to it do not reach this entity.
        getInsertionPoint().setX(insertionPoint.getX());
        getInsertionPoint().setY(insertionPoint.getY());
        getInsertionPoint().setZ(insertionPoint.getZ());

        getUVector().setX(uVector.getX());
        getUVector().setY(uVector.getY());
        getUVector().setZ(uVector.getZ());

        getVVector().setX(vVector.getX());
        getVVector().setY(vVector.getY());
        getVVector().setZ(vVector.getZ());

        // Links to the definition by its handle string, not by object reference.
        setImageDefReference(imageDef.getObjectHandle());

        // Size comes from the definition's double fields; for example, a definition built with
        // (name, 640, 480) gives imageSizeU 640.0 and imageSizeV 480.0.
        setImageSizeU(imageDef.getImageSizeU());
        setImageSizeV(imageDef.getImageSizeV());

        // Fixed starting values of 1 for the clipping boundary type and 7 for the display flags;
        // clipMode, clippingState and the vertex count keep their defaults of false, 0 and 0.
        setClippingBoundaryType((short) 1);
        setDisplayFlags((short) 7);
    }

    @MemberName("getClipMode")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = "AcDbRasterImage")
    public final boolean getClipMode() {
        return this.clipMode;
    }

    @MemberName("setClipMode")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = "AcDbRasterImage")
    public final void setClipMode(boolean value) {
        this.clipMode = value;
    }

    /**
     * Single store behind both accessor styles; the java.util.List accessors convert to and from
     * it with ItemList.toJava and ItemList.fromJava.
     */
    private ItemList<Cad2DPoint> clipBoundaryVertices;

    /**
     * Converts the current store with ItemList.toJava on every call.
     */
    public final List<Cad2DPoint> getClipBoundaryVertexList() {
        return ItemList.toJava(getClipBoundaryVertexStore());
    }

    public final ItemList<Cad2DPoint> getClipBoundaryVertexStore() {
        return this.clipBoundaryVertices;
    }

    /**
     * Replaces the whole store with ItemList.fromJava(value); vertices already held are dropped,
     * not merged.
     */
    public final void setClipBoundaryVertexList(List<Cad2DPoint> value) {
        setClipBoundaryVertexStore(ItemList.fromJava(value));
    }

    /**
     * Stores the given reference as is, with no null check.
     */
    public final void setClipBoundaryVertexStore(ItemList<Cad2DPoint> value) {
        this.clipBoundaryVertices = value;
    }

    /**
     * Maps to group 91 and is kept apart from the vertex store: nothing in this class updates one
     * when the other changes, so after storing three vertices the count still reads 0 until it is
     * set.
     */
    @MemberName("getNumberOfClipBoundaryVertices")
    @CadEntityMapping(code = 91, version = 0, dxfName = "AcDbRasterImage")
    public final int getNumberOfClipBoundaryVertices() {
        return numberOfClipBoundaryVertices;
    }

    @MemberName("setNumberOfClipBoundaryVertices")
    @CadEntityMapping(code = 91, version = 0, dxfName = "AcDbRasterImage")
    public final void setNumberOfClipBoundaryVertices(int value) {
        numberOfClipBoundaryVertices = value;
    }

    private int numberOfClipBoundaryVertices;

    /**
     * Group 71; the definition-based constructor sets it to 1, and the no-argument constructor
     * leaves it at 0.
     */
    @MemberName("getClippingBoundaryType")
    @CadAttributeMapping(code = 71, version = 0, dxfName = "AcDbRasterImage")
    public final short getClippingBoundaryType() {
        return this.clippingBoundaryType;
    }

    @MemberName("setClippingBoundaryType")
    @CadAttributeMapping(code = 71, version = 0, dxfName = "AcDbRasterImage")
    public final void setClippingBoundaryType(short value) {
        this.clippingBoundaryType = value;
    }

    private short clippingBoundaryType;

    /**
     * Group 90 with version 1, and nullable: an Integer.MIN_VALUE field means unset and is
     * reported as null.
     */
    @MemberName("getClassVersion")
    @CadEntityMapping(code = 90, version = 1, dxfName = "AcDbRasterImage")
    public final Integer getClassVersion() {
        if (Integer.MIN_VALUE == this.classVersion) {
            return null;
        }
        return this.classVersion;
    }

    @MemberName("setClassVersion")
    @CadEntityMapping(code = 90, version = 1, dxfName = "AcDbRasterImage")
    public final void setClassVersion(Integer value) {
        // Null is stored as Integer.MIN_VALUE, so setClassVersion(Integer.MIN_VALUE) also reads
        // back as null; that value cannot be kept as a real version.
        this.classVersion = value == null ? Integer.MIN_VALUE : value;
    }

    /**
     * Starts at the sentinel, so a new instance reports a class version of null.
     */
    private int classVersion = Integer.MIN_VALUE;

    /**
     * Gets brightness; 50 when not set.
     */
    @MemberName("getImageBrightness")
    @CadAttributeMapping(code = 281, version = 1, dxfName = "AcDbRasterImage", optional = true)
    public final short getImageBrightness() {
        // -32768 (Short.MIN_VALUE) marks unset. A fresh object returns 50; after
        // setImageBrightness(70) it returns 70; storing -32768 again makes it return 50.
        if (this.imageBrightness == (short) -32768) {
            return (short) 50;
        }

        return this.imageBrightness;
    }


    /**
     * Sets brightness.
     */
    @MemberName("setImageBrightness")
    @CadAttributeMapping(code = 281, version = 1, dxfName = "AcDbRasterImage", optional = true)
    public final void setImageBrightness(short value) {
        this.imageBrightness = value;
    }


    /**
     * Public and unvalidated: reading the field directly on a fresh object gives -32768 while the
     * getter gives 50, and direct assignment acts the same as the setter.
     */
    public short imageBrightness = (short) -32768;

    /**
     * Gets contrast; 50 when not set.
     */
    @MemberName("getImageContrast")
    @CadAttributeMapping(code = 282, version = 1, dxfName = "AcDbRasterImage", optional = true)
    public final short getImageContrast() {
        // Follows the same rule as brightness: the -32768 sentinel reads as 50, and any other
        // stored value is returned unchanged.
        if (this.imageContrast == (short) -32768) {
            return (short) 50;
        }

        return this.imageContrast;
    }

    /**
     * Sets contrast.
     */
    @MemberName("setImageContrast")
    @CadAttributeMapping(code = 282, version = 1, dxfName = "AcDbRasterImage", optional = true)
    public final void setImageContrast(short value) {
        this.imageContrast = value;
    }


    public short imageContrast = (short) -32768;

    /**
     * Get fade; 50 when not set.
     */
    @MemberName("getFade")
    @CadAttributeMapping(code = 283, version = 1, dxfName = "AcDbRasterImage", optional = true)
    public final short getFade() {
        // Follows the same sentinel rule: -32768 reads as 50.
        if (this.fade == (short) -32768) {
            return (short) 50;
        }

        return this.fade;
    }

    /**
     * Sets fade.
     */
    @MemberName("setFade")
    @CadAttributeMapping(code = 283, version = 1, dxfName = "AcDbRasterImage", optional = true)
    public final void setFade(short value) {
        this.fade = value;
    }


    public short fade = (short) -32768;

    /**
     * Group 70; set to 7 only by the definition-based constructor.
     */
    @MemberName("getDisplayFlags")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbRasterImage")
    public final short getDisplayFlags() {
        return this.displayFlags;
    }

    @MemberName("setDisplayFlags")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbRasterImage")
    public final void setDisplayFlags(short value) {
        this.displayFlags = value;
    }

    private short displayFlags;

    /**
     * Group 280; no constructor sets it, so it stays 0 until a setter call.
     */
    @MemberName("getClippingState")
    @CadAttributeMapping(code = 280, version = 0, dxfName = "AcDbRasterImage")
    public final short getClippingState() {
        return this.clippingState;
    }

    @MemberName("setClippingState")
    @CadAttributeMapping(code = 280, version = 0, dxfName = "AcDbRasterImage")
    public final void setClippingState(short value) {
        this.clippingState = value;
    }

    private short clippingState;

    /**
     * Reactor handle under group 360; neither constructor fills it, so it stays null until set.
     */
    @MemberName("getImageDefReactorReference")
    @CadValueMapping(code = 360, version = 0, dxfName = "AcDbRasterImage")
    public final String getImageDefReactorReference() {
        return imageDefReactorReference;
    }

    @MemberName("setImageDefReactorReference")
    @CadValueMapping(code = 360, version = 0, dxfName = "AcDbRasterImage")
    public final void setImageDefReactorReference(String value) {
        imageDefReactorReference = value;
    }

    private String imageDefReactorReference;

    /**
     * Definition handle under group 340, filled from imageDef.getObjectHandle() by the
     * definition-based constructor.
     */
    @MemberName("getImageDefReference")
    @CadValueMapping(code = 340, version = 0, dxfName = "AcDbRasterImage")
    public final String getImageDefReference() {
        return imageDefReference;
    }

    @MemberName("setImageDefReference")
    @CadValueMapping(code = 340, version = 0, dxfName = "AcDbRasterImage")
    public final void setImageDefReference(String value) {
        imageDefReference = value;
    }

    private String imageDefReference;

    /**
     * Point spec: X at group 10, Y at 20, Z at 30. The u vector uses 11/21/31 and the v vector
     * 12/22/32. The setters store the given object itself, unlike the constructor's copy.
     */
    @MemberName("getInsertionPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbRasterImage")
    public final Cad3DPoint getInsertionPoint() {
        return this.insertionPoint;
    }

    @MemberName("setInsertionPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbRasterImage")
    public final void setInsertionPoint(Cad3DPoint value) {
        this.insertionPoint = value;
    }

    private Cad3DPoint insertionPoint;

    /**
     * The entity's size uses groups 13 and 23, while CadRasterImageDef keeps its own size under 10
     * and 20.
     */
    @MemberName("getImageSizeU")
    @CadCodeMapping(code = 13, version = 0, dxfName = "AcDbRasterImage")
    public final double getImageSizeU() {
        return this.imageSizeU;
    }

    @MemberName("setImageSizeU")
    @CadCodeMapping(code = 13, version = 0, dxfName = "AcDbRasterImage")
    public final void setImageSizeU(double value) {
        this.imageSizeU = value;
    }

    private double imageSizeU;

    @MemberName("getImageSizeV")
    @CadCodeMapping(code = 23, version = 0, dxfName = "AcDbRasterImage")
    public final double getImageSizeV() {
        return this.imageSizeV;
    }

    @MemberName("setImageSizeV")
    @CadCodeMapping(code = 23, version = 0, dxfName = "AcDbRasterImage")
    public final void setImageSizeV(double value) {
        this.imageSizeV = value;
    }

    private double imageSizeV;

    @MemberName("getUVector")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbRasterImage")
    public final Cad3DPoint getUVector() {
        return this.uVector;
    }

    @MemberName("setUVector")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbRasterImage")
    public final void setUVector(Cad3DPoint value) {
        this.uVector = value;
    }

    private Cad3DPoint uVector;

    @MemberName("getVVector")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = "AcDbRasterImage")
    public final Cad3DPoint getVVector() {
        return this.vVector;
    }

    @MemberName("setVVector")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = "AcDbRasterImage")
    public final void setVVector(Cad3DPoint value) {
        this.vVector = value;
    }

    private Cad3DPoint vVector;


    /**
     * Identifies the entity as IMAGE; getObjectTypeCode returns the fixed code 92.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.IMAGE;
    }

    @Override
    public int getObjectTypeCode() {
        return 92;
    }

    /**
     * Double dispatch: the visitor overload chosen is the one for CadRasterImage.
     */
    @Override
    public void accept(CadObjectVisitor2 objectVisitor) {
        objectVisitor.visit(this);
    }

}
