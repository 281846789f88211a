package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Error bars element. Each child is held in its own field, so at most one of each survives parsing
 * or writing.
 */
public class ErrorBars extends XmlElementBase {
    private IntValueElement7 errorDirection;
    private ModeElement errorBarType;
    private ErrorValueType errorValueType;
    private VaryColors noEndCap;
    private ChartDataSource plus;
    private ChartDataSource minus;
    private DoubleValueElement2 value;
    private ShapeProperties2 shapeProperties;
    private ExtensionList4 extensionList;

    /**
     * Each name's position is its case number in the constructor switch. Reordering or inserting
     * names shifts those cases.
     */
    private final static StringIndexMap childNames = new StringIndexMap(
            "errDir",
            "errBarType",
            "errValType",
            "noEndCap",
            "plus",
            "minus",
            "val",
            "spPr",
            "extLst"
    );

    /**
     * Initializes a new instance of the {@link ErrorBars} class
     *
     * @param reader {@link XmlReader}
     */
    public ErrorBars(final XmlReader reader) {

        //Reading child elements

        // Reading element
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Children are matched by local name only. Any name outside the table falls to
                // default. A repeated child overwrites the field set by the earlier one.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        errorDirection = new IntValueElement7(reader);
                        return true;
                    case 1:
                        errorBarType = new ModeElement(reader);
                        return true;
                    case 2:
                        errorValueType = new ErrorValueType(reader);
                        return true;
                    case 3:
                        noEndCap = new VaryColors(reader);
                        return true;
                    case 4:
                        plus = new ChartDataSource(reader);
                        return true;
                    case 5:
                        minus = new ChartDataSource(reader);
                        return true;
                    case 6:
                        value = new DoubleValueElement2(reader);
                        return true;
                    case 7:
                        shapeProperties = new ShapeProperties2(reader);
                        return true;
                    case 8:
                        extensionList = new ExtensionList4(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Initializes a new instance of the {@link ErrorBars} class
     */
    public ErrorBars()
    {

        // writeTo writes errBarType and errValType without a null check, so this constructor
        // always creates them. The other children stay null until added.
        this.errorBarType = new ModeElement();

        this.errorValueType = new ErrorValueType();
    }

    /**
     * Writes {@link ErrorBars} element
     *
     * @param ns         Namespace prefix
     * @param uriWriter  Uri writer <see cref="TransitionalUriWriter" />
     * @param name       Element name
     */
    @Override
    public void writeTo(final String ns, TransitionalUriWriter uriWriter, final String name) {

        // Paired with writeEndElement at the end. Everything written in between lands inside this
        // element.
        uriWriter.addRelationship(ns, name, null);


        // Children are always written with prefix "c", whatever ns is, and in this fixed order.
        // Null optional children are left out.
        if (this.errorDirection != null) {
            this.errorDirection.writeTo("c", uriWriter, "errDir");
        }

        this.errorBarType.writeTo("c", uriWriter, "errBarType");

        this.errorValueType.writeTo("c", uriWriter, "errValType");

        if (this.noEndCap != null) {
            this.noEndCap.writeTo("c", uriWriter, "noEndCap");
        }

        if (this.plus != null) {
            this.plus.writeTo("c", uriWriter, "plus");
        }

        if (this.minus != null) {
            this.minus.writeTo("c", uriWriter, "minus");
        }

        if (this.value != null) {
            this.value.writeTo("c", uriWriter, "val");
        }

        if (this.shapeProperties != null) {
            this.shapeProperties.writeTo("c", uriWriter, "spPr");
        }

        if (this.extensionList != null) {
            this.extensionList.writeTo("c", uriWriter, "extLst");
        }

        uriWriter.writeEndElement();
    }

    /**
     * Adds new <see cref="IntValueElement7"/> to {@link #getErrorDirection()}. Only one such element can be added.
     *
     * @return Added element
     */
    public final IntValueElement7 addErrorDirection() {

        // Each add method creates an empty child and returns it. A second call throws
        // InvalidStateException instead of replacing the existing child.
        if (this.errorDirection != null) {
            throw new InvalidStateException("Only one <errDir> element can be added.");
        }

        this.errorDirection = new IntValueElement7();

        return this.errorDirection;
    }

    /**
     * Adds new <see cref="VaryColors"/> to {@link #getNoEndCap()}. Only one such element can be added.
     *
     * @return Added element
     */
    public final VaryColors addNoEndCap() {

        if (this.noEndCap != null) {
            throw new InvalidStateException("Only one <noEndCap> element can be added.");
        }

        this.noEndCap = new VaryColors();

        return this.noEndCap;
    }

    /**
     * Adds new <see cref="ChartDataSource"/> to {@link #getPlus()}. Only one such element can be added.
     *
     * @return Added element
     */
    public final ChartDataSource addPlus() {

        if (this.plus != null) {
            throw new InvalidStateException("Only one <plus> element can be added.");
        }

        this.plus = new ChartDataSource();

        return this.plus;
    }

    /**
     * Adds new <see cref="ChartDataSource"/> to {@link #getMinus()}. Only one such element can be added.
     *
     * @return Added element
     */
    public final ChartDataSource addMinus() {

        if (this.minus != null) {
            throw new InvalidStateException("Only one <minus> element can be added.");
        }

        this.minus = new ChartDataSource();

        return this.minus;
    }

    /**
     * Adds new <see cref="DoubleValueElement2"/> to {@link #getValue()}. Only one such element can be added.
     *
     * @return Added element
     */
    public final DoubleValueElement2 addValue() {

        if (this.value != null) {
            throw new InvalidStateException("Only one <val> element can be added.");
        }

        this.value = new DoubleValueElement2();

        return this.value;
    }

    /**
     * Adds new <see cref="ShapeProperties2"/> to {@link #getShapeProperties()}. Only one such element can be added.
     *
     * @return Added<see cref="ShapeProperties2" />
     */
    public final ShapeProperties2 addShapeProperties() {

        if (this.shapeProperties != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }

        this.shapeProperties = new ShapeProperties2();

        return this.shapeProperties;
    }

    /**
     * Set <see cref="ExtensionList4"/> to {@link #getExtensionList()}
     */
    public final void setExtensionList(DrawingContainer extensionList) {

        // A DrawingContainer that is not an ExtensionList4 throws ClassCastException here. Null
        // clears the list, so writeTo then omits extLst.
        this.extensionList = (ExtensionList4) extensionList;
    }

    public final IntValueElement7 getErrorDirection() {
        return this.errorDirection;
    }

    public final ModeElement getErrorBarType() {
        return this.errorBarType;
    }

    public final ErrorValueType getErrorValueType() {
        return this.errorValueType;
    }

    public final VaryColors getNoEndCap() {
        return this.noEndCap;
    }

    public final ChartDataSource getPlus() {
        return this.plus;
    }

    public final ChartDataSource getMinus() {
        return this.minus;
    }

    public final DoubleValueElement2 getValue() {
        return this.value;
    }

    public final ShapeProperties2 getShapeProperties() {
        return this.shapeProperties;
    }

    /**
     * Returns the stored ExtensionList4, typed as DrawingContainer to match the setter.
     */
    public final DrawingContainer getExtensionList() {
        return this.extensionList;
    }
}
