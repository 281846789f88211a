package com.belvovio.viewer.internal.layout7;

final class ColumnBuilder extends OperandBinder {
	ColumnBuilder(DocumentLayout layout) {
		super(layout);
	}

	@Override
	final int getKind() {
		return 2;
	}

	@Override
	final boolean allowsEmpty() {
		return false;
	}

	@Override
	final PositionedBlock findCandidate(ColumnPart part, boolean create) throws Exception {
		// A block is made only when none exists and create is set. It is then linked between the
		// two blocks findPair returns; otherwise the existing block, or null, is returned.
		if (part.getBlock() == null && create) {
			part.setBlock(new ColumnBlock());

			PositionedBlock[] sides = findPair(part, false);
			linkChildren(sides[0], sides[1], part.getBlock(), false);
		}

		return part.getBlock();
	}

	@Override
	final void attach(ColumnPart item, PositionedBlock value) {
		item.setBlock((ColumnBlock) value);
	}
}
