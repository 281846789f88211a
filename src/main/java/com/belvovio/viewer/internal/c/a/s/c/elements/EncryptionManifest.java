/*
 * Models an encryption entry with two string attributes, checksum type and checksum, and up to
 * three child elements: algorithm, start-key-generation and key-derivation. The reading
 * constructor fills the attributes first. It then dispatches each child by local name through the
 * same KEYS table, where indices 0-1 are attributes and 2-4 are children. The no-argument
 * constructor creates algorithm and key-derivation, which writeTo writes without null checks.
 * start-key-generation stays null until it is added once through addStartKeyGeneration.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EncryptionManifest extends XmlElementBase {
   private String checksumType;
   private String checksum;
   private EncryptionData algorithm;
   private EncryptionKeyInfo startKeyGeneration;
   private KeyDerivationElement keyDerivation;
   /**
    * One table holds both attribute and child names; the separate index ranges keep the two switch
    * statements from overlapping.
    */
   private static final StringIndexMap KEYS = new StringIndexMap(new String[]{"manifest:checksum-type", "manifest:checksum", "algorithm", "start-key-generation", "key-derivation"});

   public EncryptionManifest(XmlReader reader) {
      this.parseAttributes(reader, new AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(EncryptionManifest.KEYS.indexOf(name)) {
            case 0:
               EncryptionManifest.this.checksumType = value;
               return true;
            case 1:
               EncryptionManifest.this.checksum = value;
               return true;
            default:
               return false;
            }
         }
      });
      this.parseChildren(reader, new ChildHandler() {
         @Override
         public boolean handleChild(XmlReader r) {
            // Dispatches on the current element's local name; returning false signals that an
            // unknown child was not consumed.
            switch(EncryptionManifest.KEYS.indexOf(reader.getLocalName())) {
            case 2:
               EncryptionManifest.this.algorithm = new EncryptionData(reader);
               break;
            case 3:
               EncryptionManifest.this.startKeyGeneration = new EncryptionKeyInfo(reader);
               break;
            case 4:
               EncryptionManifest.this.keyDerivation = new KeyDerivationElement(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public EncryptionManifest() {
      this.algorithm = new EncryptionData();
      this.keyDerivation = new KeyDerivationElement();
   }

   @Override
   public void writeTo(String nsPrefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(nsPrefix, localName, (String)null);
      // Both checksum attributes are written with no null check, unlike the optional
      // start-key-generation child.
      writer.setAttribute("manifest:checksum-type", this.checksumType);
      writer.setAttribute("manifest:checksum", this.checksum);
      // Children are written in a fixed order under the manifest prefix, whatever prefix was
      // passed in.
      this.algorithm.writeTo("manifest", writer, "algorithm");
      if (this.startKeyGeneration != null) {
         this.startKeyGeneration.writeTo("manifest", writer, "start-key-generation");
      }

      this.keyDerivation.writeTo("manifest", writer, "key-derivation");
      writer.endElement();
   }

   /**
    * Creates and stores the single start-key-generation child and returns it so the caller can
    * fill it. A second call throws InvalidStateException, and so does a first call after one was
    * read from XML.
    */
   public final EncryptionKeyInfo addStartKeyGeneration() {
      if (this.startKeyGeneration != null) {
         throw new InvalidStateException("Only one <start_key_generation> element can be added.");
      } else {
         this.startKeyGeneration = new EncryptionKeyInfo();
         return this.startKeyGeneration;
      }
   }

   public final String getChecksumType() {
      return this.checksumType;
   }

   public final void setChecksumType(String checksumType) {
      this.checksumType = checksumType;
   }

   public final String getChecksum() {
      return this.checksum;
   }

   public final void setChecksum(String checksum) {
      this.checksum = checksum;
   }

   public final EncryptionData getAlgorithm() {
      return this.algorithm;
   }

   public final EncryptionKeyInfo getStartKeyGeneration() {
      return this.startKeyGeneration;
   }

   public final KeyDerivationElement getKeyDerivation() {
      return this.keyDerivation;
   }
}
