/*
 * Holds the settings a group of form controls shares: identifiers, sort and filter flags, a list
 * of items, copied records, the (sheet, view) records used to find a pivot field, and the controls
 * queued for removal. Collections are created on first use through their getters, and copyFrom
 * deep-copies every list it finds non-empty. buildSortedItems orders items by key for rendering,
 * refresh rebuilds them from the first matching pivot field, and loadRows adds one item per row of
 * a sheet range, using codes derived from value-filter effects. flushChanges detaches every queued
 * control from each sheet and from the document.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Describes the state shared by form controls.
 */
public class ControlState {
    String classId = "{BBE1A952-AA13-448e-AADC-164F8A28A991}";
    String displayName = null;
    String name;
    String sourceName;
    String styleId = "{470722E0-AACD-4C17-9CDC-17EF765DBC7E}";
    /**
     * When true, buildSortedItems skips inactive items entirely.
     */
    boolean selectedOnly = false;
    String tableId = "{2F2917AC-EB37-4324-AD4E-5DD8C200BD13}";
    /**
     * getTargetElement looks up a defined name only while this is true.
     */
    boolean resolveTarget = false;
    /**
     * Passed with the document to DateUtils2.findOptions in getTargetElement and loadRows.
     */
    int sheetIndex;
    /**
     * Compared with DefinedName2.ordinal by findElement.
     */
    int ordinal;
    int kind;
    long revision;
    /**
     * 0 sorts ascending; any other value sorts descending in buildSortedItems and sortItems.
     */
    int sortMode;
    boolean active;
    /**
     * When nonzero, refresh pins items whose value is null.
     */
    int priority;
    boolean ready;
    /**
     * Created lazily by getItems and replaced wholesale by refresh.
     */
    ListItemCollection items;
    String label;
    String tooltip;
    ArrayList extraRecords;
    /**
     * getDocument is reached through this, and refresh removes this state from it when nothing
     * matches.
     */
    ElementList owner;
    ArrayList encodedRecords;
    /**
     * Entries whose sheet and view indexes findMatchingColumn follows to a pivot field.
     */
    ChartItemCollection records;
    /**
     * Controls queued by Transformable.copyFrom and removed by flushChanges.
     */
    FieldCollection2 pendingChanges;

    /**
     * Scalars are assigned directly, but records, items and chart entries are rebuilt as new
     * objects filled through their own copyFrom. A list is replaced only when the source list is
     * non-empty, so an empty source leaves this state's list as it was. owner, pendingChanges and
     * cachedTarget are not copied.
     */
    void copyFrom(ControlState other) {
        classId = other.classId;
        displayName = other.displayName;
        name = other.name;
        sourceName = other.sourceName;
        styleId = other.styleId;
        selectedOnly = other.selectedOnly;
        tableId = other.tableId;
        resolveTarget = other.resolveTarget;
        sheetIndex = other.sheetIndex;
        ordinal = other.ordinal;
        kind = other.kind;
        revision = other.revision;
        sortMode = other.sortMode;
        active = other.active;
        priority = other.priority;
        ready = other.ready;
        label = other.label;
        tooltip = other.tooltip;
        int recordCount = other.encodedRecords == null ? 0 : other.encodedRecords.size();
        if (recordCount > 0) {
            encodedRecords = new ArrayList();
        }
        for (int idx = 0; idx < recordCount; idx++) {
            Record record = new Record(0);
            record.copyFrom((Record) other.encodedRecords.get(idx));
            com.belvovio.viewer.internal.shapes.collections.ListUtils.add(encodedRecords, record);
        }
        int extraCount = other.extraRecords == null ? 0 : other.extraRecords.size();
        if (extraCount > 0) {
            extraRecords = new ArrayList();
        }
        for (int idx = 0; idx < extraCount; idx++) {
            Record record = new Record(0);
            record.copyFrom((Record) other.extraRecords.get(idx));
            com.belvovio.viewer.internal.shapes.collections.ListUtils.add(extraRecords, record);
        }
        // Each new ListItem2 is parented to the freshly created collection before it is added.
        int itemCount = other.items == null ? 0 : other.items.getCount();
        if (itemCount > 0)
            items = new ListItemCollection(this);
        for (int idx = 0; idx < itemCount; idx++) {
            ListItem2 item = new ListItem2(items);
            item.copyFrom(other.items.getItem(idx));
            items.add(item);
        }

        int chartCount = other.records == null ? 0 : other.records.getCount();
        if (chartCount > 0)
            records = new ChartItemCollection(this);
        for (int idx = 0; idx < chartCount; idx++) {
            ColumnEntry entry = new ColumnEntry(other.records);
            entry.copyFrom(other.records.getItem(idx));
            records.addItem(entry);
        }
    }

    /**
     * Initializes a new instance of the ControlState class.
     */
    ControlState(ElementList owner) {
        // priority starts at 1, so refresh pins null-valued items unless setPriority(0) is called.
        this.owner = owner;
        sortMode = 0;
        active = true;
        priority = 1;
        ready = true;
    }

    /**
     * Only a non-null lookup result is kept. A miss is retried on every call while resolveTarget
     * stays true.
     */
    private DefinedName2 cachedTarget = null;

    DefinedName2 getTargetElement() {
        if (resolveTarget && cachedTarget == null) {
            cachedTarget = findElement(DateUtils2.findOptions(getDocument(), sheetIndex), ordinal);
        }
        return cachedTarget;
    }

    /**
     * Scans the defined names in order and returns the first whose ordinal equals index, or null
     * if none does.
     */
    private DefinedName2 findElement(StyleOptions s, int index) {
        Object result = null;
        DefinedNameCollection definedNames = s.getDefinedNames();
        int count = definedNames.getCount();
        for (int i1 = 0; i1 < count; i1++) {
            DefinedName2 definedName = definedNames.get2(i1);
            if (definedName.ordinal == index)
                return definedName;
        }
        return null;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        priority = value;
    }

    RenderContext2 getDocument() {
        return owner.getOwner();
    }

    boolean isDefaultKind() {
        return kind == 0;
    }

    public boolean isSingleKind() {
        return kind == 1;
    }

    FieldCollection2 getPendingChanges() {
        if (null == pendingChanges)
            pendingChanges = new FieldCollection2();
        return pendingChanges;
    }

    public ListItemCollection getItems() {
        if (null == items)
            items = new ListItemCollection(this);
        return items;
    }

    public String getName() {
        return name;
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * Returns null when items was never created. Active and inactive items are ranked in two
     * separate RankedIndex maps whose comparators share one HashMap. The result lists the active
     * group first and the inactive group second. Within each group, keyed items appear in the
     * order RankedIndex.values yields them, and a null-keyed item comes first when descending and
     * last when ascending. Example: ascending, with active keys B, null, A at positions 0, 1, 2,
     * d1 holds B→0 and A→2, activeIndex is 1, and item 1 follows both keyed items.
     */
    ListItemCollection buildSortedItems() {
        if (items == null)
            return null;
        HashMap map = new HashMap();
        boolean ascending = sortMode == 0;
        com.belvovio.viewer.internal.shapes.collections.RankedIndex d1 = new com.belvovio.viewer.internal.shapes.collections.RankedIndex(
                new MixedValueComparator(ascending, map));
        com.belvovio.viewer.internal.shapes.collections.RankedIndex d2 = new com.belvovio.viewer.internal.shapes.collections.RankedIndex(
                new MixedValueComparator(ascending, map));
        int activeIndex = -1;
        int inactiveIndex = -1;
        for (int i2 = 0; i2 < items.getCount(); i2++) {
            ListItem2 a = items.getItem(i2);
            if (selectedOnly && !a.isActive())
                continue;

            Object o = a.getKey();
            if (!a.isActive()) {
                inactiveIndex = pickIndex(o, d2, i2, inactiveIndex);
            } else {
                activeIndex = pickIndex(o, d1, i2, activeIndex);
            }
        }

        ListItemCollection sorted = new ListItemCollection(this);
        appendItems(ascending, activeIndex, sorted, d1);
        appendItems(ascending, inactiveIndex, sorted, d2);
        return sorted;
    }

    /**
     * A keyed item is recorded only if its key is not already present, so a later duplicate is
     * dropped. A null key returns i, so only the last null-keyed item of a group survives.
     */
    private int pickIndex(Object o, com.belvovio.viewer.internal.shapes.collections.RankedIndex d1, int i, int current) {
        if (o != null) {
            if (!d1.contains(o))
                d1.put(o, i);
        } else {
            current = i;
        }
        return current;
    }

    /**
     * i is -1 when the group had no null-keyed item; then only the ranked items are appended.
     */
    private void appendItems(boolean ascending, int i, ListItemCollection target, com.belvovio.viewer.internal.shapes.collections.RankedIndex d1) {
        if (!ascending) {
            if (i >= 0)
                target.add(items.getItem(i));
        }
        for (Object idx : d1.values())
            target.add(items.getItem((Integer) idx));
        if (ascending) {
            if (i >= 0)
                target.add(items.getItem(i));
        }
    }

    /**
     * Refresh the current control state values.
     */
    boolean refresh() {
        // Returns true after removing this state from its owner when there is no item list or no
        // matching pivot field. Otherwise it returns false after rebuilding items in sorted value
        // order.
        ArrayList list = this.getItems().toList();
        FieldCollection x = findMatchingColumn();
        if (list == null || x == null) {
            owner.remove(this);
            return true;
        }
        ArrayList list1 = sortItems(list);
        Object unusedA = null;
        Object unusedB = null;
        // Replaced before the loop, so getItems in the loop returns the new collection and each
        // new item is parented to it.
        items = new ListItemCollection(this);
        int size = list1.size();
        // When enabled, items matching the first or last field of the collection are pinned as
        // well.
        boolean checkEdges = x.owner.cacheSettings.isEnabled();
        int count = x.getCount();
        for (int i = 0; i < size; i++) {
            CopyState copy = (CopyState) (list1.get(i));
            ListItem2 item = new ListItem2(this.getItems());
            if (copy.value == null && getPriority() != 0)
                item.pinned = true;
            // A value with a matching field takes that field's index and is selected unless the
            // field is read-only.
            Field2 w = x.findField(DateUtils2.toFieldKey(copy.value));
            if (w != null) {
                item.index = w.getIndex();
                item.selected = !w.isReadOnly();
                if (checkEdges) {
                    if ((w.getIndex() == 0 || w.getIndex() == count - 1))
                        item.pinned = true;
                }
            } else {
                // Unmatched values count down from the end: with size 3, position 0 gets 2 and
                // position 2 gets 0.
                item.index = size - i - 1;
            }

            items.add(item);
        }
        return false;
    }

    /**
     * Works like buildSortedItems over the CopyState values, without splitting by activity. Only
     * the last null-valued entry is kept, and it is placed last when ascending and first when
     * descending.
     */
    private ArrayList sortItems(ArrayList list) {
        if (list == null)
            return null;

        HashMap map = new HashMap();
        Object organizer = null;
        boolean ascending = sortMode == 0;
        com.belvovio.viewer.internal.shapes.collections.RankedIndex d1 = new com.belvovio.viewer.internal.shapes.collections.RankedIndex(
                new MixedValueComparator(ascending, map));
        int nullIndex = -1;
        for (int idx = 0; idx < list.size(); idx++) {
            CopyState copy = (CopyState) list.get(idx);
            if (copy.value != null)
                d1.put(copy.value, idx);
            else
                nullIndex = idx;
        }

        ArrayList sorted = new ArrayList();
        if (!ascending) {
            if (nullIndex >= 0)
                com.belvovio.viewer.internal.shapes.collections.ListUtils.add(sorted, list.get(nullIndex));
        }
        for (Object idx : d1.values())
            com.belvovio.viewer.internal.shapes.collections.ListUtils.add(sorted, list.get((Integer) idx));

        if (ascending) {
            if (nullIndex >= 0)
                com.belvovio.viewer.internal.shapes.collections.ListUtils.add(sorted, list.get(nullIndex));
        }
        return sorted;
    }

    /**
     * Walks the records in order and resolves sheet, then pivot view, then the pivot field named
     * by sourceName. Any missing link moves on to the next record. It returns the first field's
     * collection, or null when there are no records or none resolve.
     */
    FieldCollection findMatchingColumn() {

        int count = getRecords().getCount();

        if (count == 0)
            return null;
        Object unusedA = null;
        Object unusedB = null;
        Object unusedC = null;
        for (int i = 0; i < count; i++) {
            ColumnEntry b = getRecords().getItem(i);
            Worksheet2 sheet = getRecords().source.getDocument().findSheet(b.getSheetIndex());
            if (sheet == null)
                continue;

            PivotView ea1 = sheet.getDrawingObjects().findView(b.getViewIndex());
            if (ea1 == null)
                continue;

            PivotField p = ea1.getPivotFields().findField(this.getSourceName());
            if (p == null)
                continue;

            return p.getFieldCollection();
        }
        return null;
    }

    ChartItemCollection getRecords() {
        if (null == records)
            records = new ChartItemCollection(this);
        return records;
    }

    /**
     * Removes the pending controls and their settings from the document.
     */
    void flushChanges() {
        if (getPendingChanges().getCount() == 0)
            return;
        // the index stays at 0 while the controls are removed
        for (int i = 0; i < (pendingChanges.getCount()); i--, i++) {
            // For each queued control: remove it from every sheet's print settings and from the
            // queue, then drop its settings from the document rows and its value item from the
            // name index. getValueItem converts a raw value into a name source before it is
            // removed.
            Transformable fy1 = pendingChanges.getField(i);
            Iterator iterator = this.getDocument().iterator();
            while (iterator.hasNext()){
                ((Worksheet2)iterator.next()).getPrintSettings().remove(fy1);
            }
            pendingChanges.remove(fy1);
            if (fy1.getSettings() != null)
                fy1.getDocumentContext().getRows().remove(fy1.getSettings());
            if (fy1.value != null)
                fy1.getDocumentContext().workbook.getNameIndex().remove(fy1.getValueItem());
        }
        pendingChanges.clear();
    }

    /**
     * Builds, for each effect order (a column offset), a map from row to code. Codes: 3 means the
     * row's cell matches this filter, 1 means it does not, 0 means an earlier filter excluded it.
     * A row that passed an earlier filter enters as 1 and is raised to 3 on a match. A row marked
     * 0 stays 0 even on a match. Every row from firstRow+1 to lastRow ends with a code.
     */
    private HashMap buildStyleMap(StyleOptions s) {
        HashMap map = new HashMap();
        EffectList e = s.getFormatting().getEffects();
        int count = e.getCount();
        for (int i = 0; i < count; i++) {
            Effect2 d1 = e.getEffectAt(i);
            Object o = d1.getValue();
            if (o == null || !(o instanceof com.belvovio.viewer.internal.shapes.ValueFilterList))
                continue;
            ValueFilterList df1 = (ValueFilterList) o;
            int order = d1.getOrder();
            if (map.get(order) == null)
                map.put(order, new HashMap());
            HashMap map1 = inheritStyles(map, e, i, order);
            int count1 = df1.getCount();
            for (int j = 0; j < count1; j++) {
                int row = findRowIndex(s, order, df1.get(j));
                if (row >= 0) {
                    if (map1.get(row) == null) {
                        map1.put(row, 3);
                    } else if ((int) map1.get(row) == 1) {
                        map1.put(row, 3);
                    }
                }
            }
            s.getSheetContext().getWorksheet().getCells();
            for (int k = s.getFirstRow() + 1; k <= s.getLastRow(); k++) {
                if (map1.get(k) == null) {
                    map1.put(k, 1);
                }
            }
        }
        return map;
    }

    /**
     * Folds every earlier effect's map into the current one. An earlier 3 becomes 1 if the row is
     * new here, and an earlier 1 becomes 0 in all cases. Example: earlier {5:3, 6:1} with an empty
     * current map gives {5:1, 6:0}.
     */
    private HashMap inheritStyles(HashMap map, EffectList e, int i, int key) {
        HashMap map1 = (HashMap) map.get(key);
        if (i > 0) {
            for (int j = 0; j < i; j++) {
                HashMap map2 = (HashMap) map.get(e.getEffectAt(j).getOrder());
                if (map2 != null) {
                    for (Object item: map2.keySet()) {
                        int idx = (int) item;
                        int value = (int) map2.get(idx);
                        if (map1.get(idx) == null) {
                            if (value == 3) {
                                map1.put(idx, 1);
                            } else if (value == 1)
                                map1.put(idx, 0);
                        } else {
                            if (value == 1)
                                map1.put(idx, 0);
                        }
                    }
                }
            }
        }
        return map1;
    }

    /**
     * column is an offset from the range's first column, and the range's first row is skipped.
     * Matching uses String.equals, so a non-string value never matches. Returns the first matching
     * row, or -1.
     */
    private int findRowIndex(StyleOptions s, int column, Object value) {
        Cells b = s.getSheetContext().getWorksheet().getCells();
        int col = s.getFirstColumn() + column;
        for (int row = s.getFirstRow() + 1; row <= s.getLastRow(); row++) {
            String stringValue = b.getCell(row, col).getStringValue();
            if (stringValue.equals(value))
                return row;
        }
        return -1;
    }

    /**
     * Does nothing if no options exist for sheetIndex. Without a target element, or without a
     * style map at its position, every row is added selected and unpinned. Otherwise each row's
     * code from buildStyleMap decides its flags. Rows the collection already contains are not
     * added again.
     */
    void loadRows() {
        StyleOptions s = DateUtils2.findOptions(getDocument(), sheetIndex);
        if (s == null)
            return;
        HashMap map = buildStyleMap(s);
        s.getSheetContext().getWorksheet().getCells();
        DefinedName2 target = getTargetElement();
        HashMap map1 = target == null ? null : (HashMap) map.get(target.getPosition());
        if (map1 == null) {
            for (int i1 = s.getFirstRow() + 1; i1 <= s.getLastRow(); i1++) {
                ListItem2 a = new ListItem2(getItems());
                a.pinned = false;
                a.selected = true;
                a.index = i1;
                if (!getItems().contains(a))
                    getItems().add(a);
            }
        } else {
            for (int i1 = s.getFirstRow() + 1; i1 <= s.getLastRow(); i1++) {
                ListItem2 a = new ListItem2(getItems());
                a.index = i1;
                applyStyle(a, (int) map1.get(i1));
                if (!getItems().contains(a))
                    getItems().add(a);
            }
        }
    }

    /**
     * Code 1 gives unselected and unpinned, 2 selected and pinned, 3 selected and unpinned, and
     * any other code (such as 0 from inheritStyles) unselected and pinned.
     */
    private void applyStyle(ListItem2 a, int i) {
        switch (i) {
            case 1: {
                a.selected = false;
                a.pinned = false;
                break;
            }
            case 2: {
                a.selected = true;
                a.pinned = true;
                break;
            }
            case 3: {
                a.selected = true;
                a.pinned = false;
                break;
            }
            default: {
                a.selected = false;
                a.pinned = true;
                break;
            }
        }
    }
}
