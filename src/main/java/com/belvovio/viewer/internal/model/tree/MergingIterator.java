/*
 * Flattens a MergingNodeList: top-level records come out in order, but a comment record with a
 * non-empty nested record list is replaced by those nested records. Two cursors share the work:
 * nodeIndex walks the top-level records and subIndex walks the current nested list. subNodes is
 * null whenever no nested list is in progress. hasNext looks only at nodeIndex, which stays on the
 * container while its nested records are returned.
 */
package com.belvovio.viewer.internal.model.tree;

import com.belvovio.viewer.internal.array.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.imaging.engine.shared.drawing.comment.GdiCommentRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.SpecialByteRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.StrictByteRecord;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;

import java.util.List;
import java.util.NoSuchElementException;

public class MergingIterator implements ErrorHandlingIterator {
    private List<MetafileRecord> nodes;
    private List<RecordHeader> subNodes;

    private int nodeIndex = 0;
    private int subIndex = 0;

    public MergingIterator(MergingNodeList container) {
        nodes = container.nodes;
    }

    @Override
    public boolean hasNext() {
        return hasMoreNodes();
    }

    private boolean hasMoreNodes() {
        return nodeIndex < nodes.size();
    }

    private boolean hasMoreSubNodes() {
        return subIndex < subNodes.size();
    }

    @Override
    public void handleError(Exception ex) throws EmfException {
        // Instead of throwing, drops any nested list in progress and advances nodeIndex by one, so
        // iteration resumes at a later top-level record.
        skipNode();
    }

    public MetafileRecord nextNode() {
        if (!hasNext())
            throw new NoSuchElementException();

        if (subNodes == null)
            return nextTopLevel();
        else
            return nextSubNode();
    }

    private MetafileRecord nextTopLevel() {
        MetafileRecord node = nodes.get(nodeIndex);

        if (node instanceof GdiCommentRecord) {
            GdiCommentRecord child = (GdiCommentRecord) node;

            if (child.getRecords() != null && !child.getRecords().isEmpty()) {
                enterSubNodes(child);
                return nextSubNode();
            }
        }

        ++nodeIndex;
        return node;
    }

    private MetafileRecord nextSubNode() {
        // subIndex is 0 only right after a list is entered, before anything has been returned from
        // it. After that, the record just returned decides what comes next.
        if (subIndex > 0) {
            MetafileRecord prevNode = subNodes.get(subIndex - 1);

            // When a SpecialByteRecord ends its list, the container is skipped. If the container
            // was the last top-level record, the container itself is returned and hasNext then
            // reports false.
            if (prevNode instanceof SpecialByteRecord && !hasMoreSubNodes()) {
                skipNode();
                if (!hasMoreNodes())
                    return nodes.get(nodeIndex - 1);
                return nextNode();
            }
            // A StrictByteRecord ends iteration early: finishIteration moves to the last top-level
            // record, that record is returned, and nodeIndex then equals the list size.
            if (prevNode instanceof StrictByteRecord) {
                finishIteration();
                return nodes.get(nodeIndex++);
            }
            if (!hasMoreSubNodes()) {
                // Once a nested list runs out, top-level records up to the next comment record
                // with a record list are passed over. For nodes [header, C(a0, a1), X, Y, EOF] the
                // output is header, a0, a1, EOF.
                if (findNextSubNodeContainer() == null)
                    return nodes.get(nodeIndex++);
                // Check for TopLevel node
                return nextTopLevel();
            }
        }

        MetafileRecord nextNode = subNodes.get(subIndex);
        ++subIndex;
        return nextNode;
    }

    private void enterSubNodes(GdiCommentRecord container) {
        subIndex = 0;
        subNodes = container.getRecords();
    }

    private void clearSubNodes() {
        subIndex = 0;
        subNodes = null;
    }

    private void skipNode() {
        clearSubNodes();
        ++nodeIndex;
    }

    private GdiCommentRecord findNextSubNodeContainer() {
        clearSubNodes();
        ++nodeIndex;

        while (nodeIndex < nodes.size()) {
            MetafileRecord node = nodes.get(nodeIndex);

            if (node instanceof GdiCommentRecord) {
                GdiCommentRecord subNodes = (GdiCommentRecord) node;

                // A non-null but empty list is accepted here. nextTopLevel then returns that
                // comment record as an ordinary node.
                if (subNodes.getRecords() != null)
                    return subNodes;

            }

            ++nodeIndex;
        }

        finishIteration();
        return null;
    }

    private void finishIteration() {
        clearSubNodes();

        // Points at the last node rather than past it, so the caller still returns that node and
        // then iteration ends.
        nodeIndex = nodes.size() - 1;
    }

    @Override
    public void remove() {
        throw new InvalidStateException("'remove' is not supported");
    }

    @Override
    public MetafileRecord next() {
        return nextNode();
    }
}
