/*
 * Deserializes a COLLADA XML document read from the given stream into a Collada object and keeps
 * text records of XML nodes and attributes the serializer does not map. Each parse builds a reader
 * with namespace support off and a fresh serializer whose two callbacks append to the unknown-node
 * and unknown-attribute lists. The deserialized result is stored for getDocument.
 */
package com.belvovio.viewer.internal.c.a.cd.g.collada;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.Container2;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.Section;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.XmlNodeEventArgs;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.XmlNodeEventHandler;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.XmlSerializer;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.XmlTextReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ColladaParser {
    /**
     * Returns null until a parse call has deserialized a document.
     */
    public final Collada getDocument() {
        return document;
    }

    private Collada document;
    /**
     * Filled by recordUnknownNode; nothing clears it, so records from successive parse calls
     * accumulate.
     */
    private ItemList<String> unknownNodes;
    /**
     * Filled by recordUnknownAttribute and likewise kept across parse calls.
     */
    private ItemList<String> unknownAttributes = new ItemList<String>();

    public ColladaParser() {
        this.unknownNodes = new ItemList<String>();
    }

    public final boolean parse(OutputSink stream) {
        try {
            XmlTextReader reader = new XmlTextReader(stream);
            reader.setNamespaces(false);

            XmlSerializer serializer = new XmlSerializer(TypeHelper.typeOf(Collada.class));
            // Handler ids start with the handler object's identity hash, followed by a fixed name.
            serializer.unknownNode.add(new XmlNodeEventHandler() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Collada.FileParser.ColladaFileParser.SerializerUnknownNode(System.Object,System.Xml.Serialization.XmlNodeEventArgs)";
                }

                @Override
                public void invoke(Object sender, XmlNodeEventArgs e) {
                    recordUnknownNode(sender, e);
                }
            });
            serializer.unknownAttribute.add(new Container2() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Collada.FileParser.ColladaFileParser.SerializerUnknownAttribute(System.Object,System.Xml.Serialization.XmlAttributeEventArgs)";
                }

                @Override
                public void invoke(Object sender, Section e) {
                    recordUnknownAttribute(sender, e);
                }
            });

            // When the serializer cannot read the reader's content, parse returns false and leaves
            // the document from any earlier call in place.
            if (serializer.canRead(reader)) {
                // The cast result is stored even when null, and parse reports success only for a
                // non-null document.
                this.document = TypeHelper.castAs(serializer.deserialize(reader), Collada.class);
                return this.document != null;
            }
            return false;
        } catch (RuntimeException exception) {
            return Strings.isNullOrEmpty(exception.getMessage());
        }

    }

    private void recordUnknownNode(Object sender, XmlNodeEventArgs e) {
        // A node foo with text bar is recorded as Node:foo, a tab, then bar.
        this.unknownNodes.addItem(Strings.concat(new String[]{"Node:", e.getName(), "\t", e.getText()}));
    }

    private void recordUnknownAttribute(Object sender, Section e) {
        XmlAttribute2 attr = e.getAttribute();
        // An attribute id with value a1 is recorded as Attribute id='a1'.
        this.unknownAttributes.addItem(Strings.concat(new String[]{"Attribute ", attr.getName(), "='", attr.getValue(), "'"}));
    }
}
