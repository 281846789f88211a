/*
 * Picks the reference subclass from an object's runtime type, and falls back to an empty reference
 * when the object is null or the key or offset is negative.
 */
package com.belvovio.viewer.internal.cache2;

class RefFactory {
    public static ObjectRef create(Object object, int key, int offset) {
        // Catching these cases here keeps GenericRef's constructor checks from throwing on the
        // same input.
        if (object == null || key < 0 || offset < 0) { // если объект не имеет ключа - дефолтные настройки
            return new EmptyRef(key, offset);
        }
        if (object instanceof byte[]) {
            return new ByteArrayRef((byte[]) object, key, offset);
        } else if (object instanceof short[]) {
            return new ShortArrayRef((short[]) object, key, offset);
        } else if (object instanceof int[]) {
            return new IntArrayRef((int[]) object, key, offset);
        } else if (object instanceof long[]) {
            return new LongArrayRef((long[]) object, key, offset);
        } else {
            // Any other object, including other array types, becomes a generic reference.
            return new GenericRef<>(object, key, offset);
        }
    }
}
