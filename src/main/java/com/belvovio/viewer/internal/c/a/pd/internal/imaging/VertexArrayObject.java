/*
 * Parses a record of integer pairs into Vertex objects, each holding a column index and a row
 * index. read loops until the record ends, taking the column before the row for every vertex.
 * Vertex can be duplicated through copy, copyTo and both clone methods, and equals another Vertex
 * when both of its indices match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class VertexArrayObject extends DefaultBlock {
    /**
     * Stays null until setVertices or read assigns it.
     */
    private VertexArrayObject.Vertex[] vertices;

    public VertexArrayObject() {
        super(8, 2);
    }

    public VertexArrayObject.Vertex[] getVertices() {
        return this.vertices;
    }

    public void setVertices(VertexArrayObject.Vertex[] vertices) {
        this.vertices = vertices;
    }

    public static VertexArrayObject read(CgmDataReader reader) {
        VertexArrayObject result = new VertexArrayObject();
        GenericList list = new GenericList<>();

        // Two integers are taken per vertex with no leading count, so an empty record gives a
        // zero-length array.
        while(!reader.isAtEnd()) {
            VertexArrayObject.Vertex vertex = new VertexArrayObject.Vertex();
            vertex.setColumnIndex(reader.createIntegerReader().getValue());
            vertex.setRowIndex(reader.createIntegerReader().getValue());
            // The list receives vertex.copy(), a new Vertex with the same two indices, rather than
            // the loop's own instance.
            list.addItem(vertex.copy());
        }

        result.setVertices((VertexArrayObject.Vertex[])list.toArray(new VertexArrayObject.Vertex[0]));
        return result;
    }

    /**
     * A plain pair of integer indices whose value, not identity, decides equality.
     */
    public static class Vertex extends CloneableBase {
        private int columnIndex;
        private int rowIndex;

        public int getColumnIndex() {
            return this.columnIndex;
        }

        public void setColumnIndex(int columnIndex) {
            this.columnIndex = columnIndex;
        }

        public int getRowIndex() {
            return this.rowIndex;
        }

        public void setRowIndex(int rowIndex) {
            this.rowIndex = rowIndex;
        }

        /**
         * Overwrites both indices of target with this vertex's values, so target must be non-null.
         */
        public void copyTo(VertexArrayObject.Vertex target) {
            target.columnIndex = this.columnIndex;
            target.rowIndex = this.rowIndex;
        }

        /**
         * Builds an empty Vertex and fills it through copyTo, so copy and copyTo always agree on
         * which fields are carried over.
         */
        public VertexArrayObject.Vertex copy() {
            VertexArrayObject.Vertex result = new VertexArrayObject.Vertex();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Two vertices match when both column and row are equal; for example (2, 5) matches (2, 5)
         * but not (5, 2).
         */
        private boolean matchesIndices(VertexArrayObject.Vertex other) {
            return other.columnIndex == this.columnIndex && other.rowIndex == this.rowIndex;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled, a null argument raises AssertionError before the null check
            // below is reached.
            assert obj != null;

            // A null argument gives false, the same reference gives true, a non-Vertex gives
            // false, and any other Vertex is compared index by index.
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof VertexArrayObject.Vertex) ? false : this.matchesIndices((VertexArrayObject.Vertex)obj);
            }
        }

        /**
         * Delegates to first.equals, so first must be non-null while second may be null or any
         * object.
         */
        public static boolean areEqual(VertexArrayObject.Vertex first, VertexArrayObject.Vertex second) {
            return first.equals(second);
        }

        /**
         * Clone and clone both return copy(), a new Vertex holding the same indices.
         */
        @Override
        public Object Clone() {
            return this.copy();
        }

        /**
         * The cast throws ClassCastException for any target that is not a Vertex; otherwise both
         * indices are copied into it.
         */
        @Override
        public void CloneTo(Object target) {
            this.copyTo((VertexArrayObject.Vertex)target);
        }
    }
}
