/*
 * Rewrites markup from a character stream in two separate steps. sanitizeComments copies a stream
 * into a rewound buffer, replacing the body of each comment and of each non-CDATA "<![" section
 * with encoded text between "-- " and " --"; everything else passes through. processMarkup,
 * reached through parse, scans tags by hand and writes no text itself. It keeps open elements on a
 * NamespaceStack and records deletions and insertions in a PieceTable at reader offsets. Those
 * edits drop compatibility and understood-namespace attributes, decide which Choice or Fallback
 * branches of AlternateContent survive, strip elements in ignorable namespaces, and swap one
 * namespace value; offsets saved on each CaretAnnotation at its start tag are reused at its close
 * tag.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.encoding6.DefaultEncoding;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.StreamWriter2;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class MarkupCompatibility {

    /**
     * Indexes 0 and 1 are matched against local names of markup-compatibility elements; indexes 2
     * and 3 are matched against element prefixes to find p:sp, p:graphicFrame, p:contentPart and
     * a:tbl.
     */
    private static final StringIndexMap compatTags = new StringIndexMap("Choice", "Fallback", "p", "a");

    /**
     * The writer reuses the reader's encoding, so output bytes follow the input encoding. Each
     * character is written as soon as it is read, so "<" and "!" reach the output before the
     * construct after them is examined.
     */
    public static AsyncStream sanitizeComments(AsyncStream inStream) {
        FileInfo2 reader = new FileInfo2(inStream);
        Encoding3 enc = reader.getEncoding();

        BufferStream outStream = new BufferStream();
        StreamWriter2 writer = new StreamWriter2(outStream, enc);
        int ch;
        while ((ch = reader.readChar()) >= 0) {
            writer.writeChar((char)ch);
            if (ch == '<') {
                if ((ch = reader.readChar()) < 0) {
                    writer.writeChar((char)ch);
                    break;
                }

                writer.writeChar((char)ch);
                if (ch == '!') {
                    // End of input right after "<!" stops copying with nothing more written.
                    if ((ch = reader.readChar()) < 0) break;
                    if (ch == '[') {
                        int next;
                        if ((next = reader.readChar()) < 0) {
                            writer.writeChar((char)ch);
                            break;
                        } else if (next == 'C') {
                            writer.writeChar((char)ch);
                            writer.writeChar((char)next);

                            // Copied through up to "]]"
                            boolean firstBracket = true;
                            // firstBracket is true while the previous character was ']' and at the
                            // start; a second ']' in a row ends the copy. "DATA[a]]" stops after
                            // its last ']', and the '>' is then copied by the outer loop; a ']'
                            // right after "C" also ends it, since the flag starts true.
                            while ((ch = reader.readChar()) >= 0) {
                                writer.writeChar((char)ch);

                                if (ch == ']') {
                                    if (firstBracket) {
                                        break;
                                    } else {
                                        firstBracket = true;
                                    }
                                } else {
                                    firstBracket = false;
                                }
                            }
                        } else {
                            // Other "<![" sections are captured up to and including the first ']'
                            // after the two characters already held, plus following whitespace,
                            // control characters and dashes. For "<![endif]-->" content becomes
                            // "[endif]--" and the '>' stays in the stream, so with "<!" already
                            // written the output reads "<!-- ... -->".
                            MutableString content = new MutableString();
                            content.appendChar((char)ch);
                            content.appendChar((char)next);

                            // Starting at a space makes the loop read at least once, even when
                            // next is itself ']'.
                            char lastChar = ' ';
                            while (lastChar != ']' && (ch = reader.readChar()) >= 0) {
                                content.appendChar((char)ch);
                                lastChar = (char)ch;
                            }

                            // peekChar leaves the first character that is neither a dash nor at
                            // most ' ' for the outer loop to copy.
                            while ((ch = reader.peekChar()) >= 0) {
                                if (ch <= ' ' || ch == '-') {
                                    reader.readChar();
                                    content.appendChar((char)ch);
                                } else {
                                    break;
                                }
                            }

                            writer.writeString("-- ");
                            // The captured text, brackets and dashes included, is replaced by the
                            // Base64 text of its bytes under DefaultEncoding rather than the
                            // stream's encoding.
                            writer.writeString(ObjectConverter.toBase64String(DefaultEncoding.getInstance().getBytes(content.toString())));
                            writer.writeString(" --");
                        }
                    } else if (ch == '-') {
                        MutableString content = new MutableString();
                        content.appendChar((char)ch);

                        if ((ch = reader.readChar()) < 0) break;
                        content.appendChar((char)ch);

                        while ((ch = reader.readChar()) >= 0) {
                            content.appendChar((char)ch);
                            if (ch > ' ') {
                                break;
                            }
                        }

                        // For "<!--[if gte mso 9]>" content becomes "--[if gte mso 9]", stopping
                        // at the first ']' or '-'; the '>' and the markup after it are copied
                        // normally, so only this opener becomes an encoded comment.
                        if (ch == '[') {
                            char lastChar = ' ';
                            while (lastChar != ']' && lastChar != '-' && (ch = reader.readChar()) >= 0) {
                                content.appendChar((char)ch);
                                lastChar = (char)ch;
                            }

                            while ((ch = reader.peekChar()) >= 0) {
                                if (ch <= ' ' || ch == '-') {
                                    reader.readChar();
                                    content.appendChar((char)ch);
                                } else {
                                    break;
                                }
                            }

                            writer.writeString("-- ");
                            writer.writeString(ObjectConverter.toBase64String(DefaultEncoding.getInstance().getBytes(content.toString())));
                            writer.writeString(" --");
                        } else {
                            // Comment body runs up to a '>' preceded by at least two dashes.
                            int count = 0;
                            // count is the run of dashes just read, reset by any other character;
                            // '>' ends the body only when count is at least 2. In "<!-- a -> b
                            // -->" the first '>' stays in the body, the closing dashes are kept in
                            // content, and the final '>' is not.
                            while ((ch = reader.readChar()) >= 0 && (ch != '>' || count < 2)) {
                                content.appendChar((char)ch);
                                if (ch == '-') {
                                    count += 1;
                                } else {
                                    count = 0;
                                }
                            }

                            writer.writeString("-- ");
                            writer.writeString(ObjectConverter.toBase64String(DefaultEncoding.getInstance().getBytes(content.toString())));
                            writer.writeString(" --");
                            // The '>' that ended the body is written after the encoded text; at
                            // end of input nothing follows " --".
                            if (ch >= 0) {
                                writer.writeChar((char)ch);
                            }
                        }
                    } else {
                        // Any other "<!" form, such as a DOCTYPE, has this character copied and
                        // the rest passes through the outer loop unchanged.
                        writer.writeChar((char)ch);
                    }
                }
            }
        }
        writer.ensureOpen();

        // The buffer is moved back to offset zero so the caller reads the rewritten text from its
        // start.
        outStream.seek(0L, 0);
        return outStream;
    }

    /**
     * Always passes true for trackCompatibility, which processMarkup only forwards to
     * RuleList.addRule.
     */
    public static PieceTable parse(AsyncStream stream, boolean trackAddedNamespaces) {
        return processMarkup(stream, trackAddedNamespaces, true);
    }

    /**
     * Reads the input once; text between tags is skipped, and each '<' starts a branch chosen by
     * the next character. Offsets come from reader.getBytesRead(), so every range given to table
     * is a position in the input as read by SegmentedReader. An element is pushed once its start
     * tag is read and popped at its close tag, or at once for "/>". Malformed tags and mismatched
     * close tags raise InvalidStateException.
     */
    static PieceTable processMarkup(AsyncStream stream, boolean trackAddedNamespaces, boolean trackCompatibility) {
        SegmentedReader reader = new SegmentedReader(stream);
        PieceTable table = new PieceTable();
        NamespaceStack nsStack = new NamespaceStack();
        RuleList compatRules = new RuleList();
        MutableString sb = new MutableString();

        int ch;
        while ((ch = reader.readChar()) >= 0) {
            char ch1, ch2;
            int start, last;
            char delim;
            if (ch == '<') {
                // start is the offset of the '<' just read; it serves this tag's ranges before
                // being reused as a scratch index further down.
                start = reader.getBytesRead() - 1;
                ch2 = ' ';
                int i;

                sb.remove(0, sb.getLength());

                ch1 = (char)reader.readChar();

                switch (ch1) {
                    case '?':
                        // ch1 is the current character and ch2 the one before; the loop ends once
                        // '>' follows '?', and the '?' after '<' counts, so "<?>" is already
                        // complete.
                        for (; ;) {
                            if (ch1 == '>' && ch2 == '?') break;

                            ch2 = ch1;
                            ch = reader.readChar();
                            if (ch < 0) {
                                throw new InvalidStateException("EOF in processing directive.");
                            }

                            ch1 = (char)ch;
                        }

                        break;
                    case '!':
                        ch1 = (char)reader.readChar();
                        // After skipping to the next '[', the loop stops right after the first ']'
                        // read, because it runs only while neither ch1 nor ch2 is ']'; the rest,
                        // such as "]>" of a CDATA section, is skipped by the outer loop as text.
                        if (ch1 == '[') {
                            do {
                                ch = reader.readChar();
                            } while (ch != '[' && ch > 0);

                            while (ch1 != ']' && ch2 != ']') {
                                ch2 = ch1;
                                ch = reader.readChar();
                                if (ch < 0) {
                                    throw new InvalidStateException("EOF in comment.");
                                }

                                ch1 = (char)ch;
                            }
                        } else if (ch1 == '!') {	// "<!!-" comment form
                            ch = reader.readChar();
                            if (ch != '-') {
                                throw new InvalidStateException("Error in comment.");
                            }
                            while (ch1 != '-' && ch2 != '-') {
                                ch2 = ch1;
                                ch = reader.readChar();
                                if (ch < 0) {
                                    throw new InvalidStateException("EOF in comment.");
                                }
                                ch1 = (char)ch;
                            }
                            ch = reader.readChar();
                            if (ch != '>') {
                                throw new InvalidStateException("Error in comment.");
                            }
                        }
                        // Other "<!" forms, "<!--" included, consume nothing more here; the outer
                        // loop skips to the next '<', so a comment body must hold no '<'
                        // (sanitizeComments replaces comment bodies with encoded text).
                        break;
                    case '/':
                        // A close tag must repeat the prefix and local name of the innermost open
                        // element character by character; whitespace is allowed only before the
                        // '>'.
                        CaretAnnotation elementNode = nsStack.peek();
                        if (elementNode.prefix != null) {
                            for (i = 0; i < elementNode.prefix.length(); ++i) {
                                ch = reader.readChar();
                                if (ch != elementNode.prefix.charAt(i)) {
                                    throw new InvalidStateException(StringUtil.format("Non matching element close tag: expected </{0}:{1}>", new Object[]{elementNode.prefix, elementNode.localName}));
                                }
                            }
                            ch = reader.readChar();
                            if (ch != ':') {
                                throw new InvalidStateException(StringUtil.format("Non matching element close tag: expected </{0}:{1}>", new Object[]{elementNode.prefix, elementNode.localName}));
                            }
                        }
                        for (i = 0; i < elementNode.localName.length(); ++i) {
                            ch = reader.readChar();
                            if (ch != elementNode.localName.charAt(i)) {
                                throw new InvalidStateException(StringUtil.format("Non matching element close tag: expected </{0}>", elementNode.localName));
                            }
                        }
                        for (ch1 = (char)reader.readChar(); ch1 <= ' '; ch1 = (char)reader.readChar()) ;
                        if (ch1 != '>') {
                            throw new InvalidStateException(StringUtil.format("Non matching element close tag: expected </{0}>", elementNode.localName));
                        }

                        // last is just past '>', so start..last spans this close tag and
                        // elementNode.startOffset..last spans the whole element with its content.
                        last = reader.getBytesRead();

                        // A Choice or Fallback that was not selected (choiceState 0) and not kept
                        // by keepFallbackRange is deleted whole, content included.
                        if (elementNode.prefix != null && "http://schemas.openxmlformats.org/markup-compatibility/2006".equals(nsStack.lookupNamespace(elementNode.prefix))) {
                            if ("Choice".equals(elementNode.localName) || "Fallback".equals(elementNode.localName)) {
                                if (elementNode.choiceState == 0 && !elementNode.kept) {
                                    table.deleteRange(elementNode.startOffset, last - elementNode.startOffset);
                                }
                            }
                        }

                        // A marked element vanishes with its content when the stack does not know
                        // it; otherwise only its start and end tags are deleted and its content
                        // stays.
                        if (elementNode.marked) {
                            if (!nsStack.isKnownElement(elementNode.prefix, elementNode.localName)) {
                                table.deleteRange(elementNode.startOffset, last - elementNode.startOffset);
                            } else {
                                table.deleteRange(elementNode.startOffset, elementNode.endOffset - elementNode.startOffset);
                                table.deleteRange(start, last - start);
                            }
                        }

                        // Popped only after the checks above have used the stack with this element
                        // still on top.
                        nsStack.pop();
                        break;
                    default:
                        // The name runs until whitespace, '/', '>' or ':'; a ':' means the text so
                        // far was the prefix and the local name follows.
                        sb.remove(0, sb.getLength());
                        String prefix = null;
                        while (ch1 > ' ' && ch1 != '/' && ch1 != '>' && ch1 != ':') {
                            sb.appendChar(ch1);
                            ch = reader.readChar();
                            if (ch < 0) {
                                throw new InvalidStateException("Error in element name.");
                            }
                            ch1 = (char)ch;
                        }
                        String localName = sb.toString();

                        if (ch1 == ':') {
                            // Namespace prefix found.
                            sb.remove(0, sb.getLength());

                            ch1 = (char)reader.readChar();

                            prefix = localName;
                            while (ch1 > ' ' && ch1 != '/' && ch1 != '>') {
                                sb.appendChar(ch1);
                                ch = reader.readChar();
                                if (ch < 0) {
                                    throw new InvalidStateException("Error in element name.");
                                }

                                ch1 = (char)ch;
                            }

                            localName = sb.toString();
                        }

                        // With trackAddedNamespaces, the root element (empty stack) gets
                        // OoxmlNamespaces.xmlNamespaceDeclaration inserted at the offset of the
                        // character that ended its name, i.e. directly after "r:root" in "<r:root
                        // ...>".
                        if (trackAddedNamespaces && nsStack.size() == 0) {
                            table.insertChars(OoxmlNamespaces.xmlNamespaceDeclaration, reader.getBytesRead() - 1);
                        }

                        // Whitespace here and in the similar loops below means any character up to
                        // ' ', control characters included.
                        for (; ch1 <= ' '; ch1 = (char)reader.readChar()) ;

                        CaretAnnotation element = new CaretAnnotation(prefix, localName);

                        // compatRules is shared across elements and cleared here, so it holds only
                        // this start tag's attributes other than "xmlns:" declarations.
                        compatRules.clear();

                        boolean isEmpty = false;

                        while (ch1 != '/' && ch1 != '>') {
                            sb.remove(0, sb.getLength());

                            String attrPrefix = null;
                            // attrStart is the offset of the first character of the attribute
                            // name.
                            int attrStart = reader.getBytesRead() - 1;
                            while (ch1 > ' ' && ch1 != '=' && ch1 != ':') {
                                sb.appendChar(ch1);
                                ch = reader.readChar();
                                if (ch < 0) {
                                    throw new InvalidStateException("Error in attribute name.");
                                }

                                ch1 = (char)ch;
                            }
                            String attrName = sb.toString();
                            if (ch1 == ':') {
                                sb.remove(0, sb.getLength());
                                ch1 = (char)reader.readChar();

                                attrPrefix = attrName;
                                while (ch1 > ' ' && ch1 != '=') {
                                    sb.appendChar(ch1);
                                    ch = reader.readChar();
                                    if (ch < 0) {
                                        throw new InvalidStateException("Error in attribute name.");
                                    }
                                    ch1 = (char)ch;
                                }
                                attrName = sb.toString();
                            }

                            for (; ch1 <= ' '; ch1 = (char)reader.readChar()) ;
                            if (ch1 != '=') {
                                throw new InvalidStateException("Error in attribute syntax.");
                            }
                            for (ch1 = (char)reader.readChar(); ch1 <= ' '; ch1 = (char)reader.readChar()) ;
                            if (ch1 != '\'' && ch1 != '"') {
                                throw new InvalidStateException("Error in attribute syntax.");
                            }
                            delim = ch1;
                            // startOffset is just after the opening quote and endOffset below is
                            // at the closing quote, so startOffset..endOffset is the raw value
                            // text; the value is not unescaped.
                            int startOffset = reader.getBytesRead();
                            sb.remove(0, sb.getLength());
                            for (ch = reader.readChar(); ch >= 0 && ch != (int)delim; ch = reader.readChar()) {
                                sb.appendChar((char)ch);
                            }
                            // Only the quote that opened the value closes it, so the other quote
                            // may appear inside.
                            if (ch != (int)delim) {
                                throw new InvalidStateException("Unexpected EOF in attribute value.");
                            }
                            int endOffset = reader.getBytesRead() - 1;
                            String attrValue = sb.toString();

                            for (ch1 = (char)reader.readChar(); ch1 <= ' '; ch1 = (char)reader.readChar()) ;

                            // last is the offset of the first non-space character after the value,
                            // so attrStart..last covers the attribute and its trailing whitespace;
                            // in <a x:y="1" b="2"> it runs from 'x' up to 'b'.
                            last = reader.getBytesRead() - 1;

                            // Only prefixed "xmlns:" declarations are recorded on the element; a
                            // bare xmlns attribute has a null prefix and goes to compatRules like
                            // any other attribute.
                            if ("xmlns".equals(attrPrefix)) {
                                // This value is replaced in the output by
                                // OoxmlNamespaces.powerpointMainNamespace, while the element still
                                // declares the original value, so lookups in this pass see the old
                                // one.
                                if ("http://schemas.microsoft.com/office/powerpoint/2007/7/12/main".equals(attrValue)) {
                                    table.deleteRange(startOffset, endOffset - startOffset);
                                    table.insertChars(OoxmlNamespaces.powerpointMainNamespace, startOffset);
                                }

                                element.declareNamespace(attrName, attrValue);
                            } else {
                                compatRules.addRule(attrPrefix, attrName, attrValue, attrStart, last, table, trackCompatibility);
                            }
                        }

                        if (ch1 == '/') {
                            ch = reader.readChar();
                            if (ch != '>') {
                                throw new InvalidStateException("Error in element.");
                            }

                            isEmpty = true;
                        }

                        // startOffset..endOffset spans the whole start tag from '<' to just past
                        // '>'; both are saved here because start and last are reused as scratch
                        // indexes below.
                        last = reader.getBytesRead();

                        element.startOffset = start;
                        element.endOffset = last;

                        // Pushed before the checks below, so peekAt(0) is this element, peekAt(1)
                        // its parent and peekAt(2) its grandparent.
                        nsStack.push(element);

                        if (element.prefix != null) {
                            // Only Choice and Fallback have a case; other markup-compatibility
                            // elements such as AlternateContent get no state here.
                            if ("http://schemas.openxmlformats.org/markup-compatibility/2006".equals(nsStack.lookupNamespace(element.prefix))) {
                                switch (compatTags.indexOf(element.localName)) {
                                    case 0: {
                                        // Choice element found.
                                        CaretAnnotation parent = nsStack.peekAt(1);
                                        // The parent is checked by local name only, not by
                                        // namespace.
                                        if (!"AlternateContent".equals(parent.localName)) {
                                            throw new InvalidStateException("Choice element found not within AlternativeContent");
                                        }

                                        // The AlternateContent's choiceState stays 0 until some
                                        // Choice passes the Requires check; after that each later
                                        // Choice gets 0 and is deleted at its close tag unless
                                        // kept.
                                        if (parent.choiceState == 0) {
                                            for (int i1 = 0; i1 < compatRules.count(); ++i1) {
                                                FileRecord rk = compatRules.getRule(i1);
                                                // Only an unprefixed Requires attribute counts; its
                                                // value is split on whitespace and every prefix must
                                                // be understood or the Choice is rejected.
                                                // prefixTemp ends as the last prefix checked.
                                                if (rk.primaryName == null && "Requires".equals(rk.secondaryName)) {
                                                    String prefixTemp = null;
                                                    element.choiceState = 1;

                                                    int i2 = 0;
                                                    while (i2 < rk.contentType.length()) {
                                                        while (i2 < rk.contentType.length() && rk.contentType.charAt(i2) <= ' ') {
                                                            ++i2;
                                                        }
                                                        start = i2;
                                                        while (i2 < rk.contentType.length() && rk.contentType.charAt(i2) > ' ') {
                                                            ++i2;
                                                        }
                                                        if (i2 <= start) {
                                                            continue;
                                                        }

                                                        prefixTemp = StringUtil.substring(rk.contentType, start, i2 - start);

                                                        if (!nsStack.isUnderstoodPrefix(prefixTemp)) {
                                                            element.choiceState = 0;
                                                            break;
                                                        }
                                                    }

                                                    // The level found is stored as Integer.MAX_VALUE -
                                                    // level so it stays non-zero: level 3 gives
                                                    // 2147483644, and Integer.MAX_VALUE minus that gives
                                                    // 3 back later. The parent gets Integer.MAX_VALUE
                                                    // only when the level was found on the Choice itself
                                                    // rather than on AlternateContent.
                                                    if (element.choiceState != 0) {
                                                        parent.choiceState = 1;
                                                        start = 0;
                                                        int[] startTemp = new int[]{start};
                                                        boolean found = parent.tryGetPrefixLevel(prefixTemp, startTemp);
                                                        start = startTemp[0];
                                                        if (found) {
                                                            // A preceding choice is chosen
                                                            element.choiceState = Integer.MAX_VALUE - start;
                                                        } else {
                                                            startTemp = new int[]{start};
                                                            found = element.tryGetPrefixLevel(prefixTemp, startTemp);
                                                            start = startTemp[0];
                                                            if (found) {
                                                                // This one is chosen
                                                                parent.choiceState = Integer.MAX_VALUE;
                                                                element.choiceState = Integer.MAX_VALUE - start;
                                                            } else {
                                                                element.choiceState = 0;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            element.choiceState = 0;
                                        }
                                        break;
                                    }
                                    case 1: {
                                        // Fallback element found.
                                        CaretAnnotation parent = nsStack.peekAt(1);
                                        if (!"AlternateContent".equals(parent.localName)) {
                                            throw new InvalidStateException("Fallback element found not within AlternativeContent");
                                        }

                                        // The Fallback survives when no Choice was accepted or the
                                        // AlternateContent was kept by keepFallbackRange, and then
                                        // the parent is marked as having a selected branch.
                                        if (parent.choiceState == 0 || parent.kept) {
                                            element.choiceState = 1;
                                            parent.choiceState = 1;
                                        } else {
                                            element.choiceState = 0;
                                        }
                                        break;
                                    }
                                }
                            } else if (nsStack.size() > 2) {
                                CaretAnnotation parent = nsStack.peekAt(2);
                                if ("AlternateContent".equals(parent.localName)) {
                                    CaretAnnotation parent2 = nsStack.peekAt(1);
                                    if ("Choice".equals(parent2.localName)) {
                                        if (parent.choiceState != 0 && parent2.choiceState != 0) {
                                            String prefixTemp;
                                            if (parent.choiceState == Integer.MAX_VALUE){
                                                prefixTemp = parent2.getRequiresPrefix(Integer.MAX_VALUE - parent2.choiceState);
                                            } else {
                                                prefixTemp = parent.getRequiresPrefix(Integer.MAX_VALUE - parent2.choiceState);
                                            }

                                            // If the prefix matches a known namespace whose names
                                            // list is not the shared empty list and this local
                                            // name is missing from it, the Choice and
                                            // AlternateContent are reset to 0, so the Choice is
                                            // deleted at its close tag unless kept and a later
                                            // Fallback is kept. The empty-list test compares
                                            // references with NamedItem.emptyNames().
                                            for(int i1 = 0; i1 < OoxmlNamespaces.knownNamespaces.size(); i1++){
                                                if(StringUtil.equals(prefixTemp, OoxmlNamespaces.knownNamespaces.get(i1).getName())){
                                                    if(OoxmlNamespaces.knownNamespaces.get(i1).getNames() != NamedItem.emptyNames()){
                                                        if(!OoxmlNamespaces.knownNamespaces.get(i1).getNames().containsItem(element.localName)){
                                                            parent.choiceState = 0;
                                                            parent2.choiceState = 0;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The literal prefix, not its namespace, is compared with compatTags
                        // entries 2 and 3.
                        boolean anchorNeeded = false;
                        switch (compatTags.indexOf(element.prefix)) {
                            case 2:
                                anchorNeeded = "sp".equals(element.localName) ||
                                        "graphicFrame".equals(element.localName) || "contentPart".equals(element.localName);
                                break;
                            case 3:
                                anchorNeeded = "tbl".equals(element.localName);
                                break;
                        }

                        if (anchorNeeded) {
                            // The search starts at the grandparent, so ai is at least 2 and ai - 1
                            // is the element just inside that AlternateContent on the path to this
                            // one.
                            int ai = findAlternateContent(nsStack);
                            if (ai < nsStack.size()) {
                                CaretAnnotation parent = nsStack.peekAt(ai);
                                // An AlternateContent or Choice whose start tag was deleted as
                                // ignorable is kept after all when it holds one of these elements.
                                if (parent.marked && parent.handle != null) {
                                    keepFallbackRange(table, parent);
                                }
                                parent = nsStack.peekAt(ai - 1);
                                if ("Choice".equals(parent.localName)) {
                                    if (parent.marked && parent.handle != null) {
                                        keepFallbackRange(table, parent);
                                    }
                                }
                            }
                        }

                        // This check runs before this tag's own Ignorable attribute is processed
                        // below, so prefixes listed on the same tag do not make the tag itself
                        // ignored.
                        if (prefix != null && nsStack.isIgnorableNamespace(prefix)) {
                            boolean ok = false;
                            // An ignorable element directly inside a kept AlternateContent is left
                            // alone.
                            if (nsStack.size() > 2) {
                                CaretAnnotation parent = nsStack.peekAt(1);
                                if ("AlternateContent".equals(parent.localName) && parent.kept) {
                                    ok = true;
                                }
                            }
                            if (!ok) {
                                // Mark this element for later deletion
                                element.marked = true;
                                // The handle holds the start tag range for keepFallbackRange; the
                                // tag is deleted now and the close tag decides about the content.
                                element.handle = new IndexedHandle(element.startOffset, new CharRange(element.startOffset, element.endOffset, null));
                                table.deleteRange(element.startOffset, element.endOffset - element.startOffset);
                            }
                        }

                        // Only prefixed rules are acted on here; unprefixed ones such as Requires
                        // were used above.
                        for (int i1 = 0; i1 < compatRules.count(); ++i1) {
                            FileRecord rk = compatRules.getRule(i1);
                            if (rk.primaryName != null) {
                                String ns = nsStack.lookupNamespace(rk.primaryName);
                                // The deleted range runs from rk.length to rk.offset.
                                if ("http://schemas.openxmlformats.org/markup-compatibility/2006".equals(ns) ||
                                        nsStack.isUnderstoodNamespace(ns)) {
                                    // Internal compatibility instruction not included in output
                                    table.deleteRange(rk.length, rk.offset - rk.length);
                                }

                                if ("http://schemas.openxmlformats.org/markup-compatibility/2006".equals(ns)) {
                                    // Ignorable holds whitespace-separated prefixes; each is
                                    // resolved through nsStack and recorded on this element.
                                    if ("Ignorable".equals(rk.secondaryName)) {
                                        int i2 = 0;
                                        while (i2 < rk.contentType.length()) {
                                            while (i2 < rk.contentType.length() && rk.contentType.charAt(i2) <= ' ') {
                                                ++i2;
                                            }
                                            start = i2;
                                            while (i2 < rk.contentType.length() && rk.contentType.charAt(i2) > ' ') {
                                                ++i2;
                                            }
                                            if (i2 > start) {
                                                element.addIgnorable(nsStack.lookupNamespace(StringUtil.substring(rk.contentType, start, i2 - start)));
                                            }
                                        }
                                    } else if ("ProcessContent".equals(rk.secondaryName)) {
                                        // ProcessContent tokens have the form prefix:local; last
                                        // marks the ':' and "*" becomes null. For "w:r" start is
                                        // 0, last 1 and i2 3, giving prefix "w" and local "r"; a
                                        // final token ending in ':' fails i2 > last + 1 and is
                                        // skipped.
                                        int i2 = 0;
                                        while (i2 < rk.contentType.length()) {
                                            while (i2 < rk.contentType.length() && rk.contentType.charAt(i2) <= ' ') {
                                                ++i2;
                                            }
                                            start = i2;
                                            while (i2 < rk.contentType.length() && rk.contentType.charAt(i2) > ' ' && rk.contentType.charAt(i2) != ':') {
                                                ++i2;
                                            }
                                            last = i2;
                                            ++i2;
                                            while (i2 < rk.contentType.length() && rk.contentType.charAt(i2) > ' ') {
                                                ++i2;
                                            }
                                            if (i2 > last + 1 && last > start) {
                                                String localName2 = StringUtil.substring(rk.contentType, last + 1, i2 - last - 1);
                                                element.addProcessContent(nsStack.lookupNamespace(StringUtil.substring(rk.contentType, start, last - start)), "*".equals(localName2) ? null : localName2);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // A "/>" element has no close tag, so it is popped here once the checks
                        // above have run with it on the stack.
                        if (isEmpty) {
                            nsStack.pop();
                        }
                        break;
                }
            }
        }

        return table;
    }

    /**
     * Clears marked so the close tag no longer deletes the element, and sets kept so a Choice or
     * Fallback survives its close tag and, on an AlternateContent, lets its Fallback and direct
     * ignorable children through. The handle's start offset and range end go to
     * table.replaceRange; callers check that the handle is not null.
     */
    private static void keepFallbackRange(PieceTable table, CaretAnnotation parent) {
        parent.marked = false;
        parent.kept = true;
        int posx = parent.handle.index;
        table.replaceRange(null, posx, parent.handle.target.end, posx);
    }

    /**
     * Returns the stack depth of the nearest AlternateContent at depth 2 or more, skipping the top
     * element and its parent; with none it returns nsStack.size(), which callers test with <
     * size().
     */
    private static int findAlternateContent(NamespaceStack nsStack) {
        int i = 2;
        while (i < nsStack.size()) {
            CaretAnnotation parent = nsStack.peekAt(i);
            if ("AlternateContent".equals(parent.localName)) {
                return i;
            }
            ++i;
        }
        return i;
    }
}
