/*
 * Three static steps move group shapes between loaded records and the shape tree. applyItemEffects
 * reads a shape's name, runs the placeholder check, and resets the group for certain fill types.
 * processItems works in two passes: it names every visible loader and collects the group loaders,
 * then updates each collected group from its record in reverse order. applyTransform writes a
 * group's bounds, rotation, name, id, style and flags, then one anchor record, then the shape
 * data. That anchor is a child anchor scaled by 12700 or a bounds record scaled by 8, depending on
 * option2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.records.BoundsRecord2;
import com.belvovio.viewer.internal.core.api.slides.common.records.ChildAnchorRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.FlagRecord2;
import com.belvovio.viewer.internal.core.api.slides.common.records.GroupBoundsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

class ShapeFormatter extends ShapeNameResolver
{
	static void applyItemEffects(ShapeLoader loader)
	{
		GroupShape2 groupShape = ((GroupShapeBuilder)loader.getHandler()).getShapeTree();
		readShapeName(loader);
		PlaceholderChecker.check(loader);
		// A reset happens only for fill type 8 with index -1, or for fill types 4, 5 or 6; a null
		// fill info or any other fill leaves the group as it is.
		if (groupShape.getFillInfo() != null &&
			(groupShape.getFillInfo().getFillType() == 8 && (int)groupShape.getFillInfo().getIndex() == -1 ||
			 groupShape.getFillInfo().getFillType() == 4 ||
			 groupShape.getFillInfo().getFillType() == 5 ||
			 groupShape.getFillInfo().getFillType() == 6))
		{
			groupShape.resetState();
		}
	}
	static void processItems(SlideDescriptor slide)
	{
		// Group loaders are collected in reverse order
		ItemList<ShapeLoader> groupLoaders = new ItemList<ShapeLoader>();
		Iterator iterator = slide.getVisibleShapes().getIterator();
		try
		{
			while (iterator.hasNext())
			{
				ShapeLoader loader = (ShapeLoader)iterator.next();
				// The slide's current context is copied to every loader, including invisible ones,
				// before the visibility test.
				loader.getContext().getContext().setCurrent(slide.getContext().getCurrent());
				if (!loader.isVisible())
				{
					continue;
				}
				// Every visible loader is named, whether or not it is a group.
				ShapeNamer.nameShape(loader);
				GroupShapeBuilder builder = TypeUtil.cast(loader.getHandler(), GroupShapeBuilder.class);
				// Only loaders of kind 1 whose handler is a GroupShapeBuilder with a root shape go
				// on to the second pass.
				if (builder == null || builder.getRootShape() == null || loader.getKind() != 1)
				{
					continue;
				}
				// Inserting at index 0 reverses the order: loaders A, B, C are visited as C, B, A
				// in the second pass.
				groupLoaders.insertItem(0, loader);
			}
		}
		finally
		{
			// The iterator is disposed in finally, so this also happens when the loop throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		Iterator groupIterator = groupLoaders.createIterator();
		try
		{
			while (groupIterator.hasNext())
			{
				ShapeLoader loader = (ShapeLoader)groupIterator.next();
				// The counter rises once per collected loader, including loaders later skipped
				// because no GroupShape2 was created.
				slide.getContext().getCounter().increment();
				GroupShape2 groupShape = TypeUtil.cast(loader.getHandler().getCreatedShape(), GroupShape2.class);
				if (groupShape == null)
				{
					continue;
				}
				ShapeTreeUpdater.update(groupShape, loader.getRecord());
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(groupIterator, Disposable.class))
			{
				((Disposable)groupIterator).dispose();
			}
		}
	}
	public static void applyTransform(ShapeGroup2 group)
	{
		GroupShape2 groupShape = TypeUtil.cast(group.getParentShape(), GroupShape2.class);
		if (groupShape == null)
		{
			// With no GroupShape2 parent, the group's own shape is used, and it must be a
			// GroupShape2 or this cast fails.
			groupShape = (GroupShape2)group.findShape();
		}
		PresentationContext container = group.getContainer();
		GroupBoundsRecord groupRecord = container.getGroupRecord();
		PointD topLeft = groupShape.getTopLeft().toPointD();
		PointD bottomRight = groupShape.getBottomRight().toPointD();
		// Corners are scaled by 12700 and rounded half-even; for example, x 1.5 becomes 19050.
		groupRecord.setLeft(TypeUtil.toInt(MathUtils.roundHalfEven(topLeft.x * 12700.0), 14));
		groupRecord.setTop(TypeUtil.toInt(MathUtils.roundHalfEven(topLeft.y * 12700.0), 14));
		groupRecord.setRight(TypeUtil.toInt(MathUtils.roundHalfEven(bottomRight.x * 12700.0), 14));
		groupRecord.setBottom(TypeUtil.toInt(MathUtils.roundHalfEven(bottomRight.y * 12700.0), 14));
		PropertyHolder properties = container.getProperties();
		float rotation = groupShape.getTransform().getRotation();
		// Rotations whose magnitude is at most 1e-6 add no rotation property.
		if (MathUtils.absFloat(rotation) > 1e-06)
		{
			// Rotation normalized to [-180, 180) degrees, stored as 16.16 fixed point
			IntProperty rotationProperty = new IntProperty(4,
											   false,
											   (((TypeUtil.toUInt32(Float.valueOf(rotation + 180.0F), 13) & 0xffffffffL)
											   % 360L & 0xffffffffL) - 180L & 0xffffffffL) << 16 & 0xffffffffL);
			// Rotation 90 is stored as (270 % 360 - 180) << 16 = 5898240. Rotation 270 gives -90
			// << 16, kept as the low 32 bits 0xFFA60000.
			properties.getPropertyList().add(rotationProperty);
		}
		writeShapeName(group);
		writeShapeId(group);
		ShapeStyleHelper.apply(group);
		FlagRecord2 flags = container.getFlagRecord();
		flags.setOption10(true);
		// option2 is true only for a group without a presenter that is child-anchored, and it
		// decides which anchor record is written below.
		flags.setOption2(!group.hasPresenter() &&
						(groupShape.isChildAnchored()));
		PointD size = groupShape.getSize().toPointD();
		// Calculate rotation box from orientation angle
		double left;
		double top;
		double width;
		double height;
		if (flags.isOption2())
		{
			// For rotations in [45, 135) or [225, 315), width and height swap, the box is
			// re-centered, and the flips swap too. For example, offset x 10 with size 40 by 20
			// gives left (10 + 10) * 12700 = 254000 and width 20 * 12700.
			if (rotation >= 45F && rotation < 135F ||
				rotation >= 225F && rotation < 315F)
			{
				left = (groupShape.getTransform().getOffset().x -
					 (size.y - size.x) / 2) * 12700;
				top = (groupShape.getTransform().getOffset().y -
					 (size.x - size.y) / 2) * 12700;
				width = size.y * 12700;
				height = size.x * 12700;
				container.getFlagRecord().setOption7((groupShape
															   .getTransform().getFlipV()) == 1);
				container.getFlagRecord().setOption8((groupShape
															   .getTransform().getFlipH()) == 1);
			}
			else
			{
				left = groupShape.getTransform().getOffset().x * 12700;
				top = groupShape.getTransform().getOffset().y * 12700;
				width = size.x * 12700;
				height = size.y * 12700;
				container.getFlagRecord().setOption7((groupShape
															   .getTransform().getFlipH()) == 1);
				container.getFlagRecord().setOption8((groupShape
															   .getTransform().getFlipV()) == 1);
			}
			ChildAnchorRecord childAnchor = new ChildAnchorRecord();
			// The child anchor takes the rounded left, top, width and height, each converted to
			// int.
			childAnchor.setAnchor(new IntRect(TypeUtil.toInt(MathUtils.roundHalfEven(left), 14),
										TypeUtil.toInt(MathUtils.roundHalfEven(top), 14),
										TypeUtil.toInt(MathUtils.roundHalfEven(width), 14),
										TypeUtil.toInt(MathUtils.roundHalfEven(height), 14)));
			container.addRecord(childAnchor);
		}
		else
		{
			if (rotation >= 45F && rotation < 135F ||
				rotation >= 225F && rotation < 315F)
			{
				// The same swap and re-centering as above, here in group coordinates multiplied by
				// 8.
				left = (groupShape.getX() - (groupShape.getHeight() - groupShape.getWidth()) / 2) * 8;
				top = (groupShape.getY() - (groupShape.getWidth() - groupShape.getHeight()) / 2) * 8;
				width = groupShape.getHeight() * 8;
				height = groupShape.getWidth() * 8;
				container.getFlagRecord().setOption7((groupShape
															   .getTransform().getFlipV()) == 1);
				container.getFlagRecord().setOption8((groupShape
															   .getTransform().getFlipH()) == 1);
			}
			else
			{
				left = groupShape.getX() * 8;
				top = groupShape.getY() * 8;
				width = groupShape.getWidth() * 8;
				height = groupShape.getHeight() * 8;
				container.getFlagRecord().setOption7((groupShape
															   .getTransform().getFlipH()) == 1);
				container.getFlagRecord().setOption8((groupShape
															   .getTransform().getFlipV()) == 1);
			}
			BoundsRecord2 anchor = new BoundsRecord2();
			// The bounds record holds the same four rounded values as the child-anchor branch, in
			// units multiplied by 8.
			anchor.setBounds(new IntRect(TypeUtil.toInt(MathUtils.roundHalfEven(left), 14),
										   TypeUtil.toInt(MathUtils.roundHalfEven(top), 14),
										   TypeUtil.toInt(MathUtils.roundHalfEven(width), 14),
										   TypeUtil.toInt(MathUtils.roundHalfEven(height), 14)));
			container.addRecord(anchor);
		}
		// Shape data is written after all other records have been added to the container.
		ShapeDataWriter.write(group);
	}
}
