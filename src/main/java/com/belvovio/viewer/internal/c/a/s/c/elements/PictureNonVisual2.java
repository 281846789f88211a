/*
 * Holds the three non-visual property parts of a picture: common properties, picture properties
 * and nvPr. They are exposed through the getPrimary, getSecondary and getDefault overrides of
 * BaseShapeProperties. The no-argument constructor creates all three as empty objects, while the
 * reading constructor sets only the parts present in the input. writeTo writes all three without
 * null checks, in the order cNvPr, cNvPicPr, nvPr under the p prefix, so each part must be
 * non-null by then.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Non-visual picture properties (cNvPr, cNvPicPr and nvPr)
/// </summary>
public class PictureNonVisual2 extends BaseShapeProperties {
    private CommonProps cNvPr;

    @Override
    public CommonProps getPrimary() {
        return this.cNvPr;
    }

    private PictureProps cNvPicPr;

    @Override
    public PictureProps getSecondary() {
        return this.cNvPicPr;
    }

    private NonVisualPicture nvPr;

    @Override
    public NonVisualPicture getDefault() {
        return this.nvPr;
    }

    private static final StringIndexMap nvPrNames = new StringIndexMap("cNvPr", "cNvPicPr", "nvPr");

    public PictureNonVisual2(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Index 0 is cNvPr, 1 is cNvPicPr and 2 is nvPr. A repeated child keeps only the
                // last one read, and other names return false.
                switch (nvPrNames.indexOf(reader.getLocalName())) {
                    case 0:
                        cNvPr = new CommonProps(reader);
                        break;
                    case 1:
                        cNvPicPr = new PictureProps(reader);
                        break;
                    case 2:
                        nvPr = new NonVisualPicture(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Creating all three parts here gives writeTo a non-null part to write for a picture built in
     * code.
     */
    public PictureNonVisual2() {
        this.cNvPr = new CommonProps();
        this.cNvPicPr = new PictureProps();
        this.nvPr = new NonVisualPicture();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // This fixed sequence is the output order, whatever order the parts were read in.
        this.cNvPr.writeTo("p", writer, "cNvPr");
        this.cNvPicPr.writeTo("p", writer, "cNvPicPr");
        this.nvPr.writeTo("p", writer, "nvPr");
        writer.writeEndElement();
    }
}
