package com.belvovio.viewer.internal.imaging.formats.image.core.integers;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.IEnumerable2;

/**
 * Represents a strongly typed collection of objects that can be individually accessed by index.
 */
abstract class BaseIntegerCollection<T> extends ArrayList2<T> {
    /**
     * Package-private base for the typed lists here; both constructors only forward to ArrayList2.
     */
    protected BaseIntegerCollection() {
        super();
    }

    protected BaseIntegerCollection(IEnumerable2<T> collection) {
        super(collection);
    }
}
