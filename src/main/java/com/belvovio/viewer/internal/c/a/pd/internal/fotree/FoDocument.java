/*
 * Holds an XSL-FO node tree whose nodes come from a mapping registry taken from the render
 * context's factory. The constructor builds the root element, then gives it a new extension
 * registry with default config and a visitor made by the context's font collection; FoTreeBuilder
 * later fetches that visitor from the root. createFoElement looks up a node builder by namespace
 * and name, builds the node under the given parent and links it back to this document. serialize
 * writes the whole document as markup into a string, and dispose drops the context, so getContext
 * returns null afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fotree;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.fodom.FoDocumentModel;
import com.belvovio.viewer.internal.c.a.pd.internal.fodom.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConfigSet;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ElementMapping;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ExtensionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.GenericElement;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.MappingRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.SourceLocator;
import com.belvovio.viewer.internal.c.a.pd.internal.markup.MarkupWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.FoRoot;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

public class FoDocument implements FoDocumentModel {

    /**
     * Created fresh for each document in the constructor and handed to the root, so each document
     * has its own registry.
     */
    private ExtensionRegistry extensions;
    private RenderContext2 context;
    private FoRoot root;
    private MappingRegistry rootStyles;
    private DocumentType documentType;

    public FoDocument(RenderContext2 context_) {
        context = context_;
        rootStyles = context.getFactory().getMappingRegistry();
        // The root is resolved with a null parent; the cast holds only if the registry maps the FO
        // namespace and "root" to a FoRoot.
        root = (FoRoot) createElementBuilder("http://www.w3.org/1999/XSL/Format", "root").resolveNode(null);
        extensions = new ExtensionRegistry();
        extensions.setConfig(new ConfigSet.DefaultConfig());
        // The visitor writes into a new in-memory stream; FoTreeBuilder.build reads it back
        // through FoRoot.getVisitor and calls finish on it after the walk.
        NodeVisitor builder = context.getFontCollection().createVisitor(context, "application/X-fop-ex-aps", new MemoryStream2());
        root.setExtensions(extensions);
        root.setVisitor(builder);
    }

    @Override
    public FoNode getRoot() {
        return root;
    }

    @Override
    public FoNode createFoElement(String name, String namespace, FoNode parent, Element originatingNode, String systemId) {
        // createElementBuilder takes namespace first and name second, the reverse of this method's
        // own parameter order; the parent must be a CssValue or the cast throws.
        CssValue node = createElementBuilder(namespace, name).resolveNode((CssValue) parent);
        node.setOriginatingElement(originatingNode);
        node.setSystemId(systemId);
        node.setDocument(this);
        // Only GenericElement nodes store the element name; other node types report their own, as
        // ExternalDocumentElement does with a fixed local name.
        GenericElement wrapper = TypeHelper.as(node, GenericElement.class);
        if (wrapper != null) {
            wrapper.setElementName(name);
        }
        return node;
    }

    @Override
    public FoNode createFoElementInDefaultNs(String name, FoNode parent, Element originatingNode, String systemId) {
        return createFoElement(name, "http://www.w3.org/1999/XSL/Format", parent, originatingNode, systemId);
    }

    @Override
    public FoNode createText(String text_) {
        // Each text node is built with the root as its constructor argument, since this method has
        // no parent parameter.
        TextNode result = new TextNode(root);
        result.setText(text_);

        return (result);
    }

    private ElementMapping.NodeResolver createElementBuilder(String namespace, String name) {
        // Each lookup gets its own new SourceLocator.
        SourceLocator location = new SourceLocator();

        return rootStyles.getMapping(namespace, name, location);
    }

    @Override
    public void dispose() {
        // After this, FoTreeBuilder.build cannot use the document, because it reads getContext and
        // then the context's layoutPages.
        clearContext(true);
    }

    /**
     * Only a deep clear drops the context; a call with false leaves the document unchanged.
     */
    protected void clearContext(boolean deep) {
        if (deep) {
            context = null;
        }
    }

    @Override
    public String serialize() {
        TextBuilder builder = new TextBuilder();
        PathRecord writer = new PathRecord(builder);
        try {
            // The result is whatever the writer collected, and the finally block disposes the
            // writer even when writeSource throws.
            MarkupWriter.create().writeSource(this, writer);
            return writer.toString();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    public RenderContext2 getContext() {
        return context;
    }

    @Override
    public DocumentType getDocumentType() {
        return this.documentType;
    }

    @Override
    public void setDocumentType(DocumentType docType) {
        this.documentType = docType;
    }

}
