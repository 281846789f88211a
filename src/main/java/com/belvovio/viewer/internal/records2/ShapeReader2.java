/*
 * Builds a ShapeRecord2 from a parsed element record. Each property id is dispatched to a setter,
 * and the child list and the title are resolved through the parse context. Afterwards, width and
 * height are derived from the margins when their own properties were absent. The child-list lookup
 * and the title lookup both use the same object-reference queue, so their consumption order
 * matters. Ids not handled in the switch go to the base class's applyOperation.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.core.formats.document.system.collections.Generic.IGenericList;

class ShapeReader2 extends ReferenceQueueBase<ShapeRecord2>
{
	public ShapeReader2(ElementRecord document, ParseContext reader, ObjectId revisionId)
	{
		super(document, reader, revisionId);
	}

	public ShapeRecord2 readShape()
	{
		ShapeRecord2 shape = new ShapeRecord2(this.getDocument().getSource());
		// These flags record whether 7439 and 7440 appeared at all, because a stored width or
		// height of 0 is a valid value and cannot signal absence.
		boolean parsedWidth = false;
		boolean parsedHeigth = false;
		for (Property property : this.getDocument().getPropertySet().getContent())
		{
			switch (property.getId().getValue())
			{
				case 7169:
					shape.setLeft(PropertyReader.readFloat(property));
					break;
				case 7170:
					shape.setTop(PropertyReader.readFloat(property));
					break;
				case 7200:
					// Four type codes are passed here, and the resolved elements are appended to
					// the shape's item collection.
					IGenericList items = this.getReader().queryElements(this.getObjectRefs(), this.getRevisionId(), property.getIntegerValue(), 393228L, 393233L, 393269L, 393236L);
					shape.getItems().addRange(items);
					break;
				case 7216:
					// 7216 is ignored on read, although ShapeWriter2 always writes a copy of the
					// id's guid under it.
					skipProperty(property);
					break;
				case 7244:
					shape.setMarginTop(PropertyReader.readFloat(property));
					break;
				case 7245:
					shape.setMarginBottom(PropertyReader.readFloat(property));
					break;
				case 7246:
					shape.setMarginLeft(PropertyReader.readFloat(property));
					break;
				case 7247:
					shape.setMarginRight(PropertyReader.readFloat(property));
					break;
				case 7307:
					shape.setAlignment(PropertyReader.readInt(property));
					break;
				case 7310:
					shape.setVisible(PropertyReader.readBoolean(property));
					break;
				case 7519:
					Element2[] titleElement = new Element2[] { null };
					// The one-element array serves as an out parameter, and the boolean result
					// decides success. One object reference is dequeued for this title, whatever
					// the outcome.
					boolean success = this.getReader().tryGetElement((ObjectId) this.getObjectRefs().dequeue(), titleElement, this.getRevisionId(), 393260L);
					Element2 title = titleElement[0];
					if (success)
					{
						shape.setTitle((FrameFormat2) title);
					}
					else
					{
						// A title that cannot be resolved stops the whole read with a stream error
						// rather than leaving the title null.
						throw ExceptionFactory.createStreamError("Couldn't find Title node");
					}
					break;
				case 7541:
					shape.setLabel(PropertyReader.readUnicodeString(property));
					break;
				case 7314:
					shape.setStrike(PropertyReader.readBoolean(property));
					break;
				case 7388:
					shape.setUnderline(PropertyReader.readBoolean(property));
					break;
				case 7390:
					shape.setHidden(PropertyReader.readBoolean(property));
					break;
				case 7548:
					shape.setItalic(PropertyReader.readBoolean(property));
					break;
				case 7546:
					shape.setPosition(PropertyReader.readFileTime(property));
					break;
				case 7439:
					parsedWidth = true;
					shape.setWidth(PropertyReader.readFloat(property));
					break;
				case 7440:
					parsedHeigth = true;
					shape.setHeight(PropertyReader.readFloat(property));
					break;
				case 7466:
					// A copy of ArgbColor.Empty is passed as the second argument, so the shared
					// constant itself is never handed to the reader.
					shape.setFont(PropertyReader.readColor(property, ArgbColor.Empty.copy()));
					break;
				case 7484:
					shape.setText(PropertyReader.readUnicodeString(property));
					break;
				case 7436:
					shape.setLocked(PropertyReader.readBoolean(property));
					break;
				default:
					this.applyOperation(shape, property);
					break;
			}
		}
		if (!parsedWidth)
		{
			// With no width property, width falls back to marginLeft, or to the negated
			// marginRight when strike is set. For example, strike true with marginRight 12.5 gives
			// width -12.5. Strike is the value from the last 7314 property, or false if none
			// appeared.
			shape.setWidth(!shape.isStrike() ? shape.getMarginLeft() : -shape.getMarginRight());
		}
		if (!parsedHeigth)
		{
			// With no height property, height falls back to marginTop only. The bottom margin is
			// not used.
			shape.setHeight(shape.getMarginTop());
		}
		return shape;
	}

	@Override
	public Element2 getElement()
	{
		return this.readShape();
	}
}
