/*
 * Turns a composite shape node into a render pipeline. resolve pushes the shape's style onto the
 * context's metrics stack, builds the pipeline and then pops the style. The pipeline holds a
 * Matrix3 first, then an optional decoration layer, then one entry for each child. Each child is
 * resolved by its own resolver while this shape's style is still on the stack. Finally the effect
 * template is applied to the whole pipeline.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.core.layout.model.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

class ElementRenderer2 implements ReferenceResolver2
{
	/*-- initialization --*/

	ElementRenderer2(ShapeBase2 node)
	{
		this.node = node;
		// The node's content must be a CompositeShape, or this cast fails during construction.
		options = (CompositeShape) node.getContent();
	}

	/*-- fields body --*/

	private CompositeShape options;
	private ShapeBase2 node;

	/*-- properties body --*/

	protected final CompositeShape getOptions()
	{
		return options;
	}

	protected final ShapeBase2 getNode()
	{
		return node;
	}

	/*-- resolver interface impl --*/

	@Override
	public RenderContext2 resolve(RenderContext4 context) throws Exception {
        ContextStack2 metrics = context.getMetrics();
        metrics.push(options.getStyle());
        try {
            return buildPipeline(context);
        } finally {
            // Popping in finally keeps the metrics stack balanced even when a child resolver
            // throws.
            context.getMetrics().pop();
        }
    }

    protected final PageContext buildPipeline(RenderContext4 context) throws Exception
	{
		PageContext root = newRootPipeline();

		addDecorations(context, root);

		for (ShapeBase2 item : node.getChildNodes(0, false))
		{
			ShapeBase2 item2 = item;
			ShapeBase2 item3 = item2;
            // A blank child still adds an empty DrawingShape, so the pipeline keeps one entry per
            // child in child order. Only non-blank children are recorded in the rendered-nodes
            // map, keyed by the child node.
            if (!item2.getShapeProxy().isBlank()) {
                ReferenceResolver2 resolver = NodeHelper.createResolver(item3);

                RenderContext2 context2 = resolver.resolve(context);
                root.add(context2);
                context.getContext().getLayoutState().getRenderedNodes().put(item, context2);
			}
			else
			{
                root.add(new DrawingShape());
            }
        }

        return EffectPipeline.applyEffects(options.getTemplate(), root, context.getContext(), options.hasVisibleFill());
    }

    private void addDecorations(RenderContext4 context, PageContext layoutBox) throws Exception {
        // Decorations apply only to shape type 10, and those options must also be ExtendedOptions
        // or the cast fails.
        if (options.getShapeType() == 10) {
            ShapeFill5 fill = options.getFirstStyle();
            ContentFactory decorations = ((ExtendedOptions) options).getDecorations();
            // The layer is skipped only when the fill is kind 6 and there are no decorations.
            // Otherwise any missing part is passed as null.
            if (fill.getKind() != 6 || decorations != null) {
                // Under a parent of node type 18 the style's bounds are used; elsewhere the node's
                // visual rectangle is converted.
                BoundsRect bounds = node.getParentNode().getNodeType() == 18 ? options.getStyle().getBounds() : ArchiveUtil.toBoundsRect(node.getVisualRect());
                ShapeRenderContext renderingContext = new ShapeRenderContext(options, context.getContext(), new ShapeState());
                renderingContext.setOffset(bounds);
                renderingContext.setScaleX(context.getCoordX());
                renderingContext.setScaleY(context.getCoordY());
                renderingContext.setRotation(context.getCoordZ());
                DecorationRenderer decorationLayout = DecorationRenderer.create(bounds);
                decorationLayout.setFill(fill.getKind() != 6 ? fill.prepare(renderingContext) : null);
                decorationLayout.add(decorations != null ? decorations.create(renderingContext, false) : null);
                layoutBox.add(decorationLayout);
            }
        }
    }

    private static PageContext newRootPipeline()
    {
        DrawingShape pipeline = new DrawingShape();
        pipeline.add(new Matrix3());
        return pipeline;
    }
}
