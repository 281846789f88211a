/*
 * Gathers records, starting with the EMF header, and joins each run of back-to-back EMF+ comment
 * records into the first record of the run by appending the data of each later one. finishAll then
 * has every EMF+ comment parse its joined data, and createIterator returns a MergingIterator over
 * the result.
 */
package com.belvovio.viewer.internal.model.tree;

import com.belvovio.viewer.internal.imaging.engine.shared.drawing.comment.GdiCommentRecord;
import com.belvovio.viewer.internal.imaging.engine.shared.drawing.header.EmfHeaderRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.ColorRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;

import java.util.List;

public class MergingNodeList extends ElementContainer {
    private EmfHeaderRecord source;

    public MergingNodeList(EmfHeaderRecord source) {
        this.source = source;
        // This goes through the overridden add, but nothing can merge into an empty list, so the
        // header always becomes node 0.
        add(source);
    }

    /**
     * Call after the last add, since a later add can still grow the trailing comment's data.
     */
    public void finishAll() {
        for (MetafileRecord node : nodes) {
            if (isMergeable(node)) {
                GdiCommentRecord commentRecord = (GdiCommentRecord) node;
                commentRecord.parseRecords();
            }
        }
    }

    public EmfHeaderRecord getSource() {
        return source;
    }

    public ColorRecord findEmbeddedFont() {
        // Only node 1, the record right after the header, is examined, and only the first of its
        // nested records can be returned.
        if (nodes.size() > 1 && nodes.get(1) instanceof GdiCommentRecord) {

            List<RecordHeader> records = ((GdiCommentRecord) nodes.get(1)).getRecords();
            if (records != null && records.size() > 0 && records.get(0) instanceof ColorRecord) {

                return (ColorRecord) records.get(0);
            }
        }

        return null;
    }

    public ErrorHandlingIterator createIterator() {
        return new MergingIterator(this);
    }

    @Override
    public void add(MetafileRecord node) {
        GdiCommentRecord target = findTrailingTarget();
        if (target != null && isMergeable(node)) {
            mergeChunks((GdiCommentRecord) node, target);
            return;
        }

        super.add(node);
    }

    private GdiCommentRecord findTrailingTarget() {
        // Only the last node can take a merge, so any other record between two EMF+ comments
        // starts a new run.
        if (nodes.size() > 0) {
            MetafileRecord last = nodes.get(nodes.size() - 1);
            if (isMergeable(last)) {
                return (GdiCommentRecord) last;
            }
        }

        return null;
    }

    private boolean isMergeable(MetafileRecord node) {
        return node instanceof GdiCommentRecord
                && ((GdiCommentRecord) node).isEmfPlusComment();
    }

    private void mergeChunks(GdiCommentRecord addedNode, GdiCommentRecord lastNode) {
        byte[] newData = addedNode.getData();
        byte[] curData = lastNode.getData();
        // The first 4 bytes of the added chunk are dropped, the same bytes RecordListReader reads
        // as the EMF+ identifier, so the joined data keeps a single one. For chunks of 20 and 12
        // bytes the result has 28 bytes: all 20, then bytes 4 to 11 of the new chunk. Added data
        // shorter than 4 bytes gives a negative size, and the allocation throws.
        int totalSize = curData.length + newData.length - 4;
        byte[] bytes = new byte[totalSize];
        System.arraycopy(curData, 0, bytes, 0, curData.length);
        System.arraycopy(newData, 4, bytes, curData.length, newData.length - 4);
        lastNode.setData(bytes);
        lastNode.setDataSize(bytes.length);
    }
}
