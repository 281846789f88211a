/*
 * Holds an RTF format state and lazily builds one ResourceCollection from it on the first
 * getResources call, returning that same collection afterwards.
 */
package com.belvovio.viewer.internal.layout7;

public class ResourceAccess {
    private ResourceCollection resources;
    private RtfFormatState context;

    ResourceAccess(RtfFormatState context) {
        this.context = context;
    }

    public ResourceCollection getResources() {
        if (resources == null) {
            resources = new ResourceCollection(context);
        }
        return resources;
    }

    final RtfFormatState getContext() {
        return context;
    }
}
