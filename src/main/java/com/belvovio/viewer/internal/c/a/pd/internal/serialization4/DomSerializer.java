/*
 * Turns a DOM node and its subtree into markup, either as a returned string or through a caller's
 * TextWriter. All overloads end in the settings-based form, which builds one root
 * SerializationContext and calls dispatchNode. dispatchNode asks the context's filter about each
 * node, calls the matching visit method on the context's writer, and recurses through
 * serializeNode. serializeNode gives each child a lightweight copy of the context that reads
 * shared state through the root. The root context is disposed only after the whole tree has been
 * written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.domserialization.NodeSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.IDocumentFragmentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.CDATASection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Comment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Entity;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EntityReference;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Notation;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;

import java.util.Iterator;

/**
 * Overloads that take no filter pass null, which filterNode treats as accepting every node, and
 * those that take no flag keep the XML declaration.
 */
public class DomSerializer implements NodeSerializer {
    @Override
    public String serialize(Node node) {
        return serialize(node, (ActiveBlock) null, false);
    }

    @Override
    public String serialize(Node node, ActiveBlock nodeFilter) {
        return serialize(node, nodeFilter, false);
    }

    @Override
    public String serialize(Node node, boolean omitDeclaration) {
        return serialize(node, (ActiveBlock) null, omitDeclaration);
    }

    @Override
    public String serialize(Node node, ActiveBlock nodeFilter, boolean omitDeclaration) {
        SerializationSettings serializationSettings = new SerializationSettings();
        serializationSettings.setNodeFilter(nodeFilter);
        serializationSettings.setOmitDeclaration(omitDeclaration);
        return serialize(node, serializationSettings);
    }

    @Override
    public String serialize(Node node, SerializationSettings settings) {
        // The output is written into an in-memory buffer, whose text is returned, and the buffer
        // is released even when serialization throws.
        PathRecord path = new PathRecord();
        try {
            serialize(node, path, settings);
            return path.getBuffer().toString();
        } finally {
            if (path != null) {
                path.dispose();
            }
        }
    }

    @Override
    public void serialize(Node node, TextWriter writer) {
        serialize(node, writer, (ActiveBlock) null, false);
    }

    @Override
    public void serialize(Node node, TextWriter writer, ActiveBlock nodeFilter) {
        serialize(node, writer, nodeFilter, false);
    }

    @Override
    public void serialize(Node node, TextWriter writer, boolean omitDeclaration) {
        serialize(node, writer, (ActiveBlock) null, omitDeclaration);
    }

    @Override
    public void serialize(Node node, TextWriter writer, ActiveBlock nodeFilter, boolean omitDeclaration) {
        SerializationSettings serializationSettings = new SerializationSettings();
        serializationSettings.setNodeFilter(nodeFilter);
        serializationSettings.setOmitDeclaration(omitDeclaration);
        serialize(node, writer, serializationSettings);
    }

    @Override
    public void serialize(Node node, TextWriter writer, SerializationSettings settings) {
        // Building the context may create and open a resource loader for the node's document, so
        // dispose runs in finally to release it whatever happens during the walk.
        SerializationContext serializationContext = new SerializationContext(node, writer, settings);
        try {
            dispatchNode(node, serializationContext);
        } finally {
            if (serializationContext != null) {
                serializationContext.dispose();
            }
        }
    }

    /**
     * The copy shares the root's writer, filter and environment, and disposing it clears only the
     * copy's own links, so the root's resources stay open for the siblings still to come.
     */
    private void serializeNode(Node node, SerializationContext context) {
        SerializationContext context2 = context.copy();
        try {
            dispatchNode(node, context2);
        } finally {
            if (context2 != null) {
                context2.dispose();
            }
        }
    }

    // Filter result 1 writes the node itself, 2 skips the node together with its children.
    private void dispatchNode(Node node, SerializationContext context) {
        // Type codes follow the DOM node types: 1 element, 3 text, 4 CDATA, 5 entity reference, 6
        // entity, 7 processing instruction, 8 comment, 9 document, 10 doctype, 11 fragment, 12
        // notation.
        switch (node.getNodeType()) {
            case 1:
                short filterResult = context.filterNode(node);
                // Any result other than 1 or 2 still serializes the element's children but writes
                // no start or end for the element.
                if (2 == filterResult) {
                    break;
                }
                Element element = (Element) node;
                // endElement below is guarded by the same check, so the start and end calls always
                // come in pairs.
                if (1 == filterResult) {
                    context.getSettings().visitElement(element, context);
                }
                // For a matching template element, the content fragment is serialized in place of
                // its child nodes, and it passes through the fragment branch (type 11) with a
                // context copy.
                if (element.equals(MimeTypes.Names.TEMPLATE)) {
                    serializeNode(((IDocumentFragmentElement) element).getContent(), context);
                } else {
                    Iterator<Node> it = element.getChildNodes().iterator();
                    try {
                        while (it.hasNext()) {
                            serializeNode(it.next(), context);
                        }
                    } finally {
                        // The iterator is disposed when it supports disposal, even if a child
                        // throws partway through.
                        if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                            ((Disposable) it).dispose();
                        }
                    }
                }
                // Both branches leave the switch; the end call is made only for elements whose
                // start was written.
                if (1 == filterResult) {
                    context.getSettings().endElement(element, context);
                    break;
                } else {
                    break;
                }
            // Leaf node types produce output only when the filter result is exactly 1, so any
            // other result drops the node.
            case 3:
                if (1 == context.filterNode(node)) {
                    context.getSettings().visitText((Text) node, context);
                    break;
                }
                break;
            case 4:
                if (1 == context.filterNode(node)) {
                    context.getSettings().visitCDATASection((CDATASection) node, context);
                    break;
                }
                break;
            case 5:
                if (1 == context.filterNode(node)) {
                    context.getSettings().visitEntityReference((EntityReference) node, context);
                    break;
                }
                break;
            case 6:
                if (1 == context.filterNode(node)) {
                    context.getSettings().visitEntity((Entity) node, context);
                    break;
                }
                break;
            case 7:
                if (1 == context.filterNode(node)) {
                    context.getSettings().visitProcessingInstruction((ProcessingInstruction) node, context);
                    break;
                }
                break;
            case 8:
                if (1 == context.filterNode(node)) {
                    context.getSettings().visitComment((Comment) node, context);
                    break;
                }
                break;
            case 9:
                // A document has no markup of its own: unless the filter returns 2, only its
                // children are serialized.
                if (2 == context.filterNode(node)) {
                    break;
                } else {
                    Iterator<Node> it2 = node.getChildNodes().iterator();
                    try {
                        while (it2.hasNext()) {
                            serializeNode(it2.next(), context);
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(it2, Disposable.class)) {
                            ((Disposable) it2).dispose();
                        }
                    }
                    break;
                }
            case 10:
                if (1 == context.filterNode(node)) {
                    context.getSettings().visitDocumentType((DocumentType) node, context);
                    break;
                }
                break;
            case 11:
                // Fragments are handled like documents, with their children serialized in order
                // and nothing written for the fragment itself.
                if (2 == context.filterNode(node)) {
                    break;
                } else {
                    Iterator<Node> it3 = node.getChildNodes().iterator();
                    try {
                        while (it3.hasNext()) {
                            serializeNode(it3.next(), context);
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(it3, Disposable.class)) {
                            ((Disposable) it3).dispose();
                        }
                    }
                    break;
                }
            case 12:
                if (1 == context.filterNode(node)) {
                    context.getSettings().visitNotation((Notation) node, context);
                    break;
                }
                break;
            // Other node types, such as attributes, produce no output here.
            default:
                return;
        }
    }
}
