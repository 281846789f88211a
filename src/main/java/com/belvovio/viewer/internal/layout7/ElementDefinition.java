package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.render.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Defines an element with its names, attributes, properties, parameters and results.
 */
final class ElementDefinition extends PropertyHolder {
    /**
     * Setters store the given arrays as they are, without copying.
     */
    private TopicInfo[] parameters;
    private TopicInfo[] results;
    private FormatSettings[] attributes;
    private Marker2[] properties;
    private String displayName;
    private String qualifiedName;

    /**
     * Gets the display name of the element.
     */
    final String getDisplayName() {
        return displayName;
    }

    final void setDisplayName(String value) {
        displayName = value;
    }

    /**
     * Gets the qualified name of the element.
     */
    final String getQualifiedName() {
        return qualifiedName;
    }

    final void setQualifiedName(String value) {
        qualifiedName = value;
    }

    /**
     * Gets element's attributes.
     */
    final FormatSettings[] getAttributes() {
        return attributes;
    }

    final void setAttributes(FormatSettings[] value) {
        attributes = value;
    }

    /**
     * Gets element's properties.
     */
    final Marker2[] getProperties() {
        return properties;
    }

    final void setProperties(Marker2[] value) {
        properties = value;
    }

    /**
     * Gets parameter elements for this element
     */
    final TopicInfo[] getParameters() {
        return parameters;
    }

    final void setParameters(TopicInfo[] value) {
        parameters = value;
    }

    /**
     * Gets value elements for this element
     */
    final TopicInfo[] getResults() {
        return results;
    }

    final void setResults(TopicInfo[] value) {
        results = value;
    }

    /**
     * Returns a first {@link FormatSettings} matching specified name.
     *
     * @param name The name of the attribute.
     */
    public final FormatSettings findAttribute(String name) {
        // A name that is null or has no text returns null without scanning.
        if (!StringUtils.hasText(name))
            return null;
        // The attributes array must be set. The first attribute whose label matches wins.
        for (FormatSettings attr : attributes)
            if (StringUtil.equals(attr.getLabel(), name))
                return attr;
        return null;
    }
}
