/*
 * Groups small mutable value records that nest: DataRecord holds TripleTable and ComponentData
 * arrays, TripleTable holds Triple values, and ComponentData holds ByteTriple values. Each record
 * follows one pattern. copyFields assigns every field to another instance, copy and Clone build a
 * new instance through it, and CloneTo copies into a given object. equals checks identity, then
 * type, then fields. Copies are shallow, so an array is shared between original and copy, and
 * changing one element shows in both.
 */
package com.belvovio.viewer.internal.converted.shared.graphics.core.container;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public final class Structs
{
    /**
     * Private, so the holder itself is never instantiated; only the nested classes are used.
     */
    private Structs()
    {
    }

    public static class ByteTriple extends TypedBase
    {
        public int first;
        public byte second;
        public byte third;

        /**
         * All three fields are primitives, so the target ends up independent of this instance.
         */
        public void copyFields(ByteTriple obj)
        {
            obj.first = first;
            obj.second = second;
            obj.third = third;
        }

        public ByteTriple copy()
        {
            ByteTriple obj = new ByteTriple();
            copyFields(obj);
            return obj;
        }

        private boolean fieldsEqual(ByteTriple obj)
        {
            return obj.first == this.first && obj.second == this.second && obj.third == this.third;
        }

        @Override
        public boolean equals(Object obj)
        {
            // With assertions enabled, a null argument stops here with AssertionError; only with
            // assertions off does the next check return false. The other records behave the same
            // way.
            assert obj != null;

            if (DelegateUtils.areSame(null, obj))
            {
                return false;
            }
            // A reference match returns true before any field is compared.
            if (DelegateUtils.areSame(this, obj))
            {
                return true;
            }
            if (!(obj instanceof ByteTriple))
            {
                return false;
            }
            return fieldsEqual((ByteTriple) obj);
        }

        @Override
        public int hashCode()
        {
            // ORs the fields, with the bytes sign-extended: first 1, second 2 and third 4 give 7,
            // and a byte of -1 makes the hash -1 whatever the other fields hold.
            return first | second | third;
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object x1)
        {
            // Throws ClassCastException when x1 is not a ByteTriple; each CloneTo here casts the
            // same way.
            copyFields((ByteTriple) x1);
        }
    }

    public static class ComponentData extends TypedBase
    {
        public long[] values;
        public byte[] bytesA;
        public byte[] bytesB;
        public ByteTriple[] triples;
        public int count;
        public byte flagByte;

        public void copyFields(ComponentData obj)
        {
            // Arrays are copied by reference, so the copy and the original share values, bytesA,
            // bytesB and triples.
            obj.values = values;
            obj.bytesA = bytesA;
            obj.bytesB = bytesB;
            obj.triples = triples;
            obj.count = count;
            obj.flagByte = flagByte;
        }

        public ComponentData copy()
        {
            ComponentData obj = new ComponentData();
            copyFields(obj);
            return obj;
        }

        private boolean fieldsEqual(ComponentData obj)
        {
            return DelegateUtils.areEqual(obj.values, this.values) &&
                    DelegateUtils.areEqual(obj.bytesA, this.bytesA) &&
                    DelegateUtils.areEqual(obj.bytesB, this.bytesB) &&
                    DelegateUtils.areEqual(obj.triples, this.triples) &&
                    obj.count == this.count &&
                    obj.flagByte == this.flagByte;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;

            if (DelegateUtils.areSame(null, obj))
            {
                return false;
            }
            if (DelegateUtils.areSame(this, obj))
            {
                return true;
            }
            if (!(obj instanceof ComponentData))
            {
                return false;
            }
            return fieldsEqual((ComponentData) obj);
        }

        @Override
        public int hashCode()
        {
            // Reads all four array lengths, so every array must be non-null. Example: values
            // length 4, flagByte 1, bytesA length 6, bytesB length 3, triples length 7 and count 8
            // give 4^1=5, then (6&3)&7=2, then 5^2=7, and 7|8=15.
            int baseHash = values.length;
            baseHash ^= flagByte;
            baseHash ^= (bytesA.length & bytesB.length) & triples.length;
            return baseHash | this.count;
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object x1)
        {
            copyFields((ComponentData) x1);
        }
    }

    public static class Triple extends TypedBase
    {
        public int x;
        public int y;
        public int z;

        public void copyFields(Triple obj)
        {
            obj.x = x;
            obj.y = y;
            obj.z = z;
        }

        public Triple copy()
        {
            Triple obj = new Triple();
            copyFields(obj);
            return obj;
        }

        private boolean fieldsEqual(Triple obj)
        {
            return obj.x == this.x && obj.y == this.y && obj.z == this.z;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;

            if (DelegateUtils.areSame(null, obj))
            {
                return false;
            }
            if (DelegateUtils.areSame(this, obj))
            {
                return true;
            }
            if (!(obj instanceof Triple))
            {
                return false;
            }
            return fieldsEqual((Triple) obj);
        }

        @Override
        public int hashCode()
        {
            // ^ binds tighter than |, so this is (x ^ y) | z: x 5, y 3 and z 8 give 6 | 8 = 14.
            return x ^ y | z;
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object x1)
        {
            copyFields((Triple) x1);
        }
    }

    public static class TripleTable extends TypedBase
    {
        public Triple[] triples;
        public int count;

        public void copyFields(TripleTable obj)
        {
            // triples is shared with the target; count is a separate value that nothing here
            // checks against triples.length.
            obj.triples = triples;
            obj.count = count;
        }

        public TripleTable copy()
        {
            TripleTable obj = new TripleTable();
            copyFields(obj);
            return obj;
        }

        private boolean fieldsEqual(TripleTable obj)
        {
            return DelegateUtils.areEqual(obj.triples, this.triples) && obj.count == this.count;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;

            if (DelegateUtils.areSame(null, obj))
            {
                return false;
            }
            if (DelegateUtils.areSame(this, obj))
            {
                return true;
            }
            if (!(obj instanceof TripleTable))
            {
                return false;
            }
            return fieldsEqual((TripleTable) obj);
        }

        @Override
        public int hashCode()
        {
            // Needs triples non-null; triples length 4 with count 4 hashes to 0.
            int baseHash = triples.length;
            return baseHash ^ this.count;
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object x1)
        {
            copyFields((TripleTable) x1);
        }
    }

    public static class DataRecord extends TypedBase
    {
        public byte[] bytes;
        public long id;
        public TripleTable[] tables;
        public ComponentData[] componentData;
        public boolean enabled;

        public void copyFields(DataRecord obj)
        {
            obj.bytes = bytes;
            obj.id = id;
            obj.tables = tables;
            obj.componentData = componentData;
            obj.enabled = enabled;
        }

        public DataRecord copy()
        {
            DataRecord obj = new DataRecord();
            copyFields(obj);
            return obj;
        }

        private boolean fieldsEqual(DataRecord obj)
        {
            return DelegateUtils.areEqual(obj.bytes, this.bytes) && obj.id == this.id &&
                    DelegateUtils.areEqual(obj.tables, this.tables) &&
                    DelegateUtils.areEqual(obj.componentData, this.componentData) && obj.enabled == this.enabled;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;

            if (DelegateUtils.areSame(null, obj))
            {
                return false;
            }
            if (DelegateUtils.areSame(this, obj))
            {
                return true;
            }
            if (!(obj instanceof DataRecord))
            {
                return false;
            }
            return fieldsEqual((DataRecord) obj);
        }

        @Override
        public int hashCode()
        {
            // Needs bytes, tables and componentData non-null, since their lengths are read.
            int baseHash = bytes.length ^ (int) id;
            int offsetHash = (enabled ? 0xFF : 0);
            // & binds tighter than ^, so this ORs in tables.length ^ (componentData.length &
            // offsetHash); with enabled false, componentData plays no part. Example: bytes length
            // 10 and id 3 give 9; tables length 2, componentData length 5 and enabled true give 7;
            // 9 | 7 = 15.
            baseHash |= tables.length ^ componentData.length & offsetHash;
            return baseHash;
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object x1)
        {
            copyFields((DataRecord) x1);
        }
    }
}
