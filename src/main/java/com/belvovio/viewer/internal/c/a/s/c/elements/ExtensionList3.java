package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Extended list of elements.
/// </summary>
public final class ExtensionList3 extends NamespaceDeclarations {
    /**
     * All parsing is done by NamespaceDeclarations.
     */
    public ExtensionList3(XmlReader reader) {
        super(reader);
    }

    /// <summary>
    ///  Creates new empty instance of the ExtensionList3 class.
    /// </summary>
    public ExtensionList3() {
    }
}
