/*
 * Builds a DOM tree from a stream of tokens. parse and parseFragment reset the builder's state,
 * create a Tokenizer over the input and then pull tokens until finish clears the running flag.
 * Each token goes through processToken to the current InsertionMode, or to IN_FOREIGN_CONTENT when
 * the adjusted current node is outside the HTML namespace, and those modes call back into the
 * public helpers here. The helpers insert nodes, push and pop the open-element stack, answer scope
 * queries and keep the active-formatting list, in which null entries act as markers. The
 * open-element stack, template-mode stack, formatting list, head and form pointers and the current
 * and saved insertion modes are shared by all of them, and each scope query is a walk over the
 * open-element stack done by hasNodeMatching.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domparser;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.IDocumentFragmentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.IFormAssociatedElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.IHTMLFormElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.html.collections.GenericListIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Comment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.ErrorEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptException;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.DocumentInput;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.ElementGroups;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.treebuilder.InsertionMode;

import java.util.Iterator;

/**
 * The document and context fields and getErrorService, reportError and getDocument are not
 * declared in this class; they are inherited from TreeBuilder and used directly by the methods
 * below.
 */
public class DomBuilder extends TreeBuilder {
    /**
     * Stop set for matchesScope and matchesScopeWithBoundary: once a walk over the open elements
     * reaches html, table or template before the wanted tag, the query answers false.
     */
    private final AsyncFunc1<TagName, Boolean> scopeBoundaryTest = new AsyncFunc1<TagName, Boolean>() {
        @Override
        public Boolean invoke(final TagName tag) {
            return ObjectHelper.equals(MimeTypes.Tags.HTML, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.TABLE, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.TEMPLATE, tag);
        }
    };
    /**
     * Used only by inListItemScope as an extra boundary, so a button met before the wanted tag
     * also ends that search with false.
     */
    private final AsyncFunc1<TagName, Boolean> listItemBoundaryTest = new AsyncFunc1<TagName, Boolean>() {
        @Override
        public Boolean invoke(final TagName tag) {
            return ObjectHelper.equals(MimeTypes.Tags.BUTTON, tag);
        }
    };
    /**
     * Used only by inButtonScope as an extra boundary; an ol or ul reached before the wanted tag
     * makes inButtonScope return false.
     */
    private final AsyncFunc1<TagName, Boolean> buttonBoundaryTest = new AsyncFunc1<TagName, Boolean>() {
        @Override
        public Boolean invoke(final TagName tag) {
            return ObjectHelper.equals(MimeTypes.Tags.OL, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.UL, tag);
        }
    };
    /**
     * Holds the same three tags as scopeBoundaryTest, so every query built on matchesTableBoundary
     * stops at exactly the places where matchesScope stops.
     */
    private final AsyncFunc1<TagName, Boolean> tableBoundaryTest = new AsyncFunc1<TagName, Boolean>() {
        @Override
        public Boolean invoke(final TagName tag) {
            return ObjectHelper.equals(MimeTypes.Tags.HTML, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.TABLE, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.TEMPLATE, tag);
        }
    };
    /**
     * Matched by inTableScope, which is true when a tbody, thead or tfoot is reached before html,
     * table or template.
     */
    private final AsyncFunc1<TagName, Boolean> tableScopeTest = new AsyncFunc1<TagName, Boolean>() {
        @Override
        public Boolean invoke(final TagName tag) {
            return ObjectHelper.equals(MimeTypes.Tags.TBODY, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.THEAD, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.TFOOT, tag);
        }
    };
    /**
     * Matched by inCellScope: true when a td or th is reached before html, table or template.
     */
    private final AsyncFunc1<TagName, Boolean> selectScopeTest = new AsyncFunc1<TagName, Boolean>() {
        @Override
        public Boolean invoke(final TagName tag) {
            return ObjectHelper.equals(MimeTypes.Tags.TD, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.TH, tag);
        }
    };
    /**
     * Matched by inSelectScope, which therefore answers whether any h1 to h6 is reached before
     * html, table or template.
     */
    private final AsyncFunc1<TagName, Boolean> defaultScopeTest = new AsyncFunc1<TagName, Boolean>() {
        @Override
        public Boolean invoke(final TagName tag) {
            return ObjectHelper.equals(MimeTypes.Tags.H1, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.H2, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.H3, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.H4, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.H5, tag)
                    || ObjectHelper.equals(MimeTypes.Tags.H6, tag);
        }
    };
    /**
     * Replaced by each call to parse and parseFragment; processText, flushTokenizer and the state
     * switches all act on whichever instance is current.
     */
    private Tokenizer tokenizer;
    /**
     * Read by resetInsertionMode: a null head pointer selects BEFORE_HEAD for an html element, any
     * other value selects AFTER_HEAD.
     */
    private Element headElement;
    /**
     * Filled by parseFragment from the nearest form ancestor of the context element;
     * createForeignElement ties form-associated elements to it when it is set.
     */
    private Element formElement;
    /**
     * The token most recently handed to processToken; reportUnexpectedToken, runAdoptionAgency and
     * switchToStateAndRetry read it, and the last one casts it to a start tag.
     */
    private Token currentToken;
    private InsertionMode currentState;
    /**
     * A single slot: saveOriginalState overwrites it and restoreOriginalState copies it back, so
     * only one saved mode is remembered at a time.
     */
    private InsertionMode originalState;
    /**
     * Defaults to false and is changed only by setFramesetOk; neither parse entry point assigns
     * it.
     */
    private boolean framesetOk;
    /**
     * Open-element stack; getAt and indexOf address it by position, and runAdoptionAgency relies
     * on the entry at a lower index being the ancestor of the one above it.
     */
    private ElementStack openElements;
    /**
     * Created by parse; parseFragment does not create a new one and pushes IN_TEMPLATE onto
     * whatever stack the field already refers to.
     */
    private TemplateModeStack templateModes;
    /**
     * Active-formatting entries, where a null entry is a marker; findActiveFormatting,
     * pushActiveFormatting and clearFormattingEntries all stop their scans at the first marker.
     */
    private ActiveFormattingList activeFormattingElements;
    /**
     * Created only by initFormattingList; until that call getFormattingList returns null.
     */
    private FormattingList formattingList;
    /**
     * Set only through setFragmentParsing; it enables the table-related branch of
     * getAppropriatePlace and is separate from fragmentContext, which parseFragment sets.
     */
    private boolean fragmentParsing;
    private Element contextElement;
    /**
     * Set to true by parseFragment; adjustedCurrentNode checks it to let contextElement stand in
     * for the lone root element.
     */
    private boolean fragmentContext = false;
    /**
     * Loop flag for both parse entry points; finish clears it, and the loops test it only between
     * tokens.
     */
    private boolean running = false;

    /**
     * The browsing context goes to TreeBuilder, which keeps it in the inherited context field used
     * by parse and getDocument2.
     */
    public DomBuilder(final BrowsingContext context) {
        super(context);
    }

    /**
     * The stacks, the formatting list, the mode and the tokenizer are all recreated before the
     * first token, so state from an earlier parse does not carry over; the head and form pointers
     * and framesetOk are not reset here.
     */
    @Override
    public Document2 parse(final DocumentInput input) {
        openElements = new ElementStack();
        templateModes = new TemplateModeStack();
        activeFormattingElements = new ActiveFormattingList();
        currentState = InsertionMode.INITIAL;
        tokenizer = new Tokenizer(input, getErrorService());
        running = true;
        // For either plain-text content type a synthetic pre start tag goes through the normal
        // insertion modes before any input is read, and the tokenizer is then set to state 63, so
        // all later input is tokenized in that state and lands inside the pre element.
        if (MimeTypes.ContentTypes.PLAIN_TEXT.equals(MimeType.to_MimeType(context.getActiveDocument().getContentType())) || MimeTypes.ContentTypes.PLAIN_TEXT_ALTERNATE.equals(MimeType.to_MimeType(context.getActiveDocument().getContentType()))) {
            processToken(Token.startTag(MimeTypes.Tags.PRE.getName()));
            getTokenizer().setState(63);
        }
        // The loop ends only when some insertion mode calls finish; the boolean returned by
        // processToken is ignored here.
        while (running) {
            processToken(tokenizer.nextToken());
        }
        return document;
    }

    /**
     * Parses into a new document that shares the URI, location and content type of the current one
     * and takes the quirks mode of the context element's document when it has one; the new
     * document then becomes the builder's document.
     */
    @Override
    public Node parseFragment(final DocumentInput input, final Element contextElement) {
        final Document2 newDocument = document.getImplementation().createDocument(document.getDocumentURI(), null, null);
        newDocument.setLocation(document.getLocation());
        if (contextElement != null && contextElement.nodeDocument != null) {
            newDocument.setQuirksMode(contextElement.nodeDocument.getQuirksMode());
        }

        newDocument.setContentType(this.document.getContentType());
        // From here on every insert helper writes into the new document, and it remains the
        // builder's document after the call returns.
        this.document = newDocument;
        openElements = new ElementStack();
        activeFormattingElements = new ActiveFormattingList();
        currentState = InsertionMode.INITIAL;
        fragmentContext = true;
        this.contextElement = contextElement;
        running = true;
        tokenizer = new Tokenizer(input, getErrorService());
        // Holds the synthetic root element; it stays null when no context element is given, and
        // then the mode stays INITIAL and the whole new document is returned.
        Element element = null;
        if (contextElement != null) {
            final TagName tag = contextElement._Tag;
            if (ObjectHelper.equals(MimeTypes.Tags.TITLE, tag) || ObjectHelper.equals(MimeTypes.Tags.TEXTAREA, tag)) {
                // The tokenizer state depends on the context tag: title and textarea share one
                // state, iframe, noembed, noframes, style and xmp share another, script gets a
                // third, and noscript, plaintext and every other tag get state 0, so those three
                // branches behave the same.
                tokenizer.setState(40);
            } else if (ObjectHelper.equals(MimeTypes.Tags.IFRAME, tag) || ObjectHelper.equals(MimeTypes.Tags.NOEMBED, tag) || ObjectHelper.equals(MimeTypes.Tags.NOFRAMES, tag) || ObjectHelper.equals(MimeTypes.Tags.STYLE, tag) || ObjectHelper.equals(MimeTypes.Tags.XMP, tag)) {
                tokenizer.setState(62);
            } else if (ObjectHelper.equals(MimeTypes.Tags.SCRIPT, tag)) {
                tokenizer.setState(44);
            } else if (ObjectHelper.equals(MimeTypes.Tags.NOSCRIPT, tag)) {
                tokenizer.setState(0);
            } else if (ObjectHelper.equals(MimeTypes.Tags.PLAINTEXT, tag)) {
                tokenizer.setState(0);
            } else {
                tokenizer.setState(0);
            }
            // The root is created in the context element's namespace and is the only open element,
            // so adjustedCurrentNode returns the context element until another element is pushed.
            element = document.createElementNS(contextElement.getNamespaceURI(), MimeTypes.Tags.HTML.getName());
            document.appendChild(element);
            openElements.push(element);
            // IN_TEMPLATE must be on the template stack before resetInsertionMode runs: for a
            // template context the reset reaches its template branch and takes the mode from
            // currentTemplateMode.
            if (TypeHelper.is(contextElement, IDocumentFragmentElement.class)) {
                getTemplateModes().push(InsertionMode.IN_TEMPLATE);
            }

            // Passing true makes the reset treat the lone root as the context element; for
            // example, a tr context selects IN_ROW and a td context falls through to IN_BODY,
            // because the td branch requires the element not to be the last one.
            resetInsertionMode(true);
            // Walks from the context element itself up through its parents; the walk stops at the
            // first IHTMLFormElement or when TypeHelper.as yields null for a parent.
            Element form = contextElement;
            while (form != null) {
                final IHTMLFormElement parentForm = TypeHelper.as(form, IHTMLFormElement.class);
                if (parentForm != null) {
                    setFormElement((Element) parentForm);
                    break;
                }
                form = TypeHelper.as(form.getParentNode(), Element.class);
            }
        }
        while (running) {
            processToken(tokenizer.nextToken());
        }
        // With a context element the caller receives the synthetic root, whose children are the
        // parsed fragment, rather than the new document.
        if (contextElement != null) {
            return element;
        }

        return document;
    }

    /**
     * Stores the token before dispatch so that the helpers the mode calls back into see it in
     * currentToken; returns whatever the chosen mode returns.
     */
    public boolean processToken(final Token token) {
        currentToken = token;
        // An empty stack gives a null adjusted node, which sends the token to the current mode;
        // any element outside the HTML namespace sends it to IN_FOREIGN_CONTENT regardless of the
        // current mode.
        final Element adjusted = adjustedCurrentNode();
        return adjusted == null || ObjectHelper.equals(adjusted.getNamespaceURI(), MimeTypes.Namespaces.HTML) ? currentState.process(token, this) : InsertionMode.IN_FOREIGN_CONTENT.process(token, this);
    }

    /**
     * Creates the element from its name only, with no attributes; reconstructActiveFormatting adds
     * the attributes itself after this returns, and the element is already open and current by
     * then.
     */
    public Element insertElement(final String tagName) {
        final Element element = document.createElement(tagName);
        insertNode(element);
        return element;
    }

    /**
     * The bogus flag of the token is carried onto the comment; a null second node in the location
     * pair means append to the first node, otherwise the comment goes just before the second node.
     */
    public Node insertComment(final Token.CommentToken commentToken) {
        final Comment comment = document.createComment(commentToken.getData());
        comment.setBogus(commentToken.flag);
        final NodePair location = getInsertionLocation().copy();
        if (location.getSecond() == null) {
            location.getFirst().appendChild(comment);
        } else {
            location.getFirst().insertBefore(comment, location.getSecond());
        }
        return comment;
    }

    /**
     * Ignores the insertion location and appends the comment to the given node.
     */
    public Node appendComment(final Token.CommentToken commentToken, final Node node) {
        final Comment comment = document.createComment(commentToken.getData());
        comment.setBogus(commentToken.flag);
        node.appendChild((Node) comment);
        return comment;
    }

    /**
     * Appends the comment at the end of the document node, whatever element is current.
     */
    public Node insertCommentToDocument(final Token.CommentToken commentToken) {
        final Comment comment = document.createComment(commentToken.getData());
        comment.setBogus(commentToken.flag);
        document.appendChild(comment);
        return comment;
    }

    /**
     * Consecutive character tokens merge into one Text node: when the last child of the insertion
     * parent is text, the data is appended to it, so the tokens "a" and "b" inside a div give a
     * single Text "ab".
     */
    public void insertCharacter(final Token.CharacterToken characterToken) {
        final NodePair location = getInsertionLocation().copy();
        // 9: document node
        if (location.getFirst().getNodeType() == 9) {
            // Character data whose insertion parent is the document itself is dropped and no node
            // is created.
            return;
        }
        // 3: text node
        if (location.getFirst().getLastChild() != null && location.getFirst().getLastChild().getNodeType() == 3) {
            ((Text) location.getFirst().getLastChild()).appendData(characterToken.getData());
            // The earlier Text node absorbs the data, so no new node is created and no reference
            // node is consulted.
            return;
        }
        // Otherwise a new Text node is placed before the reference node of the pair, or appended
        // when there is none.
        final Text text = document.createTextNode(characterToken.getData());
        if (location.getSecond() == null) {
            location.getFirst().appendChild((Node) text);
        } else {
            location.getFirst().insertBefore((Node) text, location.getSecond());
        }
    }

    /**
     * Creates the element in the given namespace and sets every token attribute by plain name; the
     * element is not inserted or pushed, which insertForeignElement does afterwards.
     */
    public Element createForeignElement(final Token.StartTag startTag, final String namespace) {
        final Element element = document.createElementNS(namespace, startTag.getName());
        for (final Token.Tag.Attribute2 attribute : startTag.attributes) {
            element.setAttribute(attribute.name.toString(), attribute.value.toString());
        }
        // The cached tag name decides form association; the element is tied to the form pointer
        // only when its tag is in this list, a form pointer is set and the element implements
        // IFormAssociatedElement.
        final TagName tagName = startTag.getCachedName();
        if ((ObjectHelper.equals(MimeTypes.Tags.BUTTON, tagName) || ObjectHelper.equals(MimeTypes.Tags.FIELDSET, tagName) || ObjectHelper.equals(MimeTypes.Tags.INPUT, tagName) || ObjectHelper.equals(MimeTypes.Tags.KEYGEN, tagName) || ObjectHelper.equals(MimeTypes.Tags.LABEL, tagName) || ObjectHelper.equals(MimeTypes.Tags.OBJECT, tagName) || ObjectHelper.equals(MimeTypes.Tags.OUTPUT, tagName) || ObjectHelper.equals(MimeTypes.Tags.SELECT, tagName) || ObjectHelper.equals(MimeTypes.Tags.TEXTAREA, tagName) || ObjectHelper.equals(MimeTypes.Tags.IMG, tagName)) && getFormElement() != null) {
            final IFormAssociatedElement associated = TypeHelper.as(element, IFormAssociatedElement.class);
            if (associated != null) {
                associated.setForm(getFormElement());
            }
        }
        return element;
    }

    /**
     * Builds the element through createElement and adds each attribute as an Attr node; unlike
     * createForeignElement it does not tie the element to the form pointer.
     */
    public Element createHtmlElement(final Token.StartTag startTag) {
        final Element element = document.createElement(startTag.getName());
        for (final Token.Tag.Attribute2 attribute : startTag.attributes) {
            try {
                final Attr attr = document.createAttribute(attribute.name.toString());
                attr.setValue(attribute.value.toString());
                element.setAttributeNode(attr);
            } catch (DOMException domException) {
                // codes 5 and 14 are skipped, any other error is rethrown
                if (((domException.getCode() & 0xFFFFFFFFL) == 5L) || ((domException.getCode() & 0xFFFFFFFFL) == 14L)) {
                    // The 0xFFFFFFFFL mask reads the code as an unsigned 32-bit value; the
                    // rejected attribute is simply left off and the loop goes on with the next
                    // one.
                    continue;
                } else {
                    // Any other DOM error leaves createHtmlElement and propagates out through
                    // processToken to the parse loop.
                    throw domException;
                }
            }
        }

        return element;
    }

    public Element insertHtmlElement(final Token.StartTag startTag) {
        final Element element = createHtmlElement(startTag);
        insertNode(element);
        return element;
    }

    public Element insertForeignElement(final Token.StartTag startTag, final String namespace) {
        final Element element = createForeignElement(startTag, namespace);
        insertNode(element);
        return element;
    }

    /**
     * Places the element at the insertion location and pushes it, so it becomes the current node
     * and the insertion parent for the next token.
     */
    public Element insertNode(final Element element) {
        final NodePair location = getInsertionLocation().copy();
        if (location.getSecond() == null) {
            location.getFirst().appendChild(element);
        } else {
            location.getFirst().insertBefore(element, location.getSecond());
        }
        openElements.push(element);
        return element;
    }

    /**
     * Changes only the stack; the DOM tree is not touched.
     */
    public void pushOpenElement(final Element element) {
        openElements.push(element);
    }

    /**
     * Removes the current node from the stack only; the element stays where it is in the DOM.
     */
    public Element popOpenElement() {
        return openElements.pop();
    }

    public ElementStack getOpenElements() {
        return openElements;
    }

    /**
     * Pops elements until one whose tag is in the list has been popped, and that element is popped
     * too; for a stack html, body, p, b and the tag P it pops b and p and returns true, and with
     * no match the stack ends up empty and the result is false.
     */
    public boolean openElementsContainAny(final TagName... tags) {
        while (openElements.size() != 0) {
            if (ArrayUtil.indexOf(tags, openElements.pop()._Tag) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same popping walk as openElementsContainAny but matching by identity; the given element is
     * itself removed when found.
     */
    public boolean openElementsContain(final Element element) {
        while (openElements.size() != 0) {
            if (openElements.pop() == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pops until the current node's tag is in the list and leaves that element on the stack; with
     * no match the stack is emptied and the result is false.
     */
    public boolean scopeContainsAny(final TagName... tags) {
        while (openElements.size() != 0) {
            if (ArrayUtil.indexOf(tags, openElements.getTop()._Tag) != -1) {
                return true;
            }
            openElements.pop();
        }
        return false;
    }

    /**
     * Pops elements until the current node is in the HTML namespace, leaves it in place and
     * returns true; an emptied stack gives false.
     */
    public boolean hasNonHtmlInScope() {
        while (openElements.size() != 0) {
            if (ObjectHelper.equals(openElements.getTop().getNamespaceURI(), MimeTypes.Namespaces.HTML)) {
                return true;
            }
            openElements.pop();
        }
        return false;
    }

    public Element currentNode() {
        return openElements.getTop();
    }

    /**
     * During fragment parsing, while only the synthetic root is open, the context element stands
     * in, so for an svg context element the first tokens are handled as foreign content.
     */
    public Element adjustedCurrentNode() {
        return getOpenElements().size() == 1 && isFragmentContext() ? contextElement : currentNode();
    }

    public Tokenizer getTokenizer() {
        return tokenizer;
    }

    public void setState(final InsertionMode state) {
        currentState = state;
    }

    /**
     * The saved value is what restoreOriginalState brings back; switchToStateAndRetry depends on
     * calling this before it switches to TEXT.
     */
    public void saveOriginalState() {
        originalState = currentState;
    }

    public void restoreOriginalState() {
        currentState = originalState;
    }

    public boolean isFramesetOk() {
        return framesetOk;
    }

    public void setFramesetOk(final boolean framesetOk) {
        this.framesetOk = framesetOk;
    }

    public Element getHeadElement() {
        return headElement;
    }

    public void setHeadElement(final Element headElement) {
        this.headElement = headElement;
    }

    public Element getFormElement() {
        return formElement;
    }

    public void setFormElement(final Element formElement) {
        this.formElement = formElement;
    }

    public InsertionMode getState() {
        return currentState;
    }

    /**
     * The message combines the type name of currentToken with the type name ObjectHelper.getType
     * gives for the mode object; currentToken must already be set by processToken.
     */
    public void reportUnexpectedToken(InsertionMode mode) {
        reportError(StringHelper.format("Unexpected token [{0}] when in state [{1}]", new Object[]{EnumHelper.getName(TokenType.class, currentToken.getType()), ObjectHelper.getType(mode).getName()}));
    }

    /**
     * Script failures are reported as an ErrorEvent dispatched on the inherited document.
     */
    public void dispatchError(final ScriptException exception) {
        getDocument().dispatchEvent(new ErrorEvent(exception));
    }

    /**
     * True when an open element with this tag is reached before any html, table or template
     * element.
     */
    public boolean inScope(final TagName tagName) {
        return matchesScope(new AsyncFunc1<TagName, Boolean>() {
            @Override
            public Boolean invoke(final TagName tag) {
                return ObjectHelper.equals(tagName, tag);
            }
        });
    }

    /**
     * The predicate is tested before the boundary, so a search for table, html or template finds
     * the element itself instead of stopping at it.
     */
    private boolean matchesScope(final AsyncFunc1<TagName, Boolean> predicate) {
        return hasNodeMatching(new AsyncFunc1<TagName, Integer>() {
            @Override
            public Integer invoke(final TagName tag) {
                if (predicate.invoke(tag)) {
                    return 1;
                }
                if (scopeBoundaryTest.invoke(tag)) {
                    return 2;
                }
                return 0;
            }
        });
    }

    /**
     * Same order as matchesScope, with the extra boundary set checked last; either boundary ends
     * the walk with false.
     */
    private boolean matchesScopeWithBoundary(final AsyncFunc1<TagName, Boolean> predicate, final AsyncFunc1<TagName, Boolean> boundary) {
        return hasNodeMatching(new AsyncFunc1<TagName, Integer>() {
            @Override
            public Integer invoke(final TagName tag) {
                if (predicate.invoke(tag)) {
                    return 1;
                }
                if (scopeBoundaryTest.invoke(tag)) {
                    return 2;
                }
                if (boundary.invoke(tag)) {
                    return 2;
                }
                return 0;
            }
        });
    }

    /**
     * Its boundary set is html, table, template and button.
     */
    public boolean inListItemScope(final TagName tagName) {
        return matchesScopeWithBoundary(new AsyncFunc1<TagName, Boolean>() {
            @Override
            public Boolean invoke(final TagName tag) {
                return ObjectHelper.equals(tagName, tag);
            }
        }, (AsyncFunc1<TagName, Boolean>) listItemBoundaryTest);
    }

    /**
     * Unlike the tag-based queries, this one takes no tag and asks about the fixed set in
     * tableScopeTest.
     */
    public boolean inTableScope() {
        return matchesTableBoundary(tableScopeTest);
    }

    public boolean inSelectScope() {
        return matchesTableBoundary(defaultScopeTest);
    }

    public boolean inCellScope() {
        return matchesTableBoundary(selectScopeTest);
    }

    /**
     * Its boundary is the same tag set as inScope's, so for any tag the two methods give the same
     * answer.
     */
    public boolean inSpecificScope(final TagName tagName) {
        return matchesTableBoundary(new AsyncFunc1<TagName, Boolean>() {
            @Override
            public Boolean invoke(final TagName tag) {
                return ObjectHelper.equals(tagName, tag);
            }
        });
    }

    private boolean matchesTableBoundary(final AsyncFunc1<TagName, Boolean> predicate) {
        return hasNodeMatching(new AsyncFunc1<TagName, Integer>() {
            @Override
            public Integer invoke(final TagName tag) {
                if (predicate.invoke(tag)) {
                    return 1;
                }
                if (tableBoundaryTest.invoke(tag)) {
                    return 2;
                }
                return 0;
            }
        });
    }

    /**
     * Its boundary set is html, table, template, ol and ul.
     */
    public boolean inButtonScope(final TagName tagName) {
        return matchesScopeWithBoundary(new AsyncFunc1<TagName, Boolean>() {
            @Override
            public Boolean invoke(final TagName tag) {
                return ObjectHelper.equals(tagName, tag);
            }
        }, (AsyncFunc1<TagName, Boolean>) buttonBoundaryTest);
    }

    /**
     * Has no boundary: true if any select is open anywhere on the stack, and false for an empty
     * stack.
     */
    public boolean inSelectOnlyScope() {
        return hasNodeMatching(new AsyncFunc1<TagName, Integer>() {
            @Override
            public Integer invoke(final TagName tag) {
                if (ObjectHelper.equals(MimeTypes.Tags.SELECT, tag)) {
                    return 1;
                }
                return 0;
            }
        });
    }

    // 1 means found, 2 means a boundary was reached, 0 means keep looking
    private boolean hasNodeMatching(final AsyncFunc1<TagName, Integer> matcher) {
        // Visits the open elements in the order the stack's iterator yields them; the enumerator
        // is disposed in the finally block even when a result of 1 or 2 returns early.
        Enumerator enumerator = getOpenElements().iterator();
        try {
            while (enumerator.hasNext()) {
                final Element node = (Element) enumerator.next();
                final int result = matcher.invoke(node._Tag);
                if (result == 1) {
                    return true;
                }
                if (result == 2) {
                    return false;
                }
            }
        } finally {
            if (enumerator != null) {
                enumerator.dispose();
            }

        }
        return false;
    }

    /**
     * Compares only the element's _Tag against this fixed list; runAdoptionAgency uses it to find
     * the furthest block.
     */
    public boolean isSpecial(final Element element) {
        final TagName tag = element._Tag;
        return ObjectHelper.equals(MimeTypes.Tags.ADDRESS, tag)
                || ObjectHelper.equals(MimeTypes.Tags.APPLET, tag)
                || ObjectHelper.equals(MimeTypes.Tags.AREA, tag)
                || ObjectHelper.equals(MimeTypes.Tags.ARTICLE, tag)
                || ObjectHelper.equals(MimeTypes.Tags.ASIDE, tag)
                || ObjectHelper.equals(MimeTypes.Tags.BASE, tag)
                || ObjectHelper.equals(MimeTypes.Tags.BASEFONT, tag)
                || ObjectHelper.equals(MimeTypes.Tags.BGSOUND, tag)
                || ObjectHelper.equals(MimeTypes.Tags.BLOCKQUOTE, tag)
                || ObjectHelper.equals(MimeTypes.Tags.BODY, tag)
                || ObjectHelper.equals(MimeTypes.Tags.BR, tag)
                || ObjectHelper.equals(MimeTypes.Tags.BUTTON, tag)
                || ObjectHelper.equals(MimeTypes.Tags.CAPTION, tag)
                || ObjectHelper.equals(MimeTypes.Tags.CENTER, tag)
                || ObjectHelper.equals(MimeTypes.Tags.COL, tag)
                || ObjectHelper.equals(MimeTypes.Tags.COLGROUP, tag)
                || ObjectHelper.equals(MimeTypes.Tags.COMMAND, tag)
                || ObjectHelper.equals(MimeTypes.Tags.DD, tag)
                || ObjectHelper.equals(MimeTypes.Tags.DETAILS, tag)
                || ObjectHelper.equals(MimeTypes.Tags.DIR, tag)
                || ObjectHelper.equals(MimeTypes.Tags.DIV, tag)
                || ObjectHelper.equals(MimeTypes.Tags.DL, tag)
                || ObjectHelper.equals(MimeTypes.Tags.DT, tag)
                || ObjectHelper.equals(MimeTypes.Tags.EMBED, tag)
                || ObjectHelper.equals(MimeTypes.Tags.FIELDSET, tag)
                || ObjectHelper.equals(MimeTypes.Tags.FIGCAPTION, tag)
                || ObjectHelper.equals(MimeTypes.Tags.FIGURE, tag)
                || ObjectHelper.equals(MimeTypes.Tags.FOOTER, tag)
                || ObjectHelper.equals(MimeTypes.Tags.FORM, tag)
                || ObjectHelper.equals(MimeTypes.Tags.FRAME, tag)
                || ObjectHelper.equals(MimeTypes.Tags.FRAMESET, tag)
                || ObjectHelper.equals(MimeTypes.Tags.H1, tag)
                || ObjectHelper.equals(MimeTypes.Tags.H2, tag)
                || ObjectHelper.equals(MimeTypes.Tags.H3, tag)
                || ObjectHelper.equals(MimeTypes.Tags.H4, tag)
                || ObjectHelper.equals(MimeTypes.Tags.H5, tag)
                || ObjectHelper.equals(MimeTypes.Tags.H6, tag)
                || ObjectHelper.equals(MimeTypes.Tags.HEAD, tag)
                || ObjectHelper.equals(MimeTypes.Tags.HEADER, tag)
                || ObjectHelper.equals(MimeTypes.Tags.HGROUP, tag)
                || ObjectHelper.equals(MimeTypes.Tags.HR, tag)
                || ObjectHelper.equals(MimeTypes.Tags.HTML, tag)
                || ObjectHelper.equals(MimeTypes.Tags.IFRAME, tag)
                || ObjectHelper.equals(MimeTypes.Tags.IMG, tag)
                || ObjectHelper.equals(MimeTypes.Tags.INPUT, tag)
                || ObjectHelper.equals(MimeTypes.Tags.ISINDEX, tag)
                || ObjectHelper.equals(MimeTypes.Tags.LI, tag)
                || ObjectHelper.equals(MimeTypes.Tags.LINK, tag)
                || ObjectHelper.equals(MimeTypes.Tags.LISTING, tag)
                || ObjectHelper.equals(MimeTypes.Tags.MARQUEE, tag)
                || ObjectHelper.equals(MimeTypes.Tags.MENU, tag)
                || ObjectHelper.equals(MimeTypes.Tags.META, tag)
                || ObjectHelper.equals(MimeTypes.Tags.NAV, tag)
                || ObjectHelper.equals(MimeTypes.Tags.NOEMBED, tag)
                || ObjectHelper.equals(MimeTypes.Tags.NOFRAMES, tag)
                || ObjectHelper.equals(MimeTypes.Tags.NOSCRIPT, tag)
                || ObjectHelper.equals(MimeTypes.Tags.OBJECT, tag)
                || ObjectHelper.equals(MimeTypes.Tags.OL, tag)
                || ObjectHelper.equals(MimeTypes.Tags.P, tag)
                || ObjectHelper.equals(MimeTypes.Tags.PARAM, tag)
                || ObjectHelper.equals(MimeTypes.Tags.PLAINTEXT, tag)
                || ObjectHelper.equals(MimeTypes.Tags.PRE, tag)
                || ObjectHelper.equals(MimeTypes.Tags.SCRIPT, tag)
                || ObjectHelper.equals(MimeTypes.Tags.SECTION, tag)
                || ObjectHelper.equals(MimeTypes.Tags.SELECT, tag)
                || ObjectHelper.equals(MimeTypes.Tags.STYLE, tag)
                || ObjectHelper.equals(MimeTypes.Tags.SUMMARY, tag)
                || ObjectHelper.equals(MimeTypes.Tags.TABLE, tag)
                || ObjectHelper.equals(MimeTypes.Tags.TBODY, tag)
                || ObjectHelper.equals(MimeTypes.Tags.TD, tag)
                || ObjectHelper.equals(MimeTypes.Tags.TEMPLATE, tag)
                || ObjectHelper.equals(MimeTypes.Tags.TEXTAREA, tag)
                || ObjectHelper.equals(MimeTypes.Tags.TFOOT, tag)
                || ObjectHelper.equals(MimeTypes.Tags.TH, tag)
                || ObjectHelper.equals(MimeTypes.Tags.THEAD, tag)
                || ObjectHelper.equals(MimeTypes.Tags.TITLE, tag)
                || ObjectHelper.equals(MimeTypes.Tags.TR, tag)
                || ObjectHelper.equals(MimeTypes.Tags.UL, tag)
                || ObjectHelper.equals(MimeTypes.Tags.WBR, tag)
                || ObjectHelper.equals(MimeTypes.Tags.XMP, tag);
    }

    /**
     * Counts entries equal to the new element by tag and attributes up to the first marker; when
     * the third is found, that third entry is removed before the new one is added, so for example
     * two equal entries grow to three, and a further push keeps the count at three.
     */
    public void pushActiveFormatting(final Element element) {
        int count = 0;
        Enumerator enumerator = activeFormattingElements.getEnumerator();
        while (enumerator.hasNext()) {
            final Element node = (Element) enumerator.next();
            if (node == null) {
                break;
            }
            if (hasSameAttributes(element, node)) {
                ++count;
            }
            if (count == 3) {
                activeFormattingElements.removeItem(node);
                break;
            }
        }
        activeFormattingElements.addItem(element);
    }

    /**
     * Equal attribute counts plus every e1 name present in e2 with an equal value mean both
     * elements carry the same attribute set; the tag must match first, and attribute order plays
     * no part.
     */
    private boolean hasSameAttributes(final Element e1, final Element e2) {
        if (!ObjectHelper.equals(e1._Tag, e2._Tag)) {
            return false;
        }
        if (e1.getAttributes().getLength() != e2.getAttributes().getLength()) {
            return false;
        }
        Iterator iterator = e1.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                final Attr e1Attr = (Attr) iterator.next();
                final Attr e2Attr = e2.getAttributeNode(e1Attr.getName());
                if (e2Attr == null) {
                    return false;
                }
                if (!StringHelper.equals(e1Attr.getValue(), e2Attr.getValue())) {
                    return false;
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return true;
    }

    /**
     * Rebuilds formatting elements that are no longer open. It steps back from the last entry to
     * the entry just after the nearest marker or open element, or to index 0, then recreates each
     * entry from there to the end; for the list [marker, A, B] with neither open, A and B are
     * recreated at indices 1 and 2.
     */
    public void reconstructActiveFormatting() {
        if (activeFormattingElements.size() == 0) {
            return;
        }
        Element last = activeFormattingElements.getLast();
        // A marker or an open element as the last entry means nothing needs rebuilding.
        if (last != null && !isOpenElement(last)) {
            boolean hasBreak = false;
            int i = activeFormattingElements.size() - 1;
            while (true) {
                // Reaching index 0 without meeting a marker or open element sets hasBreak, so the
                // first recreation uses the entry at index 0 itself instead of advancing past it.
                if (i == 0) {
                    hasBreak = true;
                    break;
                }
                last = activeFormattingElements.get_Item(--i);
                if (last == null || isOpenElement(last)) {
                    break;
                }
            }
            do {
                if (!hasBreak) {
                    last = activeFormattingElements.get_Item(++i);
                }
                hasBreak = false;
                // insertElement places the copy at the insertion location and makes it the current
                // node, so each later copy nests inside the one before.
                final Element newElement = insertElement(last._Tag.getName());
                Iterator iterator = last.getAttributes().iterator();
                try {
                    while (iterator.hasNext()) {
                        final Attr attribute = (Attr) iterator.next();
                        final Attr attr = last.nodeDocument.createAttribute(attribute.getName());
                        attr.setValue(attribute.getValue());
                        // Attributes are copied as new Attr nodes created by the source element's
                        // own document.
                        newElement.getAttributes().setNamedItem(attr);
                    }
                } finally {
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // The copy takes the old entry's place in the list, so the list now refers to the
                // open copy.
                activeFormattingElements.set_Item(i, newElement);
            } while (i != activeFormattingElements.size() - 1);
        }
    }

    /**
     * Removes each visited entry by its iterator index and stops once a marker has been removed,
     * clearing back to and including the most recent marker.
     */
    public void clearFormattingEntries() {
        GenericListIterator enumerator = (GenericListIterator) activeFormattingElements.getEnumerator();
        while (enumerator.hasNext()) {
            final Element node = (Element) enumerator.next();
            activeFormattingElements.removeAt(enumerator.getIndex());
            if (node == null) {
                break;
            }
        }
    }

    public boolean removeActiveFormatting(final Element element) {
        return activeFormattingElements.removeItem(element);
    }

    /**
     * Scans the whole list, past markers, comparing by identity; passing null therefore reports
     * true whenever the list holds a marker.
     */
    public boolean containsActiveFormatting(final Element element) {
        Enumerator enumerator = activeFormattingElements.getEnumerator();
        while (enumerator.hasNext()) {
            if (enumerator.next() == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry with the tag found before the first marker; entries behind a marker
     * are never returned.
     */
    public Element findActiveFormatting(final TagName tagName) {
        Enumerator enumerator = activeFormattingElements.getEnumerator();
        while (enumerator.hasNext()) {
            final Element node = (Element) enumerator.next();
            if (node == null) {
                break;
            }
            if (ObjectHelper.equals(node._Tag, tagName)) {
                return node;
            }
        }
        return null;
    }

    /**
     * The null entry bounds later scans made by findActiveFormatting, pushActiveFormatting,
     * clearFormattingEntries and reconstructActiveFormatting.
     */
    public void addFormattingMarker() {
        activeFormattingElements.addItem(null);
    }

    /**
     * Unlike the scope queries, this walk has no boundary and leaves the stack unchanged.
     */
    public boolean hasOpenTag(final TagName tagName) {
        final Enumerator enumerator = openElements.iterator();
        while (enumerator.hasNext()) {
            if (ObjectHelper.equals(((Element) enumerator.next())._Tag, tagName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOpenElement(final Element element) {
        final Enumerator enumerator = openElements.iterator();
        while (enumerator.hasNext()) {
            if (enumerator.next() == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * With null it pops while the current node is dd, dt, li, option, optgroup, p, rp or rt; with
     * a tag it also stops at that tag, so for a current li above a p the call with P pops the li
     * and leaves the p.
     */
    public void clearStackBackTo(final TagName tagName) {
        if (tagName == null) {
            while (ObjectHelper.equals(MimeTypes.Tags.DD, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.DT, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.LI, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.OPTION, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.OPTGROUP, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.P, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.RP, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.RT, currentNode()._Tag)) {
                popOpenElement();
            }
        } else {
            while (!ObjectHelper.equals(currentNode()._Tag, tagName) && (ObjectHelper.equals(MimeTypes.Tags.DD, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.DT, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.LI, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.OPTION, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.OPTGROUP, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.P, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.RP, currentNode()._Tag) || ObjectHelper.equals(MimeTypes.Tags.RT, currentNode()._Tag))) {
                popOpenElement();
            }
        }
    }

    public void clearToTableBodyContext() {
        clearStackBackTo(null);
    }

    /**
     * Pops listed elements back to a p, reports when the current node is then not a p, and finally
     * pops through the nearest p; with no p open the last step empties the stack.
     */
    public void clearToTableContext() {
        clearStackBackTo(MimeTypes.Tags.P);
        if (!ObjectHelper.equals(currentNode()._Tag, MimeTypes.Tags.P)) {
            reportUnexpectedToken(currentState);
        }
        openElementsContainAny(MimeTypes.Tags.P);
    }

    /**
     * Handles an end tag for a formatting element. A matching current node is simply popped;
     * otherwise up to eight passes move content out of the misnested formatting element into
     * clones. Returns false when the tag was handled without the loop or was out of scope, true
     * otherwise, or the result of processAnyOtherEndTag.
     */
    public boolean runAdoptionAgency(final TagName subject) {
        if (ObjectHelper.equals(currentNode()._Tag, subject)) {
            final Element elementiterator = currentNode();
            popOpenElement();
            if (containsActiveFormatting(elementiterator)) {
                removeActiveFormatting(elementiterator);
            }
            return false;
        }
        // Each pass looks up the formatting element again, so after one pass it finds the clone
        // that pass inserted.
        for (int i = 0; i < 8; ++i) {
            final Element elementiterator = findActiveFormatting(subject);
            if (elementiterator == null) {
                // With no formatting entry for the tag before a marker, the token is handled as an
                // ordinary end tag by the current mode.
                return currentState.processAnyOtherEndTag(currentToken, this);
            }
            if (!isOpenElement(elementiterator)) {
                reportUnexpectedToken(currentState);
                removeActiveFormatting(elementiterator);
                return true;
            }
            // Out of scope means an html, table or template element lies between it and the
            // stack's end; the token is dropped with an error and nothing changes.
            if (!inScope(elementiterator._Tag)) {
                reportUnexpectedToken(currentState);
                return false;
            }
            // A formatting element that is not the current node is only reported; the pass still
            // goes on.
            if (!currentNode().equals(elementiterator)) {
                reportUnexpectedToken(currentState);
            }
            Element furthestBlock = null;
            final int initialOpenIterator = openElements.indexOf(elementiterator);
            final int openIterator = initialOpenIterator;
            // Scans from the formatting element's own index upward and takes the first special
            // element as the furthest block.
            for (int j = openIterator; j < openElements.size(); ++j) {
                final Element openElement = this.openElements.getAt(j);
                if (isSpecial(openElement)) {
                    furthestBlock = openElement;
                    break;
                }
            }
            // Without a furthest block the stack is popped through the formatting element and its
            // entry is dropped, which ends the whole algorithm.
            if (furthestBlock == null) {
                openElementsContain(elementiterator);
                removeActiveFormatting(elementiterator);
                return true;
            }
            // The ancestor is the stack entry one index below the formatting element; bookmark is
            // its list index, reused later without adjustment.
            final Element ancestor = openElements.getAt(initialOpenIterator - 1);
            final int bookmark = activeFormattingElements.indexOf(elementiterator);
            Element nodeObject = furthestBlock;
            Element lastNode = furthestBlock;
            int inner = 0;
            int nodePositionOnStack = -1;
            while (true) {
                ++inner;
                // Steps toward the formatting element: an open node moves to its previous stack
                // entry, and a node just removed from the stack continues from its former position
                // by getPreviousAt.
                if (isOpenElement(nodeObject)) {
                    nodeObject = openElements.getPrevious(nodeObject);
                } else if (nodePositionOnStack != -1) {
                    nodeObject = openElements.getPreviousAt(nodePositionOnStack);
                    nodePositionOnStack = -1;
                }
                if (nodeObject == elementiterator) {
                    break;
                }
                // After the third inner step any node still in the formatting list is dropped from
                // it, which makes the next check remove it from the stack as well.
                if (inner > 3 && containsActiveFormatting(nodeObject)) {
                    removeActiveFormatting(nodeObject);
                }
                // A node without a formatting entry is taken off the stack only, not the DOM, and
                // its index is kept so the next step can continue from there.
                if (!containsActiveFormatting(nodeObject)) {
                    nodePositionOnStack = getOpenElements().indexOf(nodeObject);
                    getOpenElements().remove(nodeObject);
                    continue;
                }
                // The clone is made with createElement from the tag name, so it is an HTML element
                // whatever namespace the node had.
                final Element clone = document.createElement(nodeObject._Tag.getName());
                Iterator iterator = nodeObject.getAttributes().iterator();
                try {
                    while (iterator.hasNext()) {
                        final Attr attribute = (Attr) iterator.next();
                        clone.setAttribute(attribute.getName(), attribute.getValue());
                    }
                } finally {
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                ancestor.appendChild(clone);
                // The clone replaces the node at the same position in both the list and the stack,
                // keeping the two aligned.
                activeFormattingElements.set_Item(activeFormattingElements.indexOf(nodeObject), clone);
                openElements.setAt(openElements.indexOf(nodeObject), clone);
                nodeObject = clone;
                // lastNode, the furthest block on the first step, is detached and placed under the
                // clone, so the chain of clones nests from the ancestor down.
                if (lastNode.getParentNode() != null) {
                    lastNode.getParentNode().removeChild(lastNode);
                }
                nodeObject.appendChild(lastNode);
                lastNode = nodeObject;
            }
            // The finished chain goes wherever getAppropriatePlace chooses for the ancestor, so a
            // template ancestor receives it in its content fragment.
            final NodePair pair = getAppropriatePlace(ancestor).copy();
            if (pair.getSecond() != null) {
                pair.getFirst().insertBefore(lastNode, pair.getSecond());
            } else {
                pair.getFirst().appendChild(lastNode);
            }
            final Element newElement = document.createElement(elementiterator._Tag.getName());
            Iterator iterator = elementiterator.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    final Attr attribute2 = (Attr) iterator.next();
                    newElement.setAttribute(attribute2.getName(), attribute2.getValue());
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // appendChild moves each child out of the furthest block, so the loop ends once the
            // block is empty; the new element then becomes the block's only child.
            while (furthestBlock.hasChildNodes()) {
                newElement.appendChild(furthestBlock.getFirstChild());
            }
            furthestBlock.appendChild(newElement);
            // The new element takes the formatting element's place in the list at bookmark and is
            // put on the stack just above the furthest block; for html, body, b, p with a stray
            // end tag b, the p moves under body, a new b takes the p's children, and the stack
            // becomes html, body, p, b.
            removeActiveFormatting(elementiterator);
            activeFormattingElements.insertItem(bookmark, newElement);
            openElements.remove(elementiterator);
            openElements.insert(openElements.indexOf(furthestBlock) + 1, newElement);
        }
        return true;
    }

    public NodePair getInsertionLocation() {
        return getAppropriatePlace(null);
    }

    /**
     * Returns a parent and an optional reference node. With fragmentParsing on and a table-related
     * target, the place is a template's content, the first open element, or just before the table
     * in its parent; otherwise it is the target itself, and a template target is replaced by its
     * content fragment.
     */
    public NodePair getAppropriatePlace(final Element target) {
        Element node;
        if (target != null) {
            node = target;
        } else {
            node = currentNode();
        }
        Node adjust = null;
        if (fragmentParsing && (ObjectHelper.equals(MimeTypes.Tags.TABLE, node._Tag) || ObjectHelper.equals(MimeTypes.Tags.TBODY, node._Tag) || ObjectHelper.equals(MimeTypes.Tags.TFOOT, node._Tag) || ObjectHelper.equals(MimeTypes.Tags.THEAD, node._Tag) || ObjectHelper.equals(MimeTypes.Tags.TR, node._Tag))) {
            final Element tag = openElements.findByTag(MimeTypes.Tags.TEMPLATE);
            final Element findByTag = openElements.findByTag(MimeTypes.Tags.TABLE);
            // A template counts only when it sits above the nearest table on the stack, or when no
            // table is open.
            if (tag != null && (findByTag == null || openElements.indexOf(tag) > openElements.indexOf(findByTag))) {
                final DocumentFragment content = ((IDocumentFragmentElement) tag).getContent();
                return new NodePair(content);
            }
            if (findByTag == null) {
                final Element htof = openElements.getFirst();
                return new NodePair(htof);
            }
            if (findByTag.getParentNode() != null) {
                // The pair puts new nodes just before the table inside the table's parent, outside
                // the table itself.
                return new NodePair(findByTag.getParentNode(), findByTag);
            }
            // A table without a parent falls back to the stack entry before it, which is then
            // checked for being a template.
            adjust = openElements.getPrevious(findByTag);
        } else {
            adjust = node;
        }
        final IDocumentFragmentElement templateElement = TypeHelper.as(adjust, IDocumentFragmentElement.class);
        if (templateElement != null) {
            adjust = templateElement.getContent();
        }
        return new NodePair(adjust);
    }

    public void flushTokenizer() {
        tokenizer.flush();
    }

    /**
     * Each call replaces the previous list with a new, empty one.
     */
    public void initFormattingList() {
        formattingList = new FormattingList();
    }

    public FormattingList getFormattingList() {
        return formattingList;
    }

    public boolean isFragmentParsing() {
        return fragmentParsing;
    }

    public void setFragmentParsing(final boolean fragmentParsing) {
        this.fragmentParsing = fragmentParsing;
    }

    public boolean isFragmentContext() {
        return fragmentContext;
    }

    public TemplateModeStack getTemplateModes() {
        return templateModes;
    }

    /**
     * Returns null instead of failing when no template mode is pushed.
     */
    public InsertionMode currentTemplateMode() {
        if (templateModes.size() == 0) {
            return null;
        }
        return templateModes.getTop();
    }

    /**
     * Returns the inherited browsing context, not a document.
     */
    public BrowsingContext getDocument2() {
        return context;
    }

    /**
     * The current token must be a start tag. Its element is inserted, the tokenizer is set to the
     * given state, and the current mode is saved before the switch to TEXT, so
     * restoreOriginalState later returns to the mode that was active at this call.
     */
    public void switchToStateAndRetry(final int state) {
        insertHtmlElement((Token.StartTag) currentToken);
        tokenizer.setState(state);
        saveOriginalState();
        setState(InsertionMode.TEXT);
    }

    /**
     * Pops until the current node's tag belongs to ElementGroups.Sets.TABLE_CONTEXT, leaving that
     * element in place.
     */
    public void handleTableContext() {
        scopeContainsAny(ElementGroups.Sets.TABLE_CONTEXT);
    }

    /**
     * Picks the insertion mode from the first open element that decides it. The element returned
     * by getFirst is treated as the last one and, when context is true, is replaced by
     * contextElement; reaching it without another match gives IN_BODY.
     */
    public void resetInsertionMode(boolean context) {
        boolean last = false;
        final Enumerator nodeIterator = openElements.iterator();
        Element node = openElements.getFirst();
        while (nodeIterator.hasNext()) {
            Element nodeObject = (Element) nodeIterator.next();
            // Identity with the stack's first element is tested before any replacement, so the
            // context element is used only at that position.
            if (nodeObject == node) {
                last = true;
                if (context) {
                    nodeObject = contextElement;
                }
            }
            final TagName tagName = nodeObject._Tag;
            if (ObjectHelper.equals(MimeTypes.Tags.SELECT, tagName)) {
                if (!last) {
                    // For a select that is not last, ancestors are examined one index lower at a
                    // time up to the first element; a template yields IN_SELECT, a table yields
                    // IN_SELECT_IN_TABLE, and neither gives IN_SELECT.
                    Element ancestor = nodeObject;
                    while (ancestor != node) {
                        ancestor = openElements.getAt(openElements.indexOf(ancestor) - 1);
                        if (ObjectHelper.equals(ancestor._Tag, MimeTypes.Tags.TEMPLATE)) {
                            setState(InsertionMode.IN_SELECT);
                            return;
                        }
                        if (ObjectHelper.equals(ancestor._Tag, MimeTypes.Tags.TABLE)) {
                            setState(InsertionMode.IN_SELECT_IN_TABLE);
                            return;
                        }
                    }
                }
                setState(InsertionMode.IN_SELECT);
                break;
            }
            // A td or th decides IN_CELL only when it is not the last element, so a td context in
            // a fragment falls through to IN_BODY.
            if ((ObjectHelper.equals(MimeTypes.Tags.TD, tagName) || ObjectHelper.equals(MimeTypes.Tags.TH, tagName)) && !last) {
                setState(InsertionMode.IN_CELL);
                break;
            }
            if (ObjectHelper.equals(MimeTypes.Tags.TR, tagName)) {
                setState(InsertionMode.IN_ROW);
                break;
            }
            if (ObjectHelper.equals(MimeTypes.Tags.TBODY, tagName) || ObjectHelper.equals(MimeTypes.Tags.THEAD, tagName) || ObjectHelper.equals(MimeTypes.Tags.TFOOT, tagName)) {
                setState(InsertionMode.IN_TABLE_BODY);
                break;
            }
            if (ObjectHelper.equals(MimeTypes.Tags.CAPTION, tagName)) {
                setState(InsertionMode.IN_CAPTION);
                break;
            }
            if (ObjectHelper.equals(MimeTypes.Tags.COLGROUP, tagName)) {
                setState(InsertionMode.IN_COLUMN_GROUP);
                break;
            }
            if (ObjectHelper.equals(MimeTypes.Tags.TABLE, tagName)) {
                setState(InsertionMode.IN_TABLE);
                break;
            }
            if (ObjectHelper.equals(MimeTypes.Tags.TEMPLATE, tagName)) {
                setState(currentTemplateMode());
                break;
            }
            if (ObjectHelper.equals(MimeTypes.Tags.HEAD, tagName)) {
                // A head at the last position, which can only be a head context element, selects
                // IN_BODY instead of IN_HEAD.
                if (last) {
                    setState(InsertionMode.IN_BODY);
                } else {
                    setState(InsertionMode.IN_HEAD);
                }
                break;
            }
            if (ObjectHelper.equals(MimeTypes.Tags.BODY, tagName)) {
                setState(InsertionMode.IN_BODY);
                break;
            }
            if (ObjectHelper.equals(MimeTypes.Tags.FRAMESET, tagName)) {
                setState(InsertionMode.IN_FRAMESET);
                break;
            }
            if (ObjectHelper.equals(MimeTypes.Tags.HTML, tagName)) {
                if (getHeadElement() == null) {
                    setState(InsertionMode.BEFORE_HEAD);
                } else {
                    setState(InsertionMode.AFTER_HEAD);
                }
                break;
            }
            if (last) {
                setState(InsertionMode.IN_BODY);
                break;
            }
        }
    }

    /**
     * Pops until the current node is a tbody, tfoot, thead, template or html element.
     */
    public void handleTableElements() {
        scopeContainsAny(MimeTypes.Tags.TBODY, MimeTypes.Tags.TFOOT, MimeTypes.Tags.THEAD, MimeTypes.Tags.TEMPLATE, MimeTypes.Tags.HTML);
    }

    /**
     * Pops until the current node is a tr, template or html element.
     */
    public void handleFormElements() {
        scopeContainsAny(MimeTypes.Tags.TR, MimeTypes.Tags.TEMPLATE, MimeTypes.Tags.HTML);
    }

    /**
     * Clears dd, dt, li, option, optgroup, p, rp and rt elements, reports if the current node is
     * not then a cell, pops through the nearest td or th, clears formatting back to the last
     * marker and switches to IN_ROW.
     */
    public void handleSelectElements() {
        clearToTableBodyContext();
        if (!ObjectHelper.equals(MimeTypes.Tags.TD, currentNode()._Tag) && !ObjectHelper.equals(MimeTypes.Tags.TH, currentNode()._Tag)) {
            reportUnexpectedToken(currentState);
        }
        openElementsContainAny(MimeTypes.Tags.TD, MimeTypes.Tags.TH);
        clearFormattingEntries();
        setState(InsertionMode.IN_ROW);
    }

    /**
     * The token must be a tag. Each attribute name mapped to a different name by SvgNames has its
     * buffer emptied and refilled in place; the same token object is returned.
     */
    public Token normalizeAttributes(final Token token) {
        for (final Token.Tag.Attribute2 attr : ((Token.Tag) token).attributes) {
            final String name = attr.name.toString();
            final String newName = SvgNames.getSvgAttributeName(name);
            if (!ObjectHelper.equals(name, newName)) {
                attr.name.setLength(0);
                attr.name.append(newName);
            }
        }
        return token;
    }

    /**
     * Returns the token unchanged, exactly as ignoreToken does.
     */
    public Token passThroughToken(final Token token) {
        return token;
    }

    /**
     * Renames the tag only when SvgNames maps it to a different name, and returns the same token
     * object.
     */
    public Token normalizeTagName(final Token token) {
        final Token.Tag tag = (Token.Tag) token;
        final String name = tag.getName();
        final String newname = SvgNames.getSvgTagName(name);
        if (!ObjectHelper.equals(name, newname)) {
            tag.setName(newname);
        }
        return token;
    }

    public Token ignoreToken(final Token token) {
        return token;
    }

    /**
     * The current token finishes processing first; the parse loop sees the cleared flag before it
     * asks for another token.
     */
    @Override
    public void finish() {
        running = false;
    }

    public void doNothing() {
    }

    public void switchToRcdata() {
        tokenizer.switchToRcdata();
    }

    public void switchToRawtext() {
        tokenizer.switchToRawtext();
    }

    /**
     * The text is handed to the tokenizer rather than inserted as a node, so it is tokenized like
     * any other input.
     */
    @Override
    public void processText(final String data) {
        tokenizer.processText(data);
    }

    @Override
    public String toString() {
        // Shows the current token and the type name of the current mode object.
        return StringHelper.format("DOMBuilder{{currentToken={0}, state={1}}}", new Object[]{currentToken, ObjectHelper.getType(currentState).getName()});
    }

    /**
     * Enum-style type with three int constants; the static block registers the names None,
     * InTarget and InExtra with EnumBase when the class is first initialized.
     */
    private static final class ParseMode extends EnumBase {
        public static final int NONE = 0;
        public static final int IN_TARGET = 1;
        public static final int IN_EXTRA = 2;

        static {
            EnumBase.register(new EnumBuilder(ParseMode.class, Integer.class) {
                {
                    // The registered values 0, 1 and 2 repeat the int constants above, so changing
                    // a constant means changing its registration too.
                    add("None", 0L);
                    add("InTarget", 1L);
                    add("InExtra", 2L);
                }
            });
        }
    }
}
