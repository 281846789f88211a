package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with anchor, norm and up children and an optional extLst.
 */
public class ShapeAnchorElement extends XmlElementBase {

    private AnchorNode anchor;

    private OfficeShape norm;

    private OfficeShape up;

    private DrawingRecord extensionList;

    /**
     * The xml names of child nodes that are bound to this element class.
     */
    private static final StringIndexMap childNames = new StringIndexMap(
            "anchor",                   // a:anchor
            "norm",                     // a:norm
            "up",                       // a:up
            "extLst");                  // a:extLst

    /**
     * Create new instance of ShapeAnchorElement
     *
     * @param reader Reader that is used to parse the node.
     */
    public ShapeAnchorElement(XmlReader reader) {
        // Each known child overwrites its field, so a repeated child keeps only the last
        // occurrence.
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        anchor = new AnchorNode(reader);
                        return true;
                    case 1:
                        norm = new OfficeShape(reader);
                        return true;
                    case 2:
                        up = new OfficeShape(reader);
                        return true;
                    case 3:
                        extensionList = new DrawingRecord(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Create new instance with default values.
     *
     */
    public ShapeAnchorElement() {
        // writeTo writes anchor, norm and up without null checks, so they are created here;
        // extensionList stays null and is optional. The reader constructor sets each only when its
        // child is present.
        this.anchor = new AnchorNode();
        this.norm = new OfficeShape();
        this.up = new OfficeShape();
    }

    /**
     * Write attributes of the current node
     *
     * @param prefix    The element namespace prefix
     * @param writer    Writer that is used to save the node.
     * @param localName The element name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // Output order is fixed as anchor, norm, up, extLst, whatever the order in the input.
        anchor.writeTo("a", writer, "anchor");
        norm.writeTo("a", writer, "norm");
        up.writeTo("a", writer, "up");

        if (extensionList != null)
            extensionList.writeTo("a", writer, "extLst");

        writer.endElement();
    }


    public final AnchorNode getAnchor() {
        return anchor;
    }

    public final OfficeShape getNorm() {
        return norm;
    }

    public final OfficeShape getUp() {
        return up;
    }


}
