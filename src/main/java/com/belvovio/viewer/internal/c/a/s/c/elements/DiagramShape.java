/*
 * Holds one shape read from XML: the modelId attribute plus up to six child parts, each kept in
 * its own field. The reader constructor sends attribute names and child element names through one
 * shared name table. writeTo emits them again in a fixed order under the dsp prefix. The
 * overridden base-class accessors, whatever their names, read or fill these same fields, so a
 * shape can be parsed, built through them, or both.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.formats.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DiagramShape extends ChartElementBase2 {
    private String modelId;
    private NonVisualShape nvSpPr;
    private ShapeProperties2 spPr;
    private ShapeStyle3 style;
    private TextProperties txBody;
    private Transform2D txXfrm;
    private DrawingRecord extLst;

    /**
     * Index 0 is the only attribute and indexes 1 to 6 are matched against child element names, so
     * reordering the entries changes both switches.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "modelId",
            "nvSpPr",
            "spPr",
            "style",
            "txBody",
            "txXfrm",
            "extLst"
    );

    public DiagramShape(XmlReader reader) {
        this.parseAttributes(reader, (k, v) -> {
            switch (ATTRIBUTE_NAMES.indexOf(k)) {
                case 0:
                    this.modelId = v;
                    return true;
                default:
                    return false;
            }
        });
        // Children are matched by full name against entries 1 to 6; a repeated child replaces the
        // earlier one, since each case assigns a single field.
        this.parseChildren(reader, reader2 -> {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                case 1:
                    this.nvSpPr = new NonVisualShape(reader);
                    return true;
                case 2:
                    this.spPr = new ShapeProperties2(reader);
                    return true;
                case 3:
                    this.style = new ShapeStyle3(reader);
                    return true;
                case 4:
                    this.txBody = new TextProperties(reader);
                    return true;
                case 5:
                    this.txXfrm = new Transform2D(reader);
                    return true;
                case 6:
                    this.extLst = new DrawingRecord(reader);
                    return true;
                default:
                    return false;
            }
        });
    }

    /**
     * Only the two parts that writeTo emits without a null check are created here; the reader
     * constructor leaves them null when the input lacks them.
     */
    public DiagramShape() {
        this.nvSpPr = new NonVisualShape();
        this.spPr = new ShapeProperties2();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("modelId", this.modelId);
        // Children are written under the fixed dsp prefix, not the prefix passed in, and always in
        // this order no matter how they were read.
        this.nvSpPr.writeTo("dsp", writer, "nvSpPr");
        this.spPr.writeTo("dsp", writer, "spPr");
        if (this.style != null) this.style.writeTo("dsp", writer, "style");
        if (this.txBody != null) this.txBody.writeTo("dsp", writer, "txBody");
        if (this.txXfrm != null) this.txXfrm.writeTo("dsp", writer, "txXfrm");
        if (this.extLst != null) this.extLst.writeTo("dsp", writer, "extLst");
        writer.writeEndElement();
    }

    @Override
    public ShapeStyle3 getMinorGridlines() {
        // Acts as a create-once step for style: the first call makes and returns an empty
        // ShapeStyle3, and a later call throws InvalidStateException, including when style came
        // from parsing.
        if (this.style != null)
            throw new InvalidStateException("Only one " + "<style>" + " element can be added.");
        this.style = new ShapeStyle3();
        return this.style;
    }

    @Override
    public TextProperties getMinorTickMarks() {
        // Same create-once rule, applied to txBody.
        if (this.txBody != null)
            throw new InvalidStateException("Only one " + "<txBody>" + " element can be added.");
        this.txBody = new TextProperties();
        return this.txBody;
    }

    @Override
    public void setTextProperties(Transform2D value) {
        this.txXfrm = value;
    }

    @Override
    public void setExtensionList(DrawingContainer extensionList) {
        // The cast throws ClassCastException for any DrawingContainer that is not a DrawingRecord.
        extLst = (DrawingRecord) extensionList;
    }

    @Override
    public String getTitle() {
        // The title accessors read and write modelId.
        return modelId;
    }

    @Override
    public void setTitle(String title) {
        this.modelId = title;
    }

    @Override
    public ChartSpaceBase getLayout() {
        // Returns the non-visual properties, typed as ChartSpaceBase.
        return nvSpPr;
    }

    @Override
    public ShapeProperties2 getFormatting() {
        return spPr;
    }

    @Override
    public ShapeStyle3 getMajorGridlines() {
        return style;
    }

    @Override
    public TextProperties getMajorTickMarks() {
        return txBody;
    }

    @Override
    public Transform2D getTextProperties() {
        return txXfrm;
    }

    @Override
    public DrawingContainer getExtensionList() {
        return extLst;
    }
}
