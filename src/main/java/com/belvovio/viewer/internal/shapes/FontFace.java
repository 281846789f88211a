/*
 * Builds font face descriptions by numeric kind and fills them from a built-in table of standard
 * faces. The static block reads the typefaces.xml entry of a zip archive held in resource bytes
 * into registry, keyed by faceName. createWithDefaults then copies a registry entry's fields onto
 * a fresh instance of the requested kind.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.shapes.runtime.core.io.ByteStream;
import com.belvovio.viewer.internal.util.Collections2;

import java.util.HashMap;

abstract class FontFace {
    String faceName;
    byte pitch;
    int variant;
    String altName;
    /**
     * Built once at class load; a later entry with the same name replaces an earlier one.
     */
    static final HashMap registry;
    abstract int getKind();

    static {
        try {
            registry = new HashMap();
            byte[] arr = Collections2.getResourceBytes();
            ByteStream stream = new ByteStream(arr);
            try {
                XmlReader reader = XmlReaderFactory.openPackageEntry(ZipArchive.open(stream), "typefaces.xml", false);
                reader.moveToContent();
                reader.readStartElement();
                while (NodeUtils.readBoolean(reader)) {
                    // Entries are parsed into UnitSegment whatever kind they are later copied
                    // into.
                    FontFace temp = new UnitSegment();
                    FontFaceReader.read(reader, temp);
                    registry.put(temp.faceName, temp);
                }

            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception e) {
            // Any read failure is rethrown unchecked, so class initialization fails and FontFace
            // cannot be used.
            throw new RuntimeException(e);
        }
    }

    FontFace() {
        // variant stays 1 unless copyFrom overwrites it.
        variant = 1;
    }

    void copyFrom(FontFace source) {
        faceName = source.faceName;
        pitch = source.pitch;
        variant = source.variant;
        altName = source.altName;
    }

    static FontFace createWithDefaults(int kind, String key) {
        FontFace composedFont = createByKind(kind, key);
        // Names starting with '+' skip the registry and keep only the name.
        if (key.startsWith("+")) {
            return composedFont;
        }

        FontFace standardFont = (FontFace) registry.get(key);
        if (standardFont == null) {
            return composedFont;
        }

        // This also copies faceName, which equals key because registry is keyed by it.
        composedFont.copyFrom(standardFont);
        return composedFont;
    }

    /**
     * Only kinds 0 to 4 are mapped to a subclass.
     */
    static FontFace createByKind(int kind, String key) {
        FontFace instance = null;
        switch (kind) {
            case 0:
                instance = new ZeroOffsetMetrics();
                break;
            case 1:
                instance = new UnitSegment();
                break;
            case 2:
                instance = new IntProvider();
                break;
            case 3:
                instance = new CompoundFontFace();
                break;
            case 4:
                instance = new ConstantTypeFourNode();
                break;
        }

        instance.faceName = key;
        return instance;
    }
}
