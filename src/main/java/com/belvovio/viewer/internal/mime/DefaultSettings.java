/*
 * Builds a PropertyBase under TOKEN_3; the no-argument form also adds one TimeSpanValue parameter,
 * while the other takes given content lines.
 */
package com.belvovio.viewer.internal.mime;

class DefaultSettings extends PropertyBase {
    public DefaultSettings() {
        super(TOKEN_3);
        getParameters().add(new TimeSpanValue());
    }

    public DefaultSettings(ContentLineList contentLineList) {
        super(TOKEN_3, contentLineList);
    }
}
