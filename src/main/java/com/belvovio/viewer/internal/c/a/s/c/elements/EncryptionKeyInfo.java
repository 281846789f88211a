/*
 * Reads and writes an empty manifest element that carries a key generation name and a key size.
 * The reading constructor first sets the unset key-size marker, then lets parseAttributes override
 * it, then finishes with parseEmpty. writeTo emits the element again and leaves out the size while
 * it still holds the marker.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents the file-encryption info
 *
 */
public class EncryptionKeyInfo extends XmlElementBase {
    private String keyGenerationName;
    /**
     * Held as a long so values up to 4294967295 fit; writeTo checks only its low 32 bits against
     * the unset marker.
     */
    private long keySize;
    
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "manifest:start-key-generation-name",
            "manifest:key-size");
    
    public EncryptionKeyInfo(XmlReader reader) {
        // Defaults are set before parsing so that an absent key-size attribute leaves the unset
        // marker in place.
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // Returning false reports an attribute name this class does not map; only indices
                // 0 and 1 are handled.
                switch (attributeNames.indexOf(localName)) {
                    case 0:
                        keyGenerationName = value;
                        return true;
                    case 1:
                        keySize = parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }            
        });
        parseEmpty(reader);
    }
    
    public EncryptionKeyInfo() {
        resetDefaults();
    }
    
    // 4294967295 marks an unset key size
    private void resetDefaults() {
        keySize = 4294967295L;
    }
    
    @Override
    public void writeTo(String manifest, TransitionalUriWriter writer, String keyInfo) {
        writer.addRelationship(manifest, keyInfo, (String) null);
        writer.setAttribute("manifest:start-key-generation-name", keyGenerationName);
        // Masking to the low 32 bits means any value whose low 32 bits are all ones counts as
        // unset. For example, setKeySize(-1) gives 0xFFFFFFFF after the mask, so the attribute is
        // skipped.
        if ((keySize & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("manifest:key-size", ValueConverter.formatLong(keySize));
        }
        writer.endElement();
    }

    public final String getKeyGenerationName() {
        return keyGenerationName;
    }

    public final void setKeyGenerationName(String value) {
        keyGenerationName = value;
    }
    
    public final void setKeySize(long value) {
        keySize = value;
    }
    
}
