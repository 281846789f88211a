/*
 * Receives layout callbacks and forwards nearly all of them to whichever writer is current. That
 * is either the base tagged writer, rooted at a TaggedVisitor, or a writer built for the element
 * kind given to onBegin or selectWriter. Group and container kinds attach a new tagged node to the
 * shared state store, and several other kinds get a RenderCallbackAdapter tagged with the
 * element's tag and the current offset. A single ContextState carries offset, owner and flags and
 * is passed to every writer created here. Callers pair onBegin with onFinish or onParagraphEnd,
 * and beginSubWriter with endSubWriter.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.TaggedNode;
import com.belvovio.viewer.internal.crypto.internal.ScreenTipEntry;
import com.belvovio.viewer.internal.crypto.internal.StateNode;
import com.belvovio.viewer.internal.layout7.DoubleConverter;
import com.belvovio.viewer.internal.crypto.internal.TaggedGroupNode;
import com.belvovio.viewer.internal.crypto.internal.TaggedContainerNode;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.ScreenTipItem;
import com.belvovio.viewer.internal.crypto.internal.Value;
import com.belvovio.viewer.internal.crypto.internal.TaggedVisitor;
import com.belvovio.viewer.internal.crypto.internal.TextAnnotation;
import com.belvovio.viewer.internal.crypto.internal.PageContext;

final class HtmlDocumentWriter implements RenderListener
{
    /**
     * Root returned by getState; group nodes, container nodes and the shape writer's state node
     * are added to it as they are created.
     */
    private TaggedNode stateStore;
    /**
     * The same instance is handed to every writer built here, so the offset and owner set in
     * onEvent are the ones those writers receive.
     */
    private ContextState settings = new ContextState();
    private TaggedContentWriter baseWriter;
    /**
     * Target of every forwarded call; it is baseWriter unless an element-specific, sub- or shape
     * writer has been switched in.
     */
    private Token currentWriter;
    /**
     * Only one level is kept: a nested beginSubWriter overwrites it, and endSubWriter then returns
     * to the inner writer, not the outer one.
     */
    private Token savedWriter;
    /**
     * Created on first use by getShapeWriter and cleared by onEvent, so each event builds and
     * attaches its own shape writer.
     */
    private XmlDocumentWriter lazyShapeWriter;

    public HtmlDocumentWriter(boolean enableTagSoup, String filepath, boolean embedResources)
    {
        this.settings.setCollapsed(enableTagSoup);
        this.settings.setLabel(filepath);
        this.settings.setCompleted(embedResources);

        // The visitor serves both as the state root and as the base writer's target, so content
        // written without an element-specific writer lands directly under the root.
        TaggedVisitor visitor = new TaggedVisitor();
        stateStore = visitor;
        baseWriter = new TaggedContentWriter(settings, visitor);
        currentWriter = baseWriter;
        savedWriter = baseWriter;
    }

    @Override
    public final void onEvent(long offset, DrawingContext context)
    {
        // The offset stored here is what createWriterFor and beginSubWriter put into each new
        // Value.
        settings.setOffset(offset);
        settings.setOwner(context);
        lazyShapeWriter = null;
    }

    @Override
    public final void onStart()
    {
        settings.setOwner(null);
    }

    @Override
    public final void onEnd()
    {
        currentWriter.finish();
    }

    @Override
    public final void onBegin(PositionedElement layoutElement) throws Exception
    {
        // The cast throws ClassCastException if the element is not a ParagraphCollection2.
        selectWriter((ParagraphCollection2) layoutElement);
    }

    @Override
    public final void onFinish(PositionedElement layoutElement)
    {
        restoreBaseWriter();
    }

    @Override
    public final void selectWriter(ParagraphCollection2 element) throws Exception
    {
        Token writer;
        // Only a writer distinct from the base is opened and made current; for unlisted kinds the
        // current writer is left unchanged rather than reset to the base.
        if ((writer = createWriterFor(element)) != baseWriter)
        {
            writer.open();
            currentWriter = writer;
        }
    }

    private Token createWriterFor(ParagraphCollection2 element) throws Exception
    {
        // Kinds 2 and 3 create a tagged node and add it to the state store before the writer
        // exists; kinds 6, 7 and 10 get an adapter with arguments 0 and 1, and kinds 8, 9 and 11
        // get one with 0 and 2. Any other kind returns baseWriter, which the caller treats as "no
        // switch".
        switch (element.getKind())
        {
        case 2:
            TaggedGroupNode groupNode = new TaggedGroupNode();
            stateStore.add(groupNode);
            return new TaggedContentWriter(settings, groupNode);
        case 3:
            TaggedContainerNode containerNode = new TaggedContainerNode();
            stateStore.add(containerNode);
            return new TaggedContentWriter(settings, containerNode);
        case 6:
        case 7:
        case 10:
            return new RenderCallbackAdapter(settings, 0, 1,
                    new Value(element.getTag(), settings.getOffset()));
        case 8:
        case 9:
        case 11:
            return new RenderCallbackAdapter(settings, 0, 2,
                    new Value(element.getTag(), settings.getOffset()));
        default:
            return baseWriter;
        }
    }

    @Override
    public final void restoreBaseWriter()
    {
        // The base writer is never closed here; it is only finished in onEnd.
        if (currentWriter != baseWriter)
        {
            currentWriter.close();
            currentWriter = baseWriter;
        }
    }

    @Override
    public final void onLine(LineLayout2 line) throws Exception
    {
        currentWriter.writeLine(line);
    }

    @Override
    public final void onLineEnd(LineLayout2 line) throws Exception
    {
        currentWriter.writeLineEnd(line);
    }

    @Override
    public final ResourceProvider onPicture(PictureRenderer provider) throws Exception
    {
        return currentWriter.writePicture(provider);
    }

    @Override
    public final void linkScreenTips(RenderContext2 imageData, ResourceProvider screenTipTarget)
            throws Exception
    {
        ObjectReference ref;
        // Targets that are not an ObjectReference are ignored without error.
        if ((ref = ArchiveUtil.asType(screenTipTarget, ObjectReference.class)) == null)
        {
            return;
        }

        for (ScreenTipItem item : DoubleConverter.getScreenTipItems(imageData))
        {
            ScreenTipItem item1;
            // An item whose nonzero tip id is already present in the target writer is skipped, so
            // repeated linking adds no duplicate entries. Any other item, including one with id 0,
            // gets a new entry, and the same fresh id from settings.nextId() is stored on both the
            // item and the entry.
            if ((item1 = item).getTipId() != 0 && NodeHelper.containsTip(ref.getWriter(), item1.getTipId()))
            {
                continue;
            }

            ScreenTipEntry tip = new ScreenTipEntry(item1.getScreenTip());
            ref.getWriter().add(tip);
            item1.setTipId(settings.nextId());
            tip.setTipId(item1.getTipId());
        }
    }

    @Override
    public final void onTextSpan(TextSpan2 span) throws Exception
    {
        currentWriter.writeTextSpan(span);
    }

    @Override
    public final void onTextBlock()
    {
        currentWriter.writeTextBlock();
    }

    @Override
    public final void onShapeGroup(ShapeGroupBuilder builder)
    {
        currentWriter.beginShapeGroup(builder);
    }

    @Override
    public final void onShapeGroupEnd(ShapeGroupBuilder builder)
    {
        currentWriter.endShapeGroup(builder);
    }

    @Override
    public final void onAnimationFrame(AnimationFrame frame)
    {
        currentWriter.beginAnimationFrame(frame);
    }

    @Override
    public final void onAnimationFrameEnd(AnimationFrame frame)
    {
        currentWriter.endAnimationFrame(frame);
    }

    @Override
    public final void onMergedCell(MergedCell cell) throws Exception
    {
        currentWriter.beginMergedCell(cell);
    }

    @Override
    public final void onMergedCellEnd(MergedCell cell)
    {
        currentWriter.endMergedCell(cell);
    }

    @Override
    public final void onItem(ScreenTipItem item)
    {
        currentWriter.writeItem(item);
    }

    @Override
    public final void onTableEnd()
    {
        currentWriter.endTable();
    }

    @Override
    public final void beginSubWriter(ParagraphCollection2 element) throws Exception
    {
        // The current writer is saved without being closed; it resumes receiving calls after
        // endSubWriter.
        savedWriter = currentWriter;
        currentWriter = new RenderCallbackAdapter(settings, 1, 0,
                new Value(element.getTag(), settings.getOffset()));
        currentWriter.open();
    }

    @Override
    public final void endSubWriter()
    {
        // Closes the sub-writer and restores the saved writer; calling this without a matching
        // beginSubWriter closes the current writer and switches to whatever was saved last.
        currentWriter.close();
        currentWriter = savedWriter;
    }

    @Override
    public final void useShapeWriter()
    {
        // The shape writer is not opened here; a later restoreBaseWriter closes it like any other
        // non-base writer.
        currentWriter = getShapeWriter();
    }

    @Override
    public final void onParagraphEnd(ParagraphCollection2 element)
    {
        restoreBaseWriter();
    }

    @Override
    public final void addAnnotation(TextAnnotation annotation)
    {
        // Annotations always go to the shape writer, whichever writer is current, and create it if
        // needed.
        getShapeWriter().addAnnotation(annotation);
    }

    @Override
    public final PageContext getPageContext()
    {
        XmlDocumentWriter writer;
        return (writer = getShapeWriter()).getOwnPageContext();
    }

    private XmlDocumentWriter getShapeWriter()
    {
        // Adding the state node only at creation keeps each shape writer attached to the store
        // exactly once per event.
        if (lazyShapeWriter != null)
        {
            return lazyShapeWriter;
        }

        lazyShapeWriter = new XmlDocumentWriter(settings);
        stateStore.add(lazyShapeWriter.getStateNode());
        return lazyShapeWriter;
    }

    @Override
    public final PageContext getCurrentPageContext()
    {
        return currentWriter.getPageContext();
    }

    @Override
    public final void onSectionStart()
    {
        currentWriter.beginSection();
    }

    @Override
    public final void onSectionEnd() throws Exception
    {
        currentWriter.endSection();
    }

    @Override
    public final StateNode getState()
    {
        return stateStore;
    }

    @Override
    public final boolean supportsNesting()
    {
        return true;
    }
}
