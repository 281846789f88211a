/*
 * Reads and writes the signature elements of a package part. readSignatures scans a reader for
 * elements named "Signature". writeSignatures re-signs each signature found in the loaded part and
 * marks the part dirty, while writeContent writes one new signature between beginWrite and
 * endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.elements.Signature3;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class SignatureSerializer extends ChartXmlElementBase {
    public static ItemList<Signature3> readSignatures(XmlReader reader) {
        // The list stays null when no matching element is found, so callers get null instead of an
        // empty list.
        ItemList<Signature3> signatures = null;
        while (reader.moveNext()) {
            // Only nodes of type 1 with the local name Signature are taken, and each Signature3 is
            // built from the reader at that node.
            if (reader.getNodeType() == 1 && "Signature".equals(reader.getLocalName())) {
                Signature3 signature = new Signature3(reader);
                if (signatures == null) {
                    signatures = new ItemList<>();
                }
                signatures.addItem(signature);
            }
        }
        return signatures;
    }

    public static void writeSignature(TransitionalUriWriter writer,
                                      SignatureSettings signatureSettings,
                                      PresentationParts2 parts) {
        Signature3 signature = new Signature3();
        // The element is begun before signing; the signature is computed next and then written
        // under the name "Signature".
        writer.beginElement(0);
        OoxmlPackageSigner.sign(signatureSettings, signature, parts);
        signature.writeTo(null, writer, "Signature");
    }

    final void writeSignatures(SignatureSettings signatureSettings) {
        // The part must be loaded before its XML reader is used.
        ensureLoaded();
        ItemList<Signature3> signatures = readSignatures(getXmlReader());
        if (signatures != null) {
            Iterator iterator = signatures.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    OoxmlPackageSigner.sign(signatureSettings, (Signature3) iterator.next(), getParts());
                }
            } finally {
                if (TypeUtil.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The part is marked dirty even when no signatures were found.
        markDirty();
    }

    final void writeContent(SignatureSettings signatureSettings) {
        beginWrite();
        writeSignature(getXmlWriter(), signatureSettings, getPresentationContext().getSlideContext());
        endWrite();
    }

    public SignatureSerializer(RelationshipOwnerPart source, SlideRenderContext ctx) {
        super(source, ctx);
    }

    public SignatureSerializer(RelationshipOwnerPart source, SlideExportContext ctx) {
        super(source, ctx);
    }
}
