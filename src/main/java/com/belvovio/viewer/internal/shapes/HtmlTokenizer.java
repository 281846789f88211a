/*
 * Extends an XML reader with HTML-tolerant handling of element content by scanning the raw
 * character buffer directly. skip and readInnerContent both start from an open element in
 * tokens[0] and walk characters until a close tag with the element's name, stepping over
 * declarations, processing instructions and quoted attribute values. readInnerContent also
 * collects the text between the tags. buildTree reads tokens into one top-level node with its
 * subtree, using the converter to decide per element whether text is kept and whether raw mode
 * begins. The pos, buffer, end, textStart and textBuffer fields are shared with the base reader
 * and its refill methods.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.collections.lookup.KeywordIndex;
import com.belvovio.viewer.internal.shapes.platform.core.StringUtils;
import com.belvovio.viewer.internal.shapes.platform.core.io.OutputStream2;

class HtmlTokenizer extends XmlReader3
{
    /**
     * Keyword lookup holding only "br"; indexOf returning 0 means a local name is br.
     */
    private static final KeywordIndex lineBreakTag;
    
    public HtmlTokenizer(final OutputStream2 outputStream2) throws Exception {
        super(outputStream2);
    }
    
    public HtmlTokenizer(final String xml, final boolean flag) throws Exception {
        super(xml, flag);
    }

    @Override
    public boolean skip() throws Exception {
        // Only a non-empty start element (type 1) has content to skip; any other token falls
        // straight through to read.
        if (this.tokens[0].getNodeType() == 1 && !this.tokens[0].isEmptyElement()) {
            boolean inElement = true;
            // Close tags are compared character by character against this name, so the match is
            // case-sensitive.
            final char[] charArray = this.tokens[0].getName().toCharArray();
            while (inElement) {
                ++this.pos;
                switch (this.buffer[this.pos]) {
                    case '<': {
                        ++this.pos;
                        // The character after '<' may lie past the loaded data, so the buffer is
                        // refilled before it is read.
                        if (this.pos >= this.end) {
                            this.fillBuffer();
                        }
                        switch (this.buffer[this.pos]) {
                            case '!': {
                                this.skipDeclaration();
                                break;
                            }
                            case '/': {
                                // matches turns false for whitespace before the full name or for
                                // any character beyond it, while whitespace after the full name is
                                // tolerated. For an element p, "</p >" matches, while "</ p>" and
                                // "</pre>" do not; in "</pre>" the r arrives with index already 1,
                                // equal to the name length.
                                boolean inTag = true;
                                boolean matches = true;
                                int index = 0;
                                while (inTag) {
                                    ++this.pos;
                                    switch (this.buffer[this.pos]) {
                                        case 0: {
                                            this.fillBuffer();
                                            --this.pos;
                                            break;
                                        }
                                        case '\t':
                                        case '\n':
                                        case '\r':
                                        case ' ': {
                                            if (index < charArray.length) {
                                                matches = false;
                                                break;
                                            }
                                            break;
                                        }
                                        case '>': {
                                            inTag = false;
                                            break;
                                        }
                                        default: {
                                            if (matches && (index >= charArray.length || charArray[index++] != this.buffer[this.pos])) {
                                                matches = false;
                                                break;
                                            }
                                            break;
                                        }
                                    }
                                }
                                // No nesting depth is tracked, so the first close tag with a
                                // matching name ends the scan by flipping inElement to false.
                                if (matches && index == charArray.length) {
                                    inElement = !inElement;
                                    break;
                                }
                                break;
                            }
                            case '?': {
                                this.skipProcessingInstruction();
                                break;
                            }
                            default: {
                                // Any other tag is passed over up to its closing '>'.
                                boolean inTag = true;
                                while (inTag) {
                                    ++this.pos;
                                    switch (this.buffer[this.pos]) {
                                        case 0: {
                                            this.fillBuffer();
                                            --this.pos;
                                            break;
                                        }
                                        // A '>' inside a quoted attribute value must not end the
                                        // tag, so the scan jumps to the matching quote, refilling
                                        // at the buffer end.
                                        case '\"':
                                        case '\'': {
                                            final char quote = this.buffer[this.pos];
                                            do {
                                                ++this.pos;
                                                if (this.pos >= this.end) {
                                                    this.fillBuffer();
                                                }
                                            } while (this.buffer[this.pos] != quote);
                                            break;
                                        }
                                        case '>': {
                                            inTag = false;
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    // A zero character marks the end of loaded data; after the refill pos is
                    // stepped back so the next increment examines that position instead of
                    // skipping it.
                    case '\0': {
                        this.fillBuffer();
                        --this.pos;
                        break;
                    }
                }
            }
        }
        // Advances to the token after the skipped element, or simply to the next token when
        // nothing was skipped.
        return this.read();
    }

    @Override
    public String readInnerContent() throws Exception {
        // Node types 3 to 8 carry no inner markup, so the reader just advances and returns an
        // empty string; an empty element is handled the same way.
        switch (this.currentToken.getNodeType()) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case  8: {
                this.read();
                return "";
            }
            default: {
                if (this.tokens[0].isEmptyElement()) {
                    this.read();
                    return "";
                }
                // The open element becomes the current token with type 4, the type buildTree
                // treats as a close tag, and text collection starts at the position after pos.
                this.currentToken = this.tokens[0];
                this.currentToken.setNodeType(4);
                this.textStart = this.pos + 1;
                boolean inElement = true;
                final char[] charArray = this.tokens[0].getName().toCharArray();
                // Length of the most recent close tag, counted from "</" through '>', so it can be
                // cut off the collected text; "</p>" counts 2 + 1 + 1 = 4.
                int closingTagLength = 0;
                while (inElement) {
                    ++this.pos;
                    switch (this.buffer[this.pos]) {
                        case '<': {
                            ++this.pos;
                            if (this.pos >= this.end) {
                                // Refills here go through fillBufferKeepingText; the end of the
                                // method joins textBuffer, when it is non-empty, with the tail
                                // still in buffer.
                                this.fillBufferKeepingText();
                            }
                            switch (this.buffer[this.pos]) {
                                case '!': {
                                    // A declaration inside the content is cut out of the text: the
                                    // text before its '<' is appended and collection restarts
                                    // after it. When pos is 0, the '<' was the last character kept
                                    // before a refill, so it is removed from textBuffer instead.
                                    if (this.pos == 0) {
                                        this.textBuffer.remove(this.textBuffer.length() - 1, 1);
                                    }
                                    else {
                                        this.textBuffer.append(this.buffer, this.textStart, this.pos - this.textStart - 1);
                                    }
                                    this.skipDeclaration();
                                    this.textStart = this.pos + 1;
                                    break;
                                }
                                case '/': {
                                    // Reset for each close tag, so it ends up describing the one
                                    // that stops the loop.
                                    closingTagLength = 2;
                                    boolean inTag = true;
                                    boolean matches = true;
                                    int index = 0;
                                    while (inTag) {
                                        ++closingTagLength;
                                        ++this.pos;
                                        switch (this.buffer[this.pos]) {
                                            case 0: {
                                                this.fillBufferKeepingText();
                                                --this.pos;
                                                // The zero end marker is not part of the tag, so the
                                                // count taken for it is undone.
                                                --closingTagLength;
                                                break;
                                            }
                                            case '\t':
                                            case '\n':
                                            case '\r':
                                            case ' ': {
                                                if (index < charArray.length) {
                                                    matches = false;
                                                    break;
                                                }
                                                break;
                                            }
                                            case '>': {
                                                inTag = false;
                                                break;
                                            }
                                            default: {
                                                if (matches && (index >= charArray.length || charArray[index++] != this.buffer[this.pos])) {
                                                    matches = false;
                                                    break;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // As in skip, the first close tag with the element's name ends
                                    // the content, with no nesting count.
                                    if (matches && index == charArray.length) {
                                        inElement = !inElement;
                                        break;
                                    }
                                    break;
                                }
                                // Processing instructions are cut out of the text the same way as
                                // declarations.
                                case '?': {
                                    if (this.pos == 0) {
                                        this.textBuffer.remove(this.textBuffer.length() - 1, 1);
                                    }
                                    else {
                                        this.textBuffer.append(this.buffer, this.textStart, this.pos - this.textStart - 1);
                                    }
                                    this.skipProcessingInstruction();
                                    this.textStart = this.pos + 1;
                                    break;
                                }
                                default: {
                                    boolean inTag = true;
                                    while (inTag) {
                                        ++this.pos;
                                        switch (this.buffer[this.pos]) {
                                            case 0: {
                                                this.fillBufferKeepingText();
                                                --this.pos;
                                                break;
                                            }
                                            case '\"':
                                            case '\'': {
                                                final char quote = this.buffer[this.pos];
                                                do {
                                                    ++this.pos;
                                                    if (this.pos >= this.end) {
                                                        this.fillBufferKeepingText();
                                                    }
                                                } while (this.buffer[this.pos] != quote);
                                                break;
                                            }
                                            case '>': {
                                                inTag = !inTag;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        case '\0': {
                            this.fillBufferKeepingText();
                            --this.pos;
                            break;
                        }
                    }
                }
                // After advancing, the result is the collected prefix plus the tail up to pos,
                // with the close tag's length removed from the end.
                this.read();
                if (this.textBuffer.length() != 0) {
                    this.textBuffer.append(this.buffer, this.textStart, this.pos - this.textStart);
                    return this.textBuffer.substring(0, this.textBuffer.length() - closingTagLength);
                }
                // Without any kept text the whole content is one slice of buffer.
                return new String(this.buffer, this.textStart, this.pos - this.textStart - closingTagLength);
            }
        }
    }
    
    /**
     * Builds one top-level node: a start element opens a level, text becomes a TextValue, and a
     * close tag returns to the parent. The loop ends when depth is back to 0, which happens right
     * after the first token if that token is text or a self-closing element. Returns the root node
     * when includeRoot is true, otherwise the root's last child, which is the node just built.
     */
    @Override
    public DocumentNode buildTree(final ItemConverter converter, final boolean includeRoot) throws Exception {
        // One keepText entry per open element, allocated once with room for 384 levels and indexed
        // directly by depth.
        if (this.flagStack == null) {
            this.flagStack = new boolean[384];
        }
        this.beginParse();
        final DocumentNode rootNode = this.rootNode();
        // Clearing the root's child list and sibling link makes the node built here the root's
        // only child.
        this.rootNode().lastChild = null;
        rootNode.nextSibling = null;
        // The reader's flags on entry are restored when the tree is complete or a raw element
        // closes.
        final boolean rawMode = this.rawMode;
        final boolean keepText = this.keepText;
        int depth = 0;
        DocumentNode parent = this.rootNode();
        // Set while inside an element the converter marked raw, and cleared by that element's
        // matching close tag.
        DocumentNode rawElement = null;
        while (true) {
            switch (this.currentToken.getNodeType()) {
                case 1: {
                    DocumentNode element = null;
                    if (rawElement != null) {
                        // inside a raw element a <br> becomes a line break text node
                        switch (HtmlTokenizer.lineBreakTag.indexOf(this.tokens[0].getLocalName())) {
                            case 0: {
                                element = new TextValue(parent);
                                element.value = "\r\n";
                                break;
                            }
                        }
                    }
                    if (element == null) {
                        final DefinedNameScope scope = new DefinedNameScope(parent);
                        scope.loadElement(this.tokens[0]);
                        element = scope;
                        // Attributes occupy tokens[1] through tokens[attributeCount], since
                        // tokens[0] is the element itself.
                        if (this.attributeCount > 0) {
                            scope.nameTable = new EntryCollection(scope, this.attributeCount);
                            for (int index = 1; index <= this.attributeCount; ++index) {
                                final LabelRun attributeNode = new LabelRun(scope);
                                attributeNode.loadAttribute(this.tokens[index]);
                                scope.nameTable.attach(attributeNode);
                            }
                        }
                    }
                    // Children form a circular list: parent.lastChild is the newest child and its
                    // nextSibling is the first. With children A and B (B last, B.next = A),
                    // appending C sets C.next = A, B.next = C and lastChild = C.
                    if (parent.lastChild != null) {
                        element.nextSibling = parent.lastChild.nextSibling;
                        parent.lastChild.nextSibling = element;
                        parent.lastChild = element;
                    }
                    else {
                        // A sole child links to itself.
                        element.nextSibling = element;
                        parent.lastChild = element;
                    }
                    // Only a type-1 node that is not self-closing becomes the new parent and takes
                    // a flagStack slot.
                    if (element.nodeType == 1 && !this.isSelfClosing()) {
                        parent = element;
                        final FlagPair convert = converter.convert((DefinedNameScope)element);
                        // isSecond makes this element raw; once inside a raw element every nested
                        // element keeps text, whatever isFirst says.
                        if (convert.isSecond) {
                            rawElement = element;
                            this.rawMode = true;
                        }
                        if (rawElement != null) {
                            this.keepText = true;
                        }
                        else {
                            this.keepText = convert.isFirst;
                        }
                        // The new level's flag is pushed so the matching close tag can restore the
                        // enclosing level's value.
                        this.flagStack[depth++] = this.keepText;
                    }
                    break;
                }
                // Text is appended to the current parent with the same circular linking.
                case 3: {
                    final DocumentNode textValue = new TextValue(parent);
                    textValue.value = this.tokens[0].getValue();
                    if (parent.lastChild != null) {
                        textValue.nextSibling = parent.lastChild.nextSibling;
                        parent.lastChild.nextSibling = textValue;
                        parent.lastChild = textValue;
                        break;
                    }
                    textValue.nextSibling = textValue;
                    parent.lastChild = textValue;
                    break;
                }
                case 4: {
                    // Inside a raw element a br close tag is ignored, because its open tag became
                    // text and never opened a level. Any other close tag still pops one level, and
                    // only one matching the raw element's local name and prefix leaves raw mode
                    // and restores the rawMode saved on entry.
                    boolean closesParent = true;
                    if (rawElement != null) {
                        switch (HtmlTokenizer.lineBreakTag.indexOf(this.tokens[0].getLocalName())) {
                            case 0: {
                                closesParent = false;
                                break;
                            }
                            default: {
                                if (StringUtils.areEqual(this.tokens[0].getLocalName(), rawElement.localName) && StringUtils.areEqual(this.tokens[0].getPrefix(), rawElement.prefix)) {
                                    rawElement = null;
                                    this.rawMode = rawMode;
                                }
                                break;
                            }
                        }
                    }
                    if (closesParent) {
                        parent = parent.parent;
                        --depth;
                        // keepText reverts to the enclosing element's entry, or at the top level
                        // to the value saved on entry.
                        this.keepText = depth > 0 ? this.flagStack[depth - 1] : keepText;
                    }
                    break;
                }
            }
            // Depth 0 means the top-level node is complete, so the flags are restored and the
            // reader moves past its last token before returning.
            if (depth == 0) {
                this.keepText = keepText;
                this.rawMode = rawMode;
                this.read();
                if (includeRoot) {
                    return this.rootNode();
                }
                return this.rootNode().lastChild;
            }
            this.read();
        }
    }
    
    static {
        // Built once when the class loads and shared by every tokenizer.
        lineBreakTag = new KeywordIndex("br");
    }
}
