/*
 * Models an element that describes an embedded or linked object: shape id, name, icon flag,
 * relationship id, image size, program id, one embed-or-link child and an optional picture child.
 * The reading constructor sets the defaults, then fills the fields from the attributes and then
 * from the children. The no-argument constructor leaves an instance that callers fill through the
 * setters and the create methods. writeTo always writes under prefix p, declares the r and a
 * namespace prefixes when the writer cannot resolve them, and leaves out each attribute that still
 * holds its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.impl.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyEntry extends XmlElementBase {
    private String shapeId;
    private String name;
    private boolean showAsIcon;
    private String relationshipId;
    /**
     * Width and height are held in points. NaN marks a size that is absent, so writeTo skips that
     * attribute.
     */
    private double imageWidth;
    private double imageHeight;
    private String progId;
    /**
     * Holds either an embed or a link child together with its element name. writeTo switches on
     * that name to choose the cast.
     */
    private ElementHolder objectChoice;
    private AlternateContent2 picture;

    public EmptyEntry(XmlReader reader) {
        initDefaults();
        parseAttributes(
                reader,
                new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        // attributeNames lists the attributes at positions 0 to 6 and the child
                        // element names at 7 to 9. One map serves both handlers, so the case
                        // numbers here and in the child handler must match those positions.
                        switch (attributeNames.indexOf(name)) {
                            case 0: {
                                shapeId = value;
                                return true;
                            }
                            case 1: {
                                EmptyEntry.this.name = value;
                                return true;
                            }
                            case 2: {
                                showAsIcon = ValueConverter.parseBoolean(value);
                                return true;
                            }
                            case 3: {
                                relationshipId = value;
                                return true;
                            }
                            // For example, imgW="914400" becomes 914400 / 12700 = 72.0 points.
                            case 4: {
                                // EMUs to points
                                imageWidth = ValueConverter.parseLong(value) / 12700.0;
                                return true;
                            }
                            case 5: {
                                imageHeight = ValueConverter.parseLong(value) / 12700.0;
                                return true;
                            }
                            case 6: {
                                progId = value;
                                return true;
                            }
                            default: {
                                return false;
                            }
                        }
                    }

                });
        parseChildren(
                reader,
                new XmlElementBase.ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader current) {
                        // Children are matched by local name against positions 7 to 9. A repeated
                        // embed or link replaces the earlier choice, and a repeated pic replaces
                        // the earlier picture.
                        switch (attributeNames.indexOf(reader.getLocalName())) {
                            case 7: {
                                objectChoice = new ElementHolder("embed", new DataPoint(reader));
                                break;
                            }
                            case 8: {
                                objectChoice = new ElementHolder("link", new AutoUpdateNode(reader));
                                break;
                            }
                            case 9: {
                                picture = new AlternateContent2(reader);
                                break;
                            }
                            default: {
                                return false;
                            }
                        }
                        // Only the matched cases reach this point. Unmatched children return false
                        // above and are reported as not handled.
                        return true;
                    }

                });
    }

    public EmptyEntry() {
        initDefaults();
    }

    /**
     * Both constructors share these defaults: an empty name, the icon flag off and NaN sizes.
     * writeTo treats each of these values as absent.
     */
    private void initDefaults() {
        name = "";
        showAsIcon = false;
        imageWidth = Double.NaN;
        imageHeight = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The prefix argument is not used. The element is always opened with prefix p and the
        // presentation namespace, and only the element name comes from the caller.
        writer.addRelationship("p", name, "http://schemas.openxmlformats.org/presentationml/2006/main");
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (shapeId != null) {
            writer.setAttribute("spid", shapeId);
        }
        // The name attribute is written only when it differs from the empty default.
        if (!"".equals(this.name)) {
            writer.setAttribute("name", this.name);
        }
        // Only a true flag reaches setAttribute, so the written value is always 1. False is left
        // out as the default.
        if (showAsIcon != false) {
            writer.setAttribute("showAsIcon", showAsIcon ? "1" : "0");
        }
        if (relationshipId != null) {
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.setAttribute("r:id", relationshipId);
        }
        // Points are converted back to EMUs and rounded, so 72.0 points writes imgW="914400". A
        // NaN size is skipped.
        if (!DoubleHelper.isNaN(imageWidth)) {
            writer.setAttribute("imgW", ValueConverter.formatLong(TypeUtil.castToLong(MathUtils.round(imageWidth * 12700), 14)));
        }
        if (!DoubleHelper.isNaN(imageHeight)) {
            writer.setAttribute("imgH", ValueConverter.formatLong(TypeUtil.castToLong(MathUtils.round(imageHeight * 12700), 14)));
        }
        if (progId != null) {
            writer.setAttribute("progId", progId);
        }
        // The child is written by switching on its stored name, so a holder named neither embed
        // nor link writes nothing. The object choice is written before the picture, which fixes
        // that child order in the output.
        if (objectChoice != null) {
            switch (attributeNames.indexOf(objectChoice.getName())) {
                case 7: {
                    ((DataPoint)objectChoice.getTarget()).writeTo("p", writer, objectChoice.getName());
                    break;
                }
                case 8: {
                    ((AutoUpdateNode)objectChoice.getTarget()).writeTo("p", writer, objectChoice.getName());
                    break;
                }

            }
        }
        if (picture != null) {
            picture.writeTo("p", writer, "pic");
        }
        writer.writeRelationship();
    }

    /**
     * Creates the single picture child. A second call throws InvalidStateException instead of
     * replacing the existing picture.
     */
    public final AlternateContent2 createPicture() {
        if (picture != null) {
            throw new InvalidStateException("Only one <pic> element can be added.");
        }
        picture = new AlternateContent2();
        return picture;
    }

    /**
     * The existing-choice check runs first, so a second call throws even when the name is valid.
     * Only embed or link is accepted, looked up in the same map the parser uses; any other name
     * throws InvalidStateException.
     */
    public final ElementHolder createObjectChoice(String name) {
        if (objectChoice != null) {
            throw new InvalidStateException("OleObject already is initialized.");
        }
        switch (attributeNames.indexOf(name)) {
            case 7: {
                objectChoice = new ElementHolder("embed", new DataPoint());
                break;
            }
            case 8: {
                objectChoice = new ElementHolder("link", new AutoUpdateNode());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }
        }
        return objectChoice;
    }

    public final String getShapeId() {
        return shapeId;
    }

    public final void setShapeId(String value) {
        shapeId = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final boolean isShowAsIcon() {
        return showAsIcon;
    }

    public final void setShowAsIcon(boolean value) {
        showAsIcon = value;
    }

    public final String getRelationshipId() {
        return relationshipId;
    }

    public final void setRelationshipId(String value) {
        relationshipId = value;
    }

    /**
     * Returns NaN when no width was read or set.
     */
    public final double getImageWidth() {
        return imageWidth;
    }

    public final void setImageWidth(double value) {
        imageWidth = value;
    }

    public final double getImageHeight() {
        return imageHeight;
    }

    public final void setImageHeight(double value) {
        imageHeight = value;
    }

    public final String getProgId() {
        return progId;
    }

    public final void setProgId(String value) {
        progId = value;
    }

    public final ElementHolder getObjectChoice() {
        return objectChoice;
    }

    public final AlternateContent2 getPicture() {
        return picture;
    }

    /**
     * Attribute names come first, then child element names. The case numbers in every switch of
     * this class depend on this order.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("spid", "name", "showAsIcon", "r:id", "imgW", "imgH", "progId", "embed", "link", "pic");
}
