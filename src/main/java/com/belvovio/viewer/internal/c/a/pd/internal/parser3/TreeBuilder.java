/*
 * Holds the mutable state of one parse: a token reader, a set of pending rules, and an
 * ElementStack that owns the document being built. ElementStack keeps two structures. openElements
 * is a stack of element rules whose top receives appended content. currentScope is a list rebuilt
 * from the open elements and consumed from its end during unwinding. After dispose, the input and
 * stack are null, so calls through them fail.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.parser3;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.HtmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EventTargetList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.BodyRules;
import com.belvovio.viewer.internal.pdf.internal.rules.ElementRules;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.Rule;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;

public class TreeBuilder extends DisposableBase {

    private final Rule.RuleSet pending;
    private ElementStack stack;
    /**
     * Starts at 0 and is only read and written through getState and setState.
     */
    private byte state;
    private TokenReader input;
    private GenericList<String> pendingTags;

    /**
     * Starts a fresh document with MARKDOWN, HEAD and BODY elements.
     */
    public TreeBuilder(TokenReader input) {
        this(input, ElementStack.createDocument());
    }

    /**
     * Passing an existing document lets several builders add to one tree, as the secondary
     * builders in HtmlDocumentParser do.
     */
    public TreeBuilder(TokenReader input, MarkdownDocument document) {
        this.pending = new Rule.RuleSet();
        this.input = input;
        this.stack = new ElementStack(document);
        setPendingTags(new GenericList<String>());

    }

    public final byte getState() {
        return state;
    }

    public final void setState(byte value) {
        state = value;
    }

    public final GenericList<String> getPendingTags() {
        return pendingTags;
    }

    private void setPendingTags(GenericList<String> value) {
        pendingTags = value;
    }

    public final ElementStack getStack() {
        return stack;
    }

    public final MarkdownDocument getDocument() {
        return stack.getDocumentNode();
    }

    public final TokenReader getInput() {
        return input;
    }

    public final Rule.RuleSet getPending() {
        return pending;
    }

    @Override
    protected void dispose(boolean disposing) {
        // Only the disposing path clears the references; afterwards getDocument throws a
        // NullPointerException, because it reads through stack.
        if (disposing) {
            input = null;
            stack = null;
        }

        super.dispose(disposing);
    }

    public static class ElementStack {
        private final MarkdownDocument document;
        /**
         * The bottom entry is the BodyRules for the document body, pushed by the constructor.
         */
        private ObjectList<ElementRules> openElements;
        /**
         * Filled by rebuildScope, then emptied from the end by popToCurrent or all at once by
         * clearScope.
         */
        private EventTargetList<ElementRules> currentScope;

        public ElementStack(MarkdownDocument document) {
            this.openElements = new ObjectList<>();
            this.document = document;
            this.openElements.push(new BodyRules(document.getBody()));
            this.setCurrentScope(new EventTargetList<ElementRules>());
        }

        public static MarkdownDocument createDocument() {
            MarkdownDocument document = new MarkdownDocument();
            Element html = document.createElement(MarkdownElement.MARKDOWN.getName());
            html.appendChild(document.createElement(MarkdownElement.HEAD.getName()));
            html.appendChild(document.createElement(MarkdownElement.BODY.getName()));
            document.appendChild(html);

            return document;
        }

        public final EventTargetList<ElementRules> getCurrentScope() {
            return currentScope;
        }

        private void setCurrentScope(EventTargetList<ElementRules> value) {
            currentScope = value;
        }

        public final MarkdownDocument getDocumentNode() {
            return document;
        }

        public final HtmlElement getRootElement() {
            return (HtmlElement) document.getDocumentElement();
        }

        /**
         * The element of the top open entry is the parent that appendNode, appendText and
         * appendAndPush add children to.
         */
        public final Element getCurrentElement() {
            return openElements.peek().getElement();
        }

        /**
         * The parse loop calls this only after isEmpty has returned false.
         */
        public final ElementRules getCurrentNode() {
            return getCurrentScope().last().getValue();
        }

        /**
         * Tests the scope list, not the open-element stack.
         */
        public final boolean isEmpty() {
            return getCurrentScope().size() == 0;
        }

        public final ElementRules getTopNode() {
            return openElements.peek();
        }

        public final MarkdownElement createElement(String tagName) {
            return (MarkdownElement) document.createElement(tagName);
        }

        public final Text createTextNode(String text) {
            return document.createTextNode(text);
        }

        public final void insertToken(TagName tag) {
            pushElement(createElement(tag.getName()));
        }

        public final void pushElement(Element element) {
            appendAndPush(new ElementRules(element));
        }

        /**
         * Appends first and then pushes, so the new element becomes a child of the previous top
         * and also the target of later appends.
         */
        public final void appendAndPush(ElementRules element) {
            getCurrentElement().appendChild(element.getElement());
            openElements.push(element);
        }

        /**
         * Pushes without appending, which redirects later appends into an element already in the
         * tree.
         */
        public final void pushScope(ElementRules element) {
            openElements.push(element);
        }

        public final void appendNode(Node child) {
            getCurrentElement().appendChild(child);
        }

        public final void appendText(String text) {
            appendNode(createTextNode(text));
        }

        /**
         * Appends without pushing, so later content still goes to the current element rather than
         * into this one.
         */
        public final Element insertElement(TagName tag) {
            MarkdownElement element = createElement(tag.getName());
            appendNode(element);

            return element;
        }

        public final void clearScope() {
            getCurrentScope().clear();
        }

        public final void popElement() {
            openElements.pop();
        }

        public final void popUntilTable() {
            // Stops at the constructor's BodyRules entry as long as it is still on the stack;
            // everything above it is discarded.
            while (!TypeHelper.isInstance(getTopNode(), BodyRules.class)) {
                openElements.pop();
            }
        }

        public final void popToCurrent() {
            // Moves the innermost scope entry back onto the open stack and drops it from the
            // scope, so each call shortens the scope by one.
            openElements.push(getCurrentScope().last().getValue());
            getCurrentScope().removeLast();
        }

        public final void rebuildScope() {
            getCurrentScope().clear();
            // Copies each open entry in the iterator's order, then drops the last one copied.
            Iterator<ElementRules> iterator = openElements.iterator();
            try {
                while (iterator.hasNext()) {
                    ElementRules el = iterator.next();
                    getCurrentScope().add(el);
                }
            } finally {
                // Disposes the iterator when it implements Disposable, even if copying threw.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            getCurrentScope().removeLast();
        }
    }

}
