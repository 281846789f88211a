/*
 * Builds the page converter for image and HTML output from the type of the view options. Each
 * format first gets a base converter from its own factory. Unless that is the no-op converter, the
 * options become a list of image filters or HTML transforms, and a non-empty list is combined into
 * one composite and attached through a page writer wrapped around the base converter. Options of
 * any other type, and formats whose base factory gives nothing, end up with
 * NoOpPageConverter.INSTANCE.
 */
package com.belvovio.viewer.domain.documents.converting.factories;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.NoOpPageConverter;
import com.belvovio.viewer.domain.documents.converting.contracts.PageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.convert.HtmlDocumentConverter;
import com.belvovio.viewer.domain.documents.processing.ImagePageWriter;
import com.belvovio.viewer.domain.documents.processing.QualityImagePageWriter;
import com.belvovio.viewer.domain.documents.processing.TextPageWriter;
import com.belvovio.viewer.domain.documents.processing.contracts.ImageProcessor;
import com.belvovio.viewer.domain.documents.processing.contracts.StringResolver;
import com.belvovio.viewer.domain.documents.html.CompositeHtmlTransform;
import com.belvovio.viewer.domain.documents.processing.html.MinifyHtmlTransform;
import com.belvovio.viewer.domain.documents.html.RotationHtmlTransform;
import com.belvovio.viewer.domain.documents.html.WatermarkHtmlTransform;
import com.belvovio.viewer.domain.documents.processing.filters.CompositeImageFilter;
import com.belvovio.viewer.domain.documents.processing.filters.CropImageFilter;
import com.belvovio.viewer.domain.documents.processing.filters.RotateImageFilter;
import com.belvovio.viewer.domain.documents.processing.filters.WatermarkImageFilter;
import com.belvovio.viewer.domain.fonts.FontManager;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.IMaxSizeOptions;
import com.belvovio.viewer.options.JpgViewOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.options.ViewOptions;

import java.util.ArrayList;
import java.util.List;

public class ImageConverterFactory {

    /**
     * Checks PNG, then JPG, then HTML options; the first match decides the converter.
     */
    public final PageConverter createConverter(Document2 document, ViewOptions viewOptions) {
        if (viewOptions instanceof PngViewOptions) {
            return createPngConverter(document, (PngViewOptions) viewOptions);
        }

        if (viewOptions instanceof JpgViewOptions) {
            return createJpgConverter(document, (JpgViewOptions) viewOptions);
        }

        if (viewOptions instanceof HtmlViewOptions) {
            return createHtmlConverter(document, (HtmlViewOptions) viewOptions);
        }

        return NoOpPageConverter.INSTANCE;
    }

    private PageConverter createHtmlConverter(Document2 document, HtmlViewOptions viewOptions) {
        PageConverter converter = HtmlDocumentConverter.convert(document, viewOptions);
        // The identity check against the shared no-op instance skips building transforms for a
        // converter that writes nothing.
        if (converter != NoOpPageConverter.INSTANCE) {
            List<StringResolver> processors = createHtmlProcessors(viewOptions);
            if (processors.size() > 0) {
                CompositeHtmlTransform processor = new CompositeHtmlTransform(processors);
                converter = new TextPageWriter(converter, processor);
            }
        }

        return converter;
    }

    private PageConverter createPngConverter(Document2 document, PngViewOptions viewOptions) {
        PageConverter converter = com.belvovio.viewer.domain.documents.converting.png.factory.ConverterFactory.createConverter(document, viewOptions);
        if (converter != NoOpPageConverter.INSTANCE) {
            List<ImageProcessor> processors = createImageProcessors(viewOptions,
                viewOptions.getWidth(), viewOptions.getHeight());
            if (processors.size() > 0) {
                CompositeImageFilter processor = new CompositeImageFilter(processors);
                converter = new ImagePageWriter(converter, processor);
            }
        }

        return converter;
    }

    private PageConverter createJpgConverter(Document2 document, JpgViewOptions viewOptions) {
        PageConverter imageConverter = com.belvovio.viewer.domain.documents.converting.factory.ConverterFactory.createConverter(document, viewOptions);
        if (imageConverter != NoOpPageConverter.INSTANCE) {
            List<ImageProcessor> processors = createImageProcessors(viewOptions, viewOptions.getWidth(),
                viewOptions.getHeight());
            if (processors.size() > 0) {
                CompositeImageFilter processor = new CompositeImageFilter(processors);
                // Quality is masked to its low 8 bits, so 90 stays 90, 300 becomes 44 and -1
                // becomes 255.
                imageConverter = new QualityImagePageWriter(imageConverter, processor,
                    viewOptions.getQuality() & 255);
            }
        }

        return imageConverter;
    }

    private List<ImageProcessor> createImageProcessors(ViewOptions viewOptions, int width, int height) {
        // Filters are listed crop, then rotation, then watermark; the list may be empty, in which
        // case the caller leaves the converter unwrapped.
        List<ImageProcessor> processors = new ArrayList<ImageProcessor>();
        // Precondition: the options must also implement IMaxSizeOptions, or this cast throws
        // ClassCastException; both callers pass PNG or JPG options.
        IMaxSizeOptions maxSizeOptions = (IMaxSizeOptions) viewOptions;
        // Cropping is added when any of the four sizes is positive; for example width 0, height 0
        // and max width 800 still add it, while all zeros or negatives add none.
        if (width > 0 || height > 0 || maxSizeOptions.getMaxWidth() > 0 || maxSizeOptions.getMaxHeight() > 0) {
            processors.add(new CropImageFilter(width, height,
                maxSizeOptions.getMaxWidth(), maxSizeOptions.getMaxHeight()));
        }

        // hasPageRotations() is checked before getPageRotations() is read, and an empty rotation
        // list adds no filter.
        if (viewOptions.hasPageRotations() && viewOptions.getPageRotations().size() > 0) {
            processors.add(new RotateImageFilter(viewOptions.getPageRotations()));
        }

        if (viewOptions.getWatermark() != null) {
            // The watermark filter receives the font sources registered with the FontManager
            // singleton at the time the converter is built.
            List fontSources = FontManager.getInstance().getFontSources();
            processors.add(new WatermarkImageFilter(viewOptions.getWatermark(), fontSources));
        }

        return processors;
    }

    /**
     * Transforms are listed rotation, watermark, minify; the watermark transform is also given
     * getPageRotations() whether or not a rotation transform was added.
     */
    private List<StringResolver> createHtmlProcessors(HtmlViewOptions options) {
        List<StringResolver> processors = new ArrayList<StringResolver>();

        if (options.hasPageRotations() && options.getPageRotations().size() > 0) {
            processors.add(new RotationHtmlTransform(options.getPageRotations()));
        }

        if (options.getWatermark() != null) {
            processors.add(new WatermarkHtmlTransform(options.getWatermark(), options.getPageRotations()));
        }

        if (options.isMinify()) {
            processors.add(new MinifyHtmlTransform());
        }

        return processors;
    }
}
