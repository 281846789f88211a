/*
 * Models a data-labels element: series-wide label settings plus any number of per-point dLbl
 * children. The reading constructor passes a ChildHandler to parseChildren. For each child, the
 * handler maps the local name to a position in ELEMENT_NAMES and builds the matching object,
 * returning true, or returns false for names it does not handle. The add methods create each
 * single child once and throw InvalidStateException on a repeat call, while the set methods
 * replace a value with no check. writeTo writes the dLbl list, then delete, then the remaining
 * children in ELEMENT_NAMES order. BarSeries keeps one of these as its dLbls child.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.engine.format.spreadsheet.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DataLabels2 extends XmlElementBase {

    /**
     * One entry per dLbl child, in read or insertion order. These entries are written before every
     * other child.
     */
    private ItemList<DataLabels> labels;
    private NumberFormatElement2 numberFormat;
    private ShapeProperties2 shapeProperties;
    private TextProperties textProperties;
    private IntValueElement13 position;
    private VaryColors showLegendKey;
    private VaryColors showValue;
    private VaryColors showCategoryName;
    private VaryColors showSeriesName;
    private VaryColors showPercent;
    private VaryColors showBubbleSize;
    /**
     * Kept as plain text, not as a child object. writeTo writes it with writeText, and only when
     * it is not null.
     */
    private String separator;
    private VaryColors showLeaderLines;
    private ChartShapeProperties leaderLines;
    /**
     * Pairs the name "delete" with its VaryColors value. writeTo looks the name up in
     * ELEMENT_NAMES and writes the value only when the name maps to position 1.
     */
    private ElementHolder deleteElement;
    private ExtensionList4 extensionList;

    /**
     * Positions are the case numbers used by the handler, writeTo and addDelete. "dLbl" is 0 and
     * "delete" must stay at 1, so reordering breaks all three places at once.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "dLbl", "delete", "numFmt", "spPr", "txPr", "dLblPos", "showLegendKey", "showVal", "showCatName",
            "showSerName", "showPercent", "showBubbleSize", "separator", "showLeaderLines", "leaderLines", "extLst"
    );

    public DataLabels2(XmlReader reader) {
        initLists();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Any name outside the sixteen entries falls to the default case and returns
                // false. Every handled child returns true after the switch.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        DataLabels dataLabels = new DataLabels(reader);
                        labels.addItem(dataLabels);
                        break;
                    case 1:
                        // The value is wrapped together with its name so that writeTo and
                        // addDelete can pick the case from the name alone.
                        deleteElement = new ElementHolder("delete", new VaryColors(reader));
                        break;
                    case 2:
                        numberFormat = new NumberFormatElement2(reader);
                        break;
                    case 3:
                        shapeProperties = new ShapeProperties2(reader);
                        break;
                    case 4:
                        textProperties = new TextProperties(reader);
                        break;
                    case 5:
                        position = new IntValueElement13(reader);
                        break;
                    case 6:
                        showLegendKey = new VaryColors(reader);
                        break;
                    case 7:
                        showValue = new VaryColors(reader);
                        break;
                    case 8:
                        showCategoryName = new VaryColors(reader);
                        break;
                    case 9:
                        showSeriesName = new VaryColors(reader);
                        break;
                    case 10:
                        showPercent = new VaryColors(reader);
                        break;
                    case 11:
                        showBubbleSize = new VaryColors(reader);
                        break;
                    case 12:
                        // Takes the first text. For a non-empty element, it keeps reading and
                        // appending each node's string until an end element is reached, so text
                        // that arrives in several nodes becomes one separator string.
                        separator = reader.readString();
                        if (!reader.isEmptyElement()) {
                            // collect the text up to the end element (node type 15)
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                separator = StringUtil.append(separator, reader.readString());
                            }
                        }
                        break;
                    case 13:
                        showLeaderLines = new VaryColors(reader);
                        break;
                    case 14:
                        leaderLines = new ChartShapeProperties(reader);
                        break;
                    case 15:
                        extensionList = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public DataLabels2() {
        initLists();
    }

    private void initLists() {
        labels = new ItemList<DataLabels>();
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String qName) {
        // Children are written after this call and before writeEndElement. Optional children are
        // written only when set.
        writer.addRelationship(ns, qName, null);

        Iterator<DataLabels> it1 = labels.getIterator();
        try {
            while (it1.hasNext()) {
                it1.next().writeTo("c", writer, "dLbl");
            }
        } finally {
            if (TypeUtil.isAssignable(it1, Disposable.class)) ((Disposable) it1).dispose();
        }

        if (this.deleteElement != null) {
            // Only a holder whose name is "delete" (position 1) writes its VaryColors value. A
            // holder with any other name writes nothing.
            switch (ELEMENT_NAMES.indexOf(this.deleteElement.getName())) {
                case 1:
                    ((VaryColors) this.deleteElement.getTarget()).writeTo("c", writer, this.deleteElement.getName());
                    break;
                default:
                    break;
            }
        }

        if (numberFormat != null) numberFormat.writeTo("c", writer, "numFmt");
        if (shapeProperties != null) shapeProperties.writeTo("c", writer, "spPr");
        if (textProperties != null) textProperties.writeTo("c", writer, "txPr");
        if (position != null) position.writeTo("c", writer, "dLblPos");
        if (showLegendKey != null) showLegendKey.writeTo("c", writer, "showLegendKey");
        if (showValue != null) showValue.writeTo("c", writer, "showVal");
        if (showCategoryName != null) showCategoryName.writeTo("c", writer, "showCatName");
        if (showSeriesName != null) showSeriesName.writeTo("c", writer, "showSerName");
        if (showPercent != null) showPercent.writeTo("c", writer, "showPercent");
        if (showBubbleSize != null) showBubbleSize.writeTo("c", writer, "showBubbleSize");
        if (separator != null) writeText("c", writer, "separator", separator, false);
        if (showLeaderLines != null) showLeaderLines.writeTo("c", writer, "showLeaderLines");
        if (leaderLines != null) leaderLines.writeTo("c", writer, "leaderLines");
        if (extensionList != null) extensionList.writeTo("c", writer, "extLst");
        writer.writeEndElement();
    }

    /**
     * Never throws: each call appends one more dLbl and returns it for the caller to fill in.
     */
    public final DataLabels addDataLabel() {
        DataLabels dataLabels = new DataLabels();
        labels.addItem(dataLabels);
        return dataLabels;
    }

    /**
     * This and the other add methods below share one pattern. They create the child when it is
     * absent and return it, and they throw InvalidStateException if it already exists, so each
     * single child occurs at most once.
     */
    public final NumberFormatElement2 addNumberFormat() {
        if (numberFormat != null)
            throw new InvalidStateException("Only one <numFmt> element can be added.");
        numberFormat = new NumberFormatElement2();
        return numberFormat;
    }

    public final ShapeProperties2 addShapeProperties() {
        if (shapeProperties != null)
            throw new InvalidStateException("Only one <spPr> element can be added.");
        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    public final TextProperties addTextProperties() {
        if (textProperties != null)
            throw new InvalidStateException("Only one <txPr> element can be added.");
        textProperties = new TextProperties();
        return textProperties;
    }

    public final IntValueElement13 addPosition() {
        if (position != null)
            throw new InvalidStateException("Only one <dLblPos> element can be added.");
        position = new IntValueElement13();
        return position;
    }

    public final VaryColors addShowLegendKey() {
        if (showLegendKey != null)
            throw new InvalidStateException("Only one <showLegendKey> element can be added.");
        showLegendKey = new VaryColors();
        return showLegendKey;
    }

    /**
     * Replaces the value with no existing-value check, unlike addShowLegendKey. Passing null drops
     * showLegendKey from the output. The other set methods below work the same way.
     */
    public final void setShowLegendKey(VaryColors varyColors) {
        showLegendKey = varyColors;
    }

    public final VaryColors addShowVal() {
        if (showValue != null)
            throw new InvalidStateException("Only one <showVal> element can be added.");
        showValue = new VaryColors();
        return showValue;
    }

    public final void setShowVal(VaryColors varyColors) {
        showValue = varyColors;
    }

    public final VaryColors addShowCatName() {
        if (showCategoryName != null)
            throw new InvalidStateException("Only one <showCatName> element can be added.");
        showCategoryName = new VaryColors();
        return showCategoryName;
    }

    public final void setShowCatName(VaryColors varyColors) {
        showCategoryName = varyColors;
    }

    public final VaryColors addShowSerName() {
        if (showSeriesName != null)
            throw new InvalidStateException("Only one <showSerName> element can be added.");
        showSeriesName = new VaryColors();
        return showSeriesName;
    }

    public final void setShowSerName(VaryColors varyColors) {
        showSeriesName = varyColors;
    }

    public final VaryColors addShowPercent() {
        if (showPercent != null)
            throw new InvalidStateException("Only one <showPercent> element can be added.");
        showPercent = new VaryColors();
        return showPercent;
    }

    public final void setShowPercent(VaryColors varyColors) {
        showPercent = varyColors;
    }

    public final VaryColors addShowBubbleSize() {
        if (showBubbleSize != null)
            throw new InvalidStateException("Only one <showBubbleSize> element can be added.");
        showBubbleSize = new VaryColors();
        return showBubbleSize;
    }

    public final void setShowBubbleSize(VaryColors varyColors) {
        showBubbleSize = varyColors;
    }

    public final VaryColors addShowLeaderLines() {
        if (showLeaderLines != null)
            throw new InvalidStateException("Only one <showLeaderLines> element can be added.");
        showLeaderLines = new VaryColors();
        return showLeaderLines;
    }

    public final void setShowLeaderLines(VaryColors varyColors) {
        showLeaderLines = varyColors;
    }

    /**
     * leaderLines has no set method, so this is the only way to create it in code.
     */
    public final ChartShapeProperties addLeaderLines() {
        if (leaderLines != null)
            throw new InvalidStateException("Only one <leaderLines> element can be added.");
        leaderLines = new ChartShapeProperties();
        return leaderLines;
    }

    public final DrawingContainer addExtensionList() {
        if (extensionList != null)
            throw new InvalidStateException("Only one <extLst> element can be added.");
        extensionList = new ExtensionList4();
        return extensionList;
    }

    /**
     * The existing-value check runs first, so a second call throws "Delete already is
     * initialized." whatever name is passed. Only "delete" is accepted. For example,
     * addDelete("dLbl") looks up position 0 and throws "Wrong element: dLbl".
     */
    public final ElementHolder addDelete(String name) {
        if (this.deleteElement != null)
            throw new InvalidStateException("Delete already is initialized.");
        switch (ELEMENT_NAMES.indexOf(name)) {
            case 1:
                this.deleteElement = new ElementHolder("delete", new VaryColors());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return this.deleteElement;
    }

    /**
     * Gives the dLbl children in insertion order.
     */
    public final DataLabels[] getDataLabels() {
        return labels.toArray(new DataLabels[0]);
    }

    public final NumberFormatElement2 getNumberFormat() {
        return numberFormat;
    }

    public final ShapeProperties2 getShapeProperties() {
        return shapeProperties;
    }

    public final TextProperties getTextProperties() {
        return textProperties;
    }

    public final IntValueElement13 getPosition() {
        return position;
    }

    public final VaryColors getShowLegendKey() {
        return showLegendKey;
    }

    public final VaryColors getShowVal() {
        return showValue;
    }

    public final VaryColors getShowCatName() {
        return showCategoryName;
    }

    public final VaryColors getShowSerName() {
        return showSeriesName;
    }

    public final VaryColors getShowPercent() {
        return showPercent;
    }

    public final VaryColors getShowBubbleSize() {
        return showBubbleSize;
    }

    /**
     * Null when no separator child was read or set.
     */
    public final String getSeparator() {
        return separator;
    }

    /**
     * Passing null omits the separator from the output.
     */
    public final void setSeparator(String strValue) {
        separator = strValue;
    }

    public final VaryColors getShowLeaderLines() {
        return showLeaderLines;
    }

    public final ChartShapeProperties getLeaderLines() {
        return leaderLines;
    }

    /**
     * Null until a delete child is read or addDelete succeeds.
     */
    public final ElementHolder getDelete() {
        return deleteElement;
    }

    public final DrawingContainer getExtensionList() {
        return extensionList;
    }
}
