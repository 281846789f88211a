/*
 * Element and document factory for the markdown DOM. createDocument always yields a fresh
 * MarkdownDocument whatever its arguments, createHTMLDocument throws NotSupportedException4, and
 * createElement maps a tag's local name to the element class that represents it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMImplementationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

class MarkdownElementFactory extends DOMImplementationBase {
    /**
     * Positions in this list are the case labels in createElement, so inserting or reordering a
     * name shifts every later mapping. Names are upper case because createElement upper-cases the
     * local name before the lookup.
     */
    private static final NameIndex nameIndex =
            new NameIndex("CODE", "P", "BREAK", "RULE", "LIST", "LIST_ITEM", "MARKDOWN", "HEADING", "INPUT",
                    "BLOCK_QUOTE", "DELIMITER", "A", "INLINE", "TOKEN", "REF", "HEAD", "BODY", "HTML", "IMAGE", "ESCAPE",
                    "TABLE", "TBODY", "THEAD", "TR", "TH", "TD");

    public MarkdownElementFactory(BrowsingContext context) {
        super(context);
    }


    @Override
    public Document2 createDocument(String namespaceUri, String qualifiedName, DocumentType doctype) {
        return new MarkdownDocument();
    }

    @Override
    public Document2 createHTMLDocument(String title) {
        throw new NotSupportedException4();
    }

    @Override
    public Element createElement(QualifiedElementName tag, Document2 owner) {
        // Upper-casing makes the lookup case-insensitive: "td" becomes "TD", which is index 25 and
        // yields a TableCellElement.
        String name = tag.getLocalName().toUpperCase();
        // Several classes don't follow the list names: INPUT gives FormInputElement, DELIMITER
        // gives InputElement, HEAD gives List2, REF gives LinkElement2, IMAGE gives LinkElement
        // and BLOCK_QUOTE gives ColorBlend. TBODY and THEAD share one class, as do TH and TD.
        switch (nameIndex.indexOf(name)) {
            case 0:
                return new DefaultBlock(tag, owner);
            case 1:
                return new ParagraphElement(tag, owner);
            case 2:
                return new MarkdownLineBreak(tag, owner);
            case 3:
                return new RuleElement(tag, owner);
            case 4:
                return new ListElement(tag, owner);
            case 5:
                return new ListItemElement(tag, owner);
            case 6:
                return new MarkdownRootElement(tag, owner);
            case 7:
                return new HeadingElement(tag, owner);
            case 8:
                return new FormInputElement(tag, owner);
            case 9:
                return new ColorBlend(tag, owner);
            case 10:
                return new InputElement(tag, owner);
            case 11:
                return new HyperlinkElement(tag, owner);
            case 12:
                return new InlineElement(tag, owner);
            case 13:
                return new TokenElement(tag, owner);
            case 14:
                return new LinkElement2(tag, owner);
            case 15:
                return new List2(tag, owner);
            case 16:
                return new BodyElement(tag, owner);
            case 17:
                return new HtmlElement(tag, owner);
            case 18:
                return new LinkElement(tag, owner);
            case 19:
                return new EscapeElement(tag, owner);
            case 20:
                return new TableElement(tag, owner);
            case 21:
            case 22:
                return new TableSectionElement(tag, owner);
            case 23:
                return new TableRowElement(tag, owner);
            case 24:
            case 25:
                return new TableCellElement(tag, owner);
            // Any name the index doesn't place at 0 to 25, such as "SPAN", gets a plain
            // MarkdownElement.
            default:
                return new MarkdownElement(tag, owner);
        }
    }
}
