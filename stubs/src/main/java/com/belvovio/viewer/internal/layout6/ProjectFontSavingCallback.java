// Stand-in for an absent class of the bundled engine: told when an HTML save of a project stores a font resource.
package com.belvovio.viewer.internal.layout6;

@FunctionalInterface
public interface ProjectFontSavingCallback {

    /** Stores the resource. */
    void fontSaving(ProjectFontResource resource);
}
