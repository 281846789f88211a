/*
 * Holds the outcome of one XPath evaluation and serves it in the form the caller asked for. The
 * constructor settles the result type, has AttributeValue convert the raw value, and records the
 * document's revision. iterateNext and getInvalidIteratorState compare against that revision, so
 * node iteration stops being allowed once the revision has moved. Snapshot and scalar getters read
 * straight from the converted value.
 */
package com.belvovio.viewer.internal.html.dom.xpath;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.xpathresults.AttributeValue;

public class XPathResultImpl extends DOMObject implements IXPathResult {
    // Maps an expression's return type to the result type used when Any is requested
    private static final Dictionary<Integer, Integer> RESULT_TYPE_MAP;
    private final int resultType;
    private final AttributeValue result;
    /**
     * Document revision at evaluation time. It is never refreshed, so a result stays invalid once
     * the document's revision moves.
     */
    private long snapshotRevision;
    private DomDocument context;
    private com.belvovio.viewer.internal.c.a.pd.internal.text.Value resultValue;

    static {
        RESULT_TYPE_MAP = new Dictionary<Integer, Integer>();
        RESULT_TYPE_MAP.addItem(1, XPathResultType.String);
        RESULT_TYPE_MAP.addItem(2, XPathResultType.Boolean);
        RESULT_TYPE_MAP.addItem(3, XPathResultType.UnorderedNodeIterator);
        RESULT_TYPE_MAP.addItem(0, XPathResultType.Number);
    }

    public XPathResultImpl(Object result, int requiredResultType, int resultType, DomDocument document) {
        // With Any, the expression's return type picks the result type through the map. For
        // example, return type 3 gives UnorderedNodeIterator (4). Any other request is used
        // exactly as given.
        this.resultType = requiredResultType != XPathResultType.Any ? requiredResultType : RESULT_TYPE_MAP.get_Item(resultType);
        this.result = AttributeValue.create(result, this.resultType, resultType, document);
        this.context = document;
        this.snapshotRevision = document.revision;
    }

    @Override
    public Node iterateNext() {
        if (snapshotRevision != context.revision) {
            throw DomExceptions.invalidStateError();
        }
        // The reader is asked twice, once to advance and once for its current navigator, whose
        // node is the match. When the reader runs out, null is returned.
        return result.getReader().moveNext() ? ((NodeNavigator) result.getReader().getCurrent())
                .getCurrentNode() : null;
    }

    @Override
    public int getResultType() {
        return this.resultType;
    }

    @Override
    public int getSnapshotLength() {
        return result.getNodes().size();
    }

    @Override
    public Node snapshotItem(int i) {
        // An index at or past the snapshot length gives null instead of failing.
        if (i >= result.getNodes().size()) {
            return null;
        }
        return (Node) result.getNodes().get_Item(i);
    }

    @Override
    public boolean getInvalidIteratorState() {
        return snapshotRevision != context.revision;
    }

    @Override
    public double getNumberValue() {
        return result.getDouble();
    }

    @Override
    public String getStringValue() {
        return result.getString();
    }

    @Override
    public boolean getBooleanValue() {
        return result.getBoolean();
    }

    @Override
    public Node getSingleNodeValue() {
        return result.getNode();
    }
}
