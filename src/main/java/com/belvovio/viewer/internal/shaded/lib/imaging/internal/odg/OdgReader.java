/*
 * Reads OpenDocument drawings and drawing templates, either as a zip package whose entries may be
 * encrypted or as a single flat XML document, and exposes their pages, styles and metadata to
 * converters. load first calls tryOpen, which tries the flat XML form through probe and falls back
 * to the package. Both paths check the mimetype against the requested format and record the page
 * size and the source on the reader. loadPages then selects the draw:page nodes, and loadStyles
 * gathers style nodes from styles.xml and content.xml into one list. getShape, findStyleNode and
 * collectStyles read that list, which is set only when load reaches loadStyles.
 */
package com.belvovio.viewer.internal.shaded.lib.imaging.internal.odg;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.text.style2.DocumentProperties;
import com.belvovio.viewer.internal.text.style2.TextStyle;
import com.belvovio.viewer.internal.shaded.lib.imaging.model.document.elements.shapes.CellRange;
import com.belvovio.viewer.internal.shaded.lib.imaging.model.document.elements.shapes.ShapeElement;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.archive2.ArchiveReader;
import com.belvovio.viewer.internal.odf.drawing.ShapeConverter;
import com.belvovio.viewer.internal.encryption.EncryptedSource;
import com.belvovio.viewer.internal.encryption.EncryptionInfo;
import com.belvovio.viewer.internal.converters.typemap.OdgConverterFactory;
import com.belvovio.viewer.internal.converters.typemap.OdgElementFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.zip.MetaElementHandler;
import com.belvovio.viewer.internal.c.a.i.internal.path.StyleParser;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.Attribute2;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.Element2;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.xml.EventListener;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.NodeCollection;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.xml.ParseOptions;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.XmlDocument2;
import com.belvovio.viewer.internal.shaded.lib.imaging.options.PasswordProvider;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.shaded.lib.imaging.system.io.TextStreamReader;

import java.util.Iterator;

/**
 * One instance holds one opened document; the static helpers also work without an instance, since
 * tryOpen accepts a null reader to test a stream only.
 */
public class OdgReader {
    private static final String STYLES_XML = "styles.xml";
    private static final String CONTENT_XML = "content.xml";
    private static final String STYLE_NS = "urn:oasis:names:tc:opendocument:xmlns:style:1.0";
    private static final String STYLE_PREFIX = "style";
    private static final String OFFICE_NS = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
    private static final String OFFICE_PREFIX = "office";
    /**
     * Decrypting view of the package; set only for packaged documents and left null for flat XML.
     */
    private EncryptedSource source;
    /**
     * Shapes built by getShape, keyed by the style name as passed in, before normalisation.
     */
    private final Dictionary2<String, ShapeElement> shapeCache = new Dictionary2<String, ShapeElement>();
    /**
     * draw:page nodes from content.xml or the flat document; null until loadPages runs, or when
     * there is no root element to query.
     */
    private NodeCollection pages;
    /**
     * Child nodes of office:styles from styles.xml followed by those of office:automatic-styles
     * from content.xml; lookups scan it in this order and take the first match.
     */
    private ObjectList<ChildNode> styleNodes;
    // 0 = zipped package read through source, 1 = flat XML held in document
    private int sourceKind;
    /**
     * Parsed flat XML document; openXml returns it for every entry name when sourceKind is 1.
     */
    private XmlDocument2 document;
    /**
     * Null when the load options are not a PasswordProvider; tryOpen then uses an empty password.
     */
    private final PasswordProvider passwordProvider;
    private TextStyle defaultStyle;
    /**
     * Page size in centimetres times 39.4; for example 21.0 by 29.7 cm gives 827.4 and 1170.18
     * before rounding.
     */
    private int pageWidth;
    private int pageHeight;

    public OdgReader(LoadOptions2 options) {
        this.passwordProvider = TypeHelper.asType(options, PasswordProvider.class);
    }

    public TextStyle getDefaultStyle() {
        return this.defaultStyle;
    }

    public void setDefaultStyle(TextStyle value) {
        this.defaultStyle = value;
    }

    public int getPageWidth() {
        return this.pageWidth;
    }

    public int getPageHeight() {
        return this.pageHeight;
    }

    /**
     * Zero before load, or when content.xml has no root element.
     */
    public int getPageCount() {
        return this.pages != null ? this.pages.getCount() : 0;
    }

    /**
     * Builds one EncryptionInfo per manifest:file-entry, in document order, named by its full
     * path. Only entries that have an encryption-data child are marked valid, and they get the
     * algorithm name aes256 whatever their algorithm element says. The IV comes from the algorithm
     * element, and the salt and iteration count from key-derivation, when those elements exist. A
     * package without META-INF/manifest.xml yields an empty list.
     */
    public static ObjectList<EncryptionInfo> readManifest(ArchiveReader archive) {
        if (!archive.containsEntry("META-INF/manifest.xml")) {
            return new ObjectList<EncryptionInfo>();
        }
        Stream2 stream = archive.openEntry("META-INF/manifest.xml");
        // Rewinds the entry stream so parsing starts at its first byte.
        stream.setPosition(0L);
        XmlDocument2 document = new XmlDocument2();
        document.setParseOptions((ParseOptions)null);
        document.load(stream);
        NodeCollection entries = OdgReader.selectNodes(document, "manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0", "//manifest:file-entry");
        ObjectList<EncryptionInfo> result = new ObjectList<EncryptionInfo>();
        // Separate namespace table for the relative queries below; the document-wide query builds
        // its own inside selectNodes.
        EventListener namespaces = new EventListener(document.getNameTable());
        namespaces.addNamespace("manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
        Iterator iterator2 = entries.iterator();
        try {
            while (iterator2.hasNext()) {
                ChildNode entry = (ChildNode)iterator2.next();
                EncryptionInfo info = new EncryptionInfo();
                info.setName(SvgParser.getAttributeValue(entry.getAttributes(), "manifest:full-path"));
                ChildNode encryptionData = entry.selectSingleNode(".//manifest:encryption-data", namespaces);
                if (encryptionData != null) {
                    ChildNode algorithm = encryptionData.selectSingleNode(".//manifest:algorithm", namespaces);
                    ChildNode keyDerivation = encryptionData.selectSingleNode(".//manifest:key-derivation", namespaces);
                    info.setAlgorithm("aes256");
                    if (algorithm != null) {
                        info.setIv(SvgParser.getAttributeValue(algorithm.getAttributes(), "manifest:initialisation-vector"));
                    }
                    if (keyDerivation != null) {
                        // The iteration count is parsed as a float with no unit, then converted to
                        // int.
                        info.setIterationCount(TypeHelper.toInt(SvgParser.getFloatAttribute(keyDerivation.getAttributes(), "manifest:iteration-count", "")));
                        info.setSalt(SvgParser.getAttributeValue(keyDerivation.getAttributes(), "manifest:salt"));
                    }
                    info.setValid(true);
                }
                result.addItem(info);
            }
        }
        finally {
            // The iterator is disposed only when it implements Disposable; every loop in this
            // class follows the same pattern.
            if (TypeHelper.isType(iterator2, Disposable.class)) {
                ((Disposable)iterator2).dispose();
            }
        }
        return result;
    }

    /**
     * Returns null before load and when pageIndex is past the last page; for example, with three
     * pages an index of 3 fails because 2 < 3. Otherwise the array holds only the converted page
     * element, or is empty when the factory or converter gives nothing. The converter receives
     * this reader as its first argument.
     */
    public TreeNode[] getPageShapes(int pageIndex) {
        if (this.pages == null) {
            return null;
        }
        if (this.pages.getCount() - 1 < pageIndex) {
            return null;
        }
        ObjectList<TreeNode> shapes = new ObjectList<TreeNode>();
        ChildNode page = this.pages.getItem(pageIndex);
        // The page element is created without a parent node.
        TreeNode parent = OdgElementFactory.createElement(page.getName(), null);
        if (parent != null) {
            ShapeConverter converter = OdgConverterFactory.findConverter(parent);
            if (converter != null) {
                converter.convert(this, parent, page);
                shapes.addItem(parent);
            }
        }
        return (TreeNode[])shapes.toArray(new TreeNode[0]);
    }

    /**
     * Converts each node of nodeList and appends the result to nodes. Nodes that the factory
     * cannot map, or that no converter handles, are skipped without error. Each created element
     * gets parent, except nodes of type 3, which become a CellRange built without a parent.
     */
    public void readChildren(NodeCollection nodeList, ObjectList<TreeNode> nodes, TreeNode parent) {
        Iterator iterator2 = nodeList.iterator();
        try {
            while (iterator2.hasNext()) {
                ChildNode node = (ChildNode)iterator2.next();
                TreeNode renditionNode = node.getNodeType() == 3 ? new CellRange() : OdgElementFactory.createElement(node.getName(), parent);
                if (renditionNode == null) continue;
                ShapeConverter converter = OdgConverterFactory.findConverter(renditionNode);
                if (converter == null) continue;
                converter.convert(this, renditionNode, node);
                // Added only after conversion, so nodes holds only converted elements.
                nodes.addItem(renditionNode);
            }
        }
        finally {
            if (TypeHelper.isType(iterator2, Disposable.class)) {
                ((Disposable)iterator2).dispose();
            }
        }
    }

    /**
     * Succeeds at once when probe recognises flat XML; otherwise the stream is opened as a zip
     * package. A false result leaves the archive and source closed. A null reader2 does too,
     * because success is set only when a reader is filled in. With a reader, the archive stays
     * open inside the source stored on it.
     */
    public static boolean tryOpen(Stream2 stream, long format, OdgReader reader2, LoadOptions2 options) {
        EncryptedSource source;
        if (OdgReader.probe(stream, format, reader2)) {
            return true;
        }
        ArchiveReader archive = new ArchiveReader(stream);
        boolean success = false;
        try {
            if (!archive.isValid()) {
                return false;
            }
            ObjectList<EncryptionInfo> encryption = OdgReader.readManifest(archive);
            PasswordProvider provider = TypeHelper.asType(options, PasswordProvider.class);
            String password = provider != null ? provider.getPassword() : StringHelper.EMPTY;
            // The source receives the manifest entries and the password, which is the empty string
            // when the options carry no provider.
            source = new EncryptedSource(archive, encryption, password);
            try {
                boolean hasStyles = archive.containsEntry(STYLES_XML);
                // hasContent is true when styles.xml exists even without content.xml; the package
                // also needs a mimetype entry to go on.
                boolean hasContent = hasStyles || archive.containsEntry(CONTENT_XML);
                boolean hasMimetype = archive.containsEntry("mimetype");
                if (!hasContent || !hasMimetype) {
                    boolean bl = false;
                    return bl;
                }
                Stream2 mimetypeStream = archive.openEntry("mimetype");
                try {
                    mimetypeStream.setPosition(0L);
                    // At most 100 bytes of the mimetype entry are read and decoded with the
                    // default encoding. The decoded text must equal the expected type exactly.
                    byte[] mimetypeData = new byte[(int)Math.min(100L, mimetypeStream.getLength())];
                    mimetypeStream.read(mimetypeData, 0, mimetypeData.length);
                    String mimeType = Encoding2.getDefault().getString(mimetypeData);
                    // Only the two format codes below are accepted; any other format value rejects
                    // the package.
                    switch ((int)format) {
                        // drawing
                        case 131072: {
                            if (!"application/vnd.oasis.opendocument.graphics".equals(mimeType)) {
                                boolean bl = false;
                                return bl;
                            }
                            break;
                        }
                        // drawing template
                        case 2097152: {
                            if (!"application/vnd.oasis.opendocument.graphics-template".equals(mimeType)) {
                                boolean bl = false;
                                return bl;
                            }
                            break;
                        }
                        default: {
                            boolean bl = false;
                            return bl;
                        }
                    }
                }
                finally {
                    mimetypeStream.dispose();
                }
                boolean readPageSize = false;
                float[] pageWidth = new float[]{0.0f};
                float[] pageHeight = new float[]{0.0f};
                // Without styles.xml the result is true but both sizes stay 0, so the reader's
                // page size becomes 0 by 0.
                readPageSize = !hasStyles ? true : OdgReader.readPageSize(source, pageWidth, pageHeight);
                if (reader2 != null) {
                    // page size is read in centimetres and scaled by 39.4
                    reader2.pageWidth = TypeHelper.toInt(MathHelper.round(pageWidth[0] * 39.4f));
                    reader2.pageHeight = TypeHelper.toInt(MathHelper.round(pageHeight[0] * 39.4f));
                    // Marks the package kind, so openXml and readDocumentProperties read entries
                    // through source.
                    reader2.sourceKind = 0;
                    reader2.source = source;
                    success = true;
                }
                // The reader may already be filled in while this returns false, when the first
                // page-layout node lacks a positive width and height; load accepts that case.
                boolean bl = readPageSize;
                return bl;
            }
            finally {
                if (!success) {
                    source.close();
                }
            }
        }
        finally {
            if (!success) {
                archive.close();
            }
        }
    }

    /**
     * Checks whether the stream holds flat ODF XML from its current position and, on success,
     * fills reader2 with the parsed document and page size. Any exception during the checks or
     * parsing makes it return false, and the finally block moves the stream to initialPos in every
     * case.
     */
    private static boolean probe(Stream2 stream2, long format, OdgReader reader2) {
        // Stays 0 until both searches succeed, so an earlier return leaves the stream at position
        // 0.
        long initialPos = 0L;
        try {
            long pos = stream2.getPosition();
            // the second search continues where the first one stopped
            long[] searchPos = new long[]{pos};
            // The declaration must be the first token character met, because breakOnMismatch is
            // true; the document tag may come anywhere after it.
            if (!OdgReader.seekText(stream2, "<?xml version=", true, searchPos)) {
                boolean bl = false;
                return bl;
            }
            if (!OdgReader.seekText(stream2, "<office:document", false, searchPos)) {
                boolean bl = false;
                return bl;
            }
            // seekText restores the position it started from, so this is still the starting
            // position and the whole text, declaration included, is parsed.
            initialPos = stream2.getPosition();
            XmlDocument2 document = new XmlDocument2();
            document.setParseOptions((ParseOptions)null);
            document.load(stream2);
            // Takes the document's second child node, expected after the declaration found above.
            ChildNode documentNode = document.getChildNodes().getItem(1);
            if (documentNode == null) {
                boolean bl = false;
                return bl;
            }
            Attribute2 namespaceAttr = documentNode.getAttributes().getNamedItem("xmlns:office");
            if (!"urn:oasis:names:tc:opendocument:xmlns:office:1.0".equals(namespaceAttr.getValue())) {
                boolean bl = false;
                return bl;
            }
            Attribute2 mimetypeAttr = documentNode.getAttributes().getNamedItem("office:mimetype");
            String mimeType = mimetypeAttr.getValue();
            // Same format check as for packages, but the type comes from the office:mimetype
            // attribute.
            switch ((int)format) {
                // drawing
                case 131072: {
                    if (!"application/vnd.oasis.opendocument.graphics".equals(mimeType)) {
                        boolean bl = false;
                        return bl;
                    }
                    break;
                }
                // drawing template
                case 2097152: {
                    if (!"application/vnd.oasis.opendocument.graphics-template".equals(mimeType)) {
                        boolean bl = false;
                        return bl;
                    }
                    break;
                }
                default: {
                    boolean bl = false;
                    return bl;
                }
            }
            float width = 0.0f;
            float height = 0.0f;
            boolean readPageSize = false;
            float[] pageWidth = new float[]{width};
            float[] pageHeight = new float[]{height};
            // Unlike the package path, this overload starts from A4. A document without
            // page-layout properties therefore still gives the reader an A4 size while false is
            // returned.
            readPageSize = OdgReader.readPageSize(document, pageWidth, pageHeight);
            float width2 = pageWidth[0];
            float height2 = pageHeight[0];
            if (reader2 != null) {
                reader2.pageWidth = TypeHelper.toInt(MathHelper.round(width2 * 39.4f));
                reader2.pageHeight = TypeHelper.toInt(MathHelper.round(height2 * 39.4f));
                // Marks flat XML, so openXml returns this document for both styles and content.
                reader2.sourceKind = 1;
                reader2.document = document;
            }
            boolean bl = readPageSize;
            return bl;
        }
        catch (Throwable t2) {
            boolean bl = false;
            return bl;
        }
        finally {
            stream2.setPosition(initialPos);
        }
    }

    public final boolean load(Stream2 stream2, long format) {
        // A false tryOpen result is ignored when the reader was still filled in. load then succeeds
        // only if loadPages finds at least one draw:page.
        if (!OdgReader.tryOpen(stream2, format, this, this.passwordProvider) && this.source == null && this.document == null) {
            return false;
        }
        // Pages and styles are read only here; getPageShapes, getShape and the style lookups
        // depend on this call.
        return this.loadPages();
    }

    /**
     * Fills attributes from the style named styleNameAttr and its ancestors, and does nothing when
     * no style nodes were loaded. The name table comes from the document that owns the first style
     * node, and only the style prefix is bound.
     */
    public void collectStyles(String styleNameAttr, ObjectList<Attribute2> attributes, int recursion) {
        if (this.styleNodes.size() > 0) {
            EventListener namespaces = new EventListener(this.styleNodes.get_Item(0).getOwnerDocument().getNameTable());
            namespaces.addNamespace(STYLE_PREFIX, STYLE_NS);
            this.collectStylesIn(styleNameAttr, attributes, namespaces, recursion);
            return;
        }
    }

    /**
     * Returns the first style node whose attrName attribute equals attrValue, so a styles.xml
     * entry wins over an automatic style with the same value; returns null when none matches.
     */
    public ChildNode findStyleNode(String attrName, String attrValue) {
        Iterator iterator = this.styleNodes.iterator();
        try {
            while (iterator.hasNext()) {
                ChildNode styleNode = (ChildNode)iterator.next();
                String value = SvgParser.getAttributeValue(styleNode.getAttributes(), attrName);
                if (!StringHelper.areEqual(value, attrValue)) continue;
                ChildNode childNode = styleNode;
                return childNode;
            }
            ChildNode childNode = null;
            return childNode;
        }
        finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Builds and caches the shape for a style with the given draw:name. A name with no matching
     * node returns null and is not cached, so later calls search again. A found node is converted
     * once and then served from shapeCache.
     */
    public ShapeElement getShape(String styleName) {
        if (!this.shapeCache.containsKey(styleName)) {
            ShapeElement ret = null;
            ChildNode styleNode = this.findShapeNode(styleName);
            if (styleNode != null) {
                ret = new ShapeElement(null);
                ShapeConverter converter = OdgConverterFactory.findConverter(ret);
                if (converter == null) {
                    // Thrown when no converter is registered for ShapeElement; the shape is then
                    // neither converted nor cached.
                    throw new ArgumentNullException("OdObjectReader");
                }
                converter.convert(this, ret, styleNode);
                this.shapeCache.addItem(styleName, ret);
                return ret;
            }
            return null;
        }
        return this.shapeCache.get_Item(styleName);
    }

    /**
     * Reads through source, so it serves only packaged documents; with flat XML, source is null.
     */
    public final Stream2 openStream(String path) {
        return this.source.decryptStream(path);
    }

    /**
     * Collects document metadata; any RuntimeException during lookup or conversion returns the
     * properties object as it stands.
     */
    public DocumentProperties readDocumentProperties() {
        DocumentProperties properties = new DocumentProperties(null);
        try {
            NodeCollection metaNodes;
            if (this.sourceKind == 0) {
                // A packaged meta.xml must yield at least two office elements. The package hands item
                // 1, the second match, to the meta handler; flat XML hands item 0.
                metaNodes = OdgReader.selectNodes(this.source, "meta.xml", "office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0", "//office:*");
                if (metaNodes.getCount() < 2) {
                    DocumentProperties documentProperties = properties;
                    return documentProperties;
                }
            } else {
                metaNodes = OdgReader.selectNodes(this.document, "office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0", "//office:meta");
            }
            if (metaNodes != null) {
                new MetaElementHandler().convert(this, properties, metaNodes.getItem(this.sourceKind == 0 ? 1 : 0));
            }
        }
        catch (RuntimeException entry) {
            return properties;
        }
        return properties;
    }

    /**
     * For flat XML, returns the single parsed document whatever the name. For a package, parses
     * the named entry afresh on each call and disposes its stream after parsing, or returns null
     * when the entry does not exist.
     */
    private XmlDocument2 openXml(String entryName) {
        if (this.sourceKind == 1) {
            return this.document;
        }
        if (this.source.exists(entryName)) {
            Stream2 stream = this.source.decryptStream(entryName);
            try {
                XmlDocument2 document = new XmlDocument2();
                document.setParseOptions((ParseOptions)null);
                document.load(stream);
                XmlDocument2 xmlDocument2 = document;
                return xmlDocument2;
            }
            finally {
                stream.dispose();
            }
        }
        return null;
    }

    private boolean loadPages() {
        // Null for a package without content.xml, which makes pages null as well.
        XmlDocument2 contentXml = this.openXml(CONTENT_XML);
        this.pages = OdgReader.selectNodes(contentXml, "draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0", "//draw:page");
        // Styles are loaded after the pages, and even when no page was found.
        this.loadStyles();
        // Succeeds only with at least one draw:page anywhere under the root, since the query is
        // //draw:page.
        return this.pages != null && this.pages.getCount() > 0;
    }

    /**
     * Matches draw:name against the normalised styleName; the first node in styleNodes order wins.
     */
    private ChildNode findShapeNode(String styleName) {
        String styleNameAttr = StringHelper.normalize(styleName);
        Iterator iterator = this.styleNodes.iterator();
        try {
            while (iterator.hasNext()) {
                ChildNode styleNode = (ChildNode)iterator.next();
                String value = SvgParser.getAttributeValue(styleNode.getAttributes(), "draw:name");
                if (!StringHelper.areEqual(value, styleNameAttr)) continue;
                ChildNode childNode = styleNode;
                return childNode;
            }
            ChildNode childNode = null;
            return childNode;
        }
        finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Rebuilds styleNodes on each call, so styles from an earlier load are dropped. It ends by
     * resolving the textbody style chain into defaultStyle.
     */
    private void loadStyles() {
        this.styleNodes = new ObjectList();
        XmlDocument2 stylesXml = this.openXml(STYLES_XML);
        if (stylesXml != null) {
            NodeCollection officeStyles = OdgReader.selectNodes(stylesXml, "office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0", "//office:styles");
            this.addStyleNodes(officeStyles);
        }
        // For packages, content.xml is parsed a second time here, since openXml keeps no parsed
        // documents.
        XmlDocument2 contentXml = this.openXml(CONTENT_XML);
        NodeCollection automaticStyles = OdgReader.selectNodes(contentXml, "office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0", "//office:automatic-styles");
        this.addStyleNodes(automaticStyles);
        ObjectList<Attribute2> bodyAttrs = new ObjectList<Attribute2>();
        // Recursion 1 makes collectChildStyles skip text:list-style children.
        this.collectStyles("textbody", bodyAttrs, 1);
        this.defaultStyle = StyleParser.applyStyle(bodyAttrs, null, this);
    }

    /**
     * Appends every child node of each matched container element, in order; a null or empty
     * collection adds nothing.
     */
    private void addStyleNodes(NodeCollection styles) {
        if (styles == null || styles.getCount() <= 0) {
            return;
        }
        Iterator iterator2 = styles.iterator();
        try {
            while (iterator2.hasNext()) {
                ChildNode style = (ChildNode)iterator2.next();
                for (int i = 0; i < style.getChildNodes().getCount(); ++i) {
                    this.styleNodes.addItem(style.getChildNodes().getItem(i));
                }
            }
        }
        finally {
            if (TypeHelper.isType(iterator2, Disposable.class)) {
                ((Disposable)iterator2).dispose();
            }
        }
    }

    /**
     * Reads the first style:page-layout-properties node of styles.xml. If no such node exists it
     * returns false with both sizes 0; without styles.xml, A4 is used and true is returned.
     * Success needs both values to be positive.
     */
    private static boolean readPageSize(EncryptedSource source, float[] pageWidth, float[] pageHeight) {
        pageWidth[0] = 0.0f;
        pageHeight[0] = 0.0f;
        if (source.exists(STYLES_XML)) {
            NodeCollection nodes = OdgReader.selectNodes(source, STYLES_XML, "style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0", "//style:page-layout-properties");
            if (nodes == null || nodes.getCount() <= 0) {
                return false;
            }
            // Both values are parsed with cm as the unit.
            pageWidth[0] = SvgParser.getFloatAttribute(nodes.getItem(0).getAttributes(), "fo:page-width", "cm");
            pageHeight[0] = SvgParser.getFloatAttribute(nodes.getItem(0).getAttributes(), "fo:page-height", "cm");
        } else {
            // A4 in centimetres
            pageWidth[0] = 21.0f;
            pageHeight[0] = 29.7f;
        }
        return pageWidth[0] > 0.0f && pageHeight[0] > 0.0f;
    }

    /**
     * Starts from A4 and keeps it when no page-layout node exists, but then returns false; only
     * the first node is read.
     */
    private static boolean readPageSize(XmlDocument2 document, float[] pageWidth, float[] pageHeight) {
        pageWidth[0] = 21.0f;
        pageHeight[0] = 29.7f;
        NodeCollection nodes = OdgReader.selectNodes(document, "style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0", "//style:page-layout-properties");
        if (nodes == null || nodes.getCount() <= 0) {
            return false;
        }
        pageWidth[0] = SvgParser.getFloatAttribute(nodes.getItem(0).getAttributes(), "fo:page-width", "cm");
        pageHeight[0] = SvgParser.getFloatAttribute(nodes.getItem(0).getAttributes(), "fo:page-height", "cm");
        return pageWidth[0] > 0.0f && pageHeight[0] > 0.0f;
    }

    /**
     * Decrypts the named entry, selects nodes from it and disposes the stream whether or not
     * parsing throws.
     */
    private static NodeCollection selectNodes(EncryptedSource source, String entryName, String prefix, String prefixValue, String xPath) {
        Stream2 stream = source.decryptStream(entryName);
        try {
            NodeCollection nodeCollection = OdgReader.selectNodes(stream, prefix, prefixValue, xPath);
            return nodeCollection;
        }
        finally {
            stream.dispose();
        }
    }

    /**
     * Parses the stream from its current position with null parse options.
     */
    private static NodeCollection selectNodes(Stream2 stream, String prefix, String prefixValue, String xPath) {
        XmlDocument2 document = new XmlDocument2();
        document.setParseOptions((ParseOptions)null);
        document.load(stream);
        return OdgReader.selectNodes(document, prefix, prefixValue, xPath);
    }

    /**
     * Binds the one prefix to its namespace and evaluates xPath from the root element. Returns
     * null when the document or its root is missing, which callers check before counting.
     */
    private static NodeCollection selectNodes(XmlDocument2 document, String prefix, String prefixValue, String xPath) {
        if (document != null && document.getDocumentElement() != null) {
            EventListener namespaces = new EventListener(document.getNameTable());
            namespaces.addNamespace(prefix, prefixValue);
            return document.getDocumentElement().selectNodes(xPath, namespaces);
        }
        return null;
    }

    /**
     * Walks one step of a style chain. It finds the first style node whose style:name equals
     * styleNameAttr, reads the attributes of its first style:* child, and adds each one whose name
     * is not already in attributes. Because a child style is read before its parent, a value set
     * on the child takes precedence over the parent's. It then follows style:parent-style-name
     * with the same list and stops; an unmatched name adds nothing.
     */
    private void collectStylesIn(String styleNameAttr, ObjectList<Attribute2> attributes, EventListener namespaces, int recursion) {
        String styleNameName = "style:name";
        String styleQuery = "style:*";
        Iterator iterator = this.styleNodes.iterator();
        try {
            while (iterator.hasNext()) {
                ChildNode styleNode = (ChildNode)iterator.next();
                String value = SvgParser.getAttributeValue(styleNode.getAttributes(), styleNameName);
                if (!StringHelper.areEqual(value, styleNameAttr)) continue;
                NodeCollection children = styleNode.selectNodes(styleQuery, namespaces);
                Element2 elem = null;
                if (children != null && children.getCount() > 0) {
                    elem = children.getItem(0).getAttributes();
                }
                if (elem == null) continue;
                int i = 0;
                int count = elem.size();
                while (i < count) {
                    String attrName = elem.getItem(i).getName();
                    boolean add = true;
                    Iterator iterator2 = attributes.iterator();
                    try {
                        while (iterator2.hasNext()) {
                            Attribute2 existing = (Attribute2)iterator2.next();
                            if (!StringHelper.areEqual(attrName, existing.getName())) continue;
                            add = false;
                            break;
                        }
                    }
                    finally {
                        if (TypeHelper.isType(iterator2, Disposable.class)) {
                            ((Disposable)iterator2).dispose();
                        }
                    }
                    // collectChildStyles runs once for each newly added attribute and does not
                    // check for duplicates, so the same child attributes can be appended several
                    // times.
                    if (add) {
                        attributes.addItem(elem.getItem(i));
                        this.collectChildStyles(styleNode, attributes, recursion);
                    }
                    ++i;
                }
                String parentStyle = SvgParser.getAttributeValue(styleNode.getAttributes(), "style:parent-style-name");
                // The loop ends after the first matching node, whether or not a parent style
                // exists.
                if (StringHelper.isNullOrEmpty(parentStyle)) break;
                this.collectStylesIn(parentStyle, attributes, namespaces, recursion);
                break;
            }
        }
        finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Appends every attribute of each child that has attributes, then descends into that child,
     * depth first. text:list-style children and their subtrees are skipped unless recursion is 2;
     * recursion is passed down unchanged.
     */
    private void collectChildStyles(ChildNode node, ObjectList<Attribute2> attributes, int recursion) {
        Iterator iterator2 = node.getChildNodes().iterator();
        try {
            while (iterator2.hasNext()) {
                ChildNode child = (ChildNode)iterator2.next();
                if (child.getAttributes() != null && (recursion == 2 || !"text:list-style".equals(child.getName()))) {
                    Iterator iterator3 = child.getAttributes().iterator();
                    while (iterator3.hasNext()) {
                        Attribute2 attribute = (Attribute2)iterator3.next();
                        attributes.addItem(attribute);
                    }
                    this.collectChildStyles(child, attributes, recursion);
                }
            }
        }
        finally {
            if (TypeHelper.isType(iterator2, Disposable.class)) {
                ((Disposable)iterator2).dispose();
            }
        }
    }

    /**
     * Reads characters from the byte offset in totalBytesRead[0], skipping non-token characters until the
     * first character of target, then compares the following characters with target. The byte offset
     * reached is written back to totalBytesRead[0] and the stream position is restored.
     */
    private static boolean seekText(Stream2 stream2, String target, boolean breakOnMismatch, long[] totalBytesRead) {
        // The stream position at entry is restored at the end, so callers track progress only
        // through totalBytesRead.
        long origPos = stream2.getPosition();
        long len = totalBytesRead[0];
        boolean retval = false;
        try {
            stream2.setPosition(totalBytesRead[0]);
            Encoding2 encoding = Encoding2.getDefault();
            TextStreamReader reader = new TextStreamReader(stream2, encoding);
            // One character is read per pass until the first character of target is found. Then
            // charCount and offset switch so that the rest of target is read in a single call.
            int charCount = 1;
            int offset = 0;
            char startChar = target.charAt(0);
            char[] chars = new char[target.length()];
            // Example: target <?xml version= has 14 chars, so after the '<' is read, 13 more go
            // into chars[1..13] and the array is compared as a whole. A short read ends the loop
            // with false.
            while (reader.read(chars, offset, charCount) == charCount) {
                // Byte counts, not character counts, are added, so the offset stays valid for
                // setPosition when characters take more than one byte.
                len += (long)encoding.getByteCount(chars, offset, charCount);
                if (offset != 0) {
                    String asString = StringHelper.fromChars(chars);
                    retval = StringHelper.areEqual(asString, target);
                    break;
                }
                // Characters that are not token characters are skipped without ending the search.
                if (!OdgReader.isTokenChar(chars[0])) continue;
                if (chars[0] != startChar) {
                    // With breakOnMismatch, any other token character before the start character
                    // ends the search with false, and whitespace counts as a token character.
                    if (!breakOnMismatch) continue;
                    break;
                }
                charCount = target.length() - 1;
                offset = 1;
            }
        }
        catch (Throwable t2) {
            // Any read or decode failure reports false; the byte offset reached so far is still
            // written back.
            retval = false;
        }
        totalBytesRead[0] = len;
        stream2.setPosition(origPos);
        return retval;
    }

    /**
     * Letters or marks, punctuation, separators and whitespace count as token characters; seekText
     * passes over every other character.
     */
    private static boolean isTokenChar(char val) {
        return CharHelper.isLetterOrMark(val) || CharHelper.isPunctuation(val) || CharHelper.isSeparator(val) || CharHelper.isWhiteSpace(val);
    }
}
