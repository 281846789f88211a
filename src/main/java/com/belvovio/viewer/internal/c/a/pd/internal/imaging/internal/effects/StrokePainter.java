/*
 * Interface between StrokeEffect and its fill kinds: the painter is bound to a parsed record
 * (attachItem) or a new one (attachRoot), reports its kind, exposes fill settings, and flush
 * writes its state back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.FillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;

public abstract class StrokePainter {
    public abstract void attachItem(KeyedResource keyedResource);

    public abstract void attachRoot(ComplexRecord root);

    public abstract int getKind();

    public abstract void paint(int[] pixels, Rectangle2 bounds, int size, long color, PsdLayer source);

    public abstract void flush();

    public abstract FillSettings getImage();

    public abstract void setImage(FillSettings value);
}
