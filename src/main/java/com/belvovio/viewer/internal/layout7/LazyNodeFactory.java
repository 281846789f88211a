/*
 * Supplies the operand binding at index 3, which is not multi-block and links a column part to a
 * single PartnerBlock that is created on demand.
 */
package com.belvovio.viewer.internal.layout7;

final class LazyNodeFactory extends OperandBinder
{
    LazyNodeFactory(DocumentLayout managers)
    {
        super(managers);
    }

    @Override
    final int getIndex()
    {
        return 3;
    }

    @Override
    final boolean isMultiBlock()
    {
        return false;
    }

    /**
     * A new PartnerBlock is made only when the part has none and createIfMissing is true; it is
     * placed between the pair that findPair returns. Otherwise the existing block is returned,
     * which is null when none exists and creation was not requested.
     */
    @Override
    final PositionedBlock findCandidate(ColumnPart partnerPart, boolean createIfMissing) throws Exception
    {
        PositionedBlock[] pairResult;
        if (partnerPart.getBlock() == null && createIfMissing)
        {
            partnerPart.setBlock(new PartnerBlock());
            pairResult = this.findPair(partnerPart, false);
            insertChild(pairResult[0], pairResult[1], partnerPart.getBlock(), false);
        }

        return partnerPart.getBlock();
    }

    @Override
    final void attach(ColumnPart part, PositionedBlock candidate)
    {
        // The cast requires candidate to be a PartnerBlock.
        part.setBlock((PartnerBlock)candidate);
    }
}
