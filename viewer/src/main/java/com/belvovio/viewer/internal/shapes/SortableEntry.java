package com.belvovio.viewer.internal.shapes;

class SortableEntry implements Comparable {
    private String name;
    private int index;
    private int size;

    SortableEntry(String name, int index) {
        this.name = name;
        this.index = index;
    }

    String getName() {
        return this.name;
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(int value) {
        this.index = value;
    }

    int getSize() {
        return this.size;
    }

    void setSize(int value) {
        this.size = value;
    }

    /**
     * Compares the current instance with another object of the same type and returns an integer that indicates
     * whether the current instance precedes, follows, or occurs in the same position in the sort order as the other object.
     *
     * @param obj An object to compare with this instance.
     * @return A 32-bit signed integer that indicates the relative order of the comparands.
     * The return value has the following meanings: Value Meaning Less than zero This instance is less than obj.
     * Zero This instance is equal to obj.
     * Greater than zero  This instance is greater than obj.
     */
    @Override
    public int compareTo(Object obj) {
        // Sorts by descending index, so an entry with a larger index comes first: index 5 precedes
        // index 2. Equal indices compare as 0 whatever the names are.
        SortableEntry sortableEntry = (SortableEntry) obj;
        if (sortableEntry.getIndex() == this.getIndex()) return 0;
        return (sortableEntry.getIndex() > this.getIndex()) ? 1 : -1;
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param obj Another object to compare to.
     * @return true if obj and this instance are the same type, and represent the same value; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hash use only the name and ignore index and size. The argument must be a
        // SortableEntry, because null or any other type throws.
        SortableEntry sortableEntry = (SortableEntry) obj;
        return this.getName().equals(sortableEntry.getName());
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
