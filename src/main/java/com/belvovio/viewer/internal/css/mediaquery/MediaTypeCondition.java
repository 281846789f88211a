package com.belvovio.viewer.internal.css.mediaquery;

import com.belvovio.viewer.internal.c.a.cd.g.converters2.TypeHandlerRegistry;
import com.belvovio.viewer.internal.core.engine.html.css.media.MediaType;

/**
 * Represents a media type that may be used within a media query rule.
 */
public class MediaTypeCondition extends AbstractCondition {
    private MediaType knownType = null;
    private String mediaType;

    public MediaTypeCondition(String mediaType) {
        this.mediaType = mediaType;
        // Seeded with DEFAULT so the out slot holds a value even if tryParse writes nothing.
        MediaType[] parsed = {MediaType.DEFAULT};
        boolean recognized = TypeHandlerRegistry.getHandler(MediaType.class).tryParse(mediaType, parsed);

        // the known type is only set when the name could be parsed
        if (recognized) {
            this.knownType = parsed[0];
        }
    }

    /**
     *  Returns string representation of the media type.
     * @return the media type as given
     */
    @Override
    public String render() {
        // Returns the name exactly as passed to the constructor, whether or not it parsed to a
        // known type.
        return this.mediaType;
    }
}
