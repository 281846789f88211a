package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;

/**
 * Provides a base class for a HTML DOM to markdown visitor.
 */
public class MarkdownVisitor {
    /**
     * Visits the specified node.
     *
     * @param currentNode
     *            Current Node
     */
    public final void visit(Node currentNode) {
        // Dispatches on DOM node type: 1 is element, 3 is text, 9 is document. Any other node type
        // is ignored, and its subtree is not visited.
        switch (currentNode.getNodeType()) {
            case 1:
                // Tags are compared by identity against the shared MarkdownElement constants. Each
                // cast assumes MarkdownElementFactory built the class that matches that tag, so
                // the factory mapping and these casts must change together or a ClassCastException
                // follows.
                Element element = (Element) currentNode;
                /* VISITORS *********************************************************************************/
                if (element._Tag == MarkdownElement.BREAK) {
                    // The cast is what selects the overload at compile time. Without it, the call
                    // would resolve back to visit(Node).
                    visit((MarkdownLineBreak) element);
                    break;
                }
                if (element._Tag == MarkdownElement.CODE) {
                    visit((DefaultBlock) element);
                    break;
                }
                if (element._Tag == MarkdownElement.INPUT) {
                    visit((FormInputElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.P) {
                    visit((ParagraphElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.RULE) {
                    visit((RuleElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.LIST) {
                    visit((ListElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.LIST_ITEM) {
                    visit((ListItemElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.HEADING) {
                    visit((HeadingElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.BLOCK_QUOTE) {
                    visit((ColorBlend) element);
                    break;
                }
                if (element._Tag == MarkdownElement.A) {
                    visit((HyperlinkElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.IMAGE) {
                    visit((LinkElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.HEAD) {
                    visit((List2) element);
                    break;
                }
                if (element._Tag == MarkdownElement.BODY) {
                    visit((BodyElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.HTML) {
                    visit((HtmlElement) element);
                    break;
                }

                // Tables
                if (element._Tag == MarkdownElement.TABLE) {
                    visit((TableElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.TBODY || element._Tag == MarkdownElement.THEAD) {
                    visit((TableSectionElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.TR) {
                    visit((TableRowElement) element);
                    break;
                }
                if (element._Tag == MarkdownElement.TH || element._Tag == MarkdownElement.TD) {
                    visit((TableCellElement) element);
                    break;
                }
                // the content of an escape element is not visited
                if (element._Tag == MarkdownElement.ESCAPE) {
                    break;
                }

                // Remaining tags, such as MARKDOWN, INLINE, TOKEN, REF and DELIMITER, are visited
                // as plain MarkdownElement, which recurses into children. The cast assumes every
                // element in the tree is a MarkdownElement.
                visit((MarkdownElement) currentNode);
                break;
            case 3:
                visit((Text) currentNode);
                break;
            case 9:
                visit((Document2) currentNode);
                break;
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(TableElement node) {
        // The default table traversal only recurses into children in order. Subclasses override
        // these methods to emit table syntax.
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(TableSectionElement node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(TableRowElement node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(TableCellElement node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(MarkdownElement node) {
        // Fallback for elements without a dedicated overload. It visits children in order.
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(Document2 node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(Text node) {
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(DefaultBlock node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(ParagraphElement node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(MarkdownLineBreak node) {
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(FormInputElement node) {
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(RuleElement node) {
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(ListElement node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(ListItemElement node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(HeadingElement node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(ColorBlend node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(HyperlinkElement node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(LinkElement node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(List2 node) {
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(BodyElement node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }

    /**
     * Visits the specified node.
     *
     * @param node
     *            The node.
     */
    protected void visit(HtmlElement node) {
        for (Node child : node.getChildNodes()) {
            this.visit(child);
        }
    }
}
