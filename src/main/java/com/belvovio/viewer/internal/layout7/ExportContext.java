/*
 * Carries the settings and working state for one export pass over a Document2. The constructor
 * sets defaults and wires a ReplacementMap into a CompositeVisitor, which is also handed out as
 * the copy context. Node names are stored by key after each node is resolved through that
 * replacement map. Field results and picture links go to an optional visitor, which then
 * invalidates the owning document reference. Boolean switches and an integer bit mask of options
 * decide what is written.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.document.common.ValueHolder;

import java.util.HashMap;

public class ExportContext {
    private boolean omitTable;
    private int options;
    private boolean exportRows;
    private boolean exportCells;
    private boolean exportText;
    private boolean exportFormatting;
    private NodeVisitor4 visitor;
    private boolean exportTables;
    private boolean exportFields;
    private boolean exportHeaders;
    private FieldMapBuilder fieldMapBuilder;
    private Document2 document;
    private DocumentFields documentFields;
    private boolean preserveStyles;
    /**
     * Created lazily by putName, so it stays null until the first name is stored; tryGetName
     * treats null as empty.
     */
    private HashMap<Node2, String> entryNames;
    private CompositeVisitor compositeVisitor;
    private ReplacementMap replacementMap;
    private NodeChildTracker childTracker;
    private String tableStart;
    private String tableEnd;
    /**
     * Set to an empty array in the static block below and not read anywhere in this class.
     */
    private static OptionReader[] optionReaders;

    static {
        optionReaders = new OptionReader[0];
    }

    /**
     * Defaults: tables, rows, text, headers and formatting are on; options is 0; cells and fields
     * stay false. The replacement map must be added to the composite visitor here so the copy
     * context and toKey share it.
     */
    ExportContext(final Document2 document) {
        compositeVisitor = new CompositeVisitor();
        replacementMap = new ReplacementMap();
        tableStart = "TableStart";
        tableEnd = "TableEnd";
        this.setExportTables(true);
        this.setOptions(0);
        this.setExportRows(true);
        this.setExportText(true);
        this.setExportHeaders(true);
        this.setExportFormatting(true);
        this.document = document;
        compositeVisitor.add(replacementMap);
        childTracker = new NodeChildTracker(this.document);
    }

    public String getTableStart() {
        return tableStart;
    }

    public String getTableEnd() {
        return tableEnd;
    }

    /**
     * False only when omitTable is set and bit 0x4 is set in options; for example, options 0x6
     * with omitTable true gives false.
     */
    final boolean isWritable() {
        return !this.omitTable || !this.hasFlag4();
    }

    final boolean isOmitTable() {
        return omitTable;
    }

    /**
     * Returns the composite visitor, which already contains the replacement map, so copies made
     * through it feed the same mapping that toKey reads.
     */
    final CopyContext getCopyContext() {
        return compositeVisitor;
    }

    final boolean isPreserveStyles() {
        // Needs both the preserveStyles field and bit 0x2; options 0x3 gives true only if
        // preserveStyles is true.
        return preserveStyles && (this.getOptions() & 0x2) == 0x2;
    }

    final boolean hasFlag1() {
        return (this.getOptions() & 0x1) == 0x1;
    }

    final boolean hasFlag4() {
        return (this.getOptions() & 0x4) == 0x4;
    }

    final boolean hasFlag32() {
        return (this.getOptions() & 0x20) == 0x20;
    }

    final boolean hasFlag8() {
        return (this.getOptions() & 0x8) == 0x8;
    }

    public int getOptions() {
        return options;
    }

    public void setOptions(int value) {
        options = value;
    }

    public boolean isExportRows() {
        return exportRows;
    }

    public void setExportRows(boolean value) {
        exportRows = value;
    }

    public boolean isExportCells() {
        return exportCells;
    }

    public boolean isExportText() {
        return exportText;
    }

    public void setExportText(final boolean value) {
        exportText = value;
    }

    public void setExportFormatting(final boolean value) {
        exportFormatting = value;
    }

    public NodeVisitor4 getVisitor() {
        return visitor;
    }

    public boolean isExportTables() {
        return exportTables;
    }

    public void setExportTables(final boolean value) {
        exportTables = value;
    }

    public boolean isExportFields() {
        return exportFields;
    }

    public void setExportHeaders(final boolean value) {
        exportHeaders = value;
    }

    /**
     * Returns the mapped value when a field of that name exists and is non-null; otherwise returns
     * the name unchanged, including when no fields are attached.
     */
    final String resolveName(String name) {
        String value;
        if (this.documentFields != null && (value = this.documentFields.get(name)) != null) {
            return value;
        }
        return name;
    }

    /**
     * Does nothing without a visitor; otherwise the visitor runs first and the owner's document
     * reference is invalidated only afterwards.
     */
    final void visit(FieldResult value) throws Exception {
        if (this.getVisitor() != null) {
            this.getVisitor().visit(value);
            value.getOwner().getDocumentRef().invalidate();
        }
    }

    final void visit(PictureLink value) throws Exception {
        if (this.getVisitor() != null) {
            this.getVisitor().visit(value);
            value.getOwner().getDocumentRef().invalidate();
        }
    }

    /**
     * Clears the holder first, so callers always see null on a false return.
     */
    final boolean tryGetName(Node2 node, ValueHolder<String> name) {
        name.set(null);
        if (entryNames == null) {
            return false;
        }
        Node2 key = this.toKey(node);
        // containsKey separates an absent key from one stored with a null name; the latter returns
        // true with null in the holder.
        if (!entryNames.containsKey(key)) {
            return false;
        }
        name.set(entryNames.get(key));
        return true;
    }

    final void putName(Node2 node, String name) {
        if (entryNames == null) {
            entryNames = new HashMap<Node2, String>();
        }
        // Stores under the resolved key, so a later lookup with either the original or its
        // replacement node finds the same name.
        entryNames.put(this.toKey(node), name);
    }

    /**
     * Maps a node through the replacement map so names follow nodes after replacement.
     */
    private Node2 toKey(Node2 node) {
        Node2 key;
        return key = replacementMap.resolve(node);
    }

    final Document2 getDocument() {
        return document;
    }

    final FieldMapBuilder getFieldMapBuilder() {
        return fieldMapBuilder;
    }
}
