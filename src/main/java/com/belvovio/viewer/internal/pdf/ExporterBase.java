/*
 * Abstract base holding state common to exporters: the target DocumentFormat, a page reference, a
 * lock flag, and package-visible title, subject, author, rotation, visibility and size fields.
 * ResourceResolver is a callback type mapping a resource name to a ResourceData, which carries
 * bytes, a name and an embedded flag through read-only getters.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

public abstract class ExporterBase {
    
    public interface ResourceResolver {
        
        ResourceData resolve(String name);
    }
    
    public static class ResourceData {
        
        private byte[] data;

        public byte[] getData() {
            return data;
        }
        
        private ArgumentException2 stream;

        public ArgumentException2 getStream() {
            return stream;
        }
        
        private String name;

        public String getName() {
            return name;
        }
        
        private boolean embedded;

        public boolean isEmbedded() {
            return embedded;
        }
    }
    
    DocumentFormat type;
    private PageReference page;
    int size = 25;
    
    public PageReference getPage() {
        return page;
    }
        
    private boolean locked;
    
    public DocumentFormat getType() {
        return type;
    }
    
    public final boolean isLocked() {
        return locked;
    }
    
    String name;

    String title;
    
    String subject;
    
    int rotation = 0;
    
    String author;
    
    boolean visible = true; 
    
    Page2 border;
}
