/*
 * Defines a page box of kind 4 that never splits. Its start and end parts come from its first and
 * last boxes, which must exist when asked. Layout goes unchanged to createDefaultLayout.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeWrapper3 extends PageBox
{
	ShapeWrapper3(DocumentLayout context)
	{
		super(context);
	}

	@Override
	final DocumentPart2 getStartPart()
	{
		return getFirstBox().getStartPart();
	}

	@Override
	final DocumentPart2 getEndPart()
	{
		return getLastBox().getEndPart();
	}

	@Override
	final int getBoxKind()
	{
		return 4;
	}

	@Override
	final boolean canSplit()
	{
		return false;
	}

	@Override
	final LayoutContext createLayout(SectionBreakRun run) throws Exception
	{
		return createDefaultLayout(run);
	}
}
