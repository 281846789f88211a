/*
 * Loads page border art definitions from an embedded XML resource and hands out the ImageBorderSet
 * for a requested id. getBorderArt first remaps the id with toBorderArtId, then reads a map that
 * getDefinitions builds once, lazily, under double-checked locking and shares across threads.
 * loadDefinitions creates one set per BorderArtDefinitions element from its numeric attributes,
 * then fills eight edge and corner images through loadArtBytes. fromBorderArtId reverses the
 * remapping for 208–213 back to 229–234; 121 comes back unchanged rather than as 228.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.layout.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;
import com.belvovio.viewer.internal.core.layout.words.internal.ResourceLoader;
import com.belvovio.viewer.internal.core.layout.words.internal.ImageConverter;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.core.layout.words.internal.IntKeyMap;

final class BorderArtLoader
{
    /**
     * Null until the first successful load. It is volatile so that a thread passing the unlocked
     * null check in getDefinitions sees a fully built map.
     */
    private static volatile IntKeyMap<ImageBorderSet> cache;
    private static Object lock;
    
    static {
        BorderArtLoader.lock = new Object();
    }
    
    /**
     * Any failure is rethrown wrapped in a RuntimeException, including a failed resource load or
     * an id with no definition. For an id with no definition, the IllegalStateException becomes
     * the cause. Example: id 230 is looked up under key 209, while id 50 is looked up as 50.
     */
    static ImageBorderSet getBorderArt(final int id) {
        try {
            final IntKeyMap<ImageBorderSet> definitions = getDefinitions();
            final int borderArtId = toBorderArtId(id);
            final ImageBorderSet imageBorderSet = definitions.get(borderArtId);
            if (imageBorderSet == null) {
                throw new IllegalStateException("Unknown border art.");
            }
            return imageBorderSet;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Only ids 228–234 are remapped: 228→121 and 229..234→208..213. Every other id passes through
     * unchanged.
     */
    static int toBorderArtId(final int id) {
        switch (id) {
            case 228: {
                return 121;
            }
            case 229: {
                return 208;
            }
            case 230: {
                return 209;
            }
            case 231: {
                return 210;
            }
            case 232: {
                return 211;
            }
            case 233: {
                return 212;
            }
            case 234: {
                return 213;
            }
            default: {
                return id;
            }
        }
    }
    
    /**
     * Undoes toBorderArtId for 208–213 only; any other id, including 121, is returned as is.
     */
    static int fromBorderArtId(final int id) {
        switch (id) {
            case 208: {
                return 229;
            }
            case 209: {
                return 230;
            }
            case 210: {
                return 231;
            }
            case 211: {
                return 232;
            }
            case 212: {
                return 233;
            }
            case 213: {
                return 234;
            }
            default: {
                return id;
            }
        }
    }
    
    /**
     * Missing numeric attributes default to id -1 and to 0 for the three sizing values. Each set
     * is stored under its getKind() value, so the map key comes from the set rather than directly
     * from the attribute.
     */
    private static IntKeyMap<ImageBorderSet> loadDefinitions() throws Exception {
        final IntKeyMap<ImageBorderSet> definitions = new IntKeyMap<ImageBorderSet>();
        final Document3 stream = ResourceLoader.openResource("Aspose.Words.Resources.PageBorderArt.Definitions.xml", Document2.class);
        try {
            final XmlNodeReader xmlNodeReader = new XmlNodeReader(stream);
            while (xmlNodeReader.seekElement("BorderArtDefinitions")) {
                final ImageBorderSet set = new ImageBorderSet(ArchiveUtil.parseInt(xmlNodeReader.getAttributeValue("id", "-1")), ArchiveUtil.parseInt(xmlNodeReader.getAttributeValue("contraction", "0")), ArchiveUtil.parseInt(xmlNodeReader.getAttributeValue("hexpansion", "0")), ArchiveUtil.parseInt(xmlNodeReader.getAttributeValue("vexpansion", "0")));
                // Top images go in row 3 and bottom images in row 0, with columns 0, 1 and 2 for
                // left corner, middle and right corner. The left side is stored at (1,1) and the
                // right side at (2,1).
                set.setBorderData(3, 0, loadArtBytes(xmlNodeReader.getAttributeValue("tl", "")));
                set.setBorderData(3, 1, loadArtBytes(xmlNodeReader.getAttributeValue("t", "")));
                set.setBorderData(3, 2, loadArtBytes(xmlNodeReader.getAttributeValue("tr", "")));
                set.setBorderData(1, 1, loadArtBytes(xmlNodeReader.getAttributeValue("l", "")));
                set.setBorderData(2, 1, loadArtBytes(xmlNodeReader.getAttributeValue("r", "")));
                set.setBorderData(0, 0, loadArtBytes(xmlNodeReader.getAttributeValue("bl", "")));
                set.setBorderData(0, 1, loadArtBytes(xmlNodeReader.getAttributeValue("b", "")));
                set.setBorderData(0, 2, loadArtBytes(xmlNodeReader.getAttributeValue("br", "")));
                definitions.add(set.getKind(), set);
            }
        }
        finally {
            // The stream is closed even when parsing throws, and the exception still propagates to
            // getBorderArt.
            if (stream != null) {
                stream.close();
            }
        }
        return definitions;
    }
    
    /**
     * The outer check skips locking once the map exists, and the inner check stops two racing
     * threads from both loading it. If loadDefinitions throws, the cache stays null and the next
     * call tries again.
     */
    private static IntKeyMap<ImageBorderSet> getDefinitions() throws Exception {
        if (BorderArtLoader.cache == null) {
            synchronized (BorderArtLoader.lock) {
                if (BorderArtLoader.cache == null) {
                    BorderArtLoader.cache = loadDefinitions();
                }
            }
        }
        return BorderArtLoader.cache;
    }
    
    /**
     * Any exception while opening, reading or converting an image yields a zero-length array, so
     * one bad image never aborts loading the other definitions.
     */
    private static byte[] loadArtBytes(final String name) {
        try {
            final Document3 stream = ResourceLoader.openResource(StringUtil.format("Aspose.Words.Resources.PageBorderArt.{0}", (Object)name), Document2.class);
            try {
                final ImageSize imageSize = ImageSize.create(1, 1, 96.0);
                return ImageConverter.convert(ArchiveUtil.readFully(stream), imageSize);
            }
            finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }
        catch (Exception ex) {
            return new byte[0];
        }
    }
}
