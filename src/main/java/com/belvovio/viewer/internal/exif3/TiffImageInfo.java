/*
 * Holds image properties: size, depth, photometric and colour model objects, strip offsets and
 * byte counts, resolution, metadata, a title and a palette. Each accessor reads or writes its
 * field directly, with no validation or defaulting, so callers must fill every field they need
 * through the setters.
 */
package com.belvovio.viewer.internal.exif3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.DocumentProperties;
import com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.jpeg8.JfifHeader;
import com.belvovio.viewer.internal.jpeg8.TileRenderer;

public class TiffImageInfo {
    private int width;
    private int height;
    private int depth;
    private TileRenderer photometric;
    private SettingsHolder stripOffsets;
    private SettingsHolder stripByteCounts;
    private JfifHeader colorModel;
    private DocumentProperties resolution;
    private ImageNameProvider metadata;
    private String title;
    /**
     * Palette keyed by Byte, with a list of Integer values per key; nothing here checks the key
     * range or the list contents.
     */
    private Dictionary2<Byte, ItemList<Integer>> palette;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public final TileRenderer getPhotometric() {
        return photometric;
    }

    public final void setPhotometric(TileRenderer value) {
        photometric = value;
    }

    public final SettingsHolder getStripOffsets() {
        return stripOffsets;
    }

    public final void setStripOffsets(SettingsHolder value) {
        stripOffsets = value;
    }

    public final SettingsHolder getStripByteCounts() {
        return stripByteCounts;
    }

    public final void setStripByteCounts(SettingsHolder value) {
        stripByteCounts = value;
    }

    public final JfifHeader getColorModel() {
        return colorModel;
    }

    public final void setColorModel(JfifHeader value) {
        colorModel = value;
    }

    public final DocumentProperties getResolution() {
        return resolution;
    }

    public final void setResolution(DocumentProperties value) {
        resolution = value;
    }

    public final ImageNameProvider getMetadata() {
        return metadata;
    }

    public final void setMetadata(ImageNameProvider value) {
        metadata = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    /**
     * Returns the stored map itself, so changes made through it are seen by everyone holding this
     * object.
     */
    public final Dictionary2<Byte, ItemList<Integer>> getPalette() {
        return palette;
    }

    public final void setPalette(Dictionary2<Byte, ItemList<Integer>> value) {
        palette = value;
    }

    /**
     * Leaves width, height and depth at 0 and every reference field, palette included, at null
     * until a setter runs.
     */
    public TiffImageInfo() {
    }
}
