/*
 * Scales a node tree's geometry in place by one factor. scaleAndVisit stores the factor and walks
 * the tree; each visit replaces points, sizes, rectangles, clips, curve segments and marker
 * positions with scaled copies, and multiplies pen widths directly. Font sizes change only when
 * setScaleStrokes(true) was called beforehand, and each font object only once per transformer even
 * when several runs share it, because transformCache remembers fonts already seen. That cache is
 * never cleared in this code, so a font seen in one scaleAndVisit call is skipped in any later
 * call on the same transformer.
 */
package com.belvovio.viewer.internal.shapes4;

import java.util.HashMap;
import java.util.Map;

public class ScaleTransformer extends NodeVisitor
{
    /**
     * Used as a set: key and value are the same font, and lookups rely on FontRequest's equals and
     * hashCode.
     */
    private Map<com.belvovio.viewer.internal.paint4.FontRequest, com.belvovio.viewer.internal.paint4.FontRequest> transformCache = new HashMap<com.belvovio.viewer.internal.paint4.FontRequest, com.belvovio.viewer.internal.paint4.FontRequest>();
    private float scale;
    /**
     * False by default, so font sizes are left alone unless it is switched on.
     */
    private boolean scaleStrokes;

    public ScaleTransformer()
    {
    }

    public void scaleAndVisit(Node2 node, double scale)
    {
        // The factor is narrowed to float, the precision every helper multiplies with.
        setScale((float)scale);
        node.accept(this);
    }

    @Override
    public void visitGroupEnter(StyledGroup group)
    {
        if (group.getTransform() != null)
        {
            scaleMatrix(group.getTransform());
        }
        if (group.getClip() != null)
        {
            // The clip is replaced by a new Clip with scaled bounds and the same mode.
            group.setClip(scaleElement(group.getClip()));
        }
        if (group.getChild() != null)
        {
            group.getChild().accept(this);
        }
    }

    @Override
    public void visitMarkerEnter(PointNode marker)
    {
    }

    @Override
    public void visitImageEnter(PathNode image)
    {
    }

    private Clip scaleElement(Clip clip)
    {
        return new Clip(scaleRect(clip.getBounds().copy()).copy(), clip.getMode());
    }

    public com.belvovio.viewer.internal.drawing10.FloatRectangle scaleRect(com.belvovio.viewer.internal.drawing10.FloatRectangle rect)
    {
        // Position and extent are both multiplied, so scaling is about the origin: (10, 20, 30,
        // 40) at 2 becomes (20, 40, 60, 80).
        return new com.belvovio.viewer.internal.drawing10.FloatRectangle(rect.getX() * getScale(),
                                         rect.getY() * getScale(),
                                         rect.getWidth() * getScale(),
                                         rect.getHeight() * getScale());
    }

    private void scaleMatrix(com.belvovio.viewer.internal.paint4.Fill transform)
    {
        // With a factor of 2 the transform gets applyScale(2, 2, 1) and then applyScale(0.5, 0.5,
        // 0); a factor of 0 makes the reciprocal infinite.
        transform.applyScale(getScale(), getScale(), 1);
        transform.applyScale((float)(1.0 / getScale()), (float)(1.0 / getScale()), 0);
    }

    @Override
    public void visitRectangle(TextRun run)
    {
        if (run.getChild() != null)
        {
            // Children are scaled before this run's own values.
            run.getChild().accept(this);
        }
        if (run.getTransform() != null)
        {
            scaleMatrix(run.getTransform());
        }
        if (run.getFont() != null)
        {
            scaleOnce(run.getFont());
        }
        // visitImageExit is the point scaler here, so the position is multiplied on both axes.
        run.setPosition(visitImageExit(run.getPosition().copy()).copy());
        run.setSize(scaleSize(run.getSize().copy()).copy());
    }

    private void scaleOnce(com.belvovio.viewer.internal.paint4.FontRequest font)
    {
        if (transformCache.containsKey(font))
        {
            return;
        }
        // The font is recorded before scaleStrokes is checked, so a font first met while the flag
        // is false stays unscaled for the rest of this transformer's life.
        transformCache.put(font, font);
        if (scaleStrokes)
            font.setSize(font.getSize() * getScale());
    }

    @Override
    public void visitStroke(TextNode path)
    {
        if (path.getTransform() != null)
        {
            scaleMatrix(path.getTransform());
        }
        if (path.getFont() != null)
        {
            // Pen widths are scaled whatever scaleStrokes says: width 2 at factor 3 becomes 6.
            scaleWidth(path.getFont());
        }
        if (path.getPaint() != null)
        {
            scaleAction(path.getPaint());
        }
        if (path.getChild() != null)
        {
            path.getChild().accept(this);
        }
    }

    private void scaleAction(com.belvovio.viewer.internal.paint4.Operand action)
    {
        // Operands that do not coerce to AbstractFill are left unchanged.
        com.belvovio.viewer.internal.paint4.AbstractFill f = com.belvovio.viewer.internal.reflection4.TypeHelper.<com.belvovio.viewer.internal.paint4.AbstractFill>coerce(action, com.belvovio.viewer.internal.paint4.AbstractFill.class);
        if (f == null)
        {
            return;
        }
        scaleMatrix(f.getTransform());
        // As in the bounds walk, kind 3 must be a Graphic and kind 5 a Marker for the casts to
        // hold.
        switch (action.getKind())
        {
            case 3:
                com.belvovio.viewer.internal.core.render.vector.model.paint4.Graphic ar = (com.belvovio.viewer.internal.core.render.vector.model.paint4.Graphic)action;
                ar.setBounds(scaleRect(ar.getBounds().copy()).copy());
                break;
            case 5:
                com.belvovio.viewer.internal.core.render.vector.model.paint4.Marker mr = (com.belvovio.viewer.internal.core.render.vector.model.paint4.Marker)action;
                mr.setPosition(visitImageExit(mr.getPosition().copy()).copy());
                // The marker's target is scaled with the same factor and shares the same font
                // cache.
                mr.getTarget().accept(this);
                break;
            default:
                break;
        }
    }

    private void scaleWidth(com.belvovio.viewer.internal.paint4.Pen pen)
    {
        pen.setWidth(pen.getWidth() * getScale());
    }

    @Override
    public void visitPoints(Polyline2 p)
    {
        // Each point is replaced through set, so the points list must allow element replacement.
        for (int i = 0; i < p.getPoints().size(); i++)
            p.getPoints().set(i, visitImageExit(p.getPoints().get(i).copy()).copy());
    }

    private com.belvovio.viewer.internal.drawing10.FloatPoint visitImageExit(com.belvovio.viewer.internal.drawing10.FloatPoint p)
    {
        return new com.belvovio.viewer.internal.drawing10.FloatPoint(p.getX() * getScale(), p.getY() * getScale());
    }

    @Override
    public void visitCurve(BezierGeometry p)
    {
        // A new segment is built from scaled copies of all four points and then copied into the
        // geometry.
        BezierSegment s = new BezierSegment();
        s.copyControl1(visitImageExit(p.getSegment().getControl1().copy()).copy());
        s.copyControl2(visitImageExit(p.getSegment().getControl2().copy()).copy());
        s.copyEnd(visitImageExit(p.getSegment().getEnd().copy()).copy());
        s.copyStart(visitImageExit(p.getSegment().getStart().copy()).copy());
        p.copySegmentTo(s.copy());
    }

    @Override
    public void visitRegion(Figure region)
    {
        if (region.getClip() != null)
        {
            // Same clip replacement as in groups.
            region.setClip(scaleElement(region.getClip()));
        }
        region.setOrigin(visitImageExit(region.getOrigin().copy()).copy());
        region.setSize(scaleSize(region.getSize().copy()).copy());
    }

    private com.belvovio.viewer.internal.drawing10.FloatSize scaleSize(com.belvovio.viewer.internal.drawing10.FloatSize size)
    {
        // Both dimensions take the same factor, so proportions are kept.
        return new com.belvovio.viewer.internal.drawing10.FloatSize(size.getWidth() * getScale(), size.getHeight() * getScale());
    }

    @Override
    public boolean shouldVisit(Container2 container)
    {
        // Every container is entered.
        return true;
    }

    /**
     * Must be set before scaleAndVisit to affect that walk.
     */
    public void setScaleStrokes(boolean value)
    {
        this.scaleStrokes = value;
    }

    private float getScale()
    {
        return this.scale;
    }

    private void setScale(float value)
    {
        this.scale = value;
    }

}
