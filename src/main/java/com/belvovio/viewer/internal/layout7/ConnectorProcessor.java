/*
 * Groups consecutive text spans into TextPart nodes on the context owner's node stack. A span that
 * the subclass reports as a start closes the open part and pushes a new one; any other span only
 * updates lastNode. beginGroup pushes exactly one node and endGroup pops exactly one, so the two
 * calls must be paired. When the context is completed, a group closes the open part on entry and,
 * on exit, gets an id from idMapper and the current offset. currentPart and lastNode are shared
 * state that endCurrentPart clears together.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.layout.internal.ElementNode;
import com.belvovio.viewer.internal.core.engine.layout.internal.IdHolder;
import com.belvovio.viewer.internal.core.engine.layout.internal.IdMapper;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.core.engine.layout.internal.ScreenTip;
import com.belvovio.viewer.internal.core.engine.layout.internal.ScreenTipNode;
import com.belvovio.viewer.internal.core.engine.layout.internal.ShapeContainer;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.TaggedNode;
import com.belvovio.viewer.internal.core.engine.layout.internal.TextEscaper;
import com.belvovio.viewer.internal.core.engine.layout.internal.TextPart;
import com.belvovio.viewer.internal.core.engine.layout.internal.TextWrapper;
import com.belvovio.viewer.internal.crypto.internal.Value;

abstract class ConnectorProcessor
{
    /**
     * The part now pushed on the owner's stack, or null when none is open.
     */
    private TextPart currentPart;
    private ContextState context;
    protected TaggedNode factory;
    protected TextSpan2 lastNode;
    protected ScreenTipNode currentScreenTip;
    private IdMapper idMapper;

    protected ConnectorProcessor(final ContextState context, final TaggedNode factory) {
        this.factory = factory;
        this.context = context;
        this.idMapper = new IdMapper();
    }

    protected abstract TaggedNode createNodeBuilder(final TextSpan2 p0) throws Exception;

    protected abstract TaggedNode getTargetFactory();

    protected abstract boolean isStartNode(final TextSpan2 p0) throws Exception;

    /**
     * Only a start span touches the node stack; any other span at most replaces lastNode.
     */
    final void processNode(final TextSpan2 textSpan2) throws Exception {
        if (this.isStartNode(textSpan2)) {
            this.processStart(textSpan2);
            return;
        }
        this.updateLastNode(textSpan2);
    }

    final NodeFrame createFrame(final PictureRenderer pictureRenderer) throws Exception {
        return NodeHelper.createFrame(pictureRenderer, this.createNodeBuilder(pictureRenderer), this.context);
    }

    final void beginGroup() {
        PageContext currentNode;
        // A completed context pops the open part and pushes a fresh root. Otherwise an empty group
        // from the target factory is pushed, and any open part stays on the stack beneath it.
        if (this.context.isCompleted()) {
            this.endCurrentPart();
            currentNode = NodeHelper.createRoot();
        }
        else {
            currentNode = this.createEmptyGroup();
        }
        this.context.getOwner().pushNode(currentNode);
    }

    final void endGroup() throws Exception {
        if (this.context.isCompleted()) {
            this.context.getOwner().getCurrentNode();
            // The cast requires the node on top of the stack to be a ShapeContainer; its value
            // pairs the id idMapper gives it with the context's current offset.
            final ShapeContainer currentNode = (ShapeContainer)this.context.getOwner().getCurrentNode();
            currentNode.setValue(new Value(this.idMapper.getId((RenderContext2)currentNode), this.context.getOffset()));
        }
        else {
            this.context.getOwner().getCurrentNode();
        }
        // Pops the node that beginGroup pushed.
        this.context.getOwner().popNode();
    }

    final void applyScreenTip(final ScreenTip screenTip) {
        // Closes the open part, appends a new tip node through the target factory, and gives the
        // screen tip the next context id. The tip node copies its target id and stays current
        // until clearScreenTip.
        this.endCurrentPart();
        final ScreenTipNode currentScreenTip = new ScreenTipNode(screenTip.getScreenTip());
        this.getTargetFactory().append(currentScreenTip);
        screenTip.setId(this.context.nextId());
        currentScreenTip.setTargetId(screenTip.getTargetId());
        this.currentScreenTip = currentScreenTip;
    }

    final void clearScreenTip() {
        this.currentScreenTip = null;
    }

    private void processStart(final TextSpan2 textSpan2) throws Exception {
        this.endCurrentPart();
        String s = TextEscaper.formatId(textSpan2.getProperties().getStyleId());
        // A collapsed context gives the part an empty name, and the formatted style id is used in
        // a wrapper below instead.
        this.currentPart = new TextPart(this.context.isCollapsed() ? "" : s, this.context.nextId());
        ElementNode node = new IdHolder(this.currentPart.getId());
        // Example: in a collapsed context with label "A", a non-shape span whose formatted style
        // id is "B" gets its IdHolder wrapped in a TextWrapper for "B". With "A" it stays bare.
        if (this.context.isCollapsed() && !(textSpan2 instanceof ShapeSpan) && !StringUtils.equals(s, this.context.getLabel())) {
            final TextWrapper wrapper = new TextWrapper(s);
            wrapper.wrap(node);
            node = wrapper;
        }
        this.createNodeBuilder(textSpan2).append(node);
        this.lastNode = textSpan2;
        // The part is pushed last, so nodes pushed later become its children until endCurrentPart
        // pops it.
        this.context.getOwner().pushNode(this.currentPart);
    }

    final void endCurrentPart() {
        // Does nothing when no part is open, so callers may call it without checking first.
        if (this.currentPart == null) {
            return;
        }
        this.context.getOwner().getCurrentNode();
        this.context.getOwner().popNode();
        this.currentPart = null;
        // Clearing lastNode makes the next shouldStart return true.
        this.lastNode = null;
    }

    final PageContext createEmptyGroup() {
        return new ObjectReference(this.context, this.getTargetFactory(), "").provideResource();
    }

    /**
     * A span with null or empty text, or whose category CharClasses reports as ignorable, does not
     * change the running style.
     */
    private static boolean isPropagating(final TextSpan2 textSpan2) throws Exception {
        return StringUtils.isNullOrEmpty(textSpan2.getText()) || CharClasses.isIgnorable(textSpan2.getProperties().getCategory());
    }

    private void updateLastNode(final TextSpan2 textSpan2) throws Exception {
        // A propagating span becomes lastNode only when nothing is tracked yet.
        if (this.lastNode == null || !isPropagating(textSpan2)) {
            this.lastNode = textSpan2;
        }
    }

    protected final boolean shouldStart(final TextSpan2 textSpan2) throws Exception {
        // True when no part is open, no span is tracked, or the style id differs from lastNode's
        // and the span is not propagating. Example: lastNode style 3 and a span with style 5 and
        // text "x" give true; the same span with empty text gives false.
        return this.currentPart == null || this.lastNode == null || (this.lastNode.getProperties().getStyleId() != textSpan2.getProperties().getStyleId() && !isPropagating(textSpan2));
    }
}
