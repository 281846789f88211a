/*
 * Holds settings for HTML export on top of ExporterBase. The no-argument constructor sets the
 * format type to HTML, turns on style export and relative links, and installs a fresh
 * ResourceStrategy; the path constructor adds a file path on top of those defaults. Most other
 * values are Lombok accessors, some limited to the package.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

public final class HtmlSaveSettings extends ExporterBase {
    /**
     * Creates a HtmlSaveSettings instance.
     */
    public HtmlSaveSettings() {
        this.type = DocumentFormat.HTML;
        this.setExportStyles(true);
        this.setRelativeLinks(true);
        this.setResourceStrategy(new ResourceStrategy());
    }

    /**
     * Creates a HtmlSaveSettings instance.
     */
    public HtmlSaveSettings(String filePath) {
        // Runs the defaults first so that the file-path variant keeps them.
        this();
        this.filePath = filePath;
    }

    @Getter
    @Setter
    private boolean embedResources;

    @Getter
    @Setter
    private boolean exportStyles;

    @Setter
    private int pageLimit;

    @Getter
    @Setter
    private int resolution;

    @Getter
    private String inputEncoding;

    @Getter(AccessLevel.PACKAGE)
    @Setter(AccessLevel.PACKAGE)
    private boolean relativeLinks;

    /**
     * This field is package-visible, so the path constructor and package code can assign it
     * directly.
     */
    @Getter
    String filePath;

    @Getter
    private boolean useFontEmbedding;

    @Getter
    private ExporterBase.ResourceResolver pageLayout;

    @Getter
    @Setter
    private ResourceStrategy resourceStrategy;

    @Getter(AccessLevel.PACKAGE)
    @Setter(AccessLevel.PACKAGE)
    private Size pageSize;

    @Getter(AccessLevel.PACKAGE)
    @Setter(AccessLevel.PACKAGE)
    private Size cropSize;

    @Setter(AccessLevel.PACKAGE)
    private Size imageSize;
}
