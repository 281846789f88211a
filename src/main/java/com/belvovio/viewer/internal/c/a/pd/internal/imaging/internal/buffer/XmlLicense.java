/*
 * Loads a signed XML license, verifies it and publishes the outcome as shared license state.
 * setLicense locates the file and passes its stream to setLicenseStream. That method parses the
 * Data, Signature and Products elements, checks an RSA signature over a re-serialized Data element
 * with a key chosen from the product names, then runs the validator. The result goes to the
 * LicenseInfo singleton and the static currentLicense, which getLicenseState later combines with
 * the metered license type. Parse or signature failures come back as code 5, while setLicense
 * wraps lookup and I/O errors in NotInitializedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metering.MeteredLicense;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.licensing.LicenseType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.pdf.internal.errors.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;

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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XmlLicense extends LicenseContext {

  private final LicenseValidator validator = new LicenseValidator();
  
  /**
   * Shared by every instance; null means no license has been accepted, which getLicenseState
   * treats as evaluation.
   */
  private static LicenseContext currentLicense = null;
  private static final long maxExpiryMillis = 253402300799999L;
  
  @Override
  public void reset() {
    currentLicense = null;
    LicenseInfo.getInstance().setState(LicenseState.Evaluation);
    LicenseCache.clear();
  }
  
  /**
   * An empty name clears the license; otherwise a nonzero code from setLicenseStream forces
   * Evaluation, overriding the state that method derived from the sign of the code.
   */
  @Override
  public int setLicense(String licenseFileName, Class<?> assemblyLoader) {
    int code = 0;
    boolean loaded = false;
    try {
      if (!licenseFileName.isEmpty()) {
        final InputStream stream = this.openLicenseStream(licenseFileName, assemblyLoader);
        try {
          code = this.setLicenseStream(stream);
        } finally {
          stream.close();
        }
      }
      else {
        currentLicense = null;
        loaded = true;
        LicenseCache.clear();
      }
    }
    catch (final Throwable e) {
      // Missing files, close failures and a null name all end here; only the message is kept, and
      // it may be null.
      throw new NotInitializedException(e.getMessage());
    }
    if (code != 0 || loaded) {
      LicenseInfo.getInstance().setState(LicenseState.Evaluation);
    }
    else {
      LicenseInfo.getInstance().setState(LicenseState.Licensed);
    }
    return code;
  }
  
  /**
   * Reduces any int to -1, 0 or 1, so adding 1 yields an index 0..2 into
   * LicenseState.STATES_BY_SIGN.
   */
  static int sign(final int value) {
    return (value < 0) ? -1 : ((value == 0) ? 0 : 1);
  }
  
  @Override
  public int setLicenseStream(final InputStream stream) {
    try {
      final TrialInfo info = parseLicense(ByteStreamHelper.newDocumentBuilder().parse(stream));
      // Set before validation, so a license that parses and passes its signature check stays
      // current even if the validator rejects it; the state then comes from the sign of the
      // result.
      currentLicense = this;
      final int result = this.validator.validate(info);
      LicenseCache.clear();
      LicenseInfo.getInstance().state = LicenseState.STATES_BY_SIGN[sign(result) + 1];
      LicenseInfo.getInstance().expiry = info.licenseExpiry;
      return result;
    }
    catch (Throwable throwable) {
      // Any parse, signature, edition or date failure lands here and is reported as code 5 rather
      // than thrown.
      currentLicense = null;
      return 5;
    }
  }
  
  /**
   * Marks the license as accepted without reading any file, with an expiry one year from now;
   * calendar field 1 is Calendar.YEAR.
   */
  void init() {
    currentLicense = this;
    LicenseCache.clear();
    LicenseInfo.getInstance().state = LicenseState.Licensed;
    final Calendar calendar = Calendar.getInstance();
    calendar.add(1, 1);
    LicenseInfo.getInstance().expiry = calendar.getTime();
  }
  
  @Override
  public LicenseState getLicenseState() {
    // Evaluation when nothing is loaded, when the stored state says so, or when the expiry has
    // passed.
    boolean isEvaluation = currentLicense == null || LicenseInfo.getInstance().state == LicenseState.Evaluation || LicenseInfo.getInstance().expiry.before(new Date());
    // Any metered license type other than EVALUATION overrides all three checks.
    if (MeteredLicense.getLicenseType() != LicenseType.EVALUATION)
      isEvaluation = false;
    return isEvaluation ? LicenseState.Evaluation : LicenseState.Licensed;
  }
  
  /**
   * Requires root, Data, Signature and Products in that order, then reads the first text child of
   * each Product. The signature is checked before the edition, so a modified file fails with the
   * signature message first.
   */
  private static LicenseContext.TrialInfo parseLicense(Document document) throws Exception {
    final Element elLicense = document.getDocumentElement();
    requireLicenseElement(elLicense);
    final Element elData = findElement(elLicense, "Data");
    requireLicenseElement(elData);
    final Element elSignature = findElement(elLicense, "Signature");
    requireLicenseElement(elSignature);
    final Element elProducts = findElement(elData, "Products");
    requireLicenseElement(elProducts);
    // getElementsByTagName searches all descendants, so nested Product elements count too; a
    // Product with no child throws NullPointerException.
    final NodeList nodes = elProducts.getElementsByTagName("Product");
    final String[] products = new String[nodes.getLength()];
    for (int i = 0; i < products.length; ++i) {
      products[i] = nodes.item(i).getFirstChild().getNodeValue();
    }
    if (!verifySignature(elData, elSignature, products)) {
      throw new DecoyBlock("Invalid license signature. Please make sure the license " + "file was not modified.");
    }
    final String editionType = getElementValue(elData, "EditionType");
    if (!"Professional".equals(editionType) && !"Enterprise".equals(editionType)) {
      throw new DecoyBlock("Invalid edition type.");
    }
    final LicenseContext.TrialInfo licenseInfo = new LicenseContext.TrialInfo();
    licenseInfo.serialNumber = getElementValue(elData, "SerialNumber");
    licenseInfo.subscriptionExpiry = getElementDate(elData, "SubscriptionExpiry");
    // A missing LicenseExpiry yields the fixed far-future date from getElementDate.
    licenseInfo.licenseExpiry = getElementDate(elData, "LicenseExpiry");
    licenseInfo.products = products;
    return licenseInfo;
  }
  
  private static void requireLicenseElement(final Element element) {
    if (element == null) {
      throw new DecoyBlock("Invalid license.");
    }
  }
  
  static boolean verifySignature(final Node data, final Node signature, final String[] products) throws Exception {
    final ProductEdition edition = ProductEdition.Professional;
    final EditionType editionType = EditionType.Professional;
    String editionTypeName = null;
    switch (editionType) {
      case Professional: {
        editionTypeName = "Professional";
        break;
      }
      case Enterprise: {
        editionTypeName = "Enterprise";
        break;
      }
      default: {
        throw new IllegalStateException("Invalid edition type.");
      }
    }
    switch (editionType) {
      case Professional: {
        editionTypeName = "Professional";
        break;
      }
      case Enterprise: {
        editionTypeName = "Enterprise";
        break;
      }
      default: {
        throw new IllegalStateException("Invalid edition type.");
      }
    }
    // The signed bytes are the toXml rendering of Data in UTF-16LE, so attributes and whitespace
    // between sibling elements in the file do not change them.
    final byte[] dataBytes = ((data != null) ? toXml(data) : "").getBytes("UTF-16LE");
    final byte[] signatureBytes = LicenseIo.decodeBytes((signature != null) ? signature.getFirstChild().getNodeValue() : "");
    final Signature verifier = createVerifier(signatureBytes.length);
    verifier.initVerify(resolvePublicKey(products, signatureBytes.length));
    verifier.update(dataBytes);
    return verifier.verify(signatureBytes);
  }
  
  /**
   * A 128-byte signature selects SHA1withRSA and a 256-byte one SHA256withRSA, matching the byte
   * length of an RSA modulus; any other length throws InvalidOperationException.
   */
  private static Signature createVerifier(final int n) throws NoSuchAlgorithmException {
    if (n == 128) {
      return Signature.getInstance("SHA1withRSA");
    }
    if (n == 256) {
      return Signature.getInstance("SHA256withRSA");
    }
    throw new InvalidOperationException(StringUtils.format("Unexpected public key modulus length: {0}", new Object[] { n }));
  }
  
  /**
   * Walks products in order and stops at the first unknown decoded name. With two candidate
   * moduli, the second is used unless n is 128. A later product whose candidates include the
   * modulus already picked throws; otherwise it replaces it, so known products A then B end with
   * B's modulus. An empty list or an unknown first product throws Unknown corporate entity.
   */
  static PublicKey resolvePublicKey(final String[] products, final int n) throws Exception {
    final Map<String, List<String>> data = new HashMap<String, List<String>>();
    data.put("esoasp", Arrays.asList("0nRuwNEddXwLfXB7pw66G71MS93gW8mNzJ7vuh3Sf4VAEOBfpxtHLCotymv1PoeukxYe31K441Ivq0Pkvx1yZZG4O1KCv3Omdbs7uqzUB4xXHlOub4VsTODzDJ5MWHqlRCB1HHcGjlyT2sVGiovLt0Grvqw5+QXBuinoBY0suX0=", "3ki45T6C4lt12J5MbKfrADBCZcE8OTefdngc9IDKg+lzCGYLuxJFDt16awhJFnA23sX+kQ4/eZQ5pNAYjc+ZJ0+pWwvQR4h8GJ3eWvecdFs7KSWwNmFXZCSN+sbrxwEjzzns1kIHuLNf5r+Zaggns+8rqXR19RSJBOcuFqVipIHv56lF53Hc+hx+y9URIaadO1W8dkTqgwExyfjnbDOaCBEH0CqUL1YIICS/wIUTEKhM0ZlwEcIcHl8XTHLVx96DMX4bbVajj78L4KzevQc442DX28KGDJTveEB1pSKWsr0d4FTx7wKS36RBnWv5lwsRErtTZb5ciVIG1iIJrp87VQ=="));
    data.put("etadlconho", Arrays.asList("qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=", "x4AOFKpnBWg6cQTctH3H9zUAX0e6ywkSj9dDMKdPMotMl2AnBhkGBd1M2v3f9fl7xglsCp+KdCHBRAPxDqXy0WCbPfSbrv+whO8ZFsT0AVleXEMJ5GmyzObaQPH7offEIxxSwjXsmV9H4xVAZUCiGamd8fEWsd+6KbmMbXDanOoNOAl7HKJziWxylg+PicQF8X29dZrG4Rq9H6Ew8bg7frbqcMh/+8Kozz5xZgctEiQNYgvY6cc9NQai4pzhf34ONal/DT7vobEON+HHOt6jzVMHlzsQ3UdciwziFD9m7QdVhhbbSgKb57V/M7ZV0KbL168nanic34VgeuNg6giuEw=="));
    String entity = null;
    String exponent = "AQAB";
    for (final String s : products) {
      final String name = LicenseIo.toText(LicenseIo.unpack(s));
      if (!data.containsKey(name)) {
        break;
      }
      final List<String> entityExponent = data.get(name);
      if (!StringUtils.isNullOrEmpty(entity) && entityExponent.contains(entity)) {
        throw new InvalidOperationException("Unexpected corporate entity");
      }
      entity = ((entityExponent.size() == 2 && n != 128) ? entityExponent.get(1) : entityExponent.get(0));
    }
    if (entity == null) {
      throw new InvalidOperationException("Unknown corporate entity");
    }
    return createPublicKey(entity, exponent);
  }
  
  /**
   * Tries the name as given, then relative to this class's directory, then relative to the given
   * class's directory when it is non-null; the first existing file wins, else
   * InvalidOperationException.
   */
  private InputStream openLicenseStream(final String licenseFileName, final Class<?> assembly) throws FileNotFoundException {
    final File localFile = new File(licenseFileName);
    if (localFile.exists()) {
      return LicenseIo.openStream(localFile);
    }
    final File file = new File(LicenseIo.getClassDirectory(this.getClass()), licenseFileName);
    if (file.exists()) {
      return LicenseIo.openStream(file);
    }
    if (assembly != null) {
      final File corporateFile = new File(LicenseIo.getClassDirectory(assembly), licenseFileName);
      if (corporateFile.exists()) {
        return LicenseIo.openStream(corporateFile);
      }
    }
    throw new InvalidOperationException("Cannot find license '" + licenseFileName + "'.");
  }
  
  private static String getElementValue(final Element root, final String tagName) {
    final Element node = findElement(root, tagName);
    // A missing element gives an empty string, but an element with no child node throws
    // NullPointerException.
    return (node != null) ? node.getFirstChild().getNodeValue() : "";
  }
  
  private static Date getElementDate(final Element root, final String tagName) throws ParseException {
    final String s = getElementValue(root, tagName);
    // An empty or missing value maps to the fixed far-future constant; other text is parsed as
    // yyyyMMdd, and a ParseException reaches setLicenseStream as code 5.
    return "".equals(s) ? new Date(253402300799999L) : new SimpleDateFormat("yyyyMMdd").parse(s);
  }
  
  static Element findElement(final Element root, final String tagName) {
    final NodeList nodes = root.getElementsByTagName(tagName);
    // Returns the first matching descendant in document order, or null.
    return (nodes.getLength() > 0) ? ((Element)nodes.item(0)) : null;
  }
  
  /**
   * Rebuilds an element as bare tags without attributes; node types 1 and 3 are DOM element and
   * text nodes. A lone text child is escaped for &, < and >, a lone element child recurses, and
   * with several children each is rendered in turn, where non-element nodes add nothing. E.g. Data
   * holding A with text x between newlines becomes <Data><A>x</A></Data>.
   */
  private static String toXml(final Node node) {
    final StringBuilder sb = new StringBuilder(1024);
    if (node.getNodeType() == 1) {
      sb.append("<").append(node.getNodeName()).append(">");
      final NodeList childNodes = node.getChildNodes();
      if (childNodes.getLength() == 1) {
        final Node firstChild = childNodes.item(0);
        if (firstChild.getNodeType() == 3) {
          String val = firstChild.getNodeValue();
          val = val.replace("&", "&amp;");
          val = val.replace("<", "&lt;");
          val = val.replace(">", "&gt;");
          sb.append(val);
        }
        else if (firstChild.getNodeType() == 1) {
          sb.append(toXml(firstChild));
        }
      }
      else {
        for (int i = 0; i < childNodes.getLength(); ++i) {
          sb.append(toXml(childNodes.item(i)));
        }
      }
      sb.append("</").append(node.getNodeName()).append(">");
    }
    return sb.toString();
  }
  
  private static PublicKey createPublicKey(final String encodedModulus, final String encodedExponent) throws Exception {
    final byte[] moduluBytes = LicenseIo.decodeBytes(encodedModulus);
    final byte[] exponentBytes = LicenseIo.decodeBytes(encodedExponent);
    // Leading zero bytes are dropped before building the positive BigInteger values for the RSA
    // key spec.
    final byte[] moduluBytes2 = stripLeadingZeros(moduluBytes);
    final byte[] exponentBytes2 = stripLeadingZeros(exponentBytes);
    final BigInteger modulus = new BigInteger(1, moduluBytes2);
    final BigInteger publicExponent = new BigInteger(1, exponentBytes2);
    final RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
    final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    return keyFactory.generatePublic(publicKeySpec);
  }
  
  /**
   * Counts leading zero bytes and copies the rest; e.g. {0, 0, 5} gives {5}, an array without
   * leading zeros is returned as is, and an all-zero array becomes empty.
   */
  private static byte[] stripLeadingZeros(final byte[] bytes) {
    int zeroes = -1;
    for (int i = 0; i < bytes.length && bytes[i] == 0; ++i) {
      zeroes = i;
    }
    ++zeroes;
    byte[] copy;
    if (zeroes > 0) {
      copy = new byte[bytes.length - zeroes];
      System.arraycopy(bytes, zeroes, copy, 0, copy.length);
    }
    else {
      copy = bytes;
    }
    return copy;
  }
}
