/*
 * Builds a javax.print PrintRequestAttributeSet from a PrinterSettings object and its default
 * PageSettings. The constructor caches the print service's supported attribute categories. Each
 * add step then checks that cache and skips any category the service does not list. configure()
 * applies the common attributes. addOrientation and addResolution take a PageSettings and are
 * called separately, and getAttributes returns the set being built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.printservice;

import com.belvovio.viewer.internal.printing.PageSettings;
import com.belvovio.viewer.internal.printing.PrinterResolution2;
import com.belvovio.viewer.internal.printing.PrinterSettings;

import java.io.File;
import java.net.URI;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.Sides;

public class PrintSettingsBuilder {
    private PrinterSettings settings;
    private PageSettings options;
    private PrintService printService;
    private PrintRequestAttributeSet attributes;
    /**
     * Exact classes the service reports as supported categories, read once in the constructor.
     */
    private Class[] supportedCategories;

    /**
     * The print service and its supported categories are read here, so later changes to the
     * settings' service are not seen by this builder.
     */
    public PrintSettingsBuilder(PrinterSettings settings) {
        this.settings = settings;
        this.options = settings.getDefaultPageSettings();
        this.printService = settings.getPrintService();
        this.supportedCategories = printService.getSupportedAttributeCategories();
        this.attributes = new HashPrintRequestAttributeSet();
    }

    /**
     * The add steps run in a fixed order. Each add to the hash set replaces any earlier value of
     * the same category.
     */
    public PrintSettingsBuilder configure() {
        addChromaticity();
        addMediaSize();
        addPrintableArea();
        addCopies();
        addSides();
        addDestination();
        // All three values share the PrintQuality category, so each add replaces the one before it
        // and HIGH is what remains.
        attributes.add(PrintQuality.NORMAL);
        attributes.add(PrintQuality.DRAFT);
        attributes.add(PrintQuality.HIGH);
        return this;
    }

    private void addDestination() {
        // A Destination is added only when the settings name an output file. The file name is
        // turned into an absolute file: URI.
        if (settings.hasOutputFile()) {
            URI uri = new File(settings.getOutputFileName()).toURI();
            attributes.add(new Destination(uri));
        }
    }

    void addMediaTray() {
        // MediaTray belongs to the Media category, so this is gated on Media. Adding a tray would
        // replace a media size already in the set.
        if (!supportsAttribute(Media.class))
            return;

        MediaTray value =
                com.belvovio.viewer.internal.c.a.pd.internal.printmapping.MediaTrayMapper.convert(
                        options.getPaperSource().getRawKind());
        // A tray kind with no mapping leaves the set unchanged.
        if (value == null)
            return;

        attributes.add(value);
    }

    private void addMediaSize() {
        if (!supportsAttribute(Media.class))
            return;

        // The paper size kind is mapped to a javax.print MediaSizeName through PaperSizeMapper.
        MediaSizeName mediaSizeName =
                com.belvovio.viewer.internal.c.a.pd.internal.printmapping.PaperSizeMapper.convert(
                        options.getPaperSize().getKind()).getMediaSizeName();
        attributes.add(mediaSizeName);
    }

    private void addChromaticity() {
        if (!supportsAttribute(Chromaticity.class))
            return;

        // Color page settings request COLOR; anything else requests MONOCHROME.
        if (options.isColor())
            attributes.add(Chromaticity.COLOR);
        else
            attributes.add(Chromaticity.MONOCHROME);
    }

    public void addOrientation(PageSettings pageSettings) {
        if (!supportsAttribute(OrientationRequested.class))
            return;

        if (pageSettings.isLandscape())
            attributes.add(OrientationRequested.LANDSCAPE);
        else
            attributes.add(OrientationRequested.PORTRAIT);
    }

    private void addCopies() {
        if (!supportsAttribute(Copies.class))
            return;

        int copies = settings.getCopies();
        int max = settings.getMaximumCopies();

        // The copy count is clamped to the printer's maximum. Copies itself rejects values below
        // 1.
        if (copies > max)
            copies = max;

        attributes.add(new Copies(copies));
    }

    public void addResolution(PageSettings pageSettings) {
        if (!supportsAttribute(PrinterResolution.class))
            return;

        PrinterResolution2 resolution = pageSettings.getPrinterResolution();
        // Units of 100 are ResolutionSyntax.DPI, so the x and y values are passed as dots per
        // inch.
        attributes.add(new PrinterResolution(resolution.getX(), resolution.getY(), 100));
    }

    private void addSides() {
        if (!supportsAttribute(Sides.class))
            return;

        // Any duplex mode other than -1 is requested as DUPLEX (two-sided long edge); -1 gives
        // ONE_SIDED.
        if (settings.getDuplexMode() != -1)
            attributes.add(Sides.DUPLEX);
        else
            attributes.add(Sides.ONE_SIDED);
    }

    private boolean supportsAttribute(Class c) {
        // This is a linear scan with exact class equality, so a subclass of a listed category does
        // not match.
        for (Class s : supportedCategories)
            if (c.equals(s))
                return true;
        return false;
    }

    private void addPrintableArea() {
        if (!supportsAttribute(MediaPrintableArea.class))
            return;

        // The area starts at the top-left corner. Width and height are the page bounds divided by
        // 100, and units of 25400 (MediaPrintableArea.INCH) make those values inches.
        attributes.add(
                new MediaPrintableArea(0,
                        0,
                        options.getBounds().getWidth() / 100,
                        options.getBounds().getHeight() / 100,
                        25400));
    }

    public PrintRequestAttributeSet getAttributes() {
        // This returns the builder's own set, so later add calls still change what the caller
        // holds.
        return this.attributes;
    }
}
