/*
 * Applies a group's transform, fill style, pen and opacity to the render context before its
 * children are drawn, and undoes them in finish. apply stores in savedState the transform that was
 * current before the group's own matrix was added, and finish pushes it back. apply and finish
 * must therefore run in pairs on the same instance. apply skips items that are not List2 groups.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.StyleBlender;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.Graphics;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.records.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ShapeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextFontProperties;

public class GraphicsStateNode extends RenderNode
{
    /**
     * Copy of the graphics transform from before apply, or null when none was set; finish pushes
     * it back.
     */
    private Matrix2 savedState;

    @Override
    public void apply(RenderContext context, ObjectContext item)
    {
        List2 group = TypeHelper.cast(item, List2.class);
        if (group == null)
            return;

        Matrix2 transform = RenderGeometry.readTransformGroup(group);
        // An existing transform has the group's matrix appended to it in place, so a clone is kept
        // first; without one, the group's matrix is pushed directly.
        if (context.getGraphics().getTransform() != null)
        {
            savedState = context.getGraphics().getTransform().cloneMatrix();
            context.getGraphics().getTransform().appendTransformOrdered(transform, 1);
        }
        else
        {
            savedState = null;
            context.getGraphics().pushTransform(transform);
        }
        applyGroup(group, context);
    }

    @Override
    public void finish(RenderContext context, ObjectContext item)
    {
        Graphics graphics = context.getGraphics();
        graphics.restoreState();
        context.setStyle(null);
        graphics.setPen(null);
        context.getGraphics().pushTransform(savedState);
    }

    private static void applyGroup(List2 group, RenderContext context)
    {
        if (group == null)
            return;

        SubjectBlock subject = context.getSubject();
        LayerRecordMap styles = context.getSubject().getLayers();
        // Indices of zero or less mean no entry. A fill style found in the layers is blended with
        // the stroke style when that one is also present, and the context style is left unchanged
        // when the fill is missing.
        if (group.getFillIndex() > 0 && styles.containsKey(group.getFillIndex()))
        {
            ShapeStyle style = (ShapeStyle)styles.get(group.getFillIndex());
            if (group.getStrokeIndex() > 0 && styles.containsKey(group.getStrokeIndex()))
                style = StyleBlender.blend(style, (ShapeStyle)styles.get(group.getStrokeIndex()));

            context.setStyle(style);
        }

        Graphics graphics = context.getGraphics();
        if (group.getPenIndex() > 0)
        {
            LayerRecordMap pens = subject.getPens();
            if (pens.containsKey(group.getPenIndex()))
            {
                TextFontProperties penProperties = (TextFontProperties)pens.get(group.getPenIndex());
                Pen pen = ShapeConverter.toPen(penProperties, graphics.getTransform());
                // The pen is enabled only when the properties' flags equal exactly 50, and it is
                // converted with the current transform.
                graphics.setPenEnabled(penProperties.getFlags() == 50);
                graphics.setPen(pen);
            }
        }

        // For subjects shorter than 400, this replaces any pen set above with one in the default
        // colour.
        if (subject.getLength() < 400)
            graphics.setPen(new Pen(Color2.DEFAULT_COLOR));

        // The group opacity is scaled by 100 before conversion, so 0.5 becomes 50.0.
        context.setOpacity(TypeHelper.toPercent(group.getOpacity() * 100.0));
    }

}
