package com.belvovio.viewer.internal.c.a.pd.internal.contentwriter;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.FontSettingsOp;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.SoftMaskOp;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PaletteColor;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PolygonRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two colour tables: one for direct colour writes and one for indexed palette selection.
 */
public class ColorPalette2 extends PclCommandWriter {
    public ColorPalette2(PclRenderListener renderListener) {
        super(renderListener);
    }

    private boolean paletteInitialized;
    ///<summary>
    /// Keeps track of color to write to output stream
    ///</summary>
    private List<DrColor> colors = new ArrayList<>();

    ///<summary>
    /// Index of the current color
    ///</summary>
    private int colorCount;

    /**
     * Initialises the palette with 8 entries on the first call. A listed colour emits an index
     * change only when it differs from the current one. Any other colour is written with its RGB
     * values at the next free index, its position in the list, which becomes the current one.
     */
    public void writeColor(DrColor color) throws InterruptedException {
        if (!paletteInitialized)
            this.initPalette(8);

        FontSettingsOp fontStyle = new FontSettingsOp();
        if (this.colors.contains(color)) {
            int colorIndex = this.colors.indexOf(color);
            if (colorCount != colorIndex) {
                fontStyle.setIndexI(colorIndex);
                colorCount = colorIndex;
                fontStyle.setIndexS(colorCount);
            }
        } else {
            colorCount = this.colors.size();
            fontStyle.setValueA(color.getR());
            fontStyle.setValueB(color.getG());
            fontStyle.setValueC(color.getB());
            fontStyle.setIndexI(colorCount);
            fontStyle.setIndexS(colorCount);
            this.colors.add(color);
        }
        fontStyle.enabled = true;
        this.commandQueue.put(fontStyle);
    }

    ///<summary>
    /// Color palette
    ///<summary>
    private List<DrColor> indexedColors = new ArrayList<>();
    private int indexedCount = 0;
    private int currentIndex;

    /**
     * Reuses the index of a known colour. A new colour is defined at the next free slot and
     * appended, so its list position always matches its palette index. When immediately is set, a
     * polygon record also selects the index. Returns that index.
     */
    public int selectColor(DrColor color, boolean immediately) throws InterruptedException {
        this.currentIndex = this.indexedCount;
        if (indexedColors.contains(color))
            this.currentIndex = this.indexedColors.indexOf(color);
        else {
            PaletteColor selectIndex = new PaletteColor();
            selectIndex.setColorIndex(this.currentIndex);
            selectIndex.setFirstComponent(color.getR());
            selectIndex.setSecondComponent(color.getG());
            selectIndex.setThirdComponent(color.getB());
            selectIndex.enabled = true;
            this.commandQueue.put(selectIndex);

            this.indexedColors.add(color);
            this.indexedCount++;
        }

        if (immediately) {
            PolygonRecord polygon = new PolygonRecord();
            polygon.setColorIndex(this.currentIndex);
            polygon.enabled = true;
            this.commandQueue.put(polygon);
        }

        return this.currentIndex;
    }

    public void initPalette(int count) throws InterruptedException {
        SoftMaskOp maskth = new SoftMaskOp();
        maskth.setValue(6);
        maskth.enabled = true;
        // The entry count goes in the third byte.
        maskth.setData(new byte[]{0, 1, (byte) count, 8, 8, 8});

        this.commandQueue.put(maskth);
        this.paletteInitialized = true;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int value) {
        currentIndex = value;
    }

    public static int maxColors = 16;
}
