/*
 * Passes each resource to an optional saving handler. It builds options from the context and the
 * resource's name and URI, and lets the handler change them. The results are then written back:
 * the name always, the URI only when the handler set one, the output stream, and a keep-open flag
 * taken from the export-as-file setting.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ResourceCallback;
import com.belvovio.viewer.internal.crypto.internal.ResourceInfo;

final class ResourceSavingHandler implements ResourceCallback {

    private Document2 context;
    private ResourceSavingHandler2 handler;

    ResourceSavingHandler(Document2 context, ResourceSavingHandler2 handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void onResource(ResourceInfo resourceInfo) throws Exception {
        // Without a handler the resource keeps its name, URI and stream as they were.
        if (this.handler == null)
            return;

        ResourceOptions options = new ResourceOptions(this.context, resourceInfo.getResourceFileName(), resourceInfo.getResourceFileUri());
        this.handler.resourceSaving(options);

        resourceInfo.setResourceFileName((options.getResourceFileName()));

        // If the handler set no URI, the resource keeps its original one.
        if (options.hasFileUriSet())
            resourceInfo.setResourceFileUri(options.getResourceFileUri());

        resourceInfo.setResourceStream(options.getOutputStream());
        resourceInfo.setKeepResourceStreamOpen(options.isExportAsFile());
    }
}
