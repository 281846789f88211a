/*
 * Creates file-backed storage for an array of a given element type and length. The constructor
 * records its arguments and at once creates a MappedFile sized length times elementSize in the
 * directory named by options.getLabel(), then picks a page store. Reference types that are not
 * numbers, Boolean or Character, not value types and lack SerializableType get a serialized store,
 * as does any type when options.isEnabled() is true; all others get a simple store. Callers reach
 * the chosen store and its file through the getters.
 */
package com.belvovio.viewer.internal.core.engine.common.system.storage;

import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.components.common.shared.support.config.RenderContext2;
import com.belvovio.viewer.internal.core.common.drawing.system.util.SerializableType;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class ArrayPager {

    private final Class elementType;
    private final ConversionOptions options;
    private final int length;
    private final int elementSize;
    /**
     * The store chosen in init; it shares the MappedFile held in file.
     */
    private PageStore store;
    private MappedFile file;

    public ArrayPager(Class elementType, ConversionOptions options, int length, int elementSize) {
        this.elementType = elementType;
        this.options = options;
        this.length = length;
        this.elementSize = elementSize;
        this.init();
    }

    public PageStore getStore() {
        return store;
    }

    public MappedFile getFile() {
        return this.file;
    }

    private void init() {
        // The cast to long keeps the size from overflowing int: 300,000,000 elements of 8 bytes is
        // 2,400,000,000, above Integer.MAX_VALUE of 2,147,483,647.
        file = new MappedFile(options.getLabel(), (long) length * this.elementSize);
        // && binds tighter than ||, so this reads as (all four non-simple-type tests hold) or
        // options.isEnabled().
        if (!this.elementType.isPrimitive() && !isSimpleType(this.elementType) &&
            !TypeHelper.getTypeInfo(this.elementType).isValueType() && this.elementType.getAnnotation(SerializableType.class) == null ||
            options.isEnabled()) {
            RenderContext2 renderContext = this.options.getContext();
            // A missing context is replaced by a fresh RenderContext2 rather than passed on as
            // null.
            if (renderContext == null) {
                renderContext = RenderContext2.create();
            }
            // The third argument becomes SerializedPageStore's growthStep, the spare bytes added
            // whenever the file grows: a getHeightPercent() of 2 gives 2 * 1024 * 1024 = 2,097,152
            // bytes.
            store = file.createSerializedStore(this.elementType, renderContext, options.getHeightPercent() * 1024 * 1024);
        } else {
            store = file.createSimpleStore(this.elementType, length);
        }
    }

    /**
     * Number covers every boxed numeric type and other Number subclasses; Boolean and Character
     * are matched by exact class.
     */
    private static boolean isSimpleType(Class<?> type) {
        return Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class;
    }

}
