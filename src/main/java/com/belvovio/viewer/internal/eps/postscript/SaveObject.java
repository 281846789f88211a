/*
 * Holds a PostScript save snapshot of the virtual-memory tables and VM flags. capture copies each
 * memory table and the flags from a context, and restore later prunes and resets the live tables
 * against that copy. A clone carries only the snapshot hash and no tables, so restoring through it
 * needs the captured SaveObject passed in. Equality and hashing use the snapshot hash alone.
 */
package com.belvovio.viewer.internal.eps.postscript;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SaveObject extends PsSystemParam implements Serializable {
    private static final long serialVersion = -451089460961239445L;

    /**
     * Identifies the snapshot; equals and hashCode depend only on it, and the restore error
     * message reports it.
     */
    private long snapshotHash;

    private PsDictionary globalDictionaries;
    private PsDictionary globalArrays;
    private PsDictionary globalStrings;
    private PsDictionary globalGraphics;
    private PsDictionary globalPacked;
    private PsDictionary globalGState;
    private PsDictionary globalContexts;

    private boolean globalVmFlag = true;
    private boolean restoreFlag = false;

    public SaveObject() {
        super("save", true);
    }


    /**
     * Adopts another snapshot's table references and flags rather than copying them, so both
     * objects then share the same dictionaries.
     */
    private void restoreFrom(SaveObject o) {
        if (o != null) {
            this.globalDictionaries = o.globalDictionaries;
            this.globalArrays = o.globalArrays;
            this.globalStrings = o.globalStrings;
            this.globalGraphics = o.globalGraphics;
            this.globalPacked = o.globalPacked;
            this.globalGState = o.globalGState;
            this.globalContexts = o.globalContexts;
            this.globalVmFlag = o.globalVmFlag;
            this.restoreFlag = o.restoreFlag;
        } else {
            throw new RuntimeException("Cannot find Virtual memory snapshot with hash " + snapshotHash);
        }
    }

    @Override
    public boolean execute(PsContext context) {
        // Executing a save object just pushes it back onto the operand stack.
        context.push((PsCommand) this);
        return true;
    }

    /**
     * Graphics is the only table duplicated with true; all others are duplicated with false.
     */
    public void capture(PsContext sourceContext, long hash) {
        this.snapshotHash = hash;

        this.globalVmFlag = sourceContext.isGlobalVm();
        this.restoreFlag = sourceContext.getRestoreFlag();

        this.globalDictionaries = (PsDictionary) sourceContext.getMemory().getDictionaries().duplicate(false);
        this.globalArrays = (PsDictionary) sourceContext.getMemory().getArrays().duplicate(false);
        this.globalStrings = (PsDictionary) sourceContext.getMemory().getStrings().duplicate(false);
        this.globalGraphics = (PsDictionary) sourceContext.getMemory().getGraphics().duplicate(true);
        this.globalPacked = (PsDictionary) sourceContext.getMemory().getPacked().duplicate(false);
        this.globalContexts = (PsDictionary) sourceContext.getMemory().getContexts().duplicate(false);
    }

    public void restore(PsContext context, SaveObject restoreFrom) {
        // A null dictionary table marks an object built by clone or by the constructor without
        // capture, which must borrow the tables of restoreFrom first.
        if (globalDictionaries == null) {
            this.restoreFrom(restoreFrom);
        }
        this.restoreTable(context.getMemory().getDictionaries(), globalDictionaries);
        this.restoreTable(context.getMemory().getArrays(), globalArrays);
        this.restoreTable(context.getMemory().getStrings(), globalStrings);
        this.restoreTable(context.getMemory().getGraphics(), globalGraphics);
        this.restoreTable(context.getMemory().getPacked(), globalPacked);
        this.restoreTable(context.getMemory().getContexts(), globalContexts);

        context.setGlobalVm(this.globalVmFlag);
        context.setRestoreFlag(this.restoreFlag);
    }

    private void restoreTable(PsDictionary table, PsDictionary restoreTable) {
        List<PsCommand> keysToRemove = new ArrayList<PsCommand>();
        List<PsCommand> keysToSet = new ArrayList<PsCommand>();
        List<PsCommand> valuesToSet = new ArrayList<PsCommand>();
        int tableSize = 0;
        // Changes are collected into lists and applied after the loop so that the entry set being
        // iterated is not modified mid-walk.
        for (Map.Entry<PsCommand, PsCommand> entry : table.getMap().entrySet()) {
            PsCommand key = entry.getKey();
            PsCommand restoredValue = null;
            PsCommand currValue = entry.getValue();
            restoredValue = restoreTable.lookup(key);
            // Keys missing from the snapshot are removed; keys present only in the snapshot are
            // not re-added, since only the live table is walked.
            if (restoredValue == null) {
                keysToRemove.add(key);
            } else if (currValue instanceof PsValue) {
                PsValue psv = (PsValue)currValue;
                // Only local values are rolled back; global values, strings and procedures keep
                // their current contents, and entries that are not PsValue are left alone.
                if (!psv.isGlobal() && !(psv instanceof PsStringParam) && !(psv instanceof PsProcedure)) {
                    keysToSet.add(key);
                    valuesToSet.add(restoredValue);
                }
            }

            tableSize++;
        }
        removeEntries(table, keysToRemove);
        putEntries(table, keysToSet, valuesToSet);
    }

    private void removeEntries(PsDictionary table, List<PsCommand> keys) {
        for (PsCommand key : keys) {
            table.remove(key);
        }
    }

    private void putEntries(PsDictionary table, List<PsCommand> keys, List<PsCommand> values) {
        for (int i = 0; i < keys.size(); i++) {
            PsCommand key = keys.get(i);
            // Dictionary values go through putDictionary, all other values through plain put.
            if (values.get(i) instanceof PsDictionary) {
                table.putDictionary(key, (PsDictionary) values.get(i));
            } else {
                table.put(key, values.get(i));
            }
        }
    }

    public boolean getRestoreFlag() {
        return restoreFlag;
    }

    public long getSnapshotHash() {
        return snapshotHash;
    }

    @Override
    public String getType() {
        return "savetype";
    }

    @Override
    public int hashCode() {
        // Keeps only the low 32 bits of the hash.
        return (int) snapshotHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SaveObject) {
            return snapshotHash == ((SaveObject) obj).snapshotHash;
        }
        return false;
    }

    @Override
    public Object clone() {
        // The clone gets no tables or flags; restore on it takes them from the SaveObject passed
        // in.
        SaveObject clone = new SaveObject();
        clone.snapshotHash = this.snapshotHash;
        return clone;
    }

    @Override
    public PsCommand copy() {
        return (SaveObject) clone();
    }

    @Override
    public String cvs() {
        return toString();
    }

    @Override
    public String toString() {
        return "--" + name + "--";
    }
}
