/*
 * Serialises a ShapeRecord2 into a property list and writes it through the owning ChangeWriter.
 * The title and each supported child are written first as their own objects through their writers,
 * and their ids are collected. The property ids match those ShapeReader2 dispatches on. The
 * collected ids are passed to writeObject together with the shape's body, its id and a fixed type
 * code.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.formats.document.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

class ShapeWriter2 extends ContentWriter<ShapeRecord2>
{
	public ShapeWriter2(ChangeWriter writer)
	{
		super(writer);
	}

	public void writeShape(ShapeRecord2 shape)
	{
		List<ObjectId> ids = new List<>();
		List<Property> items = new List<>();
		// Position is always emitted first. The title and children follow because they add to ids
		// as well as to items.
		items.addItem(SprmFactory.createDouble(7546, shape.getPosition()));
		if (shape.getTitle() != null)
		{
			writeTitle(items, ids, shape.getTitle());
		}
		writeChildren(items, ids, shape.getItems());
		addBoolean(items, 7388, shape.isUnderline());
		addBooleanOptional(items, 7310, shape.isVisible(), true);
		addBoolean(items, 7314, shape.isStrike());
		addBoolean(items, 7390, shape.isHidden());
		addBoolean(items, 7548, shape.isItalic());
		// An italic shape also gets 7436 set to true, which ShapeReader2 maps to setLocked. A
		// non-italic shape writes no 7436 property.
		if (shape.isItalic())
		{
			addBoolean(items, 7436, true);
		}
		addFloatOptional(items, 7244, shape.getMarginTop(), true);
		addFloatOptional(items, 7245, shape.getMarginBottom(), true);
		addFloatOptional(items, 7246, shape.getMarginLeft(), true);
		addFloatOptional(items, 7247, shape.getMarginRight(), true);
		// An alignment of 0 is not written. The reader then leaves its default of 0, so a round
		// trip still yields 0.
		if (shape.getAlignment() != 0)
		{
			addInt(items, 7307, shape.getAlignment());
		}
		addFloat(items, 7169, shape.getLeft());
		addFloat(items, 7170, shape.getTop());
		addFloatOptional(items, 7439, shape.getWidth(), true);
		addFloatOptional(items, 7440, shape.getHeight(), true);
		items.addItem(SprmFactory.createUnicodeString(7484, shape.getText()));
		items.addItem(SprmFactory.createUnicodeString(7541, shape.getLabel()));
		// A copy of the id's guid is written under 7216. ShapeReader2 skips this id on read.
		items.addItem(SprmFactory.createBytes(7216, shape.getId().getGuid().copy()));
		addColor(items, 7466, shape.getFont());
		this.getOwner().writeObject(new ObjectSpaceBody(items), shape.getId(), 393227L, ids);
	}

	/**
	 * An empty collection returns before any property is written, so no 7200 count appears. The
	 * count written is the collection's full size. Only kinds 2, 21 and 22 add an id and write an
	 * object, and any other kind writes nothing.
	 */
	private void writeChildren(List<Property> items, List<ObjectId> ids, ShadingCollection children)
	{
		if (children.getCount() == 0)
		{
			return;
		}
		items.addItem(SprmFactory.createFixed64(7200, TypeCast.convert(children.getCount(), 9)));
		for (Element2 child : children)
		{
			switch (child.getKind())
			{
				case 2:
					// If tryCast yields null for a kind-2 child, the write stops with
					// InvalidOperationException. The same happens for kinds 21 and 22 with their
					// own types.
					StyleRecord style = TypeCast.tryCast(child, StyleRecord.class);
					if (style == null)
					{
						throw new InvalidOperationException();
					}
					// The id is added before the child object is written, so ids keeps the same
					// order as the children.
					ids.addItem(style.getId());
					new ElementWriter(this.getOwner()).writeElement(style);
					break;
				case 21:
					GraphicsState color = TypeCast.tryCast(child, GraphicsState.class);
					if (color == null)
					{
						throw new InvalidOperationException();
					}
					ids.addItem(color.getId());
					new GraphicsStateWriter(this.getOwner()).write(color);
					break;
				case 22:
					AlternateElement alternate = TypeCast.tryCast(child, AlternateElement.class);
					if (alternate == null)
					{
						throw new InvalidOperationException();
					}
					ids.addItem(alternate.getId());
					new AlternateElementWriter(this.getOwner()).writeElement(alternate);
					break;
				default:
					break;
			}
		}
	}

	private void writeTitle(List<Property> items, List<ObjectId> ids, FrameFormat2 title)
	{
		// The title count is fixed at 1, matching the single dequeue ShapeReader2 performs for
		// 7519.
		items.addItem(SprmFactory.createFixed64(7519, 1L));
		ids.addItem(title.getId());
		new FrameFormatWriter(this.getOwner()).writeFrame(title);
	}
}
