/*
 * Image export options with format code 42 that turn a document and a resource context into a
 * SaveContext for saving.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ResourceContext;
import com.belvovio.viewer.internal.layout7.internal.SaveContext;

public class ImageSaveOptions4 extends ImageExportOptions {
    private String resourcesFolder;
    private String resourcesFolderAlias;
    private ITextFrameFormat colorProfile;

    final SaveContext buildSaveContext(
            Document2 document,
            ResourceContext resourceContext) {
        // Each call builds a fresh context seeded with the document's render context.
        SaveContext context = new SaveContext(document.getRenderContext());
        context.setLayout(getLayoutOptions().createLayout(document, this.isGrayscale()));
        context.setResourcesFolder(this.resourcesFolder);
        context.setResourcesFolderAlias(resourcesFolderAlias);
        context.setJpegQuality(getJpegQuality());
        context.setMetadata(new ExtraMetadata(document.getMetadata()));
        context.setResourceSavingHandler(new ResourceSavingHandler(document,
                this.getColorProfile()));
        // The resource cache is taken from resourceContext only when isVisible() is true;
        // otherwise the context gets null.
        context.setResourceCache(isVisible() ? resourceContext.getResourceCache() : null);
        return context;
    }

    @Override
    public int getSaveFormat() {
        return 42;
    }

    public ITextFrameFormat getColorProfile() {
        return colorProfile;
    }
}
