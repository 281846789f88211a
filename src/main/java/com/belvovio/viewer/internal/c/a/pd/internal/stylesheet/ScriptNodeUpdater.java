/*
 * Listens for DOM mutations and keeps dependent resources in step with them. Every handler except
 * replace and adopt first increments the owning document's revision counter. For elements it then
 * branches on the tag: link-style elements are attached to or detached from StyleSheetLoader, link
 * and image elements refresh from their rel or src, and scripts not inserted by the parser go to
 * ScriptProcessor.prepareScript. The flag checks here decide whether a script is prepared on
 * insertion, on connection or on a src change.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stylesheet;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLinkElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.NodeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ILinkStyle;

public class ScriptNodeUpdater implements NodeListener {

    @Override
    public void onChildChanged(Node Node, Node ChildNode) {
        // The revision is bumped before the element check, so changes under non-element nodes
        // still count.
        Node.nodeDocument.revision += 1;
        // Node type 1 is an element, and comparing the low 16 bits lets only elements reach the
        // cast below.
        if ((Node.getNodeType() & 0xFFFF) != 1) {
            return;
        }
        Element element = (Element) Node;
        if (MimeTypes.Tags.linkStyle.matches(element._Tag)) {
            // Detaching first and reattaching only while connected means a child change rebuilds
            // the sheet but never attaches a disconnected element.
            StyleSheetLoader.detach((ILinkStyle) element);
            if (element.flags.isMarked(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags.IS_CONNECTED)) {
                StyleSheetLoader.attach((ILinkStyle) element);
            }
        } else if (MimeTypes.Tags.link.matches(element._Tag)) {
            ((HTMLLinkElement) element).updateLink(null);
        } else if (MimeTypes.Tags.image.matches(element._Tag)) {
            ((HTMLImageElement) element).updateImageData(null);
        }
    }

    @Override
    public void onNodeInserted(Node Node) {
        Node.nodeDocument.revision += 1;
        if ((Node.getNodeType() & 0xFFFF) != 1) {
            return;
        }
        Element element = (Element) Node;
        if (MimeTypes.Tags.script.matches(element._Tag)) {
            // Parser-inserted scripts are left to the parser, so only scripts inserted by other
            // code are prepared here.
            if (!element.flags.isMarked(ScriptProcessor.ScriptFlags.PARSER_INSERTED)) {
                ScriptProcessor.prepareScript((ScriptElement) Node);
            }
        } else if (MimeTypes.Tags.linkStyle.matches(element._Tag)) {
            StyleSheetLoader.attach((ILinkStyle) element);
        } else if (MimeTypes.Tags.link.matches(element._Tag)) {
            ((HTMLLinkElement) element).updateLink(element.getAttribute("rel"));
        } else if (MimeTypes.Tags.image.matches(element._Tag)) {
            ((HTMLImageElement) element).updateImageData(element.getAttribute("src"));
        }
    }

    /**
     * Replacement and adoption are no-ops and, unlike the other handlers, leave the revision
     * unchanged.
     */
    @Override
    public void onNodeReplaced(Node Node, Node Sibling, Document2 arg2, boolean arg3) {
    }

    @Override
    public void onNodeAdopted(Node Node, Document2 arg2) {
    }

    @Override
    public void onAttributeChanged(Element Element, String Name, String OldValue, String NewValue, String NamespaceURI) {
        Element.nodeDocument.revision += 1;
        if (MimeTypes.Tags.script.matches(Element._Tag)) {
            if (Element.flags.isMarked(Node.NodeFlags.IS_CONNECTED) && !Element.flags.isMarked(ScriptProcessor.ScriptFlags.PARSER_INSERTED)) {
                // Only a src change re-prepares the script, and only before it is ready;
                // prepareScript still returns early once ALREADY_STARTED is set.
                if ("src".equals(Name) && !Element.flags.isMarked(ScriptProcessor.ScriptFlags.SCRIPT_IS_READY)) {
                    ScriptProcessor.prepareScript((ScriptElement) Element);
                }
            }
        } else if (MimeTypes.Tags.link.matches(Element._Tag) && "rel".equals(Name)) {
            ((HTMLLinkElement) Element).updateLink(NewValue);
        } else if (MimeTypes.Tags.image.matches(Element._Tag)) {
            // Other image attributes only bump the revision.
            if ("src".equals(Name)) {
                ((HTMLImageElement) Element).updateImageData(NewValue);
            }
        }
    }

    @Override
    public void onNodeConnected(Node node) {
        node.nodeDocument.revision += 1;
        if ((node.getNodeType() & 0xFFFF) != 1) {
            return;
        }
        Element element = (Element) node;
        if (MimeTypes.Tags.script.matches(element._Tag)) {
            // A connected script is prepared only if it is neither parser-inserted nor ready, so
            // reconnecting a loaded script does nothing here.
            if (element.flags.isMarked(Node.NodeFlags.IS_CONNECTED) && !element.flags.isMarked(ScriptProcessor.ScriptFlags.PARSER_INSERTED)
                    && !element.flags.isMarked(ScriptProcessor.ScriptFlags.SCRIPT_IS_READY)) {
                ScriptProcessor.prepareScript((ScriptElement) node);
            }
        } else if (MimeTypes.Tags.linkStyle.matches(element._Tag) && element.flags.isMarked(Node.NodeFlags.IS_CONNECTED)) {
            StyleSheetLoader.attach((ILinkStyle) node);
        }
    }
}
