/*
 * Wraps a loaded CAD or DWF drawing and turns the caller's view options into a list of pages plus
 * per-page rasterization settings. Loading reads the document stream into an Image through
 * setDocument, which clears the cached width and height, and then recomputes the drawing size for
 * every type except FBX. applyOptions must run next: it stores the CadOptions and font name, picks
 * a render mode, builds the pages list from that mode, and finally applies the font.
 * createRenderOptions, configurePage and applyTile then read the shared pages list, options,
 * render mode and cached size. getViewInfo runs configurePage once for each page.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.documents.mail.ModelExportMode;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.domain.documents.mail.PageSize2;
import com.belvovio.viewer.domain.documents.mail.PageSize3;
import com.belvovio.viewer.domain.documents.mail.ScaleMode;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.codepages.Color;
import com.belvovio.viewer.internal.codepages.Image;
import com.belvovio.viewer.internal.codepages.PointF;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadRasterizationOptions;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotPaperUnits;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfPage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLayer;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.DoubleExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.CadOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.Tile;
import com.belvovio.viewer.results.Layer;
import com.belvovio.viewer.results.Layout;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.ArgbColor;
import com.belvovio.viewer.utils.FileUtils;
import com.belvovio.viewer.utils.IterableExtensions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The held instance is treated as an Image throughout. The helpers that need CAD or DWF data cast
 * it further to CadImage or DwfImage and throw the viewer's exception when the cast gives null.
 */
public class CadDocument extends AbstractDocument {

    /**
     * Holds one entry per renderable page in page order, built by buildPages. It is null until
     * applyOptions has run, and configurePage and applyTile index it with a 1-based page number.
     */
    private List<PageSize3> pages;
    /**
     * Assigned only by applyOptions2. Most readers dereference it without a null check, so
     * applyOptions must come before hasLayers, createRenderOptions, configurePage or getViewInfo.
     * createPageSize is the one method that tolerates null.
     */
    private CadOptions cadOptions;
    /**
     * Kept apart from the image so applyDefaultFont can decide later whether it applies. It only
     * reaches the drawing for DWG, DWT and DXF files.
     */
    private String defaultFontName;

    /**
     * Chosen once per applyOptions call by applyRenderMode. buildPages, configurePage,
     * createRenderOptions and applyTile all branch on it.
     */
    private ModelExportMode renderMode;

    /**
     * The image width is read lazily and then reused. setDocument resets it to null so a replaced
     * instance is measured again.
     */
    private Integer cachedWidth = null;

    private Integer cachedHeight = null;

    public CadDocument(ILogger logger) {
        super(logger);
    }

    public CadDocument() {
        super(NullLogger.INSTANCE);
    }

    /**
     * Decides whether the block record identified by handle draws anything. A top-level entity
     * whose soft owner equals the handle settles it at once. Otherwise the method walks block
     * entities depth-first through their soft-owner chain and returns true at the first block with
     * at least one entity.
     */
    private static boolean hasOwnedEntities(String handle, CadImage cadImage) {
        CadEntityBase[] entityBases = cadImage.getEntities();
        for (CadEntityBase entityBase : entityBases) {
            if (StringExtensions.equals(handle, entityBase.getSoftOwner())) {
                return true;
            }
        }

        // The stack holds block handles still to be searched, starting with the layout's own
        // handle. Each popped handle is matched against the soft owner of every block entity.
        final Deque<String> stack = new ArrayDeque<String>();
        stack.push(handle);

        while (!stack.isEmpty()) {

            final String parent = stack.pop();

            for (final CadBlockEntity blockEntity : cadImage.getBlockEntities().getValuesTyped()) {

                if (!StringExtensions.equals(blockEntity.getSoftOwner(), parent)) {
                    continue;
                }

                if (blockEntity.getEntities().length > 0) {
                    return true;
                }

                // An empty block still counts if something it owns draws, so its handle is queued
                // and the blocks it owns are searched in turn.
                stack.push(blockEntity.getBlockHandle());
            }

        }

        // Reached only when neither a top-level entity nor any block in the owned chain had
        // entities.
        return false;
    }

    /**
     * Adding 0.5 before the integer conversion rounds a positive product to the nearest pixel. For
     * example, 8.5 inches at 300 dpi gives 2550.0 + 0.5, which becomes 2550.
     */
    private static int inchesToPixels(double inches, double resolutionDpi) {
        int result = Operators.castToInt32(((inches * resolutionDpi) + 0.5f), 14);
        return result;
    }

    /**
     * Multiplies by 0.0393701 inches per millimetre and then rounds like inchesToPixels. For
     * example, 210 mm gives about 8.2677 in; at 300 dpi that is about 2480.3, and adding 0.5
     * yields 2480.
     */
    private static int millimetersToPixels(double millimeters, double resolutionDpi) {
        int result = Operators.castToInt32(((millimeters * 0.0393701) * resolutionDpi + 0.5f), 14);
        return result;
    }

    /**
     * Picks the first case that matches, in this order: both sizes set, width only, height only, a
     * positive scale factor, and otherwise auto scaling. For example, width 800 with scale factor
     * 2 gives WIDTH, and the factor is ignored.
     */
    private ScaleMode getScaleMode() {
        ScaleMode scaleMode = ScaleMode.AUTO_SCALED;
        CadOptions cadOptions = this.getCadOptions();
        if (cadOptions.getWidth() != 0 && cadOptions.getHeight() != 0) {
            scaleMode = ScaleMode.WIDTH_AND_HEIGHT;
        } else if (cadOptions.getWidth() != 0) {
            scaleMode = ScaleMode.WIDTH;
        } else if (cadOptions.getHeight() != 0) {
            scaleMode = ScaleMode.HEIGHT;
        } else if (cadOptions.getScaleFactor() > 0) {
            scaleMode = ScaleMode.SCALE_FACTOR;
        }

        return scaleMode;
    }

    private CadOptions getCadOptions() {
        return cadOptions;
    }

    private void setCadOptions(CadOptions value) {
        cadOptions = value;
    }

    private String getDefaultFontName() {
        return defaultFontName;
    }

    /**
     * This setter writes the font straight into the CAD image rather than into the field, which
     * storeDefaultFontName fills. It throws when the instance is not a CadImage, which is why
     * applyDefaultFont only calls it for DWG, DWT and DXF.
     */
    private void setDefaultFontName(String value) {
        CadImage image = Operators.as(this.getInstance(), CadImage.class);
        if (image == null) {
            throw new BelvoVioViewerException(
                    "There was an error while setting DefaultFontName, please contact support.");
        }

        image.setDefaultFont(value);
    }

    private void storeDefaultFontName(String value) {
        defaultFontName = value;
    }


    /**
     * Compares the image's pixel size. Equal width and height, such as 2000 by 2000, gives SQUARE.
     */
    public final PageOrientation getOrientation() {
        if (getDocumentWidth() < getDocumentHeight()) {
            return PageOrientation.PORTRAIT;
        } else if (getDocumentWidth() > getDocumentHeight()) {
            return PageOrientation.LANDSCAPE;
        }

        return PageOrientation.SQUARE;
    }

    /**
     * @return True if layers are used.
     */
    public boolean hasLayers() {
        // Reads cadOptions with no null check, so it can only be used after applyOptions. An empty
        // list counts the same as no list.
        return (cadOptions.getLayers() != null && !cadOptions.getLayers().isEmpty());
    }

    public final ModelExportMode getRenderMode() {
        return renderMode;
    }

    private void setRenderMode(ModelExportMode value) {
        renderMode = value;
    }

    @Override
    protected int countPages() {
        // Returns the size of the list built by buildPages, so applyOptions must have run first. A
        // named layout always yields exactly one page.
        return pages.size();
    }

    /**
     * Get the names of the selected layers to render.
     *
     * @return The layer names.
     */
    private String[] getSelectedLayerNames() {
        // Keeps the caller's order and any duplicates. The first requested name that matches no
        // document layer aborts the whole selection with an exception instead of being skipped.
        List<String> selectedLayers = new ArrayList<>();
        final List<Layer> documentLayers = getDocumentLayers();
        for (final Layer layer : getCadOptions().getLayers()) {
            boolean layerFound = false;
            for (final Layer documentLayer : documentLayers) {
                if (StringExtensions.equals(documentLayer.getName(), layer.getName())) {
                    layerFound = true;
                    selectedLayers.add(layer.getName());
                    break;
                }
            }

            if (!layerFound) {
                String message = StringExtensions.format(
                        "The '{0}' layer does not exist in the document!",
                        layer.getName());
                throw new BelvoVioViewerException(message);
            }
        }

        return selectedLayers.toArray(new String[0]);
    }

    /**
     * Get list of layers names which available in document.
     *
     * @return List of layers.
     */
    public final List<Layer> getDocumentLayers() {
        // Layers are rebuilt from the drawing on every call. A CAD layer is marked visible only
        // when its colour id is zero or more, the lowest flag bit is clear, and its plot flag is
        // present and true. For example, flags 1 or colour id -7 hide the layer. DWF layers copy
        // their own visibility flag.
        List<Layer> result = new ArrayList<Layer>();
        if (getInstance() instanceof CadImage) {
            for (CadLayerTable cadLayerTableObject : ((CadImage) getInstance()).getLayers()) {
                boolean isLayerPlotable = cadLayerTableObject.getColorId() >= 0
                        && (cadLayerTableObject.getFlags() & 1) != 1 && cadLayerTableObject.getPlotFlag() != null
                        && cadLayerTableObject.getPlotFlag();
                result.add(CacheableFactory.getInstance().newLayer(cadLayerTableObject.getName(), isLayerPlotable));
            }
        } else if (getInstance() instanceof DwfImage) {
            for (DwfWhipLayer dwfWhipLayer : ((DwfImage) getInstance()).getLayers()) {
                result.add(CacheableFactory.getInstance().newLayer(dwfWhipLayer.getName().getAsciiString(),
                        dwfWhipLayer.isVisible()));
            }
        } else {
            throw new BelvoVioViewerException("Unable to get layers from current document type.");
        }

        return result;
    }

    /**
     * Creates render settings for file rendering.
     *
     * @return Rasterization options.
     */
    public final CadRasterizationOptions createRenderOptions() {
        // The caller's layer selection only applies to DWG, DWT, DWF, DWFX and DXF, where it is
        // checked against the drawing first. Object colours are always used, and drawing by
        // coordinates follows the render mode.
        CadRasterizationOptions renderOptions = new CadRasterizationOptions();
        if ((getFileType() == FileType.DWG || getFileType() == FileType.DWT || getFileType() == FileType.DWF
                || getFileType() == FileType.DWFX || getFileType() == FileType.DXF) && hasLayers()) {
            renderOptions.setLayers(Arrays.asList(getSelectedLayerNames()));
        }
        renderOptions.setDrawByCoordinates(getRenderMode() == ModelExportMode.COORDINATES);
        renderOptions.setDrawType(CadDrawTypeMode.UseObjectColor);

        // If no layers are selected for a DWFX file, render the "Main" layer when the document has one.
        if (getFileType() == FileType.DWFX && !hasLayers()) {
            List<Layer> layers = getDocumentLayers();
            String mainLayerName = "Main";
            // A count above zero means the drawing has a layer literally named Main. When it has
            // none, no layer list is set.
            if (IterableExtensions.count(layers, l -> Objects.equals(l.getName(), mainLayerName)) > 0) {
                renderOptions.setLayers(Collections.singletonList(mainLayerName));
            }
        }

        return renderOptions;
    }

    /**
     * Configure page paper size.
     *
     * @param renderOptions Render options.
     * @param pageNumber    Page number.
     */
    public final void configurePage(com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions renderOptions, int pageNumber) {
        // pageNumber is 1-based. Only the upper bound is checked here, so a value below 1 fails
        // later inside pages.get(pageNumber - 1).
        if (pageNumber > pages.size()) {
            throw new IllegalArgumentException("Invalid argument pageNumber.");
        }

        // FBX keeps this fixed 2000 by 2000 base, which matches the single FBX page built in
        // buildPages, instead of reading the image size.
        double documentHeight = 2000;
        double documentWidth = 2000;
        if (getFileType() != FileType.FBX) {
            documentHeight = getDocumentHeight();
            documentWidth = getDocumentWidth();
        }
        // DWF pages limit rendering to the named page and use that page's own extent as the base
        // size.
        if (getFileType() == FileType.DWF || getFileType() == FileType.DWFX) {
            PageSize3 pageSize = pages.get(pageNumber - 1);
            renderOptions.setLayouts(new String[]{pageSize.getName()});
            documentHeight = pageSize.getHeight();
            documentWidth = pageSize.getWidth();
        } else if (getFileType() == FileType.DWG || getFileType() == FileType.DWT || getFileType() == FileType.DXF) {
            PageSize3 pageSize = pages.get(pageNumber - 1);
            renderOptions.setLayouts(new String[]{pageSize.getName()});
            // In coordinate mode the page is a tile. The drawing extent is divided by the ratio
            // between the full scaled page and the tile. For example, with auto scaling a 4000 by
            // 2000 image scales to 2000 by 1000, and a 500 by 250 tile gives ratios of 4. An
            // extent of 800 by 400 then becomes a base of 200 by 100.
            if (getRenderMode() == ModelExportMode.COORDINATES) {
                CadImage cadImage = Operators.as(getInstance(), CadImage.class);
                double imgWidth = cadImage.getMaxPoint().getX() - cadImage.getMinPoint().getX();
                double imgHeight = cadImage.getMaxPoint().getY() - cadImage.getMinPoint().getY();
                PageSize2 size = createPageSize(getDocumentHeight(), getDocumentWidth());
                double widthRatio = size.getWidth() / pageSize.getWidth();
                double heightRatio = size.getHeight() / pageSize.getHeight();
                documentWidth = imgWidth / widthRatio;
                documentHeight = imgHeight / heightRatio;
            } else {
                documentHeight = pageSize.getHeight();
                documentWidth = pageSize.getWidth();
            }
        } else if (!(getFileType() == FileType.IFC || getFileType() == FileType.STL || getFileType() == FileType.DGN ||
                getFileType() == FileType.PLT || getFileType() == FileType.IGS || getFileType() == FileType.CF2 ||
                getFileType() == FileType.OBJ || getFileType() == FileType.HPG || getFileType() == FileType.FBX)) {

            throw new BelvoVioViewerException(StringExtensions.format("The document with the file extension {0} can not be rendered as a CAD document.", getExtension2()));
        }

        // Create page metrics
        PageSize2 size = createPageSize(documentHeight, documentWidth);

        // When a PC3 file is named, the page width and height in the render options are left
        // untouched.
        if (StringExtensions.isNullOrEmpty(getCadOptions().getPc3File())) {
            // If a PC3 file has been set then we don't use page size.
            renderOptions.setPageHeight(FileUtils.toFloat(size.getHeight()));
            renderOptions.setPageWidth(FileUtils.toFloat(size.getWidth()));
        }

        // The background is only overridden when the configured colour is not empty. Its alpha,
        // red, green and blue are copied one by one into the library's colour type.
        ArgbColor backgroundColor = ArgbColor.fromAwtColor(getCadOptions().getBackgroundColor());
        if (!backgroundColor.isEmpty9()) {
            renderOptions.setBackgroundColor(
                    Color.fromArgb(getCadOptions().getBackgroundColor().getAlpha(),
                            getCadOptions().getBackgroundColor().getRed(),
                            getCadOptions().getBackgroundColor().getGreen(),
                            getCadOptions().getBackgroundColor().getBlue()));
        }
    }

    /**
     * Apply the given 'Tile' settings instead of the original CAD 'Vport' object. This is only used when rendering CAD
     * file by coordinates settings.
     *
     * @param pageNumber Current page number.
     */
    public final void applyTile(int pageNumber) {
        // The checks run in a fixed order: tiles present, enough tiles for pageNumber, coordinate
        // mode, and a CAD image. Each failure has its own message.
        if (getCadOptions().getTiles() == null) {
            throw new InvalidOperationException(
                    "There was an error trying to render CAD document by tiles. Please contact support.");
        }

        if (getCadOptions().getTiles().size() < pageNumber) {
            throw new IllegalArgumentException(String.format(
                    "There was an error trying to render CAD document by tiles. Please contact support.. Parameter '%s'",
                    "pageNumber"));
        }

        if (!(getRenderMode() == ModelExportMode.COORDINATES)) {
            throw new InvalidOperationException(
                    "Method should be called when rendering by coordinates is enabled!");
        }
        CadImage cadImage = Operators.as(getInstance(), CadImage.class);
        if (cadImage == null) {
            throw new BelvoVioViewerException("There was an issue with determining the file format.");
        }

        // Render object by coordinates.
        final Tile tile = getCadOptions().getTiles().get(pageNumber - 1);
        // The drawing's extent is measured in drawing units, from its minimum point to its maximum
        // point.
        double width = cadImage.getMaxPoint().getX() - cadImage.getMinPoint().getX();
        double height = cadImage.getMaxPoint().getY() - cadImage.getMinPoint().getY();

        // The full page in pixels is computed the same way as in configurePage, so tile pixel
        // coordinates can be mapped back onto the drawing.
        PageSize2 pageSize = createPageSize(getDocumentHeight(), getDocumentWidth());

        // Gives how many tiles of this size fit across and down the full page. For example, a
        // 2000-wide page and a 500-wide tile give a ratio of 4.
        double widthRatio = pageSize.getWidth() / tile.getWidth();
        double heightRatio = pageSize.getHeight() / tile.getHeight();

        // The tile's pixel start is divided by pixels per drawing unit to get an offset in drawing
        // units. For example, a 2000-pixel page over a 400-unit extent gives 5 pixels per unit, so
        // a start x of 500 becomes 100 units. The start x goes into viewerTileTop and the start y
        // into viewerTileLeft, and they are used as the x and y offsets.
        double viewerTileTop = (tile.getStartPointX() / (pageSize.getWidth() / (float) width));
        double viewerTileLeft = (tile.getStartPointY() / (pageSize.getHeight() / (float) height));

        // The visible area is the extent shrunk by the tile ratio. For example, a 400-unit extent
        // with ratio 4 shows 100 units.
        double viewerWidth = width / widthRatio;
        double viewerHeight = height / heightRatio;
        PointF startPoint = new PointF(
                (float) (cadImage.getMinPoint().getX() + viewerTileTop),
                (float) (cadImage.getMinPoint().getY() + viewerTileLeft));

        // A fresh viewport, centred on the tile's area with its height and aspect ratio, replaces
        // the drawing's active view so that only the tile region renders.
        final CadVportTableObject activeViewObject = new CadVportTableObject();
        activeViewObject.setName("*Active");
        activeViewObject.getCenterPoint().setX(startPoint.getX() + (viewerWidth / 2));
        activeViewObject.getCenterPoint().setY(startPoint.getY() + (viewerHeight / 2));
        activeViewObject.setViewHeight(viewerHeight);
        activeViewObject.setViewAspectRatio(viewerWidth / viewerHeight);

        // Replaces the first viewport that is named *active in any letter case, or the sole
        // viewport when it has no name. If none matches, the drawing keeps its original view.
        for (int i = 0; i < cadImage.getViewPorts().size(); i++) {
            CadVportTableObject port = (CadVportTableObject) cadImage.getViewPorts().get_Item(i);
            boolean viewPortIsNotNull = port != null;
            boolean viewPortHasName = port != null && port.getName() != null;

            if ((viewPortIsNotNull && !viewPortHasName && cadImage.getViewPorts().size() == 1)
                    || (viewPortIsNotNull && viewPortHasName && StringExtensions.equals(
                    StringExtensions.toLowerInvariant(port.getName()), "*active"))) {

                cadImage.getViewPorts().set_Item(i, activeViewObject);
                break;
            }


        }
    }

    /**
     * Sizes below 1 are raised to 1, so the later ratios never divide by zero. Without options the
     * clamped size is returned as is. PageSize2 takes height first and width second.
     */
    private PageSize2 createPageSize(double documentHeight, double documentWidth) {
        double width = (documentWidth < 1) ? 1 : documentWidth;
        double height = (documentHeight < 1) ? 1 : documentHeight;
        if (getCadOptions() == null) {
            return new PageSize2(height, width);
        }

        final CadOptions cadOptions = this.getCadOptions();
        if (getScaleMode() == ScaleMode.AUTO_SCALED || getScaleMode() == ScaleMode.SCALE_FACTOR) {
            // The longer side becomes 2000 and the shorter side keeps the aspect ratio. For
            // example, a 3000-wide, 1500-high drawing gives 2000 by 1000.
            if ((height > width)) {
                width = 2000 / (height / width);
                height = 2000;
            } else {
                height = 2000 / (width / height);
                width = 2000;
            }

            // The scale factor multiplies the 2000-based result. For example, a factor of 0.5
            // turns 2000 by 1000 into 1000 by 500.
            if (getScaleMode() == ScaleMode.SCALE_FACTOR) {
                width *= cadOptions.getScaleFactor();
                height *= cadOptions.getScaleFactor();
            }
        } else if (getScaleMode() == ScaleMode.HEIGHT) {
            // Width follows the requested height proportionally. For example, a height option of
            // 500 on a 3000 by 1500 drawing gives width 1000.
            width *= (double) cadOptions.getHeight() / height;
            height = cadOptions.getHeight();
        } else if (getScaleMode() == ScaleMode.WIDTH) {

            height *= (double) cadOptions.getWidth() / width;
            width = cadOptions.getWidth();
        } else if (getScaleMode() == ScaleMode.WIDTH_AND_HEIGHT) {
            // Both requested values are used as given, so the drawing's aspect ratio is not
            // preserved.
            width = (double) cadOptions.getWidth();
            height = (double) cadOptions.getHeight();
        }

        return new PageSize2(height, width);
    }

    /**
     * ArgumentException and the two library exceptions both end in a BelvoVioViewerException. Any
     * other exception is only logged, so loading returns and the instance may be unset.
     */
    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        try {
            // Protection
            if (ProtectionCheck.INSTANCE.isEnabled() && ((((150 << 18) | (14)) ^ 5)
                    & TypeHasher.hash(Operators.typeOf(LoadOptions.class).getFullName())) << 2 != 4194304) {
                if (ProtectionCheck.INSTANCE.isStrict()) throw new IllegalStateException(ProtectionCheck.INSTANCE.getMessage());
                this.setDocument(new CadImage());
                return;
            }
            // End Protection

            readDocumentStream();
            correctSizeIfNeeded();
        }

        // ArgumentException
        catch (ArgumentException ex) {
            ViewerLogger.error(ex, "c156a6348197 - {}", ex.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (com.belvovio.viewer.internal.c.a.i.c.ImageLoadException | com.belvovio.viewer.internal.c.a.cd.b.ImageLoadException ex) {
            ViewerLogger.error(ex, "c19034bb3314 - {}", ex.getMessage());
            // handleLoadError may replace the generic message with a more specific one. If no
            // known message fragment matches, it returns and the generic exception below is
            // thrown.
            handleLoadError(loadOptions, ex);
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (Exception ex) {
            // Other errors are only logged.
            ViewerLogger.warning(ex, "0b68f7eb6645");
        }
    }

    /**
     * The exception's message text is matched against known fragments, some only for DWF, DXF or
     * DGN. A null message matches nothing, so control returns to the caller.
     */
    private void handleLoadError(LoadOptions loadOptions, RuntimeException ex) {
        if ((loadOptions.getFileType() == FileType.DWF || loadOptions.getFileType() == FileType.DXF)
                && (ex.getMessage() != null && (ex.getMessage().contains("Error on reading hoops object")
                || ex.getMessage().contains("Image loading failed: Was excepted \"}\"")
                || ex.getMessage().contains("Specified argument was out of the range of valid values.")))) {
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged. - VIEWERJAVA-2725");
        } else if ((loadOptions.getFileType() == FileType.DGN)
                && (ex.getMessage() != null && ex.getMessage().contains("not supported"))) {
            throw new BelvoVioViewerException("Image loading failed: DGN V8 format is unsupported");
        } else if (ex.getMessage() != null && ex.getMessage().contains("encrypted by Autodesk security toolkit")) {
            throw new BelvoVioViewerException("Could not load the file. The file is encrypted by AutoDesk security toolkit and can be opened by AutoDesk applications only.");
        }
    }

    /**
     * FBX is skipped here; its page and base size are fixed at 2000 elsewhere instead of coming
     * from the image.
     */
    private void correctSizeIfNeeded() {
        if (getFileType() != FileType.FBX) {
            correctDocumentSize();
        }
    }

    /**
     * The stream is closed by the try-with-resources block whether or not loading succeeds. An
     * IOException is logged and rethrown wrapped in the viewer's exception.
     */
    private void readDocumentStream() {
        try (InputStream inputStream = getDocumentStream()) {
            setDocument(Image.load(inputStream));
        } catch (IOException e) {
            ViewerLogger.debug(e, "81c1fb4d54d7");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Only CAD images are resized. Any failure is logged at debug level and swallowed, so the
     * document stays loaded with the size the library reported first.
     */
    private void correctDocumentSize() {
        try {
            if (this.getInstance() instanceof CadImage) {
                logger.trace("Correcting size of CAD document.");
                CadImage cadImage = (CadImage) this.getInstance();
                cadImage.updateSize(false);
                logger.trace("Size of CAD document corrected.");
            }
        } catch (Exception ex) {
            ViewerLogger.debug(ex, "f353afa9bf49 - {}", ex.getMessage());
        }
    }

    @Override
    public void applyOptions(BaseViewOptions viewOptions) {
        // Options must be stored before initializeView, because every step it runs reads
        // cadOptions or the font name.
        applyOptions2(viewOptions);
        initializeView();
    }

    private void initializeView() {
        // The render mode has to be set first because buildPages branches on it. The font comes
        // last and only touches the drawing.
        applyRenderMode();
        buildPages();
        applyDefaultFont();
    }

    private void buildPages() {
        // Each call replaces the whole list, so calling applyOptions again rebuilds the pages from
        // the new options.
        pages = new ArrayList<>();
        if (getFileType() == FileType.IFC || getFileType() == FileType.STL || getFileType() == FileType.DGN ||
                getFileType() == FileType.IGS || getFileType() == FileType.HPG || getFileType() == FileType.PLT ||
                getFileType() == FileType.OBJ || getFileType() == FileType.CF2) {

            // These formats always get one unnamed page with the image size. Because the name is
            // empty, getLayouts leaves the page out.
            PageSize3 pageSize = new PageSize3(StringExtensions.Empty, getDocumentHeight(), getDocumentWidth());
            pages.add(pageSize);
        } else if (getFileType() == FileType.DWF || getFileType() == FileType.DWFX) {
            // Named-layout mode yields the single matching DWF page. Any other mode lists every
            // page in the document.
            if (getRenderMode() == ModelExportMode.LAYOUT_NAME) {
                PageSize3 pageSize = findDwfPageByName(getCadOptions().getLayoutName());
                pages.add(pageSize);
            } else {
                pages = getDwfPages();
            }
        } else if (getFileType() == FileType.DWG || getFileType() == FileType.DWT) {
            // DWG and DWT can render by tiles and filter layouts by their block tables, unlike the
            // DXF branch below.
            pages = getCadPages();
        } else if (getFileType() == FileType.DXF) {
            // Get layout name or the model.
            if (getRenderMode() == ModelExportMode.LAYOUT_NAME) {
                PageSize3 pageSize = findLayoutPage(getCadOptions().getLayoutName());
                pages.add(pageSize);
            } else {
                if (getRenderMode() == ModelExportMode.LAYOUTS_AND_MODEL) {
                    // DXF layout pages keep only layouts whose block record owns entities, as
                    // decided by hasOwnedEntities.
                    pages = getAllLayoutPages();
                } else { // Model
                    PageSize3 pageSize = new PageSize3("Model", getDocumentHeight(), getDocumentWidth());
                    pages.add(pageSize);
                }
            }
        } else if (getFileType() == FileType.FBX) {
            pages.add(new PageSize3(StringExtensions.Empty, 2000, 2000));
        } else {
            throw new NotSupportedException(
                    StringExtensions.concat("CadDocument does not support the file type: ", getFileType(), "!"));
        }
    }

    /**
     * The CadOptions reference is stored as given, and the font name is kept in the field rather
     * than applied here.
     */
    private void applyOptions2(BaseViewOptions viewOptions) {
        // Set rendering options.
        setCadOptions(viewOptions.getCadOptions());
        storeDefaultFontName(viewOptions.getDefaultFontName());
    }

    private void applyDefaultFont() {
        // With no font name given, the drawing keeps the fonts it already uses.
        if (StringExtensions.isNullOrEmpty(getDefaultFontName())) {
            // If no font name is provided then we'll use existing font names.
            return;
        }

        if (getFileType() == FileType.DWG || getFileType() == FileType.DWT || getFileType() == FileType.DXF) {
            setDefaultFontName(getDefaultFontName());
        }
    }

    /**
     * Pages come out in the order the layouts are listed in the drawing, each sized by
     * computeLayoutSize.
     */
    private List<PageSize3> getAllLayoutPages() {
        List<PageSize3> allLayoutPages = new ArrayList<>();
        for (final CadLayout layout : getValidLayouts()) {
            PageSize2 pageSize2 = computeLayoutSize(layout);
            allLayoutPages.add(new PageSize3(layout.getLayoutName(), pageSize2));
        }

        return allLayoutPages;
    }

    private PageSize3 findLayoutPage(String layoutName) {
        for (final CadLayout layout : getValidLayouts()) {
            // Names are matched using comparison mode 5 of StringExtensions.equals, and the first
            // match wins.
            if (StringExtensions.equals(
                    layout.getLayoutName(),
                    layoutName,
                    (short) 5)) {
                PageSize2 pageSize2 = computeLayoutSize(layout);

                return new PageSize3(layout.getLayoutName(), pageSize2);
            }
        }

        throw new BelvoVioViewerException(StringExtensions.format(StringExtensions.concat(
                "Specified layout name '{0}' does not exist ",
                "in the current drawing."), layoutName));
    }

    /**
     * A layout counts as valid when its block table record handle owns drawable entities. It
     * throws when the instance is not a CAD image.
     */
    private List<CadLayout> getValidLayouts() {
        CadImage cadImage = Operators.as(getInstance(), CadImage.class);
        if (cadImage == null) {
            throw new BelvoVioViewerException(StringExtensions.concat("There was an issue related to extension and file format.",
                    "Please contact support."));
        }

        List<CadLayout> validLayouts = new ArrayList<>();
        for (final CadLayout cadLayoutObject : cadImage.getLayouts().getValues()) {
            if (hasOwnedEntities(cadLayoutObject.getBlockTableRecordHandle(), cadImage)) {
                validLayouts.add(cadLayoutObject);
            }
        }

        return validLayouts;
    }

    private List<PageSize3> getCadPages() {
        List<PageSize3> result = new ArrayList<>();

        // Coordinate mode gives one page per tile, named layouts give one page, and model mode
        // gives a single Model page at the image size.
        if (getRenderMode() == ModelExportMode.COORDINATES) {
            result = getTilePages();
        } else {
            if (getRenderMode() == ModelExportMode.LAYOUTS_AND_MODEL) {
                // This returns directly, without the result list, because the list of non-empty
                // layouts is already complete.
                return getNonEmptyLayoutPages();
            }

            if (getRenderMode() == ModelExportMode.LAYOUT_NAME) {
                result.add(findNonEmptyLayoutPage(getCadOptions().getLayoutName()));
            } else { // Model
                result.add(new PageSize3("Model", getDocumentHeight(), getDocumentWidth()));
            }
        }

        return result;
    }

    private List<PageSize3> getNonEmptyLayoutPages() {
        List<PageSize3> result = new ArrayList<>();
        for (final CadLayout layout : getNonEmptyLayouts()) {
            PageSize2 pageSize2 = computeLayoutSize(layout);
            result.add(new PageSize3(layout.getLayoutName(), pageSize2));
        }

        return result;
    }

    private PageSize3 findNonEmptyLayoutPage(String layoutName) {
        for (final CadLayout layout : getNonEmptyLayouts()) {
            // Uses the same name comparison as findLayoutPage, but searches only layouts that have
            // block entities.
            if (StringExtensions.equals(
                    layout.getLayoutName(),
                    layoutName,
                    (short) 5)) {
                PageSize2 size = computeLayoutSize(layout);
                return new PageSize3(layout.getLayoutName(), size);
            }
        }

        throw new BelvoVioViewerException(StringExtensions.format(
                "Specified layout name '{0}' does not exist in the current drawing.",
                layoutName));
    }

    private List<PageSize3> getTilePages() {
        List<PageSize3> tileList = new ArrayList<>();

        // applyRenderMode only selects coordinate mode when tiles are present and non-empty, but
        // this check still guards direct use.
        if (getCadOptions().getTiles() == null) {
            throw new InvalidOperationException(StringExtensions.concat("CadOptions.Tiles should not be null.",
                    "Please set the value for this option to render by coordinates."));
        }

        for (final Tile tile : getCadOptions().getTiles()) {
            // Each tile's pixel size becomes a page. Every page is named Model because tiles are
            // cut from the model space.
            PageSize2 pageSize2 = new PageSize2(tile.getHeight(), tile.getWidth());
            tileList.add(new PageSize3("Model", pageSize2));
        }

        return tileList;
    }

    private List<CadLayout> getNonEmptyLayouts() {
        CadImage cadImage = Operators.as(getInstance(), CadImage.class);
        if (cadImage == null) {
            throw new BelvoVioViewerException(StringExtensions.concat("There was an issue related to extension and file format.",
                    "Please contact support."));
        }

        List<CadLayout> nonEmptyLayouts = new ArrayList<>();
        // A layout is linked to the first block table whose hard pointer equals the layout's
        // handle. The inner loop breaks on that first match, so later tables for the same layout
        // are never checked.
        for (final CadLayout layout : cadImage.getLayouts().getValues()) {

            for (final Object table : cadImage.getBlocksTables()) {

                // Entries that are not block table objects are logged and skipped rather than
                // failing the whole scan.
                if (!(table instanceof CadBlockTableObject)) {
                    ViewerLogger.error("1a34c70790ed - {} is not instance of CadBlockTableObject", table);
                    continue;
                }

                CadBlockTableObject blockTableObject = (CadBlockTableObject) table;

                if (StringExtensions.equals(
                        blockTableObject.getHardPointerToLayout(),
                        layout.getObjectHandle())) {

                    // The layout is kept only when its named block exists among the block entities
                    // and holds at least one entity.
                    if (cadImage.getBlockEntities().containsKey(blockTableObject.getBlockName())
                            && cadImage.getBlockEntities().get_Item(blockTableObject.getBlockName())
                            .getEntities().length > 0) {
                        nonEmptyLayouts.add(layout);
                    }

                    break;
                }
            }
        }

        return nonEmptyLayouts;
    }

    private PageSize2 computeDwfPageSize(DwfPage dwfPage) {
        double width = dwfPage.getMaxPoint().getX() - dwfPage.getMinPoint().getX();
        double height = dwfPage.getMaxPoint().getY() - dwfPage.getMinPoint().getY();

        // The check runs after converting to float, so an extent too large for a float, such as
        // 1e39, becomes infinity and is rejected along with zero or negative sizes.
        float heightF = FileUtils.toFloat(height);
        float widthF = FileUtils.toFloat(width);
        if (width <= 0 || height <= 0 || DoubleExtensions.isPositiveInfinity(heightF)
                || DoubleExtensions.isPositiveInfinity(widthF)) {
            throw new BelvoVioViewerException("There was an issue with detecting page size. VIEWERJAVA-2725");
        }

        return new PageSize2(heightF, widthF);
    }

    private List<PageSize3> getDwfPages() {
        List<PageSize3> pageList = new ArrayList<>();
        DwfImage dwfImage = Operators.as(getInstance(), DwfImage.class);
        if (dwfImage == null) {
            throw new BelvoVioViewerException(StringExtensions.concat("There was an issue related to extension and file format.",
                    "Please contact support."));
        }

        for (final DwfPage dwfPage : dwfImage.getPages()) {
            PageSize2 pageSize2 = computeDwfPageSize(dwfPage);
            pageList.add(new PageSize3(dwfPage.getName(), pageSize2));
        }

        return pageList;
    }

    private PageSize3 findDwfPageByName(String name) {
        DwfImage dwfImage = Operators.as(getInstance(), DwfImage.class);
        if (dwfImage == null) {
            throw new BelvoVioViewerException(StringExtensions.concat("There was an issue related to extension and file format.",
                    "Please contact support."));
        }

        for (final DwfPage dwfPage : dwfImage.getPages()) {
            // Names are compared case-insensitively and the first matching DWF page is used.
            if (dwfPage.getName().equalsIgnoreCase(name)) {
                PageSize2 pageSize2 = computeDwfPageSize(dwfPage);
                return new PageSize3(dwfPage.getName(), pageSize2);
            }
        }

        throw new BelvoVioViewerException(StringExtensions.format(StringExtensions.concat(
                "Specified layout name '{0}' does not exist ",
                "in the current drawing."), name));
    }

    private PageSize2 computeLayoutSize(CadLayout layout) {
        if (layout == null) {
            throw new IllegalArgumentException("layout");
        }

        double xAxis;
        double yAxis;
        int width;
        int height;
        // Paper extents are converted to pixels at a fixed 300 dpi. epsilon is the tolerance for
        // comparing extents with 0 and with the 1e20 markers.
        int resolutionDpi = 300;
        double epsilon = 0.00001;

        // Fall back to the document size when the extents are empty or hold the 1e20 markers.
        if ((msMath.abs(layout.getMaxExtents().getY()) < epsilon &&
                msMath.abs(layout.getMaxExtents().getX()) < epsilon) ||
                msMath.abs(layout.getMaxExtents().getY() + 1e20) < epsilon ||
                msMath.abs(layout.getMaxExtents().getX() + 1e20) < epsilon ||
                msMath.abs(layout.getMinExtents().getY() - 1e20) < epsilon ||
                msMath.abs(layout.getMinExtents().getX() - 1e20) < epsilon) {
            // The fallback returns the image size in pixels, so no unit conversion applies to it.
            return new PageSize2(getDocumentHeight(), getDocumentWidth());
        } else { // max extent specified
            xAxis = layout.getMaxExtents().getX() - layout.getMinExtents().getX();
            yAxis = layout.getMaxExtents().getY() - layout.getMinExtents().getY();
        }

        // Inch and millimetre extents are converted at 300 dpi; any other unit uses the raw extent
        // as pixels. For example, 11 by 8.5 inches gives 3300 by 2550 pixels.
        if (layout.getPlotPaperUnits() == CadPlotPaperUnits.PlotInInches) {
            height = inchesToPixels(yAxis, resolutionDpi);
            width = inchesToPixels(xAxis, resolutionDpi);
        } else if (layout.getPlotPaperUnits() == CadPlotPaperUnits.PlotInMillimeters) {
            height = millimetersToPixels(yAxis, resolutionDpi);
            width = millimetersToPixels(xAxis, resolutionDpi);
        } else {
            height = Operators.castToInt32(yAxis, 14);
            width = Operators.castToInt32(xAxis, 14);
        }

        return new PageSize2(height, width);
    }

    private void applyRenderMode() {
        CadOptions cadOptions = getCadOptions();
        // Checks run in priority order. Tiles win for DWG and DWT, a layout name wins next, then
        // rendering all layouts. DWF and DWFX get LAYOUTS_AND_MODEL even without isRenderLayouts.
        // For example, a DXF with tiles ignores them and falls through to the later checks.
        if (cadOptions.getTiles() != null && cadOptions.getTiles().size() > 0
                && (getFileType() == FileType.DWG || getFileType() == FileType.DWT)) {
            setRenderMode(ModelExportMode.COORDINATES);
        } else if (!StringExtensions.isNullOrEmpty(cadOptions.getLayoutName())
                && (getFileType() == FileType.DWG || getFileType() == FileType.DWT
                || getFileType() == FileType.DWF || getFileType() == FileType.DWFX
                || getFileType() == FileType.DXF)) {
            setRenderMode(ModelExportMode.LAYOUT_NAME);
        } else if ((cadOptions.isRenderLayouts()
                && (getFileType() == FileType.DWG || getFileType() == FileType.DWT || getFileType() == FileType.DXF))
                || getFileType() == FileType.DWFX || getFileType() == FileType.DWF) {
            setRenderMode(ModelExportMode.LAYOUTS_AND_MODEL);
        } else {
            setRenderMode(ModelExportMode.MODEL_ONLY);
        }
    }

    @Override
    public ViewInfo getViewInfo() {
        // Building pages calls configurePage for each page, so applyOptions must have run before
        // this method.
        List<Layer> layers = getLayers();
        List<Layout> layouts = getLayouts();

        List<Page> pages = getPages();
        // Create view information.
        return CacheableFactory.getInstance().newCadViewInfo(
                getFileType(),
                pages,
                layers,
                layouts
        );
    }

    /**
     * Get list of document layers.
     *
     * @return List of layers.
     */
    private List<Layer> getLayers() {
        // Non-drawing formats report no layers rather than letting getDocumentLayers throw for
        // them.
        if (!(getFileType() == FileType.DWG || getFileType() == FileType.DWT || getFileType() == FileType.DXF
                || getFileType() == FileType.DWF || getFileType() == FileType.DWFX)) {
            // Only drawing files have layers.
            return new ArrayList<>();
        }

        List<Layer> layers = new ArrayList<>();
        for (final Layer layer : getDocumentLayers()) {
            // Each document layer is copied into a new factory layer with the same name and
            // visibility.
            layers.add(CacheableFactory.getInstance().newLayer(layer.getName(), layer.isVisible()));
        }

        return layers;
    }

    private List<Layout> getLayouts() {
        if (pages != null) {
            List<Layout> layouts = new ArrayList<>();
            for (final PageSize3 pageSize : pages) {
                // Pages with empty names, such as the single page for IFC, STL or FBX, are not
                // reported as layouts. Model and tile pages are.
                if (!StringExtensions.isNullOrEmpty(pageSize.getName())) {
                    layouts.add(CacheableFactory.getInstance().newLayout(
                            pageSize.getName(),
                            pageSize.getWidth(),
                            pageSize.getHeight()));
                }
            }

            return layouts;
        }

        throw new BelvoVioViewerException("Pages are not set, make sure to set pages.");
    }

    private List<Page> getPages() {
        List<Page> pageInfoList = new ArrayList<>();
        // One options object is reused for all pages. configurePage overwrites its layouts, page
        // size and background on each pass, and the size is read back before the next pass.
        CadRasterizationOptions renderOptions = createRenderOptions();

        int count = countPages();
        // Page numbers start at 1 to match configurePage's 1-based indexing.
        for (int i = 1; i <= count; i++) {
            configurePage(renderOptions, i);
            Page page = CacheableFactory.getInstance().newPage(
                    i,
                    true,
                    Operators.castToInt32(Float.valueOf(renderOptions.getPageWidth()), 13),
                    Operators.castToInt32(Float.valueOf(renderOptions.getPageHeight()), 13));

            pageInfoList.add(page);
        }

        return pageInfoList;
    }


    /**
     * Clearing both caches makes the next size read come from the new image. A null image leaves
     * them cleared.
     */
    public void setDocument(Image doc) {
        super.setInstance(doc);
        cachedWidth = null;
        cachedHeight = null;
    }

    /**
     * The first call casts the instance to Image, so it requires a loaded document. Later calls
     * return the cached value until setDocument clears it.
     */
    protected Integer getDocumentWidth() {
        if (cachedWidth == null) {
            cachedWidth = ((Image) this.getInstance()).getWidth();
        }

        return cachedWidth;
    }

    protected Integer getDocumentHeight() {
        if (cachedHeight == null) {
            cachedHeight = ((Image) this.getInstance()).getHeight();
        }
        return cachedHeight;
    }

    @Override
    public void close() {
        // The image is disposed and cleared before the base class closes. Without an instance,
        // only the base close runs.
        if (getInstance() != null) {
            ((Image) getInstance()).dispose();
            setDocument((Image) null);
        }

        super.close();
    }

    @Override
    public void setInstance(Object instance) {
        // Routing through setDocument keeps the size caches reset. An instance that is not an
        // Image fails at the cast.
        setDocument((Image) instance);
    }
}
