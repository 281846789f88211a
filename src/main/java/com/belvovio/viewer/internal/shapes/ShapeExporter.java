/*
 * Turns document shapes into populated ShapeStyle8 contexts, then measures them, draws them to a
 * stream or rasterizes them to a bitmap state. computeBounds, drawShape and rasterize all follow
 * the same path. A shape of type 5 is handed to the chart behind its LayerNode. Any other shape
 * gets a context whose kind comes from mapShapeType, and populateContext fills it, recursing into
 * container children. populateContext also changes the shape: it copies the shape's updatePending
 * and refreshPending flags into the context and then clears them, so each populate consumes them.
 * The many map* helpers translate document codes into the renderer's codes, with a fallback for
 * unknown input.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

import com.belvovio.viewer.internal.core.engine.shapes.export.graphics.GraphicsState;
import com.belvovio.viewer.internal.core.engine.shapes.platform.base.StringUtils;
import com.belvovio.viewer.internal.core.engine.shapes.platform.base.collections.ListUtils;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.core.engine.shapes.platform.base.drawing.RectangleF;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.core.engine.shapes.platform.base.io.OutputStream2;

/// <summary>
/// Builds render contexts for shapes and draws them.
/// </summary>
class ShapeExporter
{
	/**
	 * Returns the bounds a shape would occupy. A type 5 shape copies its chart target's left, top,
	 * width and height into a new RectangleF. Unlike drawShape and rasterize, this path keeps the
	 * position populateContext computed and never zeroes X and Y.
	 */
	static RectangleF computeBounds(Shape2 camera)
		throws Exception
	{
		// Chart shapes take their bounds from the chart itself
		if (camera.getShapeType() == 5)
		{
			Chart chart2 = ((LayerNode)camera).getTargetInternal();
			return new RectangleF(chart2.getBounds().getLeft(), chart2.getBounds().getTop(), chart2.getBounds().getWidth(), chart2.getBounds().getHeight());
		}
		// mapShapeType keeps most kinds, turns 4 into 30 and turns unlisted kinds into -1, so the
		// context's kind can differ from the shape's own type.
		ShapeStyle8 task3 = new ShapeStyle8((int)ShapeExporter.mapShapeType(camera.getShapeType()));
		ShapeExporter.populateContext(camera, task3);
		// finish runs only after populateContext has filled the context and all its children, and
		// before toBounds is read.
		task3.finish();
		return task3.toBounds();
	}

	/**
	 * Draws one shape into the given stream. A type 5 shape delegates to its chart target's own
	 * render with the same settings, and nothing else here applies to it.
	 */
	static void drawShape(OutputStream2 stream, RenderSettings3 settings, Shape2 camera)
		throws Exception
	{
		if (camera.getShapeType() == 5)
		{
			((LayerNode)camera).getTargetInternal().render(stream, settings);
			return;
		}
		ShapeStyle8 task3 = new ShapeStyle8((int)ShapeExporter.mapShapeType(camera.getShapeType()));
		ShapeExporter.populateContext(camera, task3);
		// Contexts created for container children in populateContext have explicit set to true.
		// When the flag is not set here, the computed X and Y are replaced with zero, so the
		// top-level shape is drawn from the output's origin rather than from its sheet position.
		if (!task3.explicit)
		{
			task3.setX(0);
			task3.setY(0);
		}
		// When the populated context reports it cannot be rendered, the method returns and writes
		// nothing.
		if (!task3.isRenderable())
			return;
		// createRenderTask may return null, and flush is called only on a canvas that exists.
		DrawingCanvas canvas = ShapeExporter.createRenderTask(camera, task3, stream, settings.getResolution(), settings);
		if (canvas != null)
			canvas.flush();
	}

	/**
	 * Builds a bitmap GraphicsState for a shape. Outside the chart case, it populates and sizes
	 * the context from getContainerShape() of the shape rather than from the shape passed in. The
	 * bitmap task gets no settings and no stream, and is sized to the ceiling of the bounds. For
	 * example, bounds of 10.2 by 4.0 give an 11 by 4 bitmap. An unrenderable context yields an
	 * empty GraphicsState instead of null.
	 */
	static GraphicsState rasterize(Shape2 camera, boolean hideWatermarkedText, EventNotifier code)
		throws Exception
	{
		if (camera.getShapeType() == 5)
			return ((LayerNode)camera).getTargetInternal().createState(hideWatermarkedText, code);
		Shape2 paintbrush6 = camera.getContainerShape();
		ShapeStyle8 task3 = new ShapeStyle8((int)ShapeExporter.mapShapeType(paintbrush6.getShapeType()));
		ShapeExporter.populateContext(paintbrush6, task3);
		if (!task3.explicit)
		{
			task3.setX(0);
			task3.setY(0);
		}
		if (!task3.isRenderable())
			return new GraphicsState();
		TextSize size5 = task3.getBoundsSize().toTextSize();
		return ((BitmapTask)RenderTaskFactory.create(2, (int)Math.ceil(size5.getWidth()), (int)Math.ceil(size5.getHeight()), ImageFileType.getBmp(), null, null, task3, new FontSubstituter())).getResult();
	}

	/**
	 * Sizes the render task by rounding the context's bounds up to whole units, and picks the
	 * image type from the resolution through ImageFormatHelper. It passes a new FontSubstituter on
	 * each call.
	 */
	private static DrawingCanvas createRenderTask(Shape2 shape, ShapeStyle8 context, OutputStream2 output, int resolution, RenderSettings3 options)
		throws Exception
	{
		TextSize size5 = context.getBoundsSize().toTextSize();
		return RenderTaskFactory.create(2, (int)Math.ceil(size5.getWidth()), (int)Math.ceil(size5.getHeight()), ImageFormatHelper.toImageType(resolution), options, output, context, new FontSubstituter());
	}

	/**
	 * Computes the X and Y position of a grouped shape by walking up its parents while the current
	 * level is in a group or grouped. Each level adds its scale times the parent's extent. When
	 * the parent is vertical, width and height swap roles. For example, scale(true) of 0.25 under
	 * a non-vertical parent 400 wide adds 100 to X. Returns a two-element array holding X then Y.
	 */
	private static float[] computeGroupOffset(Shape2 shape)
	{
		float num3 = 0f;
		float num2 = 0f;
		Shape2 obj6 = shape;
		// Accumulate the offset through every enclosing group
		while (obj6.isInGroup() || obj6.isGrouped())
		{
			Shape2 obj5;
			// A grouped, linked shape whose parent is a ShapeCollection2 measures against the
			// bounds of that collection's host chart instead of the parent itself.
			if (obj6.isGrouped() && obj6.isLinked() && obj6.getParent() instanceof ShapeCollection2)
				obj5 = ((Chart)((ShapeCollection2)obj6.getParent()).getHost()).getBounds();
			else
				obj5 = (Shape2)obj6.getParent();
			if (obj5.isVertical())
			{
				num3 += (float)obj6.getScale(true) * obj5.getHeight();
				num2 += (float)obj6.getScale(false) * obj5.getWidth();
			}
			else
			{
				num3 += (float)obj6.getScale(true) * obj5.getWidth();
				num2 += (float)obj6.getScale(false) * obj5.getHeight();
			}
			obj6 = obj5;
		}
		// Applies a correction only for a negative Y on an in-group shape of type 32. It adds half
		// the gap between the parent's height scaled by scaleFactor/4000 and the shape's own
		// height. For example, scale factor 2000, parent height 100 and shape height 30 give (50 -
		// 30) / 2 = 10.
		if (num2 < 0.0f && shape.isInGroup() && shape.getType() == 32)
		{
			Shape2 obj2 = (Shape2)shape.getParent();
			num2 += (shape.getPlacement().getFrame().getScaleFactor() * obj2.getHeight() / 4000f - shape.getHeight()) / 2f;
		}
		return new float[]
		{
			num3,
			num2
		};
	}

	/**
	 * Shifts the position of vertical shapes that count as round, to make up for their unequal
	 * width and height. Any shape in a group counts. So do types 20, 32, 13, 87 and 136, and
	 * grouped shapes of type 202 or 1.
	 */
	private static void adjustForAspect(Shape2 shape, ShapeStyle8 context)
	{
		boolean isRound = false;
		if (shape.isInGroup())
		{
			isRound = true;
		}
		else
		{
			if (shape.getType() == 20)
				isRound = true;
			if (shape.getType() == 32)
				isRound = true;
			if (shape.getType() == 13)
				isRound = true;
			if (shape.getType() == 87)
				isRound = true;
			if (shape.getType() == 136)
				isRound = true;
			if (shape.isGrouped() && ((shape.getType() == 202) || (shape.getType() == 1)))
				isRound = true;
		}
		if (isRound)
		{
			int num3 = shape.getWidth();
			int num2 = shape.getHeight();
			// With width 100 and height 60 the difference is 40, so X moves by +20 and Y by -20.
			// Integer division drops the odd unit, so a difference of 41 still moves by 20. Equal
			// sides give 0 and no shift.
			int num4 = Math.abs(num3 - num2);
			if (num3 > num2)
			{
				if (shape.isVertical())
				{
					context.setX(context.getX() + num4 / 2);
					context.setY(context.getY() - num4 / 2);
				}
			}
			else if (shape.isVertical())
			{
				context.setX(context.getX() - num4 / 2);
				context.setY(context.getY() + num4 / 2);
			}
		}
	}

	/**
	 * Fills a style context from a shape and, for containers, builds child contexts recursively.
	 * Text insets are applied first because the early returns below skip everything else. The
	 * type-specific switch runs before the shared fill, line and flip steps.
	 */
	static void populateContext(Shape2 shape, ShapeStyle8 context)
		throws Exception
	{
		ShapeFormat2 tFrame6 = shape.getTextBody().getFormat();
		Bounds3 bounds3 = new Bounds3();
		context.shape = shape;
		if (!tFrame6.isWordWrap())
		{
			// Insets are converted by multiplying by the DPI and dividing by 72, then truncated to
			// whole pixels. For example, 7.2 at 96 dpi gives 9.6, which becomes 9. Each bound
			// takes the inset named on its line, which is not always the same side.
			bounds3.setLeft((double)((int)(tFrame6.getRightInsetInches() * (double)UnitConverter.getDpi() / 72.0)));
			bounds3.setTop((double)((int)(tFrame6.getLeftInsetInches() * (double)UnitConverter.getDpi() / 72.0)));
			bounds3.setRight((double)((int)(tFrame6.getBottomInsetInches() * (double)UnitConverter.getDpi() / 72.0)));
			bounds3.setBottom((double)((int)(tFrame6.getTopInsetInches() * (double)UnitConverter.getDpi() / 72.0)));
		}
		else
		{
			// Word-wrapped text frames get no insets at all.
			bounds3.setLeft(0.0);
			bounds3.setTop(0.0);
			bounds3.setRight(0.0);
			bounds3.setBottom(0.0);
		}
		context.setBounds(bounds3);
		context.setWordWrap(tFrame6.isWordWrap());
		// A context state of -1, an invisible size or a hidden shape stops here. Position, fill
		// and line stay unset, and the shape's pending flags are not cleared.
		if (context.getState() == -1)
			return;
		if (!ShapeExporter.isVisibleShape(shape))
			return;
		if (shape.isHiddenShape())
			return;
		// Elements 2 and 3 of the rotated transform supply the context's width and height. Only
		// the position is taken from left/top or from the group offset.
		float[] placement5 = shape.getTransform(shape.getRotation());
		if (!shape.isInGroup())
		{
			context.setX(shape.getLeft());
			context.setY(shape.getTop());
		}
		else
		{
			float[] offset7 = ShapeExporter.computeGroupOffset(shape);
			context.setX(offset7[0]);
			context.setY(offset7[1]);
		}
		// The aspect shift runs after X and Y are set, because it adjusts those values instead of
		// replacing them.
		ShapeExporter.adjustForAspect(shape, context);
		context.setWidth(placement5[2]);
		context.setHeight(placement5[3]);
		context.grouped = (shape.isGrouped());
		context.setKind(shape.getGeometryKind());
		// The line format is fetched once. Line ends use it for types 1, 9 and 30, and
		// applyLineStyle uses it for every shape that gets past the early returns.
		LineFormat frame4 = shape.getLineFormat(2, false);
		switch (shape.getShapeType())
		{
			// Container: the children are sorted into z-index order. Each child is inserted before
			// the first kept child with a strictly greater z-index, or appended if there is none.
			// Children with equal z-index therefore keep their array order. For example, z-indices
			// 3, 1, 3 end as 1, 3, 3, with the first 3 still ahead of the second.
			case 0:
			{
				ContainerNode2 container2 = (ContainerNode2)shape;
				// Children are kept ordered by z-index
				ArrayList<Shape2> collection2 = new ArrayList<>();
				for (Shape2 paintbrush5 : container2.getChildArray())
				{
					if (collection2.size() != 0)
					{
						boolean flag4 = false;
						for (int _i5 = 0; _i5 < collection2.size(); ++_i5)
						{
							if (collection2.get(_i5).getZIndex() > paintbrush5.getZIndex())
							{
								collection2.add(_i5, paintbrush5);
								flag4 = true;
								break;
							}
						}
						if (!flag4)
							ListUtils.add(collection2, paintbrush5);
					}
					else
					{
						ListUtils.add(collection2, paintbrush5);
					}
				}
				// The container's rotation is set before its children are populated.
				ShapeExporter.applyRotation(shape, context);
				for (int _i6 = 0; _i6 < collection2.size(); ++_i6)
				{
					Shape2 paintbrush5 = collection2.get(_i6);
					// Each child inherits the container's refreshPending before its own populate.
					// The container's flag is cleared only at the end of this call, after every
					// child has read it.
					paintbrush5.refreshPending = shape.refreshPending;
					Shape2 paintbrush13 = paintbrush5;
					// Each child context links back to this one through parent, and is marked
					// explicit so drawShape and rasterize keep its computed position.
					ShapeStyle8 task24 = new ShapeStyle8((int)ShapeExporter.mapShapeType(paintbrush13.getShapeType()));
					task24.parent = context;
					task24.explicit = true;
					// Chart children also carry their chart target on the context.
					if (paintbrush13.getShapeType() == 5)
					{
						task24.linkedChart = true;
						task24.chart = ((LayerNode)collection2.get(_i6)).getTargetInternal();
					}
					ShapeExporter.populateContext(paintbrush13, task24);
					ListUtils.add(context.children, task24);
				}
				break;
			}
			case 1:
			{
				ChartShape graphicsElement5 = (ChartShape)shape;
				ShapeExporter.applyLineEnds(frame4, context);
				ShapeExporter.applyFlipMode(shape, context);
				ShapeExporter.applyRotation(shape, context);
				break;
			}
			case 2:
			{
				ShapeExporter.applyTextRun(((ShapeRecord3)shape).getTextBody(), context);
				ShapeExporter.applyRotation(shape, context);
				break;
			}
			case 3:
			{
				ShapeExporter.applyTextRun(((PivotRecord)shape).getTextBody(), context);
				break;
			}
			// Type 4 gets its own branch here even though mapShapeType gave its context kind 30.
			// The switch tests the shape's own type, not the mapped one.
			case 4:
			{
				ShapeExporter.applyFlipMode(shape, context);
				ShapeExporter.applyTextRun(shape.getTextBody(), context);
				ShapeExporter.applyTabStops(shape, context);
				ShapeExporter.applyRotation(shape, context);
				break;
			}
			case 6:
			{
				ShapeExporter.applyTextRun(((TextShape)shape).getTextBody(), context);
				ShapeExporter.applyRotation(shape, context);
				break;
			}
			case 7:
			{
				ShapeExporter.applyTextRun(((Cell)shape).getTextBody(), context);
				break;
			}
			case 8:
			case 24:
			{
				ShapeExporter.applyRotation(shape, context);
				break;
			}
			// Type 9 collects flip, line ends, tab-stop entries, text, rotation, font properties
			// and path geometry.
			case 9:
			{
				ShapeExporter.applyFlipMode(shape, context);
				ShapeExporter.applyLineEnds(frame4, context);
				ShapeExporter.applyTabStops(shape, context);
				ShapeExporter.applyTextRun(shape.getTextBody(), context);
				ShapeExporter.applyRotation(shape, context);
				ShapeExporter.applyFontProperties(shape, context);
				ShapeExporter.applyParagraphs(shape, context);
				break;
			}
			case 11:
			{
				LineElement lineShape5 = (LineElement)shape;
				ShapeExporter.applyTextRun(lineShape5.getTextBody(), context);
				// The style code is reduced to 1 or 2, or 0 for any other value, and stored as the
				// context's state.
				context.setState(ShapeExporter.mapTextAlignmentX(lineShape5.getStyleCode()));
				break;
			}
			case 12:
			{
				CheckboxField checkBoxShape2 = (CheckboxField)shape;
				ShapeExporter.applyTextRun(checkBoxShape2.getTextBody(), context);
				if (checkBoxShape2.isChecked())
					context.setState(1);
				else
					context.setState(0);
				break;
			}
			case 14:
			{
				ShapeExporter.applyTextRun(((HeaderFooterLayout)shape).getTextBody(), context);
				break;
			}
			case 16:
			{
				ScrollBarData scrollBarShape2 = (ScrollBarData)shape;
				context.setScrollValue(scrollBarShape2.getValue());
				context.setScrollMin(scrollBarShape2.getMin());
				context.setScrollMax(scrollBarShape2.getMax());
				break;
			}
			case 17:
			{
				ScrollBar scrollBarShape3 = (ScrollBar)shape;
				context.setScrollValue(scrollBarShape3.getValue());
				context.setScrollMin(scrollBarShape3.getMin());
				context.setScrollMax(scrollBarShape3.getMax());
				break;
			}
			// Table-like shape: when it has a sheet reference, it adds one label per row, from
			// firstRow to lastRow inclusive, read from a single column. A missing cell gives an
			// empty string, so the label count always equals the row count. For example, rows 2 to
			// 5 give four labels.
			case 18:
			{
				CellShape tableShape5 = (CellShape)shape;
				if (tableShape5.sheetRef != null)
				{
					CellRange2 cellRange8 = tableShape5.getCellRange();
					if (cellRange8 != null)
					{
						for (int _i6 = cellRange8.getRange().firstRow; _i6 <= cellRange8.getRange().lastRow; _i6++)
						{
							Cell2 cell9 = cellRange8.sheet.getCell(_i6, cellRange8.getRange().column);
							if (cell9 == null)
								context.getLabels().add("");
							else
								context.getLabels().add(cell9.getText());
						}
					}
					if (tableShape5.getText() != null)
						context.setText(tableShape5.getText());
				}
				break;
			}
			case 19:
			{
				ShapeExporter.applyTextRun(((PathElement)shape).getTextBody(), context);
				break;
			}
			// Combo box: labels are collected the same way as for type 18, then the selected item
			// is copied when there is one.
			case 20:
			{
				ComboBox boxPrimitive8 = (ComboBox)shape;
				if (boxPrimitive8.sheetRef != null)
				{
					CellRange2 cellRange8 = boxPrimitive8.getCellRange();
					if (cellRange8 != null)
					{
						for (int _i6 = cellRange8.getRange().firstRow; _i6 <= cellRange8.getRange().lastRow; _i6++)
						{
							Cell2 cell9 = cellRange8.sheet.getCell(_i6, cellRange8.getRange().column);
							if (cell9 == null)
								context.getLabels().add("");
							else
								context.getLabels().add(cell9.getText());
						}
					}
					if (boxPrimitive8.getSelectedItem() != null)
						context.setSelectedItem(boxPrimitive8.getSelectedItem());
				}
				break;
			}
			case 25:
			{
				// Comment shapes take their anchor cell and offsets first, then the text held in
				// the comment's own data.
				CommentShape commentShape5 = (CommentShape)shape;
				ShapeExporter.applyCellPosition(commentShape5, context);
				ShapeExporter.applyTextRun(commentShape5.getCommentData().getTextBody(), context);
				break;
			}
			// Type 30 runs the fullest set of steps: the same ones as type 9 plus the text frame
			// settings.
			case 30:
			{
				ShapeExporter.applyFlipMode(shape, context);
				ShapeExporter.applyLineEnds(frame4, context);
				ShapeExporter.applyTabStops(shape, context);
				ShapeExporter.applyTextRun(shape.getTextBody(), context);
				ShapeExporter.applyRotation(shape, context);
				ShapeExporter.applyFontProperties(shape, context);
				ShapeExporter.applyTextFrame(shape, context);
				ShapeExporter.applyParagraphs(shape, context);
				break;
			}
		}
		// Fill, line style and flip flags are applied to every shape that got past the early
		// returns, including types that have no branch in the switch.
		ShapeExporter.applyFill(shape, context);
		ShapeExporter.applyLineStyle(frame4, context);
		ShapeExporter.applyFlipFlags(shape, context);
		context.setUpdatePending(shape.updatePending);
		// The flags are copied to the context and then cleared. A later populate of the same shape
		// sees false unless something sets them again.
		shape.updatePending = false;
		context.setRefreshPending(shape.refreshPending);
		shape.refreshPending = false;
	}

	private static void applyFlipFlags(Shape2 shape, ShapeStyle8 context)
	{
		context.setFlipY(shape.getPlacement().getFlip().isFlipY());
		context.setFlipX(shape.getPlacement().getFlip().isFlipX());
	}

	/**
	 * Geometry kinds 0, 20, 32 and 34 accept one zero dimension but not both, and reject any
	 * negative one. Every other kind needs both width and height above zero. For example, 50 by 0
	 * is visible for kind 0 but not for kind 1.
	 */
	private static boolean isVisibleShape(Shape2 shape)
	{
		boolean flag3 = true;
		int num7 = shape.getWidth();
		int num5 = shape.getHeight();
		switch (shape.getGeometryKind())
		{
			case 0:
			case 20:
			case 32:
			case 34:
			{
				if (num7 == 0 && num5 == 0)
					flag3 = false;
				if (num7 < 0 || num5 < 0)
					flag3 = false;
				break;
			}
			default:
			{
				if (num7 <= 0 || num5 <= 0)
					flag3 = false;
				break;
			}
		}
		return flag3;
	}

	/**
	 * Converts a transparency fraction into an alpha value and truncates it. Transparency 0 gives
	 * 255, 0.5 gives 127 (from 127.5) and 1 gives 0.
	 */
	private static ArgbColor withAlpha(double transparency, ArgbColor input)
	{
		int num = (int)((1.0 - transparency) * 255.0);
		return ArgbColor.withAlpha(num, input);
	}

	/**
	 * Returns without touching the fill state when the shape is not filled. Otherwise a new fill
	 * object is attached first. Types 0 and 2 then detach it and use a flat colour instead. Fill
	 * types with no case keep the new fill as created.
	 */
	private static void applyFill(Shape2 shape, ShapeStyle8 context)
	{
		if (!shape.isFilled())
			return;
		FillFormat2 eFrame5 = shape.getFillSource().getFill();
		FillFormat shapeFill7 = context.getFillState().newFill();
		context.getFillState().setFill(shapeFill7);
		switch (eFrame5.getFillType())
		{
			case 0:
			{
				context.getFillState().setFilled(false);
				// A transparency of 0.0 makes this white fully opaque.
				context.getFillState().setFillColor(ShapeExporter.withAlpha(0.0, ArgbColor.white()));
				context.getFillState().setFill(null);
				break;
			}
			case 1:
			{
				context.getFillState().setFilled(true);
				break;
			}
			case 2:
			{
				context.getFillState().setFilled(false);
				context.getFillState().setFillColor(ShapeExporter.withAlpha(eFrame5.getSolidFill().getTransparency(), eFrame5.getSolidFill().getColor()));
				context.getFillState().setFill(null);
				break;
			}
			case 3:
			{
				context.getFillState().setFilled(false);
				shapeFill7.setFillMode(0);
				ShapeExporter.applyGradientFill(shape, shapeFill7.getGradientFill());
				break;
			}
			case 4:
			{
				// A picture fill with no image data only sets filled to true.
				if (eFrame5.getPictureFill().getImageData() == null)
				{
					context.getFillState().setFilled(true);
				}
				else
				{
					try
					{
						context.getFillState().setFilled(false);
						shapeFill7.setFillMode(1);
						ShapeExporter.applyShadow(eFrame5.getPictureFill(), shapeFill7.getPatternFill());
						if (eFrame5.getPictureFill().getImageData() != null)
						{
							byte[] data = eFrame5.getPictureFill().getImageData();
							shapeFill7.getPatternFill().setData(data);
						}
					}
					catch (Exception e)
					{
						// If any step of the picture setup throws, filled is set to true. The fill
						// keeps mode 1 and whatever was set on it before the failure.
						context.getFillState().setFilled(true);
					}
				}
				break;
			}
			case 5:
			{
				context.getFillState().setFilled(false);
				shapeFill7.setFillMode(2);
				Options options4 = eFrame5.getPatternFill();
				// Pattern colours whose alpha is 0 are made fully opaque. The pattern type is
				// translated by mapUnderlineX.
				shapeFill7.setTwoColorFill(ShapeExporter.ensureOpaque(options4.getForeColor()), ShapeExporter.ensureOpaque(options4.getBackColor()), ShapeExporter.mapUnderlineX(eFrame5.getPatternType()));
				break;
			}
		}
	}

	/**
	 * Copies picture placement into the pattern settings, and does nothing for a null fill. When
	 * isPictureFill is true, it copies the offsets, scale (as crop size), alignment and flip.
	 * Otherwise it copies the tile type, offsets, alignment and scale from the tile info.
	 */
	private static void applyShadow(PictureFill blend, RenderSettings settings)
	{
		if (blend == null)
			return;
		settings.setFit(blend.isPictureFill());
		if (blend.isPictureFill())
		{
			settings.setOffsetX(blend.getPictureFill().getOffsetX());
			settings.setOffsetY(blend.getPictureFill().getOffsetY());
			settings.setCropWidth(blend.getPictureFill().getScaleX());
			settings.setCropHeight(blend.getPictureFill().getScaleY());
			settings.setQuality(ShapeExporter.mapSpacingRule2(blend.getPictureFill().getAlignment()));
			settings.setRotation(ShapeExporter.mapPaletteIndex2(blend.getPictureFill().getFlip()));
		}
		else
		{
			settings.setMode(ShapeExporter.mapFillTypeImage(blend.getTileInfo().getType()));
			settings.setMarginLeft(blend.getTileInfo().getOffsetX());
			settings.setMarginRight(blend.getTileInfo().getScaleX());
			settings.setMarginTop(blend.getTileInfo().getAlignY());
			settings.setMarginBottom(blend.getTileInfo().getAlignX());
			settings.setZoom(blend.getTileInfo().getScale());
		}
	}

	/**
	 * Keeps 1 and 2, and turns anything else into 0.
	 */
	private static int mapFillTypeImage(int fillType)
	{
		switch (fillType)
		{
			case 1:
				return 1;
			case 2:
				return 2;
		}
		return 0;
	}

	/**
	 * Keeps 1 to 3, and turns anything else into 0.
	 */
	private static int mapPaletteIndex2(int alignment)
	{
		switch (alignment)
		{
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			default:
				return 0;
		}
	}

	/**
	 * 0, 1 and 2 become 0, 3 becomes 2, and 4, 5, 6 and 8 stay the same. 7 and any unlisted value
	 * become 7.
	 */
	private static int mapSpacingRule2(int align)
	{
		switch (align)
		{
			case 1:
				return 0;
			case 2:
				return 0;
			case 3:
				return 2;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 0:
				return 0;
			case 8:
				return 8;
			default:
				return 7;
		}
	}

	/**
	 * Copies gradient angle, type, tile mode and stops. It does nothing when the fill container
	 * has no gradient. prepare is called on the renderer before the gradient is read.
	 */
	private static void applyGradientFill(Shape2 shape, GradientBuilder grad)
	{
		if (shape.getFillContainer().getGradientFill() == null)
			return;
		shape.getRenderer().prepare();
		FillShape gradShape7 = shape.getFillContainer().getGradientFill();
		grad.setAngle(gradShape7.getAngle());
		grad.setType(ShapeExporter.mapAnchor(gradShape7.getFillType()));
		grad.setTileMode(ShapeExporter.mapLineEndType(gradShape7.getTileMode()));
		for (int _i4 = 0; _i4 < gradShape7.getStops().getCount(); ++_i4)
		{
			ItemRef elementItem5 = gradShape7.getStops().getItem(_i4);
			// Masking with 255 keeps each channel in the 0 to 255 range.
			int num7 = elementItem5.getColorFormat().getColor().getR() & 255;
			int num5 = elementItem5.getColorFormat().getColor().getG() & 255;
			int num3 = elementItem5.getColorFormat().getColor().getB() & 255;
			// Alpha is computed from the stop's percentage in integer arithmetic. For example, 50
			// percent gives 50 * 255 / 100 = 127.
			ArgbColor color9 = ArgbColor.fromRgba(elementItem5.getAlphaPercent() * 255 / 100, num7, num5, num3);
			grad.getStops().add(color9, (float)elementItem5.getPosition());
		}
	}

	/**
	 * 0 stays 0, 1 becomes 2 and 3 stays 3. 2 and any other value become 1.
	 */
	static int mapAnchor(int value)
	{
		switch (value)
		{
			case 0:
				return 0;
			case 1:
				return 2;
			case 3:
				return 3;
			default:
				return 1;
		}
	}

	/**
	 * Keeps 0 to 4, and turns anything else into 5.
	 */
	static int mapLineEndType(int in_)
	{
		switch (in_)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			default:
				return 5;
		}
	}

	/**
	 * A line fill type of 1 marks the shape as having no line and skips everything else. Otherwise
	 * the dash style, line style, weight and colour are set.
	 */
	private static void applyLineStyle(LineFormat line, ShapeStyle8 context)
	{
		boolean flag2 = (line.getFillType() == 1);
		context.lineState().setNoLine(flag2);
		if (flag2)
			return;
		context.lineState().setDashStyle(ShapeExporter.mapGeometry2(line.getDashStyle()));
		context.lineState().setLineStyle(ShapeExporter.mapRotationUnitX(line.getLineStyle()));
		// Weight is converted from points to pixels and rounded half up. For example, 2.25 at 96
		// dpi gives 3.0 + 0.5, which becomes 3. Very thin lines are raised to at least 1 pixel, so
		// 0.25 gives 0, which becomes 1.
		context.lineState().setWeight((float)((int)(line.getWeight() * (double)UnitConverter.getDpi() / 72.0 + 0.5)));
		if (context.lineState().getWeight() < 1.0f)
			context.lineState().setWeight(1.0f);
		context.lineState().setColor(ShapeExporter.withAlpha(line.getTransparency(), line.getColor()));
	}

	/**
	 * Start and end arrows use the same mappings. Types 1 to 5 are kept, lengths 0 to 2 are kept
	 * and widths 1 and 2 are kept. Every other value becomes 0.
	 */
	private static void applyLineEnds(LineFormat line, ShapeStyle8 context)
	{
		context.lineState().setStartArrowType(ShapeExporter.mapDashStyleX(line.getStartArrowType()));
		context.lineState().setStartArrowLength(ShapeExporter.mapLineJoinX(line.getStartArrowLength()));
		context.lineState().setStartArrowWidth(ShapeExporter.mapVerticalAlignX(line.getStartArrowWidth()));
		context.lineState().setEndArrowType(ShapeExporter.mapDashStyleX(line.getEndArrowType()));
		context.lineState().setEndArrowLength(ShapeExporter.mapLineJoinX(line.getEndArrowLength()));
		context.lineState().setEndArrowWidth(ShapeExporter.mapVerticalAlignX(line.getEndArrowWidth()));
	}

	/**
	 * Copies text, font, colour and alignment into the context. Null or empty text leaves all of
	 * them untouched. The font and colour first come from the first run, with the colour forced
	 * fully opaque.
	 */
	private static void applyTextRun(TextBody block, ShapeStyle8 context)
		throws Exception
	{
		if (block.getText() == null || "".equals(block.getText()))
			return;
		String text3 = block.getText();
		context.setText(text3);
		ShapeFormat2 gFrame5 = block.getFormat();
		FontInfo3 fontInfo4 = block.getFirstRun();
		if (fontInfo4 != null)
		{
			context.setFont(MathUtil.measure("", fontInfo4, null, null));
			context.setColor(ArgbColor.withAlpha(255, fontInfo4.getColor()));
		}
		block.getAlign();
		context.visible = gFrame5.isVisible();
		// Text alignment and line cap go through mapGeometry, whose unknown codes give 1. The wrap
		// side goes through mapRotationUnit, whose unknown codes give 2.
		context.setTextAlignment(ShapeExporter.mapGeometry(block.getTextAlignment()));
		context.setLineCap(ShapeExporter.mapGeometry(gFrame5.getLineCap()));
		context.setBottomInset(ShapeExporter.mapRotationUnit(gFrame5.getWrapSide()));
		if (block.hasMultipleRuns())
		{
			ArrayList<TextRun2> collection7 = block.getRuns(false, true);
			// With exactly one run, only the font is replaced. The colour stays the one taken from
			// the first run.
			if (collection7.size() == 1)
			{
				TextRun2 run5 = collection7.get(0);
				text3.substring(run5.getStart(), run5.getStart() + run5.getLength());
				context.setFont(MathUtil.measure("", run5.getFontInfo(), null, null));
			}
			else
			{
				// A single font and color is used only when every run shares them
				boolean numZ2 = true;
				ArgbColor color5 = ArgbColor.empty();
				Font2 font5 = null;
				// Every run becomes its own label element with its own font and opaque colour. The
				// context colour is overwritten on each pass, so it ends as the last run's colour.
				for (int _i6 = 0; _i6 < collection7.size(); ++_i6)
				{
					TextRun2 run9 = collection7.get(_i6);
					String string3 = text3.substring(run9.getStart(), run9.getStart() + run9.getLength());
					Font2 font11 = MathUtil.measure("", run9.getFontInfo(), null, null);
					context.setColor(ArgbColor.withAlpha(255, run9.getFontInfo().getColor()));
					if (_i6 == 0)
					{
						font5 = font11;
						color5 = ArgbColor.withAlpha(255, run9.getFontInfo().getColor());
					}
					else if (numZ2 && (!ShapeExporter.sameTextStyle(font5, font11) || color5.getR() != run9.getFontInfo().getColor().getR() || color5.getG() != run9.getFontInfo().getColor().getG() || color5.getB() != run9.getFontInfo().getColor().getB()) || ShapeExporter.needsSeparateRun(run9.getFontInfo()))
					{
						numZ2 = false;
					}
					LabelElement ele12 = new LabelElement(string3, font11, ArgbColor.withAlpha(255, run9.getFontInfo().getColor()), 2);
					ListUtils.add(context.getLabelElements(), ele12);
				}
				// When every run matched, the shared font and colour of the first run replace the
				// per-run values. For example, two Arial 10 red runs with no underline give Arial
				// 10 red.
				if (numZ2 && collection7.size() > 1)
				{
					context.setFont(font5);
					context.setColor(color5);
				}
			}
		}
	}

	/**
	 * Two fonts match only when name, size, spacing, kerning, leading and scale are all equal.
	 */
	private static boolean sameTextStyle(Font2 left, Font2 right)
	{
		if (left == null && right != null || right == null && left != null)
			return false;
		if (!StringUtils.isEqual(left.getName(), right.getName()))
			return false;
		if (left.getSize() != right.getSize())
			return false;
		if (left.getSpacing() != right.getSpacing())
			return false;
		if (left.getKerning() != right.getKerning())
			return false;
		if (left.getLeading() != right.getLeading())
			return false;
		if (left.getScale() != right.getScale())
			return false;
		return true;
	}

	/**
	 * A run needs separate handling when it is shifted subscript or superscript, underlined or
	 * struck through.
	 */
	private static boolean needsSeparateRun(FontInfo3 style)
	{
		if (style.isSubscript() || style.isSuperscript())
			if (style.getShift() != 0.0)
				return true;
		if (style.getUnderlineType() != 0)
			return true;
		if (style.isStrike())
			return true;
		return false;
	}

	/**
	 * Records the comment's anchor column and row, plus the shape's left and top offsets from that
	 * cell.
	 */
	private static void applyCellPosition(CommentShape note, ShapeStyle8 context)
	{
		context.setColumn(note.getComment().getColumn());
		context.setRow(note.getComment().getRow());
		context.setLeftOffset(note.getLeftOffset());
		context.setTopOffset(note.getTopOffset());
	}

	/**
	 * Encodes flips as a connector kind: no flip gives 1, both flips give 3, horizontal only gives
	 * 2 and vertical only gives 4.
	 */
	private static void applyFlipMode(Shape2 shape, ShapeStyle8 context)
	{
		if (!shape.getPlacement().getFlip().isFlipX() && !shape.getPlacement().getFlip().isFlipY())
			context.connectorKind = 1;
		else if (shape.getPlacement().getFlip().isFlipX() && shape.getPlacement().getFlip().isFlipY())
			context.connectorKind = 3;
		else if (shape.getPlacement().getFlip().isFlipX() && !shape.getPlacement().getFlip().isFlipY())
			context.connectorKind = 2;
		else
			context.connectorKind = 4;
	}

	/**
	 * Only a zero alpha is raised to 255. For example, alpha 128 stays as it is.
	 */
	private static ArgbColor ensureOpaque(ArgbColor color)
	{
		if (color.getA() == 0)
			return ArgbColor.withAlpha(255, color);
		return color;
	}

	/**
	 * Unlisted types, such as 10, 13 or 15, give -1.
	 */
	static int mapShapeType(int fillType)
	{
		switch (fillType)
		{
			case 0:
				return 0;
			case 24:
				return 24;
			case 6:
				return 6;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 5:
				return 5;
			case 7:
				return 7;
			case 8:
				return 8;
			case 9:
				return 9;
			case 11:
				return 11;
			case 12:
				return 12;
			case 14:
				return 14;
			case 16:
				return 16;
			case 17:
				return 17;
			case 18:
				return 18;
			case 19:
				return 19;
			case 20:
				return 20;
			case 25:
				return 25;
			case 30:
				return 30;
			case 4:
				return 30;
			case 29:
				return 29;
		}
		return -1;
	}

	/**
	 * Swaps 2, 3 and 4 to 4, 2 and 3. 0, 1, 5, 6 and 7 stay the same, and anything else becomes 6.
	 */
	private static int mapGeometry2(int idx)
	{
		switch (idx)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 4;
			case 3:
				return 2;
			case 4:
				return 3;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
		}
		return 6;
	}

	/**
	 * Keeps 0 to 4, and turns anything else into 0.
	 */
	private static int mapRotationUnitX(int idx)
	{
		switch (idx)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
		}
		return 0;
	}

	private static int mapDashStyleX(int code)
	{
		switch (code)
		{
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
		}
		return 0;
	}

	private static int mapLineJoinX(int idx)
	{
		switch (idx)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
		}
		return 0;
	}

	private static int mapVerticalAlignX(int align)
	{
		switch (align)
		{
			case 1:
				return 1;
			case 2:
				return 2;
		}
		return 0;
	}

	private static int mapTextAlignmentX(int align)
	{
		switch (align)
		{
			case 1:
				return 1;
			case 2:
				return 2;
		}
		return 0;
	}

	/**
	 * Renumbers pattern types. Most codes move up by four or five, for example 2 becomes 6. 13
	 * becomes 9, 45 becomes 4, and 28 and 29 give 33 and 32. Any code not listed becomes 4.
	 */
	private static int mapUnderlineX(int code)
	{
		switch (code)
		{
			case 2:
				return 6;
			case 3:
				return 7;
			case 4:
				return 8;
			case 5:
				return 10;
			case 6:
				return 11;
			case 7:
				return 12;
			case 8:
				return 13;
			case 9:
				return 14;
			case 10:
				return 15;
			case 11:
				return 16;
			case 12:
				return 17;
			case 13:
				return 9;
			case 14:
				return 18;
			case 15:
				return 19;
			case 16:
				return 20;
			case 17:
				return 21;
			case 18:
				return 22;
			case 19:
				return 23;
			case 20:
				return 24;
			case 21:
				return 25;
			case 22:
				return 26;
			case 23:
				return 27;
			case 24:
				return 28;
			case 25:
				return 29;
			case 26:
				return 30;
			case 27:
				return 31;
			case 28:
				return 33;
			case 29:
				return 32;
			case 30:
				return 34;
			case 31:
				return 35;
			case 32:
				return 36;
			case 33:
				return 37;
			case 34:
				return 38;
			case 35:
				return 39;
			case 36:
				return 40;
			case 37:
				return 41;
			case 38:
				return 42;
			case 39:
				return 43;
			case 40:
				return 44;
			case 41:
				return 45;
			case 42:
				return 46;
			case 43:
				return 47;
			case 44:
				return 48;
			case 45:
				return 4;
			case 46:
				return 49;
			case 47:
				return 50;
			case 48:
				return 51;
			case 49:
				return 52;
		}
		return 4;
	}

	/**
	 * A fixed lookup of the listed codes. Any other value gives 1.
	 */
	static int mapGeometry(int attachTo)
	{
		switch (attachTo)
		{
			case 807:
				return 3;
			case 1284:
				return 4;
			case 1802:
				return 1;
			case 1286:
				return 2;
			case 1821:
				return 6;
			case 1792:
				return 5;
			case 257:
				return 7;
			case 259:
				return 8;
			case 528:
				return 0;
			case 512:
				return 9;
		}
		return 1;
	}

	/**
	 * Keeps 0 to 3, and turns anything else into 2.
	 */
	static int mapRotationUnit(int rotationUnitCode)
	{
		switch (rotationUnitCode)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
		}
		return 2;
	}

	/**
	 * Replaces the context's item holder each time. It then adds one property for each of the ten
	 * operand ids 327 to 336 that is present, in ascending id order.
	 */
	private static void applyTabStops(Shape2 shape, ShapeStyle8 context)
	{
		context.itemHolder = new ItemHolder();
		Operands dk3 = shape.getOperands();
		for (int _i4 = 327; _i4 < 337; ++_i4)
			if (dk3.hasEntry(_i4))
			{
				int val5 = dk3.getValueAt(_i4);
				ShapeProperty item13 = new ShapeProperty();
				item13.setName(_i4);
				item13.setValue(val5);
				ListUtils.add(context.itemHolder.items, item13);
			}
	}

	/**
	 * Rounds half away from zero. For example, 44.5 gives 45, -44.5 gives -45 and 44.4 gives 44.
	 */
	private static void applyRotation(Shape2 shape, ShapeStyle8 context)
	{
		// Round half away from zero
		if (shape.getRotation() >= 0.0)
			context.setRotation((int)(shape.getRotation() + 0.5));
		else
			context.setRotation((int)(shape.getRotation() - 0.5));
	}

	/**
	 * Builds a FontInfo3 on the document's default font, overrides its name, italic, bold and
	 * size, and measures it against the format's text. The name of the resolved font becomes the
	 * title, while the name field holds the text string.
	 */
	private static void applyFontProperties(Shape2 shape, ShapeStyle8 context)
		throws Exception
	{
		CharacterFormat tFrame5 = shape.getCharFormat();
		String string5 = tFrame5.getText();
		String string7 = tFrame5.getFontName();
		boolean flag4 = tFrame5.isItalic();
		boolean flag3 = tFrame5.isBold();
		int intItalic12 = tFrame5.getFontSize();
		FontInfo3 style6 = new FontInfo3(shape.getDocument().getFonts().getDefaultFont(), null, false);
		style6.setName(string7);
		style6.setItalic(flag4);
		style6.setBold(flag3);
		style6.setSize(intItalic12);
		Font2 font17 = MathUtil.measure(string5, style6, null, null);
		FormatOptions3 formatBrush15 = new FormatOptions3();
		formatBrush15.setName(string5);
		formatBrush15.setTitle(font17.getName());
		formatBrush15.setFontSize(intItalic12);
		formatBrush15.setItalic(flag4);
		formatBrush15.setBold(flag3);
		formatBrush15.setUnderline(tFrame5.isUnderline());
		formatBrush15.setX(ShapeExporter.mapLanguageCode2(tFrame5.getAlignment()));
		formatBrush15.setY(ShapeExporter.mapLanguageCode3(tFrame5.getCode()));
		context.setFormatOptions(formatBrush15);
	}

	/**
	 * Keeps 0 to 6, and turns anything else into 1.
	 */
	private static int mapLanguageCode2(int alignment)
	{
		switch (alignment)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
		}
		return 1;
	}

	/**
	 * Keeps 136 to 175 and 255. Any other code becomes 145.
	 */
	private static int mapLanguageCode3(int code)
	{
		switch (code)
		{
			case 136:
				return 136;
			case 137:
				return 137;
			case 138:
				return 138;
			case 139:
				return 139;
			case 140:
				return 140;
			case 141:
				return 141;
			case 142:
				return 142;
			case 143:
				return 143;
			case 144:
				return 144;
			case 145:
				return 145;
			case 146:
				return 146;
			case 147:
				return 147;
			case 148:
				return 148;
			case 149:
				return 149;
			case 150:
				return 150;
			case 151:
				return 151;
			case 152:
				return 152;
			case 153:
				return 153;
			case 154:
				return 154;
			case 155:
				return 155;
			case 156:
				return 156;
			case 157:
				return 157;
			case 158:
				return 158;
			case 159:
				return 159;
			case 160:
				return 160;
			case 161:
				return 161;
			case 162:
				return 162;
			case 163:
				return 163;
			case 164:
				return 164;
			case 165:
				return 165;
			case 166:
				return 166;
			case 167:
				return 167;
			case 168:
				return 168;
			case 169:
				return 169;
			case 170:
				return 170;
			case 171:
				return 171;
			case 172:
				return 172;
			case 173:
				return 173;
			case 174:
				return 174;
			case 175:
				return 175;
			case 255:
				return 255;
		}
		return 145;
	}

	/**
	 * Copies each point into a new Point2, in list order.
	 */
	private static ArrayList collectPoints(Shape2 shape, PointList pts)
	{
		ArrayList list3 = new ArrayList();
		for (int _i3 = 0; _i3 < pts.getCount(); ++_i3)
		{
			Point3 point6 = pts.getItem(_i3);
			ListUtils.add(list3, new Point2(point6.getX(), point6.getY()));
		}
		return list3;
	}

	/**
	 * Converts each geometry path into a GroupRecord and stores them all as the context's groups.
	 * When there are no paths, or the path list is empty, the context's groups are left unset.
	 */
	private static void applyParagraphs(Shape2 shape, ShapeStyle8 context)
	{
		if (!shape.hasPaths())
			return;
		PathList collection3 = ((GeometryBlock)shape.getGeometryBlock()).getPaths();
		ZoneRuleBuilder container4 = new ZoneRuleBuilder();
		Object group5 = null;
		ArrayList<GroupRecord> collection5 = new ArrayList<>();
		if (collection3.getCount() == 0)
			return;
		for (PathData path9 : (Iterable<PathData>)collection3)
		{
			ArrayList list7 = new ArrayList();
			if (list7.size() > 0)
				list7.clear();
			GroupRecord id12 = new GroupRecord();
			id12.setSmooth(path9.smooth);
			// Only a precision value of 4 turns off full precision.
			id12.setFullPrecision(path9.precision != 4);
			Object areaPath9 = null;
			for (Group group14 : (Iterable<Group>)path9.getSegments())
			{
				GroupItem pathSegment16 = new GroupItem();
				// Segment types 0 to 4 are kept, and any other type becomes 5.
				pathSegment16.setType(ShapeExporter.mapFillTypeX(group14.getType()));
				pathSegment16.setItems(ShapeExporter.collectPoints(shape, group14.getItems()));
				ListUtils.add(list7, pathSegment16);
			}
			id12.setSegments(list7);
			id12.setMaxX(path9.maxX);
			id12.setMaxY(path9.maxY);
			ListUtils.add(collection5, id12);
		}
		container4.setRules(collection5);
		context.setGroups(container4);
	}

	/**
	 * Copies colours, visibility, margins, indents, zoom, skew, scale, offsets and pitch from the
	 * shape's drawing context into a new text style record. The mode goes through mapSpacingRuleX.
	 */
	private static void applyTextFrame(Shape2 shape, ShapeStyle8 context)
	{
		DrawingContext drawing = shape.getDrawingContext();
		TextStyleRecord frame5 = new TextStyleRecord();
		frame5.setMode(ShapeExporter.mapSpacingRuleX(drawing.getMode()));
		frame5.setTextColor(drawing.getTextColor());
		frame5.setBackgroundColor(drawing.getBackgroundColor());
		frame5.setVisible(drawing.isVisible());
		frame5.setEnabled(drawing.isEnabled());
		frame5.setLeftMargin(drawing.getLeftMargin());
		frame5.setRightMargin(drawing.getRightMargin());
		frame5.setLeftIndent(drawing.getLeftIndent());
		frame5.setRightIndent(drawing.getRightIndent());
		frame5.setZoom(drawing.getZoom());
		frame5.setSkewX(drawing.getSkewX());
		frame5.setSkewY(drawing.getSkewY());
		frame5.setScaleX(drawing.getScaleX());
		frame5.setOffsetX(drawing.getOffsetX());
		frame5.setOffsetY(drawing.getOffsetY());
		frame5.setScaleY(drawing.getScaleY());
		frame5.setTopMargin(drawing.getTopMargin());
		frame5.setBottomMargin(drawing.getBottomMargin());
		frame5.setPitch(drawing.getPitch());
		context.setTextStyle(frame5);
	}

	private static int mapFillTypeX(int fill)
	{
		switch (fill)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
		}
		return 5;
	}

	/**
	 * Keeps 0 to 5, and turns anything else into 1.
	 */
	private static int mapSpacingRuleX(int rule)
	{
		switch (rule)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
		}
		return 1;
	}
}
