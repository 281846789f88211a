package com.belvovio.viewer.internal.c.a.ps.internal.mapped;

import com.belvovio.viewer.internal.c.a.ps.internal.attributes.SerializableType;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.options.SerializationSettings;

/**
 * Represents storage for an array.
 */
public final class ArrayStorage {
    private final Class elementType;
    private final RenderOptions settings;
    private final int count;
    private final int elementSize;
    private StorageAccessor accessor;
    private FileStorage storage;

    /**
     * Returns the storage accessor.
     *
     * @return The accessor.
     */
    public StorageAccessor getAccessor() {
        return accessor;
    }

    /**
     * Returns the storage.
     *
     * @return The storage.
     */
    public FileStorage getStorage() {
        return storage;
    }

    /**
     * Initializes a new instance of the {@link ArrayStorage} class.
     *
     * @param elementType The element type.
     * @param settings    The options.
     * @param count       The array length.
     * @param elementSize Approximate size of single element of the array.
     */
    public ArrayStorage(Class elementType, RenderOptions settings, int count, int elementSize) {
        this.elementType = elementType;
        this.settings = settings;
        this.count = count;
        this.elementSize = elementSize;
        initialize();
    }

    /**
     * Initializes this instance.
     */
    private void initialize() {
        // The long cast keeps the byte size from overflowing int: 100,000 elements of 50,000 bytes
        // give 5,000,000,000. The file itself is only opened when an accessor is created below.
        storage = new FileStorage(settings.getLabel(), (long) count * elementSize);

        // && binds tighter than ||. The serialized accessor is chosen for a type that is
        // non-primitive, not simple, not serializable and unannotated. It is also chosen whenever
        // settings.isEnabled() is true.
        if (!elementType.isPrimitive() && !isSimpleType(elementType) && !TypeHelper.getTypeInfo(elementType).isSerializable() && elementType.getAnnotation(SerializableType.class) == null || settings.isEnabled()) {
            SerializationSettings serialization = settings.getSerialization();
            if (serialization == null) {
                serialization = SerializationSettings.create();
            }

            // The growth step is getHeight() in mebibytes; 4 gives 4,194,304 bytes.
            accessor = storage.createSerializedAccessor(elementType, serialization, settings.getHeight() * 1024L * 1024L);
        } else {
            accessor = storage.createAccessor(elementType, count);
        }
    }

    /**
     * Boxed numbers, Boolean and Character count as simple, the same as primitives.
     */
    private static boolean isSimpleType(Class<?> type) {
        return (Number.class.isAssignableFrom(type)) || (type == Boolean.class) || (type == Character.class);
    }
}
