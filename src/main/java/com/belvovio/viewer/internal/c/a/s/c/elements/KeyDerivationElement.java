/*
 * Holds key derivation settings from a manifest element: derivation name, salt, iteration count
 * and an optional key size, all taken from attributes. Both constructors seed the key-size
 * sentinel first, so parsing overwrites it only when the attribute is present. writeTo leaves the
 * key-size attribute out while the sentinel remains.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class KeyDerivationElement extends XmlElementBase {
    private String keyDerivationName;
    private String salt;
    /**
     * Never given a default, so it stays 0 unless parsed or set, and it is always written.
     */
    private long iterationCount;
    private long keySize;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "manifest:key-derivation-name",
            "manifest:salt",
            "manifest:iteration-count",
            "manifest:key-size"
    );

    public KeyDerivationElement(XmlReader reader) {
        this.initDefaults();
        // Runs after initDefaults so a parsed key size replaces the sentinel rather than being
        // reset by it.
        this.parseAttributes(reader, (k, v) -> {
            switch (ATTRIBUTE_NAMES.indexOf(k)) {
                case 0:
                    this.keyDerivationName = v;
                    return true;
                case 1:
                    this.salt = v;
                    return true;
                case 2:
                    this.iterationCount = parseUnsignedLong(v);
                    return true;
                case 3:
                    this.keySize = parseUnsignedLong(v);
                    return true;
                default:
                    return false;
            }
        });
        this.parseEmpty(reader);
    }

    public KeyDerivationElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        // 0xFFFFFFFF marks an unset key size.
        this.keySize = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("manifest:key-derivation-name", this.keyDerivationName);
        writer.setAttribute("manifest:salt", this.salt);
        writer.setAttribute("manifest:iteration-count", ValueConverter.toString(this.iterationCount));
        // Only the low 32 bits are compared, so besides the default any value whose low 32 bits
        // are all set is omitted too; for example 256 & 0xFFFFFFFF is 256, which differs and is
        // written, while 4294967295 is left out.
        if ((this.keySize & 4294967295L) != 4294967295L)
            writer.setAttribute("manifest:key-size", ValueConverter.toString(this.keySize));
        writer.writeEndElement();
    }

    public final String getKeyDerivationName() {
        return keyDerivationName;
    }

    public final void setKeyDerivationName(String value) {
        keyDerivationName = value;
    }

    public final String getSalt() {
        return salt;
    }

    public final void setSalt(String value) {
        salt = value;
    }

    public final long getIterationCount() {
        return iterationCount;
    }

    public final void setIterationCount(long value) {
        iterationCount = value;
    }

    public final long getKeySize() {
        return keySize;
    }

    /**
     * Storing 4294967295 here makes writeTo drop the key size, the same as never setting it.
     */
    public final void setKeySize(long value) {
        keySize = value;
    }
}
