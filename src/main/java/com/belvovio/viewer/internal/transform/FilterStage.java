/*
 * Wraps a BisectionGamutMapper in a DefaultGamutMappingContext and clips color components into
 * gamut in place.
 */
package com.belvovio.viewer.internal.transform;

import com.belvovio.viewer.internal.gamut.BisectionGamutMapper;
import com.belvovio.viewer.internal.imaging.core.engine.common.gamut.DefaultGamutMappingContext;
import com.belvovio.viewer.internal.gamut.GamutMapper;
import com.belvovio.viewer.internal.gamut.GamutMappingContext;

class FilterStage {
    private GamutMapper source = new BisectionGamutMapper();
    /**
     * Needs source to be set first, because field initializers run in textual order; if the two
     * lines were swapped, the context would receive null.
     */
    private GamutMappingContext filter = new DefaultGamutMappingContext(this.source);

    public FilterStage() {
    }

    public final void apply(float[] components) {
        this.filter.clipToGamut(components, null);
    }
}
