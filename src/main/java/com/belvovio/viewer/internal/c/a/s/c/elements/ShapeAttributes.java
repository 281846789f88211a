/*
 * Reads a shape's attribute set from an XmlReader and writes it back: rot, type, r:blip, zOrderOff
 * and the hideGeom, lkTxEntry and blipPhldr flags, plus the optional adjLst and extLst children.
 * One name table serves both parsing passes: attribute names sit at positions 0 to 6 and child
 * names at 7 and 8, and each handler's switch accepts only its own range. Fields start from
 * initDefaults, and writeTo leaves out every attribute still equal to its default. After a read
 * and write, a value such as type="none" or rot="0" is therefore no longer present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeAttributes extends XmlElementBase
{
    /**
     * Parsed from rot with parseDouble; any value other than exactly 0.0 is written back.
     */
    private double rotation;
    private String type;
    /**
     * Null unless r:blip was read. Only then does writeTo add the r:blip attribute and, if needed,
     * the namespace declaration.
     */
    private String blipEmbed;
    private int zOrderOffset;
    private boolean hideGeometry;
    private boolean lockTextEntry;
    private boolean blipPlaceholder;
    /**
     * Null unless the matching child was read; writeTo emits adjLst and extLst only when they are
     * non-null.
     */
    private AdjustValueList adjustList;
    private ExtensionList6 extensionList;
    /**
     * Positions 0 to 6 are attribute names and 7 and 8 are child names; the case labels in both
     * handlers depend on this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public ShapeAttributes(final XmlReader xmlReader) {
        // Defaults are set before parsing, so any attribute missing from the source keeps its
        // default value.
        this.initDefaults();
        this.parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // A child name such as adjLst yields 7 or 8 here, falls to default and is reported
                // as unhandled, like any unknown attribute.
                switch (ShapeAttributes.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ShapeAttributes.this.rotation = XmlElementBase.parseDouble(value);
                        return true;
                    }
                    case 1: {
                        ShapeAttributes.this.type = value;
                        return true;
                    }
                    case 2: {
                        ShapeAttributes.this.blipEmbed = value;
                        return true;
                    }
                    case 3: {
                        ShapeAttributes.this.zOrderOffset = ValueConverter.parseInt(value);
                        return true;
                    }
                    case 4: {
                        ShapeAttributes.this.hideGeometry = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 5: {
                        ShapeAttributes.this.lockTextEntry = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 6: {
                        ShapeAttributes.this.blipPlaceholder = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader reader) {
                // Here the attribute names (0 to 6) and unknown names fall to default and return
                // false.
                switch (ShapeAttributes.ATTRIBUTE_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 7: {
                        ShapeAttributes.this.adjustList = new AdjustValueList(xmlReader);
                        break;
                    }
                    case 8: {
                        ShapeAttributes.this.extensionList = new ExtensionList6(xmlReader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public ShapeAttributes() {
        this.initDefaults();
    }
    
    /**
     * blipEmbed, adjustList and extensionList are not set here, so they stay null and a fresh
     * instance writes none of them.
     */
    private void initDefaults() {
        this.rotation = 0.0;
        this.type = "none";
        this.zOrderOffset = 0;
        this.hideGeometry = false;
        this.lockTextEntry = false;
        this.blipPlaceholder = false;
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter xmlWriter, final String localName) {
        xmlWriter.addRelationship(prefix, localName, null);
        // Each attribute below is written only when it differs from its initDefaults value.
        if (this.rotation != 0.0) {
            xmlWriter.setAttribute("rot", ValueConverter.formatDouble(this.rotation));
        }
        if (!"none".equals(this.type)) {
            xmlWriter.setAttribute("type", this.type);
        }
        if (this.blipEmbed != null) {
            // declare the relationships namespace if it is not yet in scope
            if (xmlWriter.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                xmlWriter.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            xmlWriter.setAttribute("r:blip", this.blipEmbed);
        }
        if (this.zOrderOffset != 0) {
            xmlWriter.setAttribute("zOrderOff", ValueConverter.formatInt(this.zOrderOffset));
        }
        // The three flags appear only when true, and then always as "1".
        if (this.hideGeometry) {
            xmlWriter.setAttribute("hideGeom", this.hideGeometry ? "1" : "0");
        }
        if (this.lockTextEntry) {
            xmlWriter.setAttribute("lkTxEntry", this.lockTextEntry ? "1" : "0");
        }
        if (this.blipPlaceholder) {
            xmlWriter.setAttribute("blipPhldr", this.blipPlaceholder ? "1" : "0");
        }
        // Children follow all attributes and always use prefix "dgm" with fixed local names,
        // whatever prefix the caller passed for this element.
        if (this.adjustList != null) {
            this.adjustList.writeTo("dgm", xmlWriter, "adjLst");
        }
        if (this.extensionList != null) {
            this.extensionList.writeTo("dgm", xmlWriter, "extLst");
        }
        xmlWriter.writeEndElement();
    }
    
    public final double getRotation() {
        return this.rotation;
    }
    
    public final String getType() {
        return this.type;
    }
    
    public final int getZOrderOffset() {
        return this.zOrderOffset;
    }
    
    public final boolean isHideGeometry() {
        return this.hideGeometry;
    }
    
    public final boolean isBlipPlaceholder() {
        return this.blipPlaceholder;
    }
    
    public final AdjustValueList getAdjustList() {
        return this.adjustList;
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap("rot", "type", "r:blip", "zOrderOff", "hideGeom", "lkTxEntry", "blipPhldr", "adjLst", "extLst");
    }
}
