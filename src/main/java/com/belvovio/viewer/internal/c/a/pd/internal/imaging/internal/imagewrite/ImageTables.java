package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagewrite;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

/**
 * Holder of the state types that ImageWriter2 uses. The private constructor keeps it from being
 * instantiated.
 */
public final class ImageTables {
    private ImageTables() {
    }

    /**
     * Copies are shallow: the arrays are shared, so changing an element through a clone also
     * changes the original.
     */
    static class Table extends CloneableBase {

        private long[] ids;

        private byte[] keys;

        private byte[] values;

        private PaletteEntry[] entries;

        private int count;

        private byte mode;

        /**
         * Private, so tables are created only inside ImageTables, through copy.
         */
        private Table() {

        }

        /**
         * Clones the current {@link Table}.
         * 
         * @return the clone of current {@link Table}.
         */
        public Table copy() {
            Table clone = new Table();
            this.copyTo(clone);
            return clone;
        }

        /**
         * Copy data to the specified {@code table}.
         * 
         * @param table
         *            The target {@link Table} to copy data to.
         */
        public void copyTo(Table table) {
            // Copies references, not array contents; only count and mode are copied by value.
            table.ids = this.ids;
            table.keys = this.keys;
            table.values = this.values;
            table.entries = this.entries;
            table.count = this.count;
            table.mode = this.mode;
        }

        /**
         * Checks equality between the specified {@code target} and the current {@link Table}.
         * 
         * @param target
         *            The {@link Table} to check equality with current {@link Table}.
         * @return {@code true} if the specified {@code target} is equal to the current
         *         {@link Table}; {@code false} otherwise.
         */
        private boolean matches(Table target) {
            return ObjectUtils.arraysEqual(target.ids, this.ids) && ObjectUtils.arraysEqual(target.keys,
                    this.keys) && ObjectUtils.arraysEqual(target.values, this.values)
                    && ObjectUtils.arraysEqual(target.entries, this.entries) && target.count == this.count
                    && target.mode == this.mode;
        }

        /**
         * Determines whether the specified object is equal to the current {@link Table}.
         * 
         * @param obj
         *            The object to compare with the current {@link Table}.
         * @return {@code true} if the specified object is an equal {@link Table};
         *         {@code false} otherwise.
         */
        @Override
        public boolean equals(Object obj) {
            // Identity check first. The instanceof test below is false for null, so equals(null)
            // returns false.
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Table)) {
                return false;
            }

            return this.matches((Table) obj);
        }

        /**
         * Gets a hash code for the current {@link Table}.
         * 
         * @return A hash code for the current {@link Table}.
         */
        @Override
        public int hashCode() {
            // Precedence makes this ((keys & values & entries) ^ ids ^ mode) | count over the
            // lengths. Lengths 4, 4, 4, ids 2, mode 1 and count 3 give (4 ^ 2 ^ 1) | 3 = 7. Any
            // null array throws NullPointerException.
            return this.keys.length & this.values.length & this.entries.length ^ this.ids.length ^
                    this.mode | this.count;
        }

        /**
         * Clones the current {@link Table}.
         * 
         * @return the clone of current {@link Table}.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Copy data to the specified {@code table}.
         * 
         * @param targetObj
         *            The target {@link Table} to copy data to.
         */
        @Override
        public void CloneTo(Object targetObj) {
            // Throws ClassCastException for any argument that is not a Table.
            copyTo((Table) targetObj);
        }
    }

    private static class Triplet extends CloneableBase {

        private int first;

        private int second;

        private int third;

        /**
         * Clones a triplet.
         *
         * @return A clone of the current triplet.
         */
        public Triplet copy() {
            Triplet clone = new Triplet();
            this.copyTo(clone);
            return clone;
        }

        /**
         * Copy the triplet to the other one.
         *
         * @param triplet The cloning target.
         */
        public void copyTo(Triplet triplet) {
            // All fields are ints, so unlike a Table a cloned triplet shares nothing with its
            // source.
            triplet.first = this.first;
            triplet.second = this.second;
            triplet.third = this.third;
        }

        /**
         * Checks if the triplet is equal to the other one.
         *
         * @param triplet An object to compare with this triplet.
         * @return true if the other triplet is equal to the current one.
         */
        private boolean matches(Triplet triplet) {
            return triplet.first == this.first &&
                    triplet.second == this.second &&
                    triplet.third == this.third;
        }

        /**
         * Checks if the specified object is equal to the current {@link Triplet}.
         *
         * @param obj An object to compare with the current {@link Triplet}.
         * @return {@code true} if the specified object is an equal {@link Triplet};
         *         {@code false} otherwise.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Triplet)) {
                return false;
            }

            return this.matches((Triplet) obj);
        }

        /**
         * Gets a combined {@link Triplet} parameters.
         *
         * @return A combined {@link Triplet} parameters.
         */
        @Override
        public int hashCode() {
            // Evaluated as (first ^ second) | third, so 1, 2, 4 give 7. Triplets that differ only
            // by swapping first and second share a hash.
            return this.first ^ this.second | this.third;
        }

        /**
         * Clones a triplet.
         *
         * @return A clone of the current triplet.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Copy the triplet to the other one.
         *
         * @param sTriplet The cloning target.
         */
        @Override
        public void CloneTo(Object sTriplet) {
            copyTo((Triplet) sTriplet);
        }
    }

    static class TripletList extends CloneableBase {

        private Triplet[] items;

        private int size;

        /**
         * Private, so lists are created only inside ImageTables, through copy.
         */
        private TripletList() {
        }

        /**
         * Clones the current {@link TripletList}.
         *
         * @return the clone of current {@link TripletList}.
         */
        public TripletList copy() {
            TripletList clone = new TripletList();
            this.copyTo(clone);
            return clone;
        }

        /**
         * Copy data to the specified {@code list}.
         *
         * @param list The target {@link TripletList} to copy data to.
         */
        public void copyTo(TripletList list) {
            // The clone shares the items array; only size is copied by value.
            list.items = this.items;
            list.size = this.size;
        }

        /**
         * Checks equality between the specified {@code target} and the current {@link TripletList}.
         *
         * @param target The {@link TripletList} to check equality with current {@link TripletList}.
         * @return {@code true} if the specified {@code target} is equal to the current
         *         {@link TripletList}; {@code false} otherwise.
         */
        private boolean matches(TripletList target) {
            return ObjectUtils.arraysEqual(target.items, this.items) && target.size == this.size;
        }

        /**
         * Checks if the specified object is equal to the current {@link TripletList}.
         *
         * @param obj An object to compare with the current {@link TripletList}.
         * @return {@code true} if the specified object is an equal {@link TripletList};
         *         {@code false} otherwise.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof TripletList)) {
                return false;
            }

            return this.matches((TripletList) obj);
        }

        /**
         * Gets the triplet list hash code.
         *
         * @return A hash code for the current {@link TripletList}.
         */
        @Override
        public int hashCode() {
            // Throws NullPointerException when items is null.
            return this.items.length ^ this.size;
        }

        /**
         * Clones the current {@link TripletList}.
         *
         * @return the clone of current {@link TripletList}.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Copy data to the specified {@code list}.
         *
         * @param targetObj The target {@link TripletList} to copy data to.
         */
        @Override
        public void CloneTo(Object targetObj) {
            copyTo((TripletList) targetObj);
        }
    }

    /**
     * Fields are package-private so ImageWriter2 can reset them directly. Copies share the data,
     * lists and tables arrays.
     */
    public static class Section extends CloneableBase {

        byte[] data;

        long offset;

        TripletList[] lists;

        Table[] tables;

        boolean closed;

        /**
         * Gets the section data.
         *
         * @return The section data.
         */
        public byte[] getData() {
            return this.data;
        }

        /**
         * Gets the section offset.
         *
         * @return The section offset.
         */
        public long getOffset() {
            return this.offset;
        }

        public static boolean areEqual(Section section, Section targetSection) {
            // A null section throws NullPointerException; a null targetSection returns false.
            return section.equals(targetSection);
        }

        /**
         * Clones the current {@link Section}.
         *
         * @return a clone of current {@link Section}.
         */
        public Section copy() {
            Section clone = new Section();
            this.copyTo(clone);
            return clone;
        }

        /**
         * Copy data to the specified {@code section}.
         *
         * @param section The target {@link Section} to copy data to.
         */
        public void copyTo(Section section) {
            section.data = this.data;
            section.offset = this.offset;
            section.lists = this.lists;
            section.tables = this.tables;
            section.closed = this.closed;
        }

        /**
         * Checks equality between the specified {@code target} and the current {@link Section}.
         *
         * @param target The {@link Section} to check equality with current {@link Section}.
         * @return {@code true} if the specified {@code target} is equal to the current
         *         {@link Section}; {@code false} otherwise.
         */
        private boolean matches(Section target) {
            // offset and closed are compared by value, the arrays through ObjectUtils.arraysEqual.
            return ObjectUtils.arraysEqual(target.data, this.data)
                    && target.offset == this.offset
                    && ObjectUtils.arraysEqual(target.lists, this.lists)
                    && ObjectUtils.arraysEqual(target.tables, this.tables)
                    && target.closed == this.closed;
        }

        /**
         * Checks if the specified object is equal to the current {@link Section}.
         *
         * @param obj An object to compare with the current {@link Section}.
         * @return {@code true} if the specified object is an equal {@link Section};
         *         {@code false} otherwise.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Section)) {
                return false;
            }

            return this.matches((Section) obj);
        }

        /**
         * Gets a hash code for the section.
         *
         * @return A hash code for the section.
         */
        @Override
        public int hashCode() {
            // Evaluated as (data.length ^ (int) offset) | (lists.length ^ (tables.length & mask)),
            // so tables counts only when closed. With data 16, offset 0, lists 2 and tables 3,
            // closed gives 16 | 1 = 17 and open gives 16 | 2 = 18. A null array, as
            // ImageWriter2.create leaves, throws NullPointerException.
            return this.data.length ^ (int) this.offset |
                    this.lists.length ^ this.tables.length & (this.closed ? 0xFF : 0);
        }

        /**
         * Clones the current {@link Section}.
         *
         * @return a clone of current {@link Section}.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Copy data to the specified {@code section}.
         *
         * @param targetObj The target {@link Section} to copy data to.
         */
        @Override
        public void CloneTo(Object targetObj) {
            // Throws ClassCastException for any argument that is not a Section.
            copyTo((Section) targetObj);
        }
    }

    /**
     * Private; used only as the element type of Table.entries.
     */
    private static class PaletteEntry extends CloneableBase {

        private int value;

        private byte alpha;

        private byte flag;

        /**
         * Clones the palette entry.
         *
         * @return A clone of the current palette entry.
         */
        public PaletteEntry copy() {
            PaletteEntry clone = new PaletteEntry();
            this.copyTo(clone);
            return clone;
        }

        /**
         * Copy the palette entry to the other one.
         *
         * @param entry The cloning target.
         */
        public void copyTo(PaletteEntry entry) {
            // Every field is a primitive, so the clone is fully independent of its source.
            entry.value = this.value;
            entry.alpha = this.alpha;
            entry.flag = this.flag;
        }

        /**
         * Checks if the specified palette entry is equal to the current one.
         *
         * @param entry An object to compare with this palette entry.
         * @return true if the other palette entry is equal to the current one.
         */
        private boolean matches(PaletteEntry entry) {
            return entry.value == this.value && entry.alpha == this.alpha &&
                    entry.flag == this.flag;
        }

        /**
         * Checks if the specified object is equal to the current {@link PaletteEntry}.
         *
         * @param obj An object to compare with the current {@link PaletteEntry}.
         * @return {@code true} if the specified object is an equal {@link PaletteEntry};
         *         {@code false} otherwise.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof PaletteEntry)) {
                return false;
            }

            return this.matches((PaletteEntry) obj);
        }

        /**
         * Gets a combined palette entry parameters.
         *
         * @return A combined palette entry parameters.
         */
        @Override
        public int hashCode() {
            // Bytes sign-extend when widened, so an alpha or flag of (byte) 0xFF makes the whole
            // hash -1.
            return this.value | this.alpha | this.flag;
        }

        /**
         * Clones the palette entry.
         *
         * @return A clone of the current palette entry.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Copy the palette entry to the other one.
         *
         * @param sEntry The cloning target.
         */
        @Override
        public void CloneTo(Object sEntry) {
            copyTo(((PaletteEntry) sEntry));
        }
    }

}
