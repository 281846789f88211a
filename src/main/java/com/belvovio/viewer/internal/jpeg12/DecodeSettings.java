/*
 * Carries the values one decode needs as a plain mutable bean: image dimensions and bit depth, a
 * page renderer, two stream holders, a header, a transform, metadata, a name and a byte-keyed
 * lookup table. Lombok generates every getter and setter, and the class has no logic of its own.
 */
package com.belvovio.viewer.internal.jpeg12;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.jpeg10.JfifHeader;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.pages.ImageTransform;
import com.belvovio.viewer.internal.render.jpeg.PageRenderer;
import com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.xmp.XmpMetadata;
import lombok.Getter;
import lombok.Setter;

/**
 * Each field starts at its Java default, zero for the ints and null for the references, and the
 * generated setters accept any value, so a reader must not assume a field was set.
 */
public class DecodeSettings {
    /**
     * Width in pixels
     */
    @Setter
    @Getter
    private int pixelWidth;

    /**
     * Height in pixels
     */
    @Setter
    @Getter
    private int pixelHeight;

    /**
     * Color depth
     */
    @Setter
    @Getter
    private int bitDepth;

    /**
     * Primary codec
     */
    @Setter
    @Getter
    private PageRenderer codec;

    /**
     * Primary buffer
     */
    @Setter
    @Getter
    private StreamHolder primaryBuffer;

    /**
     * Secondary buffer
     */
    @Setter
    @Getter
    private StreamHolder secondaryBuffer;

    /**
     * Color table
     */
    @Setter
    @Getter
    private JfifHeader colorTable;

    /**
     * Image transformation
     */
    @Setter
    @Getter
    private ImageTransform transform;

    /**
     * Metadata
     */
    @Setter
    @Getter
    private XmpMetadata metadata;

    /**
     * Image name
     */
    @Setter
    @Getter
    private String name;

    /**
     * Lookup table
     */
    @Setter
    @Getter
    private Dictionary2<Byte, VersionedList<Integer>> lookupTable;
}
