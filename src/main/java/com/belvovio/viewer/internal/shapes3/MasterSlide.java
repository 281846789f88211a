/*
 * Master slide that owns a background, a colour map, a lazily created placeholder creator, a
 * collection of Slide2 layouts, six text styles and a theme manager. The name is read from and
 * written to the theme held by the theme manager. In the constructor, the background gets a
 * factory that builds Slide2 layouts bound to this master. Resizing rescales only the title, body
 * and other text styles. Offsetting moves the master's own children and then each layout by the
 * same amount.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.exceptions.FontFormatException2;

public class MasterSlide extends LayoutNode implements PageItem {
    private ChartAxisHolder background;
    private DefaultLayout colorMap;
    MasterShapeCollection shapes;
    private MasterPlaceholderCreator placeholders;
    TextStyle5 titleShapes;
    TextStyle5 bodyShapes;
    TextStyle5 dateShapes;
    TextStyle5 footerShapes;
    TextStyle5 numberShapes;
    TextStyle5 otherShapes;
    boolean preserved;
    private final MasterThemeManager themeManager;

    @Override
    SeriesFormat getMetrics() {
        if (background == null) {
            background = new ChartAxisHolder();
        }
        return background;
    }

    @Override
    AxisBase getRenderer() {
        if (colorMap == null) {
            colorMap = new DefaultLayout();
        }
        return colorMap;
    }

    final ChartAxisHolder getBackgroundInternal() {
        if (background == null) {
            background = new ChartAxisHolder();
        }
        return background;
    }

    final DefaultLayout getColorMapInternal() {
        if (colorMap == null) {
            colorMap = new DefaultLayout();
        }
        return colorMap;
    }

    /**
     * The placeholder creator is built on first request and reused after that.
     */
    public final PlaceholderProvider getPlaceholders() {
        return getPlaceholdersInternal();
    }

    @Override
    public final TextStyleSource getTitleShapes() {
        return titleShapes;
    }

    @Override
    public final TextStyleSource getBodyShapes() {
        return bodyShapes;
    }

    @Override
    public final TextStyleSource getOtherShapes() {
        return otherShapes;
    }

    @Override
    public final ShapeList getShapes() {
        return shapes;
    }

    @Override
    public final boolean isPreserved() {
        return preserved;
    }

    @Override
    public final void setPreserved(boolean value) {
        preserved = value;
    }

    @Override
    public final ThemeRequest getThemeManager() {
        return themeManager;
    }

    @Override
    public String getName() {
        // Reads the name of whichever theme the manager currently holds, so it changes when that
        // theme is replaced.
        return themeManager.getTheme().getName();
    }

    @Override
    public void setName(String value) {
        themeManager.getTheme().setName(value);
    }

    @Override
    public boolean isWrapped() {
        return false;
    }

    @Override
    public void setWrapped(boolean value) {
        if (value) {
            throw new FontFormatException2("MasterSlide doesn't contain another master slide and doesn't support this setter.");
        }
    }

    MasterSlide(MasterSlideCollection container) {
        super(container);
        // As in the other masters, a holder already made by a getter called from the super
        // constructor is kept.
        if (background == null) {
            background = new ChartAxisHolder();
        }
        if (colorMap == null) {
            colorMap = new DefaultLayout();
        }
        colorMap.setContext(this);
        // The factory is installed before any layout exists, so later layout creation through the
        // background goes through createLayoutShape.
        getBackgroundInternal().factory = new ChartAxisHolder.Factory() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.MasterSlide.AddEmptyLayout(Aspose.Slides.SlideLayoutType)";
            }

            @Override
            public ShapeChild createNode(byte id) {
                // Builds a Slide2 layout whose parent is this master, tagged with the given id.
                return MasterSlide.this.createLayoutShape(id);
            }
        };
        themeManager = new MasterThemeManager(this);
        shapes = new MasterShapeCollection(this);
        titleShapes = new TextStyle5(this);
        bodyShapes = new TextStyle5(this);
        dateShapes = new TextStyle5(this);
        footerShapes = new TextStyle5(this);
        numberShapes = new TextStyle5(this);
        otherShapes = new TextStyle5(this);
        cursor = new SlideTransition(this);
        setCurrentRun(new RenderContextBase(this));
    }

    final ShapeChild createLayoutShape(byte id) {
        return new Slide2(this, id);
    }

    final MasterPlaceholderCreator getPlaceholdersInternal() {
        if (placeholders == null) {
            placeholders = new MasterPlaceholderCreator(this);
        }
        return placeholders;
    }

    final TextStyleSource getDateShapes() {
        return dateShapes;
    }

    final TextStyleSource getFooterShapes() {
        return footerShapes;
    }

    final TextStyleSource getNumberShapes() {
        return numberShapes;
    }

    final void detach() {
        layoutStep.apply(this);
    }

    @Override
    void resizeChildren(float horizontalScale, float verticalScale, float oldFactor) {
        // Returns early when isSignificant rejects both scales, so neither the children nor the
        // text styles change.
        if (!isSignificant(horizontalScale) && !isSignificant(verticalScale)) {
            return;
        }
        super.resizeChildren(horizontalScale, verticalScale, oldFactor);
        // The date, footer and number styles are not rescaled here.
        titleShapes.scaleLevels(oldFactor);
        bodyShapes.scaleLevels(oldFactor);
        otherShapes.scaleLevels(oldFactor);
    }

    @Override
    void offsetChildren(float horizontalOffset, float verticalOffset) {
        super.offsetChildren(horizontalOffset, verticalOffset);
        Iterator layout = this.getShapes().getEnumerator();
        try {
            while (layout.hasNext()) {
                // Each entry is cast to Slide2 and gets the same offset, so the layouts stay
                // aligned with the master.
                Slide2 n = (Slide2) layout.next();
                n.offsetChildren(horizontalOffset, verticalOffset);
            }

        } finally {
            // Disposal happens in finally, so it runs even if an offset throws.
            if (TypeUtil.isAssignable(layout, Disposable.class)) {
                ((Disposable) layout).dispose();
            }
        }
    }
}
