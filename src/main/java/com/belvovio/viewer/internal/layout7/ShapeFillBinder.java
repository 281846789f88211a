/*
 * Renders the text-effect fill and line of a shape and applies its outline, glow and shadow around
 * the drawing. bind finds the first type 21 node in the renderer's tree and builds a ClipPath from
 * its text frame size and font. It then reads five properties and turns outline, glow and shadow
 * into an effect list. It calls bindContent before EffectPipeline, so the effects wrap the
 * already-filled drawing. bindContent renders the fill and line once and visits the root with a
 * ShapeFillBinder, which puts the results into each DecorationRenderer the visit reaches.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.layout7.internal.OffsetCalculator;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

/**
 * Binds content to effects that require it and returns the new effects.
 */
final class ShapeFillBinder extends ItemVisitor
{
	private Content2 fillResult;
	private Node3 lineResult;
	/**
	 * Record whether fill and line were present; they decide whether the results replace a
	 * renderer's own values.
	 */
	private boolean hasFill;
	private boolean hasLine;

	/**
	 * Initializes a new instance of the {@link ShapeFillBinder} class.
	 *
	 * @param fill The fill content to set.
	 * @param line The line content to set.
	 */
	private ShapeFillBinder(Content2 fill, Node3 line, boolean hasFill, boolean hasLine)
	{
		this.fillResult = fill;
		this.lineResult = line;
		this.hasFill = hasFill;
		this.hasLine = hasLine;
	}

	static DrawingShape bind(DrawingShape root, RenderContext4 context, Renderer r) throws Exception
	{
            ImageElement containingShape;
            // Without such a node, the root is returned unchanged and no effects are applied.
            if ((containingShape = (ImageElement) r.getTree().getNodeByTypeAndIndex(21, 0, true)) == null)
                return root;
            // Width is cast to float while height is passed as is; the same height also goes to
            // resolveFont with the frame name.
            ClipPath contentPath = new ClipPath(
                (float) containingShape.getTextFrame().getWidth(),
                containingShape.getTextFrame().getHeight(), 
                containingShape.getDocument().getTextProperties().resolveFont(containingShape.getTextFrame().getName(), containingShape.getTextFrame().getHeight()));
            // A null fill or line is treated as absent later, in bindContent.
            ContentFactory fill = ArchiveUtil.cast(containingShape.getProperties().getProperty(825), ContentFactory.class);
            ShapeFill5 line = ArchiveUtil.cast(containingShape.getProperties().getProperty(830), ShapeFill5.class);
            BorderFormat outline = ArchiveUtil.cast(containingShape.getProperties().getProperty(815), BorderFormat.class);
            GlowEffect glow = ArchiveUtil.cast(containingShape.getProperties().getProperty(810), GlowEffect.class);
            ShadowEffect shadow = ArchiveUtil.cast(containingShape.getProperties().getProperty(820), ShadowEffect.class);
            Layout2 effects = new Layout2();
            effects.add(TextEffectRenderer.adjustOutline(outline, contentPath, false));
            effects.add(TextEffectRenderer.adjustGlow(glow, contentPath, false));
            effects.add(TextEffectRenderer.adjustShadow(shadow, contentPath, false));
            // Content is bound before the effects are applied, so the effect pipeline receives the
            // root with fill and line already set.
            bindContent(root, context, fill, line);
            return (DrawingShape) EffectPipeline.applyEffectsWithBox(effects, root, context.getContext(), null, false);
	}
	
	private static void bindContent(DrawingShape root, RenderContext4 context, ContentFactory fill, ShapeFill5 line) throws Exception
	{
            Renderer renderer = new Renderer(0);
            final ShapeRenderContext cxt = new ShapeRenderContext(renderer, context.getContext(), new ShapeState());
            // root must also be a RenderContext2; the offset and the decoration built from it
            // position the rendered content.
            cxt.setOffset(new OffsetCalculator().calculate((RenderContext2)root));
            
            cxt.setExtra(DecorationRenderer.forOffset(cxt.getOffset()));
            // Presence is recorded before the prepare calls, so it reflects the shape's own
            // properties rather than the prepared values.
            boolean hasFill = fill != null;
            boolean hasLine = line != null;
            Content2 fillResult;
            Node3 lineResult;
            fill = TextEffectRenderer.prepareBorder(fill, false);
            line = TextEffectRenderer.prepareFill(line);
            fillResult = hasFill ? fill.createContent(cxt, true) : null;
            lineResult = hasLine ? line.prepare(cxt) : null;
            root.accept(new ShapeFillBinder(fillResult, lineResult, hasFill, hasLine));
	}

	@Override
	public final void visit(DecorationRenderer renderer)
	{
		// Absent parts keep the renderer's existing line or fill.
		renderer.setLine(this.hasLine ? this.lineResult : renderer.getLine());
		renderer.setFill(this.hasFill? this.fillResult : renderer.getFill());
	}
}
