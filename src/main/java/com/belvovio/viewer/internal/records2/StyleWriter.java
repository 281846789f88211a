/*
 * Writes a StyleRecord2 as a single object through the owning ChangeWriter, using a fixed set of
 * seven properties under the style's id and a fixed type code.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.core.formats.document.system.collections.Generic.List;

class StyleWriter extends OperatorBuilderBase<StyleRecord2, ChangeWriter>
{
	/**
	 * Chosen at construction. Both modes write the same object, and only non-compact mode then
	 * calls setOffset with 2 for the style's id.
	 */
	private final boolean _compact;

	public StyleWriter(ChangeWriter owner, boolean compact)
	{
		super(owner);
		this._compact = compact;
	}

	public void writeStyle(StyleRecord2 style)
	{
		List<Property> items = new List<>();
		// Every property is emitted on each call, even when the value is still a default, such as
		// a null font name or a size of 0.
		items.addItem(SprmFactory.createUnicodeString(7411, style.getFontName()));
		items.addItem(SprmFactory.createBytes(7216, style.getTransform().copy()));
		items.addItem(SprmFactory.createInt32(7679, style.getCharSpacing()));
		items.addItem(SprmFactory.createInt32(7554, style.getFontSize()));
		items.addItem(SprmFactory.createInt32(13451, style.getLineSpacing()));
		items.addItem(SprmFactory.createUInt16(7269, style.getBounds().copy()));
		addBoolean(items, 13410, style.isBold());
		if (this._compact)
		{
			this.getOwner().writeObject(new ObjectSpaceBody(items), style.getId(), 131120L);
		}
		else
		{
			this.getOwner().writeObject(new ObjectSpaceBody(items), style.getId(), 131120L);
			// This runs after writeObject, so the offset is recorded for an object that has
			// already been written.
			this.getOwner().setOffset(style.getId(), 2L);
		}
	}
}
