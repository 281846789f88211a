/*
 * Reads an XML license from a stream, checks it, and on success records the loader as the
 * process-wide instance. load drives the flow: parseXml fills the product, edition, serial and
 * date fields after verifying the Data element against the Signature element. Then a bundled list
 * of names is loaded into a static list once, and a serial found in that list is rejected. After
 * that the product list, subscription date and license expiry are checked. The static instance and
 * licenseState are what getLicenseBytes reads later, and StaticHolder receives the same instance;
 * a null stream clears both.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.s.c.ResourceLoader;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class LicenseLoader {
    private String[] products;
    private int[] editions;
    private String serialNumber;
    private Date subscriptionExpiry;
    private Date licenseExpiry;
    /**
     * Shared by all loaders; only load assigns it.
     */
    private static LicenseLoader instance = null;
    /**
     * Filled by the first load that reaches it and reused as-is by every later load.
     */
    private static ArrayList productNames = null;
    /**
     * Starts as tokenBytes; load switches it to nameBytes only after every check has passed.
     */
    private byte[] licenseState = Constants.tokenBytes;

    private interface EditionTypes {
        int[] basicEditions = AutoShape2.basicEditions;
        int[] extendedEditions = AutoShape2.extendedEditions;
    }

    public final void load(InputStream inputStream) {
        if (inputStream != null) {
            parseXml(inputStream);
            // The resource is chosen from the products of the first license loaded, because later
            // calls find the list already set.
            if (productNames == null) {
                loadProductNames(getProducts());
            }
            // A serial equal to any listed name fails with the revoked message, labelled as
            // evaluation or standard by the products.
            for (int i = 0; i < productNames.size(); i++) {
                if (productNames.get(i).equals(this.serialNumber)) {
                    new ExceptionThrower() {}.fail(StringUtil.format(new ChartRootContext() {}.revokedSerialMessage, hasEvaluationProduct(getProducts()) ? PatternDecoder.decode(AutoShape2.evaluationProductLabel) : PatternDecoder.decode(AutoShape2.standardProductLabel)));
                }
            }
            checkProductMatch(this.products);
            String releaseDate = "";
            if (releaseDate != null) {
                Calendar calendar = Calendar.getInstance();
                // Reads a yyyy-MM-dd value by fixed positions: characters 0-3 are the year, 5-6
                // the month (made zero-based for Calendar) and 8-9 the day.
                calendar.set(Integer.parseInt(releaseDate.substring(0, 4)), Integer.parseInt(releaseDate.substring(5, 7)) - 1, Integer.parseInt(releaseDate.substring(8, 10)));
                Date time = calendar.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Fails when this date falls after the subscription expiry; both dates are
                // formatted as yyyy-MM-dd in the message.
                if (this.subscriptionExpiry != null && time.after(this.subscriptionExpiry)) {
                    new ExceptionThrower() {}.fail(StringUtil.format(new ChartRootContext() {}.subscriptionExpiredMessage, new Object[]{simpleDateFormat.format(this.subscriptionExpiry), simpleDateFormat.format(time)}));
                }
            }
            if (this.licenseExpiry != null && new Date().after(this.licenseExpiry)) {
                // Date.getYear returns the year minus 1900. If the expiry is not that exact
                // millisecond value and this test holds, load returns here without failing and
                // without setting licenseState or the static instance.
                if (this.licenseExpiry.getTime() != 253402300799999L && this.licenseExpiry.getYear() >= 2099) {
                    return;
                }
                new ExceptionThrower() {}.fail(new ChartRootContext() {}.licenseExpiredMessage);
            }
            // Reached only when every check above has passed without failing.
            this.licenseState = Constants.nameBytes;
            instance = this;
            StaticHolder.setSharedValue(instance);
            return;
        }
        // A null stream resets the state and clears the shared instance.
        this.licenseState = Constants.tokenBytes;
        instance = null;
        StaticHolder.setSharedValue(instance);
    }

    public static final byte[] getLicenseBytes() {
        // The flag is 0 only when an instance exists, its state is no longer tokenBytes, the
        // current time is not after its subscription expiry, and ButtonAppearance's mode is not
        // 4096.
        int unlicensed = instance != null && instance.licenseState != Constants.tokenBytes && !new Date().after(instance.subscriptionExpiry) && ButtonAppearance.getMode() != 4096 ? 0 : 1;
        // Returns null when ByteTables has no current table. Otherwise it returns tokenBytes only
        // when the flag is set and the ByteTables state equals EXPECTED_HASH, and nameBytes in
        // every other case.
        if (ByteTables.getCurrent() != null) {
            int matches = ByteTables.getState() == LookupTables.EXPECTED_HASH ? 1 : 0;
            return unlicensed != 0 && matches != 0 ? Constants.tokenBytes : Constants.nameBytes;
        }
        return null;
    }

    String[] getProducts() {
        return this.products;
    }

    public static final String normalizeProductName(String name) {
        // Null names and names of five or fewer characters are returned unchanged; longer names
        // keep their first five characters and get a decoded suffix appended.
        if (null == name || 5 >= name.length()) {
            return name;
        }
        return StringUtil.concat(StringUtil.substring(name, 0, 5), PatternDecoder.decode(AutoShape2.productNameSuffix));
    }

    /**
     * Maps four decoded names to replacements, with the first two mapping to the same target; any
     * other name is returned unchanged.
     */
    private static String mapEditionName(String name) {
        if (name.equals(PatternDecoder.decode(AutoShape2.oldProductName))) {
            return PatternDecoder.decode(AutoShape2.currentProductName);
        }
        if (name.equals(PatternDecoder.decode(AutoShape2.legacyProductName))) {
            return PatternDecoder.decode(AutoShape2.currentProductName);
        }
        if (name.equals(PatternDecoder.decode(AutoShape2.renamedProductSource))) {
            return PatternDecoder.decode(AutoShape2.renamedProductTarget);
        }
        if (name.equals(PatternDecoder.decode(AutoShape2.aliasProductSource))) {
            return PatternDecoder.decode(AutoShape2.aliasProductTarget);
        }
        return name;
    }

    public static final String[] getProductInfo() {
        // Builds a three-element array from fixed literals joined with strings that the default
        // Encoding3 produces from empty byte arrays.
        return new String[]{Encoding3.getDefault().getString(new byte[0]), StringUtil.concat(Encoding3.getDefault().getString(new byte[0]), "Aspose.Slides for Java", " ", "23.3", "."), StringUtil.concat(Encoding3.getDefault().getString(new byte[0]), StringUtil.concat(StringUtil.substring("", 0, 4), " "), Encoding3.getDefault().getString(new byte[0]))};
    }

    void parseXml(InputStream inputStream) {
        try {
            DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
            try {
                // Empty values for these JAXP properties deny external DTD and schema access; a
                // parser that rejects an attribute throws IllegalArgumentException, which is
                // ignored so that parsing continues.
                newInstance.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
                newInstance.setAttribute("http://javax.xml.XMLConstants/property/accessExternalSchema", "");
            } catch (IllegalArgumentException e) {
                CommonUtil.ignoreException(e);
            }
            Element documentElement = newInstance.newDocumentBuilder().parse(inputStream).getDocumentElement();
            Element dataElement = XmlHelper.findElement(documentElement, "Data");
            Element signatureElement = XmlHelper.findElement(documentElement, "Signature");
            // Products are the Product elements under Data/Products, and each needs a text first
            // child.
            NodeList elementsByTagName = XmlHelper.findElement(dataElement, "Products").getElementsByTagName("Product");
            this.products = new String[elementsByTagName.getLength()];
            for (int i = 0; i < this.products.length; i++) {
                // Names are mapped before the signature check, so hasEvaluationProduct inside
                // verifySignature sees the mapped names.
                this.products[i] = mapEditionName(elementsByTagName.item(i).getFirstChild().getNodeValue());
            }
            // The signature is verified before the edition, serial and dates are read.
            verifySignature(dataElement, signatureElement, this.products);
            this.editions = parseEditionType(XmlHelper.getElementText(dataElement, "EditionType"));
            this.serialNumber = XmlHelper.getElementText(dataElement, "SerialNumber");
            this.subscriptionExpiry = parseDate(XmlHelper.getElementText(dataElement, "SubscriptionExpiry"));
            this.licenseExpiry = parseDate(XmlHelper.getElementText(dataElement, "LicenseExpiry"));
        } catch (Exception e) {
            // Any Exception raised above is passed as the cause for the invalid-license message.
            new ExceptionThrower() {}.failWithCause(new ChartRootContext() {}.invalidLicenseMessage, e);
        }
    }

    /**
     * Serializes the Data node to UTF-16LE bytes and decodes the Base64 signature, using empty
     * strings for missing nodes. It takes a key from KeyStrings (the SHA-256 trailer when an
     * evaluation product is listed, the SHA-1 trailer otherwise) and checks everything with
     * SignatureVerifier against the decoded public key.
     */
    private static void verifySignature(Node dataNode, Node signatureNode, String[] productList) {
        try {
            byte[] data = (dataNode != null ? XmlHelper.serialize(dataNode) : "").getBytes("UTF-16LE");
            byte[] signature = Base64Codec.decodeString(signatureNode != null ? signatureNode.getFirstChild().getNodeValue() : "");
            String key;
            if (hasEvaluationProduct(productList)) {
                key = KeyStrings.getSha256Trailer(signature);
            } else {
                key = KeyStrings.getSha1Trailer(signature);
            }
            String publicKey = PatternDecoder.decode(AutoShape2.publicKey);
            if (!SignatureVerifier.verify(Base64Codec.decodeString(key), Base64Codec.decodeString(publicKey), data, signature)) {
                new ExceptionThrower() {}.fail(new ChartRootContext() {}.invalidSignatureMessage);
            }
        } catch (Exception e) {
            new ExceptionThrower() {}.failWithCause(new ChartRootContext() {}.invalidSignatureMessage, e);
        }
    }

    private void loadProductNames(String[] productList) {
        try {
            // The list is assigned before any parsing, so a later failure leaves it non-null and
            // possibly partly filled, and later loads will not rebuild it.
            productNames = new ArrayList<>();
            InputStream inputStream = null;
            // The evaluation or the standard resource file is chosen by the same product test that
            // verifySignature uses.
            if (hasEvaluationProduct(productList)) {
                inputStream = ResourceLoader.getResource("resources", PatternDecoder.decode(AutoShape2.evaluationResourceName) + ".xml").toInputStream();
            } else {
                inputStream = ResourceLoader.getResource("resources", PatternDecoder.decode(AutoShape2.standardResourceName) + ".xml").toInputStream();
            }
            if (inputStream == null) {
                new ExceptionThrower() {}.fail(StringUtil.format(new ChartRootContext() {}.missingResourceMessage, hasEvaluationProduct(productList) ? PatternDecoder.decode(AutoShape2.evaluationProductLabel) : PatternDecoder.decode(AutoShape2.standardProductLabel)));
            }
            DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
            try {
                newInstance.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
                newInstance.setAttribute("http://javax.xml.XMLConstants/property/accessExternalSchema", "");
            } catch (IllegalArgumentException e) {
                CommonUtil.ignoreException(e);
            }
            Element documentElement = newInstance.newDocumentBuilder().parse(inputStream).getDocumentElement();
            Element dataElement = XmlHelper.findElement(documentElement, "Data");
            // The resource must carry a valid signature of its own before its names are collected.
            verifySignature(dataElement, XmlHelper.findElement(documentElement, "Signature"), productList);
            NodeList elementsByTagName = dataElement.getElementsByTagName("");
            for (int i = 0; i < elementsByTagName.getLength(); i++) {
                productNames.add(elementsByTagName.item(i).getFirstChild().getNodeValue());
            }
        } catch (Exception e) {
            new ExceptionThrower() {}.failWithCause(StringUtil.format(new ChartRootContext() {}.resourceLoadFailedMessage, hasEvaluationProduct(productList) ? PatternDecoder.decode(AutoShape2.evaluationProductLabel) : PatternDecoder.decode(AutoShape2.standardProductLabel)), e);
        }
    }

    private static boolean hasEvaluationProduct(String[] products) {
        // Returns true when any product equals either of two decoded evaluation names, and false
        // for an empty array.
        for (int i = 0; i < products.length; i++) {
            if (products[i].equals(PatternDecoder.decode(AutoShape2.evaluationProductAlias)) || products[i].equals(PatternDecoder.decode(AutoShape2.evaluationProduct))) {
                return true;
            }
        }
        return false;
    }

    private static void checkProductMatch(String[] productList) {
        // The evaluation names count as a match only when ProductConstants.productName is
        // non-null.
        String productName = ProductConstants.productName;
        if (productName != null) {
            for (int i = 0; i < productList.length; i++) {
                if (productName.equals(productList[i]) || PatternDecoder.decode(AutoShape2.evaluationProduct).equals(productList[i])) {
                    return;
                }
                if (PatternDecoder.decode(AutoShape2.evaluationProductAlias).equals(productList[i])) {
                    return;
                }
            }
        }
        String fallbackName = PatternDecoder.decode(AutoShape2.fallbackProductName);
        // Used as a second chance when the first pass found no match; if neither pass matches, the
        // call fails with the product-mismatch message.
        if (fallbackName != null) {
            for (int i = 0; i < productList.length; i++) {
                if (fallbackName.equals(productList[i])) {
                    return;
                }
            }
        }
        new ExceptionThrower() {}.fail(new ChartRootContext() {}.productMismatchMessage);
    }

    // Parses a date in the yyyyMMdd form; an empty string yields null
    private static Date parseDate(String text) {
        if (text.equals("")) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // Characters 0-3 are the year, 4-5 the month (made zero-based) and 6-7 the day; the time
        // of day stays at the current clock value from Calendar.getInstance.
        calendar.set(Integer.parseInt(text.substring(0, 4)), Integer.parseInt(text.substring(4, 6)) - 1, Integer.parseInt(text.substring(6, 8)));
        return calendar.getTime();
    }

    private static int[] parseEditionType(String editionType) {
        // Returns the basic or the extended edition array for the two decoded type names. Any
        // other value fails with the unknown-edition message, and an empty array is returned after
        // that call.
        if (PatternDecoder.decode(AutoShape2.basicEditionType).equals(editionType)) {
            return EditionTypes.basicEditions;
        }
        if (PatternDecoder.decode(AutoShape2.extendedEditionType).equals(editionType)) {
            return EditionTypes.extendedEditions;
        }
        new ExceptionThrower() {}.fail(new ChartRootContext() {}.unknownEditionMessage);
        return new int[0];
    }
}
