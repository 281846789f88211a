/*
 * Holds the values for one JPEG-related job in a plain mutable object: three ints, several
 * collaborator objects, a name and a byte-keyed map of integer lists. No method computes or checks
 * anything. Each getter returns exactly what its setter last stored, so callers must set every
 * value they later read.
 */
package com.belvovio.viewer.internal.c.a.s.c.jpeg;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport.PageRenderer;
import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.DocumentProperties;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.jpeg8.JfifHeader;

/**
 * There is no constructor and no field initializer, so a new instance starts with width, height
 * and quality at 0 and every reference field null.
 */
public class JpegContext {
    /**
     * Width, height and quality accept any int, including zero or negative values; no range is
     * enforced here.
     */
    private int width;
    private int height;
    private int quality;
    private PageRenderer pageRenderer;
    private SettingsHolder primarySettings;
    private SettingsHolder secondarySettings;
    private JfifHeader jfifHeader;
    private DocumentProperties documentProperties;
    private ImageNameProvider imageNameProvider;
    private String name;
    /**
     * The map is keyed by boxed Byte values, and each key holds its own list of integers.
     */
    private Dictionary2<Byte, ItemList<Integer>> dictionary;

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

    public final int getQuality() {
        return quality;
    }

    /**
     * The value is stored unclamped, so a quality outside whatever range a consumer expects passes
     * through unchanged.
     */
    public final void setQuality(int value) {
        quality = value;
    }

    public final PageRenderer getPageRenderer() {
        return pageRenderer;
    }

    public final void setPageRenderer(PageRenderer value) {
        pageRenderer = value;
    }

    public final SettingsHolder getPrimarySettings() {
        return primarySettings;
    }

    public final void setPrimarySettings(SettingsHolder value) {
        primarySettings = value;
    }

    public final SettingsHolder getSecondarySettings() {
        return secondarySettings;
    }

    public final void setSecondarySettings(SettingsHolder value) {
        secondarySettings = value;
    }

    public final JfifHeader getJfifHeader() {
        return jfifHeader;
    }

    public final void setJfifHeader(JfifHeader value) {
        jfifHeader = value;
    }

    public final DocumentProperties getDocumentProperties() {
        return documentProperties;
    }

    public final void setDocumentProperties(DocumentProperties value) {
        documentProperties = value;
    }

    public final ImageNameProvider getImageNameProvider() {
        return imageNameProvider;
    }

    public final void setImageNameProvider(ImageNameProvider value) {
        imageNameProvider = value;
    }

    public final String getName() {
        return name;
    }

    /**
     * Null is accepted and later returned as is by getName.
     */
    public final void setName(String value) {
        name = value;
    }

    public final Dictionary2<Byte, ItemList<Integer>> getDictionary() {
        return dictionary;
    }

    /**
     * The same map reference is stored, not a copy, so later changes the caller makes to it show
     * through getDictionary.
     */
    public final void setDictionary(Dictionary2<Byte, ItemList<Integer>> value) {
        dictionary = value;
    }
}
