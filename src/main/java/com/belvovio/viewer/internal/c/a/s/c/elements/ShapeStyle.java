/*
 * Reads and writes a style element that carries an optional mods attribute, four style references,
 * an optional line width scale, and optional shape, text-default, body and extension children.
 * Attributes are parsed first, then children, both against one propertyNames table in which index
 * 0 is handled only as an attribute and indexes 1 to 9 only as children. writeTo emits everything
 * with prefix cs in table order, so output order does not depend on input order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeStyle extends XmlElementBase {
    /**
     * Kept as the raw attribute text and written back unchanged; null means the attribute is
     * omitted.
     */
    private String modifiers;
    private ColorReference lineRef;
    /**
     * NaN marks that no lineWidthScale child was read. Any parsed value, including 0, is written
     * back.
     */
    private double lineWidthScale;
    private ColorReference fillRef;
    private ColorReference effectRef;
    private ColorChoice8 fontRef;
    private ShapeProperties2 shapeProperties;
    private RunProperties3 textDefaults;
    private TextBodyProperties bodyProperties;
    private ExtensionList6 extensionList;

    public ShapeStyle(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Because the table is shared, a child name such as lnRef arriving here as an
                // attribute gets an index with no case in this switch and is rejected.
                switch (propertyNames.indexOf(name)) {
                    case 0: {
                        modifiers = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Likewise, a child named mods gets index 0, which has no case in this switch, so
                // it falls to default.
                switch (propertyNames.indexOf(reader.getLocalName())) {
                    case 1:
                        lineRef = new ColorReference(reader);
                        return true;
                    case 2: {
                        // Simple-content element: step into it and read its text.
                        reader.moveNext();
                        lineWidthScale = parseDouble(reader.getElementText());
                        return true;
                    }
                    case 3:
                        fillRef = new ColorReference(reader);
                        return true;
                    case 4:
                        effectRef = new ColorReference(reader);
                        return true;
                    case 5:
                        fontRef = new ColorChoice8(reader);
                        return true;
                    case 6:
                        shapeProperties = new ShapeProperties2(reader);
                        return true;
                    case 7:
                        textDefaults = new RunProperties3(reader);
                        return true;
                    case 8:
                        bodyProperties = new TextBodyProperties(reader);
                        return true;
                    case 9:
                        extensionList = new ExtensionList6(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Creates the four references that writeTo calls without a null check. The other children stay
     * null and are skipped on write.
     */
    public ShapeStyle() {
        initDefaults();
        lineRef = new ColorReference();
        fillRef = new ColorReference();
        effectRef = new ColorReference();
        fontRef = new ColorChoice8();
    }

    private void initDefaults() {
        lineWidthScale = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (modifiers != null)
            writer.setAttribute("mods", modifiers);
        lineRef.writeTo("cs", writer, "lnRef");
        // The sentinel needs an isNaN test, because NaN never compares equal to itself.
        if (!DoubleHelper.isNaN(lineWidthScale))
            writeText("cs", writer, "lineWidthScale", ValueConverter.formatDouble(lineWidthScale), false);
        fillRef.writeTo("cs", writer, "fillRef");
        effectRef.writeTo("cs", writer, "effectRef");
        fontRef.writeTo("cs", writer, "fontRef");
        // Each of the last four children is optional and omitted when null.
        if (shapeProperties != null)
            shapeProperties.writeTo("cs", writer, "spPr");
        if (textDefaults != null)
            textDefaults.writeTo("cs", writer, "defRPr");
        if (bodyProperties != null)
            bodyProperties.writeTo("cs", writer, "bodyPr");
        if (extensionList != null)
            extensionList.writeTo("cs", writer, "extLst");
        writer.endElement();
    }

    public final ColorReference getLineRef() {
        return lineRef;
    }

    public final ColorReference getFillRef() {
        return fillRef;
    }

    public final ColorReference getEffectRef() {
        return effectRef;
    }

    public final ColorChoice8 getFontRef() {
        return fontRef;
    }

    public final ShapeProperties2 getShapeProperties() {
        return shapeProperties;
    }

    public final RunProperties3 getTextDefaults() {
        return textDefaults;
    }

    public final TextBodyProperties getBodyProperties() {
        return bodyProperties;
    }

    private static final StringIndexMap propertyNames = new StringIndexMap("mods", "lnRef", "lineWidthScale", "fillRef", "effectRef", "fontRef", "spPr", "defRPr", "bodyPr", "extLst");
}
