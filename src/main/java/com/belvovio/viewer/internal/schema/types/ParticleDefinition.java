/*
 * Holds a particle binding with its attribute list, default value and usage name on top of
 * ComponentBase. Apart from the usage setter, the properties store and return values as given.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class ParticleDefinition extends ComponentBase {
    private Binding particle;
    private AttributeList attributes = new AttributeList();
    private SlideRef defaultValue;
    /**
     * Starts as Empty, and setUsage maps null back to Empty, so getUsage gives Empty rather than
     * null.
     */
    private XmlQualifiedName usage = XmlQualifiedName.Empty;

    public final XmlQualifiedName getUsage() {
        return usage;
    }

    public final void setUsage(XmlQualifiedName value) {
        usage = (value == null) ? XmlQualifiedName.Empty : value;
    }

    public final Binding getParticle() {
        return particle;
    }

    public final void setParticle(Binding value) {
        particle = value;
    }

    public final AttributeList getAttributes() {
        return attributes;
    }

    public final SlideRef getDefaultValue() {
        return defaultValue;
    }

    public final void setDefaultValue(SlideRef value) {
        defaultValue = value;
    }

    /**
     * This replaces the list instance, so a list obtained earlier from getAttributes is no longer
     * the one held.
     */
    public final void setAttributes(AttributeList value) {
        attributes = value;
    }
}
