/*
 * Holds a font descriptor that has index 0 and no source entry, plus two integer-keyed maps of
 * table data and a named entry that supplies the font name. The nested classes are read-only
 * holders. Named entries carry a name and a scale, with either an int value or a byte array. Table
 * data carries a byte array and an offset into it, and header subclasses add decoded short fields.
 * The code here only reads these fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

public class FontInfo2 extends FontDescriptor2 {
    
    private Dictionary2<Integer, TableData> glyphTables =
            new Dictionary2<Integer, TableData>();
    private Dictionary2<Integer, TableData> ranges =
            new Dictionary2<Integer, TableData>();
    
    private NamedEntry entry;
    
    public FontInfo2() {
        // The cast selects the parent constructor overload that takes an IndexEntry, which
        // receives null here.
        super(0, (IndexEntry) null);
    }
    
    @Override
    public String getFontName() {
        // Delegates to the named entry, so entry must be set before the font name is requested.
        return getEntry().getName();
    }
    
    /**
     * Returns the live map, so callers' additions and removals change this object's tables.
     */
    public final Dictionary2<Integer, TableData> getGlyphTables() {
        return glyphTables;
    }
    
    public final Dictionary2<Integer, TableData> getRanges() {
        return ranges;
    }
    
    public final NamedEntry getEntry() {
        return entry;
    }
    
    /**
     * Base for named entries; subclasses add either an int payload or a byte payload.
     */
    public static abstract class NamedEntry {
        
        private String name;
        private float scale;
        
        public final String getName() {
            return name;
        }
        
        public final float getScale() {
            return scale;
        }
    }
    
    public static class IntSection extends NamedEntry {
        
        private int value;
        
        public final int getValue() {
            return value;
        }
    }
    
    public static class ByteSection extends NamedEntry {
        
        private byte[] bytes;
        
        /**
         * Returns the stored array itself, so writing through it changes this entry.
         */
        public final byte[] getBytes() {
            return bytes;
        }
    }
    
    /**
     * Raw table bytes plus an offset into them; subclasses add header values decoded from those
     * bytes.
     */
    public static abstract class TableData {
        
        private byte[] data;
        private int offset;
        
        public final byte[] getData() {
            return data;
        }
        
        public final int getOffset() {
            return offset;
        }
    }
    
    public static class HeaderTable extends TableData {
        private short format;
        private short flags;
        private short width;
        private short height;
        private short depth;
        
        public final short getFormat() {
            return format;
        }
        
        public final short getFlags() {
            return flags;
        }
        
        public final short getWidth() {
            return width;
        }
        
        public final short getHeight() {
            return height;
        }
        
        public final short getDepth() {
            return depth;
        }
        
    }
    
    public static class ShortHeader extends TableData {
        private short format;
        
        public final short getFormat() {
            return format;
        }
        
    }
    
}
