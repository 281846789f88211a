package com.belvovio.viewer.internal.shapes;

/**
 * Provides the password and access permissions for restricting access to a worksheet.
 */
public class ProtectionSettings {

    private boolean objects;

    private boolean scenarios;

    private boolean formatCells;

    private boolean formatColumns;

    private boolean formatRows;

    private boolean insertColumns;

    private boolean insertRows;

    private boolean insertHyperlinks;

    private boolean deleteColumns;

    private boolean deleteRows;

    private boolean sort;

    /**
     * These five permissions start true; every other flag starts false.
     */
    private boolean autoFilter = true;

    private boolean pivotTables = true;

    private boolean selectLocked = true;

    private boolean selectUnlocked = true;

    private boolean protectStructure = true;

    /**
     * Within this class, copyFrom is the only place that assigns it.
     */
    private String password;

    /**
     * Legacy password key and hash, created on first use.
     */
    NamedBlob passwordKey;

    /**
     * Creates the key on first use. Once a key exists, checkPassword verifies against it instead
     * of accepting only empty passwords.
     */
    NamedBlob getPasswordKey() {
        if (passwordKey == null) {
            passwordKey = new NamedBlob();
        }
        return passwordKey;
    }

    /**
     * Creates an empty set of permissions with passwords that may be used by
     * the Worksheet class
     */
    ProtectionSettings() {
    }

    /**
     * Copies the values from another set of permissions
     * 
     * @param value
     */
    public void copyFrom(ProtectionSettings value) {
        // Every flag is copied, so the result does not depend on this object's earlier state.
        objects = value.objects;
        scenarios = value.scenarios;

        autoFilter = value.autoFilter;
        pivotTables = value.pivotTables;
        selectLocked = value.selectLocked;

        formatCells = value.formatCells;
        formatColumns = value.formatColumns;
        formatRows = value.formatRows;

        insertColumns = value.insertColumns;
        insertRows = value.insertRows;
        insertHyperlinks = value.insertHyperlinks;

        deleteColumns = value.deleteColumns;
        deleteRows = value.deleteRows;

        sort = value.sort;

        password = value.password;

        // The key is deep-copied so the two settings never share one NamedBlob.
        if (value.passwordKey != null) {
            passwordKey = new NamedBlob();
            passwordKey.copyFrom(value.passwordKey);
        } else {
            passwordKey = null;
        }

        protectStructure = value.protectStructure;
        selectUnlocked = value.selectUnlocked;
    }

    /**
     * Reads the protection flags from bytes 19 and 20 of the given data.
     * Data shorter than 23 bytes is ignored.
     * 
     * @param data
     */
    void readFlags(byte[] data) {
        // data must not be null. autoFilter, pivotTables and selectLocked are never changed here,
        // nor do bits 0x01 and 0x02 of byte 19 or bit 0x80 of byte 20 affect anything.
        if (data.length < 23)
            return;

        if ((data[20] & 0xFF & 0x40) == 0) {
            this.selectUnlocked = false;
        } else {
            this.selectUnlocked = true;
        }

        // Must stay after the selectUnlocked test: a set structure bit forces selectUnlocked true
        // even when bit 0x40 is clear. Example: byte 20 equal to 0x04 makes both protectStructure
        // and selectUnlocked true.
        if ((data[20] & 0xFF & 0x4) == 0) {
            this.protectStructure = false;
        } else {
            this.protectStructure = true;
            this.selectUnlocked = true;
        }

        // Byte 19 maps 0x04 to formatColumns, 0x08 to formatRows, 0x10 to insertColumns, 0x20 to
        // insertRows, 0x40 to deleteColumns and 0x80 to insertHyperlinks.
        if ((data[19] & 0xFF & 0x4) == 0) {
            this.formatColumns = false;
        } else {
            this.formatColumns = true;
        }

        if ((data[19] & 0xFF & 0x8) == 0) {
            this.formatRows = false;
        } else {
            this.formatRows = true;
        }

        if ((data[19] & 0xFF & 0x10) == 0) {
            this.insertColumns = false;
        } else {
            this.insertColumns = true;
        }

        if ((data[19] & 0xFF & 0x20) == 0) {
            this.insertRows = false;
        } else {
            this.insertRows = true;
        }

        if ((data[19] & 0xFF & 0x40) == 0) {
            this.deleteColumns = false;
        } else {
            this.deleteColumns = true;
        }

        if ((data[19] & 0xFF & 0x80) == 0) {
            this.insertHyperlinks = false;
        } else {
            this.insertHyperlinks = true;
        }

        // Byte 20 maps 0x01 to objects, 0x02 to scenarios, 0x08 to deleteRows, 0x10 to formatCells
        // and 0x20 to sort; 0x04 and 0x40 are handled above.
        if ((data[20] & 0xFF & 0x01) == 0) {
            this.objects = false;
        } else {
            this.objects = true;
        }

        if ((data[20] & 0xFF & 0x02) == 0) {
            this.scenarios = false;
        } else {
            this.scenarios = true;
        }

        if ((data[20] & 0xFF & 0x8) == 0) {
            this.deleteRows = false;
        } else {
            this.deleteRows = true;
        }

        if ((data[20] & 0xFF & 0x10) == 0) {
            this.formatCells = false;
        } else {
            this.formatCells = true;
        }

        this.sort = (data[20] & 0xFF & 0x20) != 0;
    }

    /**
     * Determines if the user can change graphic objects.
     * 
     * @return True if the user can change graphic objects, False otherwise.
     */
    public boolean isObjects() {
        return this.objects;
    }

    public void setObjects(boolean value) {
        this.objects = value;
    }

    /**
     * Determines if the user can change scenarios.
     * 
     * @return True if the user can change scenarios, False otherwise.
     */
    public boolean isScenarios() {
        return this.scenarios;
    }

    public void setScenarios(boolean value) {
        this.scenarios = value;
    }

    /**
     * Gets the user's ability to format cells.
     * 
     * @return True if the user can format cells, False if they cannot format cells.
     */
    public boolean isFormatCells() {
        return this.formatCells;
    }

    public void setFormatCells(boolean value) {
        this.formatCells = value;
    }

    /**
     * Gets or sets the user's ability to format all columns in the worksheet.
     * 
     * @return True if the user can format columns, False if they cannot format columns.
     */
    public boolean isFormatColumns() {
        return this.formatColumns;
    }

    public void setFormatColumns(boolean value) {
        this.formatColumns = value;
    }

    /**
     * Gets or sets the user's ability to format rows.
     * 
     * @return True if the user can format rows, False if they cannot format rows (that is,
     * format rows is forbidden).
     */
    public boolean isFormatRows() {
        return this.formatRows;
    }

    public void setFormatRows(boolean value) {
        this.formatRows = value;
    }

    /**
     * Gets or sets the user's ability to insert columns.
     * 
     * @return True if the user can insert columns, False if they can't insert columns
     * ("insert columns" is forbidden).
     */
    public boolean isInsertColumns() {
        return this.insertColumns;
    }

    public void setInsertColumns(boolean value) {
        this.insertColumns = value;
    }

    /**
     * Gets or sets the user's ability to insert rows.
     * 
     * @return True if the user can insert rows, False if they can't insert rows ("insert
     * rows" is forbidden).
     */
    public boolean isInsertRows() {
        return this.insertRows;
    }

    public void setInsertRows(boolean value) {
        this.insertRows = value;
    }

    /**
     * Gets the user's ability to insert hyperlinks.
     * 
     * @return True if the user can insert hyperlinks, False if they can't insert hyperlinks
     * ("insert hyperlinks" is forbidden).
     */
    public boolean isInsertHyperlinks() {
        return this.insertHyperlinks;
    }

    public void setInsertHyperlinks(boolean value) {
        this.insertHyperlinks = value;
    }

    /**
     * Gets or sets the ability to delete columns.
     * 
     * @return True if the user can delete columns, False if they can't delete columns ("delete
     * columns" is forbidden).
     */
    public boolean isDeleteColumns() {
        return this.deleteColumns;
    }

    public void setDeleteColumns(boolean value) {
        this.deleteColumns = value;
    }

    /**
     * Gets or sets the user's ability to delete rows.
     * 
     * @return True if the user can delete rows, False if they can't delete rows ("delete rows"
     * is forbidden).
     */
    public boolean isDeleteRows() {
        return this.deleteRows;
    }

    public void setDeleteRows(boolean value) {
        this.deleteRows = value;
    }

    /**
     * Gets or sets the user's ability to sort ranges.
     * 
     * @return True if the user can sort ranges, False if they can't sort ranges ("sort" is
     * forbidden).
     */
    public boolean isSort() {
        return this.sort;
    }

    public void setSort(boolean value) {
        this.sort = value;
    }

    /**
     * Gets or sets the user's ability to use the autofilter.
     * 
     * @return True if the user can use the autofilter, False otherwise.
     */
    public boolean isAutoFilter() {
        return this.autoFilter;
    }

    public void setAutoFilter(boolean value) {
        this.autoFilter = value;
    }

    /**
     * Determines if the user can use pivot tables.
     * 
     * @return True if the user can use pivot tables, False otherwise.
     */
    public boolean isPivotTables() {
        return this.pivotTables;
    }

    public void setPivotTables(boolean value) {
        this.pivotTables = value;
    }

    /**
     * Gets or sets the user's ability to select cells protected by the lock property.
     * 
     * @return True if the user can select locked cells, False if they can't select locked
     * cells ("select locked" is forbidden).
     */
    public boolean isSelectLocked() {
        return this.selectLocked;
    }

    public void setSelectLocked(boolean value) {
        this.selectLocked = value;
    }

    /**
     * Gets the worksheet password.
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * Gets the legacy password key, or zero when a 20-byte hash is stored
     * alongside a non-zero key.
     */
    int getPasswordKeyValue() {
        // A zero key returns 0 either way. When the key is non-zero the hash must not be null.
        // Example: key 0x1234 with a 20-byte hash gives 0, while the same key with a hash of any
        // other length gives 0x1234.
        if (passwordKey == null)
            return 0;
        int nPasswordKey = passwordKey.getLegacyKey();

        //a 20-byte hash takes precedence over the legacy key
        if (nPasswordKey != 0 && (passwordKey.hash.length == 20))
            return 0;

        return nPasswordKey;
    }

    /**
     * Gets the stored legacy password key as it is, without checking the hash.
     */
    int getPasswordKeyRaw() {
        // Unlike getPasswordKeyValue, a key stored next to a 20-byte hash is returned unchanged.
        if (passwordKey == null)
            return 0;
        return passwordKey.getLegacyKey();
    }

    void setPasswordKeyValue(int nVal) {
        // Creating the key here switches checkPassword from the empty-password rule to key
        // verification.
        if (passwordKey == null)
            passwordKey = new NamedBlob();
        passwordKey.setLegacyKey(nVal);
    }

    /**
     * Checks a password against the stored key. Without a key only a null or
     * empty password matches.
     */
    public boolean checkPassword(String value) {
        // The password field is never consulted here; once a key exists it alone decides.
        if (passwordKey != null)
            return passwordKey.verifyPassword(value);
        return (value == null || "".equals(value));
    }

    /**
     * Gets or sets the ability to protect worksheet structure.
     * 
     * @return True if the worksheet structure is protected.
     */
    public boolean isProtectStructure() {
        return protectStructure;
    }

    /**
     * Unlike readFlags, setting this leaves selectUnlocked unchanged.
     */
    public void setProtectStructure(boolean value) {
        protectStructure = value;
    }

    /**
     * Gets or sets the user's ability to select unlocked cells.
     * 
     * @return True if a user can select unlocked cells.
     */
    public boolean isSelectUnlocked() {
        return selectUnlocked;
    }

    public void setSelectUnlocked(boolean value) {
        selectUnlocked = value;
    }

}
