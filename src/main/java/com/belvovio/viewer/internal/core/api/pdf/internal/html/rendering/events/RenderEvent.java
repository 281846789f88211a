package com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.event.EventOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TextHelper;

/**
 * Holds a name split at its first dot into prefix and local name, plus an owner, culture settings
 * and an optional attribute map.
 */
public class RenderEvent extends BaseEvent {
    private String prefix;

    private String localName;

    private EventOwner owner;

    private CultureInfo2 settings;

    private Dictionary3<String, Object> attributes;

    /**
     * Creates a new <code>RenderEvent</code> instance.
     * 
     * @param source
     *            the object on which the event initially occurred.
     * @param qualifiedName
     *            the event name, optionally prefixed and separated by a dot.
     * @param owner
     *            the owner of the event.
     * @param attributes
     *            the attributes of the event.
     */
    public RenderEvent(Object source, String qualifiedName, EventOwner owner, Dictionary3<String, Object> attributes) {
        // Without explicit settings the invariant culture is used, so formatting does not depend
        // on the machine locale.
        this(source, qualifiedName, owner, CultureInfo2.getInvariantCulture(), attributes);
    }

    /**
     * Creates a new <code>RenderEvent</code> instance.
     *
     * @param source
     *            the object on which the event initially occurred.
     * @param qualifiedName
     *            the event name, optionally prefixed and separated by a dot.
     * @param owner
     *            the owner of the event.
     * @param settings the culture settings.
     * @param attributes
     *            the attributes of the event.
     */
    public RenderEvent(Object source, String qualifiedName, EventOwner owner, CultureInfo2 settings, Dictionary3<String, Object> attributes) {
        super(source);

        // Split the name into a prefix and a local name if the name
        // contains a separator character.
        int pos = StringHelper.indexOf(qualifiedName, '.');
        // Only the first dot splits the name. A name without a dot, or ending in its only dot,
        // keeps prefix null. Examples: "fo.block" gives prefix "fo" and local "block"; "a.b.c"
        // gives "a" and "b.c"; "abc." stays whole.
        if (pos < 0 || pos == qualifiedName.length() - 1) {
            this.localName = qualifiedName;
        } else {
            this.prefix = TextHelper.substring(qualifiedName, 0, pos);
            this.localName = StringHelper.substring(qualifiedName, pos + 1);
        }

        this.setOwner(owner);
        this.settings = settings;
        this.attributes = attributes;
    }

    /**
     * Rebuilds the name given to the constructor: prefix, dot, local name. ".x" keeps an empty,
     * non-null prefix and round-trips as ".x".
     */
    public String getQualifiedName() {
        if (this.prefix == null) {
            return this.localName;
        }

        return StringHelper.concat(this.prefix, '.', this.localName);
    }

    /**
     * Public so filters can reassign the owner while the event is being dispatched.
     */
    public void setOwner(EventOwner owner) {
        this.owner = owner;
    }

    /**
     * Returns the value of an attribute.
     * 
     * @param name
     *            the name of the attribute.
     * @return the value of the attribute or <code>null</code>.
     */
    public Object getAttribute(String name) {
        // A null attribute map makes every lookup return null.
        if (this.attributes != null) {
            return this.attributes.get_Item(name);
        }

        return null;
    }
}
