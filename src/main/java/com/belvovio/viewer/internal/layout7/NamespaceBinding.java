/*
 * Keeps a namespace name, which the constructor rejects if null, together with an integer index;
 * there are no setters, so both stay as constructed.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class NamespaceBinding
{
    private String name;
    private int index;
    
    NamespaceBinding(final String name, final int index) {
        StringUtils.checkNotNull(name);
        this.name = name;
        this.index = index;
    }
    
    final String getName() {
        return this.name;
    }
    
    final int getIndex() {
        return this.index;
    }
}
