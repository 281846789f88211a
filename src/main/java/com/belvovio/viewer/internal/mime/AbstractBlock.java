package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.email.mime.platform.exceptions.InvalidOperationException2;

/**
 * Represents abstract block kind of property.
 */
abstract class AbstractBlock extends DatedPropertyBase {
    @Override
    public void setTimeZone(CalendarInfo value) {
        throw new InvalidOperationException2();
    }

    /**
     * Creates a new AbstractBlock property with the specified name and an
     * optional parent.
     *
     * @param name Name of the property.
     * @param parent Optional parent.
     */
    protected AbstractBlock(String name, ShapeTransform2 parent) {
        super(name, parent);

        // date-time values are UTC
        setDateTimeProperty(new DateTimeProperty2(true));
    }

    /**
     * Creates a new AbstractBlock property with the specified name.
     *
     * @param name Name of the property.
     */
    protected AbstractBlock(String name) {
        super(name);

        // date-time values are UTC
        setDateTimeProperty(new DateTimeProperty2(true));
    }

    /**
     * Set property options which control how the property value are serialized.
     *
     * @param options Value options.
     */
    protected void setOptions(DateTimeProperty2 options) {
        if (options != null) {
            options.setUtc(true);
        }

        setDateTimeProperty(options);
    }
}
