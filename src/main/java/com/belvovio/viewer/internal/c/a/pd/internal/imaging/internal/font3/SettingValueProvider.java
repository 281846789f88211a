package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;

/**
 * The value provider.
 */
public class SettingValueProvider {
    private static final int VALUE_KEY = 1230;
    private final AttributeMap settings;

    /**
     * Initializes a new instance of the {@link SettingValueProvider} class.
     *
     * @param settings The settings container.
     */
    public SettingValueProvider(AttributeMap settings) {
        this.settings = settings;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public final ItemList<Double> getValue() {
        // At run time the cast checks only the ItemList type. A list holding non-Double elements
        // fails later, where an element is read.
        return (ItemList<Double>) settings.get(VALUE_KEY);
    }
}
