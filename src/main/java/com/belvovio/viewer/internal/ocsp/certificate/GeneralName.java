package com.belvovio.viewer.internal.ocsp.certificate;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.ObjectIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.OcspException;

/**
 * GeneralName ::= CHOICE {
 * otherName                       [0]     OtherName,
 * rfc822Name                      [1]     IA5String,
 * dNSName                         [2]     IA5String,
 * x400Address                     [3]     ORAddress,
 * directoryName                   [4]     Name,
 * ediPartyName                    [5]     EDIPartyName,
 * uniformResourceIdentifier       [6]     IA5String,
 * iPAddress                       [7]     OCTET STRING,
 * registeredID                    [8]     OBJECT IDENTIFIER}
 */
public final class GeneralName extends Asn1Sequence {

    /**
     * These constants mirror the CHOICE tag numbers in the class description. getInstance switches
     * on them directly.
     */
    public static final int OTHER_NAME = 0;
    public static final int RFC822_NAME = 1;
    public static final int DNS_NAME = 2;
    public static final int X400_ADDRESS = 3;
    public static final int DIRECTORY_NAME = 4;
    public static final int EDI_PARTY_NAME = 5;
    public static final int URI_NAME = 6;
    public static final int IP_ADDRESS = 7;
    public static final int REGISTERED_ID = 8;

    /**
     * The tag number.
     */
    private final int tagNo;

    /**
     * Gets  the tag value.
     *
     * @return The tag number.
     */
    public int getTagNo() {
        return this.tagNo;
    }

    private final X500Name name;

    /**
     * Gets  the name.
     *
     * @return The name.
     */
    public X500Name getName() {
        return this.name;
    }

    /**
     * Initializes a new instance of the {@link GeneralName} class.
     *
     * @param dirName  Directory name.
     */
    public GeneralName(X500Name dirName) {
        this.name = dirName;
        // A directory name always gets tag 4, whatever tag its source element carried.
        this.tagNo = DIRECTORY_NAME;
    }

    /**
     * Initializes a new instance of the {@link GeneralName} class.
     *
     * @param tag     Tag number.
     * @param name  Name.
     */
    public GeneralName(int tag, Asn1Sequence name) {
        this.name = TypeHelper.as(name, X500Name.class);
        this.tagNo = tag;
    }

    /**
     * Returns a <code>GeneralName</code> from the given object.
     *
     * @param obj     the object we want converted.
     *
     * @return a <code>GeneralName</code> instance.
     */
    public static GeneralName getInstance(Object obj) {
        // An existing GeneralName is returned as the same instance.
        if (obj instanceof GeneralName) {
            return (GeneralName) obj;
        }

        Asn1Sequence asn1 = TypeHelper.as(obj, Asn1Sequence.class);
        if (asn1 != null) {
            // The dispatch is on the element's tag. otherName, ediPartyName and iPAddress are
            // wrapped as plain sequences, directoryName and uniformResourceIdentifier go through
            // X500Name, and registeredID goes through ObjectIdentifier.
            switch (asn1.getTag()) {
                case OTHER_NAME:
                    return new GeneralName(asn1.getTag(), new Asn1Sequence(asn1));
                case DIRECTORY_NAME:
                    return new GeneralName(new X500Name(asn1));
                case EDI_PARTY_NAME:
                    return new GeneralName(asn1.getTag(), new Asn1Sequence(asn1));
                case URI_NAME:
                    return new GeneralName(asn1.getTag(), new X500Name(asn1));
                case IP_ADDRESS:
                    return new GeneralName(asn1.getTag(), new Asn1Sequence(asn1));
                case REGISTERED_ID:
                    return new GeneralName(asn1.getTag(), new ObjectIdentifier(asn1));
                case X400_ADDRESS:
                    // x400Address is rejected with ArgumentException3, unlike other unhandled
                    // tags.
                    throw new ArgumentException3(StringHelper.concat(new String[] { "unknown tag: ", IntParser.toString(asn1.getTag()) }));
                default:
                    // rfc822Name (1), dNSName (2) and any tag above 8 fall through to the
                    // OcspException below. Objects that are not sequences also end there.
                    break;
            }
        }

        throw new OcspException(StringHelper.concat(new String[] { "Unknown object in GetInstance: ", ObjectHelper.getType(obj).getFullName() }));
    }
}
