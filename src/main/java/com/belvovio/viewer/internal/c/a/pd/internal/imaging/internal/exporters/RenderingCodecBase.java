/*
 * Base for exporters that first turn an image into a Page2 and then hand it to a subclass's
 * renderFrame. exportPage may swap in default PageSettings for resolution-scaled images. It then
 * opens the image's container for the page, builds the page, closes the container, clips the
 * bounds to the image and finally calls renderFrame. beginContainer and endContainer are a matched
 * pair and must bracket page creation in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.MultiPageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

public abstract class RenderingCodecBase extends ImageExporterBase {

    protected abstract void renderFrame(PageState state, Page2 page, Stream2 stream, ImageOptionsBase options, Rectangle2 bounds);

    /**
     * Page index passed to createPage; subclasses can override this fixed value.
     */
    protected int getPageIndex() {
        return 1;
    }

    @Override
    protected void exportPage(PageState state, FloatValue image, Stream2 stream, ImageOptionsBase imageOptions, Rectangle2 bounds, Rectangle2 pageBounds) {
        // Default page settings are applied only when the exporter's image or the given image is
        // resolution-scaled, and the caller set either no vector options or exactly PageSettings.
        // A subclass of PageSettings leaves the options untouched.
        if ((TypeHelper.isInstance(getImage(), ResolutionScaledImage.class) || TypeHelper.isInstance(image, ResolutionScaledImage.class))
                && (imageOptions.getVectorRasterizationOptions() == null || ObjectUtils.typeOf(imageOptions.getVectorRasterizationOptions()) == TypeHelper.typeOf(PageSettings.class))) {
            // The options are cloned first so that the setter below does not change the caller's
            // options object.
            imageOptions = imageOptions.deepClone();
            // Defaults come from the exporter's image, with a white background at this image's
            // size. If that yields none, the given image is asked instead.
            PageSettings defaultOptions = (PageSettings) getImage().getDefaultOptions(new Object[]{Color2.getWhite(), image.getWidth(), image.getHeight()});
            if (defaultOptions == null) {
                defaultOptions = (PageSettings) image.getDefaultOptions(new Object[]{Color2.getWhite(), image.getWidth(), image.getHeight()});
            }
            if (imageOptions.getVectorRasterizationOptions() != null) {
                // Any settings the caller supplied are copied over the defaults, so they take
                // precedence.
                imageOptions.getVectorRasterizationOptions().copyTo(defaultOptions);
            }
            imageOptions.setVectorRasterizationOptions(defaultOptions);
        }

        beginContainer(state, image);
        Page2 page = image.createPage(imageOptions, getPageIndex(), pageBounds);
        endContainer(state, image);

        // Clip the requested bounds to the image bounds
        Rectangle2 imageBounds = image.getBounds();
        // Only the right and bottom edges are clipped, and bounds is changed in place. Example:
        // image right 100 and bounds x 40, width 80 give a bounds right of 120, so rightDiff is
        // -20 and the width drops to 60.
        int rightDiff = imageBounds.getRight() - bounds.getRight();
        int bottomDiff = imageBounds.getBottom() - bounds.getBottom();
        if (rightDiff < 0) {
            bounds.setWidth(bounds.getWidth() + rightDiff);
        }

        if (bottomDiff < 0) {
            bounds.setHeight(bounds.getHeight() + bottomDiff);
        }

        renderFrame(state, page, stream, imageOptions, bounds);
    }

    /**
     * MultiPageImage is tested first, so a container of both kinds is opened with exportPage.
     * Containers of neither kind are left alone.
     */
    protected static void beginContainer(PageState state, FloatValue image) {
        if (TypeHelper.isInstance(image.getContainer(), MultiPageImage.class)) {
            ((MultiPageImage) image.getContainer()).exportPage(state.getPageIndex(), image);
        } else if (TypeHelper.isInstance(image.getContainer(), ImageContainer.class)) {
            ((ImageContainer) image.getContainer()).beginPage(state.getPageIndex(), image);
        }
    }

    protected static void endContainer(PageState state, FloatValue image) {
        if (TypeHelper.isInstance(image.getContainer(), MultiPageImage.class)) {
            ((MultiPageImage) image.getContainer()).releasePage(state.getPageIndex(), image);
        } else if (TypeHelper.isInstance(image.getContainer(), ImageContainer.class)) {
            ((ImageContainer) image.getContainer()).endPage(state.getPageIndex(), image);
        }
    }
}
