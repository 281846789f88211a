/*
 * Writes pieces of a word-processing document model out as OOXML and RTF. It covers XPath lookups
 * over custom XML data, chart series, DrawingML graphic frames and pictures, the styles part, the
 * VBA project parts and the RTF document header. The entry points are static and write through
 * whatever writer the exporter or context currently exposes, so the caller must open the right
 * part or push the right writer first. Chart output goes from writeChart to one series writer per
 * chart type, and each series element is opened there and closed by writeSeriesExtras. Graphic
 * frames take two calls, writeGraphicFrame then writeDrawingEnd, whose switches must stay paired
 * case by case.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.util.ValueHolder;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.XmlWriter;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.XmlReaderFactory;
import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.Shading3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Holds only static helpers apart from apply, which is the one behavior an instance provides
 * through TripleDoubleFunction.
 */
class OoxmlWriter implements TripleDoubleFunction
{
    /**
     * Parses the custom XML, or reuses a cached parse, and evaluates the XPath with the prefix map
     * built from the namespace declarations. If nothing matches, it retries with a leading slash;
     * for example "root/item" becomes "/root/item". When the first match lies in the
     * partner-controls namespace, the result is replaced by that node's TermInfo/TermName
     * children. Any exception ends the lookup quietly, and the list is returned as it stood at
     * that point.
     */
    static ArrayList<Node> selectNodes(byte[] customXml, String xpath, String namespaces, String documentId,
            DocumentCache cache) throws Exception
    {
        // Starts out empty, so a failure before the first selection returns an empty list rather
        // than null.
        ArrayList<Node> nodeList = new ArrayList<>();
        try
        {
            Document document = parseDocument(customXml, documentId, cache);
            Map<String, String> nsMap = parseNamespaceMap(namespaces);
            nodeList = XmlReaderFactory.selectNodesIn(document.getDocumentElement(), xpath, nsMap);
            // Retry as an absolute path when the relative expression matched nothing.
            if (nodeList.size() == 0 && !StringUtil.startsWith(xpath, "/", MatchOptions.ORDINAL))
            {
                // The retry keeps the rewritten expression in xpath, so the TermName query below
                // builds on the absolute form.
                xpath = StringUtil.format("/{0}", xpath);
                nodeList = XmlReaderFactory.selectNodesIn(document.getDocumentElement(), xpath, nsMap);
            }
            // Only the first node's namespace is checked, so a mixed result is judged by its first
            // element.
            if (hasPartnerNamespace(nodeList))
            {
                // Partner control values keep their text in TermInfo/TermName.
                String prefix = "";
                // Looks for the prefix that the caller's declarations bind to the partner
                // namespace. If no entry matches, prefix stays as initialized.
                for (Map.Entry<String, String> entry : nsMap.entrySet())
                {
                    if ("http://schemas.microsoft.com/office/infopath/2007/PartnerControls"
                            .equals(entry.getValue()))
                    {
                        prefix = entry.getKey();
                        break;
                    }
                }
                // Both {1} slots take the same prefix. With xpath "/r:root/f:Field" and prefix
                // "pc", the query becomes "/r:root/f:Field/pc:TermInfo/pc:TermName".
                String xpathTermName = StringUtil.format("{0}/{1}:TermInfo/{1}:TermName", xpath, prefix);
                nodeList = XmlReaderFactory.selectNodesIn(document.getDocumentElement(), xpathTermName, nsMap);
            }
        }
        catch (Exception ignored)
        {
        }
        // Also reached after a swallowed exception, which can leave the result of an earlier
        // selection step.
        return nodeList;
    }

    /**
     * Turns a selection into one string. An empty list gives "", a plain node list gives only the
     * first node's text, and partner-namespace term names are all joined. For example, terms "A",
     * "B" and "C" give "A; B; C".
     */
    static String getNodesText(ArrayList<Node> nodes)
    {
        String result;
        if (nodes.size() == 0)
        {
            result = "";
        }
        else if (!hasPartnerNamespace(nodes))
        {
            // Later matches are ignored for ordinary nodes; only partner-namespace results are
            // concatenated.
            result = nodes.get(0).getTextContent();
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            int len = nodes.size();
            for (int i = 0; i < len; i++)
            {
                Node node = nodes.get(i);
                ArchiveUtil.appendText(sb, node.getTextContent());
                // Adds the separator only between items, so the joined text never ends with "; ".
                if (i != len - 1)
                {
                    ArchiveUtil.appendText(sb, "; ");
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * An empty list yields false before get(0) is reached, so callers may pass the result of a
     * failed selection.
     */
    static boolean hasPartnerNamespace(ArrayList<Node> nodeList)
    {
        return nodeList.size() > 0
                && "http://schemas.microsoft.com/office/infopath/2007/PartnerControls"
                .equals(nodeList.get(0).getNamespaceURI());
    }

    /**
     * Wraps the caller's attribute declarations in a dummy map element and reads its attributes
     * back as prefix-to-URI pairs. For example, "xmlns:ns0='urn:x'" becomes an element carrying
     * that declaration, and its attribute is stored under its local name with the URI as the
     * value. Empty input returns null instead of an empty map.
     */
    private static Map<String, String> parseNamespaceMap(String namespaces)
    {
        if (!StringUtils.isNotEmpty(namespaces))
        {
            return null;
        }
        XmlNodeReader reader = new XmlNodeReader(
                new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes'?><map ")
                        .append(namespaces)
                        .append("/>")
                        .toString(),
                null);
        Map<String, String> map = new HashMap<String, String>();
        // Moves the reader onto the map element; attributes can only be read once it is positioned
        // there.
        reader.advance();
        while (reader.hasNextAttributeSkipXmlns(false))
        {
            // A repeated local name is handled by putEntry; the map keeps one value per key.
            ArchiveUtil.putEntry(map, reader.getLocalName(), reader.getValue());
        }
        return map;
    }

    /**
     * Looks up documentId in the cache first and parses only on a miss, then stores the new parse
     * so later lookups for the same id skip parsing. With a null cache, every call parses the
     * bytes again.
     */
    private static Document parseDocument(byte[] customXml, String documentId, DocumentCache documentCache)
            throws Exception
    {
        if (documentCache != null && documentCache.hasDocument(documentId))
        {
            return documentCache.getDocument(documentId);
        }
        Document document = XmlReaderFactory.parse(new ByteBuffer2(customXml), true);
        if (documentCache != null)
        {
            documentCache.putDocument(documentId, document);
        }
        return document;
    }

    /**
     * Adds the first two arguments and subtracts the third; for example, 2, 3 and 1 give 4.
     */
    @Override
    public double apply(double first, double second, double third)
    {
        return first + second - third;
    }

    /**
     * Reads the series list from chart property 13 and returns without writing anything when it is
     * null or empty. The node type then picks one series writer, and several types share a writer,
     * for example 7, 8, 9 and 12. An unknown type throws IllegalArgumentException before any
     * output.
     */
    static void writeChart(MathNode2 chart, DocxExporter exporter) throws Exception
    {
        ArrayList<?> genericList = (ArrayList<?>) chart.getProperties().getProperty(13);
        if (genericList == null || genericList.size() == 0)
        {
            return;
        }
        // The unchecked cast assumes every element of property 13 is a Series; a wrong element
        // type fails later, when the loop reads it.
        @SuppressWarnings("unchecked")
        ArrayList<Series> series = (ArrayList<Series>) genericList;
        switch (chart.nodeType())
        {
            case 0:
            case 1:
                writeColumnSeries(series, exporter);
                break;
            case 2:
            case 3:
            case 4:
                writeLineSeries(series, exporter);
                break;
            case 5:
                writeBarSeries(series, exporter);
                break;
            case 6:
                writeScatterSeries(series, exporter);
                break;
            case 7:
            case 8:
            case 9:
            case 12:
                writePieSeries(series, exporter);
                break;
            case 10:
            case 11:
                writeBarShapeSeries(series, exporter);
                break;
            case 13:
            case 14:
                writeAreaSeries(series, exporter);
                break;
            case 15:
                writeBubbleSeries(series, exporter);
                break;
            case 16:
                writeChartExSeries(series, exporter);
                break;
            default:
                throw new IllegalArgumentException("Unexpected Dml chart type");
        }
    }

    /**
     * Per series, writes the common header and the invertIfNegative flag, then the optional
     * overlay, and then the three data sources in the order xVal, yVal and bubbleSize. They come
     * from primary, category and extra data respectively. The element order follows the child
     * sequence the chart schema expects, so reordering these calls changes the XML.
     */
    private static void writeBubbleSeries(ArrayList<Series> series, DocxExporter exporter) throws Exception
    {
        AttributeWriter xmlWriter = exporter.getWriter();
        for (Series s : series)
        {
            xmlWriter.startElement(ChartHelper.qualifiedName("ser", false));
            writeSeriesCommon(s, exporter, false);
            BlendSpec.applyBlend(s.getContext().nodeType());
            xmlWriter.writeAttribute(ChartHelper.qualifiedName("invertIfNegative", false), "val", Boolean.valueOf(s.getFormat().isInvertIfNegative()));
            ChartHelper.writeDataLabels(s, exporter, false);
            // The overlay is emitted only for visible series; the other nodes are passed on
            // whether or not they hold content.
            if (s.isVisible())
            {
                ChartHelper.writeNode(s.getOverlay(), exporter, false);
            }
            ChartHelper.writeNode(s.getElements(), exporter, false);
            ChartHelper.writeNode(s.getPrimaryPart(), exporter, false);
            ChartHelper.writeNode(s.getSecondaryPart(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("xVal", false), s.getPrimaryData().getDataSource(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("yVal", false), s.getCategoryData().getDataSource(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("bubbleSize", false), s.getExtraData().getDataSource(), exporter, false);
            xmlWriter.writeAttribute(ChartHelper.qualifiedName("bubble3D", false), "val", Boolean.valueOf(s.getFormat().isBubble3D()));
            writeSeriesExtras(s, exporter, false);
        }
    }

    /**
     * Like the bar-shape writer without invertIfNegative; a marker is written only when the format
     * reports one, and the element closes with smooth before the extensions.
     */
    private static void writeLineSeries(ArrayList<Series> series, DocxExporter exporter) throws Exception
    {
        AttributeWriter xmlWriter = exporter.getWriter();
        for (Series s : series)
        {
            xmlWriter.startElement(ChartHelper.qualifiedName("ser", false));
            writeSeriesCommon(s, exporter, false);
            // The hasMarker check keeps line series without markers from emitting a marker node,
            // unlike the scatter and bar writers, which write it unconditionally.
            if (s.getFormat().hasMarker())
            {
                ChartHelper.writeNode(s.getFormat().getMarker(), exporter, false);
            }
            ChartHelper.writeDataLabels(s, exporter, false);
            if (s.isVisible())
            {
                ChartHelper.writeNode(s.getOverlay(), exporter, false);
            }
            ChartHelper.writeNode(s.getElements(), exporter, false);
            ChartHelper.writeNode(s.getPrimaryPart(), exporter, false);
            ChartHelper.writeNode(s.getSecondaryPart(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("cat", false), s.getPrimaryData().getDataSource(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("val", false), s.getCategoryData().getDataSource(), exporter, false);
            xmlWriter.writeAttribute(ChartHelper.qualifiedName("smooth", false), "val", Boolean.valueOf(s.isReversed()));
            writeSeriesExtras(s, exporter, false);
        }
    }

    /**
     * Pie series carry no elements or parts nodes, only an optional explosion value, labels, the
     * overlay and cat/val.
     */
    private static void writePieSeries(ArrayList<Series> series, DocxExporter exporter) throws Exception
    {
        AttributeWriter xmlWriter = exporter.getWriter();
        for (Series s : series)
        {
            xmlWriter.startElement(ChartHelper.qualifiedName("ser", false));
            writeSeriesCommon(s, exporter, false);
            // An explosion of -1 means unset, so the element is left out; any other value,
            // including 0, is written.
            if (s.getFormat().getExplosion() != -1)
            {
                xmlWriter.writeAttribute(ChartHelper.qualifiedName("explosion", false), "val", Integer.valueOf(s.getFormat().getExplosion()));
            }
            ChartHelper.writeDataLabels(s, exporter, false);
            if (s.isVisible())
            {
                ChartHelper.writeNode(s.getOverlay(), exporter, false);
            }
            ChartHelper.writeNode(ChartHelper.qualifiedName("cat", false), s.getPrimaryData().getDataSource(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("val", false), s.getCategoryData().getDataSource(), exporter, false);
            writeSeriesExtras(s, exporter, false);
        }
    }

    /**
     * Area series write only the common header, cat/val and the extensions, with no labels or
     * overlay.
     */
    private static void writeAreaSeries(ArrayList<Series> series, DocxExporter exporter) throws Exception
    {
        AttributeWriter xmlWriter = exporter.getWriter();
        for (Series s : series)
        {
            xmlWriter.startElement(ChartHelper.qualifiedName("ser", false));
            writeSeriesCommon(s, exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("cat", false), s.getPrimaryData().getDataSource(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("val", false), s.getCategoryData().getDataSource(), exporter, false);
            writeSeriesExtras(s, exporter, false);
        }
    }

    /**
     * Scatter series use xVal/yVal rather than cat/val and always pass the marker node on.
     */
    private static void writeScatterSeries(ArrayList<Series> series, DocxExporter exporter) throws Exception
    {
        AttributeWriter xmlWriter = exporter.getWriter();
        for (Series s : series)
        {
            xmlWriter.startElement(ChartHelper.qualifiedName("ser", false));
            writeSeriesCommon(s, exporter, false);
            ChartHelper.writeNode(s.getFormat().getMarker(), exporter, false);
            ChartHelper.writeDataLabels(s, exporter, false);
            if (s.isVisible())
            {
                ChartHelper.writeNode(s.getOverlay(), exporter, false);
            }
            ChartHelper.writeNode(s.getElements(), exporter, false);
            ChartHelper.writeNode(s.getPrimaryPart(), exporter, false);
            ChartHelper.writeNode(s.getSecondaryPart(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("xVal", false), s.getPrimaryData().getDataSource(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("yVal", false), s.getCategoryData().getDataSource(), exporter, false);
            xmlWriter.writeAttribute(ChartHelper.qualifiedName("smooth", false), "val", Boolean.valueOf(s.isReversed()));
            writeSeriesExtras(s, exporter, false);
        }
    }

    /**
     * Writes the marker, labels, optional overlay and cat/val, without elements or parts nodes.
     */
    private static void writeBarSeries(ArrayList<Series> series, DocxExporter exporter) throws Exception
    {
        AttributeWriter xmlWriter = exporter.getWriter();
        for (Series s : series)
        {
            xmlWriter.startElement(ChartHelper.qualifiedName("ser", false));
            writeSeriesCommon(s, exporter, false);
            ChartHelper.writeNode(s.getFormat().getMarker(), exporter, false);
            ChartHelper.writeDataLabels(s, exporter, false);
            if (s.isVisible())
            {
                ChartHelper.writeNode(s.getOverlay(), exporter, false);
            }
            ChartHelper.writeNode(ChartHelper.qualifiedName("cat", false), s.getPrimaryData().getDataSource(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("val", false), s.getCategoryData().getDataSource(), exporter, false);
            writeSeriesExtras(s, exporter, false);
        }
    }

    /**
     * Passes the picture options to writeNode with the raw xmlWriter rather than the exporter,
     * unlike the other nodes in the loop.
     */
    private static void writeColumnSeries(ArrayList<Series> series, DocxExporter exporter) throws Exception
    {
        AttributeWriter xmlWriter = exporter.getWriter();
        for (Series s : series)
        {
            xmlWriter.startElement(ChartHelper.qualifiedName("ser", false));
            writeSeriesCommon(s, exporter, false);
            ChartHelper.writeNode(s.getFormat().getPictureOptions(), xmlWriter, false);
            ChartHelper.writeDataLabels(s, exporter, false);
            if (s.isVisible())
            {
                ChartHelper.writeNode(s.getOverlay(), exporter, false);
            }
            ChartHelper.writeNode(s.getElements(), exporter, false);
            ChartHelper.writeNode(s.getPrimaryPart(), exporter, false);
            ChartHelper.writeNode(s.getSecondaryPart(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("cat", false), s.getPrimaryData().getDataSource(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("val", false), s.getCategoryData().getDataSource(), exporter, false);
            writeSeriesExtras(s, exporter, false);
        }
    }

    /**
     * Works like the column writer, adding invertIfNegative after the header and a shape element
     * after the data.
     */
    private static void writeBarShapeSeries(ArrayList<Series> series, DocxExporter exporter) throws Exception
    {
        AttributeWriter xmlWriter = exporter.getWriter();
        for (Series s : series)
        {
            xmlWriter.startElement(ChartHelper.qualifiedName("ser", false));
            writeSeriesCommon(s, exporter, false);
            BlendSpec.applyBlend(s.getContext().nodeType());
            xmlWriter.writeAttribute(ChartHelper.qualifiedName("invertIfNegative", false), "val", Boolean.valueOf(s.getFormat().isInvertIfNegative()));
            ChartHelper.writeNode(s.getFormat().getPictureOptions(), xmlWriter, false);
            ChartHelper.writeDataLabels(s, exporter, false);
            if (s.isVisible())
            {
                ChartHelper.writeNode(s.getOverlay(), exporter, false);
            }
            ChartHelper.writeNode(s.getElements(), exporter, false);
            ChartHelper.writeNode(s.getPrimaryPart(), exporter, false);
            ChartHelper.writeNode(s.getSecondaryPart(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("cat", false), s.getPrimaryData().getDataSource(), exporter, false);
            ChartHelper.writeNode(ChartHelper.qualifiedName("val", false), s.getCategoryData().getDataSource(), exporter, false);
            // The shape is written only when it differs both from 6 and from the chart context's
            // property 16. For example, a shape index of 2 with property 16 equal to 2 is left
            // out, because it matches the chart-level value.
            if (s.getShapeIndex() != 6 && s.getShapeIndex() != ((Integer) s.getContext().getProperties().getPropertyValue(16)).intValue())
            {
                xmlWriter.writeAttribute(ChartHelper.qualifiedName("shape", false), "val", ChartValueNames.toShapeName(s.getShapeIndex()));
            }
            writeSeriesExtras(s, exporter, false);
        }
    }

    /**
     * Writes series in the extended chart form, with element "series", namespace flag true and
     * attributes instead of idx/order children. The attributes go out right after startElement
     * because no child element may come before them.
     */
    private static void writeChartExSeries(ArrayList<Series> series, DocxExporter exporter) throws Exception
    {
        int ownerIndex;
        AttributeWriter xmlWriter = exporter.getWriter();
        for (Series s : series)
        {
            xmlWriter.startElement(ChartHelper.qualifiedName("series", true));
            xmlWriter.writeAttribute("layoutId", ChartValueNames.toLayoutId(s.getChartType()));
            if (s.isStacked())
            {
                xmlWriter.writeBoolAttribute("hidden", s.isStacked());
            }
            // The assignment inside the condition stores the parent's position in this same list.
            // A parent that is absent from the list gives -1, and no ownerIdx is written.
            if (s.getParent() != null && (ownerIndex = series.indexOf(s.getParent())) >= 0)
            {
                xmlWriter.writeIntAttribute("ownerIdx", ownerIndex);
            }
            xmlWriter.writeAttribute("uniqueId", s.getTag());
            // A negative order means no format index, so the attribute is omitted; 0 is a valid
            // index and is written.
            if (s.getOrder() >= 0)
            {
                xmlWriter.writeIntAttribute("formatIdx", s.getOrder());
            }
            writeSeriesCommon(s, exporter, true);
            ChartHelper.writeSeriesStyle(s.getSeriesStyle(), exporter);
            ChartHelper.writeDataLabels(s, exporter, true);
            if (s.isVisible())
            {
                ChartHelper.writeNode(s.getOverlay(), exporter, true);
            }
            // Row and column indexes of -1 or less suppress dataId and axisId respectively.
            if (s.getRowIndex() >= 0)
            {
                xmlWriter.writeAttribute(ChartHelper.qualifiedName("dataId", true), "val", Integer.valueOf(s.getRowIndex()));
            }
            ChartHelper.writeErrorBars(s.getErrorBars(), exporter);
            if (s.getColumnIndex() >= 0)
            {
                xmlWriter.writeAttribute(ChartHelper.qualifiedName("axisId", true), "val", Integer.valueOf(s.getColumnIndex()));
            }
            writeSeriesExtras(s, exporter, true);
        }
    }

    /**
     * Writes the children every series kind starts with. Classic charts get idx from getCount and
     * order from getGroup first, and every kind then gets the title and the shape properties. The
     * caller must already have opened the series element.
     */
    private static void writeSeriesCommon(Series series, DocxExporter exporter, boolean isChartEx) throws Exception
    {
        AttributeWriter xmlWriter = exporter.getWriter();
        if (!isChartEx)
        {
            xmlWriter.writeAttribute(ChartHelper.qualifiedName("idx", false), "val", Integer.valueOf(series.getCount()));
            xmlWriter.writeAttribute(ChartHelper.qualifiedName("order", false), "val", Integer.valueOf(series.getGroup()));
        }
        ChartHelper.writeNode(series.getTitle(), exporter, isChartEx);
        ChartHelper.writeNode(series.getFormat().getShapeProperties(), exporter, isChartEx, null);
    }

    /**
     * Appends the series' extension list when one exists, then closes the series element. The name
     * passed to endElement must match the caller's startElement: "series" for extended charts and
     * "ser" otherwise.
     */
    private static void writeSeriesExtras(Series series, DocxExporter exporter, boolean isChartEx) throws Exception
    {
        Shading3 items = series.getItems();
        if (items != null)
        {
            String nsPrefix = ChartHelper.getNamespacePrefix(isChartEx);
            ExtensionListWriter.writeExtensionsFor(nsPrefix, items, exporter);
        }
        AttributeWriter xmlWriter = exporter.getWriter();
        xmlWriter.endElement(ChartHelper.qualifiedName(isChartEx ? "series" : "ser", isChartEx));
    }

    /**
     * Opens the a:graphic and a:graphicData wrapper when hasGraphicData allows it, declaring the
     * namespace and the content-type URI, and then writes the content itself. Each call must be
     * paired with writeDrawingEnd on the same frame so that both decisions agree and the elements
     * close in reverse order.
     */
    static void writeGraphicFrame(Graphic graphicFrame, DocxExporter exporter) throws Exception
    {
        if (hasGraphicData(graphicFrame))
        {
            XmlAttributeWriter xmlWriter = exporter.getWriter();
            // Compatibility mode 2 selects the strict namespace URIs for both the declaration and
            // the graphicData uri.
            boolean strict = exporter.getCompatibilityMode() == 2;
            xmlWriter.startElement("a:graphic");
            xmlWriter.writeAttribute("xmlns:a", OoxmlNamespaces2.lookupUri(6, strict));
            xmlWriter.startElement("a:graphicData");
            xmlWriter.writeAttribute("uri", OoxmlNamespaces.getUri(graphicFrame.getContent().getShapeType(), strict));
        }
        writeDrawingContent(graphicFrame, exporter);
    }

    /**
     * Closes the content first and the wrapper second, the mirror of the order writeGraphicFrame
     * opened them.
     */
    static void writeDrawingEnd(Graphic graphicFrame, DocxExporter exporter) throws Exception
    {
        endDrawingContent(graphicFrame, exporter);
        if (hasGraphicData(graphicFrame))
        {
            exporter.getWriter().endElement("a:graphicData");
            exporter.getWriter().endElement("a:graphic");
        }
    }

    /**
     * Top-level frames always get the wrapper. A nested frame gets it only when its parent has
     * node type 17 and that parent's content has shape type 12; any other nested frame is written
     * bare.
     */
    private static boolean hasGraphicData(Graphic graphicFrame)
    {
        if (graphicFrame.isTopLevel())
        {
            return true;
        }
        // A child of a node of type 17 whose content has shape type 12 also gets the graphic wrapper.
        CompositeNode parent = graphicFrame.getParentNode();
        // The cast to Graphic assumes every type-17 parent is a Graphic. A null parent content
        // skips the shape-type check through the short-circuit.
        if (parent.getNodeType() == 17 && ((Graphic) parent).getContent() != null
                && ((Graphic) parent).getContent().getShapeType() == 12)
        {
            return true;
        }
        return false;
    }

    /**
     * Routes by shape type to the writer for that content. Whatever a case leaves open must be
     * closed by the matching case in endDrawingContent, and a type missing from both switches
     * throws IllegalArgumentException.
     */
    private static void writeDrawingContent(Graphic graphicFrame, DocxExporter exporter) throws Exception
    {
        switch (graphicFrame.getContent().getShapeType())
        {
            case 0:
            case 1:
            case 8:
                ShapeWriter.writeShape(graphicFrame, exporter);
                break;
            case 2:
                writePicture(graphicFrame, exporter);
                break;
            case 3:
            case 9:
                BalancedLines.writeBalanced(graphicFrame, exporter);
                break;
            case 5:
            case 10:
                NodeHelper.writeNode(graphicFrame, exporter);
                break;
            case 6:
            case 13:
                NodeHelper.writeNodeList(graphicFrame, exporter);
                break;
            case 7:
                // Type 7 hands the content object, not the frame, to NodeHelper.
                NodeHelper.writeNode(graphicFrame.getContent(), exporter);
                break;
            case 11:
                ChartHelper.writeChildShape(graphicFrame, exporter);
                break;
            case 12:
                DrawingTextWriter.writeText(graphicFrame, exporter);
                break;
            default:
                throw new IllegalArgumentException("Unexpected DrawingML type.");
        }
    }

    /**
     * Types 2, 6, 7, 11 and 13 need nothing here because their writers leave no element open.
     * Types 3, 9, 5 and 10 close the one element their writers left open, and the remaining types
     * delegate to their own closing routines.
     */
    private static void endDrawingContent(Graphic graphicFrame, DocxExporter exporter) throws Exception
    {
        switch (graphicFrame.getContent().getShapeType())
        {
            case 0:
            case 1:
            case 8:
                ShapeWriter.endShape(graphicFrame, exporter);
                break;
            case 2:
            case 6:
            case 7:
            case 11:
            case 13:
                break;
            case 3:
            case 9:
                exporter.getWriter().endElement();
                break;
            case 5:
            case 10:
                exporter.getWriter().endElement();
                break;
            case 12:
                DrawingTextWriter.closeText(exporter, graphicFrame);
                break;
            default:
                throw new IllegalArgumentException("Unexpected DrawingML type.");
        }
    }

    /**
     * Writes a picture element for content of shape type 2 and throws for any other type. The
     * element is prefixed "a" when the root shape's content has shape type 5 and "pic" otherwise,
     * while the declaration written is always xmlns:pic. Children go out as shape base,
     * expression, element holder, extensions and blip fill before the element is closed.
     */
    static void writePicture(Graphic pictureNode, DocxExporter exporter) throws Exception
    {
        ShapeBase contentNode = pictureNode.getContent();
        if (contentNode.getShapeType() != 2)
        {
            throw new IllegalArgumentException("Unexpected Dml node type.");
        }
        String prefix = "pic";
        // A null root shape keeps the default "pic" prefix.
        Graphic parent = pictureNode.getRootShape();
        if (parent != null && parent.getContent().getShapeType() == 5)
        {
            prefix = "a";
        }
        // The same fullName string is used to close the element, so the prefix choice has to stay
        // fixed for the whole call.
        String fullName = StringUtil.format("{0}:pic", prefix);
        ExpressionCondition picturePart = (ExpressionCondition) contentNode;
        XmlAttributeWriter xmlWriter = exporter.getWriter();
        boolean strict = exporter.getCompatibilityMode() == 2;
        xmlWriter.startElement(fullName);
        xmlWriter.writeAttribute("xmlns:pic", OoxmlNamespaces.getUri(picturePart.getShapeType(), strict));
        NodeHelper.writeNode(prefix, (ShapeBase) picturePart, exporter);
        NodeHelper.writeNode(prefix, picturePart.getExpression(), exporter);
        NodeHelper.writeNode(prefix, (ElementHolder) picturePart, exporter);
        ExtensionListWriter.writeAllExtensions(picturePart.getItems(), exporter);
        ChartHelper.writeBlipFill(picturePart, exporter);
        xmlWriter.endElement(fullName);
    }

    /**
     * Creates the styles part and pushes its writer, so every helper below that calls
     * exporter.getWriter() writes into that part. The content is written as doc defaults, optional
     * latent styles, then the style list; finish comes before popWriter, which restores the
     * previous writer.
     */
    static void writeStyles(DocxExporter exporter) throws Exception
    {
        AttributeWriter xmlWriter = exporter.createPart("styles.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml", exporter.getPartNames().getStylesPartName());
        exporter.pushWriter(xmlWriter);
        xmlWriter.flush();
        writeDocDefaults(exporter);
        if (exporter.getSettings5().hasLatentStyles())
        {
            writeLatentStyles(exporter);
        }
        writeStyleList(exporter);
        xmlWriter.finish();
        exporter.popWriter();
    }

    private static void writeDocDefaults(DocxExporter exporter) throws Exception
    {
        ResourceEntry styleSheet = exporter.getDocumentModel().getStyleSheet();
        AttributeWriter xmlWriter = exporter.getWriter();
        xmlWriter.startElement("w:docDefaults");
        xmlWriter.startElement("w:rPrDefault");
        AttributeMap paraProps;
        // Drops the properties under keys 390 and 340 when they hold 127, before the defaults are
        // handed on for writing.
        removeDefaultValue(paraProps = styleSheet.getParagraphDefaults(), 390);
        removeDefaultValue(paraProps, 340);
        ElementVisitor4.applyTo(paraProps, paraProps, exporter);
        xmlWriter.endElement();
        xmlWriter.startElement("w:pPrDefault");
        NodeHelper.writeNode(styleSheet.getCharacterDefaults(), exporter);
        xmlWriter.endElement();
        xmlWriter.endElement();
    }

    /**
     * Removes a property only when it is present and its Integer value is exactly 127. For
     * example, a value of 127 is removed and 100 is kept. The cast assumes the stored value is an
     * Integer.
     */
    private static void removeDefaultValue(AttributeMap properties, int key)
    {
        if (properties.hasAttribute(key) && ((Integer) properties.get(key)).intValue() == 127)
        {
            properties.remove(key);
        }
    }

    /**
     * Writes the document-wide latent-style defaults as attributes, then one lsdException per
     * exception that has a non-empty resolved name and passes the identifier filter. Inside an
     * exception, each flag is written only when it differs from the default. For example, with a
     * default uiPriority of 99, an exception with priority 9 gets w:uiPriority and one with 99
     * does not.
     */
    private static void writeLatentStyles(DocxExporter exporter)
    {
        DocumentModel document = exporter.getDocumentModel();
        LatentStyles latentStyles = document.getStyleSheet().getLatentStyles();
        AttributeWriter xmlWriter = exporter.getWriter();
        xmlWriter.startElement("w:latentStyles");
        xmlWriter.writeBoolAttribute("w:defLockedState", latentStyles.isDefaultLocked());
        xmlWriter.writeIntAttribute("w:defUIPriority", latentStyles.getDefaultUiPriority());
        xmlWriter.writeBoolAttribute("w:defSemiHidden", latentStyles.isDefaultSemiHidden());
        xmlWriter.writeBoolAttribute("w:defUnhideWhenUsed", latentStyles.isDefaultUnhideWhenUsed());
        xmlWriter.writeBoolAttribute("w:defQFormat", latentStyles.isDefaultQFormat());
        xmlWriter.writeIntAttribute("w:count", latentStyles.getCount());
        // An empty exception list is filled in first, so the loop below has entries to write even
        // for documents that stored none.
        if (latentStyles.getExceptionCount() <= 0)
        {
            latentStyles.populateDefaults();
        }
        for (int i = 0; i < latentStyles.getExceptionCount(); i++)
        {
            LatentException exception = latentStyles.getException(i);
            String name = ColorParser3.resolveName(exception.getStyleIdentifier(), "");
            // Style identifiers 372 to 375 are written only when the settings allow them.
            if (StringUtils.isNotEmpty(name) && (exporter.getSettings5().allowsAllLatentStyles()
                    || exception.getStyleIdentifier() != 372 && exception.getStyleIdentifier() != 373
                    && exception.getStyleIdentifier() != 374 && exception.getStyleIdentifier() != 375))
            {
                xmlWriter.startElement("w:lsdException");
                xmlWriter.writeAttributeValue("w:name", name);
                if (exception.isLocked() != latentStyles.isDefaultLocked())
                {
                    xmlWriter.writeBoolAttribute("w:locked", exception.isLocked());
                }
                if (exception.isSemiHidden() != latentStyles.isDefaultSemiHidden())
                {
                    xmlWriter.writeBoolAttribute("w:semiHidden", exception.isSemiHidden());
                }
                if (exception.getUiPriority() != latentStyles.getDefaultUiPriority())
                {
                    xmlWriter.writeIntAttribute("w:uiPriority", exception.getUiPriority());
                }
                if (exception.isUnhideWhenUsed() != latentStyles.isDefaultUnhideWhenUsed())
                {
                    xmlWriter.writeBoolAttribute("w:unhideWhenUsed", exception.isUnhideWhenUsed());
                }
                if (exception.isQFormat() != latentStyles.isDefaultQFormat())
                {
                    xmlWriter.writeBoolAttribute("w:qFormat", exception.isQFormat());
                }
                xmlWriter.endElement();
            }
        }
        xmlWriter.endElement();
    }

    /**
     * Walks the style sheet by index, so styles are written in stylesheet order.
     */
    private static void writeStyleList(DocxExporter exporter) throws Exception
    {
        ResourceEntry styleSheet = exporter.getDocumentModel().getStyleSheet();
        for (int i = 0; i < styleSheet.getCount(); i++)
        {
            writeStyle(exporter, styleSheet.getStyleByIndex(i));
        }
    }

    /**
     * Returns early for styles that CodeMapper.shouldWriteStyle rejects. Otherwise it writes the
     * style attributes and the references to other styles, whose names come from
     * exporter.getFontName on their indexes, followed by the boolean and priority properties,
     * paragraph and character properties, and table-style data for type 3. The listed style ids
     * get w:default and id 4094 gets w:customStyle.
     */
    private static void writeStyle(DocxExporter exporter, GroupChild style) throws Exception
    {
        if (!CodeMapper.shouldWriteStyle(style, exporter.getDocumentModel().getDocumentProperties(), 9))
        {
            return;
        }
        AttributeWriter xmlWriter = exporter.getWriter();
        xmlWriter.startElement("w:style");
        xmlWriter.writeAttributeValue("w:type", PresenceUtil.toTypeName(style.getType()));
        switch (style.getStyleId())
        {
            case 0:
            case 65:
            case 105:
            case 107:
                xmlWriter.writeAttributeValue("w:default", "1");
                break;
            case 4094:
                xmlWriter.writeAttributeValue("w:customStyle", "1");
                break;
            default:
                break;
        }
        xmlWriter.writeAttributeValue("w:styleId", exporter.getFontName(style.getStyleIndex()));
        xmlWriter.writeStringAttribute("w:name", ColorParser3.resolveName(style.getStyleId(), style.getName()));
        xmlWriter.writeStringAttribute("w:aliases", style.getStyleSheet().getNameWithAliases(style, false));
        if (CodeMapper.isValidIndex(style.getBasedOnIndex()))
        {
            xmlWriter.writeStringAttribute("w:basedOn", exporter.getFontName(style.getBasedOnIndex()));
        }
        // A style whose next style is itself writes no w:next, and invalid indexes are skipped for
        // basedOn, next and link alike.
        if (style.getNextIndex() != style.getStyleIndex() && CodeMapper.isValidIndex(style.getNextIndex()))
        {
            xmlWriter.writeStringAttribute("w:next", exporter.getFontName(style.getNextIndex()));
        }
        if (CodeMapper.isValidIndex(style.getLinkedIndex()))
        {
            xmlWriter.writeStringAttribute("w:link", exporter.getFontName(style.getLinkedIndex()));
        }
        xmlWriter.writeBoolProperty("w:autoRedefine", style.isQFormat());
        xmlWriter.writeBoolProperty("w:hidden", style.isAutoRedefine());
        xmlWriter.writeIntValue("w:uiPriority", style.getPriority());
        xmlWriter.writeBoolProperty("w:semiHidden", style.isLocked());
        xmlWriter.writeBoolProperty("w:unhideWhenUsed", style.isPersonalCompose());
        xmlWriter.writeBoolProperty("w:qFormat", style.isSemiHidden());
        xmlWriter.writeBoolProperty("w:locked", style.isPersonal());
        xmlWriter.writeBoolProperty("w:personal", style.isHidden());
        xmlWriter.writeBoolProperty("w:personalCompose", style.isPersonalReply());
        xmlWriter.writeBoolProperty("w:personalReply", style.isPersonalDisplay());
        // A zero aux index writes no rsid; any other value is formatted by
        // RtfValueFormatter.intToString.
        if (style.getAuxIndex() != 0)
        {
            xmlWriter.writeStringAttribute("w:rsid", RtfValueFormatter.intToString(style.getAuxIndex()));
        }
        // Removes property 1140 from the style's own paragraph properties when the tab-stop
        // collection exists but is empty. This mutates the model, not only the output.
        if (style.getParagraphProps().getTabStops() != null && style.getParagraphProps().getTabStops().getCount() <= 0)
        {
            style.getParagraphProps().remove(1140);
        }
        // Type 2 styles skip the paragraph properties; character properties are written for every
        // type.
        if (style.getType() != 2)
        {
            NodeHelper.writeNode(style.getParagraphProps(), exporter);
        }
        ElementVisitor4.applyTo(style.getCharacterProps(), style, exporter);
        if (style.getType() == 3)
        {
            // Type 3 styles are cast to HyperlinkTarget to reach their table-level attributes and
            // their conditional overrides, each of which becomes a tblStylePr.
            HyperlinkTarget tableStyle = (HyperlinkTarget) style;
            TablePropertyWriter.writeTableProps(tableStyle.getRunAttrs(), true, true, exporter);
            TablePropertyWriter.writeTableProps(tableStyle.getParaAttrs(), false, true, exporter);
            NodeHelper.writeNode(tableStyle.getTableAttrs(), exporter);
            for (PageRun condition : tableStyle.getOverrides().getConditions())
            {
                writeTableStyleCondition(condition, exporter);
            }
        }
        xmlWriter.endElement();
    }

    /**
     * Writes one tblStylePr whose type attribute comes from the condition type. Each property
     * block is written only when its has-flag is set, in the order paragraph, character, table,
     * paragraph-level table props, then table attributes.
     */
    private static void writeTableStyleCondition(PageRun condition, DocxExporter exporter) throws Exception
    {
        AttributeWriter xmlWriter = exporter.getWriter();
        xmlWriter.startElement("w:tblStylePr");
        xmlWriter.writeAttribute("w:type", ColorParser3.toConditionName(condition.getConditionType()));
        if (condition.hasParagraphProps())
        {
            NodeHelper.writeNode(condition.getParagraphProps(), exporter);
        }
        if (condition.hasCharProps())
        {
            ElementVisitor4.applyTo(condition.getCharProps(), condition.getCharProps(), exporter);
        }
        // The table property block is also written when only the table attributes are flagged, so
        // it may be called with a tablePr the condition never set.
        if (condition.hasTablePr() || condition.hasTableAttrs())
        {
            TablePropertyWriter.writeTableProps(condition.getTablePr(), true, true, exporter);
        }
        if (condition.hasParaProps())
        {
            TablePropertyWriter.writeTableProps(condition.getParaProps(), false, true, exporter);
        }
        if (condition.hasTableAttrs())
        {
            NodeHelper.writeNode(condition.getTableAttrs2(), exporter);
        }
        xmlWriter.endElement();
    }

    /**
     * Does nothing unless the source document has VBA enabled. The project part is created first
     * because the signature and data parts are created as its children through the returned
     * reference.
     */
    static void writeVbaProject(VbaContext vbaContext) throws Exception
    {
        if (!vbaContext.getSourceDocument().isVbaEnabled())
        {
            return;
        }
        PartRef partRef = createVbaProjectPart(vbaContext);
        writeVbaSignature(vbaContext, partRef);
        writeVbaData(vbaContext, partRef);
    }

    /**
     * Creates vbaProject.bin under the main part and attaches an ArchiveWriter, built over the
     * source VBA stream, to the new part's stream.
     */
    private static PartRef createVbaProjectPart(VbaContext vbaContext) throws Exception
    {
        PartRef partRef = vbaContext.getStorage().createPartWithParent(vbaContext.getMainPartRef(), "vbaProject.bin",
                "application/vnd.ms-office.vbaProject", vbaContext.getPartNames().getVbaProjectName());
        ArchiveWriter vbaArchive = new ArchiveWriter(vbaContext.getSourceDocument().getEncryptionInfo().getVbaStream());
        vbaArchive.attachStream(partRef.getStream());
        return partRef;
    }

    /**
     * Adds vbaProjectSignature.bin under the project part only when the source has encryption info
     * and signature bytes; otherwise no signature part is created.
     */
    private static void writeVbaSignature(VbaContext vbaContext, PartRef partRef) throws Exception
    {
        Document2 sourceDocument = vbaContext.getSourceDocument();
        if (sourceDocument.getEncryptionInfo() == null)
        {
            return;
        }
        byte[] vbaBytes = sourceDocument.getEncryptionInfo().getVbaBytes();
        if (vbaBytes == null)
        {
            return;
        }
        PartRef signaturePart = vbaContext.getStorage().createPartWithParent(partRef,
                "vbaProjectSignature.bin", "application/vnd.ms-office.vbaProjectSignature",
                vbaContext.getPartNames().getVbaSignatureName());
        // The first 8 bytes of the stored signature are skipped.
        signaturePart.getStream().write(vbaBytes, 8, vbaBytes.length - 8);
    }

    /**
     * Creates vbaData.xml only when the document has event flags or macro names. Its
     * wne:vbaSuppData root holds the docEvents block and then the mcds block, each of which checks
     * again and may write nothing.
     */
    private static void writeVbaData(VbaContext vbaContext, PartRef partRef) throws Exception
    {
        Document2 sourceDocument = vbaContext.getSourceDocument();
        if (!hasDocEvents(sourceDocument) && !hasMacros(sourceDocument))
        {
            return;
        }
        ValueHolder resultHolder = new ValueHolder<>(null);
        AttributeWriter xmlWriter = vbaContext.createPartWithParent(partRef, "vbaData.xml",
                "application/vnd.ms-word.vbaData+xml", vbaContext.getPartNames().getVbaDataName(), resultHolder);
        resultHolder.get();
        xmlWriter.startEmptyElement("wne:vbaSuppData");
        writeDocEvents(vbaContext.getSourceDocument(), xmlWriter);
        writeMacroDefinitions(vbaContext.getSourceDocument(), xmlWriter);
        xmlWriter.finish();
    }

    /**
     * A missing encryption info, a null list and an empty list all count as having no macros.
     */
    private static boolean hasMacros(Document2 source)
    {
        if (source.getEncryptionInfo() == null)
        {
            return false;
        }
        ArrayList<String> macros = source.getEncryptionInfo().getMacroNames();
        if (macros != null && macros.size() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Any non-zero event flag counts as having document events.
     */
    private static boolean hasDocEvents(Document2 source)
    {
        if (source.getDocEventFlags() != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Writes one empty element for each set bit that has a name, in ascending bit order. For
     * example, a mask of 6 (2 | 4) writes eventDocOpen and eventDocClose.
     */
    private static void writeDocEvents(Document2 source, XmlWriter xmlWriter)
    {
        if (!hasDocEvents(source))
        {
            return;
        }
        xmlWriter.startElement("wne:docEvents");
        int eventMask = source.getDocEventFlags();
        writeDocEventIfSet(eventMask, 1, "wne:eventDocNew", xmlWriter);
        writeDocEventIfSet(eventMask, 2, "wne:eventDocOpen", xmlWriter);
        writeDocEventIfSet(eventMask, 4, "wne:eventDocClose", xmlWriter);
        writeDocEventIfSet(eventMask, 8, "wne:eventDocSync", xmlWriter);
        writeDocEventIfSet(eventMask, 16, "wne:eventDocXmlAfterInsert", xmlWriter);
        writeDocEventIfSet(eventMask, 32, "wne:eventDocXmlBeforeDelete", xmlWriter);
        writeDocEventIfSet(eventMask, 256, "wne:eventDocContentControlAfterInsert", xmlWriter);
        writeDocEventIfSet(eventMask, 512, "wne:eventDocContentControlBeforeDelete", xmlWriter);
        writeDocEventIfSet(eventMask, 1024, "wne:eventDocContentControlOnExit", xmlWriter);
        writeDocEventIfSet(eventMask, 2048, "wne:eventDocContentControlOnEnter", xmlWriter);
        writeDocEventIfSet(eventMask, 4096, "wne:eventDocStoreUpdate", xmlWriter);
        writeDocEventIfSet(eventMask, 8192, "wne:eventDocContentControlContentUpdate", xmlWriter);
        writeDocEventIfSet(eventMask, 16384, "wne:eventDocBuildingBlockAfterInsert", xmlWriter);
        xmlWriter.endElement();
    }

    /**
     * Tests a single bit. With eventMask 6 and mask 4, 6 & 4 = 4 is non-zero, so the element is
     * written.
     */
    private static void writeDocEventIfSet(int eventMask, int mask, String xmlName, XmlWriter xmlWriter)
    {
        if ((eventMask & mask) != 0)
        {
            xmlWriter.writeEmptyElement(xmlName);
        }
    }

    /**
     * Writes one wne:mcd per macro name, with wne:macroName upper-cased and wne:name unchanged.
     * For example, "AutoOpen" gives "AUTOOPEN" and "AutoOpen". bEncrypt and cmg carry the same
     * fixed values on every entry.
     */
    private static void writeMacroDefinitions(Document2 source, XmlAttributeWriter xmlWriter)
    {
        if (!hasMacros(source))
        {
            return;
        }
        ArrayList<String> macros = source.getEncryptionInfo().getMacroNames();
        xmlWriter.startElement("wne:mcds");
        for (String macroName : macros)
        {
            xmlWriter.startElement("wne:mcd");
            xmlWriter.writeAttribute("wne:macroName", macroName.toUpperCase());
            xmlWriter.writeAttribute("wne:name", macroName);
            xmlWriter.writeAttribute("wne:bEncrypt", "00");
            xmlWriter.writeAttribute("wne:cmg", "56");
            xmlWriter.endElement();
        }
        xmlWriter.endElement();
    }

    /**
     * Writes the RTF header. Control words come first, then the style-sheet font indexes, the
     * default font, the optional theme languages and the compatibility settings. The style and
     * list tables are generated into a side buffer before the other tables but are inserted after
     * them. Closing sections, table properties and an optional generator group follow.
     */
    static void writeRtfDocument(WriterContext context) throws Exception
    {
        RtfBuilder writer = context.getWriter();
        writer.writeRaw("\\rtf1");
        writer.writeRaw("\\ansi");
        writer.writeRaw("\\ansicpg1252");
        writer.writeRaw("\\uc0");
        ResourceEntry styleSheet = context.getDocumentModel().getStyleSheet();
        AttributeMap paragraphDefaults = styleSheet.getParagraphDefaults();
        // The double-byte font is resolved with a fallback font name; the other three use the
        // single-argument overload.
        writer.writeControl("\\stshfdbch", context.resolveFontIndex(paragraphDefaults.getDoubleByteFont(), "MS Mincho"));
        writer.writeControl("\\stshfloch", context.resolveFontIndex(paragraphDefaults.getLowFont()));
        writer.writeControl("\\stshfhich", context.resolveFontIndex(paragraphDefaults.getHighFont()));
        writer.writeControl("\\stshfbi", context.resolveFontIndex(paragraphDefaults.getBidiFont()));
        AttributeMap defaultParagraphProps = styleSheet.getParagraphDefaults();
        // Property 230 of the paragraph defaults is read as the default font for \deff.
        FontFace defaultFont = (FontFace) defaultParagraphProps.getTypedValue(230);
        writer.writeControl("\\deff", context.resolveFontIndex(defaultFont));
        writer.writeRaw("\\adeff0");
        if (context.hasFontTableProperty())
        {
            writeThemeLanguage(context);
        }
        writeCompatibility(context.getDocumentModel());
        // Must run while the main writer is current, because captureRtfBody swaps the writer's
        // target and restores it before returning.
        ByteBuffer2 stylesBuffer = captureRtfBody(context);
        DrawingTextWriter.writeRtfTables(context);
        NodeHelper.writeNodeTail(context);
        ChartHelper.writeStyleBody(context);
        // Starts a new buffer and copies the captured style and list tables into the writer's
        // current target at this point in the output.
        writer.startBuffer();
        writer.takeBuffer().writeBuffer(stylesBuffer);
        NodeHelper.writeNodeFooter(context);
        NodeHelper.writeNodeHeader(context);
        NodeHelper.writeNodeClosing(context);
        // Table properties are written only when the document is flagged as containing tables.
        if (context.getDocument().hasTables)
        {
            TableWriter.writeTableProperties(context);
        }
        // The generator destination is wrapped in its own group marks and written only when the
        // format is visible.
        if (context.getFormat().isVisible())
        {
            writer.writeGroupMark();
            writer.writeDestination("\\*\\generator", "Aspose.Words for Java 23.6.0");
            writer.writeGroupMark();
        }
    }

    /**
     * Writes the three theme language controls from the width, height and depth values of the
     * relations' size config.
     */
    private static void writeThemeLanguage(WriterContext context) throws Exception
    {
        SizeConfig sizeConfig = context.getDocumentModel().getRelations().sizeConfig;
        writeLanguageIfSet(context, sizeConfig.widthValue, "\\themelang");
        writeLanguageIfSet(context, sizeConfig.heightValue, "\\themelangfe");
        writeLanguageIfSet(context, sizeConfig.depthValue, "\\themelangcs");
    }

    /**
     * A value of 1024 writes nothing; any other value, for example 2057, is written as the value
     * of the named control word.
     */
    private static void writeLanguageIfSet(WriterContext context, int set, String name) throws Exception
    {
        if (set != 1024)
        {
            context.getWriter().writeControl(name, set);
        }
    }

    /**
     * Copies the compat value from the document relations into the compatibility options; this
     * writes nothing to the output.
     */
    private static void writeCompatibility(DocumentModel document)
    {
        document.getCompatibilityOptions().setCompatibility(document.getRelations().compat.getValue());
    }

    /**
     * Points the RTF writer at a fresh ByteBuffer2, renders the style sheet and the list table
     * into it, and then restores the original target. The returned buffer holds only those two
     * tables, and the startBuffer calls bracket the swap on both sides.
     */
    private static ByteBuffer2 captureRtfBody(WriterContext context) throws Exception
    {
        RtfBuilder writer = context.getWriter();
        writer.startBuffer();
        TextOutput originalWriter = writer.takeBuffer();
        ByteBuffer2 buffer = new ByteBuffer2();
        writer.setWriter(new BufferedStreamWriter(buffer));
        RtfStyleSheetWriter styleTableWriter = new RtfStyleSheetWriter();
        styleTableWriter.writeStyles(context);
        RtfListTableWriter listTableWriter = new RtfListTableWriter();
        listTableWriter.write(context);
        writer.startBuffer();
        writer.setWriter(originalWriter);
        return buffer;
    }

    /**
     * Maps 0 to "Simple" and 1 to "Intersection". Any other value returns a message string instead
     * of throwing, so callers cannot tell an unknown value from a name by type alone.
     */
    public static String toString(int value)
    {
        switch (value)
        {
            case 0:
                return "Simple";
            case 1:
                return "Intersection";
            default:
                return "Unknown VertexType value.";
        }
    }
}
