/*
 * Loads XML licenses from streams, verifies them and keeps the accepted ones in process-wide
 * static lists that later decide which ids are allowed. load runs parseLicense, then validate,
 * then the expiry and start checks, and only then publishes the license under licenseLock.
 * Signatures are checked by serializing the data element to a tag-only string, encoding it as
 * UTF-16LE and passing it to LicenseMessages.verifyDigest with a key picked by mode and signature
 * length. validate lazily loads three signed label lists from class resources once, under
 * loadLock. computeMode combines the loaded licenses with the runtime platform into one of three
 * ConstantBytes arrays, and isIdAllowed maps that result to a yes or no for a given id.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.LocaleUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.ResourceUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlReaderFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every field is static, so all callers in the process share one set of loaded licenses, label
 * lists and feature ids.
 */
class LicenseLoader {
   /**
    * Guarded by licenseLock; load adds a license only when indexOf finds no equal entry, so what
    * counts as a duplicate depends on LicenseState equality.
    */
   private static ArrayList<LicenseState> licenses = new ArrayList();
   /**
    * Feature ids for the platform product, cleared and refilled by computeMode under idsLock and
    * read by isIdAllowed.
    */
   private static ArrayList<Integer> licensedIds = new ArrayList();
   private static Object idsLock = new Object();
   /**
    * Label lists filled lazily by validate under loadLock, verified with signature modes 0, 1 and
    * 2 in that order.
    */
   private static NodeArrayList<String> blockedKeysA;
   private static NodeArrayList<String> blockedKeysB;
   private static NodeArrayList<String> blockedKeysC;
   private static Object loadLock = new Object();
   private static Object licenseLock = new Object();
   /**
    * Starts at zero and takes keySeed on the first computeMode call, since XOR into zero yields
    * the seed itself.
    */
   static long keyMask = 0L;
   private static long keySeed = 7133812862090241280L;

   /**
    * A null stream is rejected before parsing. Any failure in parsing, validation, expiry or the
    * isStarted check throws, and nothing is stored, so only licenses that passed every check reach
    * the list.
    */
   static void load(InputStream stream) throws Exception {
      if (stream == null) {
         throw new NullPointerException(CharsetInfo.getDefault().toText(new byte[]{}));
      } else {
         // parseLicense throws on missing elements, a zero state or a failed signature, so
         // validate only sees a signature-checked license.
         LicenseState license = parseLicense(stream);
         validate(license);
         if (license.isExpired()) {
            // The expiry message formats the license expiry and the current date with the same
            // pattern and locale.
            throw new IllegalStateException(StringUtil.format(ResourceStrings.resolve(LicenseMessages.expiredMessage()), license.getExpiry().format(CharsetInfo.getDefault().toText(new byte[]{}), LocaleUtil.getLocale()), LicenseState.getCurrentDate().format(CharsetInfo.getDefault().toText(new byte[]{}), LocaleUtil.getLocale())));
         } else if (license.isStarted()) {
            throw new IllegalStateException(ResourceStrings.resolve(LicenseMessages.startedMessage()));
         } else {
            // The membership test and the add run under one lock, so two concurrent loads of equal
            // licenses store only one.
            synchronized(licenseLock) {
               if (licenses.indexOf(license) == -1) {
                  licenses.add(license);
               }

            }
         }
      }
   }

   /**
    * The null checks and assignments run together inside loadLock, so each list is loaded at most
    * once even when several loads race.
    */
   private static void validate(LicenseState license) throws Exception {
      synchronized(loadLock) {
         if (blockedKeysA == null) {
            blockedKeysA = loadNameList(ResourceStrings.resolve(LicenseMessages.listNameA()), 0);
         }

         if (blockedKeysB == null) {
            blockedKeysB = loadNameList(ResourceStrings.resolve(LicenseMessages.listNameB()), 1);
         }

         if (blockedKeysC == null) {
            blockedKeysC = loadNameList(ResourceStrings.resolve(LicenseMessages.listNameC()), 2);
         }
      }

      // A compression level above zero rejects the license before its label is looked at.
      if (CompressionSettings.getLevel() > 0) {
         throw new IllegalStateException(ResourceStrings.resolve(LicenseMessages.invalidLicense()));
      } else if (blockedKeysA.contains(license.getLabel()) || blockedKeysB.contains(license.getLabel()) || blockedKeysC.contains(license.getLabel())) {
         throw new IllegalStateException(ResourceStrings.resolve(LicenseMessages.blockedName()));
      }
   }

   // Determines the licensing mode from the loaded licenses and the runtime platform.
   static byte[] computeMode() {
      boolean trialValid = false;
      boolean fullValid = false;
      synchronized(licenseLock) {
         Iterator iterator = licenses.iterator();

         while(true) {
            if (!iterator.hasNext()) {
               break;
            }

            LicenseState license = (LicenseState)iterator.next();
            if (CompressionSettings.getWindowLimit() != '\u1000') {
               if (license.isTrialValid()) {
                  trialValid = true;
               }

               if (license.isFullValid()) {
                  fullValid = true;
               }
            }
         }
      }

      if (keyMask == 0L) {
         keyMask ^= keySeed;
      }

      boolean platformMatches = false;
      // The product-name checks below run only with a non-null platform whose kind equals
      // secondaryToken.
      if (RuntimeContext.getPlatform() != null) {
         platformMatches = RuntimeContext.getPlatformKind() == ByteConstants.secondaryToken;
      }

      boolean productLicensed = false;
      int featureIdsFound = 0;
      if (platformMatches) {
         String productName = RuntimeContext.getPlatform().getName();
         // Clearing and refilling happen inside one idsLock block, so isIdAllowed never sees a
         // half-built list.
         synchronized(idsLock) {
            licensedIds.clear();
            // The name is also tested with ".NET" replaced by "Java"; for example "Foo.NET" is
            // looked up as "FooJava".
            productLicensed = StringUtil.matches(productName, "") || LicenseState.isEvaluationProduct(productName.replace(".NET", "Java"));
            if (!productLicensed) {
               // Feature ids are stored only when the product is not licensed outright; an empty
               // array leaves featureIdsFound at 0.
               int[] featureIds = FeatureMapping.getFeatureIds(productName);
               if (featureIds.length != 0) {
                  ListUtil.addAll(licensedIds, featureIds);
                  featureIdsFound = 1;
               }
            }
         }
      }

      // A trial-valid license or a licensed product gives licensedBytes; otherwise a full-valid
      // license or stored feature ids give tagBytes; otherwise evaluationBytes. For example, one
      // full-valid license on a non-matching platform gives tagBytes.
      if (!trialValid && !productLicensed) {
         return fullValid || featureIdsFound != 0 ? ConstantBytes.tagBytes : ConstantBytes.evaluationBytes;
      } else {
         return ConstantBytes.licensedBytes;
      }
   }

   /**
    * The mode is compared by reference with the three arrays, so this relies on computeMode
    * returning those exact instances. In tag mode an id passes if any loaded license allows it or
    * it is among the stored feature ids.
    */
   static boolean isIdAllowed(int id) throws Exception {
      byte[] mode = computeMode();
      if (mode == ConstantBytes.evaluationBytes) {
         return false;
      } else if (mode == ConstantBytes.licensedBytes) {
         return true;
      } else if (mode == ConstantBytes.tagBytes) {
         synchronized(licenseLock) {
            Iterator iterator = licenses.iterator();

            while(iterator.hasNext()) {
               LicenseState license = (LicenseState)iterator.next();
               if (license.isAllowedLevel(id)) {
                  return true;
               }
            }
         }

         synchronized(idsLock) {
            // The int is boxed, so contains compares values rather than treating id as an index.
            return licensedIds.contains(id);
         }
      } else {
         // Not reached while computeMode returns only the three arrays tested above.
         throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: " + CharsetInfo.getDefault().toText(new byte[]{}));
      }
   }

   private static LicenseState parseLicense(InputStream stream) throws Exception {
      // getFirstElement searches all descendants, so the data and signature elements may sit at
      // any depth under the root.
      Document document = XmlReaderFactory.getFactory().newDocumentBuilder().parse(stream);
      Element root = document.getDocumentElement();
      Element dataElement = getFirstElement(root, CharsetInfo.getDefault().toText(new byte[]{}));
      Element signatureElement = getFirstElement(root, CharsetInfo.getDefault().toText(new byte[]{}));
      if (dataElement != null && signatureElement != null) {
         LicenseState license = parseLicenseData(dataElement, signatureElement);
         // A license whose state is 0 is rejected before its signature is checked.
         if (license.getState() == 0) {
            throw new IllegalStateException(ResourceStrings.resolve(LicenseMessages.stateMessage()));
         } else if (!verifySignature(license.getProduct(), license.getVersion(), license.getMode())) {
            throw new IllegalStateException(ResourceStrings.resolve(LicenseMessages.invalidLicense()));
         } else {
            return license;
         }
      } else {
         throw new IllegalStateException(ResourceStrings.resolve(LicenseMessages.missingData()));
      }
   }

   /**
    * Needs the list element to exist, because getElementsByTagName is called on it directly. Items
    * are applied in document order, and an empty or missing expiry or start date becomes
    * FixedDecimal.ZERO.
    */
   private static LicenseState parseLicenseData(Element dataElement, Element signatureElement) throws Exception {
      LicenseState license = new LicenseState(serialize(dataElement), getText(signatureElement));
      Element listElement = getFirstElement(dataElement, CharsetInfo.getDefault().toText(new byte[]{}));
      NodeList items = listElement.getElementsByTagName(CharsetInfo.getDefault().toText(new byte[]{}));

      int index;
      for(index = 0; index < items.getLength(); ++index) {
         license.apply(identity(getText(items.item(index))));
      }

      license.setLabel(getChildText(dataElement, CharsetInfo.getDefault().toText(new byte[]{})));
      String expiryText = getChildText(dataElement, CharsetInfo.getDefault().toText(new byte[]{}));
      String startText = getChildText(dataElement, CharsetInfo.getDefault().toText(new byte[]{}));
      String extraText = getChildText(dataElement, CharsetInfo.getDefault().toText(new byte[]{}));
      license.setExpiry(StringUtil.isNullOrEmpty(expiryText) ? FixedDecimal.ZERO : FixedDecimal.parse(expiryText, CharsetInfo.getDefault().toText(new byte[]{}), LocaleUtil.getLocale()));
      license.setStartDate(StringUtil.isNullOrEmpty(startText) ? FixedDecimal.ZERO : FixedDecimal.parse(startText, CharsetInfo.getDefault().toText(new byte[]{}), LocaleUtil.getLocale()));
      if (extraText != null) {
         consumeValue(extraText);
      }

      return license;
   }

   private static void consumeValue(String value) {
   }

   private static String identity(String value) {
      return value;
   }

   private static boolean verifySignature(String data, String signatureHex, int mode) throws Exception {
      // The hashed bytes are the UTF-16LE encoding of the given text, so any change to serialize
      // changes what a valid signature must cover.
      byte[] dataBytes = data.getBytes("UTF-16LE");

      byte[] signature;
      try {
         signature = ArchiveUtil.decodeHex(signatureHex);
      } catch (NumberFormatException e) {
         // Text that is not valid hex is carried on as an empty signature instead of throwing
         // here.
         signature = new byte[0];
      }

      String keyHex;
      // Each mode has two keys, and a signature of exactly 128 bytes selects the 128 variant; load
      // passes the license's mode and loadNameList passes 0, 1 or 2.
      switch(mode) {
         case 0:
            keyHex = signature.length == 128 ? ResourceStrings.resolve(LicenseMessages.validA128()) : ResourceStrings.resolve(LicenseMessages.validA());
            break;
         case 1:
            keyHex = signature.length == 128 ? ResourceStrings.resolve(LicenseMessages.validB128()) : ResourceStrings.resolve(LicenseMessages.validB());
            break;
         case 2:
            keyHex = signature.length == 128 ? ResourceStrings.resolve(LicenseMessages.validC128()) : ResourceStrings.resolve(LicenseMessages.validC());
            break;
         default:
            // Modes outside 0 to 2 throw.
            throw new IllegalStateException();
      }

      return verifyHash(dataBytes, signature, keyHex);
   }

   private static boolean verifyHash(byte[] data, byte[] signature, String keyHex) throws Exception {
      // The exponent and the key are decoded from hex on every call and handed to verifyDigest
      // together with the data and signature.
      byte[] exponent = ArchiveUtil.decodeHex(CharsetInfo.getDefault().toText(new byte[]{}));
      byte[] key = ArchiveUtil.decodeHex(keyHex);
      return LicenseMessages.verifyDigest(key, exponent, data, signature);
   }

   private static InputStream openResource(String name) {
      // The resource name gets a fixed suffix and is resolved relative to SectionElement's class.
      return ResourceUtil.getResource(name + CharsetInfo.getDefault().toTextAlt(new byte[]{}), SectionElement.class);
   }

   /**
    * Declared synchronized on the class in addition to the loadLock held by validate. Once the
    * stream is opened, the finally block closes it on every path, including a missing element or a
    * failed signature passed to ArchiveUtil.require.
    */
   private static synchronized NodeArrayList<String> loadNameList(String name, int mode) throws Exception {
      InputStream stream = openResource(name);
      if (stream == null) {
         throw new IllegalStateException(CharsetInfo.getDefault().toText(new byte[]{}));
      } else {
         try {
            Document document = XmlReaderFactory.getFactory().newDocumentBuilder().parse(stream);
            Element root = document.getDocumentElement();
            Element dataElement = getFirstElement(root, CharsetInfo.getDefault().toText(new byte[]{}));
            Element signatureElement = getFirstElement(root, CharsetInfo.getDefault().toText(new byte[]{}));
            if (dataElement != null && signatureElement != null) {
               if (!verifySignature(serialize(dataElement), getText(signatureElement), mode)) {
                  ArchiveUtil.require(false, CharsetInfo.getDefault().toText(new byte[]{}));
               }

               // Names are collected in document order and duplicates are kept.
               NodeArrayList names = new NodeArrayList();
               NodeList items = dataElement.getElementsByTagName(CharsetInfo.getDefault().toTextAlt(new byte[]{}));

               for(int index = 0; index < items.getLength(); ++index) {
                  names.add(getText(items.item(index)));
               }

               return names;
            }

            throw new IllegalStateException(CharsetInfo.getDefault().toText(new byte[]{}));
         } finally {
            stream.close();
         }
      }
   }

   private static String getChildText(Element element, String tagName) {
      return getText(getFirstElement(element, tagName));
   }

   private static String getText(Node node) {
      // A non-null node must have a first child; only that first child's value is returned, and a
      // null node gives the empty string.
      return node != null ? node.getFirstChild().getNodeValue() : "";
   }

   private static Element getFirstElement(Element element, String tagName) {
      // Descendants are searched in document order, so the first match at any depth wins; null
      // when there is none.
      NodeList elements = element.getElementsByTagName(tagName);
      return elements.getLength() > 0 ? (Element)elements.item(0) : null;
   }

   /**
    * Produces the canonical text the signatures cover. For example, <a x="1"><b>p&amp;q</b></a>
    * becomes <a><b>pq</b></a>: attributes are dropped and the parsed '&' is removed.
    */
   private static String serialize(Node node) {
      StringBuilder builder = new StringBuilder();
      appendNode(builder, node);
      return builder.toString();
   }

   // Writes element nodes as bare tags; text content is stripped of markup characters.
   private static void appendNode(StringBuilder builder, Node node) {
      // Type 1 is an element node; any other node type, such as whitespace text between elements,
      // adds nothing.
      if (node.getNodeType() == 1) {
         builder.append('<');
         builder.append(node.getNodeName());
         builder.append('>');
         NodeList children = node.getChildNodes();
         if (isTextOnly(children)) {
            // Markup characters are removed rather than escaped, so the same text with or without
            // them serializes the same way.
            builder.append(children.item(0).getNodeValue().replace("&", "").replace("<", "").replace(">", ""));
         } else {
            for(int index = 0; index < children.getLength(); ++index) {
               appendNode(builder, children.item(index));
            }
         }

         builder.append('<');
         builder.append('/');
         builder.append(node.getNodeName());
         builder.append('>');
      }

   }

   private static boolean isTextOnly(NodeList list) {
      if (list != null && list.getLength() == 1) {
         Node node = list.item(0);
         // Type 3 is a plain text node; a lone CDATA child does not qualify and is recursed into
         // instead, which adds nothing.
         return node != null && node.getNodeType() == 3;
      } else {
         return false;
      }
   }
}
