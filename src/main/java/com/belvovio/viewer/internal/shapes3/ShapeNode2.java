/*
 * Ties a layout block to the text shape drawn for it, keeping the node's position, size, rotation,
 * size overrides and z-order. Every change to position or size goes through updateShape, which
 * copies the new bounds into the shape's placement and recomputes its text box. applyState must
 * run first, because it creates the shape; until then updateShape and applyRotation do nothing.
 * Moves and coordinate changes also reach the wrapper's child layout blocks, and compareZOrder
 * sorts nodes for drawing by layer and order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.Transform2D;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueIndexPoint;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/// <summary>
/// Represents graph node with embedded shape and layout block
/// </summary>
class ShapeNode2 implements Comparable
{
	/**
	 * Layout block this node belongs to; its children, scale, parent and node settings drive most
	 * calculations here.
	 */
	private LayoutBlock wrapper;

	public final LayoutBlock getWrapper()
	{
		return wrapper;
	}

	private TextShape shape;

	public final TextShape getShape()
	{
		return shape;
	}

	/**
	 * Kept in the range [0, 360) by applyState; transformBounds reads it to rotate the shape
	 * rectangle.
	 */
	private double rotation;

	public final double getRotation()
	{
		return rotation;
	}

	private double x;

	/// <summary>
	/// Gets or sets the x-coordinate of the left edge of the diagram shape rectangle.
	/// </summary>
	/// <value>
	/// The x-coordinate of the left edge of the diagram shape rectangle.
	/// </value>
	public final double getX()
	{
		return x;
	}
	/**
	 * Stores the value and gives every child block the same absolute x, unlike move, which shifts
	 * children by a delta; then refreshes the shape.
	 */
	public final void setX(double value)
	{
		x = value;
		{
			Iterator<LayoutBlock> block = getWrapper().getChildren().createIterator();
			try
			{
				while (block.hasNext())
				{
					block.next().getBoxStyle().setX(value);
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(block, Disposable.class))
				{
					((Disposable)block).dispose();
				}
			}
		}

		updateShape();
	}

	private double y;

	/// <summary>
	/// Gets or sets the y-coordinate of the upper edge of the diagram shape rectangle
	/// </summary>
	/// <value>
	/// The y-coordinate of the upper edge of the diagram shape rectangle.
	/// </value>
	public final double getY()
	{
		return y;
	}
	/**
	 * Same as setX for the vertical axis: each child block gets the same absolute y before the
	 * shape is refreshed.
	 */
	public final void setY(double value)
	{
		y = value;
		{
			Iterator<LayoutBlock> block = getWrapper().getChildren().createIterator();
			try
			{
				while (block.hasNext())
				{
					block.next().getBoxStyle().setY(value);
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(block, Disposable.class))
				{
					((Disposable)block).dispose();
				}
			}
		}

		updateShape();
	}

	/** 
	 Gets node location relative to linked parent space.
	*/
	public final LayoutPoint getLocation()
	{
		// With a parent the location is relative to the parent block's box origin, e.g. x 150
		// under a parent at x 100 gives 50; a root node reports its absolute coordinates.
		LayoutBlock parent = getWrapper().getParent();
		if (parent != null)
		{
			return new LayoutPoint(x - parent.getBoxStyle().x, y - parent.getBoxStyle().y);
		}
		else
		{
			return new LayoutPoint(x, y);
		}
	}
	public final void setLocation(LayoutPoint value)
	{
		// Turns the wanted location into a delta from the current one and hands it to move, so
		// child blocks shift by the same amount.
		LayoutPoint current = getLocation().copy();
		move(value.getX() - current.getX(), value.getY() - current.getY());
	}

	public final double getScaledWidth()
	{
		// Base width times the wrapper's horizontal scale, e.g. 100 × 1.5 = 150.
		return getBaseWidth() * getWrapper().getScale().getX();
	}

	private double baseWidth;

	public final double getBaseWidth()
	{
		return baseWidth;
	}
	public final void setBaseWidth(double value)
	{
		baseWidth = value;
		getScaledWidthOrBase();
		getScaledHeightOrBase();
		updateShape();
	}

	/** 
	 Gets shape's base width, adjusted as of visible properties, or returns default sheet width for root nodes.
	*/
	public final double getVisibleWidth()
	{
		if (wrapper.getParent() == null)
		{
			return wrapper.getContext().getContext().getPageSize().getWidth();
		}

		// Root nodes report the page size instead. Otherwise an override only ever widens the
		// node, e.g. base 50 with override 80 gives 80, but override 30 still gives 50; NaN means
		// no override.
		return DoubleHelper.isNaN(widthOverride) ? getBaseWidth() : MathUtils.maxDouble(getBaseWidth(), widthOverride);
	}

	/**
	 * NaN marks "no override"; reset restores that state.
	 */
	private double widthOverride = Double.NaN;

	public final void setWidthOverride(double value)
	{
		widthOverride = value;
	}

	/**
	 * NaN until set; getBoundWidth then falls back to the base width. getChildExtent reads this
	 * value when autosize is off.
	 */
	private double boundWidth = Double.NaN;

	public final double getBoundWidth()
	{
		return DoubleHelper.isNaN(boundWidth) ? getBaseWidth() : boundWidth;
	}
	public final void setBoundWidth(double value)
	{
		boundWidth = value;
	}

	public final double getScaledHeight()
	{
		return getBaseHeight() * getWrapper().getScale().getY();
	}

	private double baseHeight;

	public final double getBaseHeight()
	{
		return baseHeight;
	}
	public final void setBaseHeight(double value)
	{
		baseHeight = value;
		updateShape();
	}

	public final double getVisibleHeight()
	{
		if (wrapper.getParent() == null)
		{
			return wrapper.getContext().getContext().getPageSize().getHeight();
		}

		// Same rule as getVisibleWidth: root nodes use the page height, and an override can only
		// raise the base height.
		return DoubleHelper.isNaN(heightOverride) ? getBaseHeight() : MathUtils.maxDouble(getBaseHeight(), heightOverride);
	}

	private double heightOverride = Double.NaN;

	public final void setHeightOverride(double value)
	{
		heightOverride = value;
	}

	private double boundHeight = Double.NaN;

	public final double getBoundHeight()
	{
		return DoubleHelper.isNaN(boundHeight) ? getBaseHeight() : boundHeight;
	}
	public final void setBoundHeight(double value)
	{
		boundHeight = value;
	}

	private int layer;

	public final int getLayer()
	{
		return layer;
	}

	private int order;

	/// <summary>
	/// Gets or sets Z-order for node placed on same depth layer
	/// </summary>
	/// <value>
	/// Z-order index.
	/// </value>
	public final int getOrder()
	{
		return order;
	}
	public final void setOrder(int value)
	{
		order = value;
	}

	private boolean flipped;

	public final boolean isFlipped()
	{
		return flipped;
	}

	/** 
	 Determines whether this node has text frame
	*/
	public final boolean hasTextFrame()
	{
		ArcConnector strategy = TypeUtil.cast(wrapper.getStrategy(), ArcConnector.class);
		return strategy != null && !strategy.hasChildren();
	}

	/** 
	 Determines whether this node has text to place
	*/
	public final boolean hasVisibleText()
	{
		return wrapper.getItems().size() > 0 && getShape() != null && getShape().getLayoutFrame() != null && (!StringUtil.equals(getShape().getLayoutFrame().getText(), StringUtil.EMPTY) || getShape().getLayoutFrame().getParagraphs().getCount() > 1);
	}

	private int textMode;

	public final int getTextMode()
	{
		return textMode;
	}
	public final void setTextMode(int value)
	{
		textMode = value;
	}

	/**
	 * Set from the source node in applyState and not read anywhere in this class.
	 */
	private boolean hasDrawing;
	/**
	 * Width of the text box computed in updateShape; zero means no text layout has stored a value
	 * yet.
	 */
	private double scaledWidth;
	private double scaledHeight;

	public final double getScaledWidthOrBase()
	{
		// Returns the scale-based width while scaledWidth is still zero, otherwise the text box
		// width from the last updateShape.
		return scaledWidth == 0 ? getScaledWidth() : scaledWidth;
	}

	public final double getScaledHeightOrBase()
	{
		return scaledHeight == 0 ? getScaledHeight() : scaledHeight;
	}

	/**
	 * NaN by default; stored and returned as is, with no use inside this class.
	 */
	private double offsetX = Double.NaN;

	public final double getOffsetX()
	{
		return offsetX;
	}
	public final void setOffsetX(double value)
	{
		offsetX = value;
	}

	private double offsetY = Double.NaN;

	public final double getOffsetY()
	{
		return offsetY;
	}
	public final void setOffsetY(double value)
	{
		offsetY = value;
	}

	/**
	 * NaN until saveSizeOverrides freezes a value; until then getMinWidth follows the current
	 * scaled-or-base width.
	 */
	private double minWidth = Double.NaN;

	public final double getMinWidth()
	{
		return DoubleHelper.isNaN(minWidth) ? getScaledWidthOrBase() : minWidth;
	}

	private double minHeight = Double.NaN;

	public final double getMinHeight()
	{
		return DoubleHelper.isNaN(minHeight) ? getScaledHeightOrBase() : minHeight;
	}

	private double contentX = Double.NaN;

	/**
	 * Set by markTextLayout and cleared by reset; while true, updateShape lays text out from the
	 * base size and anchoring rather than from the transformed shape bounds.
	 */
	private boolean textLayoutPending = false;

	public final boolean isLocked()
	{
		return locked;
	}
	public final void setLocked(boolean value)
	{
		locked = value;
	}
	private boolean locked = false;

	public final boolean isHidden()
	{
		return hidden;
	}
	public final void setHidden(boolean value)
	{
		hidden = value;
	}
	private boolean hidden = false;

	public final boolean isInvisible()
	{
		// A node counts as invisible when it is hidden or locked.
		return hidden || locked;
	}

	/**
	 * Child nodes added through addChild; moveChildren walks this list, not the wrapper's layout
	 * children.
	 */
	private ItemList<ShapeNode2> children;

	private byte anchor;

	public final byte getAnchor()
	{
		return anchor;
	}
	public final void setAnchor(byte value)
	{
		anchor = value;
	}

	private byte zIndex;

	public final byte getZIndex()
	{
		return zIndex;
	}
	public final void setZIndex(byte value)
	{
		zIndex = value;
	}

	private ShapeNode2 parent;

	/** 
	 Gets the parent node
	*/
	public final ShapeNode2 getParent()
	{
		return parent;
	}

	/**
	 * Angle values per adjust index, set through setAngle and cleared by reset.
	 */
	private Dictionary2<Integer, Double> angleMap;

	public ShapeNode2(LayoutBlock _wrapper)
	{
		this.wrapper = _wrapper;
		textMode = 0;
		children = new ItemList<ShapeNode2>();
		// Anchor and z-index start at -1 until a caller assigns real values.
		setAnchor((byte) -1);
		setZIndex((byte) -1);

		angleMap = new Dictionary2<Integer, Double>();
	}

	/** 
	 Applies diagram shape formatting to shape
	 
	 @param info The info.
	*/
	public final void applyChange(AutoShape2 info)
	{
		// Does nothing before applyState has created the shape.
		if (shape != null)
		{
			if (info.getTextContent() != null)
			{
				// A text frame is created on demand so the incoming text content has somewhere to
				// go.
				if (shape.getLayoutFrame() == null)
				{
					shape.setLayoutFrame(new TextFrame2(shape));
				}

				shape.getLayoutFrame().copyFrom((TextContent)info.getTextContentObject());
			}

			// Fill is copied only when the shape has no fill type of its own (-1) and the source
			// has one, so fill already on the shape is kept.
			if (shape.getFillFormat().getFillType() == -1 && info.getFillFormat().getFillType() != -1)
			{
				FillFormat fill = (FillFormat)shape.getFillFormat();
				fill.copyFrom(info.getFillFormat());
			}

			// Line format follows the same rule: it is copied only onto an empty line format, and
			// only from a non-empty one.
			if (shape.getLineFormat().isEmpty() && !info.getLineFormat().isEmpty())
			{
				LineFormat format = (LineFormat)shape.getLineFormat();
				format.copyFrom(info.getLineFormat());
			}

			// Paragraph format is copied only when the shape's applyChanges(true) returns false
			// and the source's returns true.
			if (!((ParagraphFormatImpl)shape.getParagraphFormat()).applyChanges(true) && ((ParagraphFormatImpl)info.getParagraphFormat()).applyChanges(true))
			{
				((ParagraphFormatImpl)shape.getParagraphFormat()).copyFrom(info.getParagraphFormat());
			}

			// Preset properties go through a fresh ShapeProperties2: read from the source, then
			// written onto the shape.
			ShapeProperties2 sp2 = new ShapeProperties2();
			PresetConverter.extractProperties(info, sp2);
			PresetConverter.applyProperties(shape, sp2);

			// The transform and shape placement are taken from the source unconditionally,
			// replacing whatever the shape had.
			shape.getProperties().setTransform(info.getProperties().getTransform());
			shape.setShapeTransform(info.getShapeTransform());
		}
	}

	/** 
	 Applies source node formatting to shape
	 
	 @param shapes The document shapes collection.
	 @param source The source diagram node.
	*/
	public final void applyState(GroupWrapper shapes, ConnectorInfo source)
	{
		layer = source.getCount();
		// Java's % keeps the sign, so negative ratios are wrapped below, e.g. -90 → 270 and 450 →
		// 90.
		rotation = source.getRatio() % 360;

		if (rotation < 0)
		{
			rotation = 360 + rotation;
		}

		flipped = source.isDocked();
		hasDrawing = source.isHidden();

		// The shape is built only on the first call; later calls refresh only layer, rotation,
		// flip state and hasDrawing.
		if (shape == null)
		{
			shape = new TextShape(shapes, this);
			shape.getProperties().setName(wrapper.getNodeName());

			if (wrapper.getNodeInfo().getShapeType() != -1)
			{
				shape.setShapeTypeValue(wrapper.getNodeInfo().getShapeType());

				// A shape with exactly 8 paths has its first path drawn unfilled.
				if (shape.getPathCount() == 8)
				{
					shape.getGeometry().getPaths()[0].setFilled(false);
				}
			}
			else
			{
				// Without a node-defined shape type, connected sources get no preset type or
				// adjustments.
				if (!source.isConnected())
				{
					shape.setShapeTypeValue(source.getTypeCode());

					if (source.getItems() != null)
					{
						PresetGeometry2 pg = shape.getGeometry().getDefinition().getPresetGeometry();
						// Flags which adjust indices are angles, so the values below are stored
						// either as angles or as scaled raw values.
						Dictionary2<Integer, Boolean> angleInfoMap = buildAngleMap(pg.getFormulas(), pg.getAdjustValues().length);

						for (ValueIndexPoint p : source.getItems())
						{
							// Source indices are one-based while the adjustment list is
							// zero-based; indices past the end of the list are skipped.
							int i = (int)p.getIndex() - 1;

							if (shape.getAdjustments().size() > i)
							{
								if (angleInfoMap.containsKey(i) && angleInfoMap.get_Item(i) == true)
								{
									// Negative angles are wrapped once, e.g. -30 becomes 330.
									shape.getAdjustments().getAdjustment(i).setAngleValue((float)(p.getValue() < 0 ? 360 + p.getValue() : p.getValue()));
								}
								else
								{
									// Non-angle values are multiplied by 100000 before conversion,
									// e.g. 0.25 becomes 25000.
									shape.getAdjustments().getAdjustment(i).setRawValue(TypeUtil.convertNumber(p.getValue() * 100000, 14));
								}
							}
						}
					}
				}
			}

			// Uses the normalized rotation so the new shape starts with the source's angle.
			applyRotation(this.rotation);
		}
	}

	/** 
	 Calculates combined children node extent dimensions
	 
	 @param autosize Use scaled widths.
	 @returns The max children size.
	*/
	public final SizeF2 getChildExtent(boolean autosize)
	{
		// Width and height maxima are tracked separately, so the result can pair the width of one
		// child with the height of another; with no children it is 0 by 0.
		double maxx = 0, maxy = 0;

		Iterator<LayoutBlock> block = getWrapper().getChildren().createIterator();
		try
		{
			while (block.hasNext())
			{
				LayoutBlock innerBlock = block.next();
				// autosize picks the scale-based sizes; otherwise bound sizes are used, which fall
				// back to base sizes while unset.
				double w = autosize ? innerBlock.getBoxStyle().getScaledWidth() : innerBlock.getBoxStyle().getBoundWidth();
				double h = autosize ? innerBlock.getBoxStyle().getScaledHeight() : innerBlock.getBoxStyle().getBoundHeight();

				if (maxx < w)
				{
					maxx = w;
				}

				if (maxy < h)
				{
					maxy = h;
				}
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(block, Disposable.class))
			{
				((Disposable)block).dispose();
			}
		}

		return new SizeF2(maxx, maxy);
	}

	/** 
	 Gets the bounds for content blocks
	 
	 @returns Bounds.
	*/
	public final RectangleD getChildBounds()
	{
		ItemList<LayoutBlock> blocks = wrapper.getFilteredChildren();

		if (blocks.size() > 0)
		{
			boolean dataFound = false;
			double minX = Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			// Starts the maxima at the most negative double so the first counted child always
			// replaces them.
			double maxX = (double)-Double.MAX_VALUE;
			double maxY = (double)-Double.MAX_VALUE;

			Iterator<LayoutBlock> grandchild = blocks.createIterator();
			try
			{
				while (grandchild.hasNext())
				{
					LayoutBlock child = grandchild.next();
					RectangleD rect = child.getBoxStyle().getBounds().copy();

					// Children with zero width or height do not count toward the bounds.
					if (rect.getWidth() != 0 && rect.getHeight() != 0)
					{
						minX = MathUtils.minDouble(minX, rect.getX());
						minY = MathUtils.minDouble(minY, rect.getY());
						maxX = MathUtils.maxDouble(maxX, rect.getRight());
						maxY = MathUtils.maxDouble(maxY, rect.getBottom());
						dataFound = true;
					}
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(grandchild, Disposable.class))
				{
					((Disposable)grandchild).dispose();
				}
			}

			if (dataFound)
			{
				// RectangleD is built here from left, top, right and bottom edges, not from a
				// width and height.
				return new RectangleD(minX, minY, maxX, maxY);
			}
		}

		// Reached when no filtered child exists or none had a non-zero size.
		return new RectangleD();
	}

	/**
	 * Gets the children bounds list.
	 * 
	 * @return The list.
	 */
	public final RectangleD[] getChildBoundsList()
	{
		ItemList<RectangleD> rectlist = new ItemList<RectangleD>();
		// Roots the walk at the wrapper's own item, so only blocks for that item or its direct
		// child items are collected.
		collectBounds(wrapper.getItem(), wrapper, rectlist);
		return rectlist.toArray(new RectangleD[0]);
	}

	/**
	 * Gets the all ungrouped bounds list.
	 * 
	 * @return The list.
	 */
	public final RectangleD[] getAllBoundsList()
	{
		ItemList<RectangleD> rectlist = new ItemList<RectangleD>();
		// A null source makes collectBoundsByGroup collect every valid box in the subtree.
		collectBoundsByGroup(null, wrapper, rectlist);
		return rectlist.toArray(new RectangleD[0]);
	}

	/** 
	 Gets the bounds (with scale applied to width/height)
	 
	 @returns Bounds.
	*/
	public final RectangleD getBounds()
	{
		// A scale of 1 on both axes returns the base-size rectangle as is; otherwise the scaled
		// sizes replace the extent while the origin stays put.
		final LayoutPoint scale = getWrapper().getScale().copy();
		final RectangleD scaledBounds = new RectangleD(getX(), getY(), getX() + getBaseWidth(), getY() + getBaseHeight());
		if (scale.getX() == 1 && scale.getY() == 1)
		{
			return scaledBounds;
		}

		double sx = getScaledWidth(), sy = getScaledHeight();
		return new RectangleD(scaledBounds.getX(), scaledBounds.getY(), scaledBounds.getX() + sx, scaledBounds.getY() + sy);
	}

	/** 
	 Moves block by delta x-y
	 
	 @param dx Amount in x-coordinate.
	 @param dy Amount in y-coordinate.
	*/
	public final void move(double dx, double dy)
	{
		// A zero delta returns early, so no child is touched and the shape is not refreshed.
		if (dx != 0 || dy != 0)
		{
			this.x += dx;
			this.y += dy;

			Iterator<LayoutBlock> child = getWrapper().getChildren().createIterator();
			try
			{
				while (child.hasNext())
				{
					// Children are shifted by the same delta, which keeps their offsets from this
					// node.
					child.next().getBoxStyle().move(dx, dy);
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(child, Disposable.class))
				{
					((Disposable)child).dispose();
				}
			}

			updateShape();
		}
	}

	/// <summary>
	/// Moves the child nodes
	/// </summary>
	/// <param name="dx">The dx.</param>
	/// <param name="dy">The dy.</param>
	public final void moveChildren(double dx, double dy)
	{
		// Moves child nodes, each of which shifts its own layout children; this node's own
		// position stays the same.
		if (dx != 0 || dy != 0)
		{
			Iterator<ShapeNode2> grandchild = children.createIterator();
			try
			{
				while (grandchild.hasNext())
				{
					grandchild.next().move(dx, dy);
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(grandchild, Disposable.class))
				{
					((Disposable)grandchild).dispose();
				}
			}
		}
	}

	/** 
	 Resets block to starting position
	*/
	public final void resetPosition()
	{
		// Sets both coordinates to 0 directly, without touching child blocks, then refreshes the
		// shape.
		y = x = 0;
		updateShape();
	}

	/** 
	 Initializes fields of layout node.
	*/
	public final void reset()
	{
		// Removing the text frame makes later updateShape calls stop after placement and size.
		if (shape != null)
		{
			shape.setLayoutFrame((TextFrame2)(null));
		}

		// Rotation, layer, order, text mode, offsets and the stored text box sizes are left as
		// they are.
		baseWidth = baseHeight = 0;
		widthOverride = heightOverride = Double.NaN;
		boundWidth = boundHeight = Double.NaN;
		minWidth = minHeight = Double.NaN;
		locked = hidden = false;
		textLayoutPending = false;

		resetPosition();
		children.clear();
		angleMap.clear();
	}

	/** 
	 Sets the shape rotation
	 
	 @param value The value.
	*/
	public final void setRotation(double value)
	{
		// Passes the value straight to applyRotation and leaves the rotation field that
		// transformBounds reads unchanged.
		applyRotation(value);
		updateShape();
	}

	/** 
	 Resizes node bounds to fit all children nodes
	*/
	public final void fitToChildren()
	{
		// Takes position and size from the union of the non-empty child boxes.
		RectangleD rect = getChildBounds().copy();
		baseWidth = rect.getWidth();
		baseHeight = rect.getHeight();
		x = rect.getX();
		y = rect.getY();

		updateShape();
	}

	/** 
	 Saves change in dimensions
	*/
	public final void saveSizeOverrides()
	{
		// Freezes the current sizes so getMinWidth and getMinHeight stop following later text
		// layouts.
		minHeight = getScaledHeightOrBase();
		minWidth = getScaledWidthOrBase();
	}

	/** 
	 Marks node for text layout
	*/
	public final void markTextLayout()
	{
		// Flags this node and, through each child block's box style, its whole subtree for layout
		// from base sizes on the next updateShape.
		textLayoutPending = true;
		Iterator<LayoutBlock> child = getWrapper().getChildren().createIterator();
		try
		{
			while (child.hasNext())
			{
				child.next().getBoxStyle().markTextLayout();
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(child, Disposable.class))
			{
				((Disposable)child).dispose();
			}
		}
	}

	/** 
	 Gets angle for customized adjust value
	 
	 @param index index of adjust value to return.
	 @returns The angle.
	*/
	public final double getAngle(int index)
	{
		// Indices that were never set report an angle of 0.
		return angleMap.containsKey(index) ? angleMap.get_Item(index) : 0;
	}

	/** 
	 Sets the angle.
	 
	 @param index The adjust value index.
	 @param value The angle value.
	*/
	public final void setAngle(int index, double value)
	{
		// Overwrites an existing entry or adds a new one, so each index keeps one value.
		if (angleMap.containsKey(index))
		{
			angleMap.set_Item(index, value);
		}
		else
		{
			angleMap.addItem(index, value);
		}
	}

	/// <summary>
	/// Contains parent-child relation
	/// </summary>
	/// <param name="node">The node.</param>
	/// <returns></returns>
	public final boolean containsChild(ShapeNode2 node)
	{
		return children.containsItem(node);
	}

	/// <summary>
	/// Adds child relation
	/// </summary>
	/// <param name="node">The node.</param>
	public final void addChild(ShapeNode2 node)
	{
		// Adds the node even if it is already listed and sets its parent link; the node is not
		// removed from any earlier parent's list.
		children.addItem(node);
		node.parent = this;
	}

	/** 
	 Updates the text box transform of the shape from the node strategy and shape rotation
	*/
	public final void updateTextBounds()
	{
		// Assumes the shape exists, so applyState must have run first.
		ElementPlacement transform = shape.getShapeTransform();
		TextFlowStrategy strategy = TypeUtil.cast(getWrapper().getStrategy(), TextFlowStrategy.class);

		if (strategy != null)
		{
			// Only the text-flow strategy path recomputes the text box, using the text layout's
			// size from the current placement.
			textMode = ((TextFlowSettings)strategy.getSettings()).getTextMode();
			PointD size = shape.getTextLayout().getSize();
			RectangleD bounds = new RectangleD(transform.getLocation().x, transform.getLocation().y, transform.getLocation().x + size.x, transform.getLocation().y + size.y);
			// A NaN placement rotation counts as 0, and that value becomes rotationDegrees, which
			// layoutText uses to pick the adjustment.
			float rot = DoubleHelper.isNaN(transform.getRotation()) ? 0.0f : transform.getRotation();
			rotationDegrees = rot;
			float rotAdjust = 0.0f;
			float[] refRotAdjust = new float[]{ rotAdjust };
			RectangleD textBox = layoutText(bounds.copy(), rot, transform.getVerticalAlignment() == 1, refRotAdjust).copy();
			rotAdjust = refRotAdjust[0];
			Transform2D t2d = shape.getProperties().getTransform();

			if (t2d != null)
			{
				t2d.getExtent().setHeight(textBox.getHeight());
				t2d.getExtent().setWidth(textBox.getWidth());
				// Adding min(size, 0) moves the offset back by a negative size, e.g. x 10 with
				// width -4 gives 6; positive sizes leave the offset alone.
				t2d.getOffset().setX(textBox.getX() + MathUtils.minDouble(textBox.getWidth(), 0.0));
				t2d.getOffset().setY(textBox.getY() + MathUtils.minDouble(textBox.getHeight(), 0.0));

				// The text rotation is replaced only when it is 0 or matches the placement
				// rotation, so other rotations are kept.
				if (t2d.getRotation() == 0.0f || t2d.getRotation() == rot)
				{
					t2d.setRotation(rotAdjust);
				}
			}
		}
		else
		{
			RotationValue angle = RotationValue.EMPTY.copy();

			if (shape.getProperties().getTransform() != null)
			{
				PointD location = new PointD();
				PointD size = new PointD();
				PointD[] refLocation = new PointD[]{ location };
				PointD[] refSize = new PointD[]{ size };
				RotationValue[] refAngle = new RotationValue[]{ angle };
				// Splits the existing transform into location, size and angle; only the angle is
				// used afterwards.
				TransformHelper.decompose(shape.getProperties().getTransform(), refLocation, refSize, refAngle);
				refLocation[0].copyTo(location);
				refSize[0].copyTo(size);
				refAngle[0].copyTo(angle);
			}

			// With no angle in the transform, the text is given the opposite of the placement
			// rotation.
			if (angle.value == 0.0f && shape.getProperties().getTransform() != null)
			{
				shape.getProperties().getTransform().setRotation(-transform.getRotation());
			}
		}
	}

	private static void collectBounds(ElementNode root, LayoutBlock block, ItemList<RectangleD> data)
	{
		// Stops descending at the first block whose item is neither the root nor a direct child of
		// the root, so deeper matches below it are skipped.
		if (root == block.getItem() || root.getChildren().containsItem(block.getItem()))
		{
			// Blocks without a valid box are not recorded, but their children are still visited.
			if (block.hasValidBox())
			{
				data.addItem(block.getBoxStyle().getBounds().copy());
			}

			Iterator<LayoutBlock> child = block.getChildren().createIterator();
			try
			{
				while (child.hasNext())
				{
					collectBounds(root, child.next(), data);
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(child, Disposable.class))
				{
					((Disposable)child).dispose();
				}
			}
		}
	}

	private static void collectBoundsByGroup(TreeNode source, LayoutBlock block, ItemList<RectangleD> data)
	{
		if (block.hasValidBox())
		{
			// Records a box when no source filter is given or when the block's item is the source;
			// the walk always continues into every child.
			if (source == null || block.getItem() == source)
			{
				data.addItem(block.getBoxStyle().getBounds().copy());
			}
		}

		Iterator<LayoutBlock> child = block.getChildren().createIterator();
		try
		{
			while (child.hasNext())
			{
				collectBoundsByGroup(source, child.next(), data);
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(child, Disposable.class))
			{
				((Disposable)child).dispose();
			}
		}
	}

	/** 
	 Applies rotation setting to the shape
	 
	 @param value The value.
	*/
	private void applyRotation(double value)
	{
		if (shape != null)
		{
			// rotationDegrees records the value before the settings adjustments below are added.
			this.rotationDegrees = value;

			if (wrapper.getNodeInfo().getShapeSettings().getRotation() != 0)
			{
				// The settings rotation is divided by 60000 before being added, e.g. 5400000 adds
				// 90 degrees.
				value = (wrapper.getNodeInfo().getShapeSettings().getRotation() / 60000.0 + value) % 360;
			}

			// The angle is mirrored when exactly one of the two alignments equals 1, e.g. 30
			// becomes 330 and 0 stays 0.
			if ((wrapper.getNodeInfo().getShapeSettings().getHorizontalAlignment() == 1 ^ wrapper.getNodeInfo().getShapeSettings().getVerticalAlignment() == 1))
			{
				value = (360 - value) % 360;
			}

			shape.setAngle(value);
		}
	}

	private double rotationDegrees;

	private RectangleD transformBounds(RectangleD bounds)
	{
		if (this.rotation != 0)
		{
			RectangleD r = new RectangleD();
			RectangleD[] refR = new RectangleD[]{ r };
			// Rotates the scaled size by the node rotation; the rotated rectangle's offset and
			// size are used to keep it centered on the unrotated shape.
			SizeF2 rr = GeometryUtils.rotateRectangle(new SizeF2(bounds.getWidth(), bounds.getHeight()), rotation, refR).copy();
			refR[0].copyTo(r);
			// Half the difference between scaled and rotated sizes, minus the rotated origin,
			// centers the rotated box over the original one.
			double dx = (getScaledWidth() - r.getWidth()) / 2.0 - r.getX();
			double dy = (getScaledHeight() - r.getHeight()) / 2.0 - r.getY();
			double x = bounds.getX() + dx;
			double y = bounds.getY() + dy;

			return new RectangleD(x, y, x + rr.getWidth(), y + rr.getHeight());
		}
		else
		{
			// An unrotated node keeps its bounds.
			return bounds;
		}
	}

	private RectangleD layoutText(RectangleD bounds, double rot, boolean alignBottom, float[] rotAdjust)
	{
		// layout text
		RectangleF2 tBounds = shape.getGeometry().arrange(PointF2.Zero.copy(), new PointF2((float)bounds.getWidth(), (float)bounds.getHeight())).getBounds();

		// compute transform to bring layouted bounds to bounds
		Matrix2 m = new Matrix2();
		// The centre of the laid-out text is rotated around the centre of the given bounds, and
		// then used as the centre of the returned box.
		m.rotateAround((float)rot, DoublePoint.toFloatPoint(bounds.getCenter()).copy().copy());
		// Bottom alignment pushes the text down by the height left over inside the bounds.
		double vo = alignBottom ? bounds.getHeight() - tBounds.getHeight() : 0;
		FloatPoint tBoundsCenter = m.transformPoint(new FloatPoint((float)(bounds.getX() + tBounds.getX() + tBounds.getWidth() / 2.00f), (float)(bounds.getY() + tBounds.getY() + tBounds.getHeight() / 2.00f + (float)vo))).copy();

		// compute new size according to rotation
		double dist_c_vert = tBounds.getHeight() / 2.00f;
		double dist_c_hor = tBounds.getWidth() / 2.00f;
		// The parameter has already been used for the matrix; from here the angle comes from
		// rotationDegrees instead.
		rot = rotationDegrees % 360;
		rotAdjust[0] = 0.0f;

		// Text mode 2 never swaps width and height; it only flips the text by 180 when the angle
		// is strictly between 90 and 270.
		if (getTextMode() == 2)
		{
			rotAdjust[0] = rot > 90 && rot < 270 ? 180.0f : 0.0f;
		}
		else
		{
			// Near-vertical angles swap the half extents, e.g. 100 degrees makes a 60 by 20 text
			// box 20 wide and 60 tall, with an adjustment of 270.
			if (rot > 45 && rot < 135)
			{
				dist_c_vert = dist_c_hor;
				dist_c_hor = tBounds.getHeight() / 2.00f;
				rotAdjust[0] = 270.0f;
			}
			else if (rot >= 135 && rot <= 225)
			{
				rotAdjust[0] = 180.0f;
			}
			else if (rot > 225 && rot < 315)
			{
				dist_c_vert = dist_c_hor;
				dist_c_hor = tBounds.getHeight() / 2.00f;
				rotAdjust[0] = 90.0f;
			}

			// special case - compensate rotation
			if (alignBottom && ((rot >= 0 && rot <= 45) || rot >= 315))
			{
				rotAdjust[0] += 180.0f;
			}
		}

		// The box is centered on the rotated text centre and spans twice each half extent.
		return new RectangleD(tBoundsCenter.getX() - dist_c_hor, tBoundsCenter.getY() - dist_c_vert, tBoundsCenter.getX() + dist_c_hor, tBoundsCenter.getY() + dist_c_vert);
	}

	/** 
	 Updates internal shape position and size
	*/
	private void updateShape()
	{
		// Does nothing before applyState has created the shape.
		if (shape != null)
		{
			ElementPlacement transform = shape.getShapeTransform();
			// Placement and size come from the scaled bounds after rotation, so every position or
			// size setter ends up here.
			final RectangleD shapeTransformed = transformBounds(getBounds().copy()).copy();
			transform.copyLocation(new PointD(shapeTransformed.getX(), shapeTransformed.getY()));
			shape.setSize(new PointD(shapeTransformed.getWidth(), shapeTransformed.getHeight()));

			// Alignments of -1 in the node settings leave the placement's current alignment in
			// place.
			if (wrapper.getNodeInfo().getShapeSettings().getHorizontalAlignment() != -1)
			{
				transform.setHorizontalAlignment(wrapper.getNodeInfo().getShapeSettings().getHorizontalAlignment());
			}

			if (wrapper.getNodeInfo().getShapeSettings().getVerticalAlignment() != -1)
			{
				transform.setVerticalAlignment(wrapper.getNodeInfo().getShapeSettings().getVerticalAlignment());
			}

			// With no text frame or text mode 0, only placement and size are updated, and
			// scaledWidth and scaledHeight keep their earlier values.
			if (shape.getLayoutFrame() == null || getTextMode() == 0)
			{
				return;
			}

			// Java's % keeps the sign, so a negative rotation is wrapped below, e.g. -90 becomes
			// 270.
			final double rot = !DoubleHelper.isNaN(transform.getRotation()) ? transform.getRotation() % (float)360 : 0;
			float rotAdjust = 0.0f;
			final double rotNorm = rot < 0 ? rot + 360 : rot;

			//update shape text
			RectangleD textBox = new RectangleD();

			if (textLayoutPending)
			{
				double w = getBaseWidth();
				double h = getBaseHeight();
				double offset_x = 0;
				double offset_y = 0;

				// Anchor 0 keeps text at the top, 2 at the bottom, and any other value centers it;
				// with a scaled height of 120 and a base of 100, centered gives 10 and bottom
				// gives 20.
				switch (shape.getLayoutFrame().frameFormat.getAnchoringType())
				{
					case 0:
						offset_y = 0;
						break;
					default:
						offset_y = (getScaledHeight() - h) / 2;
						break;
					case 2:
						offset_y = getScaledHeight() - h;
						break;
				}

				// initial bounds
				RectangleD initialBounds = new RectangleD(getX() + offset_x, getY() + offset_y, getX() + w, getY() + offset_y + h);
				boolean alignBottom = transform.getVerticalAlignment() == 1;
				float[] refRotAdjust = new float[]{ rotAdjust };
				layoutText(transformBounds(initialBounds).copy(), rotNorm, alignBottom, refRotAdjust).copyTo(textBox);
				rotAdjust = refRotAdjust[0];
			}
			else
			{
				// initial bounds
				boolean alignBottom = transform.getVerticalAlignment() == 1;

				float[] refRotAdjust = new float[]{ rotAdjust };
				// Without pending layout the text is fitted to the placed shape bounds.
				layoutText(shapeTransformed.copy(), rotNorm, alignBottom, refRotAdjust).copyTo(textBox);
				rotAdjust = refRotAdjust[0];
			}

			// A missing transform is created with extent and offset, so the writes below always
			// have a target.
			if (shape.getProperties().getTransform() == null)
			{
				shape.getProperties().setTransform(new Transform2D());
				shape.getProperties().getTransform().createExtent();
				shape.getProperties().getTransform().createOffset();
			}

			Transform2D t2d = shape.getProperties().getTransform();
			t2d.getExtent().setWidth(textBox.getWidth());
			t2d.getExtent().setHeight(textBox.getHeight());
			t2d.getOffset().setX(textBox.getX());
			t2d.getOffset().setY(textBox.getY());
			t2d.setRotation(rotAdjust);

			// Stored so getScaledWidthOrBase and getScaledHeightOrBase return the text box from
			// now on.
			scaledWidth = textBox.getWidth();
			scaledHeight = textBox.getHeight();
		}
	}

	@Override
	public int compareTo(Object value)
	{
		// Arguments that are not ShapeNode2 fail the cast with ClassCastException.
		return compareZOrder((ShapeNode2)value);
	}

	public final int compareZOrder(ShapeNode2 node)
	{
		// Nodes sort by layer plus order, e.g. layer 2, order 1 vs layer 1, order 2 both give 3;
		// the tie then goes to the higher layer, so the first node sorts after.
		int n1 = this.getLayer() + this.getOrder();
		int n2 = node.getLayer() + node.getOrder();

		if (n1 == n2)
		{
			if (this.getLayer() > node.getLayer())
			{
				return 1;
			}

			if (this.getLayer() < node.getLayer())
			{
				return -1;
			}

			if (this.getOrder() == node.getOrder())
			{
				return 0;
			}
			else if (this.getOrder() > node.getOrder())
			{
				return 1;
			}

			return -1;
		}
		else if (n1 < 0 && n2 < 0 && hasTextFrame() && node.hasTextFrame())
		{
			return n1 < n2 ? 1 : -1;
		}
		else if (n1 > n2)
		{
			return 1;
		}

		return -1;
	}

	// Maps adjust value indices to whether their formula name marks an angle
	private static Dictionary2<Integer, Boolean> buildAngleMap(FunctionDefinition[] defs, int limit)
	{
		Dictionary2<Integer, Boolean> angleInfo = new Dictionary2<Integer, Boolean>();

		// Only entries with opcode 11 are recorded.
		for (FunctionDefinition def : defs)
		{
			if (def.getOpcode() == 11)
			{
				int index = (int)(def.getSecondOperand() - 27273042316901L);

				// An index above the adjust-value count is worked out again from the operands, and
				// a third time from the first operand of the entry it points to when that position
				// is in range.
				if (index > limit)
				{
					index = (int)(-27273042329612L - def.getSecondOperand() - 1L);

					if (defs.length > index && index > 0)
					{
						index = (int)(defs[index].getFirstOperand() - 27273042316901L);
					}
				}

				// The case of the name is ignored, so names starting with "Ang" also count as
				// angles.
				boolean isAngle = StringUtil.startsWith(StringUtil.toLower(def.getName()), "ang");
				angleInfo.addItem(index, isAngle);
			}
		}

		return angleInfo;
	}
}
