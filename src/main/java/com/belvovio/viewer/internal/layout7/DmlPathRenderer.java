/*
 * Turns a ParagraphFormat8's list of path commands into DecorationRenderer geometry. renderTo
 * appends the commands to an existing renderer, and create builds a new renderer that can also
 * carry an outline and a fill. Both entry points wrap the source in a throwaway instance and then
 * call renderCommands. renderCommands sets the context bounds and moves buffered commands into the
 * target's path items in groups. The alignment value selects the fill: 0 to 3 pick a shade or tint
 * flattener, 5 gives a fill with no flattener, 4 gives no fill (and in renderTo no commands
 * either), and any other value throws.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.core.words.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Node3;

final class DmlPathRenderer {
    private ParagraphFormat8 pathSource;

    private DmlPathRenderer(ParagraphFormat8 source)
    {
        this.pathSource = source;
    }

    /// <summary>
    /// Renders the path.
    /// </summary>
    /// <param name="source">The source.</param>
    /// <param name="target">The target.</param>
    /// <param name="context">The context.</param>
    static void renderTo(ParagraphFormat8 source, DecorationRenderer target,
                                GeometryContext context)
    {
        DmlPathRenderer renderer = new DmlPathRenderer(source);
        renderer.renderPath(target, context);
    }

    /// <summary>
    /// Renders the path.
    /// </summary>
    /// <param name="source">The source.</param>
    /// <param name="context">The context.</param>
    static DecorationRenderer create(ParagraphFormat8 source,
                                                    GeometryContext context) throws Exception
    {
        DmlPathRenderer renderer = new DmlPathRenderer(source);
        return renderer.buildPath(context);
    }

    private void renderPath(DecorationRenderer target, GeometryContext context)
    {
        // Alignment 4 marks the effect as a region, so nothing is appended to the target.
        if (this.pathSource.getAlignment() == 4) // effect is defined as region
            return;
        renderCommands(context, target);
    }

    private DecorationRenderer buildPath(GeometryContext context) throws Exception
    {
        // Without auto-fit there is no outline, and alignment 4 gives no fill, so the result would
        // be empty; returning early skips that work.
        if (!this.pathSource.isAllowAutoFit() && this.pathSource.getAlignment() == 4)
            // effect is defined as region and no outlining is required
            return null;

        try
        {
            DecorationRenderer result = new DecorationRenderer();

            // Commands go in first because the outline stream and the fill reader are both built
            // afterwards, and applyPath receives this result.
            renderCommands(context, result); // internal path

            if (this.pathSource.isAllowAutoFit())
                result.setOutline(context.openStream());

            // Alignment 4 yields a null fill here; other values ask the context for a reader using
            // the matching flattener.
            result.setFill(applyPath(context, result));

            // An empty outline node drops the fill as well, leaving only the empty outline.
            if (result.getFill() != null && result.getOutline() != null)
            {
                Node3 outlineNode = result.getOutline();
                boolean isNodeEmpty = outlineNode.isEmpty();
                if (isNodeEmpty)
                    result.setFill(null);
            }

            // Callers get null rather than a renderer with neither a fill nor an outline.
            if (result.getFill() == null && result.getOutline() == null)
                return null;
            return result;
        }
        catch (Exception e)
        {
            // Any failure while building ends in a null result; the exception is not rethrown.
            new StringBuilder("DmlPath.Render() Exception:").append(e.getMessage());
        }
        return null;
    }

    private void renderCommands(GeometryContext context, DecorationRenderer target)
    {
        // Bounds come from the first-line and left indent values and must be set before any
        // command appends itself against the context.
        context.setBounds(this.pathSource.getFirstLineIndent(), this.pathSource.getLeftIndent());

        // Commands collect in a lazily created buffer and are moved to the target in groups.
        ListData buffer = null;
        for (PathCommand item : this.pathSource.getTabStops())
        {
            if (buffer == null) {
                buffer = new ListData();
            }
            // The command is added before the group check, so a closing marker or move that ends a
            // group is inside the group that gets flushed.
            item.appendTo(context, buffer);

            boolean isReady = false;
            if (item instanceof CloseMarker)
                isReady = true;
            // A move flushes only when the buffer already holds something.
            if (item instanceof MoveTo && buffer.getCount() > 0)
                isReady = true;

            if (isReady)
            {
                appendCommands(target, buffer);
                buffer = null;
            }
        }
        // A trailing group with no closing marker is still flushed.
        if (buffer != null)
            appendCommands(target, buffer);
    }

    private Effect2 createFlattener()
    {
        // Each of 0 to 3 maps to a fixed shade or tint factor; 4 and 5 have no flattener, and
        // other values throw IllegalArgumentException.
        switch (this.pathSource.getAlignment())
        {
            case 0:
                return new ShadeEffect(0.4);
            case 1:
                return new ShadeEffect(0.6);
            case 2:
                return new TintEffect(0.6);
            case 3:
                return new TintEffect(0.8);
            case 4:
            case 5:
                return null;
        }
        throw new IllegalArgumentException();
    }

    private Node3 applyPath(GeometryContext context, DecorationRenderer path) throws Exception
    {
        if (this.pathSource.getAlignment() == 4)
            return null;
        return context.createReader(this.createFlattener(), path);
    }

    private static void appendCommands(DecorationRenderer target, ListData source)
    {
        // Empty groups are skipped, leaving the target path unchanged.
        if (source.getCount() > 0)
        {
            ListUtil.addAll(target.getPath().getItems(), source);
        }
    }
}
