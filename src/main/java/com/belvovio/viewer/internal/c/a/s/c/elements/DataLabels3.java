/*
 * Represents a data labels element. It has an optional "pos" attribute and optional single
 * children for number format, shape properties, text properties, visibility and separator. It also
 * keeps two lists of per-label and hidden-label entries and an optional extension list. The
 * reading constructor fills these from the XML, and the no-argument constructor leaves them empty
 * for callers to build with the create and add methods. writeTo emits the parts that are present
 * in a fixed order, all under the "cx" prefix, and skips any part that is null or unset.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.GenericList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DataLabels3 extends ElementBase {
    /**
     * 0 stands for no position: it is the reset value, and writeTo omits "pos" when the value is
     * 0.
     */
    private int position;
    private NumberFormatCodeElement numberFormat;
    private ShapeProperties2 shapeProperties;
    private TextProperties textProperties;
    private DataLabelOptions visibility;
    private String separator;
    private GenericList<DataLabelElement> dataLabels;
    private GenericList<IndexElement2> hiddenDataLabels;
    private ExtensionListElement extensionList;

    /**
     * Index 0 is matched against attribute names and 1 to 8 against child names, so the case
     * numbers in both handlers depend on this order.
     */
    private static final StringIndexMap childNames = new StringIndexMap("pos", "numFmt", "spPr", "txPr", "visibility", "separator", "dataLabel", "dataLabelHidden", "extLst");

    public DataLabels3(XmlReader reader) {
        initCollections();

        parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0: {
                        position = DataLabelPosition.parseDataLabelPosition(value);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
        // A repeated single-valued child overwrites the earlier one. dataLabel and dataLabelHidden
        // children are appended to their lists instead.
        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        numberFormat = new NumberFormatCodeElement(reader);
                        break;
                    }
                    case 2: {
                        shapeProperties = new ShapeProperties2(reader);
                        break;
                    }
                    case 3: {
                        textProperties = new TextProperties(reader);
                        break;
                    }
                    case 4: {
                        visibility = new DataLabelOptions(reader);
                        break;
                    }
                    case 5: {
                        // The separator text is built piece by piece: first the string read here,
                        // then, for a non-empty element, each further node's string appended until
                        // the reader sits on an end element.
                        separator = reader.readString();
                        if (!reader.isEmptyElement()) {
                            // 15 is the end-element node type
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                separator = StringUtil.concatStrings(separator, reader.readString());
                            }
                        }
                        break;
                    }
                    case 6: {
                        DataLabelElement dataLabel = new DataLabelElement(reader);
                        dataLabels.addItem(dataLabel);
                        break;
                    }
                    case 7: {
                        IndexElement2 hiddenDataLabel = new IndexElement2(reader);
                        hiddenDataLabels.addItem(hiddenDataLabel);
                        break;
                    }
                    case 8: {
                        extensionList = new ExtensionListElement(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public DataLabels3() {
        initCollections();
    }

    /**
     * Both lists are created here, so the add methods and writeTo can use them without null
     * checks; position is reset to its unset value 0.
     */
    private void initCollections() {
        position = 0;
        dataLabels = new GenericList<>();
        hiddenDataLabels = new GenericList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns) {
        writer.addRelationship(prefix, ns, null);

        // Output follows the order of childNames: pos, numFmt, spPr, txPr, visibility, separator,
        // the two label lists, then extLst.
        if (position != 0)
            writer.setAttribute("pos", DataLabelPosition.formatDataLabelPosition(position));

        if (numberFormat != null)
            numberFormat.writeTo("cx", writer, "numFmt");

        if (shapeProperties != null)
            shapeProperties.writeTo("cx", writer, "spPr");

        if (textProperties != null)
            textProperties.writeTo("cx", writer, "txPr");

        if (visibility != null)
            visibility.writeTo("cx", writer, "visibility");

        // Only null is skipped, so an empty separator string is still written as an element.
        if (separator != null)
            writeText("cx", writer, "separator", separator, false);

        // Each list iterator is disposed in a finally block when it implements Disposable, even if
        // a child's write throws.
        Iterator iterator = dataLabels.getEnumerator();
        try {
            while (iterator.hasNext()) {
                DataLabelElement item = (DataLabelElement) iterator.next();
                item.writeTo("cx", writer, "dataLabel");
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        Iterator iterator2 = hiddenDataLabels.getEnumerator();
        try {
            while (iterator2.hasNext()) {
                IndexElement2 child = (IndexElement2) iterator2.next();
                child.writeTo("cx", writer, "dataLabelHidden");
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class))
                ((Disposable) iterator2).dispose();
        }

        if (extensionList != null)
            extensionList.writeTo("cx", writer, "extLst");

        writer.writeEndElement();
    }

    /**
     * Each create method allows only one child. It throws InvalidStateException if that child
     * already exists, whether parsed or created earlier. Otherwise it stores and returns a new
     * empty child for the caller to fill.
     */
    public final NumberFormatCodeElement createNumberFormat() {
        if (numberFormat != null)
            throw new InvalidStateException("Only one <numFmt> element can be added.");

        numberFormat = new NumberFormatCodeElement();
        return numberFormat;
    }

    public final ShapeProperties2 createShapeProperties() {
        if (shapeProperties != null)
            throw new InvalidStateException("Only one <spPr> element can be added.");

        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    public final TextProperties createTextProperties() {
        if (textProperties != null)
            throw new InvalidStateException("Only one <txPr> element can be added.");

        textProperties = new TextProperties();
        return textProperties;
    }

    public final DataLabelOptions createVisibility() {
        if (visibility != null)
            throw new InvalidStateException("Only one <visibility> element can be added.");

        visibility = new DataLabelOptions();
        return visibility;
    }

    /**
     * Unlike the create methods, the add methods never throw: each call appends a new entry, so
     * two calls give two entries.
     */
    public final DataLabelElement addDataLabel() {
        DataLabelElement dataLabel = new DataLabelElement();
        dataLabels.addItem(dataLabel);
        return dataLabel;
    }

    public final IndexElement2 addHiddenDataLabel() {
        IndexElement2 hiddenDataLabel = new IndexElement2();
        hiddenDataLabels.addItem(hiddenDataLabel);
        return hiddenDataLabel;
    }

    /**
     * Unlike the create methods, this replaces any existing extension list without a check, and
     * passing null drops extLst from the output.
     */
    public final void setExtensionList(ExtensionListElement value) {
        extensionList = value;
    }

    public final int getPosition() {
        return position;
    }

    /**
     * Any int is stored; writeTo passes nonzero values to
     * DataLabelPosition.formatDataLabelPosition and omits 0.
     */
    public final void setPosition(int value) {
        position = value;
    }

    public final NumberFormatCodeElement getNumberFormat() {
        return numberFormat;
    }

    public final ShapeProperties2 getShapeProperties() {
        return shapeProperties;
    }

    public final TextProperties getTextProperties() {
        return textProperties;
    }

    public final DataLabelOptions getVisibility() {
        return visibility;
    }

    public final String getSeparator() {
        return separator;
    }

    public final void setSeparator(String value) {
        separator = value;
    }

    public final DataLabelElement[] getDataLabels() {
        return dataLabels.toArray(new DataLabelElement[0]);
    }

    public final IndexElement2[] getHiddenDataLabels() {
        return hiddenDataLabels.toArray(new IndexElement2[0]);
    }

    public final ExtensionListElement getExtensionList() {
        return extensionList;
    }
}
