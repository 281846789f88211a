/*
 * Reads markup directly from the character array data, advancing pos by hand and refilling
 * whenever a '\0' sentinel or the end mark is reached. skipElement and readElementText both scan
 * forward to a closing tag whose name matches the current element's. Along the way they pass over
 * comments, processing instructions and other tags, including quoted attribute values.
 * readElementText also collects the raw inner text. buildTree turns tokens into nodes linked in
 * circular sibling lists, keeps a stack of whitespace flags, and applies line-break conversion.
 * All three end by calling advanceToken.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;
import com.belvovio.viewer.internal.visio.runtime.system.io.ByteSource;
import com.belvovio.viewer.internal.visio.runtime.util.lookup.NameIndex;

public class HtmlRawTextReader extends SettingsReader {

    /**
     * Holds only "br", so indexOf returning 0 means the local name is a line break.
     */
    private static final NameIndex lineBreakTag = new NameIndex("br");

    public HtmlRawTextReader(ByteSource src) throws Exception {
        super(src);
    }

    @Override
    public void skipElement() throws Exception {
        // Unless the token has node type 1 and is not empty, there is no content to skip, so only
        // the token is advanced.
        if (tokens[0].getNodeType() != 1 || tokens[0].isEmptyElement()) {
            advanceToken();
            return;
        }
        boolean found = true;
        char[] myName = tokens[0].getName().toCharArray();
        while (found) {
            // pos is incremented before each read. A '\0' means the buffer ran out, so after the
            // refill pos is stepped back and the next increment reads that index again.
            ++pos;
            switch (data[pos]) {
                case '\0':
                    fetchMore();
                    --pos;
                    break;
                case '<':
                    // The character after '<' may lie past end, so the buffer is refilled before
                    // it is read.
                    if (++pos >= end) {
                        fetchMore();
                    }
                    switch (data[pos]) {
                        case '/':
                            // nameToken counts characters of myName matched so far. The match
                            // fails on a differing character, on a name longer than myName, or on
                            // whitespace seen before all of myName. For element "p", "</pre>"
                            // fails at 'r', while "</p >" matches.
                            int nameToken = 0;
                            boolean match = true;
                            for (boolean loop = true; loop; ) { // compare the closing tag's name with this element's
                                ++pos;
                                switch (data[pos]) {
                                    case '\0':
                                        fetchMore();
                                        --pos;
                                        break;
                                    case ' ':
                                    case '\t':
                                    case '\r':
                                    case '\n':
                                        if (nameToken < myName.length) {
                                            match = false;
                                        }
                                        break;
                                    case '>':
                                        loop = false;
                                        break;
                                    default:
                                        if (match && (nameToken >= myName.length || myName[nameToken++] != data[pos])) {
                                            match = false;
                                        }
                                        break;
                                }
                            }
                            // Only a matching closing tag ends the outer scan; any other closing
                            // tag is passed over.
                            if (match) {
                                found = false;
                            }
                            break;
                        case '!':
                            skipComment();
                            break;
                        case '?':
                            skipProcessingInstruction();
                            break;
                        default:
                            for (boolean loop = true; loop; ) { // skip to the end of the element
                                ++pos;
                                switch (data[pos]) {
                                    case '>':
                                        loop = false;
                                        break;
                                    case '\0':
                                        fetchMore();
                                        --pos;
                                        break;
                                    case '"':
                                    case '\'': // skip quoted text
                                        // The quoted value is skipped whole so that a '>' inside
                                        // it does not end the tag.
                                        char delim = data[pos];
                                        do {
                                            if (++pos >= end) {
                                                fetchMore();
                                            }
                                        } while (data[pos] != delim);
                                        break;
                                }
                            }
                    }
                    break;
            }
        }
        // pos now rests on the '>' of the matching closing tag.
        advanceToken();
    }

    @Override
    public String readElementText() throws Exception {
        // Node types 3 to 8 carry no element content, so they advance and return an empty string.
        switch (currentToken.getNodeType()) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 3:
                advanceToken();
                return "";
            default:
                if (tokens[0].isEmptyElement()) {
                    advanceToken();
                    return "";
                }
                // The token is re-typed to 4 and mark is set just past the opening tag's '>',
                // where the text begins.
                currentToken = tokens[0];
                currentToken.setNodeType(4);
                mark = pos + 1;
                boolean found = true;
                char[] myName = tokens[0].getName().toCharArray();
                // endSafetyMargin counts the characters of the latest closing tag so they can be
                // cut from the result. For "</p>" it is set to 2 at '<' and '/', then grows by one
                // each loop turn, for 'p' and for '>', ending at 4.
                int endSafetyMargin = 0;
                while (found) {
                    ++pos;
                    switch (data[pos]) {
                        case '\0':
                            // Same refill-and-step-back pattern as skipElement, but it uses
                            // fetchMoreKeepText because text from mark onward is still needed.
                            fetchMoreKeepText();
                            --pos;
                            break;
                        case '<':
                            endSafetyMargin = 2;
                            if (++pos >= end) {
                                fetchMoreKeepText();
                            }
                            switch (data[pos]) {
                                case '/':
                                    int nameToken = 0;
                                    boolean match = true;
                                    for (boolean loop = true; loop; ++endSafetyMargin) { // compare the closing tag's name with this element's
                                        ++pos;
                                        switch (data[pos]) {
                                            case '\0':
                                                fetchMoreKeepText();
                                                --pos;
                                                // Cancels the loop's increment, since the refill
                                                // consumed no character of the tag.
                                                --endSafetyMargin;
                                                break;
                                            case ' ':
                                            case '\t':
                                            case '\r':
                                            case '\n':
                                                if (nameToken < myName.length) {
                                                    match = false;
                                                }
                                                break;
                                            case '>':
                                                loop = false;
                                                break;
                                            default:
                                                if (match && (nameToken >= myName.length || myName[nameToken++] != data[pos])) {
                                                    match = false;
                                                }
                                                break;
                                        }
                                    }
                                    if (match) {
                                        found = false;
                                    }
                                    break;
                                case '!':
                                    // Before a comment is skipped, the text from mark up to the
                                    // '<' is saved to textBuffer, and mark then moves past the
                                    // comment so it is left out of the result. When '!' sits at
                                    // index 0, the '<' is treated as the last character of
                                    // textBuffer and deleted instead.
                                    if (pos == 0) {
                                        textBuffer.delete(textBuffer.length() - 1, textBuffer.length() - 1 + 1); //1 for '<'
                                    } else {
                                        textBuffer.append(data, mark, pos - mark - 1); // -1 for '<'
                                    }
                                    skipComment();
                                    mark = pos + 1;
                                    break;
                                case '?':
                                    // Same as the comment case: text before the '<' is saved, and
                                    // mark moves past the processing instruction.
                                    if (pos == 0) {
                                        textBuffer.delete(textBuffer.length() - 1, textBuffer.length() - 1 + 1); //1 for '<'
                                    } else {
                                        textBuffer.append(data, mark, pos - mark - 1); // -1 for '<'
                                    }
                                    skipProcessingInstruction();
                                    mark = pos + 1;
                                    break;
                                default:
                                    for (boolean loop = true; loop; ) { // skip to the end of the element
                                        ++pos;
                                        switch (data[pos]) {
                                            case '>':
                                                loop = false;
                                                break;
                                            case '\0':
                                                fetchMoreKeepText();
                                                --pos;
                                                break;
                                            case '"':
                                            case '\'': // skip quoted text
                                                char delim = data[pos];
                                                do {
                                                    if (++pos >= end) {
                                                        fetchMoreKeepText();
                                                    }
                                                } while (data[pos] != delim);
                                                break;
                                        }
                                    }
                            }
                            break;
                    }
                }
                advanceToken();
                // If part of the text was moved into textBuffer, the rest from mark is appended
                // and endSafetyMargin characters are cut from the joined text. Otherwise the
                // string is cut straight from data with the same margin removed.
                if (textBuffer.length() != 0) {
                    textBuffer.append(data, mark, pos + 1 - mark);
                    return textBuffer.substring(0, textBuffer.length() - endSafetyMargin);
                }
                return new String(data, mark, pos + 1 - mark - endSafetyMargin); // strip the closing tag
        }
    }

    @Override
    public ElementNode buildTree(ConnectorPointSource src, boolean head) throws Exception {
        // One whitespace flag per open element is kept here, allocated once with 256 slots; sp is
        // the stack depth.
        if (preserveStack == null) {
            preserveStack = new boolean[256];
        }
        prepare();
        // parent and startNode are the same element. Its child list and sibling link are cleared
        // so the subtree is built from scratch.
        ElementNode parent = currentElement();
        ElementNode startNode = currentElement();
        startNode.lastChild = null;
        parent.nextSibling = null;
        // Saved so breakPending and preserveWhitespace can be restored when the subtree is
        // complete.
        boolean oldBreakPending = breakPending;
        boolean oldPreserve = preserveWhitespace;
        boolean nextIsWhite = false;
        int sp = 0;
        ElementNode deepestNode = currentElement();
        // Holds the element whose mapping asked for break conversion. While it is set, an opening
        // "br" becomes a text node holding CRLF instead of an element.
        ElementNode waitingForParagraph = null;
        while (true) {
            switch (currentToken.getNodeType()) {
                case 1:
                    ElementNode node = null;
                    if (waitingForParagraph != null) {
                        switch (lineBreakTag.indexOf(tokens[0].getLocalName())) {
                            case 0:
                                node = new TextCell(deepestNode);
                                node.text = "\r\n";
                                break;
                            default:
                                break;
                        }
                    }
                    if (node == null) {
                        ElementGroup element = new ElementGroup(deepestNode);
                        element.assign(tokens[0]);
                        node = element;
                        // The extraCount tokens after tokens[0] become TextRun children of the new
                        // element, in token order.
                        if (extraCount > 0) {
                            element.children = new NodeCollection(element, extraCount);
                            for (int i = 1; i <= extraCount; ++i) {
                                TextRun child = new TextRun(element);
                                child.assign(tokens[i]);
                                element.children.add(child);
                            }
                        }
                    }
                    // Children form a circular list. lastChild is the newest node and
                    // lastChild.nextSibling is the first, so appending splices the node after the
                    // old last. A lone child points to itself.
                    if (deepestNode.lastChild != null) {
                        node.nextSibling = deepestNode.lastChild.nextSibling;
                        deepestNode.lastChild.nextSibling = node;
                        deepestNode.lastChild = node;
                    } else {
                        node.nextSibling = node;
                        deepestNode.lastChild = node;
                    }
                    // Only type-1 nodes that are not ignored become the insertion point. src.map
                    // decides break conversion and whitespace preservation, and the resulting flag
                    // is pushed.
                    if (node.type == 1 && !isIgnored()) {
                        deepestNode = node;
                        ElementGroup elem = (ElementGroup) node;
                        MappingResult result = src.map(elem);
                        nextIsWhite = result.convertBreaks;
                        if (nextIsWhite) {
                            waitingForParagraph = node;
                            breakPending = true;
                        }
                        preserveWhitespace = result.preserveWhitespace;
                        preserveStack[sp++] = preserveWhitespace;
                    }
                    break;
                case 3:
                    node = new TextCell(deepestNode);
                    node.text = tokens[0].getValue();
                    if (deepestNode.lastChild != null) {
                        node.nextSibling = deepestNode.lastChild.nextSibling;
                        deepestNode.lastChild.nextSibling = node;
                        deepestNode.lastChild = node;
                    } else {
                        node.nextSibling = node;
                        deepestNode.lastChild = node;
                    }
                    break;
                case 4:
                    // A closing "br" while waiting does not pop, which mirrors the push skipped
                    // when it became text. Closing the waiting element itself clears the wait and
                    // restores breakPending.
                    boolean allowBreaks = true;
                    if (waitingForParagraph != null) {
                        switch (lineBreakTag.indexOf(tokens[0].getLocalName())) {
                            case 0:
                                allowBreaks = false;
                                break;
                            default:
                                if (MessageFormatter.areEqual(tokens[0].getLocalName(), waitingForParagraph.localName)
                                        && MessageFormatter.areEqual(tokens[0].getPrefix(), waitingForParagraph.prefix)) {
                                    waitingForParagraph = null;
                                    breakPending = oldBreakPending;
                                }
                                break;
                        }
                    }
                    // Popping moves insertion back to the parent and restores the enclosing
                    // preserve flag.
                    if (allowBreaks) {
                        deepestNode = deepestNode.parent;
                        preserveWhitespace = preserveStack[--sp];
                    }
                    break;
            }
            // The loop stops when the stack empties. For <a><b></b></a>, sp goes 1, 2, 1, 0 and
            // ends at the closing a. If the first token pushes nothing, the loop ends after that
            // token.
            if (sp == 0) {
                break;
            }
            advanceToken();
        }
        preserveWhitespace = oldPreserve;
        breakPending = oldBreakPending;
        advanceToken();
        if (head) {
            return currentElement();
        }
        return currentElement().lastChild;
    }

}
