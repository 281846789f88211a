/*
 * Text form field that keeps its content as rich-text XHTML in the RV entry and renders it itself.
 * setValue stores the value in RV, wrapping plain or malformed input in an XHTML body, and passes
 * the extracted plain text to the base value. createAppearanceOperators reads RV back and builds a
 * base CSS style from the DS entry or the default appearance. It then walks the XHTML tree through
 * appendNode and its helpers into a TextLayouter, and wraps the border and text drawing in a Tx
 * marked-content block.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.markup.XmlTextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlException2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.PdfXmlDocument;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator2;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents the text field in a PDF document.
 */
public final class TextFieldAppearance extends TextFormField {
    /**
     * Records XML parse and load failures at INFO level.
     */
    private static final Logger LOGGER4 = com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics.getLogger(TextFieldAppearance.class.getName());
    /**
     * Created anew on each createAppearanceOperators call and filled by appendText, so it must be
     * set before any append helper runs.
     */
    private TextLayouter textWriter;

    public String getStyle() {
        // A non-null DS string takes precedence over the default appearance when
        // createAppearanceOperators builds the base style.
        return ByteStreamHelper.getString(getDictionary(), "DS");
    }

    /**
     * Rewrites each "<br>" as "<br/>" so HTML-style breaks become well-formed XML; for example,
     * "a<br>b" becomes "a<br/>b". The loop ends because the replacement text no longer contains
     * "<br>".
     */
    private String isSimpleType(String content) {
        int startIndex = 0;
        while ((startIndex = StringHelper.indexOf(content, "<br>")) != -1) {
            content = StringHelper.replace(content, "<br>", "<br/>");
        }
        return content;
    }

    public String getRichTextXml() {
        // RV may be stored as a plain string or as a stream. A stream's bytes are decoded with
        // Encoding2.getInstance(), and a missing entry gives null.
        if (getDictionary().containsKey("RV")) {
            if (!(ByteStreamHelper.getObject(getDictionary(), "RV") instanceof MemoryStream2)) {
                return ByteStreamHelper.getString(getDictionary(), "RV");
            } else {
                MemoryStream2 stream = (MemoryStream2) ByteStreamHelper.getObject(getDictionary(), "RV");
                if (stream != null) {
                    return Encoding2.getInstance().getString(stream.toArray());
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null instead of throwing on an XmlException2, so callers can use it as a
     * well-formedness test.
     */
    private XmlDocument2 parseXhtml(String rv) {
        try {
            PdfXmlDocument xml = new PdfXmlDocument();
            {
                xml.loadXml(rv);
            }
            return xml;
        } catch (XmlException2 ex) {
            LOGGER4.log(Level.INFO, "Exception occur", ex);
            return null;
        }
    }

    /**
     * Input that loads as a document with exactly one body element keeps RV unchanged, and its
     * body text becomes the value. Otherwise the input is parsed as it is, retried with its br
     * tags rewritten, or taken as literal text, and is then wrapped in an XHTML body header.
     */
    private void isRightToLeft(String $value) {
        String text = containsLineBreak($value);
        String rv = $value;

        if (text == null) {
            XmlDocument2 doc = parseXhtml($value);

            if (doc == null) {
                // For "<p>a<br>b</p>" the first parse fails and the retry succeeds, so $value
                // becomes "<p>a<br/>b</p>" and the extracted text is "a\nb".
                String fixedValue = isSimpleType($value);
                doc = parseXhtml(fixedValue);
                if (doc != null) {
                    $value = fixedValue;
                }
            }

            if (doc != null)
                text = extractText(doc);
            else
                text = $value;

            String xhtmlContent = $value;

            // Content that still does not parse is XML-escaped, so the wrapped RV stays
            // well-formed.
            if (parseXhtml($value) == null)
                xhtmlContent = XmlTextEncoder.encode($value);

            rv = StringHelper.concat(new String[]
                    {
                            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body xfa:APIVersion=\"Acroform:2.7.0.0\" xfa:spec=\"2.1\" xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:xfa=\"http://www.xfa.org/schema/xfa-data/1.0/\">",
                            xhtmlContent,
                            "</body>",
                    });
        }

        // RV is written before the base value, so the field holds the same content both as rich
        // XHTML and as plain text.
        getDictionary().set("RV", new PdfString(getAnnotationObject(), rv));
        super.setValue(text);

    }

    @Override
    public String getValue() {
        return super.getValue();
    }

    @Override
    public void setValue(String value) {
        // Every assignment goes through the RV-building path, and the base setter is reached only
        // from there.
        isRightToLeft(value);
    }

    private String extractText(XmlNode2 body) {
        String text = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.Empty;
        // Node type 1 is an element and 3 is a text node. A br element contributes a newline ahead
        // of any children, so "<p>a<br/>b</p>" yields "a\nb".
        if (body.getNodeType() == 1 && "br".equals(body.getName())) {
            text = "\n";
        }
        for (XmlNode2 node : (Iterable<XmlNode2>) body.getChildNodes()) {
            if (node.getNodeType() == 3) {
                text = StringHelper.concat(new String[]{text, node.getValue()});
            } else {
                text = StringHelper.concat(new String[]{text, extractText(node)});
            }
        }
        return text;
    }

    private String containsLineBreak(String xhtmlString) {
        String text = null;
        try {
            PdfXmlDocument xml = new PdfXmlDocument();
            {
                xml.loadXml(xhtmlString);
            }
            ItemCollection body = xml.getElementsByTagName("body");
            // Text is returned only when exactly one body element exists. Zero or several body
            // elements leave it null, and so does a load failure caught below once handleException
            // returns.
            if (body.getCount() == 1) {
                XmlNode2 bodyNode = body.item(0);
                text = extractText(bodyNode);
            }
        } catch (RuntimeException ex) {
            LOGGER4.log(Level.INFO, "Exception occur", ex);
            ByteStreamHelper.handleException(ex);
        }

        return text;
    }

    private void appendNode(XmlNode2 node, TextLayouter.CssStyle style) {
        // Text nodes are emitted with the current style. The i and b elements deep-clone the style
        // before setting italic or bold, so the change applies only inside that element.
        if (node.getNodeType() == 3) {
            appendText(node.getInnerText(), style);
        } else if (node.getNodeType() == 1) {
            if ("p".equals(node.getName())) {
                appendParagraph(node, style);
            } else if ("span".equals(node.getName())) {
                appendSpan(node, style);
            } else if ("body".equals(node.getName())) {
                appendBody(node, style);
            } else if ("i".equals(node.getName())) {
                TextLayouter.CssStyle itallicStyle = (TextLayouter.CssStyle) style.deepClone();
                itallicStyle.setItalic(true);
                appendSpan(node, itallicStyle);
            } else if ("b".equals(node.getName())) {
                TextLayouter.CssStyle boldStyle = (TextLayouter.CssStyle) style.deepClone();
                boldStyle.setBold(true);
                appendSpan(node, boldStyle);
            } else if ("br".equals(node.getName())) {
                appendText("\n", style);
            } else {
                // Any other element passes its children on with the unchanged style. Nodes that
                // are neither elements nor text, such as comments, emit nothing.
                Iterator iterator = node.iterator();
                while (iterator.hasNext()) {
                    appendNode((XmlNode2) iterator.next(), style);
                }
            }
        }
    }

    private void appendText(String text, TextLayouter.CssStyle style) {
        String buff = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.Empty;
        // Characters are buffered and flushed in runs. For example, "a\tb\r\nc" gives "a b", "\n"
        // and "c" in a multiline field, and the single run "a b c" otherwise.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Dropping carriage returns makes a CRLF pair count as a single break.
            if (ch == '\r') {
                // skip carriage returns
            } else if (ch == '\n' && isMultiline()) {
                if (!StringHelper.areEqual(buff, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.Empty)) {
                    textWriter.addText(buff, style);
                }
                textWriter.addText("\n", style);
                buff = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.Empty;

            } else if (ch < ' ') {
                // Any other control character, including a newline in a single-line field, becomes
                // a space.
                buff = StringHelper.appendChar(buff, ' ');
            } else {
                buff = StringHelper.appendChar(buff, ch);
            }
        }
        // Flushes the trailing run; an empty buffer adds nothing.
        if (!StringHelper.areEqual(buff, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.Empty)) {
            textWriter.addText(buff, style);
        }
    }

    private void appendBody(XmlNode2 node, TextLayouter.CssStyle style) {
        // A style attribute is merged into the inherited style, and the merged style is passed
        // only to this node's children.
        if (node.getAttributes().getNamedItem("style") != null) {
            style = style.withCss(node.getAttributes().getNamedItem("style").getInnerText());
        }

        for (XmlNode2 node2 : (Iterable<XmlNode2>) node.getChildNodes()) {
            appendNode(node2, style);
        }
    }

    /**
     * Handles the style attribute the same way as appendBody. A paragraph adds no line break of
     * its own, so line breaks must come from br elements or from newlines in the text.
     */
    private void appendParagraph(XmlNode2 node, TextLayouter.CssStyle style) {
        String buff = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.Empty;
        if (node.getAttributes().getNamedItem("style") != null) {
            style = style.withCss(node.getAttributes().getNamedItem("style").getInnerText());
        }
        for (XmlNode2 node2 : (Iterable<XmlNode2>) node.getChildNodes()) {
            appendNode(node2, style);
        }
    }


    /**
     * Same handling as appendParagraph; the i and b elements reuse it with a modified style.
     */
    private void appendSpan(XmlNode2 node, TextLayouter.CssStyle style) {
        String buff = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.Empty;

        if (node.getAttributes().getNamedItem("style") != null) {
            style = style.withCss(node.getAttributes().getNamedItem("style").getInnerText());
        }

        for (XmlNode2 node2 : (Iterable<XmlNode2>) node.getChildNodes()) {
            appendNode(node2, style);
        }
    }

    @Override
    boolean isAppearanceRequired() {
        return true;
    }

    @Override
    List<AppearanceElement> createAppearanceOperators(AppearanceKey appearanceType, AnnotationBase annotation) {
        PdfDictionary2 drDict = null;
        if (document.getTrailer().getCatalog().getAcroFormDictionary() != null &&
                document.getTrailer().getCatalog().getAcroFormDictionary().containsKey("DR")) {
            PdfDictionary2 fr = document.getTrailer().getCatalog().getAcroFormDictionary().get("DR").asDictionary();
            if (fr.containsKey("Font")) {
                drDict = fr.get("Font").asDictionary();
            }
        }

        PdfDictionary2 fr = null;
        if (getAppearance().getAppearanceStream("N").getAnnotationObject().asDictionary().containsKey("Resources")) {
            PdfDictionary2 asDict = getAppearance().getAppearanceStream("N").reference.asDictionary().get("Resources").asDictionary();
            if (asDict != null && asDict.containsKey("Font")) {
                fr = asDict.get("Font").asDictionary();
            }
        }


        List<AppearanceElement> list = new ArrayList<AppearanceElement>();

        // Without RV no operators are produced at all, not even the border.
        if (getRichTextXml() == null) {
            return list;
        }

        // A fresh layouter is created on each call, so text from an earlier rendering is not
        // carried over; it must exist before appendNode runs.
        textWriter = new TextLayouter(annotation, isMultiline());

        PdfXmlDocument xhml = new PdfXmlDocument();
        {
            xhml.loadXml(getRichTextXml());
        }
        // Only the first body element of RV is rendered.
        XmlNode2 body = xhml.getElementsByTagName("body").item(0);

        TextLayouter.CssStyle style = new TextLayouter.CssStyle();

        // The DS string wins. Otherwise the default appearance supplies the font name when it is
        // non-empty, the font size when it is positive, and always the text color.
        if (getStyle() != null) {
            style = style.withCss(getStyle());
        } else if (getDefaultAppearance() != null) {
            if (!com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.areEqual(getDefaultAppearance().getFontName(), com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.Empty) && getDefaultAppearance().getFontName() != null) {
                style.setFontFamily(getDefaultAppearance().getFontName());
            }
            if (getDefaultAppearance().getFontSize() > 0) {
                style.setFontSize(getDefaultAppearance().getFontSize());
            }
            style.setColor(getDefaultAppearance().getTextColor());
        }
        // Rich-text fields additionally get justified alignment on top of the base style.
        if (isRichText()) {
            style.properties.set("text-align", "justify");
        }

        appendNode(body, style);

        // The operators are emitted in this order: begin Tx marked content, save state, border,
        // text, end marked content, restore state.
        list.add(new MarkedContentOperator2("Tx"));
        list.add(new SaveStateOperator());
        List<AppearanceElement> borderOprs = super.createBorderOperators(appearanceType, annotation);
        list.addAll(borderOprs);
        list.addAll(textWriter.buildDrawOps());
        list.add(new EndMarkedContent());
        list.add(new RestoreStateOperator());


        return list;
    }

    @Override
    void writeFieldValues(EngineObjectStore elementStore) {
        // The flags are set after the base write, so this is the last value written for Ff.
        super.writeFieldValues(elementStore);
        // field flags with bit 26 (1 << 25) set
        getDictionary().set("Ff", new PdfReal(3.3554432E07));
    }

    TextFieldAppearance(PdfReference reference, Document2 document) {
        super(reference, document);
    }
}
