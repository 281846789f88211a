/*
 * Builds XML readers configured with a namespace table and, when schemas are supplied, schema
 * validation whose events go to a no-op handler; also strips characters outside the XML character
 * ranges from strings. parseXml forwards to parseXmlValidated with character checking on. That
 * method registers namespaces on a manager, wraps the manager in a parser context, sets reader
 * options and hands both to XmlReader.create.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.schema.types.ValidationError;
import com.belvovio.viewer.internal.schema.types.ParticleContainer;
import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.core.port.lib.runtime.arrays2.xml3.NamespaceHandler;
import com.belvovio.viewer.internal.core.port.lib.runtime.arrays2.xml3.XmlDocument;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.core.port.lib.runtime.arrays2.xml3.XmlParserContext;
import com.belvovio.viewer.internal.core.port.lib.runtime.arrays2.xml3.XmlReaderSettings;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class XmlUtil {

    /**
     * One handler shared by every validating reader; getDelegateId returns a fixed identifier
     * string, and handle forwards to onSchemaEvent, which discards the event.
     */
    private static final ParticleContainer schemaEventHandler = new ParticleContainer() {

        @Override
        public String getDelegateId() {
            return "Aspose.Slides.Util.XmlUtil.SchemaEventHandler(System.Object,System.Xml.Schema.ValidationEventArgs)";
        }

        @Override
        public void handle(Object sender, ValidationError e) {
            onSchemaEvent(sender, e);
        }
    };

    /**
     * Same as parseXmlValidated with checkCharacters set to true.
     */
    public static XmlReader parseXml(TextReader reader, XmlSchemaSet schemas,
                                      SortedDictionary2<String, String> namespaces, String elementPrefix, boolean expandNamespaces) {
        return parseXmlValidated(reader, schemas, namespaces, elementPrefix, expandNamespaces, true);
    }

    /**
     * With expandNamespaces a PrefixNamespaceManager built with elementPrefix is used, otherwise a
     * plain NamespaceHandler. Each dictionary entry is added as key then value, in enumeration
     * order. A null namespaces skips registration, and a null schemas leaves validation off.
     */
    public static XmlReader parseXmlValidated(TextReader reader, XmlSchemaSet schemas,
                                      SortedDictionary2<String, String> namespaces, String elementPrefix, boolean expandNamespaces, boolean checkCharacters) {
        XmlDocument doc = new XmlDocument();

        // Create namespace manager
        NamespaceHandler nsManager = expandNamespaces ? new PrefixNamespaceManager(doc, elementPrefix) : new NamespaceHandler(doc);
        if (namespaces != null) {
            Iterator iterator_ = namespaces.getEnumerator();
            try {
                while (iterator_.hasNext()) {
                    KeyValuePair2<String, String> entry = (KeyValuePair2<String, String>) iterator_.next();
                    nsManager.addNamespace(entry.getKey(), entry.getValue());
                }
            } finally {
                final Iterator disposableIterator = iterator_;
                if (TypeUtil.isAssignable(disposableIterator, Disposable.class)) {
                    ((Disposable) disposableIterator).dispose();
                }
            }
        }
        // The context carries only the namespace manager; the other arguments are null or zero.
        final XmlParserContext context = new XmlParserContext(null, nsManager, null, 0);

        // Configure reader
        final XmlReaderSettings settings = new XmlReaderSettings();
        // The validation flag value 4, the schema set and the shared handler are applied together,
        // and only when schemas is non-null.
        if (schemas != null) {
            settings.setValidationFlags(4);
            settings.validationHandlers().add(schemas);
            settings.validationEvents.add(schemaEventHandler);
        }
        settings.setCheckCharacters(checkCharacters);

        // Create reader
        return XmlReader.create(reader, settings, context);
    }

    // Validation events are ignored
    public static void onSchemaEvent(Object sender, ValidationError e) {
    }

    public static String stripInvalidXmlChars(String value) {
        MutableString res = new MutableString(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (isXmlChar(ch)) {
                res.appendChar(ch);
            }
        }
        return res.toString();
    }

    /**
     * Checks one UTF-16 unit at a time against the allowed control characters and code ranges.
     */
    private static boolean isXmlChar(char ch) {
        return ch == 0x9 /*== '\t' == 9*/            ||
                ch == 0xA /*== '\n' == 10*/           ||
                ch == 0xD /*== '\r' == 13*/           ||
                ch >= 0x20 && ch <= 0xD7FF            ||
                ch >= 0xE000 && ch <= 0xFFFD          ||
                ch >= 0x10000 && ch <= 0x10FFFF;
    }
}
