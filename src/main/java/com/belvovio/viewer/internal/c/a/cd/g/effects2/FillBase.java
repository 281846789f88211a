/*
 * Abstract fill of a stroke effect. StrokeEffect2 binds it to the effect descriptor, draws with
 * its brush and calls commit when writing back, and saveChildren appends its items to a new
 * descriptor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.c.a.cd.g.gradient.ObservableElement;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.NamedArrayValue;

public abstract class FillBase {
    public abstract void bind(KeyedResource node);

    public abstract void saveChildren(NamedArrayValue root);

    public abstract void commit();

    public abstract ObservableElement getBrush();
}
