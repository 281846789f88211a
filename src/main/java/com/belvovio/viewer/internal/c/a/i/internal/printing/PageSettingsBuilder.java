/*
 * Assembles a PageSettings from a PrinterSettings model and a javax.print PrintService. It creates
 * settings from the model, then applies paper size with its printable area, orientation,
 * resolution, color and paper source in that order. Values come partly from the model's
 * collections and partly from queries to the service. getSettings returns null until build is
 * called, and each build replaces the previous settings object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.embedded.graphics.engine.internal.common.CollectionHelper;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.embedded.graphics.engine.internal.media.MediaSizeMapper;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;

public class PageSettingsBuilder {
    private PageSettings settings;
    private final PrinterSettings model;
    private final PrintService service;

    private PageSettingsBuilder(PrinterSettings model, PrintService service) {
        this.model = model;
        this.service = service;
    }

    public static PageSettingsBuilder create(PrinterSettings model, PrintService service) {
        return new PageSettingsBuilder(model, service);
    }

    /**
     * Paper size is applied first because the printable-area query needs the chosen paper's name.
     */
    public PageSettingsBuilder build() {
        this.settings = new PageSettings(model);
        applyPaperSize();
        applyOrientation();
        applyDefaults();
        applyResolution();
        applyColorMode();
        applyPaperSource();
        return this;
    }

    /**
     * Takes the first printer-info entry; with no entries, the source copied from the print ticket
     * (if any) stays in place.
     */
    private void applyPaperSource() {
        PrinterSettings.PrinterInfoCollection printerInfos = model.getPrinterInfos();
        if (!CollectionHelper.hasItems(printerInfos)) return;

        PaperSource paperSource = printerInfos.getPrinterInfo(0);
        settings.setPaperSource(paperSource);
    }

    public PageSettings getSettings() {
        return settings;
    }

    /**
     * True only when the service reports ColorSupported.SUPPORTED; a missing attribute compares
     * unequal and gives false.
     */
    private void applyColorMode() {
        settings.setColor(
                ColorSupported.SUPPORTED.equals(service.getAttribute(ColorSupported.class)));
    }


    /**
     * Falls back to 200 by 200 with kind -3 when the model has no entries; otherwise uses the
     * first entry.
     */
    private void applyResolution() {
        PrinterSettings.PaperSizeCollection paperSizes = model.getPaperSizes();
        PrinterResolution2 res = new PrinterResolution2(200, 200, -3);
        if (paperSizes != null && paperSizes.size() > 0) {
            res = paperSizes.getPaperSize(0);
        }
        settings.setResolution(res);
    }

    private void applyDefaults() {
    }

    /**
     * Uses the first supported orientation the service lists; any value other than PORTRAIT,
     * reverse variants included, sets landscape.
     */
    private void applyOrientation() {
        Object vals = service.getSupportedAttributeValues(OrientationRequested.class, null, null);
        OrientationRequested orientationRequested = ((OrientationRequested[]) vals)[0];
        settings.setLandscape(!OrientationRequested.PORTRAIT.equals(orientationRequested));
    }

    /**
     * The same PaperSize object drives both the stored size and the printable-area lookup.
     */
    private void applyPaperSize() {
        PrinterSettings.PaperSourceCollection paperSources = model.getPaperSources();
        PaperSize paperSize = selectPaperSize(paperSources);
        settings.setPaperSize(paperSize);
        settings.setPrintableArea(getPrintableMargins(paperSize));
    }

    // Prefers the default paper size, otherwise the one with the smallest area.
    private PaperSize selectPaperSize(PrinterSettings.PaperSourceCollection paperSources) {
        // A null or empty collection yields a hard-coded entry named "A4".
        if (paperSources == null || paperSources.size() < 1) {
            return new PaperSize("A4", 827, 1167, 9, true);
        }
        PaperSize selected = paperSources.getPaperSource(0);
        // Returns the first default entry it meets; otherwise the strict comparison keeps the
        // earliest of equal areas. With 850x1100 (935000) and 827x1169 (966763), neither default,
        // the first is kept.
        for (Object o : paperSources) {
            PaperSize ps = (PaperSize) o;
            if (ps.isDefault()) return ps;
            if (ps.getWidth() * ps.getHeight() < selected.getWidth() * selected.getHeight()) selected = ps;
        }
        return selected;
    }

    /**
     * Asks the service for printable areas under the paper's mapped media name and takes the
     * first. getPrintableArea(25400) gives x, y, width and height in inches, and multiplying by
     * 100 turns 0.25 inch into 25.
     */
    private RectF getPrintableMargins(PaperSize paperSize) {
        PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
        set.add(MediaSizeMapper.forPaperName(paperSize.getPaperName()).getMediaSizeName());
        Object vals = service.getSupportedAttributeValues(MediaPrintableArea.class, null, set);
        MediaPrintableArea printableArea = ((MediaPrintableArea[]) (MediaPrintableArea[]) vals)[0];
        float[] printableAreaDim = printableArea.getPrintableArea(25400);
        return new RectF(
                printableAreaDim[0] * 100, printableAreaDim[1] * 100, printableAreaDim[2] * 100, printableAreaDim[3] * 100);
    }
}
