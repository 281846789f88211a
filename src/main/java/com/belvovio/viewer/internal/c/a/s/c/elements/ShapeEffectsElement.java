/*
 * Holds the effect settings of a shape. These are at most one effect collection (an EffectList or
 * an EffectContainer, wrapped together with its tag name in an ElementHolder), one scene3d child
 * and one sp3d child. The reading constructor dispatches each child by tag name through the shared
 * effectNames table. writeTo replays the children in a fixed order, effect first, then scene3d,
 * then sp3d, all under prefix a. The add methods build empty children for new content and throw
 * InvalidStateException instead of replacing one that is already present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeEffectsElement extends XmlElementBase {

    private ElementHolder effectProperties;
    private CoverPageBackground scene3d;
    private Shape3D shape3d;

    public ShapeEffectsElement(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Case numbers follow the order of names in effectNames. A repeated child simply
                // reassigns its field, so the last one read wins. Any tag outside the table
                // returns false.
                switch (effectNames.indexOf(reader.getName())) {
                    case 0:
                        effectProperties = new ElementHolder("effectLst", new EffectList(reader));
                        break;
                    case 1:
                        effectProperties = new ElementHolder("effectDag", new EffectContainer(reader));
                        break;
                    case 2:
                        scene3d = new CoverPageBackground(reader);
                        break;
                    case 3:
                        shape3d = new Shape3D(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }

        });

    }

    public ShapeEffectsElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        if (effectProperties != null) {
            // The holder's stored name decides the cast. effectLst holders wrap an EffectList and
            // effectDag holders wrap an EffectContainer. A holder with any other name writes
            // nothing.
            switch (effectNames.indexOf(effectProperties.getName())) {
                case 0:
                    ((EffectList) (effectProperties.getTarget())).writeTo("a", writer, effectProperties.getName());
                    break;
                case 1:
                    ((EffectContainer) (effectProperties.getTarget())).writeTo("a", writer, effectProperties.getName());
                    break;
            }
        }

        if (scene3d != null) {
            scene3d.writeTo("a", writer, "scene3d");
        }

        if (shape3d != null) {
            shape3d.writeTo("a", writer, "sp3d");
        }

        writer.endElement();
    }

    /**
     * Stores the new empty child before returning it, so whatever the caller fills in is emitted
     * by writeTo.
     */
    public final CoverPageBackground addScene3d() {
        if (scene3d != null) {
            throw new InvalidStateException("Only one <scene3d> element can be added.");
        }

        scene3d = new CoverPageBackground();
        return scene3d;
    }

    public final Shape3D addShape3d() {
        if (shape3d != null) {
            throw new InvalidStateException("Only one <sp3d> element can be added.");
        }

        shape3d = new Shape3D();
        return shape3d;
    }

    /**
     * Indexes 0 and 1 are the two effect kinds and 2 and 3 are the 3-D children. The constructor,
     * writeTo and addEffect all depend on this order.
     */
    private static final StringIndexMap effectNames = new StringIndexMap("effectLst", "effectDag", "scene3d", "sp3d");

    /**
     * Only effectLst and effectDag are accepted. scene3d or sp3d (indexes 2 and 3) fall to the
     * default and throw, since they have their own add methods. Example: addEffect("effectDag") on
     * a fresh element returns a holder around an empty EffectContainer, and a second call of
     * either kind throws.
     */
    public final ElementHolder addEffect(String name) {
        if (this.effectProperties != null) {
            throw new InvalidStateException("EffectProperties already is initialized.");
        }
        switch (effectNames.indexOf(name)) {
            case 0:
                effectProperties = new ElementHolder("effectLst", new EffectList());
                break;
            case 1:
                effectProperties = new ElementHolder("effectDag", new EffectContainer());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }

        return effectProperties;
    }

    public final ElementHolder getEffectProperties() {
        return effectProperties;
    }

    public final CoverPageBackground getScene3d() {
        return scene3d;
    }

    public final Shape3D getShape3d() {
        return shape3d;
    }
}
