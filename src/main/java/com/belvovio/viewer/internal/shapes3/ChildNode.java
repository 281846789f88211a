/*
 * Base for objects bound to a non-null parent, which copy() returns, plus static helpers that copy
 * or remove shapes in LayoutNode drawings. Shapes are matched by the type and index of their line
 * format. copyShapesByType passes each source shape of one type to copyAutoShape. copyAutoShape
 * reuses a matching shape in the target or adds a new one, copies text and formatting into it, and
 * ends with notifyChanged, which hands the node to its layoutStep.update. removeShapesByType
 * deletes the matching shapes and likewise ends with notifyChanged.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 * Abstract class for children of document objects.
 * Holds a reference to the parent document object.
 */
public abstract class ChildNode implements Copyable
{
    /**
     * @return Get parent document object.
     */
    @Override
    public final Copyable copy()
    {
        return parentImmediate;
    }

    private final Copyable parentImmediate;

    /**
     * The parent is fixed for the object's lifetime, and a null parent is rejected at
     * construction.
     */
    ChildNode(Copyable parentImmediate)
    {
        if (parentImmediate == null)
        {
            throw new ArgumentNullException3("parentImmediate");
        }
        this.parentImmediate = parentImmediate;
    }

    /**
     * Every mutating helper below ends with this call, so the node's layoutStep is updated once
     * per copy or removal.
     */
    static void notifyChanged(LayoutNode node)
    {
        node.layoutStep.update(node);
    }

    static void copyAutoShape(LayoutNode drawing, ShapeElement shape)
    {
        if (drawing == null || shape == null)
        {
            return;
        }
        // The source's line type drives both the matching loop below and the decision to copy full
        // text content at the end.
        byte lineType = shape.getLineFormat().getType();

        boolean copied = false;
        AutoShape autoNew = null;
        Iterator<ShapeElement> tempEnumerator_s = drawing.getShapes().iterator();
        try
        {
            while (tempEnumerator_s.hasNext())
            {
                ShapeElement s = tempEnumerator_s.next();
                if (s.getLineFormat() == null)
                {
                    continue;
                }
                // Make sure shape of the same type and index exists in the result chart
                if (s.getLineFormat().getType() == lineType
                        && s.getLineFormat().getIndex() == shape.getLineFormat().getIndex())
                {
                    autoNew = TypeUtil.cast(s, AutoShape.class);
                    copied = true;
                    break;
                }
                else if (s.getLineFormat().getType() == lineType && s.getLineFormat().getIndex() == 4294967295L)
                {
                    drawing.layoutStep.invalidate(s);
                    s.setLineFormat(shape.getLineFormat());
                    autoNew = TypeUtil.cast(s, AutoShape.class);
                    copied = true;
                    break;
                }
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(tempEnumerator_s, Disposable.class))
            {
                ((Disposable) tempEnumerator_s).dispose();
            }
        }

        // No shape could be reused, so a new one is appended and gets a fresh id plus the source's
        // name and line format.
        if (!copied)
        {
            ShapeElement s = ((ShapeCollection6) drawing.getShapes()).addShape();


            s.createShapeId();
            s.setName(shape.getName());
            s.setLineFormat(shape.getLineFormat());
            autoNew = TypeUtil.cast(s, AutoShape.class);

            AutoShape asOld = TypeUtil.cast(shape, AutoShape.class);
            if (autoNew != null && asOld != null && asOld.getTextFrame() != null
                    && asOld.getTextFrame().getParagraphs().getCount() > 0)
            {
                ParagraphCollection paragraphsOld = ((AutoShape) shape).getTextFrame().getParagraphs();

                // The target's first-paragraph runs are cleared only when the source's first
                // paragraph has runs, so an empty source leaves the new shape's runs untouched.
                if (paragraphsOld.get(0).getRuns().getCount() > 0)
                {
                    ((AutoShape) autoNew).getTextFrame().getParagraphs().get(0).getRuns().clear();
                }

                Iterator<TextPortion> tempEnumerator_r = paragraphsOld.get(0).getRuns().iterator();
                try
                {
                    while (tempEnumerator_r.hasNext())
                    {
                        // Each run is rebuilt from its text, copyFrom and a deep clone of any
                        // field. The paragraph format is copied inside this loop, so it is copied
                        // once per run and not at all when there are no runs.
                        TextPortion r = tempEnumerator_r.next();
                        TextPortion newRun = new TextPortion(r.getText());
                        newRun.copyFrom(r);
                        if (r.hasField())
                        {
                            newRun.setField(r.getField().deepClone());
                        }

                        ((AutoShape) autoNew).getTextFrame().getParagraphs().get(0).getRuns().add(newRun);

                        ((ParagraphFormatData) ((AutoShape) autoNew).getTextFrame().getParagraphs().get(0)
                                .getParagraphFormat()).copyFrom((ParagraphFormatData) paragraphsOld
                                .get(0).getParagraphFormat());
                    }
                }
                finally
                {
                    if (TypeUtil.isAssignable(tempEnumerator_r, Disposable.class))
                    {
                        ((Disposable) tempEnumerator_r).dispose();
                    }
                }
            }

            // Make sure AutoShape and its text frame exist in source shape and result shape.
            if (asOld == null || (asOld != null && asOld.getTextFrame() == null) || autoNew == null
                    || (autoNew != null && ((AutoShape) autoNew).getTextFrame() == null))
            {
                // This check runs only when a new shape was created; a reused shape skips it and
                // skips the text-frame format copy after it.
                throw new ArgumentNullException2("AutoShape couldn't be empty.");
            }
            ((TextFrameFormat2) ((AutoShape) autoNew).getTextFrame().getTextFrameFormat()).copyFrom(
                    (TextFrameFormat2) asOld.getTextFrame().getTextFrameFormat());
        }

        // Copy text content for shape types 4 and 6
        if (autoNew != null && (lineType == 4 || lineType == 6))
        {
            // For types 4 and 6, copyTextContent clears and refills all paragraphs, replacing the
            // first-paragraph run copy above. It also runs for reused shapes.
            copyTextContent(TypeUtil.cast(shape, AutoShape.class), autoNew);
        }

        notifyChanged(drawing);
    }

    /**
     * A null source or target makes this a no-op. Because each matching shape goes through
     * copyAutoShape, dst is notified once per copied shape.
     */
    static void copyShapesByType(LayoutNode dst, LayoutNode src, byte type)
    {
        if (dst == null || src == null)
        {
            return;
        }

        Iterator<ShapeElement> tempEnumerator_s = src.getShapes().iterator();
        try
        {
            while (tempEnumerator_s.hasNext())
            {
                ShapeElement s = tempEnumerator_s.next();
                if (s.getLineFormat() != null && s.getLineFormat().getType() == type)
                {
                    copyAutoShape(dst, s);
                }
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(tempEnumerator_s, Disposable.class))
            {
                ((Disposable) tempEnumerator_s).dispose();
            }
        }
    }

    static void removeShapesByType(LayoutNode node, byte type)
    {
        if (node == null)
        {
            return;
        }

        // Walking backwards keeps unvisited indices valid after removeAt: with matches at 1 and 2,
        // index 2 is removed first and index 1 still points at the right shape.
        for (int i = node.getShapes().size() - 1; i >= 0; i--)
        {
            ShapeNode s = node.getShapes().getShape(i);
            if (s.getLineFormat() != null && s.getLineFormat().getType() == type)
            {
                node.getShapes().removeAt(i);
                // A shape is invalidated only after it has been taken out of the collection.
                node.layoutStep.invalidate(s);
            }
        }

        notifyChanged(node);
    }

    /**
     * Replaces every paragraph of dest with a Paragraph2 built from the matching source paragraph,
     * then copies the frame format. Every source paragraph must be a Paragraph2 for the cast to
     * succeed, and a null source or dest does nothing.
     */
    private static void copyTextContent(AutoShape source, AutoShape dest)
    {
        if (source == null || dest == null)
        {
            return;
        }
        ParagraphCollection paras = dest.getTextFrame().getParagraphs();
        paras.clear();
        Iterator<ParagraphItem> tempEnumerator_item = source.getTextFrame().getParagraphs().iterator();
        try
        {
            while (tempEnumerator_item.hasNext())
            {
                ParagraphItem item = tempEnumerator_item.next();
                Paragraph2 newPara = new Paragraph2((Paragraph2) item);
                paras.add(newPara);
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(tempEnumerator_item, Disposable.class))
            {
                ((Disposable) tempEnumerator_item).dispose();
            }
        }

        ((TextFrameFormat2) dest.getTextFrame().getTextFrameFormat()).copyFrom(
                (TextFrameFormat2) source.getTextFrame().getTextFrameFormat());
    }
}
