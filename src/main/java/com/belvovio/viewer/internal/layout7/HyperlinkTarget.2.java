package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.KeyMap;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;

/**
 * Table style holding run, paragraph and table attributes plus conditional override entries.
 */
public class HyperlinkTarget extends GroupChild implements SeriesItem, IndexedSource, IndexedItems, IndexedValues {
    // Formatting attrs
    private CellStyle runAttrs = new CellStyle();
    private CellStyle paraAttrs = new CellStyle();
    private Paragraph2 tableAttrs = new Paragraph2();
    /**
     * Created lazily by getOverrides and null until then, so code that must not allocate reads
     * this field directly.
     */
    private CategoryItem overrides;

    /// <summary>
    /// Constructor.
    /// </summary>
    HyperlinkTarget() {
        super(3);
    }

    /// <summary>
    /// Clones this style together with its attribute collections and overrides.
    /// </summary>
    @Override
    final GroupChild cloneDetached() {
        HyperlinkTarget copy = (HyperlinkTarget) super.cloneDetached();
        copyInto(this, copy);
        return copy;
    }

    /**
     * A null collection on the source leaves the target's field as it is. Each override entry goes
     * through copy() into a new collection owned by the target.
     */
    static void copyInto(HyperlinkTarget source, HyperlinkTarget target) {

        if (source.runAttrs != null) {
            target.runAttrs = (CellStyle) source.runAttrs.deepClone();
        }
        if (source.paraAttrs != null) {
            target.paraAttrs = (CellStyle) source.paraAttrs.deepClone();
        }
        if (source.tableAttrs != null) {
            target.tableAttrs = (Paragraph2) source.tableAttrs.deepClone();
        }
        if (source.overrides != null) {
            target.overrides = new CategoryItem(target);
            for (AutoShape item : source.overrides.values()) {
                target.getOverrides().add(item.copy());
            }
        }
    }

    /// <summary>
    /// Adds the entry if it does not already exist.
    /// </summary>
    final void addEntry(AutoShape p_Entry) {
        // Entries are keyed by override type. When an entry of that type exists, the new one is
        // dropped and the existing one kept.
        if (!getOverrides().containsKey(p_Entry.getOverrideType()))
            getOverrides().add(p_Entry);
    }

    /// <summary>
    /// Releases the overrides.
    /// </summary>
    final void releaseOverrides() {
        // Does not create the collection when none exists.
        if (overrides != null)
            overrides.clear();
    }

    /// <summary>
    /// Gets a copy of the run attributes collected along the style chain.
    /// </summary>
    final CellStyle newRunAttrs() {
        CellStyle result = new CellStyle();
        collectRunAttrs(result);
        return result;
    }

    /// <summary>
    /// Merges the properties of the style chain and its applicable overrides into the output collection.
    /// </summary>
    /// <param name="p_InRng">The cell the overrides are checked against.</param>
    /// <param name="p_OutAttrs">The out attrs.</param>
    final void mergeRunProps(CellNode p_InRng, PageBreakBox p_OutAttrs) {
        // The base chain is merged first, so this style's values and overrides are copied after
        // those of every ancestor.
        HyperlinkTarget parent;
        if ((parent = (HyperlinkTarget) getBasedOn()) != null)
            parent.mergeRunProps(p_InRng, p_OutAttrs);

        getParagraphProps().copyTo(p_OutAttrs);

        // Overrides are visited in priorityOrder. Only entries with a non-null collection that
        // apply to the cell are copied, later ones after earlier ones.
        for (AutoShape entry = nextEntry(null); entry != null; entry = nextEntry(entry)) {
            if (entry.getParaProps() != null && appliesTo(p_InRng, entry))
                entry.getParaProps().copyTo(p_OutAttrs);
        }
    }

    /// <summary>
    /// Merges the properties of the style chain and its applicable overrides into the output collection.
    /// </summary>
    /// <param name="p_InRng">The cell the overrides are checked against.</param>
    /// <param name="p_OutAttrs">The out attrs.</param>
    final void mergeParaProps(CellNode p_InRng, ImageOptions p_OutAttrs) {
        // Same order as mergeRunProps: ancestors first, then this style, then its applicable
        // overrides.
        HyperlinkTarget parent;
        if ((parent = (HyperlinkTarget) getBasedOn()) != null)
            parent.mergeParaProps(p_InRng, p_OutAttrs);

        getCharacterProps().copyTo(p_OutAttrs);

        for (AutoShape entry = nextEntry(null); entry != null; entry = nextEntry(entry)) {
            if (entry.getRunProps() != null && appliesTo(p_InRng, entry))
                entry.getRunProps().copyTo(p_OutAttrs);
        }
    }

    /**
     * Order in which nextEntry visits override types, and so the order the merge methods copy
     * them. Types not listed here are never visited. reversePriorityOrder must stay the exact
     * reverse of this table.
     */
    private static int[] priorityOrder = new int[]
            {
                    8,
                    6,
                    7,
                    5,
                    2,
                    4,
                    1,
                    3,
                    9,
                    10,
                    11,
                    12
            };

    /// <summary>
    /// Gets the next existing override entry after the given one, in priority order.
    /// </summary>
    /// <param name="p_Previous">The previous entry, or null to start from the beginning.</param>
    private AutoShape nextEntry(AutoShape p_Previous) {
        // Resumes just after the previous entry's type in the table. A null previous entry starts
        // at the first slot.
        int start = (p_Previous == null
                ? 0
                : ArrayReverser.indexOf(priorityOrder, p_Previous.getOverrideType(), 0, priorityOrder.length) + 1);
        int caretPos = start;

        // Only types that already have an entry are returned, so getOrCreate does not add entries
        // here. getOverrides itself still creates an empty collection if needed.
        while (caretPos < priorityOrder.length) {
            // Has entry
            if (getOverrides().containsKey(priorityOrder[caretPos]))
                return getOverrides().getOrCreate(priorityOrder[caretPos]);

            caretPos++;
        }

        // Didn't find more...
        return null;
    }


    /// <summary>
    /// Recursively collects the run attributes of the style chain.
    /// </summary>
    private void collectRunAttrs(CellStyle destCollection) {
        // Ancestors copy first, so nearer styles are copied after them.
        HyperlinkTarget parent;
        if ((parent = (HyperlinkTarget) this.getBasedOn()) != null)
            parent.collectRunAttrs(destCollection);

        if (runAttrs != null)
            runAttrs.copyTo(destCollection);
    }

    /// <summary>
    /// Gets a copy of the paragraph attributes collected along the style chain.
    /// </summary>
    final CellStyle newParaAttrs() {
        CellStyle result = new CellStyle();
        collectParaAttrs(result);
        return result;
    }

    /// <summary>
    /// Recursively collects the paragraph attributes of the style chain.
    /// </summary>
    private void collectParaAttrs(CellStyle destCollection) {
        HyperlinkTarget parent;
        if ((parent = (HyperlinkTarget) getBasedOn()) != null)
            parent.collectParaAttrs(destCollection);

        if (paraAttrs != null)
            paraAttrs.copyTo(destCollection);
    }

    /// <summary>
    /// Gets a copy of the table attributes collected along the style chain.
    /// </summary>
    final Paragraph2 newTableAttrs() {
        Paragraph2 result = new Paragraph2();
        collectTableAttrs(result);
        return result;
    }

    /// <summary>
    /// Gets the entry on a interested type as it would be if it was fully flattened.
    /// </summary>
    /// <param name="p_Key">The override type.</param>
    final AutoShape resolveEntry(int p_Key) {
        // Never returns null. With no ancestor entry, an empty AutoShape for the key is started,
        // and this style's entry, if any, is laid over the base result.
        HyperlinkTarget parent = (HyperlinkTarget) this.getBasedOn();

        AutoShape result = null;
        if (parent != null)
            result = parent.resolveEntry(p_Key);

        if (result == null)
            result = new AutoShape(p_Key);

        // Has entry
        AutoShape entry;
        // containsKey is checked first so getOrCreate only reads here and adds no entry for the
        // key.
        if (getOverrides().containsKey(p_Key)) {
            entry = getOverrides().getOrCreate(p_Key);

            if (entry.hasRunProps()) {
                entry.getRunProps().copyTo(result.getRunProps());
                entry.getRunProps().applyTo(result.getRunProps());
            }

            if (entry.hasTableProps())
                entry.getTableProps().copyTo(result.getTableProps());

            if (entry.hasParaProps())
                entry.getParaProps().copyTo(result.getParaProps());

            if (entry.hasRowProps())
                entry.getRowProps().copyTo(result.getRowProps());

            if (entry.hasCellProps())
                entry.getCellProps().copyTo(result.getCellProps());
        }

        return result;
    }

    /// <summary>
    /// Merges the table properties.
    /// </summary>
    /// <param name="p_InRng">The cell the overrides are checked against.</param>
    /// <param name="p_OutAttrs">The out attrs.</param>
    final void mergeTableProps(CellNode p_InRng, Paragraph2 p_OutAttrs) {
        // collectTableAttrs walks the whole base chain, but only this style's overrides are
        // consulted. Unlike mergeRunProps, ancestors' overrides are not merged here.
        collectTableAttrs(p_OutAttrs);

        for (AutoShape entry = nextEntry(null); entry != null; entry = nextEntry(entry)) {
            if (entry.getTableProps() != null && appliesTo(p_InRng, entry))
                entry.getTableProps().copyTo(p_OutAttrs);
        }
    }

    /// <summary>
    /// Recursively collects the table attributes of the style chain.
    /// </summary>
    private void collectTableAttrs(Paragraph2 destCollection) {
        HyperlinkTarget parent;
        if ((parent = (HyperlinkTarget) getBasedOn()) != null)
            parent.collectTableAttrs(destCollection);
        if (tableAttrs != null)
            tableAttrs.copyTo(destCollection);
    }

    /// <summary>
    /// Gets the local table attribute value.
    /// </summary>
    /// <param name="rowIndex">The attribute key.</param>
    /// <returns>Null for keys contained in the key map; otherwise the local value.</returns>
    @Override
    @Deprecated
    public Object getItem(int rowIndex) {
        // Specific cases
        if (Paragraph2.textureSlotMap.containsKey(rowIndex))
            return null;

        // Keys in Paragraph2.textureSlotMap already returned null, whatever is stored. Other keys
        // read only this style, not the base chain.
        return tableAttrs.get(rowIndex);
    }

    /// <summary>
    /// Gets the local table attribute value, falling back to the inherited one.
    /// </summary>
    /// <param name="rowIndex">The attribute key.</param>
    @Override
    @Deprecated
    public Object getLabel(int rowIndex) {
        // Get local value
        Object result;
        // A null local value falls through to getValue, which asks the base's getLabel, so the
        // lookup walks the chain up to Paragraph2's default.
        if ((result = tableAttrs.get(rowIndex)) != null)
            return result;

        // Return default
        return getValue(rowIndex);
    }

    /// <summary>
    /// Gets the table attribute value from the base style, or the default value.
    /// </summary>
    /// <param name="rowIndex">The attribute key.</param>
    @Override
    @Deprecated
    public Object getValue(int rowIndex) {
        // Ask root
        IndexedItems parentRoot;
        // safeCast yields null when the base is not a HyperlinkTarget, which ends the walk at the
        // default value.
        if ((parentRoot = (HyperlinkTarget) ArchiveUtil.safeCast(this.getBasedOn(), HyperlinkTarget.class)) != null)
            return parentRoot.getLabel(rowIndex);

        // Return default
        return Paragraph2.getDefaultValue(rowIndex);
    }

    /// <summary>
    /// Sets a table attribute value.
    /// </summary>
    /// <param name="rowIndex">The attribute key.</param>
    /// <param name="value">The new value.</param>
    @Override
    @Deprecated
    public void setItem(int rowIndex, Object value) {
        tableAttrs.putValue(rowIndex, value);
    }

    /// <summary>
    /// Clears the table attributes.
    /// </summary>
    @Override
    @Deprecated
    public void clear8() {
        tableAttrs.clear();
    }

    /// <summary>
    /// Gets the custom property value from paragraph attribute collection. If not existing, gets if from run attribute collection.
    /// </summary>
    /// <param name="attrType">The index of the atribute to get.</param>
    /// <returns>The value of the property.</returns>
    @Override
    @Deprecated
    public Object getRunAttr(int attrType) {
        // Get local value
        Object result;
        // The paragraph collection wins over the run collection. Neither falls back to the base
        // chain here.
        if ((result = paraAttrs.get(attrType)) != null)
            return result;

        // Return default
        return runAttrs.get(attrType);
    }

    /// <summary>
    /// Gets the local attribute value, falling back to the base style chain.
    /// </summary>
    /// <param name="attrType">The index of the atribute to get.</param>
    /// <returns>The value of the property.</returns>
    @Override
    @Deprecated
    public Object getRunAttrOrInherited(int attrType) {
        // Get local value
        Object result;
        // Local value first, then getRunAttrFromParent, which recurses through base styles up to
        // CellStyle's default.
        if ((result = getRunAttr(attrType)) != null)
            return result;

        // Return default
        return getRunAttrFromParent(attrType);
    }

    /// <summary>
    /// Gets the attribute value from the base style, or the default value.
    /// </summary>
    /// <param name="attrType">The index of the atribute to get.</param>
    /// <returns>The value of the property.</returns>
    @Override
    @Deprecated
    public Object getRunAttrFromParent(int attrType) {
        // Ask root
        SeriesItem parentRoot;
        if ((parentRoot = (HyperlinkTarget) ArchiveUtil.safeCast(this.getBasedOn(), HyperlinkTarget.class)) != null)
            return ((SeriesItem) parentRoot).getRunAttrOrInherited(attrType);

        // Return default
        return CellStyle.getDefaultValue(attrType);
    }

    /// <summary>
    /// Sets a run attribute value.
    /// </summary>
    /// <param name="attrType">The index of the attr.</param>
    /// <param name="value">The new value.</param>
    @Override
    @Deprecated
    public void setRunAttr(int attrType, Object value) {
        runAttrs.set(attrType, value);
    }

    /// <summary>
    /// Clears paragraph and run attributes.
    /// </summary>
    @Override
    @Deprecated
    public void clearAttrs() {
        // Clear
        paraAttrs.clear();
        runAttrs.clear();
    }

    /// <summary>
    /// Clears paragraph and run attributes.
    /// </summary>
    @Override
    @Deprecated
    public void clearAllAttrs() {
        // Clear
        paraAttrs.clear();
        runAttrs.clear();
    }

    /// <summary>
    /// Gets the local run attribute value.
    /// </summary>
    /// <param name="valueType">The attribute key.</param>
    @Override
    @Deprecated
    public Object getValueAt(int valueType) {
        return runAttrs.get(valueType);
    }

    /// <summary>
    /// Gets the run attribute value from the base style chain, or the default value.
    /// </summary>
    /// <param name="valueType">The attribute key.</param>
    @Override
    @Deprecated
    public Object getRawValueAt(int valueType) {
        // Ask root
        IndexedValues parentRoot;
        // Starts at the base style, so this style's own run value is never read. Each level
        // returns its local value if set and otherwise recurses. The root returns CellStyle's
        // default.
        if ((parentRoot = (HyperlinkTarget) ArchiveUtil.safeCast(this.getBasedOn(), HyperlinkTarget.class)) != null) {
            // Return first not null
            Object result;
            if ((result = ((IndexedValues) parentRoot).getValueAt(valueType)) != null)
                return result;

            return ((IndexedValues) parentRoot).getRawValueAt(valueType);
        }

        // Return default
        return CellStyle.getDefaultValue(valueType);
    }

    /// <summary>
    /// Sets a run attribute value.
    /// </summary>
    /// <param name="valueType">The attribute key.</param>
    /// <param name="value">The new value.</param>
    @Override
    @Deprecated
    public void setValueAt(int valueType, Object value) {
        runAttrs.putValue(valueType, value);
    }

    /// <summary>
    /// Gets the key map of the run attribute collection.
    /// </summary>
    @Override
    @Deprecated
    public KeyMap<Integer, Integer> getRange() {
        return CellStyle.textureSlotMap;
    }

    /// <summary>
    /// Gets the table attribute value from the base style chain, or the default value.
    /// </summary>
    /// <param name="p_Key">The attribute key.</param>
    @Override
    @Deprecated
    public Object get(int p_Key) {
        // Ask root
        HyperlinkTarget parentRoot;
        // Like getRawValueAt but for table attributes: this style's own tableAttrs is skipped and
        // the search begins at the base.
        if ((parentRoot = ArchiveUtil.safeCast(this.getBasedOn(), HyperlinkTarget.class)) != null) {
            // Return first not null
            Object result;
            if ((result = parentRoot.tableAttrs.get(p_Key)) != null)
                return result;

            return parentRoot.get(p_Key);
        }

        // Return default
        return Paragraph2.getDefaultValue(p_Key);
    }

    /// <summary>
    /// Gets the conditional override entries, creating the collection on first use.
    /// </summary>
    /// <value>The overrides.</value>
    public CategoryItem getOverrides() {
        // Creates the collection on first call, so even read-only callers such as nextEntry and
        // previousEntry allocate it.
        if (overrides == null)
            overrides = new CategoryItem(this);

        return overrides;
    }

    final CellStyle getRunAttrs() {
        return runAttrs;
    }

    final void setRunAttrs(CellStyle value) {
        runAttrs = value;
    }

    final CellStyle getParaAttrs() {
        return paraAttrs;
    }

    final void setParaAttrs(CellStyle value) {
        paraAttrs = value;
    }

    final Paragraph2 getTableAttrs() {
        return tableAttrs;
    }

    final void setTableAttrs(Paragraph2 value) {
        tableAttrs = value;
    }

    /// <summary>
    /// Gets the collection of the given type from the override entry with the given key.
    /// </summary>
    /// <param name="p_Key">The override type.</param>
    /// <param name="p_Type">The collection type.</param>
    /// <exception cref="System.InvalidOperationException">Unknown AttrCollection type.</exception>
    final CachedObjectStore getAttrCollection(int p_Key, int p_Type) {
        // getOrCreate runs before the type check, so an entry for p_Key is added even when p_Type
        // is then rejected. Type codes: 0 run, 1 paragraph, 2 table.
        AutoShape entry = getOverrides().getOrCreate(p_Key);

        switch (p_Type) {
            case 0:
                return entry.getRunProps();
            case 1:
                return entry.getParaProps();
            case 2:
                return entry.getTableProps();
        }

        throw new IllegalStateException("Unknown AttrCollectionType value.");
    }

    /// <summary>
    /// Gets a value indicating whether this instance has properties.
    /// </summary>
    /// <value><c>true</c> if this instance has properties; otherwise, <c>false</c>.</value>
    @Override
    final boolean hasProperties() {
        // Check all fast aspects
        if (super.hasProperties())
            return true;
        if (runAttrs.getCount() > 0)
            return true;
        if (paraAttrs.getCount() > 0)
            return true;
        if (tableAttrs.getCount() > 0)
            return true;
        // Only entries that themselves hold properties count; empty override entries do not.
        if (hasEntryAttrs())
            return true;

        return false;
    }

    /**
     * Exact reverse of priorityOrder. resolveAttrOfType returns the first hit in this order, so
     * the winning entry is the one the merge methods visit last.
     */
    private static int[] reversePriorityOrder = new int[]
            {
                    12,
                    11,
                    10,
                    9,
                    3,
                    1,
                    4,
                    2,
                    5,
                    7,
                    6,
                    8
            };

    /// <summary>
    /// Resolves a table attribute.
    /// </summary>
    /// <param name="p_Key">The attribute key.</param>
    /// <param name="p_InTag">The cell the overrides are checked against.</param>
    final Object resolveAttr(int p_Key, CellNode p_InTag) {
        // Collection type codes are 0 run, 1 paragraph and 2 table, matching getCollectionByType
        // and AutoShape.getAttrCollection.
        return resolveAttrOfType(p_Key, p_InTag, 2);
    }

    /// <summary>
    /// Resolves the run attribute.
    /// </summary>
    /// <param name="p_Key">The attribute key.</param>
    /// <param name="p_InTag">The cell the overrides are checked against.</param>
    final Object resolveRunAttr(int p_Key, CellNode p_InTag) {
        return resolveAttrOfType(p_Key, p_InTag, 0);
    }

    /// <summary>
    /// Resolves the paragraph attribute.
    /// </summary>
    /// <param name="p_Key">The attribute key.</param>
    /// <param name="p_InTag">The cell the overrides are checked against.</param>
    final Object resolveParaAttr(int p_Key, CellNode p_InTag) {
        return resolveAttrOfType(p_Key, p_InTag, 1);
    }

    /// <summary>
    /// Resolves the attribute of a interested type.
    /// </summary>
    /// <param name="p_Key">The attribute key.</param>
    /// <param name="p_InTag">The cell the overrides are checked against.</param>
    /// <param name="p_Type">The collection type.</param>
    private Object resolveAttrOfType(int p_Key, CellNode p_InTag, int p_Type) {
        AutoShape entry;
        CachedObjectStore collection;
        Object result = null;

        // Has entry
        if (hasEntryAttrs()) {
            // Applicable overrides are asked before this style's own collection. The first
            // non-null value in reversePriorityOrder is returned, with the key remapped by
            // adjustValue for that override type.
            for (entry = previousEntry(null); entry != null; entry = previousEntry(entry)) {
                if ((collection = entry.getAttrCollection(p_Type)) != null) {
                    if (appliesTo(p_InTag, entry) && ((result = collection.get(adjustValue(entry.getOverrideType(), p_InTag, p_Key))) != null))
                        return result;
                }
            }
        }

        // Next comes this style's local collection. If that is still null, the same search repeats
        // on the base style, overrides included. Null results when no style in the chain holds the
        // key.
        if ((collection = getCollectionByType(p_Type)) != null)
            result = collection.get(p_Key);

        // Return first not null
        if (result != null)
            return result;

        // Ask root
        HyperlinkTarget parentRoot;
        if ((parentRoot = ArchiveUtil.safeCast(this.getBasedOn(), HyperlinkTarget.class)) != null)
            return parentRoot.resolveAttrOfType(p_Key, p_InTag, p_Type);

        // Return default
        return null;
    }

    /// <summary>
    /// Gets the next existing override entry after the given one, in reverse priority order.
    /// </summary>
    /// <param name="p_Previous">The previous entry, or null to start from the beginning.</param>
    private AutoShape previousEntry(AutoShape p_Previous) {
        // Same walk as nextEntry, over the reversed table.
        int start = (p_Previous == null
                ? 0
                : ArrayReverser.indexOf(reversePriorityOrder, p_Previous.getOverrideType(), 0, reversePriorityOrder.length) + 1);
        int caretPos = start;

        while (caretPos < reversePriorityOrder.length) {
            // Has entry
            if (getOverrides().containsKey(reversePriorityOrder[caretPos]))
                return getOverrides().getOrCreate(reversePriorityOrder[caretPos]);

            caretPos++;
        }

        // Didn't find more.
        return null;
    }

    /// <summary>
    /// Determines whether the override entry applies to the given cell.
    /// </summary>
    /// <param name="p_InTag">The cell.</param>
    /// <param name="p_Rule">The override entry.</param>
    final boolean appliesTo(CellNode p_InTag, AutoShape p_Rule) {
        // A cell without a row, or a row without style options, matches no override.
        ShapeWrapper par = p_InTag.getRow();
        if (par != null && par.getStyleOptions() != null) {
            // oddColumn and oddRow hold isFirstCell and isLastCell. The column cases 2 and 4 and
            // the corner cases 9 to 12 use them as first and last column tests.
            boolean onFirst = par.isFirstRow() || par.isHeaderRow();
            boolean onLast = par.isLastRow();
            boolean oddColumn = p_InTag.isFirstCell();
            boolean oddRow = p_InTag.isLastCell();
            boolean tableBorders = par.getTable().getFirstRow().isHeaderRow();

            // Each override kind has its own bit in the row's style option flags. A kind whose bit
            // is clear never applies.
            int tableTypeFlags = par.getStyleOptions().getFlags();
            boolean usesFirstRow = (tableTypeFlags & 0x20) != 0;
            boolean usesLastRow = (tableTypeFlags & 0x40) != 0;
            boolean usesFirstColumn = (tableTypeFlags & 0x80) != 0;
            boolean usesLastColumn = (tableTypeFlags & 0x100) != 0;
            boolean usesRowBands = (tableTypeFlags & 0x200) != 0;
            boolean usesColumnBands = (tableTypeFlags & 0x400) != 0;


            // A band size of zero or less is treated as 1, which also keeps the divisions below
            // from dividing by zero.
            int rowBandSize = (runAttrs.getRowBandSize() > 0 ? runAttrs.getRowBandSize() : 1);
            int colBandSize = (runAttrs.getColumnBandSize() > 0 ? runAttrs.getColumnBandSize() : 1);

            // Without a first-row entry in play, the index is shifted by one. Either way the row
            // after a header, or row 0 when there is none, gets count 1.
            boolean rowEnabled = ((usesFirstRow || tableBorders) && getOverrides().containsKey(1));
            boolean colEnabled = (usesFirstColumn && getOverrides().containsKey(2));
            boolean rowBand = false;
            boolean colBand = false;
            switch (p_Rule.getOverrideType()) {
                case 5: // row bands
                case 7:
                    // Example: band size 2 with no first-row entry. Rows 0 to 3 give counts 1, 2,
                    // 3, 4 and quotients 0, 1, 1, 2.
                    int rowCount = par.getRowIndex() + (rowEnabled ? 0 : 1);

                    int prevRowBandCount = (rowCount / rowBandSize);
                    rowBand = DoubleComparer.isOdd(prevRowBandCount);
                    break;
                case 6: // column bands
                case 8:
                    int colCount = p_InTag.getCellIndex() + (colEnabled ? 0 : 1);

                    int prevColBandCount = (colCount / colBandSize);
                    colBand = DoubleComparer.isOdd(prevColBandCount);
                    break;
            }


            // Row bands 5 and 7 are suppressed on the last row when the last-row bit is set;
            // column bands have no such exclusion. Any type outside 1 to 12 throws.
            switch (p_Rule.getOverrideType()) {
                case 1: // FirstRow
                    if (usesFirstRow && onFirst)
                        return true;

                    break;
                case 2:  //FirstColumn
                    if (usesFirstColumn && oddColumn)
                        return true;
                    break;
                case 3: // LastRow
                    if (usesLastRow && onLast)
                        return true;
                    break;
                case 4: // LastColumn
                    if (usesLastColumn && oddRow)
                        return true;
                    break;
                case 5: // FirstRowBand
                    if (usesRowBands && rowBand && !(onLast && usesLastRow))
                        return true;
                    break;
                case 6: // FirstColBand
                    if (usesColumnBands && colBand)
                        return true;
                    break;
                case 7: // SecondRowBand
                    if (usesRowBands && !rowBand && !(onLast && usesLastRow))
                        return true;
                    break;
                case 8: // SecondColBand
                    if (usesColumnBands && !colBand)
                        return true;
                    break;
                case 9: // NWCell
                    if (usesFirstRow && usesFirstColumn && onFirst && oddColumn)
                        return true;
                    break;
                case 10: // NECell
                    if (usesFirstRow && usesLastColumn && onFirst && oddRow)
                        return true;
                    break;
                case 11: // SWCell
                    if (usesLastRow && usesFirstColumn && onLast && oddColumn)
                        return true;
                    break;
                case 12: // SECell
                    if (usesLastRow && usesLastColumn && onLast && oddRow)
                        return true;
                    break;
                default:
                    throw new IllegalStateException("Unexpected TableStyleOverrideType value.");
            }
        }

        // Does not apply
        return false;

    }

    /// <summary>
    /// Determines whether this instance has entry attrs.
    /// </summary>
    /// <returns>
    ///     <c>true</c> if this instance has entry attrs; otherwise, <c>false</c>.
    /// </returns>
    final boolean hasEntryAttrs() {
        // Reads the field directly so the check does not create the collection.
        if (overrides != null) {
            for (AutoShape entry : overrides.values()) {
                if (entry.hasProperties())
                    return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Maps an attribute key to its replacement for the given override type and cell.
    /// </summary>
    /// <param name="p_Type">The override type.</param>
    /// <param name="p_InTag">The cell.</param>
    /// <param name="p_Key">The attribute key.</param>
    private static int adjustValue(int p_Type, CellNode p_InTag, int p_Key) {
        // Only the keys listed below change. Other keys, and override types 9 to 12, pass through
        // unchanged.
        int retKey = p_Key;
        switch (p_Type) {
            case 1: // FirstRow
            case 3: // LastRow
            case 5: // RowStriped
            case 7: // RowStriped
                // For row-kind overrides, 3140 becomes 3200 unless the cell is last in its row,
                // and 3120 becomes 3200 unless it is first. For example, a middle cell asking for
                // 3140 reads 3200.
                if (p_Key == 3140 && !p_InTag.isLastCell())
                    retKey = 3200;
                else if (p_Key == 3120 && !p_InTag.isFirstCell())
                    retKey = 3200;
                break;

            case 2: // FirstColumn
            case 4: // LastColumn
            case 6: // ColStriped
            case 8: // ColStriped
                // Column-kind overrides do the same by row position: 3130 and 3110 become 3210
                // unless the row is the last or the first respectively.
                if (p_Key == 3130 && !p_InTag.getRow().isLastRow())
                    retKey = 3210;
                else if (p_Key == 3110 && !p_InTag.getRow().isFirstRow())
                    retKey = 3210;
                break;
        }
        return retKey;
    }

    /// <summary>
    /// Gets the collection by type.
    /// </summary>
    /// <param name="p_Type">The collection type.</param>
    /// <exception cref="System.InvalidOperationException">Unknown AttrCollection type.</exception>
    private CachedObjectStore getCollectionByType(int p_Type) {
        // Unknown codes throw rather than return null.
        switch (p_Type) {
            case 0:
                return this.getCharacterProps();
            case 1:
                return this.getParagraphProps();
            case 2:
                return tableAttrs;
        }

        throw new IllegalStateException("Unexpected AttrCollectionType value.");
    }
}
