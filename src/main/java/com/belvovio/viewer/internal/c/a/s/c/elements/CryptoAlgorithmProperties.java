/*
 * Holds the attributes of an element describing a cryptographic provider and algorithm, a spin
 * count, and salt and hash strings. The parsing constructor first applies defaults, then maps each
 * attribute name through attributeNames to a field, converting enumerated values with helper
 * classes and numeric ones with parseUnsignedLong. writeTo emits the seven leading attributes
 * unconditionally. The string extensions are written only when non-null, and the two numeric
 * extensions only when they differ from the 0xFFFFFFFF marker.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CryptoAlgorithmProperties extends XmlElementBase {

    private int cryptProviderType;

    private int cryptAlgorithmClass;

    private int cryptAlgorithmType;

    /**
     * Numeric attributes are kept as long and parsed with parseUnsignedLong, so 32-bit unsigned
     * values such as 4294967295 stay positive.
     */
    private long cryptAlgorithmSid;

    private long spinCount;

    private String saltData;

    private String hashData;

    private String cryptProvider;

    private long algIdExt;

    private String algIdExtSource;

    private long cryptProviderTypeExt;

    private String cryptProviderTypeExtSource;

    private static final StringIndexMap attributeNames;

    public CryptoAlgorithmProperties(final XmlReader reader) {
        // Defaults must be set before attributes are read, so attributes that are present
        // overwrite them and absent ones keep the markers. Without this, algIdExt would start at 0
        // and be written out.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // The handler reports true for a name it stored and false for any name outside the
                // map.
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        cryptProviderType = CryptoProviderType.parseType(value);
                        break;
                    }

                    case 1: {
                        cryptAlgorithmClass = ValidityStateType.toIndex(value);
                        break;
                    }

                    case 2: {
                        cryptAlgorithmType = ObjectTypeFlag.parseValue(value);
                        break;
                    }

                    case 3: {
                        cryptAlgorithmSid = parseUnsignedLong(value);
                        break;
                    }

                    case 4: {
                        spinCount = parseUnsignedLong(value);
                        break;
                    }

                    case 5: {
                        saltData = value;
                        break;
                    }

                    case 6: {
                        hashData = value;
                        break;
                    }

                    case 7: {
                        cryptProvider = value;
                        break;
                    }

                    case 8: {
                        algIdExt = parseUnsignedLong(value);
                        break;
                    }

                    case 9: {
                        algIdExtSource = value;
                        break;
                    }

                    case 10: {
                        cryptProviderTypeExt = parseUnsignedLong(value);
                        break;
                    }

                    case 11: {
                        cryptProviderTypeExtSource = value;
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });
        // Called after the attributes are read, to finish with the element.
        parseEmpty(reader);
    }

    public CryptoAlgorithmProperties() {
        initDefaults();
    }

    private void initDefaults() {
        cryptProviderType = 0;
        cryptAlgorithmClass = 0;
        cryptAlgorithmType = 0;

        // 0xFFFFFFFF marks an unset optional value
        algIdExt = 0xFFFFFFFFL;

        cryptProviderTypeExt = 0xFFFFFFFFL;

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // The three enumerated fields are turned back into attribute text by the same helper
        // classes that parsed them, so a parse and write round trip keeps the same names.
        writer.setAttribute("cryptProviderType", CryptoProviderType.nameOf(cryptProviderType));
        writer.setAttribute("cryptAlgorithmClass", ValidityStateType.toName(cryptAlgorithmClass));
        writer.setAttribute("cryptAlgorithmType", ObjectTypeFlag.formatValue(cryptAlgorithmType));
        writer.setAttribute("cryptAlgorithmSid", ValueConverter.toString(cryptAlgorithmSid));
        writer.setAttribute("spinCount", ValueConverter.toString(spinCount));
        // saltData and hashData are passed to setAttribute even when they were never set.
        writer.setAttribute("saltData", saltData);
        writer.setAttribute("hashData", hashData);
        if (cryptProvider != null)
            writer.setAttribute("cryptProvider", cryptProvider);
        // Only the low 32 bits are compared with the marker. For example, 0xFFFFFFFF leaves
        // algIdExt out of the output, while 5 is written as "5".
        if ((algIdExt & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.setAttribute("algIdExt", ValueConverter.toString(algIdExt));

        if (algIdExtSource != null)
            writer.setAttribute("algIdExtSource", algIdExtSource);
        if ((cryptProviderTypeExt & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.setAttribute("cryptProviderTypeExt", ValueConverter.toString(cryptProviderTypeExt));

        if (cryptProviderTypeExtSource != null)
            writer.setAttribute("cryptProviderTypeExtSource", cryptProviderTypeExtSource);

        writer.endElement();
    }

    static {
        // The positions match the case labels in the attribute handler.
        attributeNames = new StringIndexMap("cryptProviderType", "cryptAlgorithmClass", "cryptAlgorithmType", "cryptAlgorithmSid", "spinCount", "saltData", "hashData", "cryptProvider", "algIdExt", "algIdExtSource", "cryptProviderTypeExt", "cryptProviderTypeExtSource");
    }
}
