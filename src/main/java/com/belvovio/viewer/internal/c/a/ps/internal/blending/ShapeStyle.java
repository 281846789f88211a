/*
 * Contract for a shape's styling: a read-only path, plus a fill and a stroke that can both be read
 * and replaced.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.FillProperties;
import com.belvovio.viewer.internal.psd.imageresources.PathContainer;
import com.belvovio.viewer.internal.core.imaging.ps.formats.document.layers.vector.stroke.AdaptiveResampler;

public interface ShapeStyle {
    PathContainer getPath();

    FillProperties getFill();

    void setFill(FillProperties fill);

    AdaptiveResampler getStroke();

    void setStroke(AdaptiveResampler stroke);
}
