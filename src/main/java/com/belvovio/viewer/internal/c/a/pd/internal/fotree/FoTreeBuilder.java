/*
 * Walks an FO document depth-first and drives each node through attribute reading, style creation,
 * start and end events and registration with its table or layout container. Output goes to the
 * visitor stored on the document root. build finishes that visitor once and returns the context's
 * layoutPages. The field areaTree is the current style node: it is replaced whenever createStyles
 * returns one and stepped back to its parent after that node's children. Text nodes take a shorter
 * path without styles. Layout sections and page masters send the walk to their content node and
 * master entries instead of the usual children.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fotree;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoWrapperElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fodom.ChildIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.fodom.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.SourceLocator;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.SvgNodeBase;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.ColumnSetup;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableBody;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableFooter;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TablePart;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.FoRoot;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.LayoutSection;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.PageMaster;

import java.util.Iterator;

public class FoTreeBuilder {

    /**
     * Set from the root in build and finished once, after the whole tree has been walked.
     */
    private NodeVisitor tree;
    /**
     * Innermost style node of the walk; null until the first node that produces styles.
     */
    private StyleNode areaTree = null;
    private RenderContext2 context;

    /**
     * Must run while the document still has its context, that is before FoDocument.dispose.
     */
    public GenericList<Anchor> build(FoDocument xslFo) {
        this.context = xslFo.getContext();
        this.tree = ((FoRoot) xslFo.getRoot()).getVisitor();
        buildNode(xslFo.getRoot());
        tree.finish();

        return TypeHelper.as(this.context.layoutPages, GenericList.class);
    }

    private void buildNode(FoNode node) {
        StyleNode styles = null;
        CssValue orgNode = (CssValue) node;

        // Each node gets a new SourceLocator before any other processing.
        orgNode.setLocator(new SourceLocator());
        // Nodes of type 1 are handled as TextNode and return early, so they never change areaTree
        // and their children are not walked.
        if (node.getNodeType() == 1) {
            CssValue parent = (CssValue) node.getParentNode();
            TextNode textNode = (TextNode) orgNode;
            textNode.readAttributes(areaTree);
            // A parent of element kind 3 is treated as a FoBlock and becomes the text's parent
            // block.
            if (parent.getElementKind() == 3) {
                textNode.setParentBlock((FoBlock) parent);
            }

            // The text waits as the parent's pendingNode; with a next sibling it is inserted
            // starting at that sibling and the pending slot is cleared, otherwise it stays
            // pending.
            SvgNodeBase parentList = (SvgNodeBase) parent;
            parentList.pendingNode = textNode;
            if (node.getNextSibling() != null) {
                SvgNodeBase.insertNode(parentList, (CssValue) node.getNextSibling());
                parentList.pendingNode = null;
            }

            textNode.endElement();

            return;
        }
        SvgNodeBase listNode = TypeHelper.as(node, SvgNodeBase.class);
        if (listNode != null) {
            // When the first child is a TextNode, attributes are not read here and no insertion
            // starts from the first child.
            if (TypeHelper.is(node.getFirstChild(), TextNode.class)) {
                //sometimes there are case, when node has direct descendant are textNode, for this case we don't need create pending nodelist
            } else {

                listNode.readAttributes(areaTree);
                // The parent's pending node is saved and cleared so insertNode starts clean from
                // the first child, then put back so an earlier pending text is not lost.
                CssValue itemsList = listNode.pendingNode;
                listNode.pendingNode = null;
                SvgNodeBase.insertNode(listNode, (CssValue) node.getFirstChild());
                listNode.pendingNode = itemsList;
            }
        }

        // Styles are built under the current areaTree; a null result means this node keeps its
        // parent's styles.
        styles = orgNode.createStyles(areaTree, tree);
        // The root has no parent element; every other node records its namespace and local name on
        // its parent.
        if (!TypeHelper.is(orgNode, FoRoot.class)) {
            orgNode.getParentElement().addAttribute(new SourceLocator(), orgNode.getNamespaceUri(), orgNode.getLocalName());
        }
        orgNode.processNode(node.getAttributes(), null, styles);
        orgNode.startElement();
        // The new styles are pushed here and popped after the children, so both steps depend on
        // the same null check.
        if (styles != null) {
            areaTree = styles;
        }
        if (TypeHelper.is(node, TableCell.class)) {
            ((TableRow) node.getParentNode()).addCell((CssValue) node);
        } else if (TypeHelper.is(node, TableRow.class)) {
            ((TablePart) node.getParentNode()).addRow((CssValue) node);
        } else if (TypeHelper.is(node, Line2.class)) {
            ((LayoutSource) node.getParentNode()).addLine((Line2) node);
        } else if (TypeHelper.is(node, TableHeader.class) || TypeHelper.is(node, TableFooter.class) || TypeHelper.is(node, TableBody.class)) {
            // Only the first header, footer or body of a table whose layout is pending creates the
            // ColumnSetup; later sections find it already set.
            LayoutSource layoutSource = TypeHelper.as(node.getParentNode(), LayoutSource.class);
            if (layoutSource.isLayoutPending() && layoutSource.getColumnSetup() == null) {
                layoutSource.setColumnSetup(new ColumnSetup(layoutSource));
            }
        }

        if (TypeHelper.is(node, LayoutSection.class)) {
            // The section becomes the context's current resourceLoader, its parent section's
            // tracker is reset, and only its content node is walked, not its regular children.
            context.resourceLoader = (LayoutSection) node;
            context.resourceLoader.getParentSection().getTracker().reset();
            buildNode(context.resourceLoader.getContentNode());
        } else if (TypeHelper.is(node, PageMaster.class)) {
            // Each master entry's value is built as a node; the iterator is disposed afterwards if
            // it is Disposable, even when building throws.
            Iterator pages = ((PageMaster) node).getMasters().iterator();
            try {
                while (pages.hasNext()) {
                    DictionaryEntry2 page = (DictionaryEntry2) pages.next();

                    buildNode((FoNode) page.getValue());
                }
            } finally {
                if (TypeHelper.is(pages, Disposable.class)) {
                    ((Disposable) pages).dispose();
                }
            }
        } else {
            FoWrapperElement wrapper = TypeHelper.as(node, FoWrapperElement.class);
            // A wrapper's inner node is built before the wrapper's regular children.
            if (wrapper != null && wrapper.getInnerNode() != null) {
                buildNode(wrapper.getInnerNode());
            }

            ChildIterator children = node.getChildren();
            if (children != null) {
                while (children.hasNext()) {
                    buildNode(children.next());
                }
            }
        }

        orgNode.endElement();
        // Pops by stepping to the parent of the current style node. Example: if the root pushes S1
        // and a child pushes S2, areaTree becomes S2 during that child's children and S2's parent
        // after it.
        if (styles != null) {
            areaTree = areaTree.getParent();
        }
    }
}
