/*
 * Verifies a signed XML license and keeps the outcome in static state that a later status query
 * reads. activate hands the stream to parseAndVerify, which finds the signed-data and signature
 * elements through tagIndex, checks the signature with verifySignature and verifyRsa, and pulls
 * out product names, licensee and dates. activate then loads two signed name lists from bundled
 * resources, rejects a licensee found in either list, requires an accepted product name and checks
 * the dates. Only then does it set validated and publish the instance as currentInstance, which
 * checkLicenseState reads (or a per-thread entry from instancesById) to report 1 or 0.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.vendor.crypto.keys.PublicKeyLoader;
import com.belvovio.viewer.internal.components.vendor.mime.framework.collections.ChoiceMap;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.components.vendor.mime.framework.xml.ContactItem;
import com.belvovio.viewer.internal.components.vendor.mime.framework.xml.PropertyBag;
import com.belvovio.viewer.internal.components.vendor.mime.framework.xml.PropertyGroup;
import com.belvovio.viewer.internal.components.vendor.mime.framework.xml.PropertyList;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.components.vendor.mime.system.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.components.vendor.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.components.vendor.mime.system.exceptions.FormatException2;
import com.belvovio.viewer.internal.components.vendor.mime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.components.vendor.mime.system.io.SeekableStream;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Internal license file parser and signature verifier.
 * Reads the license data and validates its digital signature.
 */
class LicenseVerifier {
    /**
     * Loaded on first use by activate through loadLicenseResource and then reused; a licensee
     * whose name appears here is rejected.
     */
    private static ItemList<String> trustedNames;
    /**
     * Loaded like trustedNames, but verified with the defaultSignatureNameAlt key instead of an
     * automatically chosen one; membership also rejects the licensee.
     */
    private static ItemList<String> trialNames;

    private static final Object instanceLock = new Object();

    /**
     * Product names from the signed data, each passed through mapProductName; activate needs at
     * least one of them to be an accepted name.
     */
    private String[] productNames;
    private String licenseeName;
    private DateTime issueDate = new DateTime();
    private DateTime expiryDate = new DateTime();
    /**
     * Stays 0 unless activate passes every check, which sets it to 1; checkLicenseState treats
     * nonzero as validated.
     */
    private int validated = 0;

    /**
     * Per-thread instances keyed by ThreadIndex.currentThreadId(); checkLicenseState prefers an
     * entry here over currentInstance and reads it while holding the map's own monitor.
     */
    private static final BoundedMap<Integer, LicenseVerifier> instancesById = new BoundedMap<Integer, LicenseVerifier>();
    /**
     * Set to the most recent instance whose activate call completed without throwing.
     */
    private static LicenseVerifier currentInstance;

    private static final ItemList<String> resourceCache = new ItemList<String>();

    private static final Object cacheLock = new Object();
    private static final String emptyText = XorStrings.decode(new byte[]{});

    /**
     * Pairs read by mapProductName: a product name equal to a pair's first string is replaced by
     * its second, and the earliest matching pair wins.
     */
    private static final StringPair[] nameMappings = {
        new StringPair(StringHelper.concatStrings(new String[]{emptyText, XorStrings.decode(new byte[]{})}),
            StringHelper.concatStrings(new String[]{}))
        , new StringPair(StringHelper.concatStrings(new String[]{}),
            StringHelper.concatStrings(new String[]{}))
        , new StringPair(StringHelper.concatStrings(new String[]{}),
            StringHelper.concatStrings(new String[]{emptyText, XorStrings.decode(new byte[]{})}))
        , new StringPair(StringHelper.concatStrings(new String[]{}),
            StringHelper.concatStrings(new String[]{}))
        , new StringPair(StringHelper.concatStrings(new String[]{}),
            StringHelper.concatStrings(new String[]{}))
    };

    /**
     * Base64 public-key text that verifySignature picks for content without the trial marker when
     * the signature is exactly 128 bytes; the Alt value plays the same role for content with the
     * marker.
     */
    private static final String defaultSignatureName = XorStrings.decode(new byte[]{});

    private static final String defaultSignatureNameAlt = XorStrings.decode(new byte[]{});

    /**
     * Picked instead of defaultSignatureName when the signature length is anything other than 128
     * bytes; the Alt value is the marked-content counterpart.
     */
    private static final String fallbackSignatureName = XorStrings.decode(new byte[]{});

    private static final String fallbackSignatureNameAlt = XorStrings.decode(new byte[]{});

    /**
     * Maps element names to positions: 0 is the signed data and 1 the signature at the root, while
     * 2, 4, 5 and 6 select product list, licensee, issue date and expiry date inside the signed
     * data.
     */
    private static final ChoiceMap tagIndex = new ChoiceMap(
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}));

    /**
     * Runs the checks in a fixed order and throws InvalidOperationException2 at the first failure;
     * the instance only becomes visible to checkLicenseState after every check has passed.
     */
    final void activate(SeekableStream stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        // Fields are filled even when the signature is invalid, so throwing here is what keeps an
        // unsigned or altered license from going further.
        if (!parseAndVerify(stream))
        {
            throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
        }

        ItemList trusted = trustedNames;
        if (trusted == null)
        {
            // A null signature name lets verifySignature choose the key from the content's trial
            // marker and the signature length.
            trusted = loadLicenseResource(XorStrings.decode(new byte[]{}), null);
            trustedNames = trusted;
        }

        ItemList trial = trialNames;
        if (trial == null)
        {
            trial = loadLicenseResource(XorStrings.decode(new byte[]{}), defaultSignatureNameAlt);
            trialNames = trial;
        }

        // Any reported environment violation rejects the license before the licensee and product
        // checks run.
        if (EnvironmentCheck.violationCount() > 0)
        {
            throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
        }

        if (trusted.containsItem(licenseeName) || trial.containsItem(licenseeName))
        {
            throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
        }

        // Scans product names in order and stops at the first accepted one; both branches have the
        // same effect and only split the accepted names into two groups.
        boolean matched = false;
        String[] names = productNames;
        int index = 0;
        int count = names.length;
        while (index < count)
        {
            String name = names[index];
            if (StringHelper.valueEquals(name, XorStrings.decode(new byte[]{}))
                    || StringHelper.valueEquals(name, XorStrings.decode(new byte[]{}))
                    || StringHelper.valueEquals(name, XorStrings.decode(new byte[]{}))
                    || StringHelper.valueEquals(name, XorStrings.decode(new byte[]{}))
                    || StringHelper.valueEquals(name, StringHelper.replaceString(ProductInfo.textJoined, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})))
                    || StringHelper.valueEquals(name, StringHelper.replaceString(ProductInfo.textJoined, ProductInfo.textPartFour, XorStrings.decode(new byte[]{}))))
            {
                matched = true;
                break;
            }
            else if (StringHelper.valueEquals(name, XorStrings.decode(new byte[]{}))
                    || StringHelper.valueEquals(name, XorStrings.decode(new byte[]{}))
                    || StringHelper.valueEquals(name, ProductInfo.textPartFour)
                    || StringHelper.valueEquals(name, ProductInfo.textJoined)
                    || StringHelper.valueEquals(name, XorStrings.decode(new byte[]{})))
            {
                matched = true;
                break;
            }

                ++index;
        }

        if (!matched)
        {
            throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
        }

        DateTime parsedDate;
        try
        {
            // The reference date comes from ProductInfo.textPartSeven; if it cannot be parsed with
            // this pattern, activation fails rather than skipping the date check.
            SimpleDateFormat format = new SimpleDateFormat(XorStrings.decode(new byte[]{}));
            java.util.Date temp = format.parse(ProductInfo.textPartSeven);
            parsedDate = DateTime.fromDate(temp);
        }
        catch (ParseException ex)
        {
            throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
        }

        // A license whose issue date equals the reference date is rejected, and both dates are
        // formatted with the invariant culture for the message.
        if (DateTime.isEqual(parsedDate, issueDate))
        {
            throw new InvalidOperationException2(StringHelper.format(StringHelper.concatStrings(new String[]{}), new Object[]{
                issueDate.format(XorStrings.decode(new byte[]{}), CultureInfo2.getInvariantCulture()),
                parsedDate.format(XorStrings.decode(new byte[]{}), CultureInfo2.getInvariantCulture())}));
        }

        // An expiry equal to DateTime.minValue() is rejected.
        if (DateTime.isEqual(DateTime.minValue(), expiryDate))
        {
            throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
        }

        validated = 1;
        currentInstance = this;
    }

    /**
     * Returns only the signature result; the license fields are set as a side effect whatever that
     * result is.
     */
    private boolean parseAndVerify(SeekableStream stream)
    {
        ContactItem root = new ContactItem();
        root.load(stream);
        PropertyGroup entry = root.getRoot();

        PropertyGroup dataNode = null;
        PropertyGroup signatureNode = null;

        // Only direct children of the root are examined, and a later element with the same tag
        // replaces an earlier one.
        for (PropertyBag item = entry.getFirstChild(); item != null; item = item.getNext())
        {
            switch (tagIndex.indexOf(item.getName()))
            {
                case 0:
                    dataNode = (PropertyGroup) item;
                    break;
                case 1:
                    signatureNode = (PropertyGroup) item;
                    break;
                default:
                    break;
            }
        }

        // A missing data or signature element becomes an empty string, so verification still runs
        // and simply fails instead of throwing here.
        String content = dataNode != null ? dataNode.getValue() : "";
        String signature = signatureNode != null ? signatureNode.getText() : "";
        boolean valid = verifyWithDefaultKey(content, signature);

        String issueRaw = null;
        String expiryRaw = null;

        if (dataNode != null)
        {
            for (PropertyBag item = dataNode.getFirstChild(); item != null; item = item.getNext())
            {
                switch (tagIndex.indexOf(item.getName()))
                {
                    case 2:
                        // Each entry of this list gives one product name, kept in list order after
                        // mapping.
                        PropertyList composition = ((PropertyGroup) item).getList(XorStrings.decode(new byte[]{}));
                        productNames = new String[composition.size()];
                        for (int i = 0; i < composition.size(); ++i)
                        {
                            productNames[i] = mapProductName(composition.get(i).getText());
                        }
                        break;
                    case 4:
                        licenseeName = item.getText();
                        break;
                    case 5:
                        issueRaw = item.getText();
                        break;
                    case 6:
                        expiryRaw = item.getText();
                        break;
                    default:
                        break;
                }
            }
        }

        // A missing or empty date string falls back to DateTime.emptyDate instead of being parsed;
        // a non-empty string must match the pattern or parsing fails.
        DateTime tempIssue = StringHelper.isNullOrEmpty(issueRaw) ? DateTime.emptyDate : DateTime.parse(issueRaw, XorStrings.decode(new byte[]{}), CultureInfo2.getInvariantCulture());
        tempIssue.assignFrom(issueDate);

        DateTime tempExpiry = StringHelper.isNullOrEmpty(expiryRaw) ? DateTime.emptyDate : DateTime.parse(expiryRaw, XorStrings.decode(new byte[]{}), CultureInfo2.getInvariantCulture());
        tempExpiry.assignFrom(expiryDate);

        return valid;
    }

    private static boolean verifyWithDefaultKey(String content, String base64Signature)
    {
        return verifySignature(content, base64Signature, null);
    }

    private static boolean verifySignature(String content, String base64Signature, String certificateBase64)
    {
        // The signature covers the Unicode-encoded bytes of the content, so the signer must have
        // used the same encoding.
        byte[] contentBytes = Encoding2.getUnicodeEncoding().getBytes(content);
        byte[] signature;

        try
        {
            // Malformed base64 yields an empty signature, so verification returns false instead of
            // throwing.
            signature = TypeConverter.decodeBase64(base64Signature);
        }
        catch (FormatException2 ex)
        {
            signature = new byte[0];
        }

        // A caller-supplied key always wins; otherwise the trial marker picks the default or Alt
        // pair and the signature length picks within it, for example a 128-byte signature on
        // unmarked content uses defaultSignatureName.
        String certBase64 = certificateBase64;
        if (certBase64 == null)
        {
            if (hasTrialFlag(content))
            {
                certBase64 = signature.length == 128 ? defaultSignatureNameAlt : fallbackSignatureNameAlt;
            }
            else
            {
                certBase64 = signature.length == 128 ? defaultSignatureName : fallbackSignatureName;
            }
        }

        return verifyRsa(contentBytes, signature, certBase64);
    }

    private static boolean verifyRsa(byte[] data, byte[] signature, String publicKeyBase64)
    {
        String provider = XorStrings.decode(new byte[]{});
        // The key text is decoded before the try block, so a failure while decoding it is not
        // turned into a false result by the catch below.
        byte[] keyBytes = TypeConverter.decodeBase64(publicKeyBase64);
        try
        {
            java.security.Signature sig;
            // The signature algorithm is chosen from the decoded key length, either 128 or 256
            // bytes; any other length takes the default branch.
            switch (keyBytes.length)
            {
                case 128:
                    sig = java.security.Signature.getInstance(XorStrings.decode(new byte[]{}));
                    break;
                case 256:
                    sig = java.security.Signature.getInstance(XorStrings.decode(new byte[]{}));
                    break;
                default:
                    throw new InvalidOperationException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{Integer.valueOf(keyBytes.length)}));
            }
            sig.initVerify(PublicKeyLoader.createPublicKey(publicKeyBase64, provider));
            sig.update(data);
            return sig.verify(signature);
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * Returns true at the first node whose non-empty text contains the marker; empty content or an
     * empty node list gives false.
     */
    private static boolean hasTrialFlag(String xmlContent)
    {
            Iterable nodes = loadXmlTree(xmlContent);
            if (nodes == null)
            {
                return false;
            }

            for (PropertyBag node : (Iterable<PropertyBag>) nodes)
            {
                String value = node.getText();
                if (!StringHelper.isNullOrEmpty(value))
                {
                    if (StringHelper.contains(value, XorStrings.decode(new byte[]{})))
                    {
                        return true;
                    }
                }
            }
            return false;
    }

    /**
     * Returns null for null or empty input so that hasTrialFlag can skip parsing; otherwise parses
     * the string and returns the named node list.
     */
    private static PropertyList loadXmlTree(String xmlContent)
    {
        if (StringHelper.isNullOrEmpty(xmlContent))
        {
            return null;
        }

        ContactItem tree = new ContactItem();
        tree.setSource(xmlContent);
        return tree.getList(XorStrings.decode(new byte[]{}));
    }

    // Returns 1 when a validated, unexpired license is active or a feature flag is set, otherwise 0.
    static int checkLicenseState()
    {
        switch (0) {
            case 0:
                XorStrings.decode(new byte[]{});
                break;
            case 1:
                XorStrings.decode(new byte[]{});
                break;
            default:
                throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
        }

        String policyMarker;
        switch (0) {
            case 0:
                policyMarker = XorStrings.decode(new byte[]{});
                break;
            case 1:
                policyMarker = XorStrings.decode(new byte[]{});
                break;
            default:
                throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
        }

        // Starts from the globally published instance and switches to a per-thread instance when
        // the current thread has one registered.
        LicenseVerifier result = currentInstance;
        int threadId = ThreadIndex.currentThreadId();

        synchronized (instancesById)
        {
            if (instancesById.containsKey(threadId))
            {
                result = instancesById.get_Item(threadId);
            }
        }

        // A null instance or one that activate never validated counts as inactive.
        boolean active = result != null && result.validated != 0
                && !DateTime.op_GreaterThan(currentInstance.expiryDate, DateTime.minValue());

        // A nonzero FeatureFlags.getFlags() value makes the result 1 even without a validated
        // license.
        int inactive = active || FeatureFlags.getFlags() != 0 ? 0 : 1;
        String uniqueId = policyMarker;
        return inactive != 0 ? 0 : 1;
    }

    /**
     * Linear scan over nameMappings; text with no matching first string is returned unchanged.
     */
    private static String mapProductName(String text)
    {
        for (int i = 0; i < nameMappings.length; i++)
        {
            if (StringHelper.valueEquals(text, nameMappings[i].first))
            {
                return nameMappings[i].second;
            }
        }
        return text;
    }

    /**
     * Reads a bundled signed XML resource, checks its signature with the given key (or an
     * automatically chosen one when null) and returns the text of each signed-data child in
     * document order, duplicates kept.
     */
    @SuppressWarnings("unchecked")
    static ItemList<String> loadLicenseResource(String resourceName, String signatureName)
    {
        // The resource name is resolved relative to StreamLoader's class, and a missing resource
        // is an error rather than an empty list.
        InputStream stream = StreamLoader.class.getResourceAsStream(resourceName);
        if (stream == null)
        {
            throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
        }

        SeekableStream dataStream = SeekableStream.fromStream(stream);
        try
        {
                ContactItem root = new ContactItem();
                root.load(dataStream);
                PropertyGroup rootNode = root.getRoot();

                PropertyGroup signedData = null;
                PropertyBag signatureNode = null;

                for (PropertyBag child = rootNode.getFirstChild(); child != null; child = child.getNext())
                {
                    switch (tagIndex.indexOf(child.getName()))
                    {
                        case 0:
                            signedData = (PropertyGroup) child;
                            break;
                        case 1:
                            signatureNode = (PropertyGroup) child;
                            break;
                        default:
                            break;
                    }
                }

                String content = signedData != null ? signedData.getValue() : "";
                String sig = signatureNode != null ? signatureNode.getText() : "";

                // An invalid signature throws, so callers never receive a list built from
                // unverified content.
                if (!verifySignature(content, sig, signatureName))
                {
                    throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
                }

                ItemList result = new ItemList();
                // With no signed-data element the content is empty and verification fails first,
                // so an empty list returned here means the element had no children.
                if (signedData != null)
                {
                    for (PropertyBag entry = signedData.getFirstChild(); entry != null; entry = entry.getNext())
                    {
                        result.addItem(entry.getText());
                    }
                }
                return result;
        }
        finally
        {
            // Closing in finally releases the wrapped stream whether parsing, verification or list
            // building succeeds or throws.
            dataStream.close();
        }
    }

}
