/*
 * Builds, once per class load, a private static NameIndex over four annotation icon names in a
 * fixed order.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.util.NameIndex;

/// <summary>
/// Annotation icon names.
/// </summary>
public class AnnotationIcons {
    private static final NameIndex iconNames = new NameIndex(
            "PushPin",
            "Graph",
            "Paperclip",
            "Tag"
    );
}
