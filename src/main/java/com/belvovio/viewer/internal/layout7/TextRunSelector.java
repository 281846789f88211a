/*
 * Picks the node a ReferenceRewriter should work on from a field's first range and pairs it with a
 * flag set chosen by feature 53. findTargetNode returns the first type-21 Run with non-empty text
 * and falls back to the field's separator when none qualifies.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

final class TextRunSelector implements WriterFactory {
    private Field2 source;
    private static int[] standardFlags = new int[]{265, 130};
    private static int[] compactFlags = new int[]{265};

    TextRunSelector(Field2 source) {
        this.source = source;
    }

    public final ShapeFrame findTargetNode() {
        // When the table format has list numbering, runs with list numbering also qualify;
        // otherwise such runs are skipped.
        boolean collectMergeFormats = this.source.getTableFormat().hasListNumbering();
        Iterator iterator = this.source.getRange(0).iterator();

        while (true) {
            Node2 node;
            do {
                if (!iterator.hasNext()) {
                    return this.source.getSeparator();
                }

                node = (Node2) iterator.next();
            } while (node.getNodeType() != 21);

            Run run;
            if (!(run = (Run) node).hasListNumbering() || collectMergeFormats) {
                if (!StringUtils.isNullOrEmpty(run.getText())) {
                    return run;
                }
            }
        }
    }

    @Override
    public final ElementAction createAction() {
        ShapeFrame target;
        // The same static array object goes to every ReferenceRewriter created here: {265} when
        // feature 53 is enabled, otherwise {265, 130}.
        return new ReferenceRewriter(target = this.findTargetNode(),
                this.source.getFieldOptions().getFeatures().isEnabled(53) ?
                        compactFlags : standardFlags);
    }
}
