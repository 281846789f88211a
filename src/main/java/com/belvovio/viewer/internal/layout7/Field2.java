/*
 * Models one field as a triple of start, optional separator and end nodes, and computes, caches
 * and rewrites its result. The parsed arguments are built lazily by getResultInfo and dropped by
 * clearResult. When the field is attached, that build runs inside the session scope. attach and
 * detach bracket an update: while a session is held, update refuses to run again, and members that
 * reach the session, such as createOwnerNode, depend on it. setValue first ensures a separator
 * exists, then captures bounds and formatting copies in resolveMarkers before writing the new
 * text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.model.words.internal.ValueFactory;
import com.belvovio.viewer.internal.crypto.internal.ValueResolver;

/**
 * Represents a Microsoft Word field.
 */
public class Field2
{
    /**
     * Start, separator and end nodes of this field; the separator slot may be null and is
     * resynchronized by getSeparator.
     */
    private NodeTriple state;
    private FieldArguments result;
    /**
     * Non-null only between attach and detach; isAttached and getDocumentNodes depend on it.
     */
    private UpdateSession document;
    /**
     * Bounds captured by resolveMarkers for setValue and isLocalChecked; null when the field is
     * not updatable and again after setValue completes.
     */
    private BoundsResolver ranges;
    private Paragraph2 startMarker;
    private Paragraph2 endMarker;
    private FieldFormatter options;

    Field2()
    {
    }

    Field2(NodeTriple nodes)
    {
        state = nodes;
    }

    void initState(FieldBeginNode fieldStart, FieldSeparatorNode fieldSeparator, ToggleNode fieldEnd)
    {
        state = new NodeTriple(fieldStart, fieldSeparator, fieldEnd);
    }

    void updateResult()
    {
        // When attached, the arguments are built between beginScope and endScope of the session; a
        // detached field builds them directly.
        if (isAttached()) document.beginScope();
        result = new FieldArguments(this);
        if (isAttached()) document.endScope();
    }

    final void clearResult()
    {
        // Force it to be recalculated at a later stage.
        result = null;
    }

    void onUpdate(ThrowingAction action) throws Exception
    {
    }

    final void ensureResult()
    {
        if (!hasResultInfo()) updateResult();
    }

    public String getText12()
    {
        return getResultText(true);
    }

    public String getResultText(boolean nested)
    {
        return state.extractText(nested);
    }

    final int getResultWidth()
    {
        return NodePredicate.measureWidth(getResultInfo().getFormatSwitch());
    }

    final void setResultText(String value) throws Exception
    {
        // Content between the start node and the primary node is removed first, so the written
        // text replaces it rather than adding to it.
        updateMode(SetResult);
        DocumentBuilder2 builder = new DocumentBuilder2(getTableFormat().getOwnerDocument());
        builder.moveCursorTo(state.getPrimaryNode());
        builder.write(value);
    }

    final void markChanged(int value)
    {
        state.clearAttribute(6301);
    }

    public Node2 createNode() throws Exception
    {
        return NodeHelper.createResultNode(this);
    }

    final void updateMode(int mode) throws Exception
    {
        switch (mode)
        {
            case SetResult:
                // SetResult clears from the start node to the primary node; Unlink removes from
                // separator to end with a predicate built for this field and does nothing without
                // a separator; any other mode throws.
                RangeRemover.remove(getTableFormat(), false, state.getPrimaryNode(), false);
                break;

            case Unlink:
                if (hasSeparatorNode())
                {
                    RangeRemover.removeFiltered(getSeparator(), false, getParagraphFormat(), false, NodePredicate.forField(this));
                }
                break;

            default:
                throw new IllegalStateException();
        }
    }

    private static final int SetResult = 0;

    private static final int Unlink = 1;

    public void update() throws Exception
    {
        update(false);
    }

    /**
     * Updates the field; when the argument is true, flag 54 of the field options is cleared for the duration.
     */
    public void update(boolean preserveFormatting) throws Exception
    {
        // A held session means an update is already running on this field, so a second call is
        // rejected instead of re-entering TextWriter2.updateField.
        if (isAttached())
        {
            throw new IllegalStateException("The field is being updated already.");
        }
        boolean previousIgnoreLockFields = false;
        if (preserveFormatting)
        {
            // The previous value of flag 54 is saved so it can be put back once updateField
            // returns.
            previousIgnoreLockFields = getFieldOptions().getFlags().getFlag(54);
            getFieldOptions().getFlags().setFlag(54, false);
        }
        TextWriter2.updateField(this);
        if (preserveFormatting)
        {
            getFieldOptions().getFlags().setFlag(54, previousIgnoreLockFields);
        }
    }

    final void attach(UpdateSession session)
    {
        isAttached();
        // The session is stored before updateResult so the arguments are rebuilt inside its scope.
        document = session;
        updateResult();
    }

    void detach() throws Exception
    {
        isAttached();
        document = null;
    }

    int updateCore(ThrowingAction action) throws Exception
    {
        throw new UnsupportedOperationException();
    }

    int getResultKind() throws Exception
    {
        if (NodePredicate.isSpecialResultType(getType()))
        {
            return 3;
        }
        return 0;
    }

    public String getDisplayText2() throws Exception
    {
        // The base getSelection returns null, so a plain Field2 falls back to the cached text
        // after the separator.
        ContentRange2 range = getSelection();
        if (range != null)
        {
            return TextExtractor.extractTextPlain(range, true);
        }
        return getCachedText(true);
    }

    final String getCachedText(boolean nested)
    {
        if (hasSeparatorNode())
        {
            return TextExtractor.extractRangeText(getSeparator(), false, getParagraphFormat(), false, nested);
        }
        return "";
    }

    final boolean hasVisibleNodes()
    {
        ContentRange2 selection = getRange(Range);
        if (selection.isEmpty())
        {
            return false;
        }
        for (Node2 node : selection)
        {
            // Nodes whose root is the range's start or end root are skipped, so only content
            // strictly inside counts; the first node with visible length above 0 returns true.
            if (selection.getStart().getRoot() != node && selection.getEnd().getRoot() != node && NodeHelper
                    .getVisibleLength(node) > 0)
            {
                return true;
            }
        }
        return false;
    }

    public boolean isLocked()
    {
        return state.getStartNode().isLocked();
    }

    public boolean isProtected()
    {
        return state.getStartNode().isProtected();
    }

    public void setLocked(boolean value)
    {
        // Read-only is applied to all nodes of the triple, while isLocked and isProtected read
        // only the start node.
        state.setAllReadOnly(value);
    }

    final ForeignData getBuilder()
    {
        return state.getPrimaryNode();
    }

    final FieldArguments getResultInfo()
    {
        ensureResult();
        return result;
    }

    final boolean hasResultInfo()
    {
        return result != null;
    }

    public FieldFormatter getFieldOptions()
    {
        if (options == null)
        {
            options = new FieldFormatter(this);
        }
        return options;
    }

    public int getResultLength()
    {
        if (getResultInfo().hasFixedLength())
        {
            return getResultInfo().getFixedLength();
        }
        return getResultInfo().getLength();
    }

    final boolean hasSeparatorNode()
    {
        return getSeparator() != null;
    }

    final boolean isDetached()
    {
        // Either boundary node without a parent makes the field detached, which turns getRange and
        // getSelectionRange into the empty range.
        return getTableFormat().getParentNode() == null || getParagraphFormat().getParentNode() == null;
    }

    final TextWriter2 getDocumentNodes()
    {
        return document.getUpdater();
    }

    final UpdateSession getDocumentRef()
    {
        return document;
    }

    final boolean isAttached()
    {
        return document != null;
    }

    final boolean isInSeparatorBody()
    {
        return hasNestedField(getParagraphFormat());
    }

    MergeHandler getTag()
    {
        return null;
    }

    // Walks forward from the field end and reports whether a nested field follows it.
    private static boolean hasNestedField(ToggleNode separator)
    {
        NodeCursor2 cursor = NodeCursor2.createAtEnd(separator);
        NestingTracker tracker = new NestingTracker();
        // Each outer pass advances the cursor until its root node changes, then classifies that
        // node; running out of positions to move to yields true.
        while (true)
        {
            final Node2 r = cursor.getRoot();
            do
            {
                if (!cursor.moveTo(null, true, true, true, false, false))
                    return true;
            } while (cursor.getRoot() == r);
            Node2 current = cursor.getRoot();

            if (NestingTracker.isTrackable(current))
            {
                switch (current.getNodeType())
                {
                    // A type-23 node while the tracker is not nested ends the search with false;
                    // otherwise it is tracked like any other node.
                    case 23:
                        if (!tracker.isNested())
                            return false;
                        break;

                    case 24:
                        // A type-24 node closes an inner level when the tracker has a stack;
                        // otherwise it is treated as a ToggleNode, and the answer comes from
                        // recursing into it if it has a separator, else false.
                        if (tracker.hasStack())
                        {
                            tracker.track(current);
                            continue;
                        }

                        ToggleNode end = (ToggleNode) current;
                        if (end.hasSeparatorNode() && hasNestedField(end))
                            return true;
                        return false;
                }
            }

            tracker.track(current);
        }
    }

    protected boolean isUpdatable()
    {
        // Updatable needs a type whose separator kind is not 0, an unlocked result and flag 54 of
        // the options set; the first failing check returns false.
        if (NodePredicate.getSeparatorKind(getType()) == 0)
        {
            return false;
        }
        if (getResultInfo().isResultLocked())
        {
            return false;
        }
        return getFieldOptions().getFlags().getFlag(54);
    }

    boolean isSpecial()
    {
        return false;
    }

    final boolean hasSeparator()
    {
        return getTableFormat().getAncestorByType(4) != null;
    }

    public FieldBeginNode getTableFormat()
    {
        return state.getStartNode();
    }

    public FieldSeparatorNode getSeparator()
    {
        // The cached middle node is refreshed only when its presence disagrees with the end node:
        // a separator reported by the end node is re-read from a triple rebuilt from the start
        // node, and a missing one clears the slot.
        if (state.hasMiddleNode() != getParagraphFormat().hasSeparatorNode())
        {
            if (getParagraphFormat().hasSeparatorNode())
				state.setMiddleNode(NodeTriple.fromStart(getTableFormat()).getMiddleNode());
            else
				state.setMiddleNode(null);
        }
        return state.getMiddleNode();
    }

    public ToggleNode getParagraphFormat()
    {
        return state.getEndNode();
    }

    public int getType()
    {
        return getTableFormat().getFieldType();
    }

    public String getValue16()
    {
        return getCachedText(false);
    }

    public void setValue(String value) throws Exception
    {
        ArchiveUtil.checkNotNull(value, "value");
        // Order matters: setResult guarantees a separator, resolveMarkers then copies its
        // formatting and captures bounds, ParagraphRun writes the value, and the bounds are
        // dropped afterwards.
        setResult(false);
        resolveMarkers();
        ParagraphRun pr = new ParagraphRun(this, value);
        pr.apply();
        ranges = null;
    }

    final void resolveMarkers()
    {
        ranges = isUpdatable() ? BoundsResolver.fromRange(this) : null;
        if (ranges != null)
        {
            if (getSeparator() != null && getSeparator().getFormatting() != null)
            {
                startMarker = (Paragraph2) getSeparator().getFormatting().copy(false);
            }
            if (getParagraphFormat() != null && getParagraphFormat().getFormatting() != null)
            {
                endMarker = (Paragraph2) getParagraphFormat().getFormatting().copy(false);
            }
        }
    }

    final void setResult(boolean singleNode)
    {
        // An existing separator means nothing to do; with singleNode true the separator-kind check
        // is skipped, so a separator is created even for kind-0 types.
        if (hasSeparatorNode())
        {
            return;
        }
        if (!singleNode && NodePredicate.getSeparatorKind(getType()) == 0)
        {
            throw new IllegalStateException(
                    "Cannot set result of a field that does not have a separator.");
        }
        // The new separator takes the start node's field type, is inserted directly after the node
        // returned by getParagraphFormat, and is then recorded in the triple.
        FieldSeparatorNode separator = new FieldSeparatorNode(getParagraphFormat().getDocument(), new RunAttributes(),
                getTableFormat().getFieldType());
        getParagraphFormat().getParentNode().insertAfter(separator, getParagraphFormat());
        state.setMiddleNode(separator);
        getParagraphFormat().setEnabled(true);
    }

    String getFormatString()
    {
        return null;
    }

    ColumnNode2 getFormat() throws Exception
    {
        return null;
    }

    ContentRange2 getSelection() throws Exception
    {
        return null;
    }

    final ContentRange2 getSelectionRange()
    {
        if (!isDetached())
        {
            return new ContentRange2(getTableFormat(), getParagraphFormat());
        }
        return ContentRange2.EMPTY;
    }

    final ContentRange2 getRange(int arc)
    {
        if (isDetached())
            return ContentRange2.EMPTY;
        switch (arc)
        {
            // Code spans start node to primary node; Range spans separator to end, or is empty
            // without a separator; any other arc throws.
            case Code:
                return new ContentRange2(getTableFormat(), false, state.getPrimaryNode(), false);
            case Range:
                if (hasSeparatorNode())
                    return new ContentRange2(getSeparator(), false, getParagraphFormat(), false);
                return ContentRange2.EMPTY;
            default:
                throw new IllegalStateException();
        }
    }

    private static final int Code = 0;

    private static final int Range = 1;

    FieldResult createOwnerNode() throws Exception
    {
        LayoutResult result;
        if ((result = getDocumentNodes().getMergeSource().findResult(this)) != null)
        {
            return new NodeFieldResult(this, result);
        }
        return null;
    }

    ValueResolver isSelectedOptimized()
    {
        boolean value = isChecked();
        return ValueFactory.fromBoolean(value);
    }

    private boolean isChecked()
    {
        switch (this.getType())
        {
            // Types 0x1a and 0x21 use the local state when the start node has a type-4 ancestor,
            // else the default from the start node's formatting; 0x25 always uses that default;
            // every other type reads attribute 265 of the start node through the attribute
            // defaults.
            case 0x001a:
            case 0x0021:
                return hasSeparator() ? isLocalChecked()
                        : this.getTableFormat().getFormatting().getDefaultCheckBoxState().toBoolean();
            case 0x0025:
                return this.getTableFormat().getFormatting().getDefaultCheckBoxState().toBoolean();
            default:
                return (Boolean) this.getTableFormat().getNodeContext().getAttributeDefaults().getValue(
                        this.getTableFormat(), 265);
        }
    }

    private boolean isLocalChecked()
    {
        hasSeparator();
        if (getType() != 0x0021)
        {
            getType();
        }

        // The start node's own checked state wins first; when it is false and flag 54 is clear,
        // the result is false without consulting the bounds.
        if (this.getTableFormat().getCheckBoxState().toBoolean())
            return true;

        if (!this.getFieldOptions().getFlags().getFlag(54))
            return false;

        // Take the state from the first paragraph node in the field bounds, else from the field start.
        ParagraphNode2 check = findSeparatorState(this.ranges.getBounds());

        return check != null ? check.getCheckBoxState().toBoolean()
                : this.getTableFormat().getFormatting().getDefaultCheckBoxState().toBoolean();
    }

    private static ParagraphNode2 findSeparatorState(Iterable<Node2> objects)
    {
        // A null bounds set gives null, as does a set with no element that safeCast converts to
        // ParagraphNode2; otherwise the first such element is returned.
        if (objects == null)
            return null;

        for (Node2 object : objects)
        {
            ParagraphNode2 paragraphFormat;
            if ((paragraphFormat = ArchiveUtil.safeCast(object, ParagraphNode2.class)) != null)
                return paragraphFormat;
        }

        return null;
    }

    final Iterable<Node2> getRanges()
    {
        // Valid only after resolveMarkers captured bounds; ranges is null otherwise.
        return ranges.getBounds();
    }

    final void clearRanges()
    {
        ranges = null;
    }

    final Paragraph2 getStartMarker()
    {
        return startMarker;
    }

    final Paragraph2 getEndMarker()
    {
        return endMarker;
    }
}
