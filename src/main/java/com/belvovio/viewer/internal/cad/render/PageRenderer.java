package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.c.a.cd.saveoptions.K;
import com.belvovio.viewer.internal.c.a.cd.g.lX.I;
import com.belvovio.viewer.internal.codepages.g_2;

import java.util.List;

/**
 * Interface for rendering the pages of CAD images.
 *
 * @param <TLoadOptions> page settings type for the renderer.
 */
public interface PageRenderer<TLoadOptions extends K> {

    /**
     * Gets the current page image.
     *
     * @return The current page image, or null if there is none.
     */
    com.belvovio.viewer.internal.c.a.cd.g.lX.i getCurrentImage();

    /**
     * Gets whether there are more pages to render.
     *
     * @return True if more pages are available; otherwise, false.
     */
    boolean hasMorePages();

    /**
     * Gets the viewport of the current view.
     *
     * @return The viewport state.
     */
    com.belvovio.viewer.internal.c.a.cd.g.nO.b getViewport();

    /**
     * Fills the given arrays with the objects of a page.
     *
     * @param options Export options.
     * @param pageIndex Index of the page/layout.
     * @param minPoints Output array of minimum points.
     * @param maxPoints Output array of maximum points.
     * @param paths Output array of paths.
     * @param projections Output array of projections.
     * @param inverseProjections Output array of inverse projections.
     */
    void collectObjects(com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, int pageIndex, com.belvovio.viewer.internal.c.a.cd.g.lX.l[] minPoints,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l[] maxPoints, com.belvovio.viewer.internal.c.a.cd.g.lX.j[] paths,
            com.belvovio.viewer.internal.c.a.cd.g.cU.i[] projections, com.belvovio.viewer.internal.c.a.cd.g.cU.i[] inverseProjections);

    /**
     * Creates the layout element for the given options.
     *
     * @return The layout element.
     */
    com.belvovio.viewer.internal.c.a.cd.g.lX.e createLayout(com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options);

    /**
     * Retrieves all layout entries for the given page index.
     *
     * @param pageIndex Page index to retrieve entries for.
     * @return List of layout elements for the specified page.
     */
    List<com.belvovio.viewer.internal.c.a.cd.g.lX.e> getLayoutEntries(int pageIndex);

    /**
     * Adds a new entity to the renderer.
     *
     * @param pageSize Page containing the entity.
     * @param canvasGroup Canvas group containing the entity’s graphics.
     * @param fillColor Fill color of the entity.
     * @param borderColor Border color of the entity.
     * @param lineString A textual representation or identifier for the entity.
     * @return An element representing the entity.
     */
    com.belvovio.viewer.internal.c.a.cd.g.lX.e addEntity(com.belvovio.viewer.internal.c.a.cd.g.lX.i pageSize, I canvasGroup, g_2 fillColor, g_2 borderColor, String lineString);
    
    com.belvovio.viewer.internal.c.a.cd.g.lX.l getPageLayout(int i, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options);

    /**
     * ImageRendererBase.process walks this list in order. It passes each entry's page index to
     * selectPage and its size to the page settings.
     */
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<PageInfo> getPageInfos(com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions cadLoadOptions);

    /**
     * process calls this once after the page loop, also after an early stop. It is not called when
     * rendering throws.
     */
    public void finishDocument(com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions cadLoadOptions);


    /**
     * process calls this after writing the page size into the settings and before getCurrentImage.
     */
    public void selectPage(com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, int pageIndex);

    /**
     * process calls this once, right after the renderer is created, with image.e().
     */
    public void setClipEnabled(boolean isTransparent);
}
