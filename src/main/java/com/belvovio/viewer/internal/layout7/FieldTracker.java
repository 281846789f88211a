package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

// Tracks field start, separator and end characters. Simple hyperlink fields are
// emitted as fields, all other field characters are emitted as plain nodes.
abstract class FieldTracker {

    /**
     * Holds the innermost open field's current delimiter. A start is replaced by its separator,
     * and the end pops whichever is on top.
     */
    private NodeStack<ForeignData> nodeStack; // field start, separator and end nodes
    /**
     * One counter per scope opened by pushDepth. It counts fields whose start has been seen but
     * not yet their separator or end.
     */
    private NodeStack<Integer> depthStack; // nesting depth

    protected FieldTracker() {
        this.nodeStack = new NodeStack<ForeignData>();
        this.depthStack = new NodeStack<Integer>();
    }

    // Node State

    /**
     * Tracks the fields.
     */
    final void visit(ForeignData fieldChar) throws Exception {
        // Exit if inside a nested simple field and this is not its own start.
        if (isNestedField() && peekNode() != fieldChar.getField().getTableFormat())
            return;
        String elementKind;

        // Process field start (22), separator (23) and end (24).
        switch (fieldChar.getNodeType()) {
            case 22:
                // The stacks are updated before any emit, so subclasses and isNestedField already
                // see this character's effect.
                elementKind = "begin";
                nodeStack.push(fieldChar);
                setDepth(currentDepth() + 1);
                break;
            case 23:
                elementKind = "separate";
                // The separator takes the start's place on the node stack. The field stays open,
                // but it no longer counts toward the depth.
                nodeStack.pop();
                nodeStack.push(fieldChar);
                setDepth(currentDepth() - 1);
                break;
            case 24:
                elementKind = "end";
                // The end pops the separator if there was one, otherwise the start. Only a
                // still-counted start lowers the depth, e.g. start,end gives depth 1 then 0;
                // start,sep,end gives 1, 0, 0.
                if (nodeStack.pop().getNodeType() == 22) setDepth(currentDepth() - 1);
                break;
            default:
                throw new IllegalStateException("Field delimiter expected.");
        }

        // Fields that are not simple hyperlink fields are emitted as plain nodes.
        if (!isFieldCode(fieldChar) || !isSimpleField(fieldChar)) {
            // Non-hyperlink or complex fields pass every delimiter through with its kind, so the
            // consumer sees begin, separate and end unchanged.
            emitNode(fieldChar, elementKind);

            return;
        }

        // Handle field start, field separator and field end.
        handleFieldChar(fieldChar);
    }

    /**
     * Handles all simple field structures.
     */
    private void handleFieldChar(ForeignData fieldChar) throws Exception {
        // Start, separate or end.
        switch (fieldChar.getNodeType()) {
            case 22:
                Field2 field = fieldChar.getField();
                HyperlinkField3 hlAndParam = HyperlinkField3.parse(field.getText12());

                // The start and the end test the same sibling of the same field, so an emitField
                // is always paired with an emitFieldEnd, or neither is emitted.
                if (field.getParagraphFormat().getNextSibling() instanceof Graphic) {
                    // A graphic follows the field end: nothing is emitted.
                } else {
                    // The last argument is true when the parsed text is not a hyperlink.
                    emitField(hlAndParam.getAddress(),
                            hlAndParam.getLocation(),
                            hlAndParam.getTarget(),
                            hlAndParam.getTooltip(),
                            hlAndParam.getStyle(),
                            !hlAndParam.isHyperlink());
                }
                break;
            case 23:
                // Separators emit nothing.
                break;
            case 24:
                if (fieldChar.getField().getParagraphFormat().getNextSibling() instanceof Graphic) {
                    // A graphic follows the field end: nothing is emitted.
                } else {
                    emitFieldEnd();
                }
                break;
            default:
                throw new IllegalStateException("Unknown field char occurred.");
        }
    }

    // Field Push and Pop Events

    /**
     * Emits a field for the given hyperlink node.
     */
    final void processHyperlink(PictureBullet bookmark) throws Exception {
        // Hyperlink nodes always emit with no formatting and with insertBlock true.
        String address = HyperlinkUtil.extractAddress(bookmark.getLinkAddress());
        emitField(address,
                HyperlinkUtil.extractLocation(bookmark.getLinkAddress()),
                bookmark.getTarget(),
                bookmark.getScreenTip(),
                null,
                true);
    }

    /**
     * Opens a new depth scope at zero so fields outside it do not count. Each call must be matched
     * by popDepth.
     */
    final void pushDepth() {
        depthStack.push(0);
    }

    final void popDepth() {
        depthStack.pop();
    }

    // Protected Event Sink

    /**
     * Emits the start of a simple hyperlink field.
     */
    protected abstract void emitField(String addressAttribute,
                                      String rangeAttribute,
                                      String targetFrameAttribute,
                                      String toolTipAttribute,
                                      String formatting,
                                      boolean insertBlock) throws Exception;

    /**
     * Emits the end of a simple hyperlink field.
     */
    abstract void emitFieldEnd();

    /**
     * Emits a field character that is not handled as part of a simple field.
     */
    protected abstract void emitNode(ForeignData fieldChar,
                                     String elementKind) throws Exception;

    // Helper

    /**
     * True if the field character belongs to a hyperlink field ('X' is field type 88).
     */
    private static boolean isFieldCode(ForeignData fieldChar) {
        return fieldChar.getFieldType() == 'X';
    }

    protected boolean isSimpleField(ForeignData fieldChar) {
        fieldChar.getFieldType();

        // Start, separator and end must share the same parent paragraph.
        Field2 field = fieldChar.getField();

        // getTableFormat is the field start, getSeparator the separator and getParagraphFormat the
        // end.
        if (field.getTableFormat().getParentParagraph() == field.getSeparator().getParentParagraph() &&
                field.getTableFormat().getParentParagraph() == field.getParagraphFormat().getParentParagraph()) {

            // Fields with a hidden start are handled as complex fields.
            if (field.getTableFormat().getRunAttributes().isHidden())
                return false;

            // The field text is parsed again here and again in handleFieldChar.
            HyperlinkField3 hlAndParams = HyperlinkField3.parse(field.getText12());

            // Excluded addresses fall back to plain node output.
            if (HyperlinkUtil.isExcludedAddress(hlAndParams.getAddress()))
                return false;

            // A field that has any field character inside its range is not simple.
            if (containsNode(field))
                return false;

            return true;
        }
        return false;
    }

    /**
     * Returns true if the field's range contains another field character.
     */
    private static boolean containsNode(Field2 field) {
        for (Element4 node : (ContentRange2) field.getRange(0)) {
            if (node instanceof ForeignData)
                return true;
        }
        return false;
    }

    /**
     * True if the innermost open field is a simple hyperlink field and its start is on top.
     */
    final boolean isNestedField() {
        // This is true only while a simple hyperlink start is on top, i.e. between its start and
        // its separator. isSimpleField is re-evaluated on every call.
        return (hasDepth() &&
                isFieldCode(peekNode()) && isSimpleField(peekNode()) &&
                peekNode().getNodeType() == 22);
    }

    // Getter and Setter

    /**
     * Whether the current nesting depth is not zero.
     */
    final boolean hasDepth() {
        return currentDepth() != 0;
    }

    final boolean hasNodes() {
        return nodeStack.size() > 0;
    }

    final ForeignData peekNode() {
        // Returns null on an empty stack instead of failing.
        return nodeStack.size() == 0 ? null : nodeStack.peek();
    }

    private int currentDepth() {
        // Treated as depth 0 before any scope is pushed.
        return depthStack.size() > 0 ? depthStack.peek() : 0;
    }

    private void setDepth(int depth) {
        // Replaces the top counter. If no scope exists yet, this creates one.
        if (depthStack.size() > 0) depthStack.pop();

        depthStack.push(depth);
    }
}
