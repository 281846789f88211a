/*
 * Recognizes an OpenDocument drawing or template given either as a single flat XML document or as
 * a zip package, and reads its pages, styles and metadata. tryLoadOdg checks the MIME type against
 * the expected format, records the page size and hands the open package or the parsed document to
 * the reader. load then selects the draw:page nodes and gathers style nodes from office:styles and
 * office:automatic-styles. documentKind (0 for a package, 1 for flat XML) decides where content
 * and styles are read from. The page, style and object queries depend on state that load sets, and
 * each converter is given this reader to call back into.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfElementConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfmapping.OdfElementFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfmapping.ShapeImporterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.OdfStyleParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ShapeParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.AttributeCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.DocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.NodeList2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.NodeTypeInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.xmlcore.XmlResolver;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.packaging.OdfPackage;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.metadata.MetadataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.AnchorShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfArrayObject;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.RenderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.pdf.internal.profiles.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.pdf.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class OdgDocumentReader {
    /**
     * Gets the root shape.
     *
     * @return The root shape.
     */
    public RenderStyle getRootShape() {
        // Null until load reaches initStyles, which builds it from the attributes collected along
        // the textbody style chain.
        return rootShape;
    }

    /**
     * Sets the root shape.
     *
     * @param value The root shape.
     */
    public void setRootShape(RenderStyle value) {
        rootShape = value;
    }

    /**
     * Page size as centimetres times 39.4, rounded; for example, the A4 default of 21 by 29.7 cm
     * gives 827 by 1170.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Gets the width of a odg page.
     *
     * @return The width.
     */
    public int getPageWidth() {
        return pageWidth;
    }

    /**
     * Gets the height of a odg page.
     *
     * @return The height.
     */
    public int getPageHeight() {
        return pageHeight;
    }

    /**
     * Gets the count of a odg pages.
     *
     * @return The count.
     */
    public int getPageCount() {
        // Zero before load, or when content.xml could not be opened, because pageNodes stays null
        // in both cases.
        return pageNodes != null ? pageNodes.getLength() : 0;
    }

    /**
     * Get items of the page.
     *
     * @param page The page index.
     * @return An array of shapes.
     */
    public GuideItem[] getPageShapes(int page)
    {
        // Both checks return null rather than an empty array: before load, and when page is past
        // the last index (for 3 pages, a page of 3 or more).
        if (pageNodes == null)
        {
            return null;
        }

        if (pageNodes.getLength() - 1 < page)
        {
            return null;
        }

        // The result holds at most one element, built from the draw:page node itself; it is empty
        // when the factory or the registry yields null.
        ItemList<GuideItem> shapes = new ItemList();
        XmlNode2 node = pageNodes.getItem(page);
        // A page is top level, so the factory gets no parent.
        GuideItem element = OdfElementFactory.createElement(node.getName(), null);
        if (element != null) {
            OdfElementConverter importer = ShapeImporterRegistry.createImporter(element);
            if (importer != null) {
                importer.convert(this, element, node);
                shapes.addItem(element);
            }
        }
        return shapes.toArray(new GuideItem[0]);
    }

    /**
     * Reads child nodes.
     *
     * @param nodes  Xml nodes.
     * @param shapes Is used for collection of shapes.
     * @param parent Parent shape or null.
     */
    public void readChildShapes(NodeList2 nodes, ItemList<GuideItem> shapes, GuideItem parent) {
        // Walks the nodes in document order and appends each converted element to shapes; a node
        // with no factory element or no importer is skipped without notice.
        Iterator<XmlNode2> iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 node = iterator.next();
                GuideItem element;
                // A node of type 3 becomes an AnchorShape instead of going through the factory
                // lookup.
                if (node.getNodeType() == 3) {
                    element = new AnchorShape();
                } else {
                    element = OdfElementFactory.createElement(node.getName(), parent);
                }
    
                if (element != null) {
                    OdfElementConverter importer = ShapeImporterRegistry.createImporter(element);
                    if (importer != null) {
                        importer.convert(this, element, node);
                        shapes.addItem(element);
                    }
                }
            }
        } finally {
            // The iterator is disposed even when a converter throws, provided it implements
            // Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Determines whether the file is odg.
     *
     * @param source Input stream.
     * @param expectedFormat Expected odg format (odg or otg).
     * @param reader Reader to be initialized.
     * @return true if the file is odg; otherwise, false.
     */
    public static boolean tryLoadOdg(Stream2 source, long expectedFormat, OdgDocumentReader reader) {
        // The flat XML form is tried first; its finally block resets the stream position before
        // the package is opened here.
        if (tryLoadFlatXml(source, expectedFormat, reader)) {
            return true;
        }
    
        // The package form needs styles.xml or content.xml, plus a mimetype entry whose decoded
        // text equals the expected MIME type.
        OdfPackage odf = new OdfPackage(source);
        try {
            if (!odf.isValid()) {
                return false;
            }
    
            String mimetypeEntry = "mimetype";
            boolean hasStyles = odf.hasEntry(STYLES_PATH);
            boolean hasStylesOrContent = hasStyles || odf.hasEntry(CONTENT_PATH);
            boolean hasMimetype = odf.hasEntry(mimetypeEntry);
            if (!hasStylesOrContent || !hasMimetype) {
                return false;
            }
    
            // The entry stream is disposed as soon as its bytes are decoded.
            MemoryStream2 entry = odf.readEntry(mimetypeEntry);
            String mimetype;
            try {
                mimetype = TextEncodingFactory.getInstance().decode(entry.toArray());
            } finally {
                entry.dispose();
            }
            // Only the two format codes marked below are accepted; any other expectedFormat
            // returns false.
            switch ((int) expectedFormat) {
                case 131072:
                    // odg
                    if (!"application/vnd.oasis.opendocument.graphics".equals(mimetype)) {
                        return false;
                    }
                    break;
                case 2097152:
                    // otg
                    if (!"application/vnd.oasis.opendocument.graphics-template".equals(mimetype)) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
    
            float[] pageWidth = {0.0f};
            float[] pageHeight = {0.0f};
            // When styles.xml exists, the first page-layout-properties must give a positive width
            // and height for the file to count as suitable.
            boolean isSuitable = !hasStyles || readPageSize(odf, pageWidth, pageHeight);
    
            // The reader is filled even when isSuitable is false, which is why load also checks
            // odfPackage.
            if (reader != null) {
                reader.pageWidth = TypeHelper.toInt(MathHelper.round(pageWidth[0] * 39.4f));
                reader.pageHeight = TypeHelper.toInt(MathHelper.round(pageHeight[0] * 39.4f));
                reader.documentKind = 0;
                reader.odfPackage = odf;
            }
            return isSuitable;
        } finally {
            // The package is closed unless it was handed to the reader, so every early return and
            // every call with a null reader closes it.
            if (reader == null || reader.odfPackage != odf) {
                odf.close();
            }
        }
    }

    private static boolean tryLoadFlatXml(Stream2 source, long expectedFormat, OdgDocumentReader reader) {
        // position starts at 0, so a failure before the header checks pass rewinds the stream to 0
        // in the finally block.
        long position = 0;
        try {
            // matchesAt moves this holder past the matched text, so the second check begins where
            // the XML declaration prefix ended.
            long[] matchedLength = {source.getPosition()};
            if (!matchesAt(source, "<?xml version=", true, matchedLength)) {
                return false;
            }
    
            // Skippable characters are passed over, so the first '<' must begin the root tag:
            // after "1.0"?> and a newline, the '<' triggers reading "office:document" and
            // comparing.
            if (!matchesAt(source, "<office:document", false, matchedLength)) {
                return false;
            }
    
            // matchesAt restores the stream position, so the parser loads from where the probe
            // started.
            position = source.getPosition();
            DocumentContext document = new DocumentContext();
            document.setResolver((XmlResolver) null);
            document.load(source);
    
            // Child 0 is expected to be the XML declaration that the first header check required,
            // so item 1 is taken as the root element.
            XmlNode2 root = document.getChildNodes().getItem(1);
            if (root == null) {
                return false;
            }
    
            // Any exception thrown in this block, for example while parsing, is caught below and
            // the probe returns false.
            if (!OFFICE_NS.equals(root.getAttributes().get("xmlns:office").getValue())) {
                return false;
            }
    
            String mimetype = root.getAttributes().get("office:mimetype").getValue();
            boolean isSuitable = false;
            switch ((int) expectedFormat) {
                case 131072:
                    // odg
                    isSuitable = "application/vnd.oasis.opendocument.graphics".equals(mimetype);
                    break;
                case 2097152:
                    // otg
                    isSuitable = "application/vnd.oasis.opendocument.graphics-template".equals(mimetype);
                    break;
                default:
                    return false;
            }
    
            if (!isSuitable) {
                return false;
            }
    
            float pageWidth = 0;
            float pageHeight = 0;
            float[] pageWidth1 = {0.0f};
            float[] pageHeight2 = {0.0f};
            // Unlike the package form, the flat document must contain page-layout-properties with
            // positive sizes; the reader is filled even when it does not.
            isSuitable = readPageSize(document, pageWidth1, pageHeight2);
            pageWidth = pageWidth1[0];
            pageHeight = pageHeight2[0];
    
            if (reader != null) {
                reader.pageWidth = TypeHelper.toInt(MathHelper.round(pageWidth * 39.4f));
                reader.pageHeight = TypeHelper.toInt(MathHelper.round(pageHeight * 39.4f));
                // With documentKind 1, openContentXml returns this one document for both
                // content.xml and styles.xml.
                reader.documentKind = 1;
                reader.contentDocument = document;
            }
    
            return isSuitable;
        } catch (Throwable ignored) {
        } finally {
            source.setPosition(position);
        }
        return false;
    }

    /**
     * Determines whether the file is odg.
     *
     * @param expectedFormat Expected odg format (odg or otg).
     * @return true if the file is odg; otherwise, false.
     */
    public final boolean load(Stream2 source, long expectedFormat) {
        // A false probe result is ignored when the reader was still initialized. Success is then
        // decided only by whether content.xml yields at least one draw:page.
        if (!tryLoadOdg(source, expectedFormat, this) && odfPackage == null && contentDocument == null) {
            return false;
        }
        // From here on, success depends only on finding at least one draw:page.
        return parsePages();
    }

    /**
     * Extract styles names.
     *
     * @param styleName Initial style name.
     * @param styles Fill styles into.
     * @param categories Categories.
     */
    public void collectStyles(String styleName, ItemList<XmlAttribute2> styles, int categories) {
        // styleNodes is assigned only in initStyles, so this method and findStyle need load to
        // have run. The name table comes from the first style node's document so that the style
        // prefix resolves.
        if (styleNodes.size() > 0) {
            NodeTypeInfo nti = new NodeTypeInfo(styleNodes.get(0).getOwnerDocument().getNameTable());
            nti.addNamespace("style", STYLE_NS);
            addStyleChain(styleName, styles, nti, categories);
        }
    }

    /**
     * Finds the style in the style collection.
     *
     * @param key Attribute name.
     * @param value Value name.
     * @return Style or null.
     */
    public XmlNode2 findStyle(String key, String value) {
        // Linear scan in collection order, styles.xml office:styles before the content.xml
        // automatic styles; the first node whose key attribute equals value wins.
        Iterator<XmlNode2> iterator = styleNodes.iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 node = iterator.next();
                if (StringUtils.areEqual(ShapeParser.getAttributeValue(node.getAttributes(), key), value)) {
                    return node;
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Gets the dictionary style object.
     *
     * @param name Style object name.
     * @return Dictionary style object.
     */
    public PdfArrayObject getObject(String name) {
        // Results are cached under the name as given; a name with no draw style is not cached, so
        // the next call searches again.
        if (!objectCache.containsKey(name)) {
            XmlNode2 node = findDrawStyle(name);
            if (node != null) {
                PdfArrayObject resource = new PdfArrayObject(null);
                OdfElementConverter converter = ShapeImporterRegistry.createImporter(resource);
    
                if (converter == null) {
                    // A PdfArrayObject with no registered importer cannot be converted, so the
                    // lookup fails loudly.
                    throw new ArgumentNullException("OdObjectReader");
                }
    
                converter.convert(this, resource, node);
                objectCache.addItem(name, resource);
                return resource;
            } else {
                return null;
            }
        } else {
            return objectCache.get(name);
        }
    }

    /**
     * Opens resource stream.
     *
     * @param name Entry name.
     * @return Resource stream.
     */
    public MemoryStream2 openEntry(String name) {
        // Needs a package reader; for flat XML, odfPackage is null.
        return odfPackage.readEntry(name);
    }

    /**
     * Reads metadata.
     *
     * @return Metadata.
     */
    public TextRecord readMetadata() {
        // Each call builds a new record; for a package, meta.xml is parsed again every time.
        TextRecord metadata = new TextRecord(null);
    
        NodeList2 result = null;
        if (documentKind == 0) {
            String metaName = "meta.xml";
            result = selectNodes(odfPackage, metaName, OFFICE_PREFIX, OFFICE_NS, "//office:*");
            // In the package, fewer than two office elements means there is no metadata, and an
            // empty record is returned. The package gives item 1 to the reader, flat XML item 0.
            if (result.getLength() < 2) {
                return metadata;
            }
        } else {
            result = selectNodes(contentDocument, OFFICE_PREFIX, OFFICE_NS, "//office:meta");
        }
        if (result != null) {
            MetadataReader reader = new MetadataReader();
            // MetadataReader receives this reader and fills the record from the chosen office
            // node.
            reader.read(this, metadata, result.getItem(documentKind == 0 ? 1 : 0));
        }
    
        return metadata;
    }

    /**
     * For flat XML the name is ignored and the single document serves as both content and styles.
     * For a package each call parses the entry anew, and a missing entry gives null.
     */
    private DocumentContext openContentXml(String name) {
        if (documentKind == 1) {
            return contentDocument;
        }
        if (odfPackage.hasEntry(name)) {
            MemoryStream2 stream = odfPackage.readEntry(name);
            try {
                DocumentContext document = new DocumentContext();
                document.setResolver((XmlResolver) null);
                document.load(stream);
                return document;
            } finally {
                stream.dispose();
            }
        }
        return null;
    }

    private boolean parsePages() {
        DocumentContext document = openContentXml(CONTENT_PATH);
        // A null document gives null pageNodes, so getPageCount returns 0 and load returns false.
        pageNodes = selectNodes(document, "draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0", "//draw:page");
        // Runs even when there are no pages, so styleNodes and rootShape are set whenever this
        // point is reached.
        initStyles();
        return pageNodes != null && pageNodes.getLength() > 0;
    }

    private XmlNode2 findDrawStyle(String name) {
        // The name is normalized before it is compared with each node's draw:name attribute.
        name = StringUtils.normalize(name);
        Iterator<XmlNode2> en = styleNodes.iterator();
        try {
            while (en.hasNext()) {
                XmlNode2 node = en.next();
                if (StringUtils.areEqual(ShapeParser.getAttributeValue(node.getAttributes(), "draw:name"), name)) {
                    return node;
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstance(en, Disposable.class)) {
                ((Disposable) en).dispose();
            }
        }
    }

    private void initStyles() {
        // Styles from styles.xml go in first, so findStyle and findDrawStyle prefer them to
        // automatic styles with the same key.
        styleNodes = new ItemList();
        DocumentContext document = openContentXml(STYLES_PATH);
        if (document != null) {
            collectStyleNodes(selectNodes(document, OFFICE_PREFIX, OFFICE_NS, "//office:styles"));
        }
    
        // For a package this parses content.xml a second time, because parsePages does not keep
        // its document.
        document = openContentXml(CONTENT_PATH);
        collectStyleNodes(selectNodes(document, OFFICE_PREFIX, OFFICE_NS, "//office:automatic-styles"));
    
        ItemList<XmlAttribute2> styles = new ItemList<XmlAttribute2>();
        // Category 1 makes addChildStyles leave out text:list-style children.
        collectStyles("textbody", styles, 1);
    
        rootShape = OdfStyleParser.parseStyle(styles, null, this);
    }

    private void collectStyleNodes(NodeList2 nodes) {
        // Each selected container adds all of its direct children; deeper descendants are not
        // added.
        if (nodes == null || nodes.getLength() <= 0) {
            return;
        }

        Iterator<XmlNode2> iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 node = iterator.next();
                for (int idx = 0; idx < node.getChildNodes().getLength(); idx++) {
                    styleNodes.addItem(node.getChildNodes().getItem(idx));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The arrays act as out parameters; both are zeroed first, so a missing layout leaves 0. Only
     * the first page-layout-properties is read, with values taken in cm.
     */
    private static boolean readPageSize(OdfPackage odf, float[] pageWidth, float[] pageHeight) {
        pageWidth[0] = 0;
        pageHeight[0] = 0;
    
        if (odf.hasEntry(STYLES_PATH)) {
            NodeList2 nodes = selectNodes(odf, STYLES_PATH, STYLE_PREFIX, STYLE_NS, "//style:page-layout-properties");
    
            if (nodes == null || nodes.getLength() <= 0) {
                return false;
            }
            pageWidth[0] = ShapeParser.getFloatAttribute(nodes.getItem(0).getAttributes(), "fo:page-width", "cm");
            pageHeight[0] = ShapeParser.getFloatAttribute(nodes.getItem(0).getAttributes(), "fo:page-height", "cm");
        } else {
            // Default A4 size in centimetres.
            pageWidth[0] = 21;
            pageHeight[0] = 29.7f;
        }
    
        // A zero or negative size fails the check; the A4 default passes it.
        return pageWidth[0] > 0 && pageHeight[0] > 0;
    }

    /**
     * When no layout properties exist, false is returned but the A4 values stay, so tryLoadFlatXml
     * still stores 827 by 1170.
     */
    private static boolean readPageSize(DocumentContext document, float[] pageWidth, float[] pageHeight) {
        boolean isSuitable = false;
        pageWidth[0] = 21;
        pageHeight[0] = 29.7f;
    
        NodeList2 nodes = selectNodes(document, STYLE_PREFIX, STYLE_NS, "//style:page-layout-properties");
        if (nodes == null || nodes.getLength() <= 0) {
            return false;
        }
        isSuitable = true;
    
        pageWidth[0] = ShapeParser.getFloatAttribute(nodes.getItem(0).getAttributes(), "fo:page-width", "cm");
        pageHeight[0] = ShapeParser.getFloatAttribute(nodes.getItem(0).getAttributes(), "fo:page-height", "cm");
        return isSuitable && pageWidth[0] > 0 && pageHeight[0] > 0;
    }

    /**
     * The entry stream is disposed once the nodes are selected from the document parsed from it.
     */
    private static NodeList2 selectNodes(OdfPackage odf, String entry, String prefix, String ns, String path) {
        MemoryStream2 stream = odf.readEntry(entry);
        try {
            return selectNodes(stream, prefix, ns, path);
        } finally {
            stream.dispose();
        }
    }

    private static NodeList2 selectNodes(Stream2 stream, String prefix, String ns, String path) {
        DocumentContext document = new DocumentContext();
        document.setResolver((XmlResolver) null);
        document.load(stream);
        return selectNodes(document, prefix, ns, path);
    }

    /**
     * Each call binds exactly one prefix, so path may use only that prefix, as with draw in
     * //draw:page.
     */
    private static NodeList2 selectNodes(DocumentContext document, String prefix, String ns, String path) {
        if (document == null || document.getNavigator() == null) {
            return null;
        }
    
        NodeTypeInfo nti = new NodeTypeInfo(document.getNameTable());
        nti.addNamespace(prefix, ns);
        return document.getNavigator().select(path, nti);
    }

    /**
     * Walks up the parent-style chain recursively. The first node whose style:name matches adds
     * the attributes of its first style:* child, skipping names already collected, so a child
     * style wins over its parents. Example: textbody sets fo:color and its parent sets fo:color
     * and fo:font-size, so only the parent's fo:font-size is added.
     */
    private void addStyleChain(String name, ItemList<XmlAttribute2> attributes, NodeTypeInfo nti, int categories) {
        final String styleNameSelector = "style:name";
        final String styleChildSelector = "style:*";
        Iterator<XmlNode2> iterator = styleNodes.iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 node = iterator.next();
                if (StringUtils.areEqual(ShapeParser.getAttributeValue(node.getAttributes(), styleNameSelector), name)) {
                    // The path is relative to the node, so it selects the node's own
                    // style-namespace children; only the first of them is used.
                    NodeList2 result = node.selectNodes(styleChildSelector, nti);
                    AttributeCollection item = null;
                    if (result != null && result.getLength() > 0) {
                        item = result.getItem(0).getAttributes();
                    }
    
                    // A matching node without such a child is skipped, and the scan goes on to
                    // later nodes with the same name.
                    if (item == null) {
                        continue;
                    }
    
                    int count = item.size();
                    for (int i = 0; i < count; i++) {
                        XmlAttribute2 attribute = item.get(i);
                        String attName = attribute.getName();
                        boolean found = false;
                        Iterator<XmlAttribute2> attributeIterator = attributes.iterator();
                        try {
                            while (attributeIterator.hasNext()) {
                                XmlAttribute2 attr = attributeIterator.next();
                                if (StringUtils.areEqual(attName, attr.getName())) {
                                    found = true;
                                    break;
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstance(attributeIterator, Disposable.class)) {
                                ((Disposable) attributeIterator).dispose();
                            }
                        }
    
                        if (!found) {
                            attributes.addItem(attribute);
                            addChildStyles(node, attributes, categories);
                        }
                    }
    
                    String parentName = ShapeParser.getAttributeValue(node.getAttributes(), "style:parent-style-name");
                    if (!StringUtils.isNullOrEmpty(parentName)) {
                        addStyleChain(parentName, attributes, nti, categories);
                    }
                    // Once a node has contributed, the scan stops, so later nodes with the same
                    // name are ignored.
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Appends every attribute of every descendant depth first, with no duplicate check. A child
     * whose attributes are null is not descended into, and neither is a skipped text:list-style.
     */
    private void addChildStyles(XmlNode2 node, ItemList<XmlAttribute2> attributes, int categories) {
        Iterator<XmlNode2> iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 childNode = iterator.next();
                if (childNode.getAttributes() != null) {
                    // List styles are only taken for category 2.
                    if (categories == 2 || !("text:list-style".equals(childNode.getName()))) {
                        Iterator<XmlAttribute2> attributeIterator = childNode.getAttributes().iterator();
                        while (attributeIterator.hasNext()) {
                            attributes.addItem(attributeIterator.next());
                        }
                        addChildStyles(childNode, attributes, categories);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /// <summary>
    ///     Gets a value indicating whether <paramref name="text" /> matches a part of the stream
    ///     without XML markup (allows the whitespace characters between xml-tags).
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <param name="text">The text to search for it (in the binary representation).</param>
    /// <param name="noWhitespacesBetweenTags">if set to <c>true</c> then no whitespaces between XML tags are allowed.</param>
    /// <param name="streamPosition">The stream position.</param>
    /// <returns>
    ///     <c>true</c> if the stream contains <paramref name="text" /> at <paramref name="streamPosition" />,
    ///     otherwise <c>false</c>.
    /// </returns>
    private static boolean matchesAt(Stream2 stream, String text, boolean noWhitespacesBetweenTags, long[] streamPosition) {
        // Reads one character at a time from the holder's position until the first character of
        // text appears, then reads the rest in one call. The stream position is restored, and the
        // holder receives the byte offset reached.
        long saved = stream.getPosition();
        long pos = streamPosition[0];
        try {
            stream.setPosition(streamPosition[0]);
            TextEncodingFactory encoding = TextEncodingFactory.getInstance();
            ActiveBlock reader = new ActiveBlock(stream, encoding);
    
            int length = 1;
            int startAt = 0;
            char firstChar = text.charAt(0);
            char[] chars = new char[text.length()];
    
            while (reader.read(chars, startAt, length) == length) {
                // Byte counts come from the encoding, so the holder stays a stream offset and not
                // a character count.
                pos += encoding.getByteCount(chars, startAt, length);
                if (startAt != 0) {
                    // Slot 0 holds the matched first character, so the whole buffer is compared;
                    // for "<?xml version=", 13 more characters are read after '<'.
                    return StringUtils.areEqual(StringUtils.fromChars(chars), text);
                } else if (isSkippable(chars[0])) {
                    // Characters for which isSkippable is false are passed over in both modes;
                    // other characters fail only when noWhitespacesBetweenTags is set.
                    if (chars[0] != firstChar) {
                        if (noWhitespacesBetweenTags) {
                            return false;
                        }
                    } else {
                        // The text in the stream begins from a first character of the search string.
                        length = text.length() - 1;
                        startAt = 1;
                    }
                }
            }
            // Reaching the end of the stream before a full match gives false.
            return false;
        } catch (Throwable ignored) {
        } finally {
            streamPosition[0] = pos;
            stream.setPosition(saved);
        }
        return false;
    }

    /// <summary>
    ///     Gets a value indicating whether <paramref name="ch" /> is a letter, digit, punctuation, symbol
    ///     or whitespace character; other characters are passed over in searching of the binary representation.
    /// </summary>
    /// <param name="ch">A character to test.</param>
    /// <returns>
    ///     <c>true</c> if <paramref name="ch" /> is a letter, digit, punctuation, symbol or whitespace character,
    ///     otherwise <c>false</c>.
    /// </returns>
    private static boolean isSkippable(char ch) {
        return CharHelper.isLetterOrDigit(ch) || CharHelper.isPunctuation(ch) || CharHelper.isSymbol(ch) || CharHelper.isWhiteSpace(ch);
    }

    /**
     * Entry names inside the package; for flat XML, openContentXml ignores them.
     */
    private static final String STYLES_PATH = "styles.xml";
    private static final String CONTENT_PATH = "content.xml";
    private static final String STYLE_NS = "urn:oasis:names:tc:opendocument:xmlns:style:1.0";
    private static final String STYLE_PREFIX = "style";
    private static final String OFFICE_NS = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
    private static final String OFFICE_PREFIX = "office";

    private OdfPackage odfPackage;
    /**
     * Holds the converted draw styles for getObject; entries are only ever added.
     */
    private final Dictionary2<String, PdfArrayObject> objectCache = new Dictionary2();
    private NodeList2 pageNodes;
    private ItemList<XmlNode2> styleNodes;
    /**
     * 0 when odfPackage holds a zip package, 1 when contentDocument holds flat XML.
     */
    private int documentKind;
    /**
     * Set only by tryLoadFlatXml.
     */
    private DocumentContext contentDocument;
    private RenderStyle rootShape;

}
