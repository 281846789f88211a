/*
 * Lists the font descriptors found in a font source, which is either a single TrueType font or a
 * collection tagged ttcf. For a single font it loads the font at offset 0. For a collection it
 * reads the font count and each font's offset from the header and loads each font. Each loaded
 * font yields a descriptor with its family and alias keys and a source reference holding the
 * index, extension and offset. FontParseException passes through unchanged, and any other runtime
 * exception is wrapped in FontParseException2.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TrueTypeFontParser implements TableProvider {
    private IndexEntry source;
    
    public TrueTypeFontParser(IndexEntry source) {
        this.source = source;
    }
    
    public TrueTypeFontParser(String source) {
        this.source = new NameObject(source);
    }
    
    @Override
    public final FontDescriptor2[] getEntries() {
        try {
            final ItemList<FontDescriptor2> result = new ItemList<FontDescriptor2>();
            
            FontStreamReader reader = new FontStreamReader(source);
            try {
                // The first four bytes, read as US-ASCII, are compared with "ttcf" ignoring case.
                final boolean isCollection =
                        StringUtil.compare(reader.readEncodedString(4, "us-ascii"), "ttcf", true)
                                == 0;
                
                if (!isCollection) {
                    // Rewinds past the four tag bytes just read.
                    reader.seek(0L);
                    
                    final IndexEntry indexEntry = (IndexEntry) source.getValue();
                    final FontSourceRef fontSourceRef = new FontSourceRef(0,
                            FontExtensions.getTtfExtension(), indexEntry, 0L);
                    final FontDescriptor2 fontInfo = new FontDescriptor2(0, fontSourceRef);
                    final TrueTypeFont typeFaceDescription = (TrueTypeFont) new TrueTypeFontLoader().load(fontInfo);
                    
                    result.addItem(new FontDescriptor2(typeFaceDescription.getFamilyKey(),
                            typeFaceDescription.getFamilyAliasKey(), 0, fontSourceRef));
                } else {
                    // Skips the collection's fixed-point version to reach the font count.
                    reader.readFixed();
                    final long fontCount = reader.readUInt32() & 0xffffffffL;
                    
                    // The count is unsigned 32-bit; each pass reads the next 32-bit font offset in
                    // sequence.
                    for (int index = 0; index < fontCount; ++index) {
                        final long offset = reader.readUInt32();
                        
                        final IndexEntry indexEntry = (IndexEntry) source.getValue();
                        
                        // Sets the entry's offset to this font's offset before it is loaded.
                        indexEntry.setOffset(offset & 0xffffffffL);
                        
                        final FontSourceRef fontSourceRef = new FontSourceRef(index,
                                FontExtensions.getTtcExtension(), indexEntry, offset & 0xffffffffL);
                        
                        final FontDescriptor2 fontInfo = new FontDescriptor2(0, fontSourceRef);
                        final TrueTypeFont typeFaceDescription =
                                (TrueTypeFont) new TrueTypeFontLoader().load(fontInfo);
                        
                        result.addItem(new FontDescriptor2(typeFaceDescription.getFamilyKey(),
                                typeFaceDescription.getFamilyAliasKey(), 0, fontSourceRef));
                    }
                }
            } finally {
                // The reader is disposed even when a font fails to load.
                reader.dispose();
            }
            
            return result.toArray(new FontDescriptor2[0]);
        } catch (FontParseException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new FontParseException2("Unexpected font parsing exception", ex);
        }
    }
    
}
