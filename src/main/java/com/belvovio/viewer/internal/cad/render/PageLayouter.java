/*
 * Lays out a CAD image into an output. It creates a page renderer, walks the page list, sizes each
 * page in the shared page settings, collects the rendered page images and passes them to subclass
 * hooks. layoutPageWithBounds saves the caller's page height and width first. Because
 * computePageSize overwrites them, it restores them after every page and again in a finally block.
 * Subclasses choose single or multi-pass and a unit scale, and supply the drawing hooks. drawPage
 * runs once before any drawItem, and finishLayout runs once after the last item.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.formats.AbstractTextWalker;
import com.belvovio.viewer.internal.cad.format.support.FormatHandler;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.primitives.Vector3D;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.units.UnitConversion;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PageSettingsBase;

import java.util.Iterator;

public abstract class PageLayouter implements FormatHandler {

    @Override
    public Class<?> getHandledType() {
        // Always throws; a subclass that must report a handled type has to override this.
        throw new NotImplementedException2();
    }


    public final void layoutPage(Image2 image, OutputSink output, ExportOptions options) {
        // Delegates with an empty rectangle, the only bounds that layoutPageWithBounds accepts.
        layoutPageWithBounds(image, output, options, Rectangle2.getEmpty().copy());
    }

    public static PageRenderer createContext(Image2 image, ExportOptions options) {
        PageRenderer context;
        // The page settings must be CadLoadOptions because the cast supplies the font path; any
        // other settings type throws ClassCastException here.
        context = AbstractTextWalker.createRenderer(image, 0, ((CadLoadOptions) options.getPageSettings()).getFontPath());

        context.setClipEnabled(true);
        return context;
    }

    /**
     * Caller's page size, saved at the start of layoutPageWithBounds and written back by
     * restorePageSize.
     */
    private float pageHeight;
    private float pageWidth;

    @Override
    public void layoutPageWithBounds(Image2 image, OutputSink output, ExportOptions options, Rectangle2 boundsRectangle) {
        // Non-empty bounds are rejected before the renderer is created or any settings are
        // changed.
        if (!boundsRectangle.isEmpty()) {
            throw new ArgumentOutOfRangeException2("boundsRectangle", "Support only empty image bounds rectangle.");
        }

        PageSettingsBase settings;
        int pageNumber;

        PageRenderer context = createContext(image, options);

        settings = options.getPageSettings();
        // Saved before the loop so that each restorePageSize call can undo what computePageSize
        // writes.
        this.setPageSize(settings.getPageHeight(), settings.getPageWidth());
        try {
            ItemList<PageInfo> pages = context.getPageInfos((CadLoadOptions) settings);
            ItemList<PageSize2> items = new ItemList<PageSize2>();
            boolean hasImage = false;
            // A single-pass layout handles only the first page entry even when several are
            // reported.
            int itemsCount = usesSinglePass() ? 1 : pages.size();

            if (pages.size() > 0) {

                for (int index = 0; index < itemsCount; index++) {

                    pageNumber = pages.get_Item(index).getPageIndex();
                    // The page is sized before selectPage, and the size is restored right after
                    // each page. Without that restore, one page's computed size would feed the
                    // next page's computation, which reads the settings' height and width.
                    this.computePageSize(image, options, settings, context, pageNumber, new SizeF2(pages.get_Item(index).getWidth(),
                            pages.get_Item(index).getHeight()).copy(), this.getUnitScale(options));

                    this.beforeItem(options, index);
                    context.selectPage(options, pageNumber);

                    PageSize2 current = context.getCurrentImage();
                    // Pages whose renderer yields no image are skipped rather than added as null.
                    if (current != null) {
                        hasImage = true;
                        items.addItem(current);
                    }

                    this.afterItem(options, index);
                    this.restorePageSize(settings);
                }
            }

            // when no item can be rendered properly, add single empty item
            if (!hasImage) {
                // The placeholder uses the restored caller page size; for example, settings of 0
                // by 0 give a 0 by 0 item.
                items.addItem(new PageSize2(settings.getPageWidth(), settings.getPageHeight()));
            }

            // drawPage runs once, after all pages are selected and before any drawItem call.
            this.drawPage(output, options, boundsRectangle.copy());
            Iterator<PageSize2> tempVar = items.iterator();
            try {
                PageSize2 current;
                while (tempVar.hasNext()) {
                    current = tempVar.next();
                    this.drawItem(current, options, boundsRectangle.copy());
                }
            } finally {
                // Disposed if the iterator implements Disposable, even when drawItem throws.
                if (TypeHelper.isCastable(tempVar, Disposable.class)) {
                    ((Disposable) tempVar).dispose();
                }
            }
            this.finishLayout();
        } finally {
            // restore fixed page size
            this.restorePageSize(settings);
        }
    }

    /**
     * When true, only the first page entry is laid out.
     */
    public abstract boolean usesSinglePass();

    /**
     * Factor that turns inches into output units in computePageSize.
     */
    public abstract double getUnitScale(ExportOptions options);

    public abstract void drawPage(OutputSink output, ExportOptions options, Rectangle2 boundsRectangle);

    public void finishLayout() {
    }

    public abstract void drawItem(PageSize2 item, ExportOptions options, Rectangle2 boundsRectangle);

    protected abstract void beforeItem(ExportOptions options, int pageIndex);

    protected abstract void afterItem(ExportOptions options, int pageIndex);

    private void setPageSize(float height, float width) {
        this.pageHeight = height;
        this.pageWidth = width;
    }

    private void restorePageSize(PageSettingsBase settingsBase) {
        settingsBase.setPageHeight(this.pageHeight);
        settingsBase.setPageWidth(this.pageWidth);
    }

    /**
     * Follows the same branches as the DWF sizing, but multiplies inches by the subclass unit
     * scale instead of twips. Unitless explicit sizes are left as given, and no upper cap is
     * applied.
     */
    private void computePageSize(Image2 image, ExportOptions options, PageSettingsBase settings, PageRenderer context, int pageIndex, SizeF2 pageSize, double unitScale) {
        double pageHeight = 0;
        double pageWidth = 0;
        LengthUnit unit = image.getUnitType();
        if (unit == LengthUnit.Unitless) {
            unit = image.getUnitlessDefaultUnitType();
        }
        LengthUnit settingsUnit = settings.getUnitType();

        double overridenPageHeight = pageHeight;
        double overridenPageWidth = pageWidth;
        final LengthUnit overrideUnit = LengthUnit.Inch;

        // The settings' own page-size logic runs only when a size or a page map is present.
        if ((settings.getPageHeight() != 0 && settings.getPageWidth() != 0) || settings.getPageMap().size() != 0) {
            settings.applyPageSize(pageSize.copy());
        }

        if (settings.getPageWidth() > 0 && settings.getPageHeight() > 0) {
            double settingsPageHeight = settings.getPageHeight();
            double settingsPageWidth = settings.getPageWidth();

            if (settingsUnit != LengthUnit.Unitless) {
                double scale = UnitConversion.scaleBetween(settingsUnit, overrideUnit);
                overridenPageHeight = settingsPageHeight * scale * unitScale;
                overridenPageWidth = settingsPageWidth * scale * unitScale;
            } else {
                overridenPageHeight = settingsPageHeight;
                overridenPageWidth = settingsPageWidth;
            }
        } else {
            Vector3D layout = context.getPageLayout(pageIndex, options);

            double dwgUnitPageHeight1 = layout.getY();
            double dwgUnitPageWidth1 = layout.getX();
            // If both units are unitless, the page size stays 0 by 0.
            if (unit != LengthUnit.Unitless || settingsUnit != LengthUnit.Unitless) {
                if (settingsUnit != LengthUnit.Unitless) {
                    unit = settingsUnit;
                }
                // The settings unit takes priority over the image unit; for example, an 11 by 8.5
                // layout in inches with a unit scale of 100 gives 1100 by 850.
                double scale = UnitConversion.scaleBetween(unit, overrideUnit);
                overridenPageHeight = dwgUnitPageHeight1 * scale * unitScale;
                overridenPageWidth = dwgUnitPageWidth1 * scale * unitScale;
            }
        }
        settings.setPageHeight((float) (overridenPageHeight));
        settings.setPageWidth((float) (overridenPageWidth));
    }

}
