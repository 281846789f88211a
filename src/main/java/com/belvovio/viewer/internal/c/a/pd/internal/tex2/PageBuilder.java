/*
 * Extends the base page builder with marks of nonzero class and with discard lists kept on the
 * PageContext. breakNextLine splits a fetched box at a chosen index, stores the remainder back on
 * the context and returns the packaged top part. The split and fire-up hooks reset the mark
 * registers before delegating to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class PageBuilder extends PageBuilderBase {
    @Override
    GlueNode breakNextLine(int prevGraf, int clientData) {
        PageContext pagep = (PageContext) getContext();
        getContext().setCurrentValue(prevGraf);
        GlueNode3 p = pagep.fetchBox();
        // Items left in the split discard list by an earlier split are released before this split
        // can add to it.
        MathNode.disposeAll(pagep.getSplitDiscards());
        beginVSplit();
        if (cannotSplit(p)) {
            return null;
        }
        int bestIndex = findBreak(p.getItems(), clientData, getState().getSplitMaxDepth());
        // The residue is taken before the tail is removed from p. With 10 items and bestIndex 6,
        // items 6 to 9 form the residue and the loop below removes four items, leaving 0 to 5 in
        // p.
        GenericList<MathNode> residue = p.getItems().getRange(bestIndex, p.getItems().size() - bestIndex);
        scanMarks(p, bestIndex);
        while (p.getItems().size() > bestIndex) {
            p.getItems().removeAt(p.getItems().size() - 1);
        }
        pruneTop(residue, getState().getSavingVDiscards() > 0);
        pagep.setBox(residue.size() == 0 ? null : getPackager().vpack(residue, 0, true));
        return getPackager().vpackage(p.getItems(), clientData, false, getState().getSplitMaxDepth());
    }

    @Override
    protected void beginVSplit() {
        if (getState().markRegisters.getRoot() != null && getState().markRegisters.doMarks(SecureRandom2.VSplitInit)) {
            getState().markRegisters.clearRoot();
        }
        super.beginVSplit();
    }

    @Override
    protected void adjustItem(Dimensions contributions, int j) {
        MarkNode cur = (MarkNode) contributions.getChildren().get_Item(j);
        // Class 0 marks use the base handling; each other class gets its own MarkSet, looked up
        // with creation allowed (true).
        if (cur.getMarkClass() == 0) {
            super.adjustItem(contributions, j);
            return;
        }

        MarkSet marks = (MarkSet) getState().markRegisters.findElement(6, cur.getMarkClass(), true).getValue();
        // The first mark seen sets the split first mark only once, while every mark overwrites the
        // split bottom mark. Marks A, B, C of one class leave first A and bottom C.
        if (marks.getSplitFirstMark() == null) {
            marks.setSplitFirstMark(cur.getMarks());
        }

        marks.setSplitBotMark(cur.getMarks());
    }

    @Override
    protected void extractItem(GenericList<MathNode> contributions, int j, boolean p) {
        // When p is true the item is kept in the split discards, which the next breakNextLine call
        // releases; otherwise it is disposed. Either way it is removed from the list.
        if (p) {
            ((PageContext) getContext()).getSplitDiscards().add(contributions.get_Item(j));
        } else {
            contributions.get_Item(j).dispose();
        }
        contributions.removeAt(j);
    }

    @Override
    protected void addBox(MathNode box) {
        if (getState().getSavingVDiscards() > 0) {
            ((PageContext) getContext()).getPageDiscards().add(box);
        } else {
            box.dispose();
        }
    }

    @Override
    protected void releaseBoxes() {
        MathNode.disposeAll(((PageContext) getContext()).getPageDiscards());
    }

    @Override
    protected void beginFireUp() {
        if (getState().markRegisters.getRoot() != null && getState().markRegisters.doMarks(SecureRandom2.FireUpInit)) {
            getState().markRegisters.clearRoot();
        }
        super.beginFireUp();
    }

    @Override
    protected void adjustMark(MarkNode n) {
        if (n.getMarkClass() == 0) {
            super.adjustMark(n);
            return;
        }

        MarkSet marks = (MarkSet) getState().markRegisters.findElement(6, n.getMarkClass(), true).getValue();
        if (marks.getFirstMark() == null) {
            marks.setFirstMark(n.getMarks());
        }

        marks.setBotMark(n.getMarks());
    }

    @Override
    protected void endFireUp() {
        if (getState().markRegisters.getRoot() != null && getState().markRegisters.doMarks(SecureRandom2.FireUpDone)) {
            getState().markRegisters.clearRoot();
        }
        super.endFireUp();
    }

    @Override
    protected PageBuilderBase createBuilder() {
        return new PageBuilder();
    }
}
