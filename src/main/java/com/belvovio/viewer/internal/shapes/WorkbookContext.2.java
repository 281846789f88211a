/*
 * Holds the state used while loading one workbook. This includes sheet records kept in a map by
 * sheet id and in a list, a position-to-index map with matching bit flags, a formula parser
 * created on first use, and link and external-name maps. The constructor takes its limit and flags
 * from the optional load options. allocate must run before setIndex or setFlag. dispose clears
 * most references and then calls Disposer. After that, getIndex returns -1 and the sheet methods
 * can no longer use their collections.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.documents.spreadsheet.runtime.system.Disposer;
import com.belvovio.viewer.internal.engine.documents.spreadsheet.runtime.system.Drawable;
import com.belvovio.viewer.internal.engine.documents.spreadsheet.runtime.system.StringUtils;
import com.belvovio.viewer.internal.engine.documents.spreadsheet.runtime.system.collections.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

class WorkbookContext implements Drawable {
    String workbookPath;
    ArrayList entries;
    ArrayList items;
    private HashMap externalNames;
    private HashMap links;
    HashMap cache;
    ArrayList pendingList;
    ArrayList rangeList;
    HashMap sharedCache;
    Workbook2 workbook;
    ParseContext2 parseContext;
    boolean ready;
    boolean enabled;
    boolean hasSettings;
    int limit;
    ArrayList sheetList;
    HashMap sheetsById;
    LoadOptions2 loadOptions;
    String prefix;
    String suffix;
    ArrayList sheetRefs;
    private BitVector flags;
    HashMap sheetStyles;
    LookupTable lookupTable;
    HashMap indexes;
    String text;
    String key;
    String label;
    int[] indexMap;
    ArrayList dataSheets;
    ArrayList extraItems;
    boolean locked;
    boolean validateFormat;

    /**
     * close only delegates to dispose.
     */
    public void close() {
        this.dispose();
    }

    @Override
    public void dispose() {
        // Some fields, such as sharedCache, parseContext and rangeList, are not cleared here.
        // Disposer runs last, after the listed fields are nulled.
        this.externalNames = null;
        this.items = null;
        this.entries = null;
        this.links = null;
        this.cache = null;
        this.pendingList = null;
        this.flags = null;
        this.loadOptions = null;
        this.sheetsById = null;
        this.sheetList = null;
        this.sheetRefs = null;
        this.dataSheets = null;
        this.workbook = null;
        this.indexMap = null;
        this.indexes = null;
        Disposer.dispose(this);
    }

    WorkbookContext(Workbook2 workbook) {
        this(workbook, null);
    }

    /**
     * Returns -1 for a negative position, a position past the end, or a call before allocate.
     * After allocate(3), getIndex(3) is -1.
     */
    int getIndex(int position) {
        return position >= 0 && this.indexMap != null && position < this.indexMap.length ? this.indexMap[position] : -1;
    }

    /**
     * Filling with -1 makes unset positions read like out-of-range ones. Calling again discards
     * any earlier map and flags.
     */
    void allocate(int count) {
        this.indexMap = new int[count];
        this.flags = BitVector.create(count);

        for (int position = 0; position < count; ++position) {
            this.indexMap[position] = -1;
        }

    }

    /**
     * setIndex and setFlag do no bounds check: position must be between 0 and the count passed to
     * allocate.
     */
    void setIndex(int position, int value) {
        this.indexMap[position] = value;
    }

    void setFlag(int position, boolean value) {
        this.flags.setBit(position, value);
    }

    /**
     * Without options, limit is Integer.MAX_VALUE, hasSettings is false and validateFormat stays
     * true. With options, all three come from them.
     */
    WorkbookContext(Workbook2 workbook, LoadOptions2 loadOptions) {
        this.workbookPath = "xl/workbook.xml";
        this.entries = new ArrayList();
        this.enabled = true;
        this.validateFormat = true;
        this.links = new HashMap();
        this.pendingList = new ArrayList();
        this.indexes = new HashMap();
        this.workbook = workbook;
        this.sheetList = new ArrayList();
        this.sheetsById = new HashMap();
        this.cache = new HashMap();
        this.loadOptions = loadOptions;
        if (loadOptions == null) {
            this.limit = Integer.MAX_VALUE;
            this.hasSettings = false;
        } else {
            this.limit = loadOptions.getLimits().getMaximum();
            this.hasSettings = this.loadOptions.getSettings() != null;
            this.validateFormat = this.loadOptions.isValidateFormat();
        }

        this.sharedCache = new HashMap();
    }

    /**
     * Strict parsing is turned off; encode calls this on first use.
     */
    void initParser() {
        this.parseContext = new ParseContext2(this.workbook, 1, false, this.workbook.getFileFormat());
        this.parseContext.strict = false;
    }

    /**
     * A null or empty formula returns null without creating the parser. Otherwise the shared
     * parser's worksheet and shape are reset on every call before parsing.
     */
    byte[] encode(Shape2 shape, String formula) {
        if (StringUtils.isNullOrEmpty(formula)) {
            return null;
        } else {
            if (this.parseContext == null) {
                this.initParser();
            }

            this.parseContext.setWorksheet(shape.getWorksheet());
            this.parseContext.setShape(shape);
            return this.parseContext.parseFormula(formula, true);
        }
    }

    /**
     * An existing node is reused: its paths are replaced and its list position is unchanged. The
     * path must contain a slash, or substring(0, -1) throws. "worksheets/sheet1.xml" gives
     * "worksheets/_rels/sheet1.xml.rels" and the folder "worksheets".
     */
    void setSheetPath(int sheetId, String path) {
        boolean isNew = false;
        ObjectNode node = (ObjectNode) this.sheetsById.get(sheetId);
        if (node == null) {
            isNew = true;
            node = new ObjectNode(this, null);
        }

        node.sheetId = sheetId;
        node.paths = new String[3];
        node.paths[0] = path;
        int slash = path.lastIndexOf('/');
        String folder = path.substring(0, 0 + slash);
        node.paths[1] = folder + "/_rels/" + path.substring(slash + 1) + ".rels";
        node.paths[2] = folder;
        if (isNew) {
            // Keep the list sorted by sheet id
            int position;
            // The loop scans back past larger ids and inserts after the last id that is not
            // larger. With ids [1, 3, 5], inserting 4 stops at 3 and gives [1, 3, 4, 5]; an equal
            // id goes after the existing one.
            for (position = this.sheetList.size() - 1; position >= 0 && ((ObjectNode) this.sheetList.get(position)).sheetId > sheetId;
                 --position) {
            }

            this.sheetList.add(position + 1, node);
            this.sheetsById.put(sheetId, node);
        }

    }

    /**
     * Always creates a new node. If the id is already present, the old node stays in the list
     * while the map points to the new one.
     */
    void addSheetPath(int sheetId, String path) {
        ObjectNode node = new ObjectNode(this, null);
        node.sheetId = sheetId;
        node.paths = new String[3];
        node.paths[0] = path;
        int slash = path.lastIndexOf('/');
        String folder = path.substring(0, 0 + slash);
        node.paths[1] = folder + "/_rels/" + path.substring(slash + 1) + ".rels";
        node.paths[2] = folder;

        int position;
        for (position = this.sheetList.size() - 1; position >= 0 && ((ObjectNode) this.sheetList.get(position)).sheetId > sheetId;
             --position) {
        }

        this.sheetList.add(position + 1, node);
        this.sheetsById.put(sheetId, node);
    }

    /**
     * The node is appended at the end of the list without the sorted insert used above. The
     * sheetIndex string is stored exactly as given.
     */
    void addSheet(Worksheet2 sheet, int sheetId, String sheetIndex, String relationId) {
        int index = 0;
        if (!StringUtils.isNullOrEmpty(sheetIndex)) {
            index = NumberParser.parseInt(sheetIndex);
        }

        if (index < 1) {
            index = this.sheetList.size() + 1;
        }

        // A missing relation id sets the marked flag on the sheet's extra data.
        if (StringUtils.isNullOrEmpty(relationId)) {
            sheet.extraData.marked = true;
        }

        ObjectNode node = new ObjectNode(this, sheet);
        node.sheetId = sheetId;
        node.sheetIndex = sheetIndex;
        node.relationId = relationId;
        ListUtils.add(this.sheetList, node);
        this.sheetsById.put(sheetId, node);
    }

    /**
     * An id that was never registered throws FormatException2 with code 6 instead of returning
     * null.
     */
    Worksheet2 getSheet(int sheetId) {
        if (!this.sheetsById.containsKey(sheetId)) {
            throw new FormatException2(6, "Invalid localSheetId");
        } else {
            return ((ObjectNode) this.sheetsById.get(sheetId)).worksheet;
        }
    }

    HashMap getExternalNames() {
        return this.externalNames;
    }

    void setExternalNames(HashMap externalNames) {
        this.externalNames = externalNames;
    }

    HashMap getLinks() {
        return this.links;
    }

    void setLinks(HashMap links) {
        this.links = links;
    }
}
