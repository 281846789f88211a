/*
 * Holds four Guid values and a timestamp for an entry, built either from four separate guids or
 * from a FileRecord. Every getter and setter passes the guid through copy(), and the initializer
 * gives each guid field a value first, so getters never meet a null field. The two constructors
 * map their inputs to fields differently, so the argument order of the four-guid form matters.
 */
package com.belvovio.viewer.internal.c.a.n.internal.store;

import com.belvovio.viewer.internal.c.a.n.internal.core.Guid;
import com.belvovio.viewer.internal.objectdeclarations.FileRecord;

public class StoreEntry {
    private Guid primaryGuid;
    public Guid getPrimaryGuid() {
        return this.primaryGuid.copy();
    }
    /**
     * A null value throws NullPointerException, since copy() is called on it.
     */
    public void setPrimaryGuid(Guid value) {
        this.primaryGuid = value.copy();
    }

    private Guid secondaryGuid;
    /**
     * Timestamp stays at its default of 0 here; only the FileRecord constructor sets it.
     */
    public StoreEntry(Guid primaryGuid, Guid secondaryGuid, Guid thirdGuid, Guid fourthGuid) {
        this.setPrimaryGuid(primaryGuid.copy());
        this.setFourthGuid(secondaryGuid.copy());

        // the second argument is stored as the fourth guid, the rest shift down by one
        this.setSecondaryGuid(thirdGuid.copy());
        this.setThirdGuid(fourthGuid.copy());
    }

    public Guid getSecondaryGuid() {
        return this.secondaryGuid.copy();
    }
    public void setSecondaryGuid(Guid value) {
        this.secondaryGuid = value.copy();
    }

    private Guid thirdGuid;
    public Guid getThirdGuid() {
        return this.thirdGuid.copy();
    }
    public void setThirdGuid(Guid value) {
        this.thirdGuid = value.copy();
    }

    private Guid fourthGuid;
    public Guid getFourthGuid() {
        return this.fourthGuid.copy();
    }
    public void setFourthGuid(Guid value) {
        this.fourthGuid = value.copy();
    }

    private long timestamp;
    public long getTimestamp() {
        return this.timestamp;
    }
    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    {
        // Runs before either constructor body, so no guid field is ever null, even though both
        // constructors overwrite all four.
        this.primaryGuid = new Guid();
        this.secondaryGuid = new Guid();
        this.thirdGuid = new Guid();
        this.fourthGuid = new Guid();
    }

    /**
     * Unlike the four-guid constructor, this one copies each FileRecord guid into the field of the
     * same name and also takes its timestamp.
     */
    public StoreEntry(FileRecord record) {
        this.setPrimaryGuid(record.getPrimaryGuid().copy());
        this.setFourthGuid(record.getFourthGuid().copy());

        this.setSecondaryGuid(record.getSecondaryGuid().copy());
        this.setThirdGuid(record.getThirdGuid().copy());

        this.setTimestamp(record.getTimestamp());
    }
}
