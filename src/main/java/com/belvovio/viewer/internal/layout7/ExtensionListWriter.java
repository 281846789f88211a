/*
 * Writes a collection of extension nodes as an Office Open XML extension list, sending every
 * element through the exporter's one shared AttributeWriter. writeExtensionList opens the list
 * element and looks up each node's key in a fixed table. It hands the node to the matching writer,
 * and unknown keys go to writeFallbackContent, which writes the node's stored markup as raw text.
 * Each writer that builds structured output opens its own ext element and closes it before
 * returning. So elements stay strictly nested, and the list element closes last.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.ClassId;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;
import java.util.Map;

final class ExtensionListWriter {
    /**
     * A key's position in this table picks the case in writeExtensionList's switch, so reordering
     * entries means renumbering the cases. Position 8 holds a plain URI rather than a braced
     * identifier.
     */
    private static final NameIndex extensionUris = new NameIndex(
            "{E40237B7-FDA0-4F09-8148-C483321AD2D9}",
            "{909E8E84-426E-40DD-AFC4-6F175D3DCCD1}",
            "{28A0092B-C50C-407E-A947-70E740481C1C}",
            "{91240B29-F687-4F45-9708-019B960494DF}",
            "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}",
            "{02D57815-91ED-43cb-92C2-25804820EDAC}",
            "{C3380CC4-5D6E-409C-BE32-E72D297353CC}",
            "{C809E66F-F1BF-436E-b5F7-EEA9579F0CBA}",
            "http://schemas.microsoft.com/office/drawing/2008/diagram",
            "{96DAC541-7B7A-43D3-8B79-37D633B846F1}",
            "{C183D7F6-B498-43B3-948B-1728B52AA6E4}",
            "{6F2FDCE9-48DA-4B69-8628-5D25D57E5C99}");

    /**
     * Uses the a prefix and passes no namespace URI, so no xmlns declaration goes on the list
     * element and the surrounding markup must already bind that prefix.
     */
    static void writeAllExtensions(Shading3<ContentNode> nodes, DocxExporter exporter) throws Exception {
        writeExtensionList("a", null, nodes, exporter);
    }

    /**
     * Same as writeAllExtensions with a caller-chosen prefix; for example "c" gives a c:extLst
     * element, and that prefix is also used by the writers that take it.
     */
    static void writeExtensionsFor(String prefix, Shading3<ContentNode> nodes, DocxExporter exporter) throws Exception {
        writeExtensionList(prefix, null, nodes, exporter);
    }

    /**
     * Writes nothing, not even an empty list element, when nodes is null or has no items. A
     * non-empty namespaceUri is declared for the prefix on the list element itself.
     */
    static void writeExtensionList(String prefix, String namespaceUri, Shading3<ContentNode> nodes, DocxExporter exporter) throws Exception {
        if (nodes != null && nodes.getCount() != 0) {
            String listName = StringUtil.concat(prefix, ":", "extLst");
            AttributeWriter writer;
            (writer = exporter.getWriter()).startElement(listName);
            // Written right after startElement so the declaration becomes an attribute of the list
            // element rather than of a child.
            if (StringUtils.isNotEmpty(namespaceUri)) {
                writer.writeNamespace(StringUtil.concat("xmlns", ":", prefix), namespaceUri);
            }

            Iterator iterator = nodes.getItems().iterator();

            // The inner do-while skips null items. The loop's only normal exit is when the
            // iterator runs out, which closes the list element and returns.
            while (true) {
                ContentNode node;
                do {
                    if (!iterator.hasNext()) {
                        writer.endElement(listName);
                        return;
                    }
                } while ((node = (ContentNode) iterator.next()) == null);

                // Any position other than 0–11, including whatever indexOf gives for an unknown
                // key, takes the default branch. Cases 4, 5, 6, 9 and 11 receive the list prefix
                // for their ext element; the others always use the a prefix.
                switch (extensionUris.indexOf(node.getKey())) {
                    case 0:
                        writeCNvPrExt(exporter, node);
                        break;
                    case 1:
                        writeHiddenFillExt(exporter, node);
                        break;
                    case 2:
                        writeUseLocalDpiExt(exporter, node);
                        break;
                    case 3:
                        writeHiddenLineExt(exporter, node);
                        break;
                    case 4:
                        writeDataLabelsExt(node, exporter, prefix);
                        break;
                    case 5:
                        writeDataLabelsRangeExt(node, exporter, prefix);
                        break;
                    case 6:
                        writeUniqueIdExt(node, exporter, prefix);
                        break;
                    case 7:
                        writeWebVideoExt(node, exporter);
                        break;
                    case 8:
                        writeDataModelExt(node, exporter);
                        break;
                    case 9:
                        writeSvgBlipExt(node, exporter, prefix);
                        break;
                    case 10:
                        writeDecorativeExt(exporter, node);
                        break;
                    case 11:
                        writeInvertSolidFillExt(exporter, node, prefix);
                        break;
                    default:
                        writeFallbackContent(node, exporter);
                }
            }
        }
    }

    /**
     * Declares the a namespace on ext before the child opens. minVer, relId and the dsp
     * declaration are written while dataModelExt is the open element, so they become its
     * attributes. relId is the node's label.
     */
    private static void writeDataModelExt(ContentNode node, DocxExporter exporter) {
        AttributeWriter writer = exporter.getWriter();
        String drawingPrefix = "a";
        String diagramPrefix = "dsp";
        String dataModelName = StringUtil.concat(diagramPrefix, ":", "dataModelExt");
        String drawingNamespaceAttr = StringUtil.concat("xmlns", ":", drawingPrefix);
        String extName = StringUtil.concat(drawingPrefix, ":", "ext");
        String diagramNamespaceAttr = StringUtil.concat("xmlns", ":", diagramPrefix);
        writer.writeElementAttribute(extName, "uri", node.getKey());
        writer.writeNamespace(drawingNamespaceAttr, NamespaceUris.lookupUri(6, false));
        writer.startElement(dataModelName);
        writer.writeAttribute("minVer", NamespaceUris.lookupUri(8, false));
        writer.writeAttribute("relId", node.getLabel());
        writer.writeNamespace(diagramNamespaceAttr, NamespaceUris.lookupUri(24, false));
        writer.endElement(dataModelName);
        writer.endElement(extName);
    }

    /**
     * Without web video properties, the node's stored markup is written instead. Otherwise
     * wp15:webVideoPr gets its namespace declaration as its first attribute, then embeddedHtml,
     * and height and width as integer text from IntFormatter.
     */
    private static void writeWebVideoExt(ContentNode node, DocxExporter exporter) throws Exception {
        AttributeWriter writer = exporter.getWriter();
        if (node.getWebVideoProperties() != null) {
            String drawingPrefix = "a";
            String videoPrefix = "wp15";
            String videoName = StringUtil.concat(videoPrefix, ":", "webVideoPr");
            String namespaceAttr = StringUtil.concat("xmlns", ":", videoPrefix);
            String extName = StringUtil.concat(drawingPrefix, ":", "ext");
            writer.writeElementAttribute(extName, "uri", node.getKey());
            writer.writeElementAttribute(videoName, namespaceAttr, "http://schemas.microsoft.com/office/word/2012/wordprocessingDrawing");
            WebVideoProperties properties = node.getWebVideoProperties();
            writer.writeAttribute("embeddedHtml", properties.getEmbeddedHtml());
            writer.writeAttribute("h", IntFormatter.format(properties.getHeight()));
            writer.writeAttribute("w", IntFormatter.format(properties.getWidth()));
            writer.endElement(videoName);
            writer.endElement(extName);
        } else {
            writeFallbackContent(node, exporter);
        }
    }

    /**
     * With no data range, this writes fallback markup only when the node's path has no text, and
     * otherwise writes nothing. With a range, it writes c15:datalabelsRange, containing the range
     * formula in c15:f followed by its cached values in c15:dlblRangeCache.
     */
    private static void writeDataLabelsRangeExt(ContentNode node, DocxExporter exporter, String prefix) throws Exception {
        AttributeWriter writer = exporter.getWriter();
        if (node.getTextFormat().getDataRange() == null) {
            if (!StringUtil.hasText(node.getPath())) {
                writeFallbackContent(node, exporter);
            }

        } else {
            String chartPrefix = "c15";
            String rangeLocalName = "datalabelsRange";
            String formulaLocalName = "f";
            String cacheLocalName = "dlblRangeCache";
            String rangeName = StringUtil.concat(chartPrefix, ":", rangeLocalName);
            String namespaceAttr = StringUtil.concat("xmlns", ":", chartPrefix);
            String extName = StringUtil.concat(prefix, ":", "ext");
            String formulaName = StringUtil.concat(chartPrefix, ":", formulaLocalName);
            String cacheName = StringUtil.concat(chartPrefix, ":", cacheLocalName);
            // ext takes the caller's prefix, while the range elements are fixed to c15, whose
            // namespace is declared on ext before the first child opens.
            writer.writeElementAttribute(extName, "uri", node.getKey());
            writer.writeNamespace(namespaceAttr, "http://schemas.microsoft.com/office/drawing/2012/chart");
            writer.startElement(rangeName);
            writer.writeFormula(formulaName, node.getTextFormat().getDataRange().getReference().getFormulaText());
            ChartCacheWriter.writeCache(cacheName, node.getTextFormat().getDataRange().getCache(), exporter, false);
            writer.endElement(rangeName);
            writer.endElement(extName);
        }
    }

    /**
     * When the unique id is of ClassId.DEFAULT_TYPE, the output follows the same rule as a missing
     * data range: fallback markup only for an empty node path, otherwise nothing. Any other id
     * gives an empty c16:uniqueId whose val is the text of the id's "B" value.
     */
    private static void writeUniqueIdExt(ContentNode node, DocxExporter exporter, String prefix) throws Exception {
        AttributeWriter writer = exporter.getWriter();
        String namespaceAttr;
        if (ClassId.isOfType(node.getUniqueId(), ClassId.DEFAULT_TYPE)) {
            if (!StringUtil.hasText(node.getPath())) {
                writeFallbackContent(node, exporter);
            }

        } else {
            String chartPrefix = "c16";
            String uniqueIdName = StringUtil.concat(chartPrefix, ":", "uniqueId");
            namespaceAttr = StringUtil.concat("xmlns", ":", chartPrefix);
            String extName = StringUtil.concat(prefix, ":", "ext");
            writer.writeElementAttribute(extName, "uri", node.getKey());
            writer.writeNamespace(namespaceAttr, "http://schemas.microsoft.com/office/drawing/2014/chart");
            String uniqueIdText = StringUtil.toText(node.getUniqueId().getValue("B"));
            writer.writeEmptyElement(uniqueIdName, "val", uniqueIdText);
            writer.endElement(extName);
        }
    }

    /**
     * The markup comes from resolvePath for the exporter's compatibility mode. Each bytes-cache
     * entry is then applied in turn, and the result is written unescaped through writeRaw.
     */
    private static void writeFallbackContent(ContentNode node, DocxExporter exporter) throws Exception {
        String content = node.resolvePath(exporter.getCompatibilityMode());
        Iterator iterator = node.getBytesCache().iterator();

        // Replace each cached relationship id with the id of the re-exported bytes, or drop it.
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Both patterns include the leading space, so a dropped reference takes its space with
            // it. For example, key rId3 whose bytes encode to rId9 turns ' r:embed="rId3"' into '
            // r:embed="rId9"', and a null value removes it.
            String oldReference = StringUtil.format(" r:embed=\"{0}\"", entry.getKey());
            String newReference;
            if (entry.getValue() == null) {
                newReference = "";
            } else {
                newReference = StringUtil.format(" r:embed=\"{0}\"", exporter.encodeBytes((byte[]) entry.getValue()));
            }

            // String.replace rewrites every occurrence of the pattern, not just the first.
            content = content.replace(oldReference, newReference);
        }

        exporter.getWriter().writeRaw(content);
    }

    /**
     * Declares asvg on the svgBlip element itself rather than on ext, then lets NodeHelper write
     * the node's content as its body.
     */
    private static void writeSvgBlipExt(ContentNode node, DocxExporter exporter, String prefix) throws Exception {
        AttributeWriter writer = exporter.getWriter();
        String svgPrefix = "asvg";
        String svgBlipName = StringUtil.concat(svgPrefix, ":", "svgBlip");
        String namespaceAttr = StringUtil.concat("xmlns", ":", svgPrefix);
        String extName = StringUtil.concat(prefix, ":", "ext");
        writer.writeElementAttribute(extName, "uri", node.getKey());
        writer.startElement(svgBlipName);
        writer.writeNamespace(namespaceAttr, "http://schemas.microsoft.com/office/drawing/2016/SVG/main");
        NodeHelper.writeNode(node.getContent(), exporter);
        writer.endElement(svgBlipName);
        writer.endElement(extName);
    }

    /**
     * Declares c15 on ext. Everything inside ext is written by ChartCacheWriter from the node's
     * glow value, using the c15 prefix.
     */
    private static void writeDataLabelsExt(ContentNode node, DocxExporter exporter, String prefix) throws Exception {
        AttributeWriter writer = exporter.getWriter();
        String extName = StringUtil.concat(prefix, ":", "ext");
        String chartPrefix = "c15";
        String namespaceAttr = StringUtil.concat("xmlns", ":", chartPrefix);
        writer.writeElementAttribute(extName, "uri", node.getKey());
        writer.writeNamespace(namespaceAttr, "http://schemas.microsoft.com/office/drawing/2012/chart");
        ChartCacheWriter.writeCache(chartPrefix, node.getGlow(), exporter);
        writer.endElement(extName);
    }

    /**
     * NodeHelper writes the node's border under the a14:hiddenLine name inside an a:ext from
     * openExtension. A null border is passed to NodeHelper as it is.
     */
    private static void writeHiddenLineExt(DocxExporter exporter, ContentNode node) throws Exception {
        String hiddenLineName = StringUtil.concat("a14", ":", "hiddenLine");
        openExtension(exporter, node);
        NodeHelper.writeNode(hiddenLineName, node.getBorder(), exporter);
        closeExtension(exporter);
    }

    /**
     * The c14 namespace URI is NamespaceUris entry 25, declared on ext. The node's shading is
     * written inside c14:invertSolidFillFmt with the c14 prefix.
     */
    private static void writeInvertSolidFillExt(DocxExporter exporter, ContentNode node, String prefix) throws Exception {
        String chartPrefix = "c14";
        String namespaceUri = NamespaceUris.lookupUri(25, false);
        String namespaceAttr = StringUtil.concat("xmlns", ":", chartPrefix);
        String invertName = StringUtil.concat(chartPrefix, ":", "invertSolidFillFmt");
        String extName = StringUtil.concat(prefix, ":", "ext");
        AttributeWriter writer;
        (writer = exporter.getWriter()).writeElementAttribute(extName, "uri", node.getKey());
        writer.writeNamespace(namespaceAttr, namespaceUri);
        writer.startElement(invertName);
        ChartCacheWriter.writeCache(node.getShading(), exporter, false, chartPrefix);
        writer.endElement(invertName);
        writer.endElement(extName);
    }

    /**
     * val comes from the node's isHidden() flag.
     */
    private static void writeUseLocalDpiExt(DocxExporter exporter, ContentNode node) {
        writeBooleanExt(exporter, node, "a14", "useLocalDpi", node.isHidden(), "http://schemas.microsoft.com/office/drawing/2010/main");
    }

    /**
     * val comes from the node's isDirty() flag.
     */
    private static void writeDecorativeExt(DocxExporter exporter, ContentNode node) {
        writeBooleanExt(exporter, node, "adec", "decorative", node.isDirty(), "http://schemas.microsoft.com/office/drawing/2017/decorative");
    }

    /**
     * Writes an a:ext holding one childless element that declares its own namespace and carries
     * val. For example, ("adec", "decorative", value) gives adec:decorative with xmlns:adec and
     * val from value.
     */
    private static void writeBooleanExt(DocxExporter exporter, ContentNode node, String elementPrefix, String localName, boolean value, String namespaceUri) {
        AttributeWriter writer = exporter.getWriter();
        openExtension(exporter, node);
        String elementName = StringUtil.concat(elementPrefix, ":", localName);
        String namespaceAttr = StringUtil.concat("xmlns", ":", elementPrefix);
        writer.writeElementAttribute(elementName, namespaceAttr, namespaceUri);
        writer.writeBoolAttribute("val", value);
        writer.endElement(elementName);
        closeExtension(exporter);
    }

    /**
     * Writes the ext's uri and its own xmlns:a in one call. The URI is NamespaceUris entry 6, with
     * true passed as the second argument only when the compatibility mode is 2. Each call must be
     * matched by closeExtension.
     */
    private static void openExtension(DocxExporter exporter, ContentNode node) {
        String extName = StringUtil.concat("a", ":", "ext");
        String namespaceAttr = StringUtil.concat("xmlns", ":", "a");
        String namespaceUri = NamespaceUris.lookupUri(6, exporter.getCompatibilityMode() == 2);
        exporter.getWriter().writeElementAttribute(extName, "uri", node.getKey(), namespaceAttr, namespaceUri);
    }

    /**
     * Closes by name, so every element opened after openExtension must already be closed.
     */
    private static void closeExtension(DocxExporter exporter) {
        String extName = StringUtil.concat("a", ":", "ext");
        exporter.getWriter().endElement(extName);
    }

    /**
     * With no line format this writes nothing, not even fallback markup. Otherwise that object
     * becomes the body of a14:hiddenFill inside an a:ext.
     */
    private static void writeHiddenFillExt(DocxExporter exporter, ContentNode node) throws Exception {
        if (node.getLineFormat() == null) {
            return;
        }

        String fillPrefix = "a14";
        String hiddenFillName = StringUtil.concat(fillPrefix, ":", "hiddenFill");
        String namespaceAttr = StringUtil.concat("xmlns", ":", fillPrefix);
        ShapeFill5 fill = node.getLineFormat();
        AttributeWriter writer = exporter.getWriter();
        openExtension(exporter, node);
        writer.writeElementAttribute(hiddenFillName, namespaceAttr, "http://schemas.microsoft.com/office/drawing/2010/main");
        NodeHelper.writeNode(fill, exporter, false);
        writer.endElement(hiddenFillName);
        closeExtension(exporter);
    }

    /**
     * With no fill this writes nothing. Otherwise dgm14:cNvPr gets the style ref's id and name as
     * attributes, and both are written before any hyperlink child element.
     */
    private static void writeCNvPrExt(DocxExporter exporter, ContentNode node) throws Exception {
        if (node.getFill() == null) {
            return;
        }

        String diagramPrefix = "dgm14";
        String cNvPrName = StringUtil.concat(diagramPrefix, ":", "cNvPr");
        String namespaceAttr = StringUtil.concat("xmlns", ":", diagramPrefix);
        DiagramStyleRef styleRef = node.getFill();
        openExtension(exporter, node);
        AttributeWriter writer;
        (writer = exporter.getWriter()).writeElementAttribute(cNvPrName, namespaceAttr, "http://schemas.microsoft.com/office/drawing/2010/diagram");
        writer.writeAttribute("id", Integer.toString(styleRef.getStyleId()));
        writer.writeAttribute("name", styleRef.getName());
        PropertySet2 link;
        // The same variable holds PPr and then RPr. Each is null-checked on its own, so the click
        // and hover links are independently optional.
        if ((link = styleRef.getPPr()) != null) {
            NodeHelper.writeHyperlink("a:hlinkClick", link.getKeyName(), link.getKeyValue(), link.getKeyTag(), link.getItems(), exporter);
        }

        if ((link = styleRef.getRPr()) != null) {
            NodeHelper.writeHyperlink("a:hlinkHover", link.getKeyName(), link.getKeyValue(), link.getKeyTag(), link.getItems(), exporter);
        }

        writer.endElement(cNvPrName);
        closeExtension(exporter);
    }
}
