/*
 * Loads 3D bevel, rotation and perspective properties from an XML element into a ShapeSheet2.
 * applyProperty maps a property name to its index in propertyNames and calls the matching loader
 * method, which stores the value in one fixed cell of the sheet; for example, BevelBottomHeight
 * goes into PinX and RotationZAngle into TextAngle. Size and angle properties go through
 * applyMeasure, colors through applyColorValue, and type properties through applyUnits plus an
 * integer read of attribute V. registerHandlers separately ties each element name to a handler
 * name.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.collections.lookup.NameIndex;

class Shape3DPropertyLoader extends ElementLoader {
    private ShapeSheet2 effects3D;
    /**
     * The order here defines the case numbers in applyProperty: index 0 is BevelBottomHeight and
     * index 18 is RotationZAngle. Inserting or reordering a name shifts every later index, so the
     * switch must be renumbered to match.
     */
    private static final NameIndex propertyNames = new NameIndex
            (
                    "BevelBottomHeight",
                    "BevelBottomType",
                    "BevelBottomWidth",
                    "BevelContourColor",
                    "BevelContourSize",
                    "BevelDepthColor",
                    "BevelDepthSize",
                    "BevelLightingAngle",
                    "BevelLightingType",
                    "BevelMaterialType",
                    "BevelTopHeight",
                    "BevelTopType",
                    "BevelTopWidth",
                    "DistanceFromGround",
                    "Perspective",
                    "RotationType",
                    "RotationXAngle",
                    "RotationYAngle",
                    "RotationZAngle"
            );

    /**
     * Initializes an instance of the <see cref="Shape3DPropertyLoader"/> class.
     *
     * @param element   The element.
     * @param readContext The read context.
     */
    public Shape3DPropertyLoader(ShapeSheet2 element, ReadContext readContext) {
        // The base loader reads from the element's node, while the loaded values are written to
        // effects3D, which is that same ShapeSheet2, so reads and writes target one object.
        super(element.getNode(), readContext);
        effects3D = element;
    }

    /**
     * Applies the property.
     *
     * @param name The name.
     */
    public void applyProperty(String name) {
        // A name whose index matches no case leaves the sheet unchanged. For example,
        // "RotationXAngle" is at index 16 and calls rotationXAngle.
        switch (propertyNames.indexOf(name)) {
            case 0: {
                this.bevelBottomHeight();
                break;
            }

            case 1: {
                this.bevelBottomType();
                break;
            }

            case 2: {
                this.bevelBottomWidth();
                break;
            }

            case 3: {
                this.bevelContourColor();
                break;
            }

            case 4: {
                this.bevelContourSize();
                break;
            }

            case 5: {
                this.bevelDepthColor();
                break;
            }

            case 6: {
                this.bevelDepthSize();
                break;
            }

            case 7: {
                this.bevelLightingAngle();
                break;
            }

            case 8: {
                this.bevelLightingType();
                break;
            }

            case 9: {
                this.bevelMaterialType();
                break;
            }

            case 10: {
                this.bevelTopHeight();
                break;
            }

            case 11: {
                this.bevelTopType();
                break;
            }

            case 12: {
                this.bevelTopWidth();
                break;
            }

            case 13: {
                this.distanceFromGround();
                break;
            }

            case 14: {
                this.perspective();
                break;
            }

            case 15: {
                this.rotationType();
                break;
            }

            case 16: {
                this.rotationXAngle();
                break;
            }

            case 17: {
                this.rotationYAngle();
                break;
            }

            case 18: {
                this.rotationZAngle();
                break;
            }
        }
    }

    /**
     * Registers the handlers.
     *
     * @throws Exception
     */
    @Override
    protected void registerHandlers() throws Exception {
        // Each name gets a one-element handler array built from this loader and a handler name
        // string. The 19 registered names are the same 19 entries held in propertyNames.
        this.getHandlers().register("BevelBottomHeight", new ElementHandler[]{new ElementHandler(this, "LoadBevelBottomHeight")});
        this.getHandlers().register("BevelBottomType", new ElementHandler[]{new ElementHandler(this, "LoadBevelBottomType")});
        this.getHandlers().register("BevelBottomWidth", new ElementHandler[]{new ElementHandler(this, "LoadBevelBottomWidth")});
        this.getHandlers().register("BevelContourColor", new ElementHandler[]{new ElementHandler(this, "LoadBevelContourColor")});
        this.getHandlers().register("BevelContourSize", new ElementHandler[]{new ElementHandler(this, "LoadBevelContourSize")});
        this.getHandlers().register("BevelDepthColor", new ElementHandler[]{new ElementHandler(this, "LoadBevelDepthColor")});
        this.getHandlers().register("BevelDepthSize", new ElementHandler[]{new ElementHandler(this, "LoadBevelDepthSize")});
        this.getHandlers().register("BevelLightingAngle", new ElementHandler[]{new ElementHandler(this, "LoadBevelLightingAngle")});
        this.getHandlers().register("BevelLightingType", new ElementHandler[]{new ElementHandler(this, "LoadBevelLightingType")});
        this.getHandlers().register("BevelMaterialType", new ElementHandler[]{new ElementHandler(this, "LoadBevelMaterialType")});
        this.getHandlers().register("BevelTopHeight", new ElementHandler[]{new ElementHandler(this, "LoadBevelTopHeight")});
        this.getHandlers().register("BevelTopType", new ElementHandler[]{new ElementHandler(this, "LoadBevelTopType")});
        this.getHandlers().register("BevelTopWidth", new ElementHandler[]{new ElementHandler(this, "LoadBevelTopWidth")});
        this.getHandlers().register("DistanceFromGround", new ElementHandler[]{new ElementHandler(this, "LoadDistanceFromGround")});
        this.getHandlers().register("Perspective", new ElementHandler[]{new ElementHandler(this, "LoadPerspective")});
        this.getHandlers().register("RotationType", new ElementHandler[]{new ElementHandler(this, "LoadRotationType")});
        this.getHandlers().register("RotationXAngle", new ElementHandler[]{new ElementHandler(this, "LoadRotationXAngle")});
        this.getHandlers().register("RotationYAngle", new ElementHandler[]{new ElementHandler(this, "LoadRotationYAngle")});
        this.getHandlers().register("RotationZAngle", new ElementHandler[]{new ElementHandler(this, "LoadRotationZAngle")});
    }

    /**
     * Loads the bevel bottom height.
     */
    public void bevelBottomHeight() {
        // Stores the measure in the PinX cell, so any code that reads the bevel bottom height back
        // must read that same cell.
        this.applyMeasure(effects3D.getPinX());
    }

    /**
     * Loads the bevel bottom type.
     */
    public void bevelBottomType() {
        // Units are applied before the value is set, and Integer.MIN_VALUE is passed as the
        // default for reading V into PinXPos.
        this.applyUnits(effects3D.getPinXPos().getUnits());
        effects3D.getPinXPos().setValue(this.getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    /**
     * Loads the bevel bottom width.
     */
    public void bevelBottomWidth() {
        this.applyMeasure(effects3D.getPinY());
    }

    /**
     * Loads the color of the bevel contour.
     */
    public void bevelContourColor() {
        // Colors go through applyColorValue rather than applyMeasure: contour color lands in
        // LineColor, and depth color in FillColor.
        this.applyColorValue(effects3D.getLineColor());
    }

    /**
     * Loads the size of the bevel contour.
     */
    public void bevelContourSize() {
        this.applyMeasure(effects3D.getLineWeight());
    }

    /**
     * Loads the color of the bevel depth.
     */
    public void bevelDepthColor() {
        this.applyColorValue(effects3D.getFillColor());
    }

    /**
     * Loads the size of the bevel depth.
     */
    public void bevelDepthSize() {
        this.applyMeasure(effects3D.getWidth());
    }

    /**
     * Loads the type of the bevel material.
     */
    public void bevelMaterialType() {
        this.applyUnits(effects3D.getFlipState().getUnits());
        // Uses the same units-then-value sequence as bevelBottomType, but targets FlipState.
        effects3D.getFlipState().setValue(this.getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    /**
     * Loads the bevel lighting angle.
     */
    public void bevelLightingAngle() {
        this.applyMeasure(effects3D.getHeight());
    }

    /**
     * Loads the type of the bevel lighting.
     */
    public void bevelLightingType() {
        this.applyUnits(effects3D.getAngle().getUnits());
        // Lighting type is stored in Angle, while the lighting angle is stored as a measure in
        // Height.
        effects3D.getAngle().setValue(this.getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    /**
     * Loads the bevel top height.
     */
    public void bevelTopHeight() {
        this.applyMeasure(effects3D.getLocPinX());
    }

    /**
     * Loads the type of the bevel top.
     */
    public void bevelTopType() {
        this.applyUnits(effects3D.getLocPinAlign().getUnits());
        // Uses the same units-then-value sequence, targeting LocPinAlign, while top height and top
        // width go to LocPinX and Begin as measures.
        effects3D.getLocPinAlign().setValue(this.getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    /**
     * Loads the bevel top width.
     */
    public void bevelTopWidth() {
        this.applyMeasure(effects3D.getBegin());
    }

    /**
     * Loads the distance from ground.
     */
    public void distanceFromGround() {
        // DistanceFromGround is stored in End, and Perspective in TextMargin, both through
        // applyMeasure.
        this.applyMeasure(effects3D.getEnd());
    }

    /**
     * Loads the perspective.
     */
    public void perspective() {
        this.applyMeasure(effects3D.getTextMargin());
    }

    /**
     * Loads the type of the rotation.
     */
    public void rotationType() {
        this.applyUnits(effects3D.getLineStyle().getUnits());
        // Rotation type is stored in LineStyle, and the three rotation angles go to LineRounding,
        // ShadowOffset and TextAngle.
        effects3D.getLineStyle().setValue(this.getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    /**
     * Loads the rotation x angle.
     */
    public void rotationXAngle() {
        this.applyMeasure(effects3D.getLineRounding());
    }

    /**
     * Loads the rotation y angle.
     */
    public void rotationYAngle() {
        this.applyMeasure(effects3D.getShadowOffset());
    }

    /**
     * Loads the rotation z angle.
     */
    public void rotationZAngle() {
        this.applyMeasure(effects3D.getTextAngle());
    }
}
