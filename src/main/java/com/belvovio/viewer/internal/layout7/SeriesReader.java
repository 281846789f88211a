/*
 * Builds a chart Series from the element under the reader. Attributes are read only when the
 * element sits in one particular namespace. Each child element is then dispatched by its position
 * in one shared name table and stored on the series or in its format property bag. After the
 * children, syncFlags reconciles the per-point invert settings with the series value, and resize
 * runs last.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IndexMap;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.codecs.document.words.internal.StringUtil;

final class SeriesReader extends ShapeTags {

    /**
     * One table serves two lookups: indices 0 to 4 are attribute names and 5 onward are child
     * element names. The case numbers in parse depend on this exact order, so inserting a name
     * shifts every later case.
     */
    private static final NameIndex
            ATTRIBUTE_NAMES = new NameIndex("layoutId", "hidden",
            "ownerIdx", "uniqueId", "formatIdx", "idx", "order", "explosion", "invertIfNegative",
            "bubble3D", "smooth", "shape", "cat", "xVal", "val", "yVal", "bubbleSize", "errBars",
            "marker", "dLbls", "dataLabels", "dPt", "dataPt", "pictureOptions", "trendline", "tx", "spPr",
            "valueColors", "dataId", "axisId", "layoutPr", "extLst");

    static Series parse(XamlConverterBase context, MathNode2 node,
                        IndexMap<Series> indexMap) throws Exception {
        OoxmlAttributeReader reader = context.getAttributeReader();
        Series series = new Series(node);
        // The element's name is captured before the attributes are walked, because readNextChildOf
        // needs it to know where this element's children end.
        String localName = reader.getLocalName();
        // Attributes of an element from any other namespace are left unread.
        if (StringUtil.equalsOrdinal(reader.getNamespaceURI(), OoxmlNamespaces2.getNamespace(28, false))) {
            while (reader.moveToNextAttribute())
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    // Attribute names map to setters as follows: layoutId to chart type, hidden to
                    // stacked, uniqueId to tag and formatIdx to order.
                    case 0:
                        series.setChartType(RangeEntry.parseLayoutId(reader.getValue()));
                        break;
                    case 1:
                        series.setStacked(reader.getBooleanValue());
                        break;
                    case 2: {
                        int attr = reader.getIntValue();
                        // An ownerIdx inside the node's current rows links the parent at once. A
                        // larger index, for example 5 with only 3 rows, is recorded in indexMap
                        // together with the series instead.
                        if (attr < node.getRows().getCount()) {
                            series.setParent(node.getRows().get(attr));
                            break;
                        }
                        indexMap.add(series, attr);
                        break;
                    }
                    case 3:
                        series.setTag(reader.getValue());
                        break;
                    case 4:
                        series.setOrder(reader.getIntValue());
                        break;
                    default:
                        skipUnexpectedAttribute(reader);
                }
            // Moves the reader from the last attribute back to the element itself before the
            // children are read.
            reader.moveToElement();
        }
        while (reader.readNextChildOf(localName))
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                // When the val attribute is missing, integer children default to 0 and boolean
                // children to true; dataId and axisId below default to -1.
                case 5:
                    series.setCount(reader.getIntAttribute("val",
                            0));
                    break;
                case 6:
                    series.setGroup(reader.getIntAttribute("val",
                            0));
                    break;
                // The format bag slots used here are: 1 from explosion, 2 from invertIfNegative, 3
                // from bubble3D, 4 a marker, 5 shape properties and 6 picture options. syncFlags
                // relies on slot 2.
                case 7:
                    series.getFormat()
                            .getValues()
                            .setProperty(1,
                                    reader.getIntAttribute("val",
                                            0));
                    break;
                case 8:
                    series.getFormat()
                            .getValues()
                            .setProperty(2,
                                    reader.getBooleanAttribute("val",
                                            true));
                    break;
                case 9:
                    series.getFormat()
                            .getValues()
                            .setProperty(3,
                                    reader.getBooleanAttribute("val",
                                            true));
                    break;
                case 10:
                    series.setReversed(reader.getBooleanAttribute("val",
                            true));
                    break;
                case 11:
                    series.setMarkerSize(RangeEntry.parseShape(reader.getStringAttribute("val", "")));
                    break;
                // Names are paired by adjacent cases: cat and xVal both fill the primary data
                // reference, val and yVal fill the category data reference, and bubbleSize fills
                // the extra data.
                case 12:
                case 13:
                    ChartPartReader.readDataSource(context, series.getPrimaryData()
                            .getReference());
                    break;
                case 14:
                case 15:
                    ChartPartReader.readDataSource(context, series.getCategoryData()
                            .getReference());
                    break;
                case 16:
                    ChartPartReader.readDataSource(context, series.getExtraData()
                            .getReference());
                    break;
                case 17:
                    series.addElement(ChartPartReader.readErrorBars(context));
                    break;
                case 18: {
                    Marker marker = new Marker(node);
                    ChartPartReader.readMarker(context, marker);
                    series.getFormat()
                            .getValues()
                            .setProperty(4, marker);
                    break;
                }
                case 19:
                case 20:
                    series.setOverlay(ChartPartReader.readDataLabels(context, node, series));
                    break;
                // dLbls and dataLabels share this branch, and dPt and dataPt below each add one
                // more point to the series.
                case 21:
                case 22:
                    series
                            .getPoints()
                            .add(ChartPartReader.readDataPoint(context, node));
                    break;
                case 23:
                    series.getFormat()
                            .getValues()
                            .setProperty(6,
                                    ChartPartReader.readPictureOptions(reader));
                    break;
                case 24:
                    series.setSeriesStyle(ChartPartReader.readTrendline(context));
                    break;
                case 25:
                    series.setTitle(ChartPartReader.readSeriesText(context));
                    break;
                case 26: {
                    ShapeAttributes shape = new ShapeAttributes();
                    ChartPartReader.readShapeProperties(context, shape);
                    series.getFormat()
                            .getValues()
                            .setProperty(5,
                                    shape);
                    break;
                }
                case 27:
                    series.assignPart(ChartPartReader.readValueColors(context));
                    break;
                case 28:
                    series.setRowIndex(reader.getIntAttribute("val",
                            -1));
                    break;
                case 29:
                    series.setColumnIndex(reader.getIntAttribute("val",
                            -1));
                    break;
                case 30:
                    ChartPartReader.readLayoutProperties(context, series.getErrorBars());
                    break;
                case 31:
                    series.setItems(ChartExtensionReader.read(context));
                    break;
                default:
                    skipUnexpectedTag(reader);
            }
        // syncFlags runs after the loop because it walks the data points that the dPt and dataPt
        // children have just added.
        syncFlags(series);
        series.resize();
        return series;
    }

    /**
     * Acts only when the series format holds slot 2. A point whose own value equals isFilled has
     * that value removed. A point without its own value receives the series value when isFilled
     * differs from it. Example: with filled true and series value false, a point holding true
     * loses it, and a point holding nothing gets false.
     */
    private static void syncFlags(Series series) {
        PropertyBag4 bag;
        if (!(bag = series.getFormat().getValues()).hasProperty(2))
            return;
        boolean filled = series.isFilled();
        boolean invert = (Boolean) bag.getInheritedProperty(2);
        for (DataPointFormat dataPoint : series.getPoints().getItems()) {
            DataPointFormat dataPoint2;
            if ((dataPoint2 = dataPoint).getValues().hasProperty(2)) {
                if (dataPoint2.isInvertIfNegative() == filled)
                    dataPoint2.getValues().removeProperty(2);
                continue;
            }
            if (filled != invert)
                dataPoint2.setInvertIfNegative(invert);
        }
    }
}
