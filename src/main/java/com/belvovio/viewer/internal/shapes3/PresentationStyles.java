/*
 * Collects a presentation's style definitions into lookup tables, all filled once by the
 * constructor from up to three element sources. Each style-set element is offered to ten keyed
 * tables. Each page-layout element is offered to one table. Each master-style element is checked
 * against the master page list, the layer table and the handout master slot. Every table is
 * created before any loading starts, so a null source just leaves its tables empty. The getters
 * then hand out those same instances for lookups.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DashStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawNamedPath;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementType2;
import com.belvovio.viewer.internal.c.a.s.core.odf.GradientStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.HandoutMaster;
import com.belvovio.viewer.internal.c.a.s.c.elements.ImageFrame;
import com.belvovio.viewer.internal.c.a.s.c.elements.LayerList;
import com.belvovio.viewer.internal.c.a.s.c.elements.MasterPageList;
import com.belvovio.viewer.internal.c.a.s.c.elements.MasterPageStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.NonVisualDrawingProps;
import com.belvovio.viewer.internal.c.a.s.c.elements.PageStyle2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlaceholderElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShadowStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleCollection;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElementList;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableStyle3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.c.a.s.platform.system.IDisposable;

import java.util.Iterator;

class PresentationStyles {
    /**
     * Unlike the other tables this one is a list, and it is filled through addNamedValue rather
     * than addKeyedValue.
     */
    private final IList2<MasterPageStyle> masterPages;
    /**
     * Each keyed table maps a key, produced by that table's selector in the loaders, to its
     * element; within this class only the loaders add entries.
     */
    private final ICollectionWrapper<String, PageStyle2> pageLayouts;
    private final ICollectionWrapper<String, StyleElement> styles;
    private final ICollectionWrapper<String, DrawNamedPath> markers;
    private final ICollectionWrapper<String, DashStyle> strokeDashes;
    private final ICollectionWrapper<String, ImageFrame> fillImages;
    private final ICollectionWrapper<String, GradientStyle> gradients;
    private final ICollectionWrapper<String, DrawShapeStyle> opacities;
    private final ICollectionWrapper<String, ShadowStyle> hatches;
    private final ICollectionWrapper<String, PlaceholderElement2> presentationPageLayouts;
    private final ICollectionWrapper<String, NonVisualDrawingProps> layerSets;
    private final ICollectionWrapper<String, TableStyle3> tableTemplates;

    /**
     * Keyed by the constant name of the style's ElementType2 family rather than by a style name,
     * so default styles of the same family share a key.
     */
    private final ICollectionWrapper<String, StyleElement3> defaultStyles;

    /**
     * Stays null unless a master-styles source holds a handout-master element whose content yields
     * a non-null HandoutMaster.
     */
    private HandoutMaster handoutMaster;

    /**
     * Any argument may be null, in which case its loader is skipped. The three loaders write
     * disjoint sets of fields, so their order does not change the result.
     */
    public PresentationStyles(StyleCollection styleElements, StyleElementList pageLayoutElements, MasterPageList masterStylesElement) {
        // All tables are allocated before loading, so no getter ever returns a null collection,
        // even when every source is null.
        this.masterPages = new ItemList<>();
        this.pageLayouts = new KeyValueCollectionWrapper<>(new Dictionary2<String, PageStyle2>());
        this.styles = new KeyValueCollectionWrapper<>(new Dictionary2<String, StyleElement>());
        this.defaultStyles = new KeyValueCollectionWrapper<>(new Dictionary2<String, StyleElement3>());
        this.markers = new KeyValueCollectionWrapper<>(new Dictionary2<String, DrawNamedPath>());
        this.strokeDashes = new KeyValueCollectionWrapper<>(new Dictionary2<String, DashStyle>());
        this.fillImages = new KeyValueCollectionWrapper<>(new Dictionary2<String, ImageFrame>());
        this.gradients = new KeyValueCollectionWrapper<>(new Dictionary2<String, GradientStyle>());
        this.opacities = new KeyValueCollectionWrapper<>(new Dictionary2<String, DrawShapeStyle>());
        this.hatches = new KeyValueCollectionWrapper<>(new Dictionary2<String, ShadowStyle>());
        this.presentationPageLayouts = new KeyValueCollectionWrapper<>(new Dictionary2<String, PlaceholderElement2>());
        this.layerSets = new KeyValueCollectionWrapper<>(new Dictionary2<String, NonVisualDrawingProps>());
        this.tableTemplates = new KeyValueCollectionWrapper<>(new Dictionary2<String, TableStyle3>());
        if (styleElements != null) {
            this.loadStyleSet(styleElements);
        }
        if (pageLayoutElements != null) {
            this.loadPageLayouts(pageLayoutElements);
        }
        if (masterStylesElement != null) {
            this.loadMasterStyles(masterStylesElement);
        }
    }

    /**
     * Like the other collection getters, this returns the live table itself, so entries added
     * through it are visible to every holder of this object.
     */
    public final ICollectionWrapper<String, PageStyle2> getPageLayouts() {
        return this.pageLayouts;
    }

    public final ICollectionWrapper<String, DrawNamedPath> getMarkers() {
        return this.markers;
    }

    public final ICollectionWrapper<String, StyleElement3> getDefaultStyles() {
        return this.defaultStyles;
    }

    public final ICollectionWrapper<String, DashStyle> getStrokeDashes() {
        return this.strokeDashes;
    }

    public final ICollectionWrapper<String, ImageFrame> getFillImages() {
        return this.fillImages;
    }

    public final ICollectionWrapper<String, GradientStyle> getGradients() {
        return this.gradients;
    }

    public final ICollectionWrapper<String, DrawShapeStyle> getOpacities() {
        return this.opacities;
    }

    public final ICollectionWrapper<String, ShadowStyle> getHatches() {
        return this.hatches;
    }

    public final ICollectionWrapper<String, StyleElement> getStyles() {
        return this.styles;
    }

    public final ICollectionWrapper<String, PlaceholderElement2> getPresentationPageLayouts() {
        return this.presentationPageLayouts;
    }

    public final ICollectionWrapper<String, NonVisualDrawingProps> getLayerSets() {
        return this.layerSets;
    }

    public final ICollectionWrapper<String, TableStyle3> getTableTemplates() {
        return this.tableTemplates;
    }

    public final IList2<MasterPageStyle> getMasterPages() {
        return this.masterPages;
    }

    /**
     * Null when no handout master was loaded, so callers must check before use.
     */
    public final HandoutMaster getHandoutMaster() {
        return this.handoutMaster;
    }

    /**
     * Walks the master-styles items once and puts each item through three independent checks. A
     * single element is therefore tested for the master page list, the layer table and the handout
     * slot.
     */
    private void loadMasterStyles(final MasterPageList masterStylesElementData) {
        if (masterStylesElementData == null) {
            throw new ArgumentNullException("masterStylesElementData");
        }
        // The raw iterator's items are cast to ElementHolder one by one, so an item of another
        // type throws ClassCastException. The finally block still disposes the iterator in that
        // case.
        Iterator iterator = masterStylesElementData.getItems().getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder element = (ElementHolder) iterator.next();
                // Master pages are keyed by style name. selectKey casts to MasterPageStyle, the
                // same class passed as the first argument, and the two must stay in step or the
                // cast fails.
                StringChecks.addNamedValue(MasterPageStyle.class, this.masterPages, "master-page", element, new StringChecks.KeySelector() {
                    public String keyOf(MasterPageStyle masterPageStyleElement) {
                        return masterPageStyleElement.getStyleName();
                    }

                    @Override
                    public String selectKey(Object o) {
                        return keyOf((MasterPageStyle) o);
                    }
                });
                // Matched on the element's own name. A layer set is unpacked into its individual
                // layers, each keyed by its draw name.
                if ("layer-set".equals(element.getName())) {
                    LayerList layers = TypeUtil.cast(element.getElement(), LayerList.class);
                    if (layers != null) {
                        for (NonVisualDrawingProps layer : layers.getLayers()) {
                            // First one wins. If two layers are both named "L", the second is
                            // skipped, and no later layer set can replace a layer already added.
                            if (!this.layerSets.containsKey(layer.getDrawName())) {
                                this.layerSets.addItem(layer.getDrawName(), layer);
                            }
                        }
                    }
                }
                // Each match overwrites the field, so with several handout-master elements the
                // last one that yields a non-null HandoutMaster is kept. A null result leaves the
                // earlier value in place.
                if ("handout-master".equals(element.getName())) {
                    HandoutMaster handoutMaster = TypeUtil.cast(element.getElement(), HandoutMaster.class);
                    if (handoutMaster != null) {
                        this.handoutMaster = handoutMaster;
                    }
                }
            }
        } finally {
            // Runs even when a step above throws, so an iterator that implements IDisposable is
            // released. Other iterators are left untouched.
            if (TypeUtil.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Offers every style-set element to all ten keyed tables in turn, each offer carrying its tag
     * and key selector. No filtering happens here, so any matching by tag is left to StringChecks.
     * There is no null check, so this relies on the constructor's guard.
     */
    private void loadStyleSet(StyleCollection styleElementsData) {
        Iterator iterator = styleElementsData.getStyles().getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder element = (ElementHolder) iterator.next();
                // Plain styles are keyed by name. Every selector in this loop pairs a typed keyOf
                // with a selectKey that casts to the class passed alongside it.
                StringChecks.addKeyedValue(StyleElement.class, this.styles, "style", element, new StringChecks.KeySelector() {
                    public String keyOf(StyleElement styleElement) {
                        return styleElement.getName();
                    }

                    @Override
                    public String selectKey(Object o) {
                        return keyOf((StyleElement) o);
                    }
                });
                StringChecks.addKeyedValue(
                        StyleElement3.class,
                        this.defaultStyles,
                        "default-style",
                        element,
                        new StringChecks.KeySelector() {
                            public String keyOf(StyleElement3 defaultStyle) {
                                // Converts the family enum value to its constant name through
                                // EnumHelper and uses that name as the key.
                                return EnumHelper.getNameOf(TypeUtil.getTypeHandle(ElementType2.class), defaultStyle.getFamily());
                            }

                            @Override
                            public String selectKey(Object o) {
                                return keyOf((StyleElement3) o);
                            }
                        });
                // Markers are keyed by name, as are stroke dashes, gradients, opacities and
                // hatches below.
                StringChecks.addKeyedValue(
                        DrawNamedPath.class,
                        this.markers,
                        "marker",
                        element,
                        new StringChecks.KeySelector() {
                            public String keyOf(DrawNamedPath marker) {
                                return marker.getName();
                            }

                            @Override
                            public String selectKey(Object o) {
                                return keyOf((DrawNamedPath) o);
                            }
                        });
                StringChecks.addKeyedValue(
                        DashStyle.class,
                        this.strokeDashes,
                        "stroke-dash",
                        element,
                        new StringChecks.KeySelector() {
                            public String keyOf(DashStyle strokeDash) {
                                return strokeDash.getName();
                            }

                            @Override
                            public String selectKey(Object o) {
                                return keyOf((DashStyle) o);
                            }
                        });
                // Fill images are keyed by draw name rather than by name.
                StringChecks.addKeyedValue(ImageFrame.class, this.fillImages, "fill-image", element, new StringChecks.KeySelector() {
                    public String keyOf(ImageFrame fillImage) {
                        return fillImage.getDrawName();
                    }

                    @Override
                    public String selectKey(Object o) {
                        return keyOf((ImageFrame) o);
                    }
                });
                StringChecks.addKeyedValue(GradientStyle.class, this.gradients, "gradient", element, new StringChecks.KeySelector() {
                    public String keyOf(GradientStyle gradient) {
                        return gradient.getName();
                    }

                    @Override
                    public String selectKey(Object o) {
                        return keyOf((GradientStyle) o);
                    }
                });
                StringChecks.addKeyedValue(DrawShapeStyle.class, this.opacities, "opacity", element, new StringChecks.KeySelector() {
                    public String keyOf(DrawShapeStyle opacity) {
                        return opacity.getName();
                    }

                    @Override
                    public String selectKey(Object o) {
                        return keyOf((DrawShapeStyle) o);
                    }
                });
                StringChecks.addKeyedValue(ShadowStyle.class, this.hatches, "hatch", element, new StringChecks.KeySelector() {
                    public String keyOf(ShadowStyle hatch) {
                        return hatch.getName();
                    }

                    @Override
                    public String selectKey(Object o) {
                        return keyOf((ShadowStyle) o);
                    }
                });
                // Presentation page layouts are keyed by style name.
                StringChecks.addKeyedValue(
                        PlaceholderElement2.class,
                        this.presentationPageLayouts,
                        "presentation-page-layout",
                        element,
                        new StringChecks.KeySelector() {
                            public String keyOf(PlaceholderElement2 placeholderElement) {
                                return placeholderElement.getStyleName();
                            }

                            @Override
                            public String selectKey(Object o) {
                                return keyOf((PlaceholderElement2) o);
                            }
                        });
                StringChecks.addKeyedValue(
                        TableStyle3.class,
                        this.tableTemplates,
                        "table-template",
                        element,
                        new StringChecks.KeySelector() {
                            public String keyOf(TableStyle3 tableTemplate) {
                                // Falls back to the text style name only when the table name is
                                // null. For example, a null table name with text style "Grid"
                                // gives the key "Grid".
                                String key = tableTemplate.getTableName();
                                if (key == null) {
                                    key = tableTemplate.getTextStyleName();
                                }
                                return key;
                            }

                            @Override
                            public String selectKey(Object o) {
                                return keyOf((TableStyle3) o);
                            }
                        });
            }
        } finally {
            // Disposes the iterator even if an offer above throws, the same as in the other
            // loaders.
            if (TypeUtil.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Keys each page layout by its name. Like loadStyleSet, it relies on the constructor to skip a
     * null source.
     */
    private void loadPageLayouts(StyleElementList cdrElementCollection) {
        Iterator iterator = cdrElementCollection.getElements().getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder pageLayoutElement = (ElementHolder) iterator.next();
                StringChecks.addKeyedValue(
                        PageStyle2.class,
                        this.pageLayouts,
                        "page-layout",
                        pageLayoutElement,
                        new StringChecks.KeySelector() {
                            public String keyOf(PageStyle2 pageLayout) {
                                return pageLayout.getName();
                            }

                            @Override
                            public String selectKey(Object o) {
                                return keyOf((PageStyle2) o);
                            }
                        });
            }
        } finally {
            // Releases a disposable iterator whether or not the loop completed.
            if (TypeUtil.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
