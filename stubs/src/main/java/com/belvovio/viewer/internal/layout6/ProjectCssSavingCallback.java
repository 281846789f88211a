// Stand-in for an absent class of the bundled engine: told when an HTML save of a project stores a CSS resource.
package com.belvovio.viewer.internal.layout6;

@FunctionalInterface
public interface ProjectCssSavingCallback {

    /** Stores the resource. */
    void cssSaving(ProjectCssResource resource);
}
