/*
 * Holds a list of effective line settings, one StrokeStyle per item of a SubjectBlock, and exposes
 * it as an indexed, enumerable collection. Each entry starts from fixed default stroke values, and
 * then the matching LineFormat4 from the block is merged over it, both in the constructor and in
 * loadEntries. assignAndLoad first copies the state of another Arguments and then reloads from a
 * block. applyTo passes each entry to a pen document, and isEqualTo compares entries pairwise by
 * position.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.collections.ItemEnumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.TransformingEnumerator;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

final class Arguments extends AbstractEffectData<SubjectBlock, Arguments> implements EffectiveLineDataCollection {
    /**
     * Only this class adds to the list, and it adds StrokeStyle objects only. The later casts to
     * StrokeStyle depend on this. Entries are reused across reloads, not replaced.
     */
    private final ItemList<EffectiveLineData> entries = new ItemList<>();

    Arguments() {
    }

    /**
     * A null or empty block leaves the list empty. A block of size 3 gives 3 entries in block
     * order.
     */
    Arguments(SubjectBlock subjectBlock) {
        if (subjectBlock != null && subjectBlock.size() > 0) {
            for (int i = 0; i < subjectBlock.size(); i++) {
                // start from the default line settings, then merge the source format over them
                final StrokeStyle strokeStyle = new StrokeStyle((LineFormat4) null);
                strokeStyle.fillStyle.colorMode = 1;
                strokeStyle.fillStyle.getForeColor().assign(ArgbColor.namedColor35().duplicate());
                strokeStyle.fillStyle.getGradient().startStop.assign(ArgbColor.namedColor35().duplicate());
                strokeStyle.fillStyle.getGradient().endStop.assign(ArgbColor.namedColor164().duplicate());
                strokeStyle.dashArray = null;
                strokeStyle.lineJoin = 2;
                strokeStyle.startArrow = 0;
                strokeStyle.endArrow = 0;
                strokeStyle.compoundType = 0;
                strokeStyle.miterLimitValue = 10.0f;
                strokeStyle.startAlignment = 0;
                strokeStyle.endAlignment = 0;
                strokeStyle.startLength = 1;
                strokeStyle.endLength = 1;
                strokeStyle.startWidth = 1;
                strokeStyle.endWidth = 1;
                // Every item of the block must be a LineFormat4 for this cast to work. The merge
                // comes last so that the source overrides the defaults set above.
                strokeStyle.mergeFrom((LineFormat4) subjectBlock.get(i));
                entries.addItem(strokeStyle);
            }
        }
    }

    @Override
    public final EffectiveLineData getEntry(int index) {
        return entries.get_Item(index);
    }

    @Override
    public final EntryCollection<EffectiveLineData> entryView() {
        // The list's iterator is wrapped in an identity mapping, so the view yields the same
        // objects that are stored in entries, in index order.
        return new TransformingEnumerator<>(entries.getEnumerator().asGenericIterator(), new UnaryFunction() {
            public EffectiveLineData selectItem(EffectiveLineData effectiveLineData) {
                return effectiveLineData;
            }

            @Override
            public Object invoke(Object effectiveLineData) {
                return selectItem((EffectiveLineData) effectiveLineData);
            }
        });
    }

    @Override
    public final int size() {
        return entries.size();
    }

    @Override
    public final void copyTo(SystemArray systemArray, int index) {
        entries.copyTo(systemArray, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The collection itself serves as the synchronization root.
        return this;
    }

    /**
     * The argument must be an Arguments. Any other Marker fails the cast, and null leaves this
     * object unchanged.
     */
    final void copyStateFrom(Marker effectDataToCopyFrom) {
        if (effectDataToCopyFrom == null) {
            return;
        }
        Arguments lineFormatEffectData = (Arguments) effectDataToCopyFrom;
        // Excess entries are trimmed first so that both sizes match afterwards. For example, 5
        // entries copying from 3 removes a range starting at 3 with a count of 2.
        if (entries.size() > lineFormatEffectData.entries.size()) {
            entries.removeRange(lineFormatEffectData.entries.size(), entries.size() - lineFormatEffectData.entries.size());
        }
        for (int i = 0; i < lineFormatEffectData.entries.size(); i++) {
            // Existing entries are reset and reused. A new StrokeStyle is appended only when i has
            // reached the end, which keeps the indexes aligned with the source.
            if (i == entries.size()) {
                entries.addItem(new StrokeStyle((LineFormat4) null));
            } else {
                ((StrokeStyle) entries.get_Item(i)).reset();
            }
            ((StrokeStyle) entries.get_Item(i)).copyFrom((StrokeStyle) lineFormatEffectData.entries.get_Item(i));
        }
    }

    @Override
    void assignAndLoad(Marker effectDataToCopyFrom, SubjectBlock effectDataToLoadFrom) {
        // The order matters. After the copy, loadEntries resets every entry it keeps and
        // overwrites it, so the final count and values follow the block.
        copyStateFrom(effectDataToCopyFrom);
        loadEntries(effectDataToLoadFrom);
    }

    /**
     * The block must not be null, because its size is read directly. This uses the same
     * trim-then-reuse scheme as copyStateFrom: 2 entries loading a 4-item block reset indexes 0
     * and 1 and append indexes 2 and 3.
     */
    final void loadEntries(SubjectBlock effectDataToLoadFrom) {
        if (entries.size() > effectDataToLoadFrom.size()) {
            entries.removeRange(effectDataToLoadFrom.size(), entries.size() - effectDataToLoadFrom.size());
        }
        for (int i = 0; i < effectDataToLoadFrom.size(); i++) {
            if (i == entries.size()) {
                entries.addItem(new StrokeStyle((LineFormat4) null));
            } else {
                ((StrokeStyle) entries.get_Item(i)).reset();
            }
            final StrokeStyle strokeStyle = (StrokeStyle) entries.get_Item(i);
            // The constructor's defaults are applied again after the reset, so each reload starts
            // from the same baseline before the merge.
            strokeStyle.fillStyle.colorMode = 1;
            strokeStyle.fillStyle.getForeColor().assign(ArgbColor.namedColor35().duplicate());
            strokeStyle.fillStyle.getGradient().startStop.assign(ArgbColor.namedColor35().duplicate());
            strokeStyle.fillStyle.getGradient().endStop.assign(ArgbColor.namedColor164().duplicate());
            strokeStyle.dashArray = null;
            strokeStyle.lineJoin = 2;
            strokeStyle.startArrow = 0;
            strokeStyle.endArrow = 0;
            strokeStyle.compoundType = 0;
            strokeStyle.miterLimitValue = 10.0f;
            strokeStyle.startAlignment = 0;
            strokeStyle.endAlignment = 0;
            strokeStyle.startLength = 1;
            strokeStyle.endLength = 1;
            strokeStyle.startWidth = 1;
            strokeStyle.endWidth = 1;
            strokeStyle.mergeFrom((LineFormat4) effectDataToLoadFrom.get(i));
        }
    }

    @Override
    void applyTo(PenDocumentRef penDocumentRef, ChartFormatValue chartFormatValue) {
        Iterator iterator = entries.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((StrokeStyle) iterator.next()).applyTo(penDocumentRef, chartFormatValue);
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, so it is released
            // even if an entry's applyTo throws.
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    boolean isEqualTo(Arguments lineFormatEffectData) {
        if (lineFormatEffectData == null) {
            return false;
        }
        // Two instances are equal when they have the same count and each pair at the same index is
        // equal. The same entries in a different order compare unequal.
        if (entries.size() != lineFormatEffectData.entries.size()) {
            return false;
        }
        for (int i = 0; i < entries.size(); i++) {
            if (!entries.get_Item(i).isEqualTo(lineFormatEffectData.entries.get_Item(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemEnumerable asCollection() {
        // Both collection views delegate to entryView, so each call builds a new enumerator.
        return entryView();
    }

    @Override
    public Iterator iterator() {
        return entryView();
    }
}
