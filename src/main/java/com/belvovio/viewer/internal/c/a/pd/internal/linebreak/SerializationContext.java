/*
 * Holds state for one run: a root list, a word wrapper, a string-to-string property map, an
 * enabled flag and an element id generator. The constructor creates all of these except root,
 * which stays null until setRoot is called. The flag starts false. The id generator has only a
 * private setter, so it stays the one built at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.properties.ElementIdGenerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class SerializationContext {
    protected List2 root;
    protected WordWrapper collection;
    /**
     * getProperties returns this map itself, so callers add and read entries in place.
     */
    private Dictionary3<String, String> properties;
    private boolean enabled;
    private ElementIdGenerator config;

    public SerializationContext() {
        collection = new WordWrapper();
        properties = new Dictionary3<>();
        enabled = false;
        setConfig(new ElementIdGenerator());
    }

    public Dictionary3<String, String> getProperties() {
        return properties;
    }

    public List2 getRoot() {
        return root;
    }

    public void setRoot(List2 value) {
        root = value;
    }

    public WordWrapper getCollection() {
        return collection;
    }

    public ElementIdGenerator getConfig() {
        return config;
    }

    /**
     * Private, and called only from the constructor.
     */
    private void setConfig(ElementIdGenerator config) {
        this.config = config;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
