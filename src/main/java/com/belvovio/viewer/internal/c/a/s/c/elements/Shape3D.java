/*
 * Holds a 3D shape description for the DrawingML namespace: three numeric attributes, a preset
 * material and up to five optional children for two bevels, two colours and an extension list. The
 * reading constructor divides the numeric attributes by 12700 and parses each child into an
 * object; writeTo multiplies back, rounds and omits any value left at its default. Callers
 * building one by hand use the add methods, each allowing a single instance of its child, and the
 * getters and setters for the scalar values.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class Shape3D extends XmlElementBase {
    private double depth;
    private double extrusionHeight;
    private double contourWidth;
    private int presetMaterial;
    private ShapeExtent bevelTop;
    private ShapeExtent bevelBottom;
    private ColorChoice5 extrusionColor;
    private ColorChoice5 contourColor;
    private ExtensionList6 extensionList;
    /**
     * Indices 0 to 3 are attribute names and 4 to 8 child element names.
     */
    private static final StringIndexMap attributeNames =
        new StringIndexMap("z", "extrusionH", "contourW", "prstMaterial", "bevelT", "bevelB", "extrusionClr", "contourClr", "extLst");
    /**
     * Resolved once from the preset name; initDefaults starts every instance with it and writeTo
     * omits prstMaterial while the value still equals it.
     */
    public static final int defaultMaterial = PresetMaterialType.parse("warmMatte");

    public Shape3D(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {

            @Override
            public boolean handleAttribute(String tagName, String value) {
                switch (Shape3D.attributeNames.indexOf(tagName)) {
                case 0:
                    // Stored values are the attribute divided by 12700, e.g. z="25400" becomes a
                    // depth of 2.0; the next two cases scale the same way.
                    Shape3D.this.depth = ValueConverter.parseNumber(value) / 12700D;
                    return true;

                case 1:
                    Shape3D.this.extrusionHeight = ValueConverter.parseNumber(value) / 12700D;
                    return true;

                case 2:
                    Shape3D.this.contourWidth = ValueConverter.parseNumber(value) / 12700D;
                    return true;

                case 3:
                    Shape3D.this.presetMaterial = PresetMaterialType.parse(value);
                    return true;
                }
                return false;
            }


        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {

            @Override
            public boolean handleChild(XmlReader xmlReader) {
                switch (Shape3D.attributeNames.indexOf(reader.getLocalName())) {
                case 4:
                    // A repeated child replaces the earlier object rather than adding a second
                    // one.
                    Shape3D.this.bevelTop = new ShapeExtent(reader);
                    return true;

                case 5:
                    Shape3D.this.bevelBottom = new ShapeExtent(reader);
                    return true;

                case 6:
                    Shape3D.this.extrusionColor = new ColorChoice5(reader);
                    return true;

                case 7:
                    Shape3D.this.contourColor = new ColorChoice5(reader);
                    return true;

                case 8:
                    Shape3D.this.extensionList = new ExtensionList6(reader);
                    return true;
                }
                return false;
            }

        });
    }

    public Shape3D() {
        initDefaults();
    }

    private void initDefaults() {
        depth = 0.0D;
        extrusionHeight = 0.0D;
        contourWidth = 0.0D;
        presetMaterial = defaultMaterial;
    }

    @Override
    public void writeTo(String baseUri, TransitionalUriWriter writer, String tagName) {
        // When the DrawingML namespace does not already resolve to prefix "a", its URI is passed
        // to addRelationship; otherwise null is passed, and endElement at the end closes the pair.
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main")))
            writer.addRelationship(baseUri, tagName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        else
            writer.addRelationship(baseUri, tagName, null);
        // Reverses the read scaling with half-even rounding, e.g. depth 1.5 gives 19050; a value
        // of exactly 0 is left out, so a stored z of 0 and an absent z write the same.
        if (depth != 0.0D)
            writer.setAttribute("z", ValueConverter.formatNumber(TypeUtil.convertNumber(MathUtils.roundHalfEven(depth * 12700D), 14)));
        if (extrusionHeight != 0.0D)
            writer.setAttribute("extrusionH", ValueConverter.formatNumber(TypeUtil.convertNumber(MathUtils.roundHalfEven(extrusionHeight * 12700D), 14)));
        if (contourWidth != 0.0D)
            writer.setAttribute("contourW", ValueConverter.formatNumber(TypeUtil.convertNumber(MathUtils.roundHalfEven(contourWidth * 12700D), 14)));
        if (presetMaterial != defaultMaterial)
            writer.setAttribute("prstMaterial", PresetMaterialType.format(presetMaterial));
        // Children are written with prefix "a" in a fixed order, bevels, colours, extension list,
        // whatever order they were read in.
        if (bevelTop != null)
            bevelTop.writeTo("a", writer, "bevelT");
        if (bevelBottom != null)
            bevelBottom.writeTo("a", writer, "bevelB");
        if (extrusionColor != null)
            extrusionColor.writeTo("a", writer, "extrusionClr");
        if (contourColor != null)
            contourColor.writeTo("a", writer, "contourClr");
        if (extensionList != null)
            extensionList.writeTo("a", writer, "extLst");
        writer.endElement();
    }

    /**
     * Throws InvalidStateException if a top bevel already exists, whether read or added, otherwise
     * creates, stores and returns an empty one; the other three add methods follow the same rule.
     */
    public final ShapeExtent addBevelTop() {
        if (bevelTop != null)
            throw new com.belvovio.viewer.internal.engine.office.presentation.exceptions.InvalidStateException("Only one <bevelT> element can be added.");
        bevelTop = new ShapeExtent();
        return bevelTop;
    }

    public final ShapeExtent addBevelBottom() {
        if (bevelBottom != null)
            throw new com.belvovio.viewer.internal.engine.office.presentation.exceptions.InvalidStateException("Only one <bevelB> element can be added.");
        bevelBottom = new ShapeExtent();
        return bevelBottom;
    }

    public final ColorChoice5 addExtrusionColor() {
        if (extrusionColor != null)
            throw new com.belvovio.viewer.internal.engine.office.presentation.exceptions.InvalidStateException("Only one <extrusionClr> element can be added.");
        extrusionColor = new ColorChoice5();
        return extrusionColor;
    }

    public final ColorChoice5 addContourColor() {
        if (contourColor != null)
            throw new com.belvovio.viewer.internal.engine.office.presentation.exceptions.InvalidStateException("Only one <contourClr> element can be added.");
        contourColor = new ColorChoice5();
        return contourColor;
    }

    public final double getDepth() {
        return depth;
    }

    /**
     * Takes the value in the scaled unit; writeTo multiplies by 12700, so setDepth(1) produces
     * z="12700".
     */
    public final void setDepth(double value) {
        depth = value;
    }

    public final double getExtrusionHeight() {
        return extrusionHeight;
    }

    public final void setExtrusionHeight(double value) {
        extrusionHeight = value;
    }

    public final double getContourWidth() {
        return contourWidth;
    }

    public final void setContourWidth(double value) {
        contourWidth = value;
    }

    public final int getPresetMaterial() {
        return presetMaterial;
    }

    public final void setPresetMaterial(int value) {
        presetMaterial = value;
    }

    public final ShapeExtent getBevelTop() {
        return bevelTop;
    }

    public final ShapeExtent getBevelBottom() {
        return bevelBottom;
    }

    public final ColorChoice5 getExtrusionColor() {
        return extrusionColor;
    }

    public final ColorChoice5 getContourColor() {
        return contourColor;
    }


}
