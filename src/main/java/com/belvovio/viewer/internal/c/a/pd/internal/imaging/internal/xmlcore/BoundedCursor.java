/*
 * Wraps another reader so that callers see a bounded stretch of it, starting at the node the
 * source was on at construction and ending once the source's position is no longer past that
 * start. The cursor keeps no data of its own. Every query either asks the source or, before the
 * first advance or after the end, returns a neutral empty, zero, false or null value. advance
 * drives the three states: the first call only leaves the start state, the second moves the source
 * unconditionally, and later calls move it only while its position exceeds the recorded start.
 * Line info and namespace scope come from the source only when it implements those interfaces.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.generic.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/** Reader over the subtree of a source reader, starting at the source's current node.
 */
class BoundedCursor extends XmlReaderBase implements IXmlPositionInfo, IXmlNamespaceScope {
    /**
     * True from construction until the first advance; while set, most queries answer with empty,
     * zero, false or null instead of asking the source.
     */
    private boolean atStart;
    private boolean atEnd;
    /**
     * Source position recorded at construction; later advances stop once the source is no longer
     * past it, and getPosition subtracts it.
     */
    private int skipCount;
    private XmlReaderBase source;
    private IXmlPositionInfo sourceAsNodes;
    private IXmlNamespaceScope sourceAsAttrs;
    /**
     * Set by the second advance, the first call that actually moves the source.
     */
    private boolean started;

    public BoundedCursor(XmlReaderBase xpr) {
        source = xpr;
        atStart = true;
        skipCount = xpr.getPosition();
        sourceAsNodes = xpr instanceof IXmlPositionInfo ? (IXmlPositionInfo) xpr : null;
        sourceAsAttrs = xpr instanceof IXmlNamespaceScope ? (IXmlNamespaceScope) xpr : null;
        // When the source's node kind is 0, the bound becomes -1, so the position check in advance
        // passes for any source position of 0 or more.
        if (xpr.getNodeKind() == 0) {
            skipCount = -1;
        }
    }

    @Override
    public boolean isEndOfElement() {
        return atEnd || source.isEndOfElement();
    }

    @Override
    public boolean isClosed() {
        return source.isClosed();
    }

    @Override
    public int getLineNumber() {
        return atStart ? 0 : sourceAsNodes != null ? sourceAsNodes.getLineNumber() : 0;
    }

    @Override
    public int getLinePosition() {
        return atStart ? 0 : sourceAsNodes != null ? sourceAsNodes.getLinePosition() : 0;
    }

    @Override
    public boolean isNil() {
        return atStart || atEnd ? false : source.isNil();
    }

    @Override
    public String getPrefix() {
        return atStart || atEnd ? StringUtils.EMPTY : source.getPrefix();
    }

    @Override
    public String getLocalName() {
        return atStart || atEnd ? StringUtils.EMPTY : source.getLocalName();
    }

    @Override
    public XmlSchemaType getSchemaType() {
        return source.getSchemaType();
    }

    @Override
    public String getNamespaceUri() {
        return atStart || atEnd ? StringUtils.EMPTY : source.getNamespaceUri();
    }

    @Override
    public int getNodeType() {
        return atStart || atEnd ? 0 : source.getNodeType();
    }

    @Override
    public String getValue() {
        return atStart || atEnd ? StringUtils.EMPTY : source.getValue();
    }

    @Override
    public int getNodeKind() {
        // Kind 0 is reported before the first advance and 3 after the end, wherever the source
        // actually is.
        return atStart ? 0 : atEnd ? 3 : source.getNodeKind();
    }

    @Override
    public XmlTypeInfo getTypeInfo() {
        return source.getTypeInfo();
    }

    @Override
    public XmlNamespaceManager getNamespaceManager() {
        return source.getNamespaceManager();
    }

    @Override
    public String getBaseUri() {
        return atStart ? StringUtils.EMPTY : source.getBaseUri();
    }

    @Override
    public void readToEnd() {
        while (advance()) ;
    }

    @Override
    public String getAttributeValue(int index) {
        return atStart ? null : source.getAttributeValue(index);
    }

    @Override
    public String getAttribute(String name) {
        return atStart ? null : source.getAttribute(name);
    }

    @Override
    public String getAttribute(String localName, String namespaceUri) {
        return atStart ? null : source.getAttribute(localName, namespaceUri);
    }

    @Override
    public ColorBlend<String, String> getNamespaceDeclarations(int depth) {
        // If the source has no namespace scope support, an empty dictionary is returned rather
        // than null.
        return sourceAsAttrs != null ? sourceAsAttrs.getNamespaceDeclarations(depth) : new Dictionary2<String, String>();
    }

    @Override
    public boolean hasLineInfo() {
        return sourceAsNodes != null ? sourceAsNodes.hasLineInfo() : false;
    }

    @Override
    public String lookupPrefix(String namespaceUri) {
        return source.lookupPrefix(namespaceUri);
    }

    @Override
    public String lookupNamespace(String prefix) {
        return sourceAsAttrs != null ? sourceAsAttrs.lookupNamespace(prefix) : StringUtils.EMPTY;
    }

    @Override
    public boolean canReadValue() {
        return atStart ? false : source.canReadValue();
    }

    @Override
    public boolean canResolveEntity() {
        return atStart ? false : source.canResolveEntity();
    }

    @Override
    public void moveToAttribute(int index) {
        if (!atStart) {
            source.moveToAttribute(index);
        }
    }

    @Override
    public boolean moveToAttribute(String name) {
        return atStart ? false : source.moveToAttribute(name);
    }

    @Override
    public boolean moveToAttribute(String name, String namespaceUri) {
        return atStart ? false : source.moveToAttribute(name, namespaceUri);
    }

    @Override
    public boolean moveToElement() {
        return atStart ? false : source.moveToElement();
    }

    @Override
    public boolean advance() {
        // The first call only leaves the start state, so the first node seen through the cursor is
        // the one the source was already on.
        if (atStart) {
            atStart = false;
            return true;
        }
        if (!started) {
            started = true;
            // Brings the source back from any attribute the caller moved to, so advancing
            // continues from the element.
            source.moveToElement();
            // This first move advances the source without checking the position bound; a closed
            // source ends the cursor at once.
            boolean hasNode = !source.isClosed() && source.advance();
            if (!hasNode) {
                atEnd = true;
            }
            return hasNode;
        } else {
            source.moveToElement();
            // Example: built at source position 2, the cursor keeps advancing while the source is
            // at 3 or more and ends once it is back at 2 or less.
            if (source.getPosition() > skipCount) {
                if (source.advance())  // advances to the next entity
                {
                    return true; // we are still in the bounds
                }
            }
        }

        atEnd = true;
        return false;
    }

    @Override
    public boolean hasNextNode() {
        return atStart || atEnd ? false : source.hasNextNode();
    }

    @Override
    public void close() {
        // Closing before the first advance or after the end leaves the source open.
        if (atStart || atEnd) {
            return;
        }
        source.close();
    }

    @Override
    public int getDepth() {
        return atStart ? 0 : source.getDepth();
    }

    @Override
    public boolean isEmptyElement() {
        return source.isEmptyElement();
    }

    @Override
    public boolean hasValue() {
        return source.hasValue();
    }

    @Override
    public int getPosition() {
        // Position is relative to the start: built at source position 4, a source at 6 reports 2;
        // with skipCount -1 the source position plus one is reported.
        return source.getPosition() - skipCount;
    }

    @Override
    public String getName() {
        return source.getName();
    }
}
