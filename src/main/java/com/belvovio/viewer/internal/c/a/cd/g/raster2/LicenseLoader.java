/*
 * Loads an XML license, checks its RSA signature against a public key picked from a built-in table
 * by the license's product entries, and records the outcome in the shared LicenseState singleton.
 * getLicenseState finds and opens the file, hands the stream to loadLicense, and maps the returned
 * code to Licensed or Evaluation; an empty path clears the license instead. loadLicense parses the
 * document, verifies it through parseLicense and verifySignature, stores this loader in the static
 * currentLicense, runs the validator list and refreshes RendererRegistry. getLicenseType later
 * reads currentLicense and LicenseState, so its answer reflects whichever load or clear ran last.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.belvovio.viewer.internal.shaded.imaging.drawing.errors.DataLengthException;
import com.belvovio.viewer.internal.shaded.imaging.drawing.errors.InvalidLicenseException;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.shaded.imaging.drawing.internals.metering.Metered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class LicenseLoader extends LicenseProvider{

    /**
     * Run by loadLicense on every parsed and verified license; its return code becomes
     * loadLicense's result and picks the entry in LicenseType.levels.
     */
    private final DefaultValidatorList licenseChecker = new DefaultValidatorList();

    /**
     * Static, so one value is shared by all loaders: the loader whose license last parsed and
     * verified, or null after an empty path or a failed load, which getLicenseType treats as
     * evaluation.
     */
    private static LicenseProvider currentLicense = null;

    /**
     * Returns loadLicense's code, or 0 for an empty path. Any Throwable in the block, including a
     * missing file or the NullPointerException from a null path, is rethrown as
     * DataLengthException carrying only the message.
     */
    @Override
    public int getLicenseState(String licensePath, Class<?> type) {
        int licenseStatus = 0;
        boolean evaluation = false;
        try{
            if (!licensePath.isEmpty()){
                InputStream licenseFile = openLicenseStream(licensePath, type);
                try{
                    licenseStatus = loadLicense(licenseFile);
                }
                finally{
                    // Closing in finally releases the file even when loadLicense throws, since the
                    // caller never sees the stream.
                    licenseFile.close();
                }
            }
            else{
                // An empty path means no license: the loader is cleared and renderers are
                // refreshed so they pick up the evaluation state.
                currentLicense = null;
                evaluation = true;
                RendererRegistry.refreshAll();
            }
        }
        catch (Throwable e){ throw new DataLengthException(e.getMessage()); }
        
        // Licensed only when a file was actually loaded and returned 0; any other code, such as 5
        // from a parse or signature failure, falls to Evaluation.
        if(licenseStatus == 0 && !evaluation)
        {
            LicenseState.getInstance().setLicenseType(LicenseType.Licensed);
        }
        else 
        {
            LicenseState.getInstance().setLicenseType(LicenseType.Evaluation);
        }
        return licenseStatus; 
    }

    /**
     * Collapses any int to -1, 0 or 1, e.g. signum(5) is 1, so it can be used as an offset into
     * the three license levels.
     */
    static int signum(int x) {
        return x < 0 ? -1 : x == 0 ? 0 : 1;
    }

    @Override
    public int loadLicense(InputStream stream){
        int result;
        try{
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Documents that declare a DOCTYPE fail to parse, which ends in the catch below with
            // result 5.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            LicenseInfo license = parseLicense(factory.newDocumentBuilder().parse(stream));
            // Set before the validators run, so currentLicense stays set even when validate
            // returns a nonzero code; only an exception in this block resets it.
            currentLicense = this;
            result = licenseChecker.validate(license);
            RendererRegistry.refreshAll();
            // Index is signum(result) + 1: 0 gives levels[1], any positive code levels[2], any
            // negative code levels[0], so levels needs at least three entries.
            LicenseState.getInstance().licenseType = LicenseType.levels[signum(result) + 1];
            LicenseState.getInstance().expiryDate = license.expires;
        }
        catch (Throwable e){
            // Every failure, from XML parsing, signature checks, edition checks or the validators,
            // ends here with no current license and code 5.
            currentLicense = null; 
            result = 5; 
        }
        return result;
    }

    @Override
    public LicenseType getLicenseType() {
        // Evaluation when nothing is loaded, the stored type is Evaluation, or the expiry date is
        // already past; expiryDate is read only when the first two tests pass.
        boolean isEvaluation = currentLicense == null ||
            LicenseState.getInstance().licenseType == LicenseType.Evaluation ||
            LicenseState.getInstance().expiryDate.before(new Date());

        // A nonzero Metered status overrides all three tests and reports Licensed.
        isEvaluation = isEvaluation && (Metered.getStatus() == 0);
        return isEvaluation ? LicenseType.Evaluation : LicenseType.Licensed;
    }

    /**
     * Expects a root holding Data and Signature, with Products and Product entries under Data; the
     * product texts pick the verification key, and edition, serial and dates are read only after
     * the signature checks out.
     */
    private static LicenseInfo parseLicense(Document doc) throws Exception{
        Element licenseElement = doc.getDocumentElement();
        requireElement(licenseElement);

        Element data = findElement(licenseElement, "Data");
        requireElement(data);

        Element signatureElement = findElement(licenseElement, "Signature");
        requireElement(signatureElement);

        Element products = findElement(data, "Products");
        requireElement(products);
        NodeList productElements = products.getElementsByTagName("Product");
        String[] productList = new String[productElements.getLength()];
        for (int i = 0; i < productList.length; ++i) {
            // Each Product needs a child node; an empty Product element throws a
            // NullPointerException, which loadLicense turns into code 5.
            productList[i] = productElements.item(i).getFirstChild().getNodeValue();
        }

        if (verifySignature(data, signatureElement, productList)){


            String editionType = getElementText(data, "EditionType");
            // Exact, case-sensitive match; a missing EditionType reads as "" and is rejected.
            if (!"Professional".equals(editionType) && !"Enterprise".equals(editionType)) {
                throw new InvalidLicenseException("Invalid edition type.");
            }

            LicenseInfo license = new LicenseInfo();
            license.licenseKey = getElementText(data, "SerialNumber");
            // issued is filled from SubscriptionExpiry and expires from LicenseExpiry; a missing
            // element gives getElementDate's fixed fallback instead of null.
            license.issued = getElementDate(data, "SubscriptionExpiry");
            license.expires = getElementDate(data, "LicenseExpiry");
            license.products = productList;

            return license;
        }

        throw new InvalidLicenseException("Invalid license signature. Please make sure the license file was not modified.");
    }

    private static void requireElement(Element element) {
        if (element == null) throw new InvalidLicenseException("Invalid license."); 
    }

    /**
     * The Data element is turned back into text by serializeNode, the Signature text is decoded
     * with IoUtils.toBytes, and the decoded length picks both the algorithm and the key variant,
     * so one length value drives all three steps.
     */
    static boolean verifySignature(Node data, Node signature, String[] productList) throws Exception{
        String editionName;
        switch (LicenseEdition.Professional){
        case Professional:
            editionName = "Professional";
            break;
        case Enterprise:
            editionName = "Enterprise";
            break;
        default:
            throw new InvalidOperationException2("Invalid edition type.");
        }

        String edition;
        switch (LicenseEdition.Professional){
        case Professional:
            edition = "Professional";
            break;
        case Enterprise:
            edition = "Enterprise";
            break;
        default:
            throw new InvalidOperationException2("Invalid edition type.");
        }

        // The bytes checked are the UTF-16LE encoding of serializeNode's output, so any change to
        // that serialization changes what the signature is verified against.
        byte[] valueBytes = (data != null ? serializeNode(data) : "").getBytes("UTF-16LE");
        byte[] signatureBytes = IoUtils.toBytes(signature != null ? signature.getFirstChild().getNodeValue() : "");
        Signature sig = getSignatureInstance(signatureBytes.length);
        PublicKey key = LicenseLoader.getPublicKey(productList, signatureBytes.length);
        sig.initVerify(key);
        sig.update(valueBytes);

        return sig.verify(signatureBytes);
    }

    /**
     * Takes the signature byte length: 128 selects SHA1withRSA, 256 selects SHA256withRSA, and any
     * other length throws.
     */
    private static Signature getSignatureInstance(int keyLength) throws NoSuchAlgorithmException {
        if (keyLength == 128)
            return Signature.getInstance("SHA1withRSA");
        else if (keyLength == 256)
            return Signature.getInstance("SHA256withRSA");
        else
            throw new InvalidOperationException2(Strings.format("Unexpected public key modulus length: {0}", new Object[]{Integer.valueOf(keyLength)}));
    }

    /**
     * Each product text is reduced with IoUtils.getFirstSegment then IoUtils.reverseHalves and
     * looked up in a fixed table of Base64 moduli; the modulus from the last matching product
     * before the first unknown one is used. Throws when no modulus was chosen or a product's entry
     * repeats the modulus already chosen.
     */
    static PublicKey getPublicKey(String[] productList, int keyLength) throws Exception {
        Map<String, List<String>> productKeys = new HashMap<String, List<String>>();
        productKeys.put("esoasp", Arrays.asList(
                "0nRuwNEddXwLfXB7pw66G71MS93gW8mNzJ7vuh3Sf4VAEOBfpxtHLCotymv1PoeukxYe31K441Ivq0Pkvx1yZZG4O1KCv3Omdbs7uqzUB4xXHlOub4VsTODzDJ5MWHqlRCB1HHcGjlyT2sVGiovLt0Grvqw5+QXBuinoBY0suX0=",
                "3ki45T6C4lt12J5MbKfrADBCZcE8OTefdngc9IDKg+lzCGYLuxJFDt16awhJFnA23sX+kQ4/eZQ5pNAYjc+ZJ0+pWwvQR4h8GJ3eWvecdFs7KSWwNmFXZCSN+sbrxwEjzzns1kIHuLNf5r+Zaggns+8rqXR19RSJBOcuFqVipIHv56lF53Hc+hx+y9URIaadO1W8dkTqgwExyfjnbDOaCBEH0CqUL1YIICS/wIUTEKhM0ZlwEcIcHl8XTHLVx96DMX4bbVajj78L4KzevQc442DX28KGDJTveEB1pSKWsr0d4FTx7wKS36RBnWv5lwsRErtTZb5ciVIG1iIJrp87VQ=="
        ));
        productKeys.put("etadlconho", Arrays.asList(
                "qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=",
                "x4AOFKpnBWg6cQTctH3H9zUAX0e6ywkSj9dDMKdPMotMl2AnBhkGBd1M2v3f9fl7xglsCp+KdCHBRAPxDqXy0WCbPfSbrv+whO8ZFsT0AVleXEMJ5GmyzObaQPH7offEIxxSwjXsmV9H4xVAZUCiGamd8fEWsd+6KbmMbXDanOoNOAl7HKJziWxylg+PicQF8X29dZrG4Rq9H6Ew8bg7frbqcMh/+8Kozz5xZgctEiQNYgvY6cc9NQai4pzhf34ONal/DT7vobEON+HHOt6jzVMHlzsQ3UdciwziFD9m7QdVhhbbSgKb57V/M7ZV0KbL168nanic34VgeuNg6giuEw=="
        ));
        // Base64 exponent shared by every modulus in the table.
        final String exponent = "AQAB";
        String corporateEntity = null;
        for (String p : productList)
        {
            String productId = IoUtils.reverseHalves(IoUtils.getFirstSegment(p));
            if (!productKeys.containsKey(productId))
            {
                // Stops at the first unknown product but keeps any modulus already chosen; an
                // unknown first product leaves it null and leads to the throw below.
                break;
            }
            List<String> lst = productKeys.get(productId);

            // Two Product entries mapping to the same table entry trip this check on the second
            // one, because the first one's modulus is in the same list.
            if (!Strings.isNullOrEmpty(corporateEntity) && lst.contains(corporateEntity))
            {
                throw new InvalidOperationException2("Unexpected corporate entity");
            }

            // Two-entry lists give the first modulus for 128-byte signatures and the second for
            // any other length.
            corporateEntity = lst.size() == 2 && keyLength != 128 ? lst.get(1) : lst.get(0);
        }
        if (corporateEntity == null)
        {
            throw new InvalidOperationException2("Unknown corporate entity");
        }

        return createRsaPublicKey(corporateEntity, exponent);
    }

    /**
     * Tries the path as given, then relative to this class's package path, then relative to type's
     * package path when type is non-null; the first existing file wins and the caller must close
     * the returned stream.
     */
    private InputStream openLicenseStream(String path, Class<?> type) throws FileNotFoundException {
        File file = new File(path);
        if (file.exists()){
            return IoUtils.openBuffered(file);
        }
        else{
            String asmPath = IoUtils.getPackagePath(this.getClass());
            file = new File(asmPath, path);
            if (file.exists()) return IoUtils.openBuffered(file);
            if(type != null)
            {
                asmPath = IoUtils.getPackagePath(type);
                file = new File(asmPath, path);
                if (file.exists()) return IoUtils.openBuffered(file);
            }
        }
        throw new InvalidOperationException2("Cannot find license '" + path + "'.");
    }

    /**
     * A missing element gives ""; a present but empty element throws a NullPointerException from
     * getFirstChild.
     */
    private static String getElementText(Element parent, String name) {
        Element element = findElement(parent, name);
        return element != null ? element.getFirstChild().getNodeValue() : "";
    }

    /**
     * Parses eight-digit yyyyMMdd text in the default time zone; a missing element returns a Date
     * built from a fixed millisecond constant so the caller never gets null.
     */
    private static Date getElementDate(Element parent, String name) throws ParseException {
        String value = getElementText(parent, name);
        if (!"".equals(value)){
            return new SimpleDateFormat("yyyyMMdd").parse(value);
        }
        else{
            return new Date(253402300799999L);
        }
    }

    /**
     * getElementsByTagName searches every descendant, not just direct children, so the first match
     * in document order is returned even if nested deeper.
     */
    static Element findElement(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /**
     * Rebuilds an element as text with tag names only and no attributes; node type 1 is an element
     * and 3 is text. With several children, each is recursed and non-element children add nothing,
     * so whitespace between tags drops out. For example <Data><A>x&y</A></Data> becomes
     * "<Data><A>x&amp;y</A></Data>".
     */
    private static String serializeNode(Node node) {
        StringBuilder sb = new StringBuilder(1024);
        if (node.getNodeType() == 1) {

            sb.append("<").append(node.getNodeName()).append(">");

            NodeList childNodes = node.getChildNodes();
            if (childNodes.getLength() == 1) {
                Node valueNode = childNodes.item(0);

                if (valueNode.getNodeType() == 3) {
                    // The ampersand is replaced first so the &lt; and &gt; added afterwards are
                    // not escaped a second time.
                    sb.append(valueNode.getNodeValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));

                } else if (valueNode.getNodeType() == 1) {
                    sb.append(serializeNode(valueNode));
                }

            } else {
                for (int i = 0; i < childNodes.getLength(); ++i) {
                    sb.append(serializeNode(childNodes.item(i)));
                }
            }

            sb.append("</").append(node.getNodeName()).append(">");
        }

        return sb.toString();
    }

    private static PublicKey createRsaPublicKey(String modulusBase64, String exponentBase64) throws Exception {
        final byte[] modulusBytes = IoUtils.toBytes(modulusBase64);
        final byte[] exponentBytes = IoUtils.toBytes(exponentBase64);
        
        // drop leading zero bytes before building the key values
        byte[] modulusOneByte = stripLeadingZeros(modulusBytes);
        byte[] exponentOneByte = stripLeadingZeros(exponentBytes);
        
        BigInteger modulus = new BigInteger(1, modulusOneByte);
        BigInteger exponent = new BigInteger(1, exponentOneByte);
        RSAPublicKeySpec rsaKeySpec = new RSAPublicKeySpec(modulus, exponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(rsaKeySpec);
    }

    /**
     * cut ends on the index of the last leading zero, and the increment turns it into a count; for
     * {0,0,5} it becomes 2 and returns {5}. With no leading zero the same array is returned, and
     * an all-zero input gives an empty array.
     */
    private static byte[] stripLeadingZeros(byte[] input){
        int cut = -1;
        for(int i = 0; i < input.length && input[i] == 0; i++){
            cut = i;
        }
        cut++;
        if(cut > 0){
            byte[] tailored = new byte[input.length - cut];
            System.arraycopy(input, cut, tailored, 0, tailored.length);
            input = tailored;
        }
        return input;
    }
}
