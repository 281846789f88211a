/*
 * Builds a StyleRecord2 from a parsed element record. The parent is set to the element's target,
 * and each known property id is mapped to a setter. Other ids are passed to the base class's
 * applyOperation. The ids match those StyleWriter emits.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.Property;

class StyleReader extends ReferenceQueueBase<StyleRecord2>
{
	public StyleReader(ElementRecord document, ParseContext reader, ObjectId revisionId)
	{
		super(document, reader, revisionId);
	}

	public StyleRecord2 readStyle()
	{
		// The record starts from the element's source id, with an empty transform from the
		// one-argument constructor until 7216 is read.
		final StyleRecord2 style = new StyleRecord2(this.getDocument().getSource());
		style.setParent(this.getDocument().getTarget());
		for (final Property property : this.getDocument().getPropertySet().getContent())
		{
			switch (property.getId().getValue())
			{
				case 7411:
					style.setFontName(PropertyReader.readUnicodeString(property));
					break;
				case 7269:
					// The bounds value is copied here, and the setter copies it again.
					style.setBounds(PropertyReader.readFileTime(property).copy());
					break;
				case 7216:
					// Unlike ShapeReader2, which skips 7216, this reader stores the blob as the
					// transform.
					style.setTransform(PropertyReader.readBlob(property).copy());
					break;
				case 7554:
					style.setFontSize(PropertyReader.readInt(property));
					break;
				case 13451:
					style.setLineSpacing(PropertyReader.readInt(property));
					break;
				case 7679:
					style.setCharSpacing(PropertyReader.readInt(property));
					break;
				case 13410:
					style.setBold(PropertyReader.readBoolean(property));
					break;
				default:
					this.applyOperation(style, property);
					break;
			}
		}
		return style;
	}

	@Override
	public Element2 getElement()
	{
		return this.readStyle();
	}
}
