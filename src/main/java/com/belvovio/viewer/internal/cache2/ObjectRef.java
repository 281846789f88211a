package com.belvovio.viewer.internal.cache2;

/**
 * Reference made of a referent, an int registry key and an offset; key and offset pack into one
 * long.
 */
public abstract class ObjectRef {
    private Object value;
    private final int key;
    private final int offset;

    /**
     * Reference created for a null object
     */
    public static final ObjectRef NULL_REF = ObjectRef.of(null);

    protected ObjectRef(Object data, int key, int offset) {
        this.value = data;
        this.key = key;
        this.offset = offset;
    }

    public Object getValue() {
        return value;
    }

    public int getKey() {
        return key;
    }

    public int getOffset() {
        return offset;
    }

    public long packedKey() {
        return pack(this.getKey(), this.getOffset());
    }

    /**
     * Equality is referent identity plus offset; the key is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ObjectRef objectRef = (ObjectRef) o;
        return this.offset == objectRef.offset
                && (this.value == null ? objectRef.value == null : this.value == objectRef.value);
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(this.value) + this.offset;
    }

    /**
     * Pack key and offset into a single long
     *
     * @param key    key, stored in the high 32 bits
     * @param offset offset, stored in the low 32 bits
     * @return packed key
     */
    public static long pack(int key, int offset) {
        // For example, key 1 and offset 2 pack to 0x0000000100000002.
        return ((long) key << 32) | offset;
    }

    /**
     * If the key is unknown or its referent was collected, lookup gives null and the factory
     * returns an EmptyRef.
     */
    public static ObjectRef unpack(long packedKey) {
        int key = (int) (packedKey >> 32);
        int offset = (int) packedKey;
        Object data = WeakRegistry.lookup(key);
        return RefFactory.create(data, key, offset);
    }

    public static ObjectRef of(Object data) {
        return ObjectRef.of(data, 0);
    }

    /**
     * Every call with a non-null object registers it again, so the same object gets a new key each
     * time.
     */
    public static ObjectRef of(Object object, int offset) {
        // если объект null, то ключ равен 0
        Integer key = (object == null ? 0 : WeakRegistry.register(object));
        return RefFactory.create(object, key, offset);
    }
}
