/*
 * Keeps an ordered list of NameEntry pairs, each built from two strings or taken from another
 * collection, adds them through IndexFinder.add and returns them by index.
 */
package com.belvovio.viewer.internal.visio;

class PairCollection
        extends
            CollectionBase {
    void add(String fieldRef, String index) {
        NameEntry entry = new NameEntry(fieldRef, index);
        com.belvovio.viewer.internal.visio.common.system.collections.IndexFinder.add(this.getList(),
                entry);
    }

    void addAll(PairCollection referencing) {
        // The count is taken once, before the loop, so any entries added while it runs are not
        // visited.
        int count = referencing.getList().size();
        for (int i = 0; i < count; i++) {
            com.belvovio.viewer.internal.visio.common.system.collections.IndexFinder.add(this.getList(),
                    referencing.getPair(i));
        }
    }

    /**
     * Gets the pair.
     *
     * @param index The index.
     * @return The pair at the index.
     */
    public NameEntry getPair(int index) {
        // The cast throws ClassCastException if the list holds anything other than a NameEntry.
        return ((NameEntry) this.getList().get(index));
    }

    @Override
    public Object get(int index) {
        return getPair(index);
    }
}
