/*
 * Keeps a row's child shapes in step with per-kind settings, where each kind is a byte compared
 * with a node kind or a line format's flag code. Presence is checked through findNodeByKind;
 * switching a kind on calls the subclass's createRecord only when no node of that kind exists, and
 * switching it off removes the shapes of that kind. Text is written into every AutoShape of a kind
 * and read back from the node that findNodeByKind returns. remapIndices and clearIndices rewrite
 * the index held in the children's line or fill info, and both skip and write 0xFFFFFFFF for
 * entries that carry no index.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public abstract class CellFormat extends CacheAwareAllocator
{
    /**
     * Owning layout node. Every lookup, creation and removal works on its children, and its
     * metrics source is passed to the base class.
     */
    private final LayoutNode row;

    /**
     * The kind-specific public accessors only fix the kind byte and delegate to hasRecord,
     * setRecordFlag or applyText.
     */
    public final boolean hasRecord6()
    {
        return this.hasRecord((byte) 6);
    }

    public final boolean hasRecord5()
    {
        return this.hasRecord((byte) 5);
    }

    public final boolean hasRecord4()
    {
        return this.hasRecord((byte) 4);
    }

    public final void setRecord6(boolean value)
    {
        this.setRecordFlag((byte) 6, value);
    }

    public final void setRecord5(boolean value)
    {
        this.setRecordFlag((byte) 5, value);
    }

    public final void setRecord4(boolean value)
    {
        this.setRecordFlag((byte) 4, value);
    }

    public final void setTextKind6(String text)
    {
        this.applyText((byte) 6, text, false);
    }

    /**
     * Kind 4 text also gets applyTextStyle on the first run of the first paragraph, which kind 6
     * text does not.
     */
    public final void setTextKind4(String text)
    {
        this.applyText((byte) 4, text, true);
    }

    final LayoutNode getRow() {
        return this.row;
    }

    /**
     * True only when a kind-4 node exists, is an AutoShape and is not unset. A missing node or
     * another shape type gives false.
     */
    final boolean isRecord4Enabled() {
        AutoShape shape = TypeUtil.cast(this.row.findNodeByKind((byte) 4), AutoShape.class);
        if (shape != null) {
            return !shape.isUnset();
        }

        return false;
    }

    final String getTextKind4() {
        return this.getTextOf((byte) 4);
    }

    final String getTextKind6() {
        return this.getTextOf((byte) 6);
    }

    /**
     * Sets the text of every AutoShape whose line format flag code is 5, then marks the first run
     * of its first paragraph as a slide-number field.
     */
    final void setTextOnKind5(String text) {
        Iterator iterator = this.getRow().getChildren().iterateShapes();
        try {
            while (iterator.hasNext()) {
                // Children that are not AutoShape are skipped by the null check that follows the
                // cast.
                AutoShape shape = TypeUtil.cast((Shape5) iterator.next(), AutoShape.class);
                if (shape != null &&
                        shape.getLineFormat() != null &&
                        shape.getLineFormat().getFlagCode() == 5) {
                    shape.getTextBody(text).getParagraphs()
                            .getParagraph(0).getRuns()
                            .getRun(0).setFieldType(HeaderFooterType.getSlideNumber());
                }
            }
        } finally {
            // The iterator is disposed in finally, even when a shape throws, whenever it
            // implements Disposable. The same pattern guards every iteration in this class.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Sets to 0xFFFFFFFF the index of each child whose fill info holds any other index. Children
     * without fill info are left alone.
     */
    final void clearIndices() {
        for (int i = this.getRow().getChildren().size() - 1; i >= 0; --i) {
            ShapeElement element = this.getRow().getChildren().getAt(i);

            // Masking with 0xFFFFFFFFL compares only the low 32 bits, so an index whose low 32
            // bits are all set counts as already cleared.
            if (element.getFillInfo() != null &&
                    (element.getFillInfo().getIndex() & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
                ((ListLevelInfo) element.getFillInfo()).setIndex(0xFFFFFFFFL);
            }
        }
    }

    /**
     * Matches this row's indexed line formats to the other row's by index and flag code. Example:
     * the other row holds 3 with kind 4 and 7 with kind 5, and this row holds 3 with kind 4 and 9
     * with kind 5. Index 3 matches exactly and leaves the pool. Index 9 is unmatched, so it takes
     * the pooled 7 of the same kind, because kind 5 is a block kind and 9 is below 10, and 7 then
     * leaves the pool. An unmatched entry with no pooled entry of its kind gets 0xFFFFFFFF.
     */
    final void remapIndices(LayoutNode other) {
        Dictionary2<Long, Byte> released = new Dictionary2<Long, Byte>();
        ItemList<ShapeIndexInfo> unmatched = new ItemList<ShapeIndexInfo>();

        // Collect the indexed entries of the other row by index and kind
        {
            Iterator iterator = other.getChildren().iterateShapes();
            try {
                while (iterator.hasNext()) {
                    ShapeIndexInfo info = ((Shape5) iterator.next()).getLineFormat();
                    if (info != null && (info.getIndex() & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
                        // Pool of the other row's indices, keyed by index, with the flag code as
                        // the value.
                        released.addItem(info.getIndex(), info.getFlagCode());
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Entries of this row without an exact counterpart still need an index
        {
            Iterator iterator = this.getRow().getChildren().iterateShapes();
            try {
                while (iterator.hasNext()) {
                    ShapeIndexInfo info = ((Shape5) iterator.next()).getLineFormat();
                    if (info != null && (info.getIndex() & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
                        // An exact match needs both the same index and the same flag code. It
                        // consumes the pooled entry so that the entry cannot be handed to another
                        // item later.
                        if (released.containsKey(info.getIndex()) &&
                                info.getFlagCode() == ((Byte) released.get_Item(info.getIndex())).byteValue()) {
                            released.removeItemByKey(info.getIndex());
                        } else if (info.getFlagCode() != 8) {
                            unmatched.addItem(info);
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        Iterator iterator = unmatched.iterate();
        try {
            while (iterator.hasNext()) {
                // The cast to ListLevelInfo gives access to setIndex. The items are line formats
                // taken from this row.
                ListLevelInfo item = (ListLevelInfo) iterator.next();
                boolean matched = false;

                // Takes the first pooled entry, in the dictionary's iteration order, whose flag
                // code equals the item's kind.
                Iterator entries = released.entries();
                try {
                    while (entries.hasNext()) {
                        KeyValuePair2<Long, Byte> entry = (KeyValuePair2<Long, Byte>) entries.next();
                        if (entry.getValue().byteValue() == item.getFlagCode()) {
                            // For block kinds 4 to 7 the pooled index is copied only when the
                            // item's current index is below 10. For example, an item at 12 keeps
                            // 12. The pooled entry is consumed either way.
                            if (!isBlockKind(item.getFlagCode()) ||
                                    (item.getIndex() & 0xFFFFFFFFL) < 10) {
                                item.setIndex(entry.getKey().longValue());
                            }

                            // The removal is followed at once by break, so the enumerator is never
                            // advanced after the dictionary changes.
                            released.removeItemByKey(entry.getKey());
                            matched = true;
                            break;
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(entries, Disposable.class)) {
                        ((Disposable) entries).dispose();
                    }
                }

                // No pooled entry of the item's kind was left, so its index is cleared.
                if (!matched) {
                    item.setIndex(0xFFFFFFFFL);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * True for kinds 4, 5, 6 and 7 only.
     */
    static boolean isBlockKind(byte kind) {
        switch (kind) {
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    /**
     * row must not be null, because it is dereferenced for its metrics source before it is stored.
     */
    CellFormat(LayoutNode row) {
        super(row.getMetricsSource());
        this.row = row;
    }

    final boolean hasRecord(byte kind) {
        return this.row.findNodeByKind(kind) != null;
    }

    /**
     * Subclass hook that adds a new child of the given kind to the row. setRecordFlag calls it
     * only when hasRecord is false, so it need not guard against duplicates.
     */
    abstract void createRecord(byte kind);

    final void removeRecord(byte kind) {
        this.removeShapesByType(this.getRow(), kind);
    }

    final void setRecordFlag(byte kind, boolean enabled) {
        if (enabled) {
            if (!this.hasRecord(kind)) {
                this.createRecord(kind);
            }
        } else {
            this.removeRecord(kind);
        }
    }

    /**
     * Applies text to each AutoShape whose line format flag code equals kind. When style is true,
     * the first run of the first paragraph also gets applyTextStyle. A row with no such shape is
     * left unchanged.
     */
    final void applyText(byte kind, String text, boolean style) {
        Iterator iterator = this.getRow().getChildren().iterateShapes();
        try {
            while (iterator.hasNext()) {
                AutoShape shape = TypeUtil.cast((Shape5) iterator.next(), AutoShape.class);
                if (shape != null &&
                        shape.getLineFormat() != null &&
                        shape.getLineFormat().getFlagCode() == kind) {
                    StyleBorder frame = shape.getTextBody(text);
                    if (style) {
                        frame.getParagraphs()
                                .getParagraph(0).getRuns()
                                .getRun(0).applyTextStyle();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns null when no node of the kind exists, when that node is not an AutoShape, or when it
     * has no text box.
     */
    private String getTextOf(byte kind) {
        AutoShape shape = TypeUtil.cast(this.row.findNodeByKind(kind), AutoShape.class);
        if (shape != null && shape.getTextBox() != null) {
            return shape.getTextBox().getText();
        }

        return null;
    }
}
