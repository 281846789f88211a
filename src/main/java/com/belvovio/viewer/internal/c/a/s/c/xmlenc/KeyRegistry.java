package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.common.base.system.runtime.lang.xml.XmlElement;

/**
 * Encrypted keys registry.
 * 
 */
public class KeyRegistry {
    /**
     * Both maps are keyed by XmlHelper.getIdentifier of the element. The two add methods differ
     * only in which map they fill.
     */
    private Dictionary2 elementsById = new Dictionary2();
    private Dictionary2 elementsByKey = new Dictionary2();

    /**
     * Adds the element by id.
     * 
     */
    public final void addById(XmlElement element) {
        elementsById.addItem(XmlHelper.getIdentifier(element), element);
    }

    /**
     * Gets the element by id.
     * 
     */
    public final XmlElement getById(String value) {
        return (XmlElement) elementsById.get_Item(value);
    }

    /**
     * Adds the element by key.
     * 
     */
    public final void addByKey(XmlElement element) {
        elementsByKey.addItem(XmlHelper.getIdentifier(element), element);
    }

    /**
     * Gets the element by key.
     * 
     */
    public final XmlElement getByKey(String value) {
        return (XmlElement) elementsByKey.get_Item(value);
    }

    /**
     * Gets the key table.
     * 
     */
    public final Dictionary2 getKeyTable() {
        // Returns the live map, not a copy, so changes made through it are seen by getByKey.
        return elementsByKey;
    }
}
