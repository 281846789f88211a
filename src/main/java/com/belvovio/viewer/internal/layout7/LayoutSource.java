/*
 * Returns the field attributes at index 1 of the owning field's begin node, looked up again on
 * every getRange call.
 */
package com.belvovio.viewer.internal.layout7;

final class LayoutSource implements RangeSource
{
	private Field2 owner;

	LayoutSource(Field2 field)
	{
		owner = field;
	}

	@Override
	public final AttributeMap getRange()
	{
		FieldBeginNode begin = owner.getTableFormat();
		int index = 1;
		FieldBeginNode begin1 = begin;
		return NodeHelper.getFieldAttributes(begin, index);
	}
}
