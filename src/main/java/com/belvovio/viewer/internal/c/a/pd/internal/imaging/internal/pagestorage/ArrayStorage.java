/*
 * Creates a file-backed store sized pageSize times pageCount bytes and picks how pages move
 * between memory and that file. The constructor calls initialize once, which creates the
 * FileStorage and then one accessor bound to it, so both getters return non-null values after
 * construction. A serialized accessor is used for reference types that are not boxed numbers,
 * Boolean, Character or value-only and carry no NonStorable annotation, or whenever the options
 * are enabled; otherwise a direct accessor is used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pagestorage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.NonStorable;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.SerializationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;

public final class ArrayStorage {
    private final Class elementType;
    private final LoadOptions2 options;
    private final int pageSize;
    private final int pageCount;
    private PageAccessor accessor;
    private FileStorage storage;

    /**
     * All fields are assigned before initialize runs because it reads every one of them.
     */
    public ArrayStorage(Class elementType, LoadOptions2 options, int pageSize, int pageCount) {
        this.elementType = elementType;
        this.options = options;
        this.pageCount = pageCount;
        this.pageSize = pageSize;
        this.initialize();
    }

    public PageAccessor getAccessor() {
        return this.accessor;
    }

    public FileStorage getStorage() {
        return this.storage;
    }

    /**
     * Any Number subclass counts, so Integer and BigDecimal return true while String returns
     * false.
     */
    private static boolean isValueType(Class<?> clazz) {
        return Number.class.isAssignableFrom(clazz) || clazz == Boolean.class || clazz == Character.class;
    }

    private void initialize() {
        // Widening to long before multiplying keeps 65536 pages of 65536 bytes at 4294967296
        // instead of wrapping to 0.
        this.storage = new FileStorage(this.options.getName(),
                (long) this.pageSize * this.pageCount);

        // Elements that can't be stored directly, or all elements if the options ask for it, are serialized.
        if (!this.elementType.isPrimitive()
                && !isValueType(this.elementType)
                && !TypeHelper.resolve(this.elementType).isValueOnly()
                && this.elementType.getAnnotation(NonStorable.class) == null
                || this.options.isEnabled()) {
            SerializationContext serializationContext = this.options.getSerializationContext();
            // A default context stands in when the options supply none, because the serialized
            // accessor reads its surrogate selector straight away.
            if (serializationContext == null) serializationContext = SerializationContext.createDefault();

            // The growth step is the vertical resolution in mebibytes, so a value of 4 adds
            // 4194304 bytes when the file must grow.
            this.accessor = this.storage.createSerializedAccessor(
                    this.elementType,
                    serializationContext,
                    this.options.getVerticalResolution() * 1024L * 1024L);
        } else {
            this.accessor = this.storage.createDirectAccessor(this.elementType, this.pageSize);
        }
    }
}
