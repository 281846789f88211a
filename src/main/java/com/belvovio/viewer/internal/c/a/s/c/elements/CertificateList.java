/*
 * Keeps a list of DigitalSignature children and writes each one back out as an "xd:Cert" element
 * inside the element that the caller names. The list is filled either by parsing child elements
 * named "Cert" or through addCert. Both constructors create the list first, so it exists before
 * any child is added.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CertificateList extends XmlElementBase {
   /**
    * Certificates in the order they were read or added; writeTo writes them in this same order.
    */
   private ItemList<DigitalSignature> certs;
   private static final StringIndexMap CERT_NAME = new StringIndexMap("Cert");

   public CertificateList(XmlReader reader) {
      this.initCerts();
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            // Index 0 is returned only for the local name "Cert". Any other name returns false,
            // which reports the child as unhandled to parseChildren.
            switch(CertificateList.CERT_NAME.indexOf(reader.getLocalName())) {
            case 0:
               DigitalSignature signature = new DigitalSignature(reader);
               CertificateList.this.certs.addItem(signature);
               return true;
            default:
               return false;
            }
         }
      });
   }

   public CertificateList() {
      this.initCerts();
   }

   private void initCerts() {
      this.certs = new ItemList<>();
   }

   @Override
   public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
      // Opens the element. The matching writeEndElement is the last call, so every certificate
      // write must stay between the two.
      writer.addRelationship(prefix, localName, (String)null);
      Iterator iterator = this.certs.getIterator();
      try {
         while(iterator.hasNext()) {
            DigitalSignature cert = (DigitalSignature)iterator.next();
            cert.writeTo("xd", writer, "Cert");
         }
      } finally {
         // Disposes the iterator only when it implements Disposable. It sits in the finally block
         // so that it also runs when a certificate write throws.
         if (TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }
      }

      writer.writeEndElement();
   }

   /**
    * Appends a new empty certificate and returns it for the caller to fill in. It is written after
    * all the certificates already in the list.
    */
   public final DigitalSignature addCert() {
      DigitalSignature result = new DigitalSignature();
      this.certs.addItem(result);
      return result;
   }
}
