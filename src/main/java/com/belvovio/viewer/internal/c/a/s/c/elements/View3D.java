/*
 * Models a 3D view element with seven optional children: two rotations, height and depth
 * percentages, a right-angle-axes element, perspective and an extension list. Parsing assigns each
 * child by local name, and writeTo writes the present ones in a fixed order under the "c" prefix.
 * For building in code, each child except the extension list has a create method that allocates it
 * once and throws InvalidStateException on a second call. The extension list is set directly
 * instead, and every getter returns the current value or null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class View3D extends XmlElementBase {
    private ByteValueElement4 rotX;
    private ZoomElement hPercent;
    private CountElement rotY;
    private PercentValue depthPercent;
    private VaryColors rAngAx;
    private Rect2 perspective;
    private ExtensionList4 extList;
    /**
     * The entry order gives the switch cases, from rotX at 0 to extLst at 6.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("rotX", "hPercent", "rotY", "depthPercent", "rAngAx", "perspective", "extLst");

    public View3D(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Matched by local name only. A repeated child replaces the earlier one, and
                // unknown children return false to the base parser.
                switch (View3D.CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        View3D.this.rotX = new ByteValueElement4(reader);
                        break;
                    case 1:
                        View3D.this.hPercent = new ZoomElement(reader);
                        break;
                    case 2:
                        View3D.this.rotY = new CountElement(reader);
                        break;
                    case 3:
                        View3D.this.depthPercent = new PercentValue(reader);
                        break;
                    case 4:
                        View3D.this.rAngAx = new VaryColors(reader);
                        break;
                    case 5:
                        View3D.this.perspective = new Rect2(reader);
                        break;
                    case 6:
                        View3D.this.extList = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Leaves every child null, so writeTo writes only the opening and closing of the element until
     * children are created.
     */
    public View3D() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // The order is rotX, hPercent, rotY, depthPercent, rAngAx, perspective, extLst, and absent
        // children are skipped entirely.
        writer.addRelationship(prefix, elementName, (String) null);
        if (this.rotX != null) {
            this.rotX.writeTo("c", writer, "rotX");
        }

        if (this.hPercent != null) {
            this.hPercent.writeTo("c", writer, "hPercent");
        }

        if (this.rotY != null) {
            this.rotY.writeTo("c", writer, "rotY");
        }

        if (this.depthPercent != null) {
            this.depthPercent.writeTo("c", writer, "depthPercent");
        }

        if (this.rAngAx != null) {
            this.rAngAx.writeTo("c", writer, "rAngAx");
        }

        if (this.perspective != null) {
            this.perspective.writeTo("c", writer, "perspective");
        }

        if (this.extList != null) {
            this.extList.writeTo("c", writer, "extLst");
        }

        writer.endElement();
    }

    /**
     * The first call stores and returns a new empty ByteValueElement4 for the caller to fill. A
     * second call throws, as does a call after parsing has read a rotX.
     */
    public final ByteValueElement4 createRotX() {
        if (this.rotX != null) {
            throw new InvalidStateException("Only one <rotX> element can be added.");
        } else {
            this.rotX = new ByteValueElement4();
            return this.rotX;
        }
    }

    /**
     * Same once-only rule as createRotX, applied to hPercent.
     */
    public final ZoomElement createHPercent() {
        if (this.hPercent != null) {
            throw new InvalidStateException("Only one <hPercent> element can be added.");
        } else {
            this.hPercent = new ZoomElement();
            return this.hPercent;
        }
    }

    public final CountElement createRotY() {
        if (this.rotY != null) {
            throw new InvalidStateException("Only one <rotY> element can be added.");
        } else {
            this.rotY = new CountElement();
            return this.rotY;
        }
    }

    public final PercentValue createDepthPercent() {
        if (this.depthPercent != null) {
            throw new InvalidStateException("Only one <depthPercent> element can be added.");
        } else {
            this.depthPercent = new PercentValue();
            return this.depthPercent;
        }
    }

    /**
     * Same once-only rule; the rAngAx child reuses the VaryColors type.
     */
    public final VaryColors createRAngAx() {
        if (this.rAngAx != null) {
            throw new InvalidStateException("Only one <rAngAx> element can be added.");
        } else {
            this.rAngAx = new VaryColors();
            return this.rAngAx;
        }
    }

    public final Rect2 createPerspective() {
        if (this.perspective != null) {
            throw new InvalidStateException("Only one <perspective> element can be added.");
        } else {
            this.perspective = new Rect2();
            return this.perspective;
        }
    }

    /**
     * There is no once-only check: it replaces any existing list. A DrawingContainer that is not
     * an ExtensionList4 fails the cast with ClassCastException, and null makes writeTo omit
     * extLst.
     */
    public final void setExtList(DrawingContainer value) {
        this.extList = (ExtensionList4) value;
    }

    /**
     * Null until rotX is parsed or created.
     */
    public final ByteValueElement4 getRotX() {
        return this.rotX;
    }

    public final ZoomElement getHPercent() {
        return this.hPercent;
    }

    public final CountElement getRotY() {
        return this.rotY;
    }

    public final PercentValue getDepthPercent() {
        return this.depthPercent;
    }

    public final VaryColors getRAngAx() {
        return this.rAngAx;
    }

    public final Rect2 getPerspective() {
        return this.perspective;
    }

    public final DrawingContainer getExtList() {
        return this.extList;
    }
}
