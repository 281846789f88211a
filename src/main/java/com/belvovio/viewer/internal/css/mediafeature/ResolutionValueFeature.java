/*
 * Parses the rendered value into a Toggle through the registered Toggle handler. A
 * RuntimeException from that step falls back to Toggle.DISABLED, while any other Throwable
 * propagates out of the constructor.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.c.a.cd.g.converters2.TypeHandlerRegistry;
import com.belvovio.viewer.internal.maps.Toggle;
import com.belvovio.viewer.internal.css.mediaquery.MediaFeature;
import com.belvovio.viewer.internal.css.style.values.Token;

public class ResolutionValueFeature extends MediaFeature {
    private Toggle resolution = new Toggle();

    public ResolutionValueFeature(String name, Token value) {
        super(name, value);

        try {
            this.resolution = (Toggle) TypeHandlerRegistry.getHandler(Toggle.class).parse(value.render());
        } catch (RuntimeException e) {
            this.resolution = Toggle.DISABLED;
        }
    }
}
