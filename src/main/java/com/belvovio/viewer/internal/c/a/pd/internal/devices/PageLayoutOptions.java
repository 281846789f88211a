package com.belvovio.viewer.internal.c.a.pd.internal.devices;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PageLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Page settings on top of RenderOptions. Only layout, pageSize and fitToPage start with a value;
 * margins, background color and name stay null until set, so readers must handle null.
 */
public class PageLayoutOptions extends RenderOptions {
    /**
     * Read and written through getOrientation and setOrientation. It starts as DocumentFormat.PS.
     */
    private DocumentFormat layout = DocumentFormat.PS;
    /**
     * Page size.
     */
    private Dimension pageSize = PageLayout.getPageDimensions("A4", "Portrait");
    /**
     * Margins of the page.
     */
    private Insets pageMargins;
    /**
     * Color for image background.
     */
    private Color backgroundColor;
    /**
     * Flag for whether the background is transparent.
     */
    private boolean transparent;
    /**
     * Flag for whether printed page must fit to printed area.
     */
    private boolean fitToPage = true;
    /**
     * Null until setName is called.
     */
    private String name;

    /**
     * Uses the base no-argument constructor. Each instance still computes its own A4 portrait page
     * size.
     */
    public PageLayoutOptions() {
        // default constructor.
    }

    /**
     * Creates page layout options.
     *
     * @param discardable Flag passed to the base options.
     */
    public PageLayoutOptions(boolean discardable) {
        super(discardable);
    }

    /**
     * Gets page size.
     *
     * @return Page size.
     */
    public Dimension getPageSize() {
        return pageSize;
    }

    /**
     * Sets page size.
     *
     * @param value Page size.
     */
    public void setPageSize(Dimension value) {
        // Stores the caller's Dimension itself, not a copy, so later changes to that object change
        // this page size. Null is stored as given.
        pageSize = value;
    }

    /**
     * Gets page margins.
     *
     * @return Insets describing page margins.
     */
    public Insets getPageMargins() {
        return pageMargins;
    }

    /**
     * Sets page margins.
     *
     * @param value Insets describing page margins.
     */
    public void setPageMargins(Insets value) {
        // Like page size, the Insets object is kept as passed, and null is stored unchanged.
        pageMargins = value;
    }

    /**
     * Gets Color of the background.
     *
     * @return Color.
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets Color of the background.
     *
     * @param value Color.
     */
    public void setBackgroundColor(Color value) {
        backgroundColor = value;
    }

    /**
     * Gets whether the background is transparent.
     *
     * @return <b>true</b> if the background is transparent.
     */
    public boolean isTransparent() {
        return transparent;
    }

    /**
     * Sets whether the background is transparent.
     *
     * @param value <b>true</b> if the background is transparent.
     */
    public void setTransparent(boolean value) {
        transparent = value;
    }

    /**
     * Gets Fit To Page property.
     *
     * @return Gets whether printed page must fit to printed area.
     * defaults to <b>true</b>.
     */
    public boolean isFitToPage() {
        return fitToPage;
    }

    /**
     * Sets Fit To Page property.
     *
     * @param value Gets whether printed page must fit to printed area.
     *              defaults to <b>true</b>.
     */
    public void setFitToPage(boolean value) {
        fitToPage = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * Gets the layout kind.
     *
     * @return Layout kind.
     */
    public DocumentFormat getOrientation() {
        return layout;
    }

    /**
     * Sets the layout kind.
     *
     * @param orientation Layout kind.
     */
    public void setOrientation(DocumentFormat orientation) {
        this.layout = orientation;
    }
}
