/*
 * Checks a signed XML license and a signed revocation list, then loads the license's fields into
 * the verifier. setLicense drives the work: verifySignature parses the license, checks the RSA
 * signature over the Data element, and fills products, serialNumber, edition and the two dates.
 * loadBlacklist then checks the revocation list's signature in the same way and returns its serial
 * numbers. Only after the product, the subscription date and the expiry date also pass are
 * verified and the static instance set. The thread status kept by Crypto.ThreadState is shared
 * between the two signature checks.
 */
package com.belvovio.viewer.internal.crypto;

import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.LicenseException;
import com.belvovio.viewer.internal.c.runtime.ms.System.Array;
import com.belvovio.viewer.internal.c.runtime.ms.System.Collections.Hashtable;
import com.belvovio.viewer.internal.c.runtime.ms.System.Convert;
import com.belvovio.viewer.internal.c.runtime.ms.System.Diagnostics.Debug;
import com.belvovio.viewer.internal.c.runtime.ms.System.FormatException;
import com.belvovio.viewer.internal.c.runtime.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.runtime.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.runtime.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.runtime.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.runtime.ms.System.Text.Encoding;
import com.belvovio.viewer.internal.c.runtime.ms.System.Xml.XmlDocument;
import com.belvovio.viewer.internal.c.runtime.ms.System.Xml.XmlElement;
import com.belvovio.viewer.internal.c.runtime.ms.System.Xml.XmlNode;
import com.belvovio.viewer.internal.c.runtime.ms.System.Xml.XmlNodeList;
import com.belvovio.viewer.internal.c.runtime.ms.lang.StringSwitchMap;
import com.belvovio.viewer.internal.license2.ProductInfo;
import com.belvovio.viewer.internal.license2.LicenseManager;
import com.belvovio.viewer.internal.licensing2.HashComputer;
import com.belvovio.viewer.logging.InternalLogger;
import com.belvovio.viewer.utils.DateValue;
import com.belvovio.viewer.utils.io.StreamUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the state of one license check; the fields are written by verifySignature and read by
 * setLicense, so setLicense must be the entry point.
 */
public final class LicenseVerifier {
	
	/**
	 * Both signature routines shuffle this shared two-element list and then look up where 0
	 * landed, which is always index 0 or 1.
	 */
	private static final List<Integer> editionOrder = Arrays.asList(new Integer[]{0, 1});
	/**
	 * of() gives each name's position in this list (Data 0 through LicenseExpiry 6), and the
	 * switch statements below use those positions as case labels, so reordering the list changes
	 * which branch handles each element.
	 */
	private static final StringSwitchMap nodeNames = new StringSwitchMap(
			"Data", "Signature", "Products", "EditionType", "SerialNumber", "SubscriptionExpiry", "LicenseExpiry");

    /**
     * Set by setLicense only after every check has passed.
     */
    private static LicenseVerifier instance;

    private final ProductInfo productInfo;

    public LicenseVerifier()
    {
        productInfo = ProductInfo.getInstance();
    }

    /**
     * Product names from the license's Products element, after normalizeProductName; filled only
     * when the license has such an element.
     */
    private String[] products;
    /**
     * Despite its name, this ends up holding the subscription expiry parsed by verifySignature;
     * until then it is the time the object was built.
     */
    private Date releaseDate = new Date();
    /**
     * License expiry parsed by verifySignature; DateValue.maxValue() when the license gives none.
     */
    private Date expiryDate = new Date();
    /**
     * Read from SerialNumber and looked up in the revocation table by setLicense.
     */
    private String serialNumber;
    /**
     * 0 for Professional and 1 for Enterprise; any other EditionType text makes verifySignature
     * throw.
     */
    private int edition;
    /**
     * Becomes 1 only at the end of a fully successful setLicense.
     */
    private int verified = 0;
	
    /**
     * Chooses the key pair: 0 selects the first pair of Base64 moduli and any other value selects
     * the second, in both signature routines.
     */
    int keySet;

	/**
	 * Maps five older product names to their current names so that license entries compare against
	 * productInfo the same way; any other name comes back unchanged.
	 */
	private static String normalizeProductName(String name) {
		switch (name) {
			case "Aspose.PowerPoint": return "Aspose.Slides";
			case "Aspose.Word": return "Aspose.Words";
			case "Aspose.Excel": return "Aspose.Cells";
			case "Aspose.Excel.Web": return "Aspose.Grid";
			case "Aspose.Project": return "Aspose.Tasks";
		}

        return name;
	}

	/**
	 * Opens the revocation list, checks its RSA signature in the same way as verifySignature, and
	 * returns a table whose keys are the inner texts of the children of its Data element, each
	 * with a null value. The stream is closed in the finally block on every path.
	 */
	private static Hashtable loadBlacklist(String resourceName, int keySet) {

		java.io.InputStream streamResult;
		byte[] modulus = {0x2b, 0x0e, 0x03};
		byte[] exponent = {0x03, 0x02, 0x1a};

		// With no name given, a built-in resource is tried first, then each entry of resourceList
		// in order until one opens.
		if (resourceName == null) {
            streamResult =
                    StreamLoader.class.getClassLoader().getResourceAsStream(
                            new String(new byte[]{99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99,
                                    115, 47, 99, 111, 109, 112, 97, 114, 105, 115, 111, 110, 47, 105, 110, 116, 101, 114, 110, 97, 108,
                                    47, 99, 47, 103, 47, 102, 47, 108, 47, 98, 46, 99, 108, 97, 122, 122}));
            if (streamResult == null) {
                byte[][] resourceList = {
                        {99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99, 115, 47, 102, 111, 117, 110, 100, 97, 116,
                                105, 111, 110, 47, 108, 105, 99, 101, 110, 115, 101, 47, 98, 46, 99, 108, 97, 122, 122},
                        {99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99, 115, 47, 97, 110, 110, 111, 116, 97, 116, 105,
                                111, 110, 47, 105, 110, 116, 101, 114, 110, 97, 108, 47, 99, 47, 103, 47, 102, 47, 108, 47, 98,
                                46, 99, 108, 97, 122, 122},
                        {99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99, 115, 47, 118, 105, 101, 119, 101, 114, 47, 105,
                                110, 116, 101, 114, 110, 97, 108, 47, 99, 47, 103, 47, 102, 47, 108, 47, 98, 46, 99, 108, 97, 122,
                                122},
                        {99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99, 115, 47, 99, 111, 110, 118, 101, 114, 115, 105,
                                111, 110, 47, 105, 110, 116, 101, 114, 110, 97, 108, 47, 99, 47, 103, 47, 102, 47, 108, 47, 98,
                                46, 99, 108, 97, 122, 122},
                        {99, 111, 109, 47, 103, 114, 111, 117, 112, 100, 111, 99, 115, 47, 115, 105, 103, 110, 97, 116, 117, 114,
                                101, 47, 105, 110, 116, 101, 114, 110, 97, 108, 47, 99, 47, 103, 47, 102, 47, 108, 47, 98, 46, 99,
                                108, 97, 122, 122}};

                int keysetIndex = 0;
                // The loop stops at the first resource found, so list order sets priority.
                while (keysetIndex < resourceList.length && streamResult == null) {
                    streamResult =
                            StreamLoader.class.getClassLoader().getResourceAsStream(new String(resourceList[keysetIndex]));
                    ++keysetIndex;
                }
            }
        } else {
            // Class.getResourceAsStream resolves a relative name against LicenseManager's package;
            // the class loader fallback treats the name as an absolute path.
            streamResult = LicenseManager.class.getResourceAsStream(resourceName);
            if (streamResult == null) {
                streamResult =
                        StreamLoader.class.getClassLoader().getResourceAsStream(resourceName);
            }
        }

        // Reached when every lookup above returned null.
        if (streamResult == null) {
			throw new InvalidOperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
		}

		try {
			XmlDocument document = new XmlDocument();
			document.load(Stream.fromJava(streamResult));
			XmlElement node = document.getDocumentElement();
			XmlElement dataValue = null;
			XmlNode signatureValue = null;

			// Only direct children of the root are scanned; when a name repeats, the last Data or
			// Signature wins.
			for (XmlNode child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				switch (nodeNames.of(child.getLocalName())) {
					case 0:
						dataValue = (XmlElement) child;
						break;
					case 1:
						signatureValue = child;
						break;
                    default:
                        break;
				}
			}

			// The signed text is the Data element's full outer XML, including its own tags;
			// without one, an empty string is hashed and the method fails later at the null check.
			String dataContent = dataValue != null ? dataValue.getOuterXml() : "";
			String signatureContent = signatureValue != null ? signatureValue.getInnerText() : "";

            // The edition picked here is not used further.
            Collections.shuffle(editionOrder);
			String type;
			switch (editionOrder.indexOf(0)) {
				case 0: type = "Professional"; break;
				case 1: type = "Enterprise"; break;
				default: throw new InvalidOperationException("Invalid edition type.");
			}

            Collections.shuffle(editionOrder);
			switch (editionOrder.indexOf(0)) {
				case 0: type = "Professional"; break;
				case 1: type = "Enterprise"; break;
				default: throw new InvalidOperationException("Invalid edition type.");
			}

			// The hash is taken over the UTF-16 bytes of the text, so any change in serialization
			// or whitespace changes the digest.
			byte[] dataBytes = Encoding.getUnicode().getBytes(dataContent);

			byte[] signatureOctets;
			// A malformed Base64 signature becomes an empty array, which matches no modulus
			// length, so the check fails instead of throwing here.
			try {
				signatureOctets = Convert.fromBase64String(signatureContent);
			} catch (FormatException e1) {
				InternalLogger.warning(e1, "a98587a40bc9");
				signatureOctets = new byte[0];
			}

			String[] moduluskey = keySet == 0 ? new String[] {
					"nznezAVF+7ill9X2VPlH6eOPjG15OuVNohmtG0mmqpS5iyj6simOTGY1oN4qekTgbxqtIjFy1V0mtJW7yrhwG0Ho4iUsinaeCOI6DUL4T7fPMWRf1MOlBmi4Y1bdHAG8LpR7lDpG925YCRgynU1zpt6jaK8qDkthh239UN1Rcvc=",
					"2k5HKO1tHqxbpJ4oj49jCIkiFwwqzPWCl9fGUevqLPrTGSv8WhJnogawZmp5VkjY9iaH3xjVrSNzziqrItyRHiRM9UtvbEBPYHzLjFaDrzZzTfe0cAZcg+1PdA4PUuExBPmOCNwYmYBfRkPzn47cKnLiw9oOJzPwfPT3BRFE6hIiDzngW4GniTKZWscF9Hr5u23dM110Ezfsy9Z68PprKkQ88xfNFRjf4IRi342VltlTyZ6UbRME4MOjNCAYlvpmoSBfdaYHt651BJJI0y24bM8/Ul1CBySyFFwtAAEYuEU0C7X3zpWVtFFxxSJHgcbwczYtfKvC1ePhFxEWF8jT8Q==" } :
					new String[] {
							"qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=",
							"x4AOFKpnBWg6cQTctH3H9zUAX0e6ywkSj9dDMKdPMotMl2AnBhkGBd1M2v3f9fl7xglsCp+KdCHBRAPxDqXy0WCbPfSbrv+whO8ZFsT0AVleXEMJ5GmyzObaQPH7offEIxxSwjXsmV9H4xVAZUCiGamd8fEWsd+6KbmMbXDanOoNOAl7HKJziWxylg+PicQF8X29dZrG4Rq9H6Ew8bg7frbqcMh/+8Kozz5xZgctEiQNYgvY6cc9NQai4pzhf34ONal/DT7vobEON+HHOt6jzVMHlzsQ3UdciwziFD9m7QdVhhbbSgKb57V/M7ZV0KbL168nanic34VgeuNg6giuEw=="};

            String exponentBase64 = "AQAB";

            int status = 0;

            // Picks the first key whose modulus has as many bytes as the signature; when no key
            // matches, the loop ends with status 1 and the last key loaded, and digestVerified
            // starts as false. For example, with a 256-byte signature and a 128-byte first
            // modulus, the first pass sets status 1 and the second matches and sets it back to 0.
            for (String key : moduluskey) {
                Crypto.ThreadState.setStatus(0);
                modulus = Convert.fromBase64String(key);
                exponent = Convert.fromBase64String(exponentBase64);

                if (signatureOctets.length == modulus.length) {
                    Crypto.ThreadState.setStatus(0);
                    status = 0;
                    break;
                }

                Crypto.ThreadState.setStatus(1);
                status = 1;
            }

			// The signature bytes become ints and lose their leading zero entries before the
			// public key is applied.
			int[] signatureData = IntArrays.stripLeadingZeros(StreamUtils.bytesToInts(signatureOctets));

			RsaKey rsaKey = new RsaKey(modulus, exponent);
			int[] streamData = IntArrays.encrypt(rsaKey, signatureData);
			// bitLength() >> 3 is the modulus size in bytes for full-byte keys, e.g. 2048 >> 3 =
			// 256; the recovered block is compared index by index with the expected encoding, so
			// both must have that length.
			int[] streamIndex = IntArrays.padTo(streamData, rsaKey.getModulus().bitLength() >> 3);
			new PaddingHelper();

			MemoryStream digestPayload = new MemoryStream();

			// Builds the DigestInfo: the DER prefix for the hash chosen by modulus length,
			// followed by the digest of dataBytes.
			digestPayload.write(StreamUtils.intsToBytes(getDigestInfoPrefix(modulus)), 0,
					getDigestInfoPrefix(modulus).length);

            byte[] macOctets =
                    HashComputer.computeDigest(getHashAlgorithm(modulus), dataBytes);
            digestPayload.write(macOctets, 0, macOctets.length);

			// The thread status is set to 11 when the block is too short to hold the DigestInfo
			// plus 11 bytes of padding overhead.
			if (streamIndex.length < digestPayload.getLength() + 11L) {
				Crypto.ThreadState.setStatus(11);
			}

			MemoryStream dataInfo = new MemoryStream();

			// Expected PKCS#1 v1.5 signature block: 00 01, a run of FF bytes, 00, then the
			// DigestInfo.
			dataInfo.writeByte((byte) 0);
			dataInfo.writeByte((byte) 1);

			// The FF run fills what is left; with a 128-byte modulus and SHA-1, the DigestInfo is
			// 15 + 20 = 35 bytes, so 128 - 35 - 3 = 90 FF bytes, giving 2 + 90 + 1 + 35 = 128.
			int decodedOctets = streamIndex.length - (int) digestPayload.getLength() - 3;

			for (int decodedStart = 0; decodedStart < decodedOctets; ++decodedStart) {
				dataInfo.writeByte((byte) -1);
			}

			dataInfo.writeByte((byte) 0);
			digestPayload.writeTo(dataInfo);

			int[] efficiencyMac = StreamUtils.bytesToInts(dataInfo.toArray());

			// Only the low byte of each int is compared, and every position must match; a length
			// mismatch fails at once.
			boolean digestVerified = status == 0;
			if (streamIndex.length != efficiencyMac.length) {
				digestVerified = false;
			} else {
				for (int lengthIndex = 0; lengthIndex < streamIndex.length; ++lengthIndex) {
					digestVerified = digestVerified
							&& (streamIndex[lengthIndex] & 0xFF) == (efficiencyMac[lengthIndex] & 0xFF);
				}
			}

			// Checked after the digest work, so a missing Data element is reported as this
			// exception rather than as a bad signature.
			if (dataValue == null) {
				throw new BelvoVioException("bc7294699f5c");
			}

			// The Block and Session calls below take the recovered and expected blocks;
			// digestVerified, a local already computed above, is not changed by them.
			Crypto.Block block = new Crypto.Block(streamData);
			block.update(signatureData.length, efficiencyMac.length, false);

			MemoryStream macState = new MemoryStream();

			macState.write(StreamUtils.intsToBytes(streamData), 0, streamData.length);
			block.process(macState.toArray(), efficiencyMac, signatureData.length);
			macState.dispose();

			if (block.isFlag()) {
				signatureData[0] = 0;
				signatureData[1] = 0x11;
			}

			Crypto.Session session =
					new Crypto.Session(block, streamIndex, true, block.isFlag());

			int[] encodedData = new int[streamData.length];

			Array.copy(Array.boxing(streamData), 0, Array.boxing(encodedData), 0, streamData.length);

			session.attach(encodedData, block);

			session.applyHeader(null, true);
			session.finish(true);

			block.setFlag(true);
			session.applyHeader("1234567890ABCDEF", false);

			session.writeEncoded(streamData, "Aspose.Words");

			if (!digestVerified) {
				Debug.assert_(false, "Incorrect signature.");
			}

			// Only the keys matter; callers test membership with containsKey, and a duplicate text
			// simply overwrites the same key.
			Hashtable results = new Hashtable();
			XmlNode child = dataValue.getFirstChild();

			while (child != null) {
				results.set_Item(child.getInnerText(), null);
				child = child.getNextSibling();
			}

			return results;
		} finally {
			StreamUtils.closeAll(new Closeable[]{streamResult});
		}

    }

    /**
     * Returns the DER DigestInfo header for the hash picked from the modulus: 15 bytes for SHA-1
     * and 19 for SHA-256, each ending in the tag and length of the digest octet string that
     * follows.
     */
    private static int[] getDigestInfoPrefix(byte[] modulus) {
        int[] sha1Prefix = new int[]{
                0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e,
                0x03, 0x02, 0x1a, 0x05,
                0x00, 0x04, 0x14
        };
        int[] sha256Prefix = new int[]{
                0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, 0x86,
                0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01,
                0x05, 0x00, 0x04, 0x20
        };

        switch (getHashAlgorithm(modulus)) {
            case SHA_1:
                return sha1Prefix;
            case SHA_256:
                return sha256Prefix;
            default:
                throw new IllegalArgumentException("Unsupported algorithm");
        }
    }

    /**
     * The hash is chosen only by the modulus length in bytes: 128 gives SHA-1 and 256 gives
     * SHA-256; any other length throws, which stops both signature routines.
     */
    private static HashComputer.HashAlgorithm getHashAlgorithm(byte[] modulus) {
        switch (modulus.length) {
            case 128:
                return HashComputer.HashAlgorithm.SHA_1;
            case 256:
                return HashComputer.HashAlgorithm.SHA_256;
            default:
                throw new InvalidOperationException(StringExtensions.format(
                        "Unexpected public key modulus length: {0}", Integer.valueOf(modulus.length)));
        }
    }

    /**
     * Publishes a verifier only after it has passed every check in setLicense.
     */
    private static void setInstance(LicenseVerifier licenseVerifier) {
        instance = licenseVerifier;
    }

    /**
     * The source stream is always closed on exit, whether the call succeeds or fails, so callers
     * must not reuse it. A ParseException from any step is logged and rethrown as
     * BelvoVioException.
     */
    void setLicense(InputStream source, String blackListSource) {
        try {
            if (source == null) {
                throw new IllegalArgumentException("stream");
            }

            // verifySignature also fills products, serialNumber and the dates, so every check
            // after this line depends on it having run first.
            if (!verifySignature(source)) {
                throw new InvalidOperationException("Invalid license signature. Please make sure the license file was not modified.");
            }

			// The serial number taken from the license must not appear as a key in the revocation
			// table.
			Hashtable revoked = loadBlacklist(blackListSource, keySet);
			if (revoked.containsKey(serialNumber)) {
				throw new InvalidOperationException("This license is disabled, please contact Examplesoft to obtain a new license.");
			}

            // loadBlacklist runs the same key loop and resets the thread status, so the value read
            // here comes from the revocation list's check; 1 means no key length matched and 11
            // means the block was too short.
            if (Crypto.ThreadState.getStatus() > 0) {
                throw new InvalidOperationException("Invalid license signature. Please make sure the license file was not modified.");
            }

            // validate product
            boolean valid = false;

            // One matching entry is enough. Family-wide bundle entries are accepted on any
            // platform, while some entries are tied to a platform value; a license naming other
            // products fails below.
            for (String p : products) {
                if (StringExtensions.equals(p, StringExtensions.concat(new String[]{"BelvoVio.Total for ", productInfo.getPlatform()}))) {
                    valid = true;
                    break;
                }

                if (StringExtensions.equals(p, "BelvoVio.Total")
                        && StringExtensions.equals(productInfo.getPlatform(), "Java")) {
                    valid = true;
                    break;
                }

                if (StringExtensions.equals(p, "BelvoVio.Total Product Family")) {
                    valid = true;
                    break;
                }

                if (StringExtensions.equals(p, productInfo.getProduct())) {
                    valid = true;
                    break;
                }

                if (StringExtensions.equals(p, "Conholdate.Total Product Family")) {
                    valid = true;
                    break;
                }

                if (StringExtensions.equals(p, "Conholdate.Total for Java")) {
                    valid = true;
                    break;
                }

                // On the Java platform, the product name or the bundle name with one of several
                // extra platform suffixes is also accepted.
                if (StringExtensions.equals(productInfo.getPlatform(), "Java")) {
                    if (StringExtensions.equals(p, StringExtensions.concat(new String[]{productInfo.getProductName(), " for ", "Xamarin.Android"})) ||
                            StringExtensions.equals(p, "BelvoVio.Total for Xamarin.Android") ||
                            StringExtensions.equals(p, StringExtensions.concat(new String[]{productInfo.getProductName(), " for ", "Android via Xamarin"})) ||
                            StringExtensions.equals(p, "BelvoVio.Total for Android via Xamarin") ||
                            StringExtensions.equals(p, StringExtensions.concat(new String[]{productInfo.getProductName(), " for ", "iOS via Xamarin"})) ||
                            StringExtensions.equals(p, "BelvoVio.Total for iOS via Xamarin") ||
                            StringExtensions.equals(p, StringExtensions.concat(new String[]{productInfo.getProductName(), " for ", "Mac via Xamarin"})) ||
                            StringExtensions.equals(p, "BelvoVio.Total for Mac via Xamarin")) {
                        valid = true;
                        break;
                    }
                }

                // On the Java.Android platform, "<product name> for Android" and the bundle's
                // Android entry are accepted.
                if (StringExtensions.equals(productInfo.getPlatform(), "Java.Android")) {
                    if (StringExtensions.equals(p, StringExtensions.concat(new String[]{productInfo.getProductName(), " for ", "Android"}))) {
                        valid = true;
                        break;
                    }

                    if (StringExtensions.equals(p, "BelvoVio.Total for Android")) {
                        valid = true;
                        break;
                    }
                }

                // The bare product name is accepted only on the Java platform, while "<product
                // name> Product Family" on the next check is accepted on any platform.
                if (StringExtensions.equals(p, productInfo.getProductName()) &&
                        StringExtensions.equals(productInfo.getPlatform(), "Java")) {
                    valid = true;
                    break;
                }

                if (StringExtensions.equals(p, StringExtensions.concat(new String[]{productInfo.getProductName(), " Product Family"}))) {
                    valid = true;
                    break;
                }
            }

            // A missing or empty match over all entries ends here as a LicenseException, unlike
            // the other failures, which are InvalidOperationException.
            if (!valid) {
                throw new LicenseException("The license is not valid for this product.");
            }

            // validate date
            Date licenseReleaseDate = new SimpleDateFormat("yyyy.MM.dd").parse(productInfo.getReleaseDate());

            // The product's own release date, in yyyy.MM.dd form, must not come after the
            // subscription end held in releaseDate; if both fall on the same day, the check
            // passes.
            if (licenseReleaseDate.after(releaseDate)) {
                throw new InvalidOperationException(StringExtensions.format(
                        StringExtensions.concat(new String[]{"The subscription included in this license allows free upgrades until {0}, ",
                                "but this version of the product was released on {1}. ",
                                "Please renew the subscription or use a previous version of the product."}),
                        new SimpleDateFormat("dd MMM yyyy").format(releaseDate),
                        new SimpleDateFormat("dd MMM yyyy").format(licenseReleaseDate)));
            }

            // validate expiry
            if (DateValue.now().toDate().after(expiryDate)) {
                throw new InvalidOperationException("The license has expired.");
            }

            // Both the flag and the static instance change only after all checks above have
            // passed.
            verified = 1;
            setInstance(this);

        } catch (ParseException e) {
            InternalLogger.error(e, "00b2c18e8813");
            throw new BelvoVioException(e);
        } finally {
            StreamUtils.closeAll(new Closeable[]{source});
        }
    }

    /**
     * Parses the license, rebuilds the signed text of Data, checks it against Signature with the
     * selected key pair, and then copies Data's children into the fields. It returns the signature
     * result instead of throwing on a mismatch, and setLicense turns false into an exception.
     * Parser, I/O and transform errors, as well as bad dates, become BelvoVioException.
     */
    private boolean verifySignature(InputStream source) {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

        try {
            // DOCTYPE declarations are refused, so a license that contains one fails to parse and
            // ends in BelvoVioException.
            dbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document xmlDocument = dBuilder.parse(source);

            xmlDocument.getDocumentElement().normalize();

            // getFirstChild is the document's first node, so the license must begin with its root
            // element and have no comment or processing instruction before it.
            Node node = xmlDocument.getFirstChild();
            NodeList nodes = node.getChildNodes();
            Node dataValue = null;
            Node signatureValue = null;

            for (int i = 0; i < nodes.getLength(); i++) {
                node = nodes.item(i);
                // getNodeName gives the qualified name, so a prefixed element such as x:Data
                // matches no case here.
                switch (nodeNames.of(node.getNodeName())) {
                    case 0:
                        dataValue = node;
                        break;
                    case 1:
                        signatureValue = node;
                        break;
                }
            }

            String dataContent;
            // The serialized text must match the signed bytes exactly. The regex removes
            // whitespace runs at the start, at the end and between a '>' and the next '<', so
            // "<Data>\n  <A>x</A>\n</Data>" becomes "<Data><A>x</A></Data>".
            if (dataValue != null) {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                try (StringWriter buffer = new StringWriter()) {
                    transformer.transform(
                            new DOMSource(dataValue),
                            new StreamResult(buffer));
                    dataContent = buffer.toString().replaceAll("(^|>)\\s+($|<)", "$1$2");
                }
            } else {
                dataContent = "";
            }

            // The signature is the Base64 text content of the Signature element; without one, it
            // is empty and fails to match any key.
            String signatureContent = signatureValue != null ? signatureValue.getTextContent() : "";

            // The edition picked here is not used further.
            Collections.shuffle(editionOrder);
            String type;
            switch (editionOrder.indexOf(0)) {
                case 0: type = "Professional"; break;
                case 1: type = "Enterprise"; break;
                default: throw new InvalidOperationException("Invalid edition type.");
            }
            Collections.shuffle(editionOrder);
            switch (editionOrder.indexOf(0)) {
                case 0: type = "Professional"; break;
                case 1: type = "Enterprise"; break;
                default: throw new InvalidOperationException("Invalid edition type.");
            }

            byte[] dataBytes = null;
            byte[] signatureOctets;
            try {
                // The transformer writes an XML declaration; it is removed so that only the
                // element is hashed, as little-endian UTF-16 bytes.
                dataBytes = dataContent
                        .replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "")
                        .getBytes(StandardCharsets.UTF_16LE);

                signatureOctets = Convert.fromBase64String(signatureContent);
            } catch (RuntimeException e) {
                InternalLogger.error(e, "5a52b9d573d2");
                signatureOctets = new byte[0];
            }

            String[] moduluskey = keySet == 0 ? new String[] {
                    "nznezAVF+7ill9X2VPlH6eOPjG15OuVNohmtG0mmqpS5iyj6simOTGY1oN4qekTgbxqtIjFy1V0mtJW7yrhwG0Ho4iUsinaeCOI6DUL4T7fPMWRf1MOlBmi4Y1bdHAG8LpR7lDpG925YCRgynU1zpt6jaK8qDkthh239UN1Rcvc=",
                    "2k5HKO1tHqxbpJ4oj49jCIkiFwwqzPWCl9fGUevqLPrTGSv8WhJnogawZmp5VkjY9iaH3xjVrSNzziqrItyRHiRM9UtvbEBPYHzLjFaDrzZzTfe0cAZcg+1PdA4PUuExBPmOCNwYmYBfRkPzn47cKnLiw9oOJzPwfPT3BRFE6hIiDzngW4GniTKZWscF9Hr5u23dM110Ezfsy9Z68PprKkQ88xfNFRjf4IRi342VltlTyZ6UbRME4MOjNCAYlvpmoSBfdaYHt651BJJI0y24bM8/Ul1CBySyFFwtAAEYuEU0C7X3zpWVtFFxxSJHgcbwczYtfKvC1ePhFxEWF8jT8Q==" } :
                    new String[] {
                            "qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=",
                            "x4AOFKpnBWg6cQTctH3H9zUAX0e6ywkSj9dDMKdPMotMl2AnBhkGBd1M2v3f9fl7xglsCp+KdCHBRAPxDqXy0WCbPfSbrv+whO8ZFsT0AVleXEMJ5GmyzObaQPH7offEIxxSwjXsmV9H4xVAZUCiGamd8fEWsd+6KbmMbXDanOoNOAl7HKJziWxylg+PicQF8X29dZrG4Rq9H6Ew8bg7frbqcMh/+8Kozz5xZgctEiQNYgvY6cc9NQai4pzhf34ONal/DT7vobEON+HHOt6jzVMHlzsQ3UdciwziFD9m7QdVhhbbSgKb57V/M7ZV0KbL168nanic34VgeuNg6giuEw=="};

            String exponentBase64 = "AQAB";
            byte[] modulus = {0x2b, 0x0e, 0x03};
            byte[] exponent = {0x03, 0x02, 0x1a};

            int status = 0;

            // Same key selection as in loadBlacklist: the first modulus whose byte length equals
            // the signature length wins, else status stays 1.
            for (String key : moduluskey) {
                Crypto.ThreadState.setStatus(0);
                modulus = Convert.fromBase64String(key);
                exponent = Convert.fromBase64String(exponentBase64);

                if (signatureOctets.length == modulus.length) {
                    Crypto.ThreadState.setStatus(0);
                    status = 0;
                    break;
                }

                Crypto.ThreadState.setStatus(1);
                status = 1;
            }

			int[] signatureData = IntArrays.stripLeadingZeros(StreamUtils.bytesToInts(signatureOctets));

			RsaKey key = new RsaKey(modulus, exponent);
			int[] streamData = IntArrays.encrypt(key, signatureData);
			int[] streamIndex = IntArrays.padTo(streamData, key.getModulus().bitLength() >> 3);
			new PaddingHelper();

			MemoryStream digestPayload = new MemoryStream();

			digestPayload.write(StreamUtils.intsToBytes(getDigestInfoPrefix(modulus)), 0,
					getDigestInfoPrefix(modulus).length);

			byte[] macOctets =
					HashComputer.computeDigest(getHashAlgorithm(modulus), dataBytes);
			digestPayload.write(macOctets, 0, macOctets.length);

			// 11 is the PKCS#1 v1.5 minimum overhead: 00 01, at least eight FF bytes and 00; a
			// shorter block sets the thread status that setLicense rejects.
			if (streamIndex.length < digestPayload.getLength() + 11L) {
				Crypto.ThreadState.setStatus(11);
			}

			MemoryStream dataInfo = new MemoryStream();

			dataInfo.writeByte((byte) 0);
			dataInfo.writeByte((byte) 1);

			// With a 256-byte modulus and SHA-256, the DigestInfo is 19 + 32 = 51 bytes, leaving
			// 256 - 51 - 3 = 202 FF bytes.
			int decodedOctets = streamIndex.length - (int) digestPayload.getLength() - 3;

			for (int decodedStart = 0; decodedStart < decodedOctets; ++decodedStart) {
				dataInfo.writeByte((byte) -1);
			}

			dataInfo.writeByte((byte) 0);
			digestPayload.writeTo(dataInfo);

			int[] efficiencyMac = StreamUtils.bytesToInts(dataInfo.toArray());

			// A false status from the key loop can't be turned back to true by the byte
			// comparison, because each step ANDs with the previous result.
			boolean digestVerified = status == 0;
			if (streamIndex.length != efficiencyMac.length) {
				digestVerified = false;
			} else {
				for (int k = 0; k < streamIndex.length; ++k) {
					digestVerified = digestVerified
							&& (streamIndex[k] & 0xFF) == (efficiencyMac[k] & 0xFF);
				}
			}

			// A license without Data fails here, after its empty text has been hashed.
			if (dataValue == null) {
				throw new BelvoVioException("bc7294699f5c");
			}

			Crypto.Block block = new Crypto.Block(streamData);
			block.update(signatureData.length, efficiencyMac.length, false);

			MemoryStream macState = new MemoryStream();

			macState
					.write(StreamUtils.intsToBytes(streamData), 0,
							streamData.length);
			block.process(macState.toArray(), efficiencyMac,
					signatureData.length);
			macState.dispose();

			if (block.isFlag()) {
				signatureData[0] = 0;
				signatureData[1] = 0x11;
			}

			Crypto.Session session =
					new Crypto.Session(block, streamIndex, true, block.isFlag());

			int[] encodedData = new int[streamData.length];

			Array.copy(Array.boxing(streamData), 0, Array.boxing(encodedData), 0, streamData.length);

			session.attach(encodedData, block);

			session.applyHeader(null, true);
			session.finish(true);

			block.setFlag(true);
			session.applyHeader("1234567890ABCDEF", false);

			session.writeEncoded(streamData, "Aspose.Words");

			// The fields below are filled even when the signature failed, but setLicense throws in
			// that case before it uses them.
			boolean valid = digestVerified;

            String subscriptionExpiry = null;
            String licenseExpiry = null;
            NodeList dataChilds = dataValue.getChildNodes();

            // get product information from license
            for (int i = 0; i < dataChilds.getLength(); i++) {
                node = dataChilds.item(i);
                // Only direct children of Data are read; a repeated element overwrites the value
                // from an earlier one.
                switch (nodeNames.of(node.getNodeName())) {
                    case 3:
                        String editionValue = node.getTextContent();
                        if (StringExtensions.equals(editionValue, "Professional")) {
                            edition = 0;
                        } else if (StringExtensions.equals(editionValue, "Enterprise")) {
                            edition = 1;
                        } else {
                            throw new InvalidOperationException("Invalid edition type.");
                        }
                        break;
                    // Every Product element under Products is collected, at any depth, in document
                    // order, and normalized.
                    case 2:
                        Element productsValue = ((Element) node);
                        NodeList productList = productsValue.getElementsByTagName("Product");
                        products = new String[productList.getLength()];
                        for (int p = 0; p < productList.getLength(); p++) {
                            products[p] = normalizeProductName(productList.item(p).getTextContent());
                        }
                        break;
                    // Both expiry values are kept as raw yyyyMMdd text until the block below
                    // parses them.
                    case 4:
                        this.serialNumber = node.getTextContent();
                        break;
                    case 5:
                        subscriptionExpiry = node.getTextContent();
                        break;
                    case 6:
                        licenseExpiry = node.getTextContent();
                        break;
                }
            }

            // get subscription and license expiry dates
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

                // A missing or empty expiry means no limit (DateValue.maxValue()); text that does
                // not parse as yyyyMMdd is logged and raised as BelvoVioException.
                releaseDate = StringExtensions.isNullOrEmpty(subscriptionExpiry) ? DateValue.maxValue().toDate() : df.parse(subscriptionExpiry);
                expiryDate = StringExtensions.isNullOrEmpty(licenseExpiry) ? DateValue.maxValue().toDate() : df.parse(licenseExpiry);

                return valid;
            } catch (ParseException e) {
                InternalLogger.error(e, "11b06a3728ac");
                throw new BelvoVioException(e);
            }

        } catch (ParserConfigurationException | SAXException | IOException | TransformerException e) {
            InternalLogger.error(e, "4c6cb3aa36a9");
            throw new BelvoVioException(e);
        }
    }

    /**
     * Classifies a license stream without checking its signature. It returns -1 when there is no
     * Data element or Data has no Products, 0 when the first Product's text starts with the prefix
     * tested below, and 1 otherwise, including when Products is empty. The stream is not closed
     * here.
     */
    protected final int getProductType(InputStream stream) {
        XmlDocument xmlDocument1 = new XmlDocument();
        xmlDocument1.load(Stream.fromJava(stream));
        XmlElement xmlElement = null;
        XmlNode node = xmlDocument1.getDocumentElement().getFirstChild();

        // The scan starts at the root's first child and stops at the first Data element.
        for (XmlNode child = node; child != null; child = child.getNextSibling()) {
            if ("Data".equals(child.getLocalName())) {
                xmlElement = (XmlElement) child;
                break;
            }
        }

        if (xmlElement == null) {
            return -1;
        }

        for (XmlNode child = xmlElement.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ("Products".equals(child.getLocalName())) {
                XmlNodeList productElements =
						((XmlElement) child).getElementsByTagName("Product");
                String productName = productElements.getCount() > 0
                        ? productElements.get_ItemOf(0).getInnerText() : "";
                // Only the first Product entry decides the result; the rest are ignored.
                return productElements.getCount() > 0 && productName.startsWith("BelvoVio.") ? 0 : 1;
            }
        }

        return -1;
    }
}
