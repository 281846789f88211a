/*
 * Runs a field update over the field's content range with a replacing combiner, and does nothing
 * when the range is null, locked or disabled. The paragraph holding the field's paragraph-format
 * node may differ from the table-format node's parent and have node type 8. In that case its
 * children are first moved into a clone inserted after it. After the update, restoreParagraph
 * moves them back, copies the clone's attributes and properties to the original and removes the
 * clone.
 */
package com.belvovio.viewer.internal.layout7;

final class FieldFixupStep extends BaseStep
{
    private ContentRange2 range;

    FieldFixupStep(Field2 field, ContentRange2 range)
    {
        super(field);
        this.range = range;
    }

    @Override
    protected final void execute() throws Exception
    {
        if (range == null) {
            return;
        }

        if (range.isLocked() || range.isDisabled()) {
            return;
        }

        int start = NodeHelper.computeOffset(0, 2, !NodePredicate.isStrongType(getField().getType()));
        int end = NodeHelper.computeOffset(start, 1, !NodePredicate.isWeakType(getField().getType()));

        FieldNodeProcessor nodeProcessor = new FieldNodeProcessor(range, end);
        ReplacingCombiner combiner = new ReplacingCombiner();
        CompositeFilter2 visitor = new CompositeFilter2(nodeProcessor, combiner, getField().getTag());
        // Null when no wrapping happened, which makes restoreParagraph a no-op.
        Paragraph2 currentParagraph = wrapParagraph();
        FieldUpdater.update(range, getField().getParagraphFormat(), visitor, null, false, 23);
        restoreParagraph(currentParagraph);
    }

    private Paragraph2 wrapParagraph()
    {
        if (getField().getTableFormat().getParentNode() == getField().getParagraphFormat().getParentNode()) {
            return null;
        }

        if (getField().getParagraphFormat().getParentNode().getNodeType() != 8) {
            return null;
        }

        // Moves the children of the parent paragraph into a copy inserted after it.
        Paragraph2 paragraph = (Paragraph2)getField().getParagraphFormat().getParentNode();
        Paragraph2 wrapper = (Paragraph2)paragraph.deepClone(false);
        wrapper.insertRangeAt(paragraph.getFirstChild(), null, null);
        paragraph.getParentNode().insertAfter(wrapper, paragraph);
        // Returns the original paragraph, not the clone, so restoreParagraph knows where to move
        // the children back.
        return paragraph;

    }

    private void restoreParagraph(Paragraph2 paragraph) {
        if (paragraph == null) {
            return;
        }

        Paragraph2 item = (Paragraph2)getField().getParagraphFormat().getParentNode();
        paragraph.insertRangeAt(item.getFirstChild(), null, null);
        paragraph.setAttributes(item.getAttributes());
        paragraph.setParagraphProperties(item.getParagraphProperties());
        item.remove();
    }
}
