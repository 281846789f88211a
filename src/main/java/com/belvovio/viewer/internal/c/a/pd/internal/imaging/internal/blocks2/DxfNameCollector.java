/*
 * Collects distinct text strings from text-bearing drawing entities into a caller-supplied list,
 * by overriding five of the visitor overloads. Plain text is added whole. MText, leader segment,
 * leader content and table cell text are split on the platform delimiter, so each piece becomes
 * its own entry. Every add is guarded by containsItem, so a string found in several entities
 * appears once, and null entities are ignored. The list passed to the constructor is filled in
 * place across all visit calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LeaderSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.MTextEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.MultiLeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.MultiLeaderContextData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.TextEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cadtables.TableEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cadtables.TableCellReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.PlatformInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextNormalizer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class DxfNameCollector extends DxfEntityVisitor {

    /**
     * Holds the caller's list itself rather than a copy. Names gathered by earlier visits stay
     * visible to the caller and also suppress duplicates in later visits.
     */
    private ItemList<String> names;

    public DxfNameCollector(ItemList<String> names) {
        this.names = names;
    }

    @Override
    public void visit(MTextEntity entity) {
        if (entity == null) return;

        // Splitting on the platform delimiter makes multi-line MText contribute one entry per
        // line.
        String[] texts = StringUtils.split(entity.getPlainText(), new String[]{PlatformInfo.getDelimiter()}, 1);
        for (String name : texts) {
            if (!names.containsItem(name))
                names.addItem(name);
        }
    }

    @Override
    public void visit(TextEntity entity) {
        if (entity == null) return;

        // Null or empty text is skipped, so plain text never puts an empty entry in the list.
        if (StringUtils.isNullOrEmpty(entity.getText())) return;

        if (!names.containsItem(entity.getText()))
            names.addItem(entity.getText());
    }

    @Override
    public void visit(MultiLeader entity) {
        if (entity == null) return;
        // An explicit iterator lets the finally block below dispose of it even if reading a
        // segment throws. An element that is not a LeaderSegment raises ClassCastException at the
        // cast.
        Iterator iterator = entity.getLeaderSegments().iterator();
        try {
            while (iterator.hasNext()) {
                LeaderSegment segment = (LeaderSegment) iterator.next();
                if (StringUtils.isNullOrEmpty(segment.getText())) continue;
                String[] texts = StringUtils.split(segment.getText(), new String[]{PlatformInfo.getDelimiter()}, 1);
                for (String name : texts) {
                    if (!names.containsItem(name))
                        names.addItem(name);
                }
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Runs after the segment loop and its cleanup, so context text joins the list after all
        // segment text. A null context is skipped here rather than passed on.
        if (entity.getContext() != null)
            visit(entity.getContext());
    }

    @Override
    public void visit(MultiLeaderContextData entity) {
        if (entity == null) return;
        if (!entity.getContentBlock().isPresent()) return;
        if (StringUtils.isNullOrEmpty(entity.getContentBlock().getText())) return;

        String[] separators = {PlatformInfo.getDelimiter()};
        String[] texts = StringUtils.split(entity.getContentBlock().getText(), separators, 1);
        for (String text : texts) {
            // Each delimiter-separated piece is normalized and split again, so any delimiter
            // present after normalization also separates entries.
            for (String line : StringUtils.split(TextNormalizer.normalize(text), separators, 1)) {
                if (!names.containsItem(line))
                    names.addItem(line);
            }
        }
    }

    @Override
    public void visit(TableEntity entity) {
        if (entity == null) return;
        Iterator iterator = entity.getCellList().iterator();
        try {
            while (iterator.hasNext()) {
                TableCellReader cell = (TableCellReader) iterator.next();
                // Only cells whose tag 172 field is present and equals 1 after narrowing to short
                // contribute text. Cells with other values, or with empty text, are skipped.
                if (!cell.getTag172Field().isPresent()) continue;
                if (cell.getTag172Field().getValue().shortValue() != 1) continue;
                if (StringUtils.isNullOrEmpty(cell.getText1().getValue())) continue;
                if (!names.containsItem(cell.getText1().getValue()))
                    names.addItem(cell.getText1().getValue());
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }
}
