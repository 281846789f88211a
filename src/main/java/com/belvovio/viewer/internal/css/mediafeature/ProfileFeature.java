/*
 * Turns the rendered value text into a Visibility, using the handler that TypeHandlerRegistry
 * returns for that class. Any Throwable raised by rendering, lookup, parsing or the cast, Errors
 * included, leaves profile as Visibility.VISIBLE.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.c.a.cd.g.converters2.TypeHandlerRegistry;
import com.belvovio.viewer.internal.maps.Visibility;
import com.belvovio.viewer.internal.css.mediaquery.MediaFeature;
import com.belvovio.viewer.internal.css.style.values.Token;

public class ProfileFeature extends MediaFeature {
    private Visibility profile;

    public ProfileFeature(String name, Token value) {
        super(name, value);

        try {
            profile = (Visibility) TypeHandlerRegistry.getHandler(Visibility.class).parse(value.render());
        } catch (Throwable e) {
            profile = Visibility.VISIBLE;
        }
    }
}
