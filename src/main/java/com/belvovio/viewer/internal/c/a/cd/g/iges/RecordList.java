package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// 
/// Record list as general implementation of <see cref="T:AsciiIntermediateForm"/> 
/// 
class RecordList implements AsciiIntermediateForm
{
	/**
	 * Fields are kept in the order added, and readers index them by that position.
	 */
	private ItemList<String> items = new ItemList<String>();

	/// 
	/// Gets the number of fields in the record represented by this <see cref="T:AsciiIntermediateForm"/>. 
	/// 
	/// 
	/// The field count of the represented record.
	/// 
	@Override
	public final int getFieldCount()
	{
		return this.items.size();
	}

	/// 
	/// Gets the value of the field in the record represented by this <see cref="T:AsciiIntermediateForm"/>. 
	/// 
	/// The index of the field.
	/// 
	/// Value of the field with  position, presented as some simple self-typed string, for futher evaluation.
	/// 
	@Override
	public final String getField(int index)
	{
		return this.items.get_Item(index);
	}

	/// 
	/// Adds data to this <see cref="T:AsciiIntermediateForm"/>. 
	/// 
	/// Data to be added to form.
	public final void add(String value)
	{
		this.items.addItem(value);
	}
}
