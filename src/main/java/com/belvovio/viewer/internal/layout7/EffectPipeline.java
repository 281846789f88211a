/*
 * Wraps a drawing in up to eight optional effects, numbered 0 to 7 and taken from a Layout2, and
 * layers the results. The static entry points build a RenderContext5 from the shape's computed
 * bounds, a scaling factor and optional frame properties, then either return a new PageContext or
 * add the layers into a caller's DrawingShape; effects mode 1 skips all of this. renderWithEffects
 * runs the stages in a fixed order: effects 0 to 4 run only when the frame has no offset, followed
 * by the content split, transform, effect 5, effect 6, stage seven and the outline. The context's
 * done flag, set by effects 3 and 5, decides whether the edited layers replace the plain
 * transformed content.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.layout7.internal.DrawingUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

/** 
 Utility class for effects.
*/
final class EffectPipeline
{
	/**
	 * Source of the effects; when it is null, createEffect returns null for every number and no
	 * effect layer is produced.
	 */
	private Layout2 effectList;
	private RenderContext5 context;
	
	/** Initializes a new instance of the EffectPipeline class. */
	private EffectPipeline(Layout2 layout, RenderContext5 context)
	{
		this.effectList = layout;
		this.context = context;
	}
	
	/**
	 * Applies the effects.
	 */
	static PageContext applyEffects(Layout2 layout, PageContext shape, ResourceCache resourceCache, boolean inTable)
			throws Exception
	{
		// Goes through applyEffectsWithBox with no frame properties, so the scaling factor is
		// 12700.
		return applyEffectsWithBox(layout, shape, resourceCache, null, inTable);
	}
	
	/**
	 * Applies the effects with a scaling factor of 1; the given scaling factor and table flag are not used.
	 */
	static PageContext applyEffectsScaled(Layout2 layout, PageContext shape, ResourceCache resourceCache, int scalingFactor, boolean inTable)
			throws Exception
	{
		return applyEffectsCore(layout, shape, resourceCache, 1, null, false);
	}
	
	/** Applies effects. */
	static PageContext applyEffectsWithBox(Layout2 effectsList, PageContext shape, ResourceCache resourceCache,
											FrameProperties pageInfo, boolean inTable) throws Exception
	{
		return applyEffectsCore(effectsList, shape, resourceCache, 12700, pageInfo, inTable);
	}
	
	/** Applies effects. */
	static PageContext applyEffectsWithBoxScaled(Layout2 effectsList, PageContext shape, ResourceCache resourceCache,
												  FrameProperties pageInfo, int scalingFactor, boolean inTable)
													  throws Exception
	{
		// The caller's scalingFactor is passed as the avoidTransform argument, while 12700 stays
		// the scaling factor.
		return applyEffectsCoreFull(effectsList, shape, resourceCache, 12700, pageInfo, scalingFactor, inTable);
	}
	
	/** Applies the effects to the specified shape. */
	private static PageContext applyEffectsCore(Layout2 effectsList, PageContext shape, ResourceCache resourceCache,
												 int defaultScalingFactor, FrameProperties pageInfo, boolean inTable)
													 throws Exception
	{
		// Every path through this overload uses 3 as avoidTransform.
		return applyEffectsCoreFull(effectsList, shape, resourceCache, defaultScalingFactor, pageInfo, 3, inTable);
	}
	
	/**
	 * Applies the effects to the specified shape.
	 */
	private static PageContext applyEffectsCoreFull(Layout2 effectsList, PageContext shape, ResourceCache resourceCache,
													 int scalingFactor, FrameProperties pageInfo, int avoidTransform,
													 boolean inTable) throws Exception
	{
		// With effects mode 1 the input is returned unchanged and no bounds are computed.
		if (resourceCache.getOptions().getEffectsMode() == 1)
		{
			return shape;
		}
		BoundsCalculator reader = new BoundsCalculator(true);
		// The bounds of the whole input, measured before any effect runs, are shared with every
		// effect through the context.
		BoundsRect size = reader.calculate(shape);
		RenderContext5 context = new RenderContext5(resourceCache, size, scalingFactor, pageInfo, avoidTransform, inTable);
		EffectPipeline helper = new EffectPipeline(effectsList, context);
		return helper.wrapContent(shape);
	}
	
	/** Applies the effects to the specified shape. */
	static void applyEffectsToShape(Layout2 effectsList, DecorationRenderer drawing, DrawingShape block,
									 ResourceCache resourceCache, int scalingFactor, FrameProperties pageInfo, boolean inTable)
										 throws Exception
	{
		if (resourceCache.getOptions().getEffectsMode() == 1)
		{
			return;
		}
		BoundsCalculator reader = new BoundsCalculator();
		BoundsRect size = reader.calculate((RenderContext2) drawing);
		// The scaling factor 12700 and avoidTransform 3 are fixed here, whatever the caller
		// passes.
		RenderContext5 context = new RenderContext5(resourceCache, size, 12700, pageInfo, 3, inTable);
		EffectPipeline helper = new EffectPipeline(effectsList, context);
		helper.applyToDrawing(drawing, block);
	}
	
	/** Transform the specified shape. */
	private PageContext wrapContent(PageContext pageContext) throws Exception
	{
		// Wrapping happens only when a transform mode is set, at least one effect exists, or the
		// frame is bold; otherwise the input is returned as it is.
		if (this.context.getHost().getOptions().getTransformMode() != 0 || (effectList != null && effectList.getEffectCount() != 0) || (this.context.getPageInfo() != null && this.context.getPageInfo().isBold()))
		{
			DrawingShape shape1 = new DrawingShape();
			shape1.add(pageContext);
			shape1.add(new Matrix3());
			// No target is passed, so renderWithEffects builds and returns a new group instead of
			// inserting into an existing block.
			PageContext drawing = renderWithEffects(shape1, null, false);
			
			return drawing;
		}
		
		return pageContext;
	}
	
	/** Applies effects. */
	private void applyToDrawing(DecorationRenderer drawing, DrawingShape drawingBlock) throws Exception
	{
		// Unlike wrapContent, any frame properties trigger the effect path, not only a bold frame;
		// otherwise the drawing is added to the block unchanged.
		if ((effectList != null && effectList.getEffectCount() != 0) || this.context.getPageInfo() != null)
		{
			DrawingShape shape = new DrawingShape();
			shape.add(drawing);
			shape.add(new Matrix3());
			// Inline mode makes renderWithEffects insert its layers into drawingBlock rather than
			// return them.
			renderWithEffects(shape, drawingBlock, true);
			return;
		}
		drawingBlock.add(drawing);
	}
	
	private boolean isQuarterRotated()
	{
		// Only frames whose alignment is not 2 and which are not hidden are checked; a right or
		// bottom margin of plus or minus 90 then counts as quarter-rotated.
		if (this.context.getPageInfo() != null && this.context.getPageInfo().getAlignment() != 2 && !this.context.getPageInfo().isHidden())
		{
			if (DoubleComparer.areEqual(Math.abs(this.context.getPageInfo().getMarginRight()), 90.0F) || DoubleComparer.areEqual(Math.abs(this.context.getPageInfo().getMarginBottom()), 90.0F))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Renders the specified shape.
	 */
	private PageContext renderWithEffects(DrawingShape source, DrawingShape target, boolean isInline)
			throws Exception
	{
		DrawingShape original = source;
		DrawingShape shadowShape = null;
		DrawingShape stageFourShape = null;
		DrawingShape sourceEdges = null;
		// Effects 0 to 4 run only when there is no frame or the frame's X and Y positions sum to
		// zero.
		if (hasNoOffset())
		{
			if (isQuarterRotated())
			{
				// A quarter-rotated frame with no offset yields an empty group, so none of the
				// content is drawn.
				return new DrawingShape();
			}
			DrawingShape drawing = applyStageOne(source);
			sourceEdges = applyEffect(1, drawing, true);
			shadowShape = applyEffect(2, drawing, false);
			// When effect 3 exists, the edges from effect 1 are folded into the drawing before
			// stage three and cleared, so they are not layered a second time.
			if (hasEffect(3) && sourceEdges != null)
			{
				drawing = concatLayers(drawing, sourceEdges);
				sourceEdges = null;
			}
			source = applyStageThree(drawing);
			stageFourShape = applyEffect(4, source, false);
		}
		
		// Split the shape into its content and the remaining layers
		DrawingShape[] shapes = splitLayers(source);
		DrawingShape content = shapes[0];
		DrawingShape remainder = shapes[1];
		// When the split yields no content, the untouched input is returned and every later effect
		// is skipped.
		if (content == null)
		{
			return original;
		}
		
		DrawingShape transformed = applyTransform(content);
		DrawingShape editedShape = applyEffect(5, transformed, true);
		if (editedShape != null)
		{
			context.markDone(true);
		}
		// Effect 4's output, when there is one, replaces the transformed content as the base
		// layer.
		DrawingShape baseShape = stageFourShape != null ? stageFourShape : transformed;
		
		// Once effect 3 or 5 has set the done flag, the edited, base and edge layers are combined;
		// otherwise only the transformed content and the remainder are.
		DrawingShape combined = this.context.isDone() ? concatLayers(editedShape, baseShape, sourceEdges, remainder) : concatLayers(transformed, remainder);
		// Effect 6 runs twice on the same input: with blip true its result also goes through
		// applyEffectWithTransform, with false it does not.
		DrawingShape glowBlip = applyEffect(6, combined, true);
		DrawingShape glow = applyEffect(6, combined, false);
		
		// Stage seven sees the shadow, glow, edited, base and remainder layers; concatLayers drops
		// any that are null.
		DrawingShape softEdges = applyStageSeven(concatLayers(shadowShape, glow, editedShape, baseShape, remainder));
		DrawingShape outline = applyOutline(baseShape);
		if (isInline)
		{
			// Arguments bind by position: the edited shape goes two places before target's end,
			// the shadow and then the glow are inserted at the front, and the outline and edges
			// are appended as one group; the stage-seven and remainder layers are not added.
			return combineLayers(target, editedShape, shadowShape, glowBlip, outline, sourceEdges);
		}
		
		// Layers are added from soft edges through to the remainder in this order, and null
		// entries are skipped.
		return concatLayers(softEdges, glowBlip, shadowShape, editedShape, outline, sourceEdges, remainder);
	}
	
	private static DrawingShape[] splitLayers(DrawingShape source) throws Exception
	{
		DrawingShape[] results = new DrawingShape[2];
		// The split returns two parts; when the first is empty the second becomes the content with
		// no remainder, so [empty, X] gives content X and remainder null.
		DrawingShape[] splitted = BlockSplitter.split(source, 32768);
		if (DrawingUtil.isEmpty(splitted[0]))
		{
			results[0] = splitted[1];
		}
		else 
		{
			results[0] = splitted[0];
			results[1] = splitted[1];
		}
		
		return results;
	}
	
	/**
	 * Apply Transform.
	 */
	private DrawingShape applyTransform(DrawingShape source) throws Exception
	{
		if (this.context.getPageInfo() != null)
		{
			// Text runs are collected only for transform mode 1 or a bold frame; in every other
			// case the source itself is returned.
			if (this.context.getHost().getOptions().getTransformMode() == 1 || this.context.getPageInfo().isBold())
			{
				DrawingShape outline = TextRunCollector2.collectRuns(source, true, this.context.getTheme(), this.context.getHost().getRenderer());
				return (DrawingShape) outline;
			}
		}
		
		return (DrawingShape) source;
	}
	
	/**
	 * Apply Outline.
	 */
	private DrawingShape applyOutline(DrawingShape source) throws Exception
	{
		// The rendered outline replaces source's children in place, so the caller's baseShape
		// object is changed as well.
		if (this.context.getPageInfo() != null && (this.context.getPageInfo().isBold() || this.context.getHost().getOptions().getTransformMode() == 1))
		{
			// Outline properties are used only when the host options list at least one.
			boolean useOutlineProps = this.context.getHost().getOptions().getOutlineProperties().size() > 0;
			PageVisitor renderer = NodeHelper.createRenderer(this.context.getPageInfo(), 12700, this.context.getHost().getOptions().getTransformMode(), ((Document2) this.context.getContext()).getFontSettings(), this.context.getContext().getLayoutOptions());
			DrawingShape shape1 = renderer.render(source, useOutlineProps);
			source.clear();
			source.add(shape1);
			return (DrawingShape) source;
		}
		
		return (DrawingShape) source;
	}
	
	/** Applies the effects in the first stage. */
	private DrawingShape applyStageOne(DrawingShape shape) throws Exception
	{
		// A null result, including the case where effect 0 is absent, keeps the original shape.
		DrawingShape changed = applyEffect(0, shape, false);
		if (changed != null)
		{
			shape = changed;
		}
		return (DrawingShape) shape;
	}
	
	/**
	 * Applies the effects in the third stage.
	 */
	private DrawingShape applyStageThree(DrawingShape shape) throws Exception
	{
		// Effect 3 is applied only when there is no frame, or when the frame is not fixed-layout,
		// has opacity 1 and has Y position 0.
		if (this.context.getPageInfo() == null || (!this.context.getPageInfo().isFixedLayout() && DoubleComparer.isOne(this.context.getPageInfo().getOpacity()) && DoubleComparer.isZero(this.context.getPageInfo().getPositionY())))
		{
			DrawingShape punched = applyEffect(3, shape, false);
			if (punched != null)
			{
				this.context.markDone(true);
				shape = punched;
			}
		}
		
		return (DrawingShape) shape;
	}
	
	/**
	 * Check if no offset is done.
	 */
	private boolean hasNoOffset()
	{
		// Only the sum of X and Y is tested, so X 5 with Y -5 counts as no offset.
		if (this.context.getPageInfo() != null && !DoubleComparer.areEqual(this.context.getPageInfo().getPositionX() + this.context.getPageInfo().getPositionY(), 0.0F))
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Applies the effects in the seventh stage.
	 */
	private DrawingShape applyStageSeven(DrawingShape shape) throws Exception
	{
		// With blip true, the stage-seven result also goes through the blip transform when the
		// frame is bold; a missing effect 7 gives null.
		return applyEffect(7, shape, true);
	}
	
	/**
	 * Concats the specified shapes.
	 */
	private static DrawingShape concatLayers(DrawingShape... layers)
	{
		DrawingShape shape = new DrawingShape();
		for (int i = 0; i < layers.length; i++)
		{
			if (layers[i] != null)
			{
				shape.add(layers[i]);
			}
		}
		
		return shape;
	}
	
	/** Create and apply effect. */
	private DrawingShape applyEffect(int effNum, DrawingShape shape, boolean blip) throws Exception
	{
		Transformer2 effect = createEffect(effNum);
		if (effect == null)
		{
			return null;
		}
		// For an italic frame the effect works on a deep clone with its groups merged, so the
		// caller's shape stays untouched, and the blip transform runs before the effect instead of
		// after it.
		if (this.context.getPageInfo() != null && this.context.getPageInfo().isItalic())
		{
			// work on a copy of the shape
			DrawingShape drawing = (DrawingShape) shape.deepClone(true);
			if (blip)
			{
				drawing = applyEffectWithTransform(effNum, drawing);
			}
			mergeGroups(drawing);
			return effect.transform(drawing);
		}
		
		// Otherwise the effect runs on the shape itself, and the blip transform is applied to its
		// result.
		DrawingShape result = effect.transform(shape);
		if (blip)
		{
			result = applyEffectWithTransform(effNum, result);
		}
		
		return result;
	}
	
	private static void mergeGroups(DrawingShape shape)
	{
		// Unwrap single-child groups, then merge the drawings that follow the first one into it.
		DrawingShape shpBlock = shape;
		// Descends through groups that hold exactly one nested group until it reaches the first
		// group with several children or a non-group child.
		while (shpBlock.getCount() == 1 && (shpBlock.get(0) instanceof DrawingShape))
		{
			shpBlock = (DrawingShape) shpBlock.get(0);
		}
		if (shpBlock.getCount() > 1 && (shpBlock.get(0) instanceof DecorationRenderer))
		{
			DecorationRenderer drawing1 = (DecorationRenderer) shpBlock.get(0);
			// After each removal i is stepped back, so the item that moves into slot i is still
			// checked; the elements of later drawings are appended to the first drawing in order.
			for (int i = 1; i < shpBlock.getCount(); i++)
			{
				DecorationRenderer drawing2;
				if ((drawing2 = ArchiveUtil.asInstance(shpBlock.get(i), DecorationRenderer.class)) != null)
				{
					for (int j = 0; j < drawing2.getElements().getCount(); j++)
					{
						ListUtil.add(drawing1.getElements().getItems(), drawing2.getElements().getItems().get(j));
					}
					shpBlock.removeAt(i);
					i--;
				}
			}
		}
		
	}
	
	/** Create effects. */
	private Transformer2 createEffect(int effType)
	{
		if (effectList == null)
		{
			return null;
		}
		Property clrIE;
		// An effect number with no entry in the list yields null, which callers treat as no layer.
		if ((clrIE = effectList.getEffect(effType)) == null)
		{
			return null;
		}
		// Each number casts the stored property to the type that its transformer takes.
		switch (effType)
		{
			case 0:
				return new ElementWrapper((BorderProperties) clrIE, context);
			case 1:
				return new PageTransformer((PlacementState) clrIE, context);
			case 2:
				return new ListLevelBuilder((TableStyle) clrIE, context);
			case 3:
				return new PageImageTransformer((NumericValue2) clrIE, context);
			case 4:
				return new ImagePlacer((CloneableFormat) clrIE, context);
			case 5:
				return new StyledNode((StyledNodeSettings) clrIE, context);
			case 6:
				return new FrameTransformer((BorderFormat) clrIE, context);
			case 7:
				return new ReflectionEffect((ReflectionSettings) clrIE, context);
			default:
				return null;
		}
	}
	
	/** Checks whether the effect list contains effect 3; the argument is not used. */
	private boolean hasEffect(int effNum)
	{
		if (effectList == null)
		{
			return false;
		}
		Property clrIE = effectList.getEffect(3);
		if (clrIE != null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Applies the effect with transform.
	 */
	private DrawingShape applyEffectWithTransform(int effNum, DrawingShape shape) throws Exception
	{
		// Only a bold frame yields a transform; otherwise the shape is returned as it is.
		FrameProperties pageInfo = getTransform(effNum);
		if (pageInfo == null)
		{
			return shape;
		}
		// Uses the context's scale factor, whereas applyOutline always passes 12700.
		PageVisitor transform = NodeHelper.createRenderer(pageInfo, context.getScaleFactor(), context.getHost().getOptions().getTransformMode(), ((Document2) context.getContext()).getFontSettings(), context.getContext().getLayoutOptions());
		return transform.render(shape, false);
	}
	
	/**
	 * Gets the transform for the specified effect.
	 */
	private FrameProperties getTransform(int effectType)
	{
		FrameProperties pageInfoCopy = null;
		if (context.getPageInfo() != null && context.getPageInfo().isBold())
		{
			// Works on a copy, so the shared frame properties stay unchanged; X is set to the
			// negated Y, so Y 4 gives X -4.
			pageInfoCopy = context.getPageInfo().copy();
			pageInfoCopy.setPositionX(-pageInfoCopy.getPositionY());
			
			if (effectType == 7)
			{
				// For effect 7 only, the sign of the spacing is flipped as well.
				pageInfoCopy.setSpacing(-pageInfoCopy.getSpacing());
			}
		}
		
		return pageInfoCopy;
	}
	
	/**
	 * Combines the layers into the specified target drawing.
	 */
	private static DrawingShape combineLayers(DrawingShape target, DrawingShape sourceEdges, DrawingShape bottomLayer,
											   DrawingShape glow, DrawingShape foreground, DrawingShape softEdges)
	{
		if (sourceEdges != null)
		{
			// Inserted two places before the end, or at 0 when target holds fewer than two items;
			// with 5 items the index is 3.
			target.insert(Math.max(0, target.getCount() - 2), sourceEdges);
		}
		if (bottomLayer != null)
		{
			target.insert(0, bottomLayer);
		}
		if (glow != null)
		{
			// Inserted at 0 after bottomLayer, so glow ends up ahead of bottomLayer in target's
			// order.
			target.insert(0, glow);
		}
		
		// Both layers are appended together as one group with nulls dropped; an empty group is
		// still added when both are null.
		target.add(concatLayers(foreground, softEdges));
		return (DrawingShape) target;
	}
}
