/*
 * Deprecated page element whose default constructor copies the default foreground color into the
 * border style; copying defers entirely to the base.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.codepages.Color2;

@Deprecated
public abstract class LegacyPageElement extends PageElement {
    public LegacyPageElement() {
        setBorderStyle(Color2.getDefaultForeground());
    }

    protected LegacyPageElement(LegacyPageElement pageOptions) {
        super(pageOptions);
    }
}
