/*
 * Turns the pages of a DWF image into renderable element trees for the page rasterizer.
 * getPageInfos picks which pages are drawn and their sizes: either every page in order, or the
 * pages named in the load options. computeBounds reads a page's extents and, for pages far from
 * the origin, stores an offset that applyOffset later subtracts from polyline points.
 * getLayoutEntries filters the page's whip drawables by visibility and layer, converts each
 * through its own converter, shifts it and wraps it under the current viewport, and createPage
 * gathers those entries into one group. The offset field is the state shared between bounds
 * computation and conversion.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bounds;

import com.belvovio.viewer.internal.codepages.Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfPage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLayer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipViewPort;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.ViewPortConverter;
import com.belvovio.viewer.internal.c.a.cd.internal.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.geometry.bounds.TransformedBounds;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.internal.path.Element;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.render.DgnDwfPageSizeResolver;
import com.belvovio.viewer.internal.cad.render.PageInfo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

public class DwfImageRenderer extends CadPageRenderer {

    @Override
    public boolean hasMorePages() {
        return true;
    }

    /**
     * Shift subtracted from polyline points by applyOffset. It stays zero unless computeBounds
     * meets a page whose minimum X or Y exceeds 10000, and nothing here resets it afterwards for
     * later pages.
     */
    public Vector3 offset = new Vector3();

    /**
     * The owner held by the base renderer, cast to DwfImage; every page, layer and font lookup
     * here goes through it.
     */
    protected final DwfImage getImage() {
        return (DwfImage) owner;
    }

    public DwfImageRenderer(Image image, int softness) {
        super(image, softness);
    }

    /**
     * Resolves the page sizes.
     *
     * @param loadOptions The load options that may contain requested layout names.
     * @return Page sizes
     */
    @Override
    public ItemList<PageInfo> getPageInfos(CadLoadOptions loadOptions) {
        DgnDwfPageSizeResolver pageResolver = new DgnDwfPageSizeResolver();

        ItemList<PageInfo> pageList = new ItemList<>();

        // With no names requested, there is one PageInfo per page in document order, each sized by
        // the shared resolver.
        if (loadOptions.getFontNames() == null) {
            for (int pageIndex = 0; pageIndex < getImage().getPages().length; pageIndex++) {
                // default page size
                pageList.addItem(new PageInfo(pageIndex,
                    pageResolver.resolvePageSize(getImage(), loadOptions, pageIndex).getSize(),
                    getImage().getPages()[pageIndex].getName()));
            }
        } else {
            // Names of all pages in page order, so a requested name maps to its page index by
            // position.
            ItemList<String> layoutNames = new ItemList<>();
            for (int i = 0; i < getImage().getPages().length; i++) {
                layoutNames.addItem(getImage().getPages()[i].getName());
            }

            // Output follows the order of the requested names, and a name given twice yields two
            // PageInfos for the same page.
            for (int i = 0; i < loadOptions.getFontNames().length; i++) {
             // find requested layouts in the list
                int layoutIndex = layoutNames.indexOf(loadOptions.getFontNames()[i]);
                // An unknown name aborts the whole call with a message that lists every page name.
                if (layoutIndex == -1) {
                    String layoutName = Strings.EMPTY;
                    for (DwfPage page : getImage().getPages()) {
                        if (!Strings.isNullOrEmpty(layoutName)) {
                            // A separator goes before each name after the first: with pages A and
                            // B, the first pass yields 'A' and the second turns it into 'A', 'B'.
                            layoutName = Strings.format("{0}, ", new Object[]{layoutName});
                        }

                        layoutName = Strings.format("{0}'{1}'", new Object[]{layoutName, page.getName()});
                    }

                    throw new InvalidOperationException(
                        Strings.format(Strings.concat(new String[]{"Layout with name '", loadOptions.getFontNames()[i],
                            "' not exists. Existing layout names: {0}"}), new Object[]{layoutName}));
                }

                // default page size
                pageList.addItem(new PageInfo(layoutIndex,
                    pageResolver.resolvePageSize(getImage(), loadOptions, layoutIndex).getSize(),
                    getImage().getPages()[layoutIndex].getName()));
            }
        }

        return pageList;
    }

    /**
     * Delegates the font lookup to the image and returns null when there is no image to ask.
     */
    public final FontFace resolveLink(String fontNamesLink, String fontName, int charset, String fullLink) {
        if (getImage() != null) {
            return getImage().findFontMetrics(fontNamesLink, fontName, charset, fullLink);
        }

        return null;
    }

    /**
     * Extracts whip drawables from the page and creates corresponding elements.
     *
     * @param layoutIndex Page layout index.
     * @return List with extracted elements.
     */
    @Override
    public List<Element> getLayoutEntries(int layoutIndex) {
        // A null or empty layer list from the page settings makes findVisibleLayers return null,
        // which turns off layer filtering below.
        ItemList<String> layerList = getPageSettings().getLayerList();
        String[] layers = layerList == null
            ? new String[0]
            : layerList.toArray(new String[0]);
        ItemList<Integer> visibleLayers = findVisibleLayers(layers);

        List<Element> collection = new ItemList<>();

        CanvasGroup viewPortRoot = null;

        for (DwfWhipDrawable entity : getImage().getPages()[layoutIndex].getEntities()) {
            // The overlay ticks once per entity, visible or not, so progress tracks the full
            // entity count.
            if (getOverlay() != null) {
                getOverlay().tick();
            }

            // An entity passes if it is visible and either no layer filter applies or its layer
            // number is among the visible layers. An empty filter list drops every entity.
            if (entity.isVisible() && (visibleLayers == null || visibleLayers.containsItem(entity.getLayerIndex()))) {
                DwfWhipViewPort viewPort = TypeHelper.cast(entity, DwfWhipViewPort.class);

                // A viewport that wraps a drawable is converted through that drawable instead of
                // itself.
                if (viewPort != null && viewPort.getDrawable() != null) {
                    entity = viewPort.getDrawable();
                }

                // Entities without a converter are skipped.
                DrawableConverter converter = entity.getConverter();

                if (converter != null) {

                    Element el = converter.convert(entity, this);

                    // Shifting applies only when the result is a composite; any other element is
                    // passed as null and left unshifted.
                    applyOffset(TypeHelper.cast(el, CompositeElement.class));

                    // A viewport result becomes the new root: its content and transform are copied
                    // into a fresh group. This root stays in force for every later entity on the
                    // page, including the viewport element itself, until another viewport replaces
                    // it.
                    if (TypeHelper.isInstance(converter, ViewPortConverter.class)) {
                        viewPortRoot = new CanvasGroup();
                        viewPortRoot.setContent(((CanvasGroup) el).getContent());
                        viewPortRoot.setRenderTransform(((CanvasGroup) el).getTransform());
                    }

                    // Once a viewport has been seen, each element is wrapped in a group whose
                    // content is the viewport root's content element. Before any viewport,
                    // elements are added unwrapped.
                    if (viewPortRoot != null) {
                        CanvasGroup group = new CanvasGroup();
                        group.setContent(viewPortRoot.getContent().getElement());
                        group.addChild(el);
                        collection.add(group);
                    } else {
                        collection.add(el);
                    }
                }
            }
        }

        return collection;
    }

    /**
     * Creates the page from the page drawables.
     *
     * @param layoutIndex Page layout index.
     * @return The page image.
     */
    @Override
    protected CanvasGroup createPage(int layoutIndex) {
        CanvasGroup group0 = new CanvasGroup();
        // Adds every layout entry, in the order getLayoutEntries produced them, as a child of one
        // new group, then disposes the iterator if it supports disposal.
        Iterator<Element> iterator = getLayoutEntries(layoutIndex).iterator();
        try {
            while (iterator.hasNext()) {
                Element element = iterator.next();
                group0.addChild(element);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return group0;
    }

    /**
     * Walks an element tree depth first and subtracts the offset's X and Y from every point of
     * each polyline it reaches, editing the points in place. Calling it twice on the same tree
     * shifts the points twice.
     */
    public final void applyOffset(Element el) {
        if (el == null) {
            return;
        }

        if (TypeHelper.isInstance(el, CompositeElement.class)) {
            CompositeElement ce = (CompositeElement) el;
            for (int i = 0; i < ce.getChildCount(); i++) {
                applyOffset(ce.getChild(i));
            }
            // A composite that is also transformed bounds has its content element shifted as well
            // as its children.
            if (TypeHelper.isInstance(el, TransformedBounds.class)) {
                TransformedBounds transformed = (TransformedBounds) el;
                if (transformed.getContent() != null) {
                    applyOffset(transformed.getContent());
                }
            }
        }

        if (TypeHelper.isInstance(el, PolyLineSegment2.class)) {
            Iterator<Vector3> iterator = ((PolyLineSegment2) el).getPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    Vector3 source = iterator.next();
                    // Only X and Y are shifted: with offset (20000, 5), the point (20010, 7)
                    // becomes (10, 2).
                    source.setX(source.getX() - offset.getX());
                    source.setY(source.getY() - offset.getY());
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    protected boolean computeBounds(int layoutIndex, Vector3[] min, Vector3[] max) {
        // Bounds come straight from the page's stored minimum and maximum points, reduced to 2D.
        min[0] = new Vector3(getImage().getPages()[layoutIndex].getMinPoint().getX(),
            getImage().getPages()[layoutIndex].getMinPoint().getY());
        max[0] = new Vector3(getImage().getPages()[layoutIndex].getMaxPoint().getX(),
            getImage().getPages()[layoutIndex].getMaxPoint().getY());

        // A page lying far from the origin is moved so its minimum becomes (0, 0). With min
        // (20000, 5) and max (20100, 50), the offset becomes (20000, 5), max becomes (100, 45) and
        // min a new zero vector. The old min object is kept as the offset, so replacing min[0]
        // does not alter the offset.
        if (min[0].getX() > 10000 || min[0].getY() > 10000) {
            offset = min[0];
            max[0].setX(max[0].getX() - min[0].getX());
            max[0].setY(max[0].getY() - min[0].getY());
            min[0] = new Vector3();
        }
        // Always reports success.
        return true;
    }

    /**
     * Find the indexes of the visible layers.
     *
     * @param layers Controllable layers to check visibility.
     * @return if {@code layers} is null or empty method returns null.
     */
    private ItemList<Integer> findVisibleLayers(String[] layers) {
        // Returns null rather than an empty list when there is nothing to filter by, and
        // getLayoutEntries reads null as no filter.
        if (layers == null || layers.length == 0) {
            return null;
        }

        // Keeps the numbers of the matched layers that are visible. The result may be empty, which
        // hides every entity on the page.
        List<DwfWhipLayer> dwfLayers = getImage().getLayers().findLayers(layers);
        ItemList<Integer> visibleLayerIndexes = new ItemList<>(dwfLayers.size());
        Iterator<DwfWhipLayer> iterator = dwfLayers.iterator();
        try {
            while (iterator.hasNext()) {
                DwfWhipLayer dwfWhipLayer = iterator.next();
                if (dwfWhipLayer.isVisible()) {
                    visibleLayerIndexes.addItem(dwfWhipLayer.getNumber());
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return visibleLayerIndexes;
    }
}
