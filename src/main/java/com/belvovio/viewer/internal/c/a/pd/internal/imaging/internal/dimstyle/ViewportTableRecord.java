/*
 * Holds the settings of one viewport table record as a HandledObject. Nearly every property is a
 * typed value object (ShortValue, DoubleValue, StringValue, IntegerValue, BooleanValue) or a 2D or
 * 3D point object. The constructor builds these up front by calling DataValueFactory.create,
 * Point2D.create or Point3D.create with numeric keys, the record itself and one fixed subclass
 * name. As a result, a new record already has an object in every slot except one. After
 * construction, callers read and replace these objects through plain getters and setters that
 * store and return references with no checks or copies, and visitors reach the record through
 * accept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandledObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point2D;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Each field holds a reference to a value object, not a raw number or string. A caller that gets
 * one and changes it changes what this record holds, while a setter swaps in a different object
 * entirely.
 */
public class ViewportTableRecord extends HandledObject {

    private StringValue ownerBlock;
    private ShortValue tableStyle;
    private Point2D lowerLeft;
    private Point2D upperRight;
    private Point2D viewCenter;
    private Point2D snapBase;
    private Point2D snapSpacing;
    private Point2D gridSpacing;
    private Point3D viewDirection;
    private Point3D viewTarget;
    private DoubleValue frontClip;
    private DoubleValue backClip;
    private DoubleValue lensLength;
    private DoubleValue viewHeight;
    private DoubleValue aspectRatio;
    private DoubleValue twist;
    private DoubleValue circleZoom;
    private ShortValue fastZoom;
    private ShortValue ucsPerViewport;
    private ShortValue ucsOrigin;
    private StringValue ucsXAxis;
    private ShortValue ucsYAxis;
    private ShortValue ucsOrthoType;
    private ShortValue renderMode;
    private ShortValue shadePlot;
    private ShortValue visualStyle;
    private ShortValue background;
    private ShortValue shadeMode;
    private Point3D ambientLight;
    private Point3D diffuseLight;
    private Point3D specularLight;
    private StringValue sunRef;

    private StringValue lightRef;
    private ShortValue shadowRef;
    private DoubleValue gridSizeRef;
    private ShortValue ucsBase;
    private ShortValue ucsEye;
    private StringValue clipRef;
    private StringValue clipFront;
    private StringValue clipBack;
    private BooleanValue edgeStyle;
    private ShortValue zoomStyle;
    private DoubleValue lensRef;
    private DoubleValue twistRef;
    private ShortValue sceneRef;
    private IntegerValue viewTransform;
    private StringValue backgroundRef;
    private DoubleValue ucsSettings;
    /**
     * These are the only collection fields; each element is a StringValue, and the constructor
     * starts both lists empty rather than null.
     */
    private ItemList<StringValue> frozenLayers;
    private ItemList<StringValue> thawedLayers;
    private ShortValue snapStyle;
    private ShortValue gridStyle;
    private StringValue activeView;
    /**
     * The only primitive field and the only one not built through a factory; it stays true from
     * construction until setEnabled changes it.
     */
    private boolean enabled;

    /**
     * Fills the fields in a fixed sequence, giving each its own numeric key, this record and the
     * same subclass name. Every object field except ucsOrigin ends up assigned here, so ucsOrigin
     * alone starts as null.
     */
    public ViewportTableRecord() {
        // This one local string is passed to every factory call and every point load below, so all
        // values built here are tagged with the same subclass name.
        String subclassName = "AcDbViewportTableRecord";
        enabled = true;
        // Some fields are set through their setters and others by direct assignment. Both routes
        // have the same effect, because each setter shown only stores its argument. Each cast
        // throws ClassCastException if the factory returns another value type for that key.
        this.setOwnerBlock((StringValue) DataValueFactory.create(2, this, subclassName));
        ucsPerViewport = (ShortValue) DataValueFactory.create(73, this, subclassName);
        visualStyle = (ShortValue) DataValueFactory.create(75, this, subclassName);
        background = (ShortValue) DataValueFactory.create(77, this, subclassName);
        shadeMode = (ShortValue) DataValueFactory.create(78, this, subclassName);
        gridStyle = (ShortValue) DataValueFactory.create(65, this, subclassName);
        snapStyle = (ShortValue) DataValueFactory.create(60, this, subclassName);
        // The results of these two calls are not stored in any field, so no getter of this class
        // returns them afterward.
        DataValueFactory.create(1001, this, subclassName);
        DataValueFactory.create(1070, this, subclassName);
        this.setTableStyle((ShortValue) DataValueFactory.create(70, this, subclassName));

        // Each point follows the same three-step order: create it from its coordinate keys (here
        // 10 and 20 for a Point2D), store it through the setter, then call load on what the getter
        // returns. Swapping the last two steps would call load on a null field and throw
        // NullPointerException.
        this.setLowerLeft(Point2D.create(10, 20));
        this.getLowerLeft().load(subclassName, this);

        this.setUpperRight(Point2D.create(11, 21));
        this.getUpperRight().load(subclassName, this);

        this.setViewCenter(Point2D.create(12, 22));
        this.getViewCenter().load(subclassName, this);

        this.setSnapBase(Point2D.create(13, 23));
        this.getSnapBase().load(subclassName, this);

        this.setSnapSpacing(Point2D.create(14, 24));
        this.getSnapSpacing().load(subclassName, this);

        this.setGridSpacing(Point2D.create(15, 25));
        this.getGridSpacing().load(subclassName, this);

        // Point3D.create takes three keys instead of two (here 16, 26 and 36), but the
        // set-then-load order is the same as for the 2D points above.
        this.setViewDirection(Point3D.create(16, 26, 36));
        this.getViewDirection().load(subclassName, this);

        this.setViewTarget(Point3D.create(17, 27, 37));
        this.getViewTarget().load(subclassName, this);

        // Assigned directly rather than through setUcsSettings; the result is the same DoubleValue
        // either way.
        ucsSettings = (DoubleValue) DataValueFactory.create(45, this, subclassName);

        this.setFrontClip((DoubleValue) DataValueFactory.create(42, this, subclassName));
        this.setBackClip((DoubleValue) DataValueFactory.create(43, this, subclassName));
        this.setLensLength((DoubleValue) DataValueFactory.create(44, this, subclassName));
        this.setViewHeight((DoubleValue) DataValueFactory.create(40, this, subclassName));
        aspectRatio = (DoubleValue) DataValueFactory.create(41, this, subclassName);
        this.setTwist((DoubleValue) DataValueFactory.create(50, this, subclassName));
        this.setCircleZoom((DoubleValue) DataValueFactory.create(51, this, subclassName));
        this.setFastZoom((ShortValue) DataValueFactory.create(72, this, subclassName));
        shadePlot = (ShortValue) DataValueFactory.create(76, this, subclassName);

        // Starting both lists empty lets callers add layer entries without a null check. The
        // setters can still replace either list with null later.
        frozenLayers = new ItemList<>();
        thawedLayers = new ItemList<>();

        // ucsXAxis is cast to StringValue and ucsYAxis to ShortValue, so the pair hold different
        // value types even though their names match.
        this.setUcsXAxis((StringValue) DataValueFactory.create(1, this, subclassName));
        this.setUcsYAxis((ShortValue) DataValueFactory.create(281, this, subclassName));

        this.setUcsOrthoType((ShortValue) DataValueFactory.create(71, this, subclassName));

        this.setRenderMode((ShortValue) DataValueFactory.create(74, this, subclassName));

        // The three light points use the same create, set and load sequence as the view points,
        // each with three keys, for example 110, 120 and 130 here.
        this.setAmbientLight(Point3D.create(110, 120, 130));
        this.getAmbientLight().load(subclassName, this);

        this.setDiffuseLight(Point3D.create(111, 121, 131));
        this.getDiffuseLight().load(subclassName, this);

        this.setSpecularLight(Point3D.create(112, 122, 132));
        this.getSpecularLight().load(subclassName, this);

        // The fields whose names end in Ref do not share a type: they mix StringValue, ShortValue
        // and DoubleValue, following each cast here.
        this.setSunRef((StringValue) DataValueFactory.create(345, this, subclassName));
        this.setLightRef((StringValue) DataValueFactory.create(346, this, subclassName));
        this.setShadowRef((ShortValue) DataValueFactory.create(79, this, subclassName));
        this.setGridSizeRef((DoubleValue) DataValueFactory.create(146, this, subclassName));
        this.setUcsBase((ShortValue) DataValueFactory.create(170, this, subclassName));
        this.setUcsEye((ShortValue) DataValueFactory.create(61, this, subclassName));
        this.setClipRef((StringValue) DataValueFactory.create(332, this, subclassName));
        this.setClipFront((StringValue) DataValueFactory.create(333, this, subclassName));
        this.setClipBack((StringValue) DataValueFactory.create(348, this, subclassName));
        this.setEdgeStyle((BooleanValue) DataValueFactory.create(292, this, subclassName));
        this.setZoomStyle((ShortValue) DataValueFactory.create(282, this, subclassName));

        this.setTwistRef((DoubleValue) DataValueFactory.create(141, this, subclassName));
        this.setLensRef((DoubleValue) DataValueFactory.create(142, this, subclassName));
        this.setSceneRef((ShortValue) DataValueFactory.create(63, this, subclassName));

        // viewTransform is the only IntegerValue field in the record.
        this.setViewTransform((IntegerValue) DataValueFactory.create(421, this, subclassName));
        this.setBackgroundRef((StringValue) DataValueFactory.create(431, this, subclassName));

        // activeView is the last field built. It is assigned directly, so setActiveView is not
        // involved during construction.
        this.activeView = (StringValue) DataValueFactory.create(361, this, subclassName);
    }

    /**
     * Like every getter here, this returns the stored reference itself, so a caller's changes to
     * the object show up in this record.
     */
    public final StringValue getActiveView() {
        return activeView;
    }

    /**
     * Like every setter here, this accepts any reference, including null, with no check. After a
     * null is stored, the matching getter returns null.
     */
    public final void setActiveView(StringValue value) {
        activeView = value;
    }

    public final ShortValue getGridStyle() {
        return gridStyle;
    }

    public final void setGridStyle(ShortValue value) {
        gridStyle = value;
    }

    public final ShortValue getSnapStyle() {
        return snapStyle;
    }

    public final void setSnapStyle(ShortValue value) {
        snapStyle = value;
    }

    /**
     * Returns the live list, so adding or removing entries through the result changes this
     * record's frozen layers directly.
     */
    public final ItemList<StringValue> getFrozenLayers() {
        return frozenLayers;
    }

    public final void setFrozenLayers(ItemList<StringValue> value) {
        frozenLayers = value;
    }

    /**
     * Same rule as the frozen list: the result is shared, not copied, so edits made through it
     * reach this record.
     */
    public final ItemList<StringValue> getThawedLayers() {
        return thawedLayers;
    }

    public final void setThawedLayers(ItemList<StringValue> value) {
        thawedLayers = value;
    }

    public final DoubleValue getUcsSettings() {
        return ucsSettings;
    }

    public final void setUcsSettings(DoubleValue value) {
        ucsSettings = value;
    }

    /**
     * Set in the constructor through setOwnerBlock, so this returns the factory-built StringValue
     * until a caller replaces it.
     */
    public final StringValue getOwnerBlock() {
        return ownerBlock;
    }

    public final void setOwnerBlock(StringValue value) {
        ownerBlock = value;
    }

    public final ShortValue getTableStyle() {
        return tableStyle;
    }

    public final void setTableStyle(ShortValue value) {
        tableStyle = value;
    }

    /**
     * The constructor also calls this getter, right after setLowerLeft, to load the point. A
     * subclass cannot change that behavior, because the method is final.
     */
    public final Point2D getLowerLeft() {
        return lowerLeft;
    }

    public final void setLowerLeft(Point2D value) {
        lowerLeft = value;
    }

    public final Point2D getUpperRight() {
        return upperRight;
    }

    public final void setUpperRight(Point2D value) {
        upperRight = value;
    }

    public final Point2D getViewCenter() {
        return viewCenter;
    }

    public final void setViewCenter(Point2D value) {
        viewCenter = value;
    }

    public final Point2D getSnapBase() {
        return snapBase;
    }

    public final void setSnapBase(Point2D value) {
        snapBase = value;
    }

    public final Point2D getSnapSpacing() {
        return snapSpacing;
    }

    public final void setSnapSpacing(Point2D value) {
        snapSpacing = value;
    }

    public final Point2D getGridSpacing() {
        return gridSpacing;
    }

    public final void setGridSpacing(Point2D value) {
        gridSpacing = value;
    }

    public final Point3D getViewDirection() {
        return viewDirection;
    }

    public final void setViewDirection(Point3D value) {
        viewDirection = value;
    }

    public final Point3D getViewTarget() {
        return viewTarget;
    }

    public final void setViewTarget(Point3D value) {
        viewTarget = value;
    }

    public final DoubleValue getFrontClip() {
        return frontClip;
    }

    public final void setFrontClip(DoubleValue value) {
        frontClip = value;
    }

    public final DoubleValue getAspectRatio() {
        return aspectRatio;
    }

    public final void setAspectRatio(DoubleValue value) {
        aspectRatio = value;
    }

    /**
     * Returns the primitive flag, so the result can never be null, unlike every other getter in
     * this class.
     */
    public final boolean getEnabled() {
        return enabled;
    }

    /**
     * Changing this flag leaves all value objects untouched; it only flips the boolean that
     * getEnabled reports.
     */
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final DoubleValue getBackClip() {
        return backClip;
    }

    public final void setBackClip(DoubleValue value) {
        backClip = value;
    }

    public final DoubleValue getLensLength() {
        return lensLength;
    }

    public final void setLensLength(DoubleValue value) {
        lensLength = value;
    }

    public final DoubleValue getViewHeight() {
        return viewHeight;
    }

    public final void setViewHeight(DoubleValue value) {
        viewHeight = value;
    }

    public final DoubleValue getTwist() {
        return twist;
    }

    public final void setTwist(DoubleValue value) {
        twist = value;
    }

    public final DoubleValue getCircleZoom() {
        return circleZoom;
    }

    public final void setCircleZoom(DoubleValue value) {
        circleZoom = value;
    }

    public final ShortValue getFastZoom() {
        return fastZoom;
    }

    public final void setFastZoom(ShortValue value) {
        fastZoom = value;
    }

    public final ShortValue getUcsPerViewport() {
        return ucsPerViewport;
    }

    public final void setUcsPerViewport(ShortValue value) {
        ucsPerViewport = value;
    }

    public final ShortValue getShadePlot() {
        return shadePlot;
    }

    public final void setShadePlot(ShortValue value) {
        shadePlot = value;
    }

    /**
     * The constructor never assigns ucsOrigin, so this returns null until setUcsOrigin has been
     * called. Callers must handle that case.
     */
    public final ShortValue getUcsOrigin() {
        return ucsOrigin;
    }

    /**
     * This is the only way ucsOrigin gets a value, since no factory call in the constructor
     * produces one.
     */
    public final void setUcsOrigin(ShortValue value) {
        ucsOrigin = value;
    }

    public final StringValue getUcsXAxis() {
        return ucsXAxis;
    }

    public final void setUcsXAxis(StringValue value) {
        ucsXAxis = value;
    }

    public final ShortValue getUcsYAxis() {
        return ucsYAxis;
    }

    public final void setUcsYAxis(ShortValue value) {
        ucsYAxis = value;
    }

    public final ShortValue getUcsOrthoType() {
        return ucsOrthoType;
    }

    public final void setUcsOrthoType(ShortValue value) {
        ucsOrthoType = value;
    }

    public final ShortValue getRenderMode() {
        return renderMode;
    }

    public final void setRenderMode(ShortValue value) {
        renderMode = value;
    }

    public final ShortValue getVisualStyle() {
        return visualStyle;
    }

    public final void setVisualStyle(ShortValue value) {
        visualStyle = value;
    }

    public final ShortValue getBackground() {
        return background;
    }

    public final void setBackground(ShortValue value) {
        background = value;
    }

    public final ShortValue getShadeMode() {
        return shadeMode;
    }

    public final void setShadeMode(ShortValue value) {
        shadeMode = value;
    }

    /**
     * Returns the Point3D that the constructor created and loaded with keys 110, 120 and 130,
     * unless a caller has replaced it since.
     */
    public final Point3D getAmbientLight() {
        return ambientLight;
    }

    public final void setAmbientLight(Point3D value) {
        ambientLight = value;
    }

    public final Point3D getDiffuseLight() {
        return diffuseLight;
    }

    public final void setDiffuseLight(Point3D value) {
        diffuseLight = value;
    }

    public final Point3D getSpecularLight() {
        return specularLight;
    }

    public final void setSpecularLight(Point3D value) {
        specularLight = value;
    }

    public final StringValue getSunRef() {
        return sunRef;
    }

    public final void setSunRef(StringValue value) {
        sunRef = value;
    }

    public final StringValue getLightRef() {
        return lightRef;
    }

    public final void setLightRef(StringValue value) {
        lightRef = value;
    }

    public final ShortValue getShadowRef() {
        return shadowRef;
    }

    public final void setShadowRef(ShortValue value) {
        shadowRef = value;
    }

    public final DoubleValue getGridSizeRef() {
        return gridSizeRef;
    }

    /**
     * Stores the DoubleValue as given. The constructor's own call to this setter passes whatever
     * the factory returned for key 146.
     */
    public final void setGridSizeRef(DoubleValue value) {
        gridSizeRef = value;
    }

    public final ShortValue getUcsBase() {
        return ucsBase;
    }

    public final void setUcsBase(ShortValue value) {
        ucsBase = value;
    }

    public final ShortValue getUcsEye() {
        return ucsEye;
    }

    public final void setUcsEye(ShortValue value) {
        ucsEye = value;
    }

    public final StringValue getClipRef() {
        return clipRef;
    }

    public final void setClipRef(StringValue value) {
        clipRef = value;
    }

    public final StringValue getClipFront() {
        return clipFront;
    }

    public final void setClipFront(StringValue value) {
        clipFront = value;
    }

    public final StringValue getClipBack() {
        return clipBack;
    }

    public final void setClipBack(StringValue value) {
        clipBack = value;
    }

    /**
     * edgeStyle is the only BooleanValue field, so a replacement passed to setEdgeStyle must also
     * be a BooleanValue.
     */
    public final BooleanValue getEdgeStyle() {
        return edgeStyle;
    }

    public final void setEdgeStyle(BooleanValue value) {
        edgeStyle = value;
    }

    public final ShortValue getZoomStyle() {
        return zoomStyle;
    }

    public final void setZoomStyle(ShortValue value) {
        zoomStyle = value;
    }

    public final DoubleValue getLensRef() {
        return lensRef;
    }

    public final void setLensRef(DoubleValue value) {
        lensRef = value;
    }

    public final DoubleValue getTwistRef() {
        return twistRef;
    }

    public final void setTwistRef(DoubleValue value) {
        twistRef = value;
    }

    public final ShortValue getSceneRef() {
        return sceneRef;
    }

    public final void setSceneRef(ShortValue value) {
        sceneRef = value;
    }

    /**
     * Returns the IntegerValue built from key 421, unless setViewTransform has replaced it since.
     */
    public final IntegerValue getViewTransform() {
        return viewTransform;
    }

    public final void setViewTransform(IntegerValue value) {
        viewTransform = value;
    }

    public final StringValue getBackgroundRef() {
        return backgroundRef;
    }

    public final void setBackgroundRef(StringValue value) {
        backgroundRef = value;
    }

    /**
     * Passes this record to the visitor typed as ViewportTableRecord. The visit overload is
     * therefore chosen at compile time as the most specific one that accepts this type.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
