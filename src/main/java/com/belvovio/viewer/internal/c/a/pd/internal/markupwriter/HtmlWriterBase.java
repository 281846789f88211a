/*
 * Base for markup writers: a TextWriter that sends all output to a wrapped TextWriter and has one
 * visit method for each kind of DOM node. Text, comment, doctype and CDATA visits write their
 * markup directly. Element output is split into startElement, then shouldWriteAttribute,
 * writeAttribute and formatAttributeValue for each attribute, then afterAttributes; these hooks
 * write nothing here or pass values through unchanged, so subclasses override single steps.
 * endElement is a separate empty hook. Entities, entity references, notations and processing
 * instructions produce no output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markupwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.CDATASection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Comment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Entity;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EntityReference;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Notation;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.Iterator;

public abstract class HtmlWriterBase extends TextWriter {
    /**
     * Target of every writeString and writeChar call. The no-argument constructor leaves it null,
     * so a subclass that uses that constructor must override writeString, writeChar and
     * getEncoding.
     */
    private TextWriter wrappedWriter;

    protected HtmlWriterBase(TextWriter writer) {
        this.wrappedWriter = writer;
    }

    protected HtmlWriterBase() {
    }

    public void visitText(Text text, SerializationContext context) {
        // Text in an HTML document's script, style, xmp, iframe, noembed, noframes or plaintext
        // element is raw text and is written as it stands; other text is escaped.
        if (isRawText(text)) {
            this.writeString(text.getTextContent());
        } else {
            this.writeString(escapeText(text.getTextContent()));
        }
    }

    /**
     * Raw text applies only when the document's MIME type is HTML and the parent is an element in
     * the HTML namespace. Text in an XHTML document is therefore always escaped.
     */
    private static boolean isRawText(Text text) {
        if (!MimeType.op_Equality(MimeTypes.MediaTypes.HTML, text.nodeDocument.getMimeType())
                || !TypeHelper.isInstanceOf(text.getParentNode(), Element.class)
                || !StringHelper.equals(((Element) text.getParentNode()).getNamespaceURI(),
                        MimeTypes.Namespaces.Html)) {
            return false;
        }
        String name = ((Element) text.getParentNode()).getLocalName();
        return "script".equals(name) || "style".equals(name) || "xmp".equals(name) || "iframe".equals(name)
                || "noembed".equals(name) || "noframes".equals(name) || "plaintext".equals(name);
    }

    /**
     * "&" is replaced first so the entities added afterwards are not escaped again: "a<b&c"
     * becomes "a&lt;b&amp;c". Quotes are left as they are, and null is passed through.
     */
    private static String escapeText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Writes nothing, and so do the three visits that follow.
     */
    public void visitEntity(Entity entity, SerializationContext context) {
    }

    public void visitEntityReference(EntityReference _EntityReference, SerializationContext context) {
    }

    public void visitNotation(Notation _Notation, SerializationContext context) {
    }

    public void visitProcessingInstruction(ProcessingInstruction _ProcessingInstruction, SerializationContext context) {
    }

    public void visitComment(Comment comment, SerializationContext context) {
        boolean isBogusComment = comment.getBogus();
        // A bogus comment is written as "<" + data + ">" only in HTML or XHTML documents;
        // otherwise it is written as a normal comment. In neither case is the data escaped.
        boolean htmlDocument = (MimeType.op_Equality(MimeTypes.MediaTypes.HTML, comment.nodeDocument.getMimeType())) ||
                (MimeType.op_Equality(MimeTypes.MediaTypes.XHTML, comment.nodeDocument.getMimeType()));
        if (isBogusComment && htmlDocument) {
            this.writeString("<");
        } else {
            this.writeString("<!--");
        }
        this.writeString(comment.getData());
        if (isBogusComment && htmlDocument) {
            this.writeString(">");
        } else {
            this.writeString("-->");
        }
    }

    /**
     * The name written is always "html", whatever the type's own name. With a public id "p" and a
     * system id "s" the output is <!DOCTYPE html PUBLIC "p" "s">; with only a system id "s" it is
     * <!DOCTYPE html SYSTEM "s">; the ids are not escaped.
     */
    public void visitDocumentType(DocumentType type, SerializationContext context) {
        this.writeString("<!DOCTYPE");
        this.writeChar(' ');
        this.writeString("html");

        if (!StringHelper.isNullOrEmpty(type.getPublicId())) {
            this.writeChar(' ');
            this.writeString("PUBLIC");
            this.writeChar(' ');
            this.writeString(StringHelper.concat(new String[]{"\"", type.getPublicId(), "\""}));

            if (!StringHelper.isNullOrEmpty(type.getSystemId())) {
                this.writeChar(' ');
                this.writeString(StringHelper.concat(new String[]{"\"", type.getSystemId(), "\""}));
            }
        } else if (!StringHelper.isNullOrEmpty(type.getSystemId())) {
            this.writeChar(' ');
            this.writeString("SYSTEM");
            this.writeChar(' ');
            this.writeString(StringHelper.concat(new String[]{"\"", type.getSystemId(), "\""}));
        }

        this.writeString(">");
    }

    public void visitCDATASection(CDATASection cdata, SerializationContext context) {
        this.writeString("<![CDATA[");
        this.writeString(cdata.getData());
        this.writeString("]]>");
    }

    public void visitElement(Element e, SerializationContext context) {
        // Order of hooks: start tag, then every attribute that passes shouldWriteAttribute, then
        // afterAttributes; the iterator is disposed if it implements Disposable.
        this.startElement(e, context);

        Iterator iterator = e.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attr a = (Attr) iterator.next();
                if (this.shouldWriteAttribute(a, context)) {
                    this.writeAttribute(a, context);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.afterAttributes(e, context);
    }

    public void endElement(Element element, SerializationContext context) {
    }

    public void startElement(Element element, SerializationContext context) {
    }

    public boolean shouldWriteAttribute(Attr attribute, SerializationContext context) {
        return true;
    }

    /**
     * Writes only the value in double quotes, passed through formatAttributeValue, which returns
     * it unchanged unless overridden.
     */
    public void writeAttribute(Attr attribute, SerializationContext context) {
        this.writeString("\"");
        this.writeString(this.formatAttributeValue(attribute.getValue(), context));
        this.writeString("\"");
    }

    public String formatAttributeValue(String value, SerializationContext context) {
        return value;
    }

    public void afterAttributes(Element e, SerializationContext context) {
    }

    @Override
    public void writeString(String value) {
        this.wrappedWriter.writeString(value);
    }

    @Override
    public void writeChar(char value) {
        // Single characters also go out through the wrapped writer's writeString, as one-character
        // strings.
        this.wrappedWriter.writeString(Char.toString(value));
    }

    @Override
    public Encoding2 getEncoding() {
        return wrappedWriter.getEncoding();
    }
}
