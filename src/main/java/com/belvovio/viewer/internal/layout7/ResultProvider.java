/*
 * For fields whose type has a nonzero result kind, marks the field and returns a range-only copier
 * or a marker-bounded items action; otherwise returns null.
 */
package com.belvovio.viewer.internal.layout7;

final class ResultProvider implements WriterFactory
{
	private Field2 source;

	ResultProvider(Field2 ranges)
	{
		this.source = ranges;
	}

	@Override
	public final ElementAction createAction()
	{
		if (NodePredicate.getResultKind(source.getType()) != 0)
		{
			source.setResult(true);
			return NodePredicate.isRangeOnly(source.getType())
					? new SizeCopier(source.getRanges())
					: new ItemsAction(source.getRanges(), source.getStartMarker(), source.getEndMarker());
		}
		else
		{
			return null;
		}
	}
}
