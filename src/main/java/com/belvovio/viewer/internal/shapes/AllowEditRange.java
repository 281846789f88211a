package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.shapes.compat.collections.util.ListUtils;
import java.util.ArrayList;

/**
 * Describes an AllowEditRange with a Name and a collection of cell ranges.
 */
public class AllowEditRange {

    /**
     * Individual range of this AllowEditRange.
     */
    ArrayList entries;

    private String user;

    private String name;

    private String hash;

    NamedBlob keyInfo;

    byte[] passwordHash;

    /**
     * Creates an empty AllowEditRange
     * 
     * @param parent AllowEditRangeList
     */
    AllowEditRange(AllowEditRangeList parent) {
        // The range list starts empty; name, user and hash stay null.
        entries = new ArrayList();
    }

    /**
     * Creates a new AllowEditRange
     * 
     * @param parent AllowEditRangeList
     * @param name String
     * @param range ArrayList
     */
    AllowEditRange(AllowEditRangeList parent, String name, ArrayList range) {
        this.name = name;

        //create a list to hold the ranges
        entries = new ArrayList();

        entries.addAll(range);
    }

    /**
     * Copies values from another AllowEditRange
     * 
     * @param src AllowEditRange
     */
    void copyFrom(AllowEditRange src) {
        // Ranges are appended, not replaced, so this expects a freshly created target.
        name = src.name;

        user = src.user;

        // The key is deep-copied so the two ranges never share one NamedBlob.
        if (src.keyInfo != null) {
            keyInfo = new NamedBlob();
            keyInfo.copyFrom(src.keyInfo);
        } else {
            keyInfo = null;
        }

        this.hash = src.hash;
        // The password hash array is shared with the source, not copied.
        this.passwordHash = src.passwordHash;

        //copy the ranges
        for (int i = 0; i < src.entries.size(); i++) {
            CellArea r0 = (CellArea) src.entries.get(i);
            // Each area is duplicated field by field, so later edits to the copy do not reach the
            // source.
            CellArea r1 = new CellArea();

            r1.startColumn = r0.startColumn;
            r1.startRow = r0.startRow;
            r1.endColumn = r0.endColumn;
            r1.endRow = r0.endRow;

            ListUtils.add(entries, r1);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * Creates the key on first use, whereas getKeyValue returns 0 without creating one.
     */
    NamedBlob getKeyInfo() {
        if (keyInfo == null)
            keyInfo = new NamedBlob();
        return keyInfo;
    }

    int getKeyValue() {
        if (keyInfo == null)
            return 0;
        return keyInfo.getLegacyKey();
    }

    void setKeyValue(int nVal) {
        if (keyInfo == null)
            keyInfo = new NamedBlob();
        keyInfo.setLegacyKey(nVal);
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String value) {
        this.hash = value;
    }
}
