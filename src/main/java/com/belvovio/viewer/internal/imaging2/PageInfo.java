/*
 * Carries descriptive fields for one encoder entry: two StyleGuid values, several strings, a
 * rotation, flags and two byte-array tables. copyAll snapshots every value in the map from
 * ImageCodec2.getEncoderInfos into an array of new PageInfo objects. The margin and bounds setters
 * copy into the held StyleGuid objects instead of replacing them.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ImageCodec2;

import java.util.Collection;
import java.util.HashMap;

public final class PageInfo implements Cloneable {
    private StyleGuid margins = new StyleGuid();
    private String name;
    private String subject;
    private String width;
    private int rotation;
    private String label;
    private StyleGuid bounds = new StyleGuid();
    private String encoding;
    private byte[][] imageData;
    private byte[][] thumbnailData;
    private int flags;

    /**
     * The array is sized from map.size() and filled in the map's value iteration order, which
     * HashMap leaves unspecified; an empty map gives an empty array. The cast assumes every value
     * is a PageInfo.
     */
    public static PageInfo[] copyAll() {
        HashMap map = ImageCodec2.getEncoderInfos();
        PageInfo[] result = new PageInfo[map.size()];
        int i = 0;
        for (PageInfo source : (Collection<PageInfo>) map.values()) {
            result[i] = new PageInfo();
            // Margins and bounds are copied into the copy's own objects; both byte arrays are
            // assigned by reference.
            source.margins.copyTo(result[i].margins);
            source.bounds.copyTo(result[i].bounds);
            result[i].name = source.name;
            result[i].subject = source.subject;
            result[i].rotation = source.rotation;
            result[i].width = source.width;
            result[i].label = source.label;
            result[i].encoding = source.encoding;
            result[i].imageData = source.imageData;
            result[i].thumbnailData = source.thumbnailData;
            // The index advances only on this last assignment, so all fields of one entry are set
            // before the next entry starts.
            result[i++].flags = source.flags;
        }
        return result;
    }

    /**
     * Returns the held StyleGuid itself, so changes made through it alter this PageInfo;
     * setMargins instead copies from its argument and throws on null.
     */
    public StyleGuid getMargins() {
        return margins;
    }

    public void setMargins(StyleGuid value) {
        value.copyTo(margins);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public StyleGuid getBounds() {
        return bounds;
    }

    public void setBounds(StyleGuid value) {
        value.copyTo(bounds);
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setImageData(byte[][] imageData) {
        this.imageData = imageData;
    }

    public void setThumbnailData(byte[][] thumbnailData) {
        this.thumbnailData = thumbnailData;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
