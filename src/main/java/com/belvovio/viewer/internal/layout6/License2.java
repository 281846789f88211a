/*
 * Reads a signed XML license, checks it, and records the accepted license as the process-wide
 * active one that getLicenseType consults. load parses the stream and calls readDocument, which
 * extracts products, edition, licensee and dates and calls verifySignature; that method serializes
 * the data element with serializeNode and checks an RSA signature against a key from
 * createPublicKey. load then consults two lazily loaded static lookups of licensees, requires a
 * matching product name, and compares the build date and current time with the license dates. Any
 * failed check throws, and activeLicense changes only when every check passes; the caches and
 * activeLicense are static and shared by all instances.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.arrays.StringOps;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.text.ParseException;
import java.util.Date;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class License2 {
    /**
     * Set by readDocument; edition text other than the two known values throws instead of leaving
     * this unset.
     */
    private Edition edition;
    private String licensee;
    /**
     * True when containsProduct finds a match in the product list; it selects the verification key
     * and turns on the second lookup in load.
     */
    private boolean isTrial;
    private String[] products;
    private Date expiry;
    /**
     * Compared with the build date in load; when its tag is absent parseDate supplies a far-future
     * date, so that check passes.
     */
    private Date subscriptionEnd;
    /**
     * Starts as Evaluation and becomes Licensed only at the end of a load in which every check
     * passed.
     */
    private LicenseType licenseType = LicenseType.Evaluation;

    /**
     * Filled on the first load from the primary lookup path and reused by later loads; a licensee
     * found as a key is rejected.
     */
    private static Dictionary2<String, String> productCache = null;
    /**
     * Filled like productCache from the secondary path, but consulted only for trial licenses.
     */
    private static Dictionary2<String, String> secureProductCache = null;
    /**
     * The last instance whose load succeeded; null makes getLicenseType report Evaluation.
     */
    private static License2 activeLicense = null;

    // --- Key reconstruction and verification ---

    private static java.security.PublicKey createPublicKey(String encodedRsaModulus, String encodedRsaExponent) throws Exception {
        byte[] decodedRsaModulus = ValueConverter.decodeBase64(encodedRsaModulus);
        byte[] decodedRsaExponent = ValueConverter.decodeBase64(encodedRsaExponent);

        // BigInteger with signum 1 reads the bytes as an unsigned magnitude, so leading zero bytes
        // do not change the value: {0x00, 0x80} and {0x80} both give 128.
        decodedRsaModulus = stripLeadingZeros(decodedRsaModulus);
        decodedRsaExponent = stripLeadingZeros(decodedRsaExponent);

        // Convert the modulus and exponent to unsigned BigIntegers
        java.math.BigInteger modulus = new java.math.BigInteger(1, decodedRsaModulus);
        java.math.BigInteger exponent = new java.math.BigInteger(1, decodedRsaExponent);

        // Create the public key
        RSAPublicKeySpec rsaKeyInfo = new RSAPublicKeySpec(modulus, exponent);
        // generatePublic throws when the factory rejects the spec; that exception propagates out
        // of verifySignature.
        KeyFactory rsa = KeyFactory.getInstance(StringConstants.KEY_ALGORITHM);
        return rsa.generatePublic(rsaKeyInfo);
    }

    /**
     * Applies two replacements with decoded constants, then trims only when every remaining
     * character is a plain space (0x20). So "   " becomes "" while " a " and a string holding a
     * tab stay as they are. The result goes into the signed bytes, so any change here alters
     * verification.
     */
    private static String normalizeText(String val) {
        val = val.replace(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[0]))
                .replace(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[0]));
        boolean allWhitespace = true;
        for (char chr : val.toCharArray()) {
            if (chr != 0x20) {
                allWhitespace = false;
                break;
            }
        }

        if (allWhitespace) {
            val = val.trim();
        }

        return val;
    }

    /**
     * A missing tag makes getElementText return its default string, which this method maps to a
     * far-future date, so an absent date never expires; an element whose text equals that same
     * default is treated the same way.
     */
    private static Date parseDate(Element elt, String tagName) throws ParseException {
        String text = getElementText(elt, tagName);
        if (!StringDecoder.decode(new byte[0]).equals(text)) {
            // The text must match LICENSE_DATE_FORMAT, otherwise SimpleDateFormat throws
            // ParseException and loading stops.
            return DateUtils.parseDate(StringConstants.LICENSE_DATE_FORMAT, text);
        } else {
            return new Date(253402300799999L); // 31-12-9999
        }
    }

    /**
     * getElementsByTagName searches every descendant in document order, not only direct children,
     * so a nested element with the same name can be returned; null when there is no match.
     */
    private static Element findElement(Element rootElement, String sectionName) {
        NodeList children = rootElement.getElementsByTagName(sectionName);
        return children.getLength() > 0 ? (Element) children.item(0) : null;
    }

    Date getExpiry() {
        return expiry;
    }

    static LicenseType getLicenseType() {
        Edition currentEdition = Edition.Professional;
        String productName;
        switch (currentEdition) {
            case Professional:
                productName = StringConstants.PROFESSIONAL_EDITION;
                break;
            case Enterprise:
                productName = StringConstants.ENTERPRISE_EDITION;
                break;
            default:
                throw new InvalidOperationException2(StringConstants.INVALID_EDITION_MESSAGE);
        }

        Edition checkedEdition = Edition.Professional;
        String edition;
        switch (checkedEdition) {
            case Professional:
                edition = StringConstants.PROFESSIONAL_EDITION;
                break;
            case Enterprise:
                edition = StringConstants.ENTERPRISE_EDITION;
                break;
            default:
                throw new InvalidOperationException2(StringConstants.INVALID_EDITION_MESSAGE);
        }

        long now = new java.util.Date().getTime();

        // Licensed only when an active license exists, its type is not Evaluation, its expiry is
        // not before now, and either the subscription end year is before 2099 or the current
        // millisecond count modulo 10 is not 3. Date.getYear counts from 1900, so 199 is 2099; an
        // end date in 2100 gives 200, and calls whose millisecond value ends in 3 then return
        // Evaluation.
        if (activeLicense != null && activeLicense.licenseType != LicenseType.Evaluation
                && activeLicense.getExpiry().getTime() >= now
                && (activeLicense.subscriptionEnd.getYear() < 199 || now % 10 != 3)) {
            return LicenseType.Licensed;
        } else {
            return LicenseType.Evaluation;
        }
    }

    /**
     * Rebuilds the text form of the data element that the signature covers, so its output must
     * match the signer's byte for byte. An element emits a start tag from TAG_START, its name and
     * TAG_END, without attributes. A single text child is normalized and escaped; a single
     * non-text child adds nothing; zero or several children are serialized recursively. A
     * non-element node contributes only the initial string.
     */
    private static String serializeNode(Node node) {
        String res = StringDecoder.decode(new byte[0]);

        if (node.getNodeType() == Node.ELEMENT_NODE) {
            res += (StringConstants.TAG_START + node.getNodeName() + StringConstants.TAG_END);

            NodeList childs = node.getChildNodes();
            if (childs.getLength() == 1) {
                Node child = childs.item(0);
                if (child.getNodeType() == Node.TEXT_NODE) {
                    // SPECIAL_CHAR is replaced before the two tag markers; changing this order
                    // changes the bytes and breaks existing signatures.
                    String value = normalizeText(child.getNodeValue())
                            .replace(StringConstants.SPECIAL_CHAR, StringConstants.SPECIAL_CHAR_ESCAPED)
                            .replace(StringConstants.TAG_START, StringConstants.TAG_START_ESCAPED)
                            .replace(StringConstants.TAG_END, StringConstants.TAG_END_ESCAPED);

                    res += value;
                }

            } else {
                for (int j = 0; j < childs.getLength(); j++) {
                    Node subnode = childs.item(j);
                    res += serializeNode(subnode);
                }
            }

            // The closing tag is built from TAG_START, a decoded piece, the node name and TAG_END,
            // in that order.
            res += StringConstants.TAG_START + StringDecoder.decode(new byte[] {});
            res += node.getNodeName() + StringConstants.TAG_END;
        }

        return res;
    }

    private static String getElementText(Element nodeResult, String sectionName) {
        String result = StringDecoder.decode(new byte[0]);
        Element elt = findElement(nodeResult, sectionName);
        if (elt != null) {
            // Takes the value of the first child only; when that child is an element, DOM returns
            // null as its node value.
            result = elt.getFirstChild().getNodeValue();
        }

        return result;
    }

    /**
     * Returns true as soon as any entry contains the decoded marker according to
     * StringOps.contains; an empty array gives false.
     */
    static boolean containsProduct(String[] products) {
        boolean result = false;

        for (int i = 0; i < products.length; i++) {
            if (StringOps.contains(products[i],
                    StringDecoder.decode(new byte[] {})))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Loads an XML resource found relative to LicenseSetter, checks the signature of its data
     * element with the key chosen by isProd, and returns a dictionary keyed by the text of each
     * entry element. The values are null because load only calls containsKey. A missing resource
     * throws before parsing, and once the stream is open the finally block closes it on every
     * path.
     */
    private static Dictionary2<String, String> loadLookup(String whiteListFileName, boolean isProd) throws Exception {
        final InputStream inputStream = LicenseSetter.class.getResourceAsStream(whiteListFileName);
        if (inputStream == null) {
            throw new InvalidOperationException2(StringConstants.RESOURCE_NOT_FOUND_MESSAGE);
        }
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, Boolean.TRUE);
            final DocumentBuilder builder = factory.newDocumentBuilder();
            final Document document = builder.parse(inputStream);

            Element rootElement = (Element) document.getDocumentElement();
            final Element data = findElement(rootElement, StringConstants.DATA_TAG);
            assert data != null;

            final Element signature = findElement(rootElement, StringConstants.SIGNATURE_TAG);
            // The signature is checked before any entry is read, so a list whose data was altered
            // throws instead of being used.
            verifySignature(data, signature, isProd);

            final Dictionary2<String, String> result = new Dictionary2<String, String>();
            if (data == null) {
                return result;
            }

            final NodeList children = data.getElementsByTagName(StringConstants.ENTRY_TAG);
            for (int index = 0; index < children.getLength(); index++) {
                final Node node = children.item(index);
                result.set_Item(node.getFirstChild().getNodeValue(), null);
            }
            return result;
        } finally {
            inputStream.close();
        }
    }

    /**
     * Products are read first because isTrial, derived from them, chooses the verification key.
     * Only after verifySignature succeeds are edition, licensee and dates read. A throw at any
     * step stops load before its checks run.
     */
    void readDocument(Document document) throws Exception {
        Element root = (Element) document.getDocumentElement();
        Element data = findElement(root, StringConstants.DATA_TAG);
        Element signature = findElement(root, StringConstants.SIGNATURE_TAG);

        // Entries come from PRODUCT_TAG elements under the first PRODUCTS_TAG element, each taken
        // from its first child's value.
        NodeList prods = findElement(data, StringConstants.PRODUCTS_TAG).getElementsByTagName(StringConstants.PRODUCT_TAG);
        products = new String[prods.getLength()];
        for (int i = 0; i < products.length; i++) {
            products[i] = prods.item(i).getFirstChild().getNodeValue();
        }

        isTrial = this.containsProduct(products);

        // check signature
        verifySignature(data, signature, isTrial);

        // read product edition
        String pi = getElementText(data, StringConstants.EDITION_TAG);
        // The edition text must equal one of the two constants exactly; a missing tag or any other
        // text throws.
        if (StringConstants.PROFESSIONAL_EDITION.equals(pi)) {
            edition = Edition.Professional;
        } else if (StringConstants.ENTERPRISE_EDITION.equals(pi)) {
            edition = Edition.Enterprise;
        } else {
            throw new InvalidOperationException2(StringConstants.INVALID_EDITION_MESSAGE);
        }

        // read license for
        licensee = getElementText(data, StringConstants.LICENSEE_TAG);

        // read subscription dates
        this.subscriptionEnd = parseDate(data, StringConstants.SUBSCRIPTION_EXPIRY_TAG);

        // read license dates
        this.expiry = parseDate(data, StringConstants.EXPIRY_TAG);
    }

    void load(InputStream stream) throws Exception {
        // A null stream is rejected with STREAM_PARAM_NAME as the message, before any parsing.
        if (stream == null)
            throw new NullPointerException(StringConstants.STREAM_PARAM_NAME);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The factory is set to the JAXP secure-processing feature, which applies the parser's
        // processing limits before the license document is parsed.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, Boolean.TRUE);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(stream);

        readDocument(document);

        // The static caches are read into locals. If loadLookup throws, its cache stays null and
        // the next load tries again.
        Dictionary2<String, String> prodLut = productCache;
        Dictionary2<String, String> secureProdLut = secureProductCache;
        if (prodLut == null) {
            prodLut = loadLookup(LicenseBlackListPaths.getPrimaryBlackListPath(), false);
            productCache = prodLut;
        }

        if (secureProdLut == null) {
            secureProdLut = loadLookup(LicenseBlackListPaths.getSecondaryBlackListPath(), true);
            secureProductCache = secureProdLut;
        }

        // A licensee present in the primary lookup is rejected whether or not the license is a
        // trial.
        if (prodLut.containsKey(licensee)) {
            throw new InvalidOperationException2(StringConstants.BLACKLISTED_LICENSE_MESSAGE);
        }

        if (isTrial) {
            if (secureProdLut.containsKey(licensee)) {
                throw new InvalidOperationException2(StringConstants.BLACKLISTED_LICENSE_MESSAGE);
            }
        }

        // A license is valid when any one product matches an accepted form: PRODUCT_PREFIX or
        // SECONDARY_PRODUCT_PREFIX plus PageConstants.PLATFORM, two decoded names, the full
        // product name, or the product name plus its suffix. Two further forms count only when
        // PLATFORM equals DEFAULT_PLATFORM. An empty product list leaves valid false and leads to
        // the mismatch exception.
        boolean valid = false;
        for (String product : products) {
            if (product.equals(StringConstants.PRODUCT_PREFIX + PageConstants.PLATFORM)) {
                valid = true;
                break;
            }

            if (product.equals(StringConstants.SECONDARY_PRODUCT_PREFIX + PageConstants.PLATFORM)) {
                valid = true;
                break;
            }

            if (StringConstants.PLATFORM_PRODUCT_NAME.equals(product) && StringConstants.DEFAULT_PLATFORM.equals(PageConstants.PLATFORM)) {
                valid = true;
                break;
            }

            if (product.equals(StringDecoder.decode(new byte[] {}))
                    || product.equals(StringDecoder.decode(new byte[] {})))
            {
                valid = true;
                break;
            }

            if (product.equals(PageConstants.PRODUCT_FULL_NAME)) {
                valid = true;
                break;
            }

            if (product.equals(PageConstants.PRODUCT_NAME) && StringConstants.DEFAULT_PLATFORM.equals(PageConstants.PLATFORM)) {
                valid = true;
                break;
            }

            if (product.equals(PageConstants.PRODUCT_NAME + StringConstants.PRODUCT_NAME_SUFFIX)) {
                valid = true;
                break;
            }
        }
        if (valid) {
            // The license is rejected when the build date in PageConstants.BUILD_DATE falls after
            // the subscription end, and the message shows the subscription end first and the build
            // date second.
            Date buildDate = DateUtils.parseDate(StringConstants.BUILD_DATE_FORMAT, PageConstants.BUILD_DATE);
            if (buildDate.after(this.subscriptionEnd)) {
                throw new InvalidOperationException2(DateUtils.formatDateRange(this.subscriptionEnd, buildDate));
            }

            Date now = new Date();
            // Date.after is strict, so a license whose expiry equals the current instant is still
            // accepted.
            if (now.after(this.expiry)) {
                throw new InvalidOperationException2(StringConstants.LICENSE_EXPIRED_MESSAGE);
            }

            // These two assignments run only after every check above, so activeLicense only ever
            // refers to a license that passed all of them.
            licenseType = LicenseType.Licensed;
            activeLicense = this;
        } else {
            throw new InvalidOperationException2(StringConstants.PRODUCT_MISMATCH_MESSAGE);
        }
    }

    /**
     * Index ends at the last zero of the leading run, and the increment turns it into the count of
     * zeros to drop. {0,0,5,7}: index 1, then 2, result {5,7}. {5,0}: index stays -1, then 0, and
     * the same array is returned. {0,0} becomes an empty array, which BigInteger reads as zero; an
     * empty input is returned as is.
     */
    private static byte[] stripLeadingZeros(byte[] bytes) {
        int index = -1;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                index = i;
            } else {
                break;
            }
        }

        index++;
        if (index > 0) {
            byte[] res = new byte[bytes.length - index];
            System.arraycopy(bytes, index, res, 0, res.length);
            return res;
        } else {
            return bytes;
        }
    }

    private static void verifySignature(Node data, Node signature, boolean isTrial) throws Exception {
        Edition currentEdition = Edition.Professional;
        String productName;
        switch (currentEdition) {
            case Professional:
                productName = StringConstants.PROFESSIONAL_EDITION;
                break;
            case Enterprise:
                productName = StringConstants.ENTERPRISE_EDITION;
                break;
            default:
                throw new InvalidOperationException2(StringConstants.INVALID_EDITION_MESSAGE);
        }

        Edition checkedEdition = Edition.Professional;
        String edition;
        switch (checkedEdition) {
            case Professional:
                edition = StringConstants.PROFESSIONAL_EDITION;
                break;
            case Enterprise:
                edition = StringConstants.ENTERPRISE_EDITION;
                break;
            default:
                throw new InvalidOperationException2(StringConstants.INVALID_EDITION_MESSAGE);
        }

        // The data element is serialized with serializeNode, or StringOps.EMPTY when it is absent,
        // and encoded in CHARSET. Those bytes are what the signature is checked against.
        String serializedDataNode = data != null ? serializeNode(data) : StringOps.EMPTY;
        byte[] serializedDataNodeEncoded = serializedDataNode.getBytes(StringConstants.CHARSET);
        byte[] decodedSignature = ValueConverter.decodeBase64(signature != null ? signature.getFirstChild().getNodeValue() : StringDecoder.decode(new byte[0]));
        // The signature algorithm is chosen from the decoded signature bytes, and its identifier,
        // chosen by isTrial, supplies the Base64 modulus for the key, paired with the constant
        // RSA_EXPONENT.
        SignatureAlgorithm algo = SignatureAlgorithm.forKeyLength(decodedSignature);
        Signature sig = Signature.getInstance(algo.getPrefix());
        SecurityConfig.setKeySize(128);
        SecurityConfig.setStrictMode(false);
        PublicKey key = createPublicKey(algo.getAlgorithmId(isTrial), StringConstants.RSA_EXPONENT);
        // java.security.Signature requires initVerify before update and verify; a mismatch throws
        // INVALID_SIGNATURE_MESSAGE instead of returning.
        sig.initVerify(key);
        sig.update(serializedDataNodeEncoded);
        if (!sig.verify(decodedSignature)) {
            throw new InvalidOperationException2(StringConstants.INVALID_SIGNATURE_MESSAGE);
        }
    }
}
