/*
 * Wraps a TextPageRenderer that lays out plain text. loadContent detects the charset and builds
 * the renderer. applyOptions copies the single-page and responsive flags and the text options into
 * RenderOptions and pushes them to the existing renderer. Page information comes from rendering
 * one PNG and reading its size, so every page reported by getPages carries that same width and
 * height.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.Viewer;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.documents.mail.RenderOptions;
import com.belvovio.viewer.domain.documents.mail.TextPageRenderer;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.TextOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.FileUtils;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.common.CharsetDetector;
import com.belvovio.viewer.common.ImageHelper;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Allows to work with plain text documents.
 * It can be used to render html or image from text documents.
 */
public class TextDocument2 extends AbstractDocument<TextPageRenderer> {

    /**
     * Passed to setRenderToSinglePage. applyOptions sets it from HtmlViewOptions or
     * ViewInfoOptions.
     */
    private boolean renderToSinglePage;
    /**
     * Passed as adaptWidth. Only HtmlViewOptions can set it true, and options of any type other
     * than ViewInfoOptions reset it.
     */
    private boolean renderResponsive;
    private TextOptions textOptions;

    public TextDocument2(ILogger logger) {
        super(logger);
    }

    public TextOptions getTextOptions() {
        return this.textOptions;
    }

    public void setTextOptions(TextOptions value) {
        this.textOptions = value;
    }

    @Override
    public ViewInfo getViewInfo() {
        List<Page> pages = getPages();

        return CacheableFactory.getInstance()
            .newViewInfo(
                this.getFileType(),
                pages);
    }

    /**
     * A new RenderOptions is built from the current fields on every call, so countPages and
     * applyOptions always see the latest flags.
     */
    public RenderOptions buildRenderOptions() {
        RenderOptions renderOptions = new RenderOptions();
        renderOptions.setRenderToSinglePage(renderToSinglePage);
        renderOptions.setAdaptWidth(renderResponsive);
        renderOptions.setTextOptions(this.getTextOptions());

        return renderOptions;
    }

    private Dimension renderToDimension() {
        // try-with-resources closes the image buffer after its size has been read.
        try (ReusableByteStream imageStream = new ReusableByteStream()) {
            this.getInstance().writePng(imageStream, this.buildRenderOptions());

            return ImageHelper.getImageDimensions(imageStream.openAutoReleasingStream());
        }
    }

    public List<Page> getPages() {
        // One render serves all pages, which therefore all get the same width and height.
        Dimension imageSize = this.renderToDimension();
        List<Page> pages = new ArrayList<>();

        // The loop condition calls getPageCount() again on every iteration.
        for (int page = 1; page <= this.getPageCount(); page++) {
            pages.add(
                CacheableFactory.getInstance()
                    .newPage(
                        page,
                        true,
                        FileUtils.toInt(imageSize.getWidth()),
                        FileUtils.toInt(imageSize.getHeight())));
        }

        return pages;
    }

    @Override
    protected int countPages() {
        RenderOptions renderOptions = this.buildRenderOptions();
        int count = this.getInstance().getPageCount(renderOptions);

        return count;
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        // Stored before buildRenderOptions runs below, so the renderer receives these text
        // options.
        this.textOptions = viewOptions.getTextOptions();

        // Runtime protection check: on failure either throw or load a placeholder document
        if (ProtectionCheck.INSTANCE.isActive()) {
            if ((((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(Viewer.class).getFullName())) << 2 != 4194312) {
                if (ProtectionCheck.INSTANCE.shouldThrow()) {
                    throw new IllegalStateException(ProtectionCheck.INSTANCE.getFailureMessage());
                }

                // The placeholder content is a fixed string encoded with the platform charset and
                // rendered with default RenderOptions.
                try (InputStream archiveStream = new ByteArrayInputStream("1481336bbf5e".getBytes())) {
                    this.setInstance(
                        new TextPageRenderer(
                            archiveStream,
                            this.getFileName(),
                            this.getFileType(),
                            new RenderOptions(),
                            loadOptions.getCharset()));

                    return;
                } catch (IOException e) {
                    throw new BelvoVioViewerException(e);
                }
            }
        }

        RenderOptions renderOptions = this.buildRenderOptions();

        // The charset from the load options is kept when detection fails with an IOException.
        Charset charset = loadOptions.getCharset();
        try (InputStream stream = this.getDocumentStream()) {
            charset = CharsetDetector.detectCharset(stream, loadOptions, logger);
        } catch (IOException e) {
            ViewerLogger.warning(e, "61ec6491cb8e - Can't detect text document charset.");
        }

        // Detection and loading each open their own document stream, and each stream is closed by
        // its own try block.
        try (InputStream stream = this.getDocumentStream()) {
            this.setInstance(
                new TextPageRenderer(
                    stream,
                    this.getFileName(),
                    this.getFileType(),
                    renderOptions, charset));

            this.setTextOptions(viewOptions.getTextOptions());
        } catch (IOException e) {
            ViewerLogger.warning(e, "45e5cc57f133");
            throw new BelvoVioViewerException(e);
        } catch (Exception e) {
            ViewerLogger.error(e, "36a219eb8052");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    @Override
    public void applyOptions(BaseViewOptions viewOptions) {
        // HtmlViewOptions sets both flags. ViewInfoOptions sets only single-page and leaves
        // responsive as it was. Any other type clears responsive but keeps single-page.
        if (viewOptions instanceof HtmlViewOptions) {
            this.renderToSinglePage = ((HtmlViewOptions) viewOptions).isRenderSinglePage();
            this.renderResponsive = ((HtmlViewOptions) viewOptions).isRenderResponsive();
        }
        else if (viewOptions instanceof ViewInfoOptions) {
            this.renderToSinglePage = ((ViewInfoOptions)viewOptions).isRenderSinglePage();
        }
        else {
            this.renderResponsive = false;
        }

        this.setTextOptions(viewOptions.getTextOptions());
        // Requires a loaded instance. The rebuilt options are pushed into the existing renderer
        // before the base class applies its own handling.
        this.getInstance().updateOptions(buildRenderOptions());

        super.applyOptions(viewOptions);
    }

    @Override
    public void close() {
        if (this.getInstance() != null) {
            // Releases the renderer reference before the base class cleanup runs.
            this.setInstance(null);
        }

        super.close();
    }
}
