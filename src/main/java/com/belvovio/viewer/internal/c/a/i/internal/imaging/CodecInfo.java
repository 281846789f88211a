/*
 * Holds one codec's description as a mutable bean: name, MIME type, extension, capability flags,
 * two palettes, byte arrays of signatures and masks, and an offset. It also offers two ways to
 * snapshot the codecs held by CodecRegistry. cloneRegistered reads getCodecs and duplicates each
 * entry with Object.clone, while copyRegistered reads getCodecEntries and copies the fields one by
 * one. Both build arrays sized to the map and fill them in the map's iteration order, which a
 * HashMap leaves unspecified.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.registry.CodecRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;

import java.util.HashMap;

public final class CodecInfo implements Cloneable {
    private BufferSource palette = new BufferSource();
    private String name;
    private String mime;
    private String extension;
    private int flags;
    private String description;
    private BufferSource auxPalette = new BufferSource();
    private String prefix;
    private byte[][] signatures;
    private byte[][] masks;
    private int offset;

    /**
     * Object.clone makes shallow copies, so the returned entries share palettes and signature and
     * mask arrays with the registered ones; the catch is reached only if Cloneable were not
     * implemented, which this class does implement.
     */
    public static CodecInfo[] cloneRegistered() {
        HashMap<?, CodecInfo> regCodecs = CodecRegistry.getCodecs();

        CodecInfo[] regCodecs2 = new CodecInfo[regCodecs.size()];
        int n = 0;
        for (CodecInfo i : regCodecs.values()) {
            try {
                regCodecs2[n++] = (CodecInfo) i.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
        return regCodecs2;
    }

    /**
     * Every field is assigned by reference, so the palette BufferSource objects and the byte
     * arrays stay shared with the registry entries; mutating them through a copy changes the
     * originals.
     */
    public static CodecInfo[] copyRegistered() {
        HashMap<?, CodecInfo> regCodecs = CodecRegistry.getCodecEntries();

        CodecInfo[] regCodecs2 = new CodecInfo[regCodecs.size()];
        int n = 0;
        for (CodecInfo i : regCodecs.values()) {
            regCodecs2[n] = new CodecInfo();
            regCodecs2[n].palette = i.palette;
            regCodecs2[n].auxPalette = i.auxPalette;
            regCodecs2[n].name = i.name;
            regCodecs2[n].mime = i.mime;
            regCodecs2[n].flags = i.flags;
            regCodecs2[n].extension = i.extension;
            regCodecs2[n].description = i.description;
            regCodecs2[n].prefix = i.prefix;
            regCodecs2[n].signatures = i.signatures;
            regCodecs2[n].masks = i.masks;
            // The index advances only here, after the last field of the current entry is set.
            regCodecs2[n++].offset = i.offset;
        }
        return regCodecs2;
    }

    public BufferSource getPalette() {
        return palette;
    }

    public void copyPaletteTo(BufferSource dest) {
        dest.copyTo(palette);
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String value) {
        extension = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public BufferSource getAuxPalette() {
        return auxPalette;
    }

    public void copyAuxPaletteTo(BufferSource dest) {
        dest.copyTo(auxPalette);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String value) {
        prefix = value;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[][] getSignatures() {
        return signatures;
    }

    public void setSignatures(byte[][] value) {
        signatures = value;
    }

    public byte[][] getMasks() {
        return masks;
    }

    public void setMasks(byte[][] value) {
        masks = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String value) {
        mime = value;
    }
}
