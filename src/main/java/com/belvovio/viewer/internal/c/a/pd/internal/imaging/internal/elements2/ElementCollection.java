/*
 * Wraps a collection of layers given at construction and exposes it through the element-source
 * contract, on top of the Border base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.elements2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contracts.ElementSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Layer;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.EffectCollection;

public class ElementCollection extends Border
        implements ElementSource {
    /**
     * Set once in the constructor and returned by getElements as the same reference, so callers
     * and this object share one collection.
     */
    private final EffectCollection<Layer> elements;

    /// <summary>
	/// Initializes a new instance of the <see cref="ElementCollection"/> class.
	/// </summary>
    public ElementCollection(EffectCollection<Layer> elements) {
        this.elements = elements;
    }

    /// <summary>
    /// Gets the elements.
    /// </summary>
    /// <returns>The elements.</returns>
    @Override
    public EffectCollection<Layer> getElements() {
        return this.elements;
    }

    @Override
    public final void processRecord(String key, long recordIndex, TypeDescriptor dataType) {
    }
}
