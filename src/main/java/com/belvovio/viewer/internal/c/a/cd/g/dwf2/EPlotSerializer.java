/*
 * Builds and reads an XML description of a DWF page, drawing or space, using three fields: a
 * pending top element, a current element that attribute writes target, and a bookmark root. A
 * write session starts with writePage, writeDrawing or writeSpace, which replace the document and
 * point the roots at a new top element. writeRoot and writeUnits then add child elements and make
 * them current, so the width, height, color and plot-order writes set attributes on those
 * children. Reading mirrors this: readPage, readDrawing or readSpace load a document and reset the
 * same roots, and the seek methods move the current element or copy attribute values out. toStream
 * serializes whatever the writer holds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwf2;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ElementReader;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ParseContext;
import com.belvovio.viewer.internal.vendor.engine.cad.support.serialization.ReaderOptions;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ReaderSettings;
import com.belvovio.viewer.internal.vendor.engine.cad.support.serialization.XmlNode;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerHolder;
import com.belvovio.viewer.internal.document.layout.LayerNode;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.document.layout.Shape2;
import com.belvovio.viewer.internal.document.layout.Frame;
import com.belvovio.viewer.internal.document.layout.Margin2;
import com.belvovio.viewer.internal.document.layout.Styled;
import com.belvovio.viewer.internal.document.layout.Drawing;
import com.belvovio.viewer.internal.document.property.Named;
import com.belvovio.viewer.internal.document.property.Labelled;
import com.belvovio.viewer.internal.vendor.engine.cad.support.property.CodeProperty;
import com.belvovio.viewer.internal.document.property.WidthData;
import com.belvovio.viewer.internal.document.property.HeightData;
import com.belvovio.viewer.internal.document.property.BookmarkResourceData;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.vendor.engine.cad.support.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.vendor.engine.cad.io.file.TextStreamReader;

import java.util.Iterator;

/**
 * Acts as both visitor and collector: bookmark children serialize back through it and resource
 * lists are read with it as their visitor, so every callback shares the element fields below.
 */
public class EPlotSerializer extends DwfMetadataSerializer implements LayerVisitor, LayerCollector {

    /**
     * Element and attribute names used by both the write and the seek methods. They are set once
     * in the constructor, and each pair must agree for a round trip to find its values.
     */
    private String plotOrderTag;
    private String paperTag;
    private String unitsTag;
    private String widthTag;
    private String heightTag;
    private String colorTag;
    private String resourcesTag;
    private String bookmarkTag;
    private String graphicResourceTag;
    /**
     * Saved bookmark roots during nested writeBookmark calls; each push in writeBookmark is
     * matched by a pop once that bookmark's children are written.
     */
    private Stack2<Element2> elementStack;
    /**
     * Element under which Bookmark elements are written or searched. Only writeDrawing and
     * readDrawing reset it to the top element, and bookmark traversal moves it down a level.
     */
    private Element2 bookmarkElement;

    public EPlotSerializer() {
        // These three strings go to the base serializer constructor. getElementName,
        // getNamespaceUri and getNamespacePrefix read from the base afterwards, and the read
        // methods overwrite those values from the loaded root.
        super("Page", "ePlot", "DWF-ePlot:1.2");

        this.plotOrderTag = "plotOrder";
        this.paperTag = "Paper";
        this.unitsTag = "Units";
        this.widthTag = "width";
        this.heightTag = "height";
        this.colorTag = "color";
        this.resourcesTag = "Resources";
        this.bookmarkTag = "Bookmark";
        this.graphicResourceTag = "GraphicResource";
        this.elementStack = new Stack2<Element2>();
    }

    final Element2 getBookmarkElement() {
        return this.bookmarkElement;
    }

    private void setBookmarkElement(Element2 value) {
        this.bookmarkElement = value;
    }

    @Override
    public final void writeRoot(Styled root) {
        // Requires a prior writePage, writeDrawing or writeSpace. Paper is added as a direct child
        // of the top element, not of the current one, so two calls produce two Paper siblings.
        if (this.getPendingElement() == null) {
            throw new BaseException("Null reference to root element while writing data.");
        }
        Element2 element2 = this.getWriter().createElement(this.getNamespaceUri(), this.paperTag, this.getNamespacePrefix());
        this.getPendingElement().addChild((XmlNode) element2);
        // Making Paper current sends the following width, height and color attributes to it
        // instead of to the top element.
        this.setCurrentElement(element2);
    }

    @Override
    public final void writeWidth(WidthData width) {
        if (this.getCurrentElement() == null || width == null) {
            throw new BaseException("Null reference to current element or data while writing data.");
        }
        // A null or empty value writes nothing rather than an empty attribute. A later seekWidth
        // then receives whatever findAttributeValue returns for a missing attribute.
        if (Strings.isNullOrEmpty(width.getValue())) {
            return;
        }
        this.getCurrentElement().setAttribute(this.widthTag, width.getValue());
    }

    @Override
    public final void writeHeight(HeightData height) {
        if (this.getCurrentElement() == null || height == null) {
            throw new BaseException("Null reference to current element or data while writing data.");
        }
        if (Strings.isNullOrEmpty(height.getValue())) {
            return;
        }
        this.getCurrentElement().setAttribute(this.heightTag, height.getValue());
    }

    @Override
    public final void writeColor(Named color) {
        if (this.getCurrentElement() == null || color == null) {
            throw new BaseException("Null reference to current element or data while writing data.");
        }
        // Color is taken from the label, not from a value field; an empty label leaves the
        // attribute off.
        if (Strings.isNullOrEmpty(color.getLabel())) {
            return;
        }
        this.getCurrentElement().setAttribute(this.colorTag, color.getLabel());
    }

    @Override
    public final OutputSink toStream() {
        // Returns null until one of the write-start methods has created a writer.
        if (this.getWriter() == null) {
            return null;
        }
        ByteStream ms = new ByteStream();
        this.getWriter().writeTo(ms);
        ms.flush();
        // The stream is rewound so the caller reads from the first byte instead of from where
        // writing stopped.
        ms.setPosition(0);
        return ms;
    }

    @Override
    public final void writePage(Shape2 page) {
        if (page == null) {
            throw new BaseException("Null reference to page data.");
        }
        // Each call discards any earlier document. The new top element becomes pending, current
        // and both collection roots at once, so later property and resource writes go under it
        // until a child element is made current.
        this.setWriter(new ConfigDocument());
        this.setPendingElement(this.getWriter().createElement(this.getNamespaceUri(), this.getElementName(), this.getNamespacePrefix()));
        this.setCurrentElement(this.getPendingElement());
        this.setPropertiesCollectionRoot(this.getCurrentElement());
        this.setResourcesCollectionRoot(this.getCurrentElement());
        // The top element is registered with the writer before any children exist. Children added
        // later through addChild attach to this same element object.
        this.getWriter().write((XmlNode) this.getPendingElement());
    }

    @Override
    public final void writePlotOrder(CodeProperty plotOrder) {
        if (this.getCurrentElement() == null || plotOrder == null) {
            throw new BaseException("Null reference to current element or data while writing data.");
        }
        if (Strings.isNullOrEmpty(plotOrder.getCode())) {
            return;
        }
        this.getCurrentElement().setAttribute(this.plotOrderTag, plotOrder.getCode());
    }

    @Override
    public final void writeDrawing(Drawing drawing) {
        if (drawing == null) {
            throw new BaseException("Null reference to page data.");
        }
        this.setWriter(new ConfigDocument());
        this.setPendingElement(this.getWriter().createElement(this.getNamespaceUri(), this.getElementName(), this.getNamespacePrefix()));
        this.setCurrentElement(this.getPendingElement());
        this.setPropertiesCollectionRoot(this.getCurrentElement());
        this.setResourcesCollectionRoot(this.getCurrentElement());
        // Unlike writePage and writeSpace, a drawing also makes its top element the bookmark root,
        // which writeBookmark needs.
        this.setBookmarkElement(this.getCurrentElement());
        this.getWriter().write((XmlNode) this.getPendingElement());
    }

    @Override
    public final void writeBookmark(LayerNode node) {
        // Throws unless writeDrawing or readDrawing has set a bookmark root earlier on this
        // instance.
        if (this.getBookmarkElement() == null) {
            throw new BaseException("Null reference to bookmark root element while writing data.");
        }
        // The new Bookmark element is appended to the current bookmark root and made current, so
        // the name and href written next go onto it.
        Element2 element2 = this.getWriter().createElement(this.getNamespaceUri(), this.bookmarkTag, this.getNamespacePrefix());
        this.getBookmarkElement().addChild((XmlNode) element2);
        this.setCurrentElement(element2);
        this.writeName(TypeHelper.as(node, Labelled.class));
        this.writeHref(TypeHelper.as(node, BookmarkResourceData.class));
        if (node.size() > 0) {
            // Child bookmarks are written under this bookmark, then the previous parent is restored
            this.elementStack.push(this.getBookmarkElement());
            this.setBookmarkElement(this.getCurrentElement());
            Iterator iterator = node.iterator();
            try {
                // Each child serializes itself through this collector; nested children repeat the
                // push and pop one level deeper.
                while (iterator.hasNext()) {
                    ((LayerNode) iterator.next()).serialize(TypeHelper.as(this, LayerCollector.class));
                }
            } finally {
                // The iterator is disposed only when it implements Disposable; plain iterators are
                // left alone.
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            this.setBookmarkElement(this.elementStack.pop());
        }
    }

    @Override
    public final void writeSpace(Frame page) {
        if (page == null) {
            throw new BaseException("Null reference to space data.");
        }
        // Same setup as writePage; the bookmark root is left as it was.
        this.setWriter(new ConfigDocument());
        this.setPendingElement(this.getWriter().createElement(this.getNamespaceUri(), this.getElementName(), this.getNamespacePrefix()));
        this.setCurrentElement(this.getPendingElement());
        this.setPropertiesCollectionRoot(this.getCurrentElement());
        this.setResourcesCollectionRoot(this.getCurrentElement());
        this.getWriter().write((XmlNode) this.getPendingElement());
    }

    @Override
    public final void writeUnits(Margin2 units) {
        if (this.getPendingElement() == null) {
            throw new BaseException("Null reference to root element while writing data.");
        }
        // Units is added as a direct child of the top element and made current; seekUnits later
        // finds the first child with this name.
        Element2 element2 = this.getWriter().createElement(this.getNamespaceUri(), this.unitsTag, this.getNamespacePrefix());
        this.getPendingElement().addChild((XmlNode) element2);
        this.setCurrentElement(element2);
    }

    @Override
    public final boolean seekRoot(Styled root) {
        // Only direct children of the top element are searched, and the first one named Paper
        // wins. When there is none, the current element stays unchanged and false is returned.
        if (root == null) {
            return false;
        }
        if (this.getPendingElement() == null) {
            return false;
        }
        Iterator<Element2> iterator = this.getPendingElement().getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Element2 element = iterator.next();
                if (Strings.equal(element.getName(), this.paperTag)) {
                    this.setCurrentElement(element);
                    return true;
                }
            }

        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
        return false;
    }

    @Override
    public final boolean seekWidth(WidthData width) {
        if (this.getCurrentElement() == null || width == null) {
            return false;
        }
        // Returns true whenever a current element and a holder exist, even if the attribute is
        // absent. In that case the holder gets whatever findAttributeValue returns for a missing
        // name.
        width.setValue(this.findAttributeValue(this.getCurrentElement(), this.widthTag));
        return true;
    }

    @Override
    public final boolean seekHeight(HeightData height) {
        if (this.getCurrentElement() == null || height == null) {
            return false;
        }
        height.setValue(this.findAttributeValue(this.getCurrentElement(), this.heightTag));
        return true;
    }

    @Override
    public final boolean seekColor(Named color) {
        if (this.getCurrentElement() == null || color == null) {
            return false;
        }
        color.setLabel(this.findAttributeValue(this.getCurrentElement(), this.colorTag));
        return true;
    }

    @Override
    public final boolean readPage(Shape2 page, OutputSink source) {
        // Any RuntimeException during parsing or setup is caught and reported as false, so a
        // malformed source and a missing root look the same to the caller.
        if (page == null) {
            return false;
        }
        if (source == null) {
            return false;
        }
        try {
            ConfigDocument document = new ConfigDocument();
            ReaderSettings settings = new ReaderSettings();
            settings.setOptions(new ReaderOptions());
            // The reader is built with a namespace manager over the settings' namespace table, and
            // it is disposed even when load throws.
            PrefixedNamespaceManager nsmgr = new PrefixedNamespaceManager(settings.getNamespaces());
            ElementReader reader = ElementReader.read(source, settings, new ParseContext(null, nsmgr, null, 1));
            try {
                document.load(reader);
            } finally {
                if (reader != null) {
                    reader.dispose();
                }

            }
            // A root that is not an Element2 leaves the pending element null, and the read ends
            // with false.
            this.setPendingElement(TypeHelper.as(document.getRootElement(), Element2.class));
            if (this.getPendingElement() == null) {
                return false;
            }
            // Namespace, name and prefix are taken from the loaded root. A later write-start
            // method therefore creates its top element with the names found in the source, not the
            // constructor defaults.
            this.setNamespaceUri(this.getPendingElement().getNamespaceUri());
            this.setElementName(this.getPendingElement().getName());
            this.setNamespacePrefix(this.getPendingElement().getPrefix());
            this.setCurrentElement(this.getPendingElement());
            this.setPropertiesCollectionRoot(this.getPendingElement());
            this.setResourcesCollectionRoot(this.getPendingElement());
            return true;
        } catch (RuntimeException ex) {
            return false;
        }

    }

    @Override
    public final boolean seekPlotOrder(CodeProperty plotOrder) {
        if (this.getCurrentElement() == null || plotOrder == null) {
            return false;
        }
        plotOrder.setCode(this.findAttributeValue(this.getCurrentElement(), this.plotOrderTag));
        return true;
    }

    @Override
    public final boolean seekUnits(Margin2 units) {
        // Works like seekRoot but for the Units child; the units argument is only checked for
        // null, never filled.
        if (units == null) {
            return false;
        }
        if (this.getPendingElement() == null) {
            return false;
        }
        Iterator<Element2> iterator = this.getPendingElement().getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Element2 element = iterator.next();
                if (!Strings.equal(element.getName(), this.unitsTag)) {
                    continue;
                }
                this.setCurrentElement(element);
                return true;
            }

        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return false;
    }

    @Override
    public final boolean readResources(LayerHolder entries) {
        if (entries == null) {
            return false;
        }
        if (this.getPendingElement() == null) {
            return false;
        }
        Iterator<Element2> iterator = this.getPendingElement().getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Element2 element = iterator.next();
                if (!Strings.equal(element.getName(), this.resourcesTag)) {
                    continue;
                }
                this.setResourcesRoot(element);
                this.setCurrentElement(element);
                ParagraphList list = entries.createList();
                list.setVisitor(TypeHelper.as(this, LayerVisitor.class));
                // An empty list ends the read at once with false, even if lists from earlier
                // Resources children were already added to entries.
                if (list.isEmpty()) {
                    return false;
                }
                entries.addItem(list);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // True when entries holds any item, including items it already held before this call.
        return entries.size() > 0;
    }

    @Override
    public final boolean readDrawing(Drawing drawing, OutputSink source) {
        if (drawing == null) {
            return false;
        }
        if (source == null) {
            return false;
        }
        try {
            ConfigDocument document = new ConfigDocument();
            // Unlike readPage, the document loads directly from the stream without explicit reader
            // settings or a namespace manager.
            document.load(source);
            this.setPendingElement(TypeHelper.as(document.getRootElement(), Element2.class));
            if (this.getPendingElement() == null) {
                return false;
            }
            this.setNamespaceUri(this.getPendingElement().getNamespaceUri());
            this.setElementName(this.getPendingElement().getName());
            this.setNamespacePrefix(this.getPendingElement().getPrefix());
            this.setCurrentElement(this.getPendingElement());
            // Reading a drawing resets the bookmark root to the document root, so readBookmark
            // starts at the top level.
            this.setBookmarkElement(this.getPendingElement());
            this.setPropertiesCollectionRoot(this.getPendingElement());
            this.setResourcesCollectionRoot(this.getPendingElement());
            return true;
        } catch (RuntimeException ex) {
            return false;
        }

    }

    @Override
    public final boolean readBookmark(LayerNode node) {
        if (node == null) {
            return false;
        }
        if (this.getBookmarkElement() == null) {
            return false;
        }
        // Only direct children of the bookmark root named Bookmark are considered. One whose name
        // cannot be read into the node is skipped without reading its href.
        Iterator<Element2> iterator = this.getBookmarkElement().getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Element2 element = iterator.next();
                if (!Strings.equal(element.getName(), this.bookmarkTag)) {
                    continue;
                }
                this.setCurrentElement(element);
                if (!this.readName(TypeHelper.as(node, Labelled.class))) {
                    continue;
                }
                this.readHref(TypeHelper.as(node, BookmarkResourceData.class));
                // The name and href are read into node itself and then copied into a branch. The
                // bookmark root moves to the matched element, so visiting the branch reads its
                // nested bookmarks, and the branch is added back to node.
                LayerNode branch = node.copy();
                this.setBookmarkElement(element);
                branch.accept(TypeHelper.as(this, LayerVisitor.class));
                node.addItem(branch);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Success depends on node's alias being non-empty after the loop, not on how many branches
        // were added.
        return !Strings.isNullOrEmpty(node.getAlias());
    }

    @Override
    public final boolean readSpace(Frame page, OutputSink source) {
        if (page == null) {
            return false;
        }
        if (source == null) {
            return false;
        }
        try {
            ConfigDocument document = new ConfigDocument();
            String data = null;
            // The whole source is read as text first so the prefix can be rewritten before
            // parsing; the reader is disposed even if reading throws.
            TextStreamReader tsr = new TextStreamReader(source);
            try {
                data = tsr.readToEnd();
            } finally {
                if (tsr != null) {
                    tsr.dispose();
                }

            }
            // The "native:" prefix is replaced before the text is parsed
            data = Strings.replace(data, "native:", "_");
            document.parse(data);
            this.setPendingElement(TypeHelper.as(document.getRootElement(), Element2.class));
            if (this.getPendingElement() == null) {
                return false;
            }
            this.setNamespaceUri(this.getPendingElement().getNamespaceUri());
            this.setElementName(this.getPendingElement().getName());
            this.setNamespacePrefix(this.getPendingElement().getPrefix());
            this.setCurrentElement(this.getPendingElement());
            this.setPropertiesCollectionRoot(this.getPendingElement());
            this.setResourcesCollectionRoot(this.getPendingElement());
            return true;
        } catch (RuntimeException ex) {
            return false;
        }

    }

}
