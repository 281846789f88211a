/*
 * Chooses an array builder by element type. createFactory first maps the type through TypeMapper,
 * then returns an object-array creator for any non-primitive type or one of eight primitive
 * creators. Callers keep the returned ArrayCreator and call create(size, fillValue) once for each
 * new array they need.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.allocation;

import com.belvovio.viewer.internal.shaded.core.ps.internal.runtime.TypeMapper;

public final class ArrayFactory {
    private ArrayFactory() {
    }

    public static ArrayCreator createFactory(Class<?> elementType) {
        // The primitive checks below test the mapped type, not the one passed in.
        elementType = new TypeMapper().map(elementType);
        if (!elementType.isPrimitive()) {
            return new ObjectArrayFactory(elementType);
        } else if (elementType == byte.class) {
            return new ByteArrayFactory();
        } else if (elementType == short.class) {
            return new ShortArrayFactory();
        } else if (elementType == int.class) {
            return new IntArrayFactory();
        } else if (elementType == long.class) {
            return new LongArrayFactory();
        } else if (elementType == char.class) {
            return new CharArrayFactory();
        } else if (elementType == float.class) {
            return new FloatArrayFactory();
        } else if (elementType == double.class) {
            return new DoubleArrayFactory();
        } else if (elementType == boolean.class) {
            return new BooleanArrayFactory();
        } else {
            // After the eight primitive branches, the only primitive Class left in Java is
            // void.class.
            throw new UnsupportedOperationException("Type " + elementType.getName() + " is unsupported!");
        }
    }

    public interface ArrayCreator {

        /**
         * Returns the new array as Object, for example an int[] or a typed Object[], with
         * fillValue written into its elements as each implementation decides.
         */
        Object create(int size, Object fillValue);
    }
}
