/*
 * Parses SVG markup into an SvgElement tree and works on that tree: it visits text nodes, sets a
 * size in points, adds default font attributes, serializes to bytes and builds a TextPainter.
 * Constructors read a Document3 or a string through XmlNodeReader, and malformed content is
 * reported as warnings on the SvgRenderContext rather than thrown. Every operation except hasSize
 * first calls ensureRendered, which processes the root only while the context has no current
 * element. For that reason, build's limits take effect only if build is the first call to trigger
 * processing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.layout.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.core.document.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.core.document.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.core.document.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.core.document.layout.internal.TextVisitor;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

import java.util.HashMap;
import java.util.Map;

final class SceneSerializer {
    private SvgRenderContext context;
    private SvgElement root;

    SceneSerializer(Document3 document, String path, ResourceLoader resourceLoader, RenderContext3 loadOptions,
                    TableOpener tableOpener) throws Exception {
        this.context = new SvgRenderContext(path, resourceLoader, loadOptions, tableOpener, false, false);

        final XmlNodeReader reader = new XmlNodeReader(document, true, true);
        setRoot(null, reader);
    }

    /**
     * If the reader cannot be created, the root becomes an empty svg element in the SVG namespace
     * with no parent, and a warning with code 1 is recorded.
     */
    SceneSerializer(String content, SvgRenderContext ctx, XmlNode2 parent) {
        this.context = ctx;

        XmlNodeReader reader;

        try {
            reader = new XmlNodeReader(content, null, true);
        } catch (IllegalStateException ex) {
            this.context.addWarning(1, "Root SVG element is malformed and has been ignored.");

            this.root = new SvgElement(
                    "svg",
                    "http://www.w3.org/2000/svg",
                    new HashMap<String, KeyValuePair3>(),
                    new HashMap<String, String>(),
                    null);

            return;
        }

        setRoot(parent, reader);
    }

    final void forEachNode(TextVisitor action) throws Exception {
        ensureRendered(null, null);

        // Only the root's descendants are visited, not the root itself.
        for (SvgElement child : this.root.getChildren()) {
            visitElement(child, action);
        }
    }

    final void setSizeInPoints(double width, double height) throws Exception {
        ensureRendered(null, null);

        // Point sizes become pixel attributes, and the same properties are then removed from the
        // computed style so that the style no longer carries its own width and height.
        this.root.setAttribute("width", IntFormatter.formatDouble(UnitConverter.pointToPixel(width)));
        this.root.setAttribute("height", IntFormatter.formatDouble(UnitConverter.pointToPixel(height)));

        StringToken styles = new StringToken(this.root.getComputedStyle());
        styles.removeProperty("width");
        styles.removeProperty("height");

        this.root.setComputedStyle(styles.toDeclarations());
    }

    /**
     * True only when both attributes exist; a size given only in the style does not count.
     */
    final boolean hasSize() {
        if (this.root.hasAttribute("width") && this.root.hasAttribute("height")) {
            return true;
        }

        return false;
    }

    final void ensureDefaultFont() throws Exception {
        ensureRendered(null, null);

        // Defaults to 12 points converted to pixels, and is set only when the computed style has
        // no font-size; the font family is handled the same way.
        if (this.root.getComputedStyle().getEntry("font-size") == null) {
            this.root.setAttribute("font-size", IntFormatter.formatFloat((float) UnitConverter.pointToPixel(12d)));
        }

        if (this.root.getComputedStyle().getEntry("font-family") == null) {
            this.root.setAttribute("font-family", "Times New Roman");
        }
    }

    final byte[] toBytes(boolean indent) throws Exception {
        ensureRendered(null, null);

        SvgElement defElement = null;

        // The definitions collected by the context go into a temporary defs child of the root for
        // serialization, and are detached again afterward so that later calls see the tree
        // unchanged.
        if (context.getElementList().size() > 0) {
            defElement = new SvgElement("defs", "", new HashMap<>(), new HashMap<>(), this.root);

            for (SvgElement definition : context.getElementList()) {
                ListUtil.add(defElement.getChildren(), definition);
            }

            ListUtil.add(this.root.getChildren(), defElement);
        }

        byte[] bytes = NodeHelper.serialize(this.root, new Utf8Decoder(false), indent);

        if (defElement != null) {
            this.root.getChildren().remove(defElement);
        }

        return bytes;
    }

    final TextPainter build(RenderLimit loLimit, RenderLimit hiLimit) throws Exception {
        ensureRendered(loLimit, hiLimit);

        SvgRenderer.renderElement(context, this.root);

        // The root's scale values serve as the size. If either one is unset, both come from the
        // measured bounding box of the rendered document.
        float width = (float) this.root.getScaleX();
        float height = (float) this.root.getScaleY();

        if (DoubleComparer.isUnset(this.root.getScaleX()) || DoubleComparer.isUnset(this.root.getScaleY())) {
            BoundsCalculator measurer = new BoundsCalculator();
            BoundsRect boundingBox = measurer.measure((RenderContext2) this.context.currentDocument());

            width = boundingBox.getWidth();
            height = boundingBox.getHeight();
        }

        // A zero width falls back to 75, which equals the 100 px named in the warning at 96 pixels
        // per inch; height is handled the same way.
        if (DoubleComparer.isZero(width)) {
            width = 75.0F;
            this.context.addWarning(65536, "Width is not specified or set to 0, using default value 100px.");
        }

        if (DoubleComparer.isZero(height)) {
            height = 75.0F;
            this.context.addWarning(65536, "Height is not specified or set to 0, using default value 100px.");
        }

        // Width and height are packed into one long for the TextPainter.
        long size = FloatBits.pack(width, height);

        return new TextPainter(
                this.context.currentDocument(),
                size,
                this.root.isVisible(),
                this.context.getHost());
    }

    private void setRoot(XmlNode2 parent, XmlNodeReader reader) {
        this.root = parseElement(reader, parent);
    }

    private void ensureRendered(RenderLimit loLimit, RenderLimit hiLimit) throws Exception {
        if (this.context.getCurrentElement() == null) {
            this.context.processElement(this.root, loLimit, hiLimit);
        }
    }

    /**
     * Text nodes produce one visitText call with their text, clip data and double-byte flag; any
     * other element recurses into its children in list order.
     */
    private void visitElement(SvgElement element, TextVisitor a) {
        if (element.isTextNode()) {
            final ClipPath clip = SvgTextHelper.createClip(element, SvgTextHelper.resolveStyle(element, this.context), this.context.getHost().getScope());
            boolean isDoubleByte = SvgTextHelper.isDoubleByte(element);
            a.visitText(element.getText(), clip.getData(), isDoubleByte);
        } else {
            for (SvgElement child : element.getChildren()) {
                visitElement(child, a);
            }
        }
    }

    /**
     * Attributes are collected before advance is called; the name, namespace and namespace
     * declarations are read after it.
     */
    private SvgElement parseElement(XmlNodeReader reader, XmlNode2 parent) {
        final HashMap<String, KeyValuePair3> attributes = readAttributes(reader);
        reader.advance();
        final SvgElement element = new SvgElement(reader.getName(), namespaceOf(reader), attributes, readAttributeMap(reader), parent);

        if ("".equals(reader.getName())) {
            // Nodes without a name carry only their text value.
            element.setText(reader.getValue());
        } else if (!reader.isAtEnd()) {
            // A malformed child stops parsing of this element's children. Children appended before
            // the failure stay in place, and a warning with code 1 names the element.
            try {
                parseChildren(reader, element);
            } catch (IllegalStateException ex) {
                this.context.addWarning(
                        1,
                        StringUtil.format("A child SVG element of '{0}' is malformed and has been ignored.", element.getNodeValue()));
            }
        }

        return element;
    }

    /**
     * When names repeat, the first occurrence wins. Example: xlink:href is keyed as "href" and
     * xml:space as "space", while any other attribute keeps its qualified name; every value keeps
     * the qualified name next to the attribute value.
     */
    private static HashMap<String, KeyValuePair3> readAttributes(XmlNodeReader reader) {
        final HashMap<String, KeyValuePair3> attributes = new HashMap<String, KeyValuePair3>();

        while (reader.hasNextAttribute()) {
            final String xmlNsUrl = reader.getNamespaceUriForPrefix(reader.getPrefix());

            // xlink:href and attributes in the XML namespace are keyed by their local name.
            final String name = isXlinkHref(reader.getLocalName(), xmlNsUrl) || "http://www.w3.org/XML/1998/namespace".equals(xmlNsUrl)
                    ? reader.getLocalName()
                    : reader.getName();

            if (!attributes.containsKey(name)) {
                ArchiveUtil.putValue(attributes, name, new KeyValuePair3(reader.getName(), reader.getValue()));
            }
        }

        return attributes;
    }

    private static boolean isXlinkHref(String localName, String namespaceUri) {
        if ("href".equals(localName) && "http://www.w3.org/1999/xlink".equals(namespaceUri)) {
            return true;
        }

        return false;
    }

    /**
     * Collects namespace declarations keyed by prefix.
     */
    private static HashMap<String, String> readAttributeMap(XmlNodeReader reader) {
        final Map<String, String> nsEnumerator = reader.readNamespaces();
        final HashMap<String, String> namespaces = new HashMap<String, String>();

        for (Map.Entry<String, String> ns : nsEnumerator.entrySet()) {
            // Entries with an empty prefix and the "svg" prefix are skipped.
            if (StringUtils.isNotEmpty(ns.getKey()) && !"svg".equals(ns.getKey())) {
                ArchiveUtil.putValue(namespaces, ns.getKey(), ns.getValue());
            }
        }

        return namespaces;
    }

    /**
     * Elements without a namespace URI are placed in the SVG namespace.
     */
    private static String namespaceOf(XmlNodeReader reader) {
        if (StringUtils.isNotEmpty(reader.getNamespaceURI())) {
            return reader.getNamespaceURI();
        }

        return "http://www.w3.org/2000/svg";
    }

    /**
     * seekNode searches to depth 7 inside text and tspan and to depth 1 elsewhere. Text is read
     * while the reader sits at an end whose name matches this element, and the loop stops once
     * isAttributeNamed matches the element name.
     */
    private void parseChildren(XmlNodeReader reader, SvgElement element) {
        int depth = "text".equals(element.getNodeValue()) || "tspan".equals(element.getNodeValue()) ? 7 : 1;

        while (reader.seekNode(element.getNodeValue(), depth)) {
            while (reader.isAtEnd() && StringUtil.areEqual(element.getNodeValue(), reader.getName())) {
                reader.readText();
            }

            if (reader.isAttributeNamed(element.getNodeValue())) {
                break;
            }

            appendChild(reader, element);
        }
    }

    /**
     * The former last child's previous-sibling link is set to the new child, and the new child's
     * next-sibling link is set to the former last child. The new child's previous-sibling link is
     * left null.
     */
    private void appendChild(XmlNodeReader reader, SvgElement element) {
        final SvgElement childElement = parseElement(reader, element);

        SvgElement previous = null;
        if (element.getChildren().size() > 0) {
            previous = element.getChildren().get(element.getChildren().size() - 1);
            previous.setPreviousSibling(childElement);
        }

        childElement.setNextSibling(previous);
        childElement.setPreviousSibling(null);
        ListUtil.add(element.getChildren(), childElement);
    }
}
