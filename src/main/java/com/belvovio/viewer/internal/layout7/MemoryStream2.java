/*
 * Field that caches numbering state once it is initialized. loadState runs right after the base
 * initState and records three things: whether the first content argument has text, the first
 * result range, and a level taken from the \l switch. The ElementContext members getParentNode and
 * getAttribute act only while numbering is active, which means hasNumbering is set and the cached
 * range is not empty. getAttribute brackets that range with two new marker nodes and returns the
 * range between them. Several other ElementContext members return fixed values or throw.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.document.layout.model.internal.SwitchValue;

public final class MemoryStream2 extends Field2 implements NameResolver2, ElementContext {
    private static final NameIndex listKeys = new NameIndex("\\n", "\\f", "\\l");
    /**
     * True only when the first content argument exists and its text is non-empty. It is set once
     * in loadState.
     */
    private boolean hasNumbering;
    private ContentRange2 levelStyle;
    /**
     * Level read from \l, or 1 when the switch is absent or PageRange.isValidPage rejects the
     * value.
     */
    private int level;

    @Override
    final void initState(FieldBeginNode start, FieldSeparatorNode sep, ToggleNode el3) {
        // loadState runs after the base initialization and caches values read from getResultInfo.
        // Nothing else in this class recomputes them.
        super.initState(start, sep, el3);
        this.loadState();
    }

    private void loadState() {
        FieldArgument argument = this.getResultInfo().getContentRange(0);
        this.hasNumbering = argument != null && argument.getText(true).length() > 0;
        this.levelStyle = this.getResultInfo().getRangeAt(0);
        int value = 1;
        if (this.isListEnabled()) {
            // For example, \l 3 stores 3 if isValidPage(3) holds; a value it rejects falls back to
            // 1.
            int listLevel = this.getListValue().toInt(1);
            value = PageRange.isValidPage(listLevel) ? listLevel : 1;
        }
        this.level = value;
    }

    /**
     * When after is true, node1 is inserted before node2; when false, after it. Either way it goes
     * into node2's parent, so node2 must already have one.
     */
    private static void linkNodes(Node2 node1, Node2 node2, boolean after) {
        if (after) {
            node2.getParentNode().insertBefore(node1, node2);
        } else {
            node2.getParentNode().insertAfter(node1, node2);
        }
    }

    @Override
    @Deprecated
    public final int resolveId(String str) {
        // \n gives 1, \f and \l give 2, and any other index gives 0.
        switch (listKeys.indexOf(str)) {
            case 0:
                return 1;
            case 1:
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    final ContentRange2 getLevelStyle() {
        return this.levelStyle;
    }

    public final String getFontText() {
        return this.getResultInfo().getString("\\f", false);
    }

    private boolean isListEnabled() {
        return this.getResultInfo().containsName("\\l");
    }

    private SwitchValue getListValue() {
        return this.getResultInfo().getListValue("\\l");
    }

    @Override
    public final boolean isEmpty() {
        return this.getResultInfo().containsName("\\n");
    }

    @Override
    @Deprecated
    public final Paragraph2 getParentNode() {
        ContentRange2 levelRange;
        if ((levelRange = this.getLevelIfActive()) == null) {
            return null;
        } else {
            // Walks up from the range's start node to the ancestor of type 8 and casts it to
            // Paragraph2.
            return (Paragraph2) levelRange.getStart().getNode().getAncestorByType(8);
        }
    }

    @Override
    @Deprecated
    public final ContentRange2 getAttribute(String attr) {
        ContentRange2 levelRange;
        if ((levelRange = this.getLevelIfActive()) == null) {
            return null;
        } else {
            GraphicsState start = new GraphicsState(this.getTableFormat().getDocumentRef(), attr);
            // An inclusive start places the start marker before the start node, otherwise after
            // it. The end flag is negated, so an inclusive end places the end marker after the end
            // node, otherwise before it.
            linkNodes(start, levelRange.getStart().getNode(), levelRange.getStart().isStartInclusive());
            ArcTo end = new ArcTo(this.getTableFormat().getDocumentRef(), attr);
            linkNodes(end, levelRange.getEnd().getNode(), !levelRange.getEnd().isEndInclusive());
            // Each call inserts two new marker nodes into the document, so repeated calls leave
            // one marker pair per call.
            return Bookmark.computeRange(start, end);
        }
    }

    @Override
    @Deprecated
    public final int getLevel() {
        return this.level;
    }

    @Override
    @Deprecated
    public final String getText() {
        // getText, getAttributeIndex and getPosition are unsupported here and always throw
        // IllegalStateException.
        throw new IllegalStateException();
    }

    @Override
    @Deprecated
    public final ContentRange2 getNextSibling() {
        return null;
    }

    @Override
    @Deprecated
    public final boolean hasNextSibling() {
        return false;
    }

    @Override
    @Deprecated
    public final boolean isRoot() {
        return true;
    }

    @Override
    @Deprecated
    public final int getAttributeIndex(String attr) {
        throw new IllegalStateException();
    }

    @Override
    @Deprecated
    public final int getPosition() {
        throw new IllegalStateException();
    }

    private ContentRange2 getLevelIfActive() {
        // levelStyle is normalized on every successful access before it is returned. It must be
        // non-null whenever hasNumbering is true, because isEmpty is called on it.
        if (this.hasNumbering && !this.levelStyle.isEmpty()) {
            this.levelStyle.normalize();
            return this.levelStyle;
        } else {
            return null;
        }
    }
}
