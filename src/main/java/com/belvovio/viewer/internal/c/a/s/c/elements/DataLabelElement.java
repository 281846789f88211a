package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Data label element.
 *
 */
public class DataLabelElement extends XmlElementBase {
    // #region Fields
    private long index;
    private int position;
    private NumberFormatCodeElement numberFormat;
    private ShapeProperties2 shapeProperties;
    private TextProperties textProperties;
    private DataLabelOptions visibility;
    private String separator;
    private ExtensionListElement extensionList;
    /**
     * Indexes 0–1 are attribute names and 2–7 are child element names. Both switches look up this
     * one list, so reordering it breaks parsing of both.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "idx",
            "pos",
            "numFmt",
            "spPr",
            "txPr",
            "visibility",
            "separator",
            "extLst");

    // #endregion Fields
    // #region Constructors
    /**
     * Initializes a new instance of the {@code DataLabelElement} class.
     * 
     * @param reader The reader
     */
    public DataLabelElement(final XmlReader reader) {
        // position 0 means "no pos attribute"; idx has no such default and stays 0 until set.
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
                    /**
                     * Handles the attribute.
                     * 
                     * @param localName Name of the local
                     * @param value The value
                     * @return <c>true</c> if attribute was handled; otherwise, <c>false</c>
                     */
                    @Override
                    public boolean handleAttribute(String localName, String value) {
                        switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                        // idx (Data Label Index)
                        case 0:
                            index = XmlElementBase.parseUnsignedLong(value);
                            return true;

                            // pos (Label Position)
                        case 1:
                            position = DataLabelPosition.parseDataLabelPosition(value);
                            return true;

                        default:
                            return false;
                        }
                    }
                });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
                    /**
                     * Handles the child.
                     * 
                     * @param childReader The reader passed to the handler
                     * @return <c>true</c> if child was handled; otherwise, <c>false</c>
                     */
                    @Override
                    public boolean handleChild(XmlReader childReader) {
                        // Each matched child is stored in its single field, so a repeated child
                        // replaces the earlier one.
                        switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                        // numFmt (Number Format)
                        case 2:
                            numberFormat = new NumberFormatCodeElement(reader);
                            break;

                            // spPr (Data Label Shape Properties)
                        case 3:
                            shapeProperties = new ShapeProperties2(reader);
                            break;

                            // txPr (Data Label Text Properties)
                        case 4:
                            textProperties = new TextProperties(reader);
                            break;

                            // visibility (Data Label Visibility)
                        case 5:
                            visibility = new DataLabelOptions(reader);
                            break;

                            // separator (Data Label Separator): text is collected up to the end tag
                        case 6:
                            separator = reader.getValue();
                            // An empty element has no end tag to read up to. Without this check
                            // the loop would read past the element.
                            if (reader.isEmptyElement()) {
                                break;
                            }
        
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                // read happens before the end-tag check, so the value of the node
                                // that stops the loop is appended too.
                                separator = StringUtil.concat(separator, reader.getValue());
                            }
                            break;

                            // extLst (Future Feature Extension List)
                        case 7:
                            extensionList = new ExtensionListElement(reader);
                            break;

                        default:
                            return false;
                        }

                        // Cases use break rather than return so every handled child ends here with
                        // true.
                        return true;
                    }
                });
    }

    /**
     * Initializes a new instance of the {@code DataLabelElement} class.
     */
    public DataLabelElement() {
        initFields();
    }

    private void initFields() {
        this.position = 0;
    }

    // #endregion Constructors
    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String nodeName) {
        // idx is always written, even when never set: an element from the no-argument constructor
        // writes idx 0.
        writer.addRelationship(prefix, nodeName, null);

        // idx (Data Label Index)
        writer.setAttribute("idx", ValueConverter.toString(this.index));

        // pos (Label Position)
        if (this.position != 0) {
            writer.setAttribute("pos", DataLabelPosition.formatDataLabelPosition(this.position));
        }

        // Children are written in this fixed order, under the "cx" prefix, whatever order they
        // were read in.
        if (numberFormat != null) {
            numberFormat.writeTo("cx", writer, "numFmt");
        }
        if (shapeProperties != null) {
            shapeProperties.writeTo("cx", writer, "spPr");
        }
        if (textProperties != null) {
            textProperties.writeTo("cx", writer, "txPr");
        }
        if (visibility != null) {
            visibility.writeTo("cx", writer, "visibility");
        }

        // separator (Data Label Separator)
        if (separator != null) {
            writeText("cx", writer, "separator", this.separator, false);
        }

        if (extensionList != null) {
            extensionList.writeTo("cx", writer, "extLst");
        }

        writer.endElement();
    }

    // #region Methods (public)
    /**
     * Adds the number format.
     * 
     * @return The new child element
     */
    public final NumberFormatCodeElement addNumberFormat() {
        // At most one child of each kind. A child already read from XML also counts, so calling
        // this after parsing one throws.
        if (numberFormat != null) {
            throw new InvalidStateException("Only one <numFmt> element can be added.");
        }

        numberFormat = new NumberFormatCodeElement();
        return numberFormat;
    }

    /**
     * Adds the shape properties.
     * 
     * @return The new child element
     */
    public final ShapeProperties2 addShapeProperties() {
        if (this.shapeProperties != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }

        this.shapeProperties = new ShapeProperties2();
        return this.shapeProperties;
    }

    /**
     * Adds the text properties.
     * 
     * @return The new child element
     */
    public final TextProperties addTextProperties() {
        if (this.textProperties != null) {
            throw new InvalidStateException("Only one <txPr> element can be added.");
        }

        this.textProperties = new TextProperties();
        return this.textProperties;
    }

    /**
     * Adds the visibility.
     * 
     * @return The new child element
     */
    public final DataLabelOptions addVisibility() {
        if (this.visibility != null) {
            throw new InvalidStateException("Only one <visibility> element can be added.");
        }

        this.visibility = new DataLabelOptions();
        return this.visibility;
    }

    /**
     * Sets the extension list element.
     *
     * @param value the extensionList val.
     */
    public final void setExtensionList(ExtensionListElement value) {

        // Unlike the add methods, this replaces any existing list without a check. Null removes
        // extLst from the output.
        extensionList = value;
    }

    // #endregion Methods (public)
    // #region Properties (public)
    /**
     * Gets the data label index.
     *
     * @return the idx value.
     */
    public final long getIndex() {
        return index;
    }

    /**
     * Sets the data label index.
     *
     * @param value the index val.
     */
    public final void setIndex(long value) {
        index = value;
    }

    /**
     * Gets the label position.
     *
     * @return the position val.
     */
    public final int getPosition() {
        return position;
    }

    /**
     * Sets the label position.
     *
     * @param value the position val.
     */
    public final void setPosition(int value) {
        // 0 means no pos attribute is written.
        position = value;
    }

    /**
     * Gets the number format.
     *
     * @return the numberFormat val.
     */
    public final NumberFormatCodeElement getNumberFormat() {
        return numberFormat;
    }

    /**
     * Gets the shape properties.
     *
     * @return the shapeProperties val.
     */
    public final ShapeProperties2 getShapeProperties() {
        return shapeProperties;
    }

    /**
     * Gets the text properties.
     *
     * @return the textProperties val.
     */
    public final TextProperties getTextProperties() {
        return textProperties;
    }

    /**
     * Gets the visibility.
     *
     * @return the visibility val.
     */
    public final DataLabelOptions getVisibility() {
        return visibility;
    }

    /**
     * Gets the separator.
     *
     * @return the separator val.
     */
    public final String getSeparator() {
        return separator;
    }

    /**
     * Sets the separator.
     *
     * @param value the separator val.
     */
    public final void setSeparator(String value) {
        // null means no separator child is written.
        separator = value;
    }

    /**
     * Gets the extension list.
     *
     * @return the extensionList val.
     */
    public final ExtensionListElement getExtensionList() {
        return extensionList;
    }
    // #endregion Properties (public)
}
