/*
 * Reads link entries from a property tree and appends them as Link objects to the context's item
 * list. visit reads the parent id, finds the child entries, resolves the parent through the
 * IndexMap, and passes each child to addEntry along with one name token that is relabelled before
 * each field read. addEntry builds the link from the resolved end node, the parent and a kind
 * code, then sets state, label, weight and type, and creates a start node when the link is
 * resolved but has none.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.engine.layout.base.arrays.StringUtils;
import com.belvovio.viewer.internal.core.engine.layout.base.collections.generic.BasicDictionary;
import com.belvovio.viewer.internal.core.engine.layout.base.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

import java.util.Iterator;

final class NodeVisitor extends AbstractValueReader<Object> {
    /**
     * String-to-code table used for the type field; strings not in it map to -1 at the lookup.
     */
    private static final Dictionary<String, Integer> defaultMap = CodeTables.buildStringCodeMap();
    /**
     * Maps four strings to the codes 0 to 3 passed to the Link constructor; a value not in the map
     * falls back to 0.
     */
    private static final Dictionary<String, Integer> keyMap;
    private final IndexMap resolver;

    static {
        Dictionary<String, Integer> map = new BasicDictionary<>();
        map.addItem(StringDecoder.decode(new byte[]{}), 0);
        map.addItem(StringDecoder.decode(new byte[]{}), 1);
        map.addItem(StringDecoder.decode(new byte[]{}), 2);
        map.addItem(StringDecoder.decode(new byte[]{}), 3);
        keyMap = map;
    }

    public NodeVisitor(Context context, PathExpression expression, IndexMap resolver) {
        super(context, expression);
        this.resolver = resolver;
    }

    /**
     * Returns the part of a backslash-separated path before its last backslash, so a\b\c gives
     * a\b; null, empty text, no backslash, or a backslash only at position 0 give null.
     */
    private String directoryOf(String path) {
        if (StringUtils.isNullOrEmpty(path)) {
            return null;
        } else {
            int slashPos = StringUtils.lastIndexOfChar(path, '\\');
            return slashPos > 0 ? StringUtils.substring(path, 0, slashPos) : null;
        }
    }

    @Override
    public Object visit(PropertyContext node, Object args) {
        this.owner.createNameToken().setText(StringDecoder.decode(new byte[]{}));
        int id = this.readInt(node, StringDecoder.decode(new byte[]{}));
        MatchingIterator items = ValueHelpers.createNode(node, StringDecoder.decode(new byte[]{}));
        this.owner.clearTokens();
        // When no child entries are found, nothing is appended and args comes back unchanged.
        if (items.isFound()) {
            LabeledCounter count = this.owner.createReference(StringDecoder.decode(new byte[]{}));
            NameToken name = this.owner.createNameToken();
            // The parent is resolved once and shared by every link built in the loop.
            LayoutNode parent = this.resolver.itemAt(id);
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                this.addEntry((PropertyContext) iterator.next(), parent, name);
                // The counter rises once per child entry handled.
                count.increment();
            }

            this.owner.clearTokens();
            this.owner.clearTokens();
        }

        return args;
    }

    private void addEntry(PropertyContext node, LayoutNode parent, NameToken name) {
        name.setText(StringDecoder.decode(new byte[]{}));
        int endId = this.readInt(node, StringDecoder.decode(new byte[]{}));
        LayoutNode end = this.resolver.itemAt(endId);

        name.setText(StringDecoder.decode(new byte[]{}));
        Link link = new Link(end, parent,
                MapLookup.getOrDefault(keyMap, this.readRawValue(node, StringDecoder.decode(new byte[]{})), 0));

        name.setText(StringDecoder.decode(new byte[]{}));
        link.setState(this.readLength(node, StringDecoder.decode(new byte[]{})).getState());

        name.setText(StringDecoder.decode(new byte[]{}));
        link.setLabel(this.readRawValue(node, StringDecoder.decode(new byte[]{})));

        name.setText(StringDecoder.decode(new byte[]{}));
        link.setWeight(ValueHelpers.minIntToZero(this.readInt(node, StringDecoder.decode(new byte[]{}))));

        name.setText(StringDecoder.decode(new byte[]{}));
        link.setType(MapLookup.getOrDefault(defaultMap, this.readRawValue(node, StringDecoder.decode(new byte[]{})), -1));

        // A resolved link without a start gets a new start node that holds the end id and the
        // directory part of the label.
        if (link.isResolved() && link.getStart() == null) {
            LayoutNode start = new LayoutNode(this.getContext());
            start.setAttribute(FieldTypeCodes.TYPE_0_INT.getCode(), Integer.valueOf(endId));
            start.setAttribute(FieldTypeCodes.TYPE_35_STRING.getCode(), this.directoryOf(link.getLabel()));
            link.setStart(start);
        }

        // Each entry is appended, whatever its end id resolved to.
        this.getContext().getItems().append(link);
    }
}
