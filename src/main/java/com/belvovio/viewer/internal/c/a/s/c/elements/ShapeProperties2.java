/*
 * Models a shape-properties element with a bwMode attribute and optional children for transform,
 * geometry, fill, outline, effects, 3-D scene, 3-D shape and extensions. The names in
 * ELEMENT_NAMES give the case numbers shared by the attribute handler, the child parser, the
 * create methods and writeTo. Each mutually exclusive group (geometry, fill, effects) is kept in
 * an ElementHolder that pairs the chosen element name with its object. writeTo looks that name up
 * again to choose the cast and the tag. Create methods refuse to replace a part that already
 * exists, while setters replace freely.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeProperties2 extends ElementBase {
    /**
     * Holds -1 when no bwMode was given, and writeTo then leaves the attribute out.
     */
    private byte blackWhiteMode;
    private Transform2D transform;
    private ElementHolder geometry; // <custGeom> | <prstGeom>
    private ElementHolder fill; // <noFill> | <solidFill> | <gradFill> | <blipFill> | <pattFill> | <grpFill>
    private LineProperties outline;
    private ElementHolder effects; // <effectLst> | <effectDag>
    private CoverPageBackground scene3d;
    private Shape3D shape3d;
    private ExtensionList6 extensionList; // <extLst>

    public ShapeProperties2(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Attributes share ELEMENT_NAMES with children, but only index 0, bwMode, is
                // handled; any other attribute returns false.
                switch (ELEMENT_NAMES.indexOf(name)) {
                    // bwMode
                    case 0: {
                        blackWhiteMode = ColorPatternType.parseType(value);
                        break;
                    }

                    default:
                        return false;
                }

                return true;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Index 0 is bwMode and has no child case here, so a bwMode child falls to default
                // like any unknown name.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        transform = new Transform2D(reader);
                        break;
                    }
                    // custGeom
                    case 2: {
                        // Alternatives in a group overwrite one another, so if both custGeom and
                        // prstGeom appear, the later one wins. Fill and effects behave the same
                        // way.
                        geometry = new ElementHolder("custGeom", new CustomGeometry(reader));
                        break;
                    }
                    // prstGeom
                    case 3: {
                        geometry = new ElementHolder("prstGeom", new PresetShape(reader));
                        break;
                    }
                    // noFill
                    case 4: {
                        // The holder keeps the literal element name, which writeTo maps back to
                        // case 4 to choose the GenericDrawElement cast.
                        fill = new ElementHolder("noFill", new GenericDrawElement(reader));
                        break;
                    }
                    // solidFill
                    case 5: {
                        fill = new ElementHolder("solidFill", new ColorChoice7(reader));
                        break;
                    }
                    // gradFill
                    case 6: {
                        fill = new ElementHolder("gradFill", new GradientFill(reader));
                        break;
                    }
                    // blipFill
                    case 7: {
                        fill = new ElementHolder("blipFill", new BlipFill2(reader));
                        break;
                    }
                    // pattFill
                    case 8: {
                        fill = new ElementHolder("pattFill", new PatternFillElement3(reader));
                        break;
                    }
                    // grpFill
                    case 9: {
                        fill = new ElementHolder("grpFill", new PlainElement3(reader));
                        break;
                    }
                    case 10: {
                        outline = new LineProperties(reader);
                        break;
                    }
                    // effectLst
                    case 11: {
                        effects = new ElementHolder("effectLst", new EffectList(reader));
                        break;
                    }
                    // effectDag
                    case 12: {
                        effects = new ElementHolder("effectDag", new EffectContainer(reader));
                        break;
                    }
                    case 13: {
                        scene3d = new CoverPageBackground(reader);
                        break;
                    }
                    case 14: {
                        shape3d = new Shape3D(reader);
                        break;
                    }
                    case 15: {
                        extensionList = new ExtensionList6(reader);
                        break;
                    }

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ShapeProperties2() {
        initFields();
    }

    private void initFields() {
        // Both constructors start with bwMode unset; parsing changes it only when the attribute is
        // present.
        this.blackWhiteMode = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String nodeName) {
        writer.addRelationship(prefix, nodeName, null);

        // bwMode is written right after the element opens and before any child.
        if (blackWhiteMode != -1)
            writer.setAttribute("bwMode", ColorPatternType.nameOf(blackWhiteMode));

        if (transform != null)
            transform.writeTo("a", writer, "xfrm");

        if (geometry != null) {
            // The name stored in the holder picks both the cast and the tag that is written. For
            // example, a holder named prstGeom gives index 3 and is written as a PresetShape. A
            // name outside the group matches no case, so nothing is written for that group.
            switch (ELEMENT_NAMES.indexOf(geometry.getName())) {
                case 2: {
                    ((CustomGeometry) geometry.getTarget()).writeTo("a", writer, geometry.getName());
                    break;
                }
                case 3: {
                    ((PresetShape) geometry.getTarget()).writeTo("a", writer, geometry.getName());
                    break;
                }
            }
        }

        if (fill != null) {
            // The same lookup is used for the six fill choices, cases 4 to 9. The target must be
            // the class its name implies, or the cast throws ClassCastException.
            switch (ELEMENT_NAMES.indexOf(fill.getName())) {
                case 4: {
                    ((GenericDrawElement) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                }
                case 5: {
                    ((ColorChoice7) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                }
                case 6: {
                    ((GradientFill) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                }
                case 7: {
                    ((BlipFill2) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                }
                case 8: {
                    ((PatternFillElement3) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                }
                case 9: {
                    ((PlainElement3) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                }
            }
        }

        // Writes follow the ELEMENT_NAMES order from xfrm to extLst, so the output child order
        // does not depend on the order in which parts were set.
        if (outline != null) {
            outline.writeTo("a", writer, "ln");
        }

        if (effects != null) {
            switch (ELEMENT_NAMES.indexOf(effects.getName())) {
                case 11: {
                    ((EffectList) effects.getTarget()).writeTo("a", writer, effects.getName());
                    break;
                }
                case 12: {
                    ((EffectContainer) effects.getTarget()).writeTo("a", writer, effects.getName());
                    break;
                }
            }
        }

        if (scene3d != null) {
            scene3d.writeTo("a", writer, "scene3d");
        }

        if (shape3d != null) {
            shape3d.writeTo("a", writer, "sp3d");
        }

        if (extensionList != null) {
            extensionList.writeTo("a", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * <xfrm>
     */
    public final Transform2D createTransform() {
        // Refuses to replace an existing transform, and this class has no setter for it.
        if (transform != null) {
            throw new InvalidStateException("Only one <xfrm> element can be added.");
        }
        transform = new Transform2D();
        return transform;
    }

    /**
     * <ln>
     */
    public final LineProperties createOutline() {
        if (outline != null) {
            throw new InvalidStateException("Only one <ln> element can be added.");
        }
        outline = new LineProperties();
        return outline;
    }

    /**
     * <ln>
     */
    public final void setOutline(LineProperties outline) {
        // Replaces any outline without the check that createOutline makes; null removes it, so
        // writeTo omits ln.
        this.outline = outline;
    }

    /**
     * <scene3d>
     */
    public final CoverPageBackground createScene3d() {
        if (scene3d != null) {
            throw new InvalidStateException("Only one <scene3d> element can be added.");
        }
        scene3d = new CoverPageBackground();
        return scene3d;
    }

    /**
     * <scene3d>
     */
    public final void setScene3d(CoverPageBackground scene3d) {
        this.scene3d = scene3d;
    }

    /**
     * <sp3d>
     */
    public final Shape3D createShape3d() {
        if (shape3d != null) {
            throw new InvalidStateException("Only one <sp3d> element can be added.");
        }
        shape3d = new Shape3D();
        return shape3d;
    }

    /**
     * <sp3d>
     */
    public final void setShape3d(Shape3D shape3d) {
        this.shape3d = shape3d;
    }

    /**
     * <extLst>
     */
    public final void setExtensionList(DrawingContainer value) {
        // Because of the cast, only ExtensionList6 or null is accepted; any other DrawingContainer
        // throws ClassCastException.
        extensionList = (ExtensionList6) value;
    }

    /**
     * <effectLst> | <effectDag>
     */
    public final ElementHolder createEffects(String name) {
        // The group check comes before the name check, so a second call throws the
        // already-initialized error even when the name is invalid.
        if (effects != null) {
            throw new InvalidStateException("EffectProperties already is initialized.");
        }
        // Only effectLst (11) and effectDag (12) are accepted. For example, createEffects("ln")
        // looks up 10 and throws with the message Wrong element: ln.
        switch (ELEMENT_NAMES.indexOf(name)) {
            case 11: {
                effects = new ElementHolder("effectLst", new EffectList());
                break;
            }
            case 12: {
                effects = new ElementHolder("effectDag", new EffectContainer());
                break;
            }
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return effects;
    }

    /**
     * <noFill> | <solidFill> | <gradFill> | <blipFill> | <pattFill> | <grpFill>
     */
    public final ElementHolder createFill(String name) {
        if (fill != null) {
            throw new InvalidStateException("FillProperties already is initialized.");
        }
        // The name must be spelled exactly as listed in ELEMENT_NAMES. For example,
        // createFill("solidFill") looks up 5 and stores a holder that wraps a new ColorChoice7.
        switch (ELEMENT_NAMES.indexOf(name)) {
            // noFill
            case 4: {
                fill = new ElementHolder("noFill", new GenericDrawElement());
                break;
            }
            // solidFill
            case 5: {
                fill = new ElementHolder("solidFill", new ColorChoice7());
                break;
            }
            // gradFill
            case 6: {
                fill = new ElementHolder("gradFill", new GradientFill());
                break;
            }
            // blipFill
            case 7: {
                fill = new ElementHolder("blipFill", new BlipFill2());
                break;
            }
            // pattFill
            case 8: {
                fill = new ElementHolder("pattFill", new PatternFillElement3());
                break;
            }
            // grpFill
            case 9: {
                fill = new ElementHolder("grpFill", new PlainElement3());
                break;
            }
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return fill;
    }

    /**
     * <custGeom> | <prstGeom>
     */
    public final ElementHolder createGeometry(String name) {
        if (geometry != null) {
            throw new InvalidStateException("Geometry already is initialized.");
        }
        // Only custGeom (2) and prstGeom (3) are accepted; any other name throws.
        switch (ELEMENT_NAMES.indexOf(name)) {
            // custGeom
            case 2: {
                geometry = new ElementHolder("custGeom", new CustomGeometry());
                break;
            }
            // prstGeom
            case 3: {
                geometry = new ElementHolder("prstGeom", new PresetShape());
                break;
            }
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return geometry;
    }

    /**
     * bwMode
     */
    public final byte getBlackWhiteMode() {
        return blackWhiteMode;
    }

    /**
     * bwMode
     */
    public final void setBlackWhiteMode(byte blackWhiteMode) {
        // Any byte is stored and later passed to ColorPatternType.nameOf, except -1, which drops
        // the attribute.
        this.blackWhiteMode = blackWhiteMode;
    }

    /**
     * <xfrm>
     */
    public final Transform2D getTransform() {
        return transform;
    }

    /**
     * <custGeom> | <prstGeom>
     */
    public final ElementHolder getGeometry() {
        return geometry;
    }

    /**
     * <custGeom> | <prstGeom>
     */
    public final void setGeometry(ElementHolder geometry) {
        // Replaces without checking the name or the target type. A wrong target fails only in
        // writeTo's cast, and an unknown name is skipped there.
        this.geometry = geometry;
    }

    /**
     * <noFill> | <solidFill> | <gradFill> | <blipFill> | <pattFill> |
     * <grpFill>
     */
    public final ElementHolder getFill() {
        return fill;
    }

    /**
     * <noFill> | <solidFill> | <gradFill> | <blipFill> | <pattFill> |
     * <grpFill>
     */
    public final void setFill(ElementHolder fill) {
        this.fill = fill;
    }

    /**
     * <ln>
     */
    public final LineProperties getOutline() {
        return outline;
    }

    /**
     * <effectLst> | <effectDag>
     */
    public final ElementHolder getEffects() {
        return effects;
    }

    /**
     * <effectLst> | <effectDag>
     */
    public final void setEffects(ElementHolder effects) {
        this.effects = effects;
    }

    /**
     * <scene3d>
     */
    public final CoverPageBackground getScene3d() {
        return scene3d;
    }

    /**
     * <sp3d>
     */
    public final Shape3D getShape3d() {
        return shape3d;
    }

    /**
     * <extLst>
     */
    public final DrawingContainer getExtensionList() {
        return extensionList;
    }

    /**
     * Index order matters: bwMode is 0, the children run from 1 to 15, and every switch in this
     * class relies on these numbers.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("bwMode", "xfrm", "custGeom", "prstGeom",
            "noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill", "ln", "effectLst", "effectDag", "scene3d", "sp3d", "extLst");
}
