/*
 * Notes master that holds a background, a colour map, a TextStyle5 for notes text and its own
 * theme manager. Like the other masters, it rejects wrapping and creates the background and colour
 * map in both the constructor and the getters. resizeImagePlaceholders walks the children and
 * widens or narrows some of them so that their aspect ratio matches the slide.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.exceptions.FontFormatException2;

public class MasterNotesSlide extends LayoutNode implements NotesMaster {
    private TextStyle5 notesShapes;
    private StyleHolder5 background;
    private ShapeStyleHolder colorMap;
    private final MasterThemeManager themeManager;

    @Override
    public boolean isWrapped() {
        return false;
    }

    @Override
    public void setWrapped(boolean value) {
        if (value) {
            throw new FontFormatException2("MasterNotesSlide doesn't contain another master slide and doesn't support this setter.");
        }
    }

    MasterNotesSlide(MasterSlideBuilder container) {
        super(container);
        // A holder already created by an overridden getter during the super constructor is kept,
        // because these fields have no initialisers.
        if (colorMap == null) {
            colorMap = new ShapeStyleHolder();
        }
        if (background == null) {
            background = new StyleHolder5();
        }
        colorMap.setContext(this);
        themeManager = new MasterThemeManager(this);
        // The notes text style is bound to this slide and built after the theme manager.
        notesShapes = new TextStyle5(this);
        setCurrentRun(new RenderContextBase(this));
    }

    @Override
    SeriesFormat getMetrics() {
        if (background == null) {
            background = new StyleHolder5();
        }
        return background;
    }

    @Override
    AxisBase getRenderer() {
        if (colorMap == null) {
            colorMap = new ShapeStyleHolder();
        }
        return colorMap;
    }

    final StyleHolder5 getBackgroundInternal() {
        if (background == null) {
            background = new StyleHolder5();
        }
        return background;
    }

    final ShapeStyleHolder getColorMapInternal() {
        if (colorMap == null) {
            colorMap = new ShapeStyleHolder();
        }
        return colorMap;
    }

    @Override
    public final ThemeRequest getThemeManager() {
        return themeManager;
    }

    @Override
    public final TextStyleSource getNotesShapes() {
        return notesShapes;
    }

    final void resizeImagePlaceholders() {
        Iterator iter = getChildren().getEnumerator();
        try {
            while (iter.hasNext()) {

                // Every child is cast to RangeSet, so a child of any other type fails the cast.
                RangeSet t = (RangeSet) iter.next();
                // Only children whose fill info is non-null with kind 14 are resized.
                if (t.getFillInfo() != null && t.getFillInfo().getKind() == 14) {
                    // A copy of the slide dimensions is read again for each matching child.
                    SizeF2 slideSize = ((SlideSize2) getSettings().getPropertyCollection()).getDimensions().duplicate();
                    float oldWidth = t.getWidth();
                    // Keeps the height and sets the width to the slide's aspect ratio: on a
                    // 720x540 slide, a height of 300 gives a width of 400.
                    t.setWidth(t.getHeight() * slideSize.getWidth() / slideSize.getHeight());
                    // Shifts x by half the width change to keep the centre fixed; going from 360
                    // to 400 wide moves x by -20.
                    t.setX(t.getX() + (oldWidth - t.getWidth()) / 2.0F);
                }
            }

        } finally {
            // Runs in finally, so the iterator is disposed even when a resize throws.
            if (TypeUtil.isAssignable(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
    }
}
