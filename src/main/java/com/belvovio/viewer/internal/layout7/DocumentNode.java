/*
 * Represents one node in a tree of parts, each covering a range of a shared source string. The
 * constructor narrows that range by the reader's depth at both ends. openStream decodes that range
 * into a byte buffer, and detectEncoding looks inside it for a meta charset declaration. Charset
 * values are inherited: a node with an empty charset takes the nearest ancestor's value. Child
 * nodes are added through the list that getChildren returns, and getAllChildren flattens the
 * subtree in pre-order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.internal.StringUtil2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class DocumentNode {

    /**
     * The whole source string; this node reads only the part between startIndex and endIndex.
     */
    private String source;
    private DocumentNode parent;
    private MimePartInfo reader;
    private int startIndex;
    private int endIndex;
    /**
     * getChildren returns this list itself, so callers add children here directly.
     */
    private ArrayList<DocumentNode> children = new ArrayList<>();
    /**
     * An empty string means "not set", and getCharset then looks it up in the ancestors.
     */
    private String charset;

    DocumentNode(String sourceFile, DocumentNode parent, MimePartInfo reader, int start, int end) {
        // results unused
        reader.getDepth();
        reader.getDepth();
        sourceFile.length();
        reader.getDepth();
        sourceFile.length();
        this.source = sourceFile;
        this.parent = parent;
        this.reader = reader;
        this.charset = "";
        // Both ends move inward by the depth: with start 10, end 50 and depth 2, the node covers
        // 12 to 48.
        this.startIndex = start + reader.getDepth();
        this.endIndex = end - reader.getDepth();
    }

    final ByteBuffer2 openStream() throws Exception {
        try {
            ByteBuffer2 ms = new ByteBuffer2();
            // The decoder writes the node's range of source into ms, selected by the reader's id.
            TransferEncodingDecoder.decode(ms, this.source, this.startIndex, this.endIndex, this.reader.getId());
            // Rewinds so the caller reads from the first decoded byte.
            ms.setPosition(0);
            return ms;
        } catch (Exception e) {
        }
        // This is reached only when decoding threw, so callers must handle a null result.
        return null;
    }

    final CharsetInfo detectEncoding() {
        reader.isHtml();
        // The reader's file name is the fallback encoding, used when no meta charset is found or
        // the found one is "unicode".
        String encoding = reader.getFileName();

        Regex2 p = new Regex2("<meta\\s[^\\<\\>]*charset\\s*=(3D)*\"?([\\w\\s=-]+)", 10 | 64);
        RegexMatch m = p.match(this.source, this.startIndex, this.endIndex);

        if (m.isSuccess()) {
            String value = m.getGroups().getGroup(2).getValue();
            // The captured group may contain "=", CR or LF, for example "utf-=\r\nwhatever"; these
            // are removed before the name is used.
            value = stripMarkers(value, new String[]{"=", "\r", "\n"});
            if (!StringUtils.equalsIgnoreCase(value, "unicode"))
                encoding = value;
        }

        return TransferEncodingDecoder.tryParseUri(encoding);
    }

    final DocumentNode[] getAllChildren() {
        ArrayList<DocumentNode> list = new ArrayList<>();
        collectDescendants(list);
        return list.toArray(new DocumentNode[0]);
    }

    final MimePartInfo getReader() {
        return reader;
    }

    final ArrayList<DocumentNode> getChildren() {
        return children;
    }

    final String getCharset() {
        DocumentNode n = this;
        // Stops at the first node whose charset is non-empty, or at the root; the root's empty
        // charset is returned if no node has one set.
        while (StringUtil2.isNullOrEmpty(n.charset) && n.parent != null) {
            n = n.parent;
        }
        return n.charset;
    }

    final void setCharset(String value) {
        charset = value;
    }

    final int getStartIndex() {
        return startIndex;
    }

    final DocumentNode getParent() {
        return parent;
    }

    /**
     * Adds each child before that child's own subtree, so the result is in depth-first pre-order
     * and excludes this node.
     */
    private void collectDescendants(ArrayList<DocumentNode> nodes) {
        for (DocumentNode child : children) {
            ListUtil.add(nodes, child);
            child.collectDescendants(nodes);
        }
    }

    private static String stripMarkers(String input, String[] markers) {
        StringBuilder sb = new StringBuilder(input);

        for (String marker : markers) {
            ArchiveUtil.replace(sb, marker, "");
        }

        return sb.toString();
    }
}
