/*
 * Wraps a range of nodes together with its plain text and styled runs, which are extracted lazily
 * and cached. getText and getStyle escape the cached values against the node range. reset drops
 * both caches and may replace the range with the content of a single enabled toggle node, so the
 * next read extracts again from the new range. The owner, the parent range and the trailing flag
 * are fixed when the object is built.
 */
package com.belvovio.viewer.internal.layout7;

class ContentRange implements ImageSourceProvider, ThrowingAction {
    private boolean includeTrailing;
    private ContentRange2 nodes;
    private ContentRange2 parentNodes;
    private Field2 owner;
    private String text;
    private TextRunList style;

    ContentRange(Field2 h, String str, TextRunList textRunList, ContentRange2 w, ContentRange2 w2, boolean z) {
        this.owner = h;
        this.text = str;
        this.style = textRunList;
        this.nodes = w;
        this.parentNodes = w2;
        this.includeTrailing = z;
    }

    final String getText(boolean z) {
        // Trailing content is included only when the caller asks for it and this range allows it.
        return TextEscaper.escapeText(textValue(), this.nodes, z && this.includeTrailing);
    }

    final TextRunList getStyle(boolean z) {
        return TextEscaper.escapeRuns(styleValue(), this.nodes, z && this.includeTrailing);
    }

    final boolean hasBreakNode() {
        // Stops at the first node whose type is 22. An empty range gives false.
        for (Node2 node : this.nodes) {
            if (node.getNodeType() == 22) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final LayoutResult openStream() {
        return new TextResult(getText(true));
    }

    @Override
    public final ContentRange2 getSource() {
        return this.nodes;
    }

    @Override
    public final void reset() {
        this.text = null;
        this.style = null;
        // The caches are cleared first so that the next textValue or styleValue call extracts from
        // the range left after unwrapping.
        unwrapSingleChild();
    }

    private void unwrapSingleChild() {
        // Unwrapping happens only when the range holds exactly one node, that node has type 24,
        // and the toggle is enabled. The range then becomes getRange(1) of the toggle's content.
        if (this.nodes.isSingle() && this.nodes.getFirst().getNode().getNodeType() == 24) {
            ToggleNode toggle = (ToggleNode) this.nodes.getFirst().getNode();
            if (toggle.getEnabled()) {
                this.nodes = toggle.getContent().getRange(1);
            }
        }
    }

    final void ensureText() {
        if (this.text == null) {
            // Extraction runs once. If it returns null, it is tried again on the next call.
            this.text = FormulaParser2.extractText(this);
        }
    }

    final String textValue() {
        ensureText();
        return this.text;
    }

    private TextRunList styleValue() {
        if (this.style == null) {
            this.style = FormulaParser2.extractValue(this);
        }
        return this.style;
    }

    final boolean isIncludeTrailing() {
        return this.includeTrailing;
    }

    final boolean isEmpty() {
        return NodePredicate.isBlank(this.nodes);
    }

    final ContentRange2 getNodesValue() {
        return this.nodes;
    }

    final Field2 getOwner() {
        return this.owner;
    }

    final ContentRange2 getParentNodes() {
        return this.parentNodes;
    }

    final ContentRange withNodes(ContentRange2 w) {
        // The copy keeps this range's cached text and style, so those still describe the old nodes
        // until reset is called on the copy.
        return new ContentRange(this.owner, this.text, this.style, w, this.parentNodes, this.includeTrailing);
    }
}
