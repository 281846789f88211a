/*
 * Holds a palette's settings: a color list whose length is a power of two, a mode that sets each
 * color's weight, a period kept within the color count, a selected index, fill ranges, a border
 * and an origin. rebuildColors swaps in a new list and keeps the RGB of each kind the old list
 * had, while setMode pushes a mode change into the colors. The color list must exist before
 * setPeriod runs, because setPeriod divides by the color count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettesettings;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.palettecolors.PaletteColor;
import com.belvovio.viewer.internal.engine.core.graphics.common.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class PaletteSettings {
    private int mode;
    private AlphaMode border;
    private boolean transparent;
    //	List of colors used in the palette
    private ItemList<PaletteColor> colors;
    private RangeSet fill;
    private int selectedIndex;
    private int period;
    private FloatPoint origin = new FloatPoint();
    private boolean disposed;
    private boolean hidden;

    // Creates a default palette settings instance.
    public PaletteSettings() {
        setOrigin(new FloatPoint((float) (0), (float) (0)));
        setFill(new RangeSet());
        setTransparent(false);
        setHidden(false);
        setSelectedIndex(-1);
        colors = new ItemList<PaletteColor>();
        // This runs before setPeriod, which takes a remainder by the color count. The mode is
        // still 0 here, so the eight colors get weight 0.35.
        rebuildColors(8);
        setPeriod(1);
        setMode(0);
        setBorder(new AlphaMode());
    }

    public PaletteSettings(final PaletteSettings src) {
        setOrigin(src.getOrigin().copy());
        fill = new RangeSet(src.getFill());
        setTransparent(src.isTransparent());
        setHidden(src.isHidden());
        colors = new ItemList<PaletteColor>();
        colors.addRange(src.colors);
        // Selected index, period and mode go straight into the fields without the setters' checks,
        // so they keep the source's values exactly.
        selectedIndex = src.getSelectedIndex();
        period = src.getPeriod();
        mode = src.getMode();
        border = new AlphaMode(src.getBorder());
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Values other than 0 and 1 are ignored. Colors hear of a change only when the mode really
     * differs, and applyMode then switches only colors still at the old mode's weight, so 0.35
     * becomes 0.1 when going to 1.
     */
    public final void setMode(int value) {
        if (value < 0 || value > 1) {
            return;
        }

        if (mode != value) {
            Iterator<PaletteColor> iterator = colors.iterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().applyMode(value);
                }
            } finally {
                // Release the iterator if it holds resources
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        mode = value;
    }

    public final int getPeriod() {
        return period;
    }

    /**
     * Values below the color count are stored unchanged, and larger ones wrap into 1..count: with
     * 8 colors, 20 gives (19 % 8) + 1 = 4, and 8 stays 8.
     */
    public final void setPeriod(int value) {
        if (value < getColorCount()) {
            period = value;
        } else {
            period = (value - 1) % getColorCount() + 1;
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int value) {
        // Anything outside 1..255, and the values 5, 27 and 59, clears the selection to -1.
        if (value < 1 || value > 255 || value == 5 || value == 27 || value == 59) {
            selectedIndex = -1;
        } else {
            selectedIndex = value;
        }
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        hidden = value;
    }

    public final boolean isTransparent() {
        return transparent;
    }

    public final void setTransparent(boolean value) {
        transparent = value;
    }

    public final AlphaMode getBorder() {
        return border;
    }

    public final void setBorder(AlphaMode value) {
        if (value == null) {
            return;
        }
        border = value;
    }

    public final int getColorCount() {
        return colors.size();
    }

    public final void rebuildColors(final int colourCount) {
        if (isDisposed()) {
            return;
        }

        if (colourCount < 2) {
            return;
        }

        // Round the number of colors up to a power of two
        int colorBits = 1;
        int temp = 2;
        // temp ends as the smallest power of two that is at least 2 and not below the count; for 5
        // it goes 2, 4, 8 and stops at 8.
        while (temp < colourCount) {
            colorBits++;
            temp = (TypeHelper.toInt(MathOps.pow(2.0, colorBits)));
        }

        // Create all new colors
        ItemList<PaletteColor> newColors = new ItemList<PaletteColor>(temp);
        // Indices 0..7 give the fixed colors and higher indices an IndexedColor of that kind, all
        // weighted for the current mode.
        for (int index = 0; index < temp; index++) {
            newColors.addItem(PaletteColor.createColor(getMode(), index));
        }

        // Copies each old color's RGB onto the new color of the same kind. Old kinds past the new
        // size are dropped, and weights are not carried over.
        Iterator<PaletteColor> iterator = colors.iterator();
        try {
            while (iterator.hasNext()) {
                final PaletteColor c = iterator.next();
                // Try to locate a clone color by its kind
                Iterator<PaletteColor> cloneIterator = newColors.iterator();
                try {
                    // The & 0xff turns each signed byte back into 0..255. Without it, a channel
                    // above 127 would read as negative and setRgb would leave it unset. Kinds are
                    // unique in the new list, so the search stops at the first match.
                    while (cloneIterator.hasNext()) {
                        // Skip to the next pair if the color was found
                        // and was successfully set
                        if (cloneIterator.next().setRgbIfKind(c.getKind(), c.getRed() & 0xff, c.getGreen() & 0xff, c.getBlue() & 0xff)) {
                            break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(cloneIterator, Disposable.class)) {
                        ((Disposable) cloneIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The list is swapped only after the copy, because the loop above reads the old list.
        colors = newColors;
    }

    public final RangeSet getFill() {
        return fill;
    }

    public final void setFill(RangeSet value) {
        if (value == null) {
            return;
        }
        fill = value;
    }

    public final FloatPoint getOrigin() {
        return origin.copy();
    }

    public final void setOrigin(FloatPoint value) {
        origin = value.copy();
    }

    public final boolean isDisposed() {
        return disposed;
    }

    public final PaletteColor getColor(int index) {
        // The index wraps by the list size, so with 8 colors index 10 returns the color at 2.
        index %= colors.size();
        return colors.get_Item(index);
    }

    /**
     * Sets the RGB of the first color whose kind equals color. Channels outside 0..255 stay as
     * they were, and an unknown kind changes nothing.
     */
    public final void updateColor(int color, int red, int green, int blue) {
        if (isDisposed()) {
            return;
        }

        Iterator<PaletteColor> iterator = colors.iterator();
        try {
            while (iterator.hasNext()) {
                if (iterator.next().setRgbIfKind(color, red, green, blue)) {
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
