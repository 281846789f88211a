package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.PlatformInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.digest.ObjectIdentifier;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.digest.OidCollection;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.digest.MathHelper;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.asn.Asn1Builder;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.asn.OidCodec;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.utils.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

import java.util.Iterator;

public final class EnhancedKeyUsageExtension extends PaintFactory
{
    /**
     * format compares this against the current oid, so data decoded under another OID is reported
     * as unknown.
     */
    public static final String OID = "2.5.29.37";
    public static final String FRIENDLY_NAME = "Enhanced Key Usage";

    /**
     * Filled by decodeUsages or taken from the collection constructor; getUsages creates an empty
     * one when it is still null.
     */
    private OidCollection usages;
    // 0 = decoded, 1 = malformed data, 2 = not a SEQUENCE
    private int decodeState;
    /**
     * Single-entry table that format uses to pick the server-authentication label.
     */
    private static final KeywordTable serverAuthOid = new KeywordTable("1.3.6.1.5.5.7.3.1");

    /**
     * Leaves rawData unset and decodeState at its default 0, so getUsages returns an empty
     * read-only collection until decode is called.
     */
    public EnhancedKeyUsageExtension()
    {
        oid = new ObjectIdentifier(OID, FRIENDLY_NAME);
    }

    public EnhancedKeyUsageExtension(MathHelper encodedEnhancedKeyUsages, boolean critical)
    {
        // This constructor throws NullReferenceException, unlike the ArgumentNullException thrown
        // by the other constructor and by decode.
        if (encodedEnhancedKeyUsages == null)
            throw new NullReferenceException();

        oid = new ObjectIdentifier(OID, FRIENDLY_NAME);
        rawData = encodedEnhancedKeyUsages.getRawData();
        super.setCritical(critical);
        // Decoding failures are not thrown here; they are recorded in decodeState and surface
        // later from getUsages or format.
        decodeState = decodeUsages(getRawData());
    }

    public EnhancedKeyUsageExtension(OidCollection enhancedKeyUsages, boolean critical)
    {
        if (enhancedKeyUsages == null)
            throw new ArgumentNullException("enhancedKeyUsages");

        oid = new ObjectIdentifier(OID, FRIENDLY_NAME);
        super.setCritical(critical);
        usages = enhancedKeyUsages.copy();

        // The raw data is derived from usages once, at construction, and decodeState stays 0, so
        // the usages count as decoded.
        setRawData(encodeUsages());
    }

    /**
     * Only states 0 and 4 return a collection; any other state, such as 1 for malformed bytes or 2
     * for a non-SEQUENCE, throws. The stored collection itself is marked read-only before it is
     * returned.
     */
    public OidCollection getUsages()
    {
        switch (decodeState)
        {
            case 0:
            case 4:
                {
                    if (usages == null)
                        usages = new OidCollection();
                    usages.setReadOnly(true);
                    return usages;
                }
            default:
                throw new CryptographicException("Badly encoded extension.");
        }

    }

    @Override
    public void decode(MathHelper encodedData)
    {
        if (encodedData == null)
        {
            throw new ArgumentNullException("encodedData");
        }
        // The argument must be a PaintFactory so that its oid, raw data and critical flag can be
        // copied; any other MathHelper is rejected.
        PaintFactory asnEncodedData = TypeHelper.tryCast(encodedData, PaintFactory.class);
        if (asnEncodedData == null)
            throw new ArgumentException(StringUtils.format("Wrong type.", new Object[0]), "asnEncodedData");

        // A source without an oid falls back to the enhanced-key-usage OID. Otherwise its OID is
        // kept even if it differs, and format then reports it as unknown.
        if (asnEncodedData.oid == null)
        {
            oid = new ObjectIdentifier(OID, FRIENDLY_NAME);
        }
        else
        {
            oid = new ObjectIdentifier(asnEncodedData.oid);
        }
        setRawData(asnEncodedData.getRawData());
        super.setCritical(asnEncodedData.isCritical());
        decodeState = decodeUsages(getRawData());
    }

    /**
     * Returns a state code rather than throwing: 1 for null, empty or unparsable input, 2 when the
     * leading tag is not 48, and 0 once every child of the SEQUENCE has been added to usages.
     */
    public int decodeUsages(byte[] encodedUsages)
    {
        if ((encodedUsages == null) || (encodedUsages.length == 0))
            return 1;

        // 48 is the constructed SEQUENCE tag
        if (TypeHelper.extractBits(Byte.valueOf(encodedUsages[0]), 6) != 48)
        {
            return 2;
        }

        if (usages == null)
            usages = new OidCollection();

        Asn1Builder decoder;
        try
        {
            decoder = new Asn1Builder(encodedUsages);
            // Checks the tag as the parser reads it, in addition to the first-byte check above.
            if (TypeHelper.extractBits(Byte.valueOf(decoder.getTag()), 6) != 48)
            {
                throw new CryptographicException(StringUtils.format("Invalid ASN.1 Tag", new Object[0]));
            }

            for (int i = 0; i < decoder.size(); i++)
            {
                // Each child element goes through OidCodec.decode and is wrapped as an
                // ObjectIdentifier, keeping the order of the SEQUENCE.
                usages.add(new ObjectIdentifier(OidCodec.decode(decoder.get(i))));
            }

            return 0;
        }
        catch (RuntimeException e)
        {
            return 1;
        }
    }

    /**
     * Requires usages to be non-null. Builds a SEQUENCE (tag 48) whose children are the encoded
     * OID values in the collection's iteration order.
     */
    public byte[] encodeUsages()
    {
        Asn1Builder encoder = new Asn1Builder((byte) 48);
        Iterator iterator = usages.iterator();
        while (iterator.hasNext())
        {
            encoder.add(OidCodec.encode(((ObjectIdentifier) iterator.next()).getValue()));
        }
        return encoder.getEncoded();
    }

    @Override
    public String format(boolean multiLine)
    {

        // States 1 to 4 yield fixed text or raw-data text. Only state 0, or any other unlisted
        // value, reaches the per-usage listing.
        switch (decodeState)
        {
            case 1:
                return StringUtils.BAD_ENCODING;
            case 2:
            case 3:
                return formatRawData(rawData);
            case 4:
                return "Information Not Available";
            default:
                {
                    if (!OID.equals(oid.getValue()))
                    {
                        return StringUtils.format("Unknown Key Usage ({0})", new Object[]{oid.getValue()});
                    }

                    if (usages.size() == 0)
                    {
                        return "Information Not Available";
                    }

                    TextBuilder outputBuffer = new TextBuilder();
                    for (int i = 0; i < usages.size(); i++)
                    {
                        ObjectIdentifier enhancedKeyUsage = usages.get(i);
                        // A lookup result of 0 selects the server-authentication label, and every
                        // other result gets the unknown label; in both cases the OID value follows
                        // in parentheses.
                        switch (serverAuthOid.lookup(enhancedKeyUsage.getValue()))
                        {
                            case 0:
                                outputBuffer.append("Server Authentication (");
                                break;
                            default:
                                outputBuffer.append("Unknown Key Usage (");
                                break;
                        }
                        outputBuffer.append(enhancedKeyUsage.getValue());
                        outputBuffer.append(")");
                        // Multi-line output ends every entry, the last one included, with the
                        // platform line separator. Single-line output puts ", " only between
                        // entries, so three usages produce two separators and no trailing one.
                        if (multiLine)
                        {
                            outputBuffer.append(PlatformInfo.getLineSeparator());
                        }
                        else if (i != (usages.size() - 1))
                        {
                            outputBuffer.append(", ");
                        }
                    }
                    return outputBuffer.toString();
                }
        }
    }
}
