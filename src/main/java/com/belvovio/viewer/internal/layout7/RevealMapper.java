/*
 * Holds a name, an enabled flag, a visible flag and a parent AttributeCollection, all set once in
 * the constructor and read through final getters. No member of this class changes them after that.
 * The superclass constructor always receives 3.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class RevealMapper extends IndexedElement
{
    private String name;
    private boolean enabled;
    private boolean visible;
    private AttributeCollection parentLink;
    
    RevealMapper(final String name, final boolean enabled, final boolean visible, final AttributeCollection parentLink) {
        super(3);
        StringUtils.isNullOrEmpty(name);
        this.name = name;
        this.enabled = enabled;
        this.visible = visible;
        this.parentLink = parentLink;
    }
    
    final String getName() {
        return this.name;
    }
    
    final boolean isEnabled() {
        return this.enabled;
    }
    
    final boolean isVisible() {
        return this.visible;
    }
    
    final AttributeCollection getParentLink() {
        return this.parentLink;
    }
}
