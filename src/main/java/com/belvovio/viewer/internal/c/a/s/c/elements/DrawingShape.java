/*
 * Models a drawing shape element with an id, name, icon flag, relationship id and image size, plus
 * optional extension-list and picture children. The constructor reads attributes, then children,
 * both through one name table. writeTo writes the attributes that differ from their defaults,
 * writes the relationships namespace first when needed, and appends the children. The image size
 * is kept in points and converted from and to EMU at the edges.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DrawingShape extends XmlElementBase {
    /**
     * Indices 0 to 5 are attributes and 6 and 7 are child elements. Each switch handles only its
     * own range, so an attribute named "pic" or a child named "name" falls to the default and
     * returns false.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("spid", "name", "showAsIcon", "r:id", "imgW", "imgH", "extLst", "pic");
    private String shapeId;
    private String name;
    private boolean showAsIcon;
    private String relationshipId;
    /**
     * NaN marks a size that was not given, and writeTo leaves the matching attribute out.
     */
    private double imageWidth;
    private double imageHeight;
    private ExtensionList7 extensionList;
    private AlternateContent2 picture;

    public DrawingShape(XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (DrawingShape.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        DrawingShape.this.shapeId = value;
                        return true;
                    case 1:
                        DrawingShape.this.name = value;
                        return true;
                    case 2:
                        DrawingShape.this.showAsIcon = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        DrawingShape.this.relationshipId = value;
                        return true;
                    case 4:
                        // EMU to points
                        DrawingShape.this.imageWidth = ValueConverter.parseLong(value) / 12700.0;
                        return true;
                    case 5:
                        // As with width, imgH="254000" becomes 254000 / 12700 = 20.0.
                        DrawingShape.this.imageHeight = ValueConverter.parseLong(value) / 12700.0;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (DrawingShape.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 6:
                        DrawingShape.this.extensionList = new ExtensionList7(reader);
                        break;
                    case 7:
                        // A repeated pic or extLst child replaces the earlier one.
                        DrawingShape.this.picture = new AlternateContent2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public DrawingShape() {
        this.initFields();
    }

    private void initFields() {
        // An empty name and a false icon flag are the values writeTo treats as absent.
        this.name = "";
        this.showAsIcon = false;
        this.imageWidth = Double.NaN;
        this.imageHeight = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (this.shapeId != null) {
            writer.setAttribute("spid", this.shapeId);
        }

        if (!"".equals(this.name)) {
            writer.setAttribute("name", this.name);
        }

        // The flag is written only when true, so the output value is always "1".
        if (this.showAsIcon) {
            writer.setAttribute("showAsIcon", this.showAsIcon ? "1" : "0");
        }

        if (this.relationshipId != null) {
            // If resolveUri returns null for the relationships namespace, the "xmlns"/"r" pair for
            // that namespace is written before r:id is set.
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }

            writer.setAttribute("r:id", this.relationshipId);
        }

        if (!DoubleHelper.isNaN(this.imageWidth)) {
            // Points go back to EMU before rounding half to even: 20.0 points gives 254000, and
            // 20.00001 gives 254000.127, which rounds to 254000.
            writer.setAttribute("imgW", ValueConverter.format(TypeUtil.convert(MathUtils.roundHalfEven(this.imageWidth * 12700.0), 14)));
        }

        if (!DoubleHelper.isNaN(this.imageHeight)) {
            writer.setAttribute("imgH", ValueConverter.format(TypeUtil.convert(MathUtils.roundHalfEven(this.imageHeight * 12700.0), 14)));
        }

        if (this.extensionList != null) {
            // Both children use the "p" prefix, regardless of the prefix passed in.
            this.extensionList.writeTo("p", writer, "extLst");
        }

        if (this.picture != null) {
            this.picture.writeTo("p", writer, "pic");
        }

        writer.writeEndElement();
    }

    /**
     * Fails with InvalidOperationException once a picture exists, whether it was parsed from the
     * input or created earlier, so a shape holds at most one pic.
     */
    public final AlternateContent2 createPicture() {
        if (this.picture != null) {
            throw new InvalidOperationException("Only one <pic> element can be added.");
        } else {
            this.picture = new AlternateContent2();
            return this.picture;
        }
    }

    public final String getShapeId() {
        return this.shapeId;
    }

    public final void setShapeId(String value) {
        this.shapeId = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final boolean isShowAsIcon() {
        return this.showAsIcon;
    }

    public final String getRelationshipId() {
        return this.relationshipId;
    }

    public final void setRelationshipId(String value) {
        this.relationshipId = value;
    }

    public final double getImageWidth() {
        return this.imageWidth;
    }

    /**
     * Setting NaN removes imgW from the output; any other value is stored in points.
     */
    public final void setImageWidth(double value) {
        this.imageWidth = value;
    }

    public final double getImageHeight() {
        return this.imageHeight;
    }

    public final void setImageHeight(double value) {
        this.imageHeight = value;
    }

    public final AlternateContent2 getPicture() {
        return this.picture;
    }
}
