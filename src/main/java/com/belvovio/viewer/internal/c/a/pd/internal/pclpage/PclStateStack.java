/*
 * Collects lists of TextElement2 items into entries keyed by an integer id. A caller sets the
 * current id, calls beginEntry, adds items with addToEntry and ends with endEntry, which files the
 * entry under the current id and closes it. Entries start out retained, and pruneRetained removes
 * every retained entry, so only those marked setRetained(id, false) survive it. The active id is
 * tracked separately and is -1 when unset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.textelements.TextElement2;

public class PclStateStack {
    private Dictionary2<Integer, PclStateStack.StateEntry> entries;
    private PclStateStack.StateEntry current;
    private int currentId;
    private int activeId = -1;

    public int getCurrentId() {
        return this.currentId;
    }

    public void setCurrentId(int id) {
        this.currentId = id;
    }

    public int getActiveId() {
        return this.activeId;
    }

    public void setActiveId(int id) {
        this.activeId = id;
    }

    public void clearActiveId() {
        this.activeId = -1;
    }

    public void beginEntry() {
        // The entry records the id at this moment, but endEntry files it under the current id at
        // that later moment, so the current id must not change in between.
        this.current = new PclStateStack.StateEntry(this.getCurrentId());
    }

    public void endEntry() {
        if (this.entries == null) {
            this.entries = new Dictionary3();
        }
        // An existing entry with the same id is replaced.
        if (this.entries.containsKey(this.getCurrentId())) {
            this.entries.set_Item(this.getCurrentId(), this.current);
        } else {
            this.entries.addItem(this.getCurrentId(), this.current);
        }
        this.current = null;
    }

    public void addToEntry(TextElement2 item) {
        // Needs an open entry from beginEntry; before any beginEntry or after endEntry, current is
        // null and this throws NullPointerException.
        this.current.addItem(item);
    }

    public IGenericList<TextElement2> getEntryItems(int id) {
        if (this.entries != null && this.entries.containsKey(id)) {
            // Returns the entry's own list, and items of the open entry are not visible here until
            // endEntry.
            return this.entries.get_Item(id).getItems();
        } else {
            return null;
        }
    }

    public void clearAll() {
        // When nothing has been filed yet, it returns before clearing current, so an open entry
        // stays open.
        if (this.entries == null) {
            return;
        }
        this.entries.clear();
        this.current = null;
    }

    public void pruneRetained() {
        if (this.entries == null) {
            return;
        }
        Iterable<Integer> keys = this.entries.getKeys();
        GenericList<Integer> integers = new GenericList<Integer>(this.entries.size());
        for (Integer key : keys) {
            if (this.entries.get_Item(key.intValue()).isRetained())
                integers.addItem(key.intValue());
        }

        // Keys are gathered first and removed in a second pass, so the dictionary is not changed
        // while its keys are being walked.
        for (Integer key : integers) {
            this.entries.removeItemByKey(key.intValue());
        }

        if (this.current != null && this.current.isRetained()) {
            this.current = null;
        }
    }

    public void removeEntry(int id) {
        if (this.entries != null && this.entries.containsKey(id)) {
            this.entries.removeItemByKey(id);
        }
        // The open entry is also dropped when its id matches, even if it was never filed.
        if (this.currentId == id) {
            this.current = null;
        }
    }

    public void setRetained(int id, boolean value) {
        // entries is created only by endEntry, so calling this before any entry has been filed
        // throws NullPointerException.
        if (this.entries.containsKey(id)) {
            this.entries.get_Item(id).setRetained(value);
        } else if (this.currentId == id) {
            this.current.setRetained(value);
        }
    }

    private static class StateEntry {
        private int id;
        private IGenericList<TextElement2> items;
        private boolean retained = true;

        public StateEntry(int id) {
            this.setId(id);
            this.items = new GenericList();
        }

        public int getId() {
            return this.id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public IGenericList<TextElement2> getItems() {
            return this.items;
        }

        public void addItem(TextElement2 item) {
            this.items.addItem(item);
        }

        public boolean isRetained() {
            return this.retained;
        }

        public void setRetained(boolean value) {
            this.retained = value;
        }
    }
}
