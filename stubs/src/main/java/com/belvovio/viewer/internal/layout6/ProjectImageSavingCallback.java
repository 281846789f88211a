// Stand-in for an absent class of the bundled engine: told when an HTML save of a project stores an image resource.
package com.belvovio.viewer.internal.layout6;

@FunctionalInterface
public interface ProjectImageSavingCallback {

    /** Stores the resource. */
    void imageSaving(ProjectImageResource resource);
}
