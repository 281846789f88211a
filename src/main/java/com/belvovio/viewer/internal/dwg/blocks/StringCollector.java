/*
 * Collects distinct text strings from drawing content into a caller-supplied ObjectList while a
 * traversal drives the visitor. Multiline text, single-line text, multileaders with their context
 * data, and entity groups are the only types read; every other overload stays an inherited no-op.
 * Multi-line values are split on the platform newline and each piece is added only if the list
 * does not already contain it. The list keeps the first-seen order, and strings are only ever
 * added, never removed.
 */
package com.belvovio.viewer.internal.dwg.blocks;

import com.belvovio.viewer.internal.cad.dxf.internal.dispatch.DxfEntityDispatcher;
import com.belvovio.viewer.internal.cad.core.engine.internal.dispatch.DxfEntityGroup;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfText;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderContextData;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.LeaderNode;
import com.belvovio.viewer.internal.cad.dxf.entities.MTextEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.MultiLeader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.core.engine.internal.text.PlainTextConverter;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Five `visit` methods are overridden, and each begins by returning at once on a null argument.
 */
public class StringCollector extends ContentVisitor {
    /**
     * This holds the caller's own list reference rather than a copy, so the caller sees additions
     * as they happen and reads the result from that list after the traversal.
     */
    private ObjectList<String> strings;

    /**
     * The list is not checked here; a null list would make the first containsItem call throw
     * NullPointerException.
     */
    public StringCollector(ObjectList<String> objectList) {
        this.strings = objectList;

    }

    @Override
    public void visit(MTextEntity mTextEntity) {
        if (mTextEntity == null) {
            return;
        }

        // The entity's plain text is split on the platform newline. Each piece is tested with
        // containsItem before addItem, so a line repeated across entities is stored once.
        for (String s : StringHelper.split(mTextEntity.getPlainText(), new String[]{Environment2.getNewLine()}, 1)) {
            if (!this.strings.containsItem(s)) {
                this.strings.addItem(s);
            }
        }
    }

    @Override
    public void visit(DxfText dxfText) {
        if (dxfText == null) {
            return;
        }
        // Empty or null text is skipped before the duplicate check, so no empty entry is added
        // from a DxfText.
        if (StringHelper.isNullOrEmpty(dxfText.getText())) {
            return;
        }

        if (!this.strings.containsItem(dxfText.getText())) {
            this.strings.addItem(dxfText.getText());
        }
    }

    @Override
    public void visit(MultiLeader multiLeader) {
        if (multiLeader == null) {
            return;
        }
        // Each leader node's dim style name is split on the newline and its pieces are collected
        // the same way as text lines; nodes with an empty name are skipped.
        Iterator it = multiLeader.getLeaderNodes().iterator();
        try {
            while (it.hasNext()) {
                LeaderNode leaderNode = (LeaderNode) it.next();
                if (!StringHelper.isNullOrEmpty(leaderNode.getDimStyleName())) {
                    for (String s : StringHelper.split(leaderNode.getDimStyleName(), new String[]{Environment2.getNewLine()}, 1)) {
                        if (!this.strings.containsItem(s)) {
                            this.strings.addItem(s);
                        }
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally when it is Disposable, so it is released even if
            // a cast or an add throws during the loop.
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        // Visiting the context data last goes through dynamic dispatch, so a subclass override of
        // visit(LeaderContextData) runs here too.
        if (multiLeader.getContextData() != null) {
            visit(multiLeader.getContextData());
        }
    }

    @Override
    public void visit(LeaderContextData leaderContextData) {
        if (leaderContextData == null) {
            return;
        }
        // The text run's value is read only after isSet confirms it holds one; an unset run adds
        // nothing.
        if (!leaderContextData.getTextRun().isSet()) {
            return;
        }

        if (StringHelper.isNullOrEmpty(leaderContextData.getTextRun().getValue())) {
            return;
        }

        // Each line is converted to plain text, which may itself span several lines
        for (String line : StringHelper.split(leaderContextData.getTextRun().getValue(), new String[]{Environment2.getNewLine()}, 1)) {
            // Each raw line is converted to plain text and split again. For example, "A" and "B"
            // as separate lines are converted one by one, and if "A" is already in the list only
            // the pieces of "B" are added.
            for (String s : StringHelper.split(PlainTextConverter.toPlainText(line), new String[]{Environment2.getNewLine()}, 1)) {
                if (!this.strings.containsItem(s)) {
                    this.strings.addItem(s);
                }
            }
        }
    }

    @Override
    public void visit(DxfEntityGroup dxfEntityGroup) {
        if (dxfEntityGroup == null) {
            return;
        }

        Iterator it = dxfEntityGroup.getEntities().iterator();
        try {
            while (it.hasNext()) {
                DxfEntityDispatcher dxfEntityDispatcher = (DxfEntityDispatcher) it.next();
                // A member is collected only when its header is set, equals 1 as a short, and its
                // text value is non-empty. For example, three such members all carrying "Note" add
                // "Note" once.
                if (dxfEntityDispatcher.getHeader().isSet() && dxfEntityDispatcher.getHeader().getValue().shortValue() == (short) 1 && !StringHelper.isNullOrEmpty(dxfEntityDispatcher.getTextValue().getValue())) {
                    if (!this.strings.containsItem(dxfEntityDispatcher.getTextValue().getValue())) {
                        this.strings.addItem(dxfEntityDispatcher.getTextValue().getValue());
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
