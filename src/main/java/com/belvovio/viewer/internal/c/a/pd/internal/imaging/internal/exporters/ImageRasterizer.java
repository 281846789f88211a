/*
 * Turns one page of a source into an image and hands it to the subclass's renderPage for writing.
 * exportPage picks the image from the source. Vector sources are rasterized through
 * VectorRasterizer. Full-frame sources give their full frame when the options ask for it. Anything
 * else is used as an ImageStream directly. Rasterizing is bracketed by exportPage and releasePage
 * on a MultiPageImage container, and rendering by beforePage and afterPage on a PageObserver
 * container; images created here are closed once the page is done.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FullFrameImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.MultiPageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PageObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.VectorRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

public abstract class ImageRasterizer extends ImageExporterBase {
    /**
     * Writes the resolved page image to the stream; clip is the caller's output bounds, or the
     * image's own bounds when the caller passed the exporter's full bounds.
     */
    protected abstract void renderPage(PageState state, ImageStream image, Stream2 stream, ImageOptionsBase options,
                                       Rectangle2 clip);

    @Override
    protected void exportPage(PageState state, FloatValue source, Stream2 stream, ImageOptionsBase options,
                              Rectangle2 outputBounds, Rectangle2 inputBounds) {
        ImageStream image;
        // Vector sources are rasterized here at the requested input bounds, producing a new image
        // that the finally block below closes.
        if (source instanceof ResolutionScaledImage) {
            // Vector sources without explicit page settings get the exporter's (or the source's) defaults.
            if (options.getVectorRasterizationOptions() == null || ObjectUtils.getType(
                    options.getVectorRasterizationOptions()) == TypeHelper.typeOf(PageSettings.class)) {
                // The replacement is made on the result of deepClone rather than on the options
                // object passed in.
                options = options.deepClone();

                // Defaults are requested from the exporter's image first, with a white background
                // and the source's width and height; the source itself is asked only when that
                // returns null.
                PageSettings pageDefaults = (PageSettings) getImage().getDefaultOptions(
                        new Object[]{Color2.getWhite(), source.getWidth(), source.getHeight()});
                if (pageDefaults == null) {
                    pageDefaults = (PageSettings) source.getDefaultOptions(
                            new Object[]{Color2.getWhite(), source.getWidth(), source.getHeight()});
                }

                // Settings the caller did supply are copied onto the defaults, so the caller's
                // values are laid over the default object that replaces them.
                if (options.getVectorRasterizationOptions() != null) {
                    options.getVectorRasterizationOptions().copyTo(pageDefaults);
                }

                options.setVectorRasterizationOptions(pageDefaults);
            }

            ResolutionScaledImage scaled = (ResolutionScaledImage) source;

            // afterRender is reached only if rasterize returns normally, so a failing
            // rasterization leaves the page without its release call.
            beforeRender(state, scaled);
            image = VectorRasterizer.rasterize(scaled, options, inputBounds);
            afterRender(state, scaled);
        }
        else if (options.getFullFrame() && source instanceof FullFrameImage) {
            image = ((FullFrameImage) source).getFullFrame();
        } else {
            image = (ImageStream) source;
        }

        try {
            beforePage(state, image);

            // An output rectangle equal to the exporter's own bounds is replaced by the resolved
            // image's bounds before rendering.
            if (Rectangle2.op_Equality(outputBounds, getBounds())) {
                outputBounds = image.getBounds();
            }

            // afterPage runs only when renderPage returns normally; an exception skips it but
            // still reaches the close below.
            renderPage(state, image, stream, options, outputBounds);
            afterPage(state, image);
        } finally {
            // Only an image created in this method is closed; when the source itself was used as
            // the image it is left open for its owner.
            if (image != source) {
                image.close();
            }
        }
    }

    /**
     * If the scaled image's container is a MultiPageImage, it is told which page index is about to
     * be rasterized; afterRender sends the matching release call.
     */
    private static void beforeRender(PageState state, ResolutionScaledImage scaled) {
        MultiPageImage multiPage = TypeHelper.castTo(scaled.getContainer(), MultiPageImage.class);
        if (multiPage != null) {
            multiPage.exportPage(state.getPageIndex(), scaled);
        }
    }

    private static void afterRender(PageState state, ResolutionScaledImage scaled) {
        MultiPageImage multiPage = TypeHelper.castTo(scaled.getContainer(), MultiPageImage.class);
        if (multiPage != null) {
            multiPage.releasePage(state.getPageIndex(), scaled);
        }
    }

    /**
     * If the image's container is a PageObserver, it is notified with the page index before
     * rendering; afterPage sends the matching call afterwards.
     */
    private static void beforePage(PageState state, ImageStream image) {
        PageObserver observer = TypeHelper.castTo(image.getContainer(), PageObserver.class);
        if (observer != null) {
            observer.beforePage(state.getPageIndex(), image);
        }
    }

    private static void afterPage(PageState state, ImageStream image) {
        PageObserver observer = TypeHelper.castTo(image.getContainer(), PageObserver.class);
        if (observer != null) {
            observer.afterPage(state.getPageIndex(), image);
        }
    }
}
