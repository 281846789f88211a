/*
 * Reads an inline drawing element from an XmlReader and writes it back through a
 * TransitionalUriWriter. The constructor first fills the four distance fields with an unset
 * marker. parseAttributes then fills them from distT, distB, distL and distR, and parseChildren
 * builds the five child objects. writeTo emits only the distances that were set, then the children
 * in a fixed order under the "wp" prefix, with the graphic under "a".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class InlineDrawing extends XmlElementBase
{
    private long distTop;
    private long distBottom;
    private long distLeft;
    private long distRight;
    private Extent extent;
    private PageInsets effectExtent;
    private CommonProps docProperties;
    private GraphicFrameProperties nonVisualFrameProps;
    private GraphicFrame2 graphic;
    /**
     * One table serves both handlers: indices 0 to 3 are attribute names and 4 to 8 are child
     * element names, so the case numbers below depend on this exact order.
     */
    private static final StringIndexMap childNames = new StringIndexMap("distT", "distB", "distL", "distR", "extent", "effectExtent", "docPr", "cNvGraphicFramePr", "graphic");
    
    public InlineDrawing(final XmlReader reader) {
        // Runs before parsing so any distance attribute absent from the input keeps the unset
        // marker and is skipped on write.
        this.resetDistances();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Returning false reports the attribute as not handled here.
                switch (InlineDrawing.childNames.indexOf(name)) {
                    case 0: {
                        InlineDrawing.this.distTop = parseUnsignedLong(value);
                        return true;
                    }
                    case 1: {
                        InlineDrawing.this.distBottom = parseUnsignedLong(value);
                        return true;
                    }
                    case 2: {
                        InlineDrawing.this.distLeft = parseUnsignedLong(value);
                        return true;
                    }
                    case 3: {
                        InlineDrawing.this.distRight = parseUnsignedLong(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
			public boolean handleChild(final XmlReader child) {
                // A repeated child element replaces the object built from the earlier one.
                switch (InlineDrawing.childNames.indexOf(reader.getLocalName())) {
                    case 4: {
                        InlineDrawing.this.extent = new Extent(reader);
                        return true;
                    }
                    case 5: {
                        InlineDrawing.this.effectExtent = new PageInsets(reader);
                        return true;
                    }
                    case 6: {
                        InlineDrawing.this.docProperties = new CommonProps(reader);
                        return true;
                    }
                    case 7: {
                        InlineDrawing.this.nonVisualFrameProps = new GraphicFrameProperties(reader);
                        return true;
                    }
                    case 8: {
                        InlineDrawing.this.graphic = new GraphicFrame2(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    /**
     * Builds the three children that writeTo writes without a null check; effectExtent and
     * cNvGraphicFramePr stay null and are left out of the output.
     */
    public InlineDrawing() {
        this.resetDistances();
        this.extent = new Extent();
        this.docProperties = new CommonProps();
        this.graphic = new GraphicFrame2();
    }
    
    // 0xFFFFFFFF marks a distance as unset; such distances are not written
    private void resetDistances() {
        this.distTop = 4294967295L;
        this.distBottom = 4294967295L;
        this.distLeft = 4294967295L;
        this.distRight = 4294967295L;
    }
    
    @Override
    public void writeTo(final String namespace, final TransitionalUriWriter writer, final String localName) {
        // Opens the element under the caller's prefix; the writeEndElement call at the end closes
        // it.
        writer.addRelationship(namespace, localName, null);
        // Only the low 32 bits are compared with the marker: a distTop of 4294967295 writes
        // nothing, while 0 writes distT="0".
        if ((this.distTop & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("distT", ValueConverter.formatLong(this.distTop));
        }
        if ((this.distBottom & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("distB", ValueConverter.formatLong(this.distBottom));
        }
        if ((this.distLeft & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("distL", ValueConverter.formatLong(this.distLeft));
        }
        if ((this.distRight & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("distR", ValueConverter.formatLong(this.distRight));
        }
        // All attributes are set before the first child is written; children follow in the order
        // extent, effectExtent, docPr, cNvGraphicFramePr, graphic.
        this.extent.writeTo("wp", writer, "extent");
        if (this.effectExtent != null) {
            this.effectExtent.writeTo("wp", writer, "effectExtent");
        }
        this.docProperties.writeTo("wp", writer, "docPr");
        if (this.nonVisualFrameProps != null) {
            this.nonVisualFrameProps.writeTo("wp", writer, "cNvGraphicFramePr");
        }
        this.graphic.writeTo("a", writer, "graphic");
        writer.writeEndElement();
    }
}
