/*
 * Models the X.509 Subject Key Identifier extension, OID 2.5.29.14. Its raw bytes are decoded into
 * a key identifier and a status code. The constructor taking data and copyFrom set the OID, raw
 * bytes and critical flag, then call decode. The status they store decides whether
 * getSubjectKeyIdentifier returns hex text or throws, and which form toString produces.
 */
package com.belvovio.viewer.internal.c.a.pd.security.certificates;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.HexConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.AsnElement;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.Oid;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.AsnEncodedData;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;

public final class SubjectKeyIdentifierExtension extends ParseException2 {
    private byte[] keyIdentifier;
    private String keyIdentifierText;
    private int status;

    public SubjectKeyIdentifierExtension() {
        // Only the OID is set here, so status stays 0 and keyIdentifier stays null;
        // getSubjectKeyIdentifier then returns the unset text.
        super._oid = new Oid("2.5.29.14", "Subject Key Identifier");
    }

    public SubjectKeyIdentifierExtension(AsnEncodedData encodedData, boolean critical) {
        if (encodedData == null) {
            // Null input here raises NullReferenceException2, whereas copyFrom raises
            // ArgumentNullException2.
            throw new NullReferenceException2();
        } else {
            super._oid = new Oid("2.5.29.14", "Subject Key Identifier");
            super._raw = encodedData.getRawData();
            super.setCritical(critical);
            this.status = this.decode(this.getRawData());
        }
    }

    public String getSubjectKeyIdentifier() {
        // Statuses 0 and 4 return text: decoded bytes are converted to hex first, and otherwise
        // the text decode set is returned. Every other status throws.
        switch (this.status) {
            case 0:
            case 4:
                if (this.keyIdentifier != null) {
                    this.keyIdentifierText = HexConverter.toHex(this.keyIdentifier);
                }

                return this.keyIdentifierText;
            default:
                throw new CryptographicException("Badly encoded extension.");
        }
    }

    @Override
    public void copyFrom(AsnEncodedData encodedData) {
        if (encodedData == null) {
            throw new ArgumentNullException2("encodedData");
        } else {
            ParseException2 extension = TypeHelper.as(encodedData, ParseException2.class);
            if (extension == null) {
                throw new ArgumentException3(StringHelper.format("Wrong type.", new Object[0]), "encodedData");
            } else {
                if (extension._oid == null) {
                    super._oid = new Oid("2.5.29.14", "Subject Key Identifier");
                } else {
                    super._oid = new Oid(extension._oid);
                }

                super.setRawData(extension.getRawData());
                super.setCritical(extension.getCritical());
                this.status = this.decode(this.getRawData());
            }
        }
    }

    // status: 0 decoded, 1 empty or invalid, 2 wrong tag, 3 too short, 4 no identifier
    public int decode(byte[] extension) {
        // Null or zero-length input gives status 1 before anything else is touched.
        if (extension != null && extension.length != 0) {
            this.keyIdentifierText = StringHelper.Empty;
            byte result;
            // The first byte must be 4, the ASN.1 OCTET STRING tag; otherwise the status is 2.
            if (TypeHelper.castToInt(Byte.valueOf(extension[0]), 6) != 4) {
                result = 2;
                return result;
            } else if (extension.length == 2) {
                result = 4;
                return result;
            } else if (extension.length < 3) {
                result = 3;
                return result;
            } else {
                try {
                    // Three or more bytes are parsed by AsnElement, and its value becomes the
                    // identifier. Any RuntimeException from that parse maps to status 1.
                    this.keyIdentifier = (new AsnElement(extension)).getValue();
                    return 0;
                } catch (RuntimeException e) {
                    return 1;
                }
            }
        } else {
            return 1;
        }
    }

    @Override
    public String toString(boolean multiLine) {
        // Status 1 prints nothing, statuses 2 and 3 dump the raw bytes, and status 4 prints a
        // fixed notice. Status 0 prints each identifier byte with format x2, separated by spaces,
        // so bytes 0xAB and 0x01 give "ab 01". A trailing newline is added only when multiLine is
        // set.
        switch (this.status) {
            case 1:
                return StringHelper.Empty;
            case 2:
            case 3:
                return this.formatUnkownData(super._raw);
            case 4:
                return "Information Not Available";
            default:
                if (!"2.5.29.14".equals(super._oid.getValue())) {
                    return StringHelper.format("Unknown Key Usage ({0})", new Object[]{super._oid.getValue()});
                } else {
                    TextBuilder builder = new TextBuilder();

                    for (int i = 0; i < this.keyIdentifier.length; ++i) {
                        builder.append(Convert2.toString(this.keyIdentifier[i], "x2"));
                        if (i != this.keyIdentifier.length - 1) {
                            builder.append(" ");
                        }
                    }

                    if (multiLine) {
                        builder.append(Environment2.getNewLine());
                    }

                    return builder.toString();
                }
        }
    }
}
