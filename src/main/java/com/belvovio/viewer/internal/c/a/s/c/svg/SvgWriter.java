/*
 * Serializes an SvgElement tree back to XML text, starting from a finder's owner or from any
 * element. writeElement recurses depth-first. The synthetic "root" element contributes only its
 * children, RawText nodes become text, and other elements become tags whose attributes are written
 * before their children. Entries whose keys start with "-" are merged with the element's stored
 * "style" value into one style attribute, while other entries, including those that parseStyle
 * spread out, are written as plain attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.svg;

import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.svg.style2.SvgFigureFinder;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.RawText;
import com.belvovio.viewer.internal.imaging.engine.svg.core.streams.ArcTo;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.imaging.engine.svg.platform.lang.xml.AttributeKey;
import com.belvovio.viewer.internal.imaging.engine.svg.platform.lang.xml.Bounds;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;

import java.util.Iterator;

public class SvgWriter {
    public static String serialize(SvgFigureFinder svg) {
        return serializeElement(svg.owner);
    }

    public static String serializeElement(SvgElement element) {
        // Serialization starts at indent level 1.
        return serializeWithIndent(element, 1);
    }

    public static String serializeWithIndent(SvgElement element, int indents) {
        // The text is taken from the stream before the finally block disposes it, and disposal
        // also happens when writing throws.
        ArcTo tempStream = new ArcTo();
        try {
            AttributeKey xmlWriter = new AttributeKey(tempStream);
            xmlWriter.setIndent(indents);
            writeTo(element, xmlWriter);
            xmlWriter.flush();
            return tempStream.toString();
        } finally {
            if (tempStream != null) {
                tempStream.dispose();
            }
        }
    }

    public static void writeTo(SvgElement element, AttributeKey xmlWriter) {
        writeElement(element, (Bounds)xmlWriter);
    }

    private static void writeElement(SvgElement element, Bounds writer) {
        // The parser's synthetic root has no tag of its own, so only its children are written.
        if ("root".equals(element.tagName)) {
            for (int i = 0; i < element.getChildren().getCount(); i++) {
                writeElement(element.getChildren().get(i), writer);
            }
            return;
        }
        if (TypeUtil.isInstance(element, RawText.class)) {
            RawText text = (RawText) ((element instanceof RawText) ? element : null);
            // The preserve flag selects writePreserved over writeText for the content.
            if (text.preserve) {
                writer.writePreserved(text.content);
            } else {
                writer.writeText(text.content);
            }
            return;
        }
        writer.writeStartElement(element.tagName);
        // Attributes are written after writeStartElement and before any child, which is the only
        // point where the writer can still accept them.
        if (element.attributes.size() > 0) {
            MutableString attributes = new MutableString();

            Iterator<KeyValuePair2<String, String>> iterator = element.attributes.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<String, String> item = (KeyValuePair2<String, String>) iterator.next();
                    // The stored style is skipped here and merged at the end, so it is written
                    // once, after all other attributes.
                    if ("style".equals(item.getKey())) {
                        continue;
                    }
                    // keys starting with "-" are collected into the style attribute
                    if (StringUtil.startsWith(item.getKey(), "-")) {
                        attributes.appendFormat("{0}:{1};", item.getKey(), item.getValue());
                    } else {
                        writer.writeAttribute(item.getKey(), item.getValue());
                    }
                }
            }
            finally {
                // The iterator is disposed only when it implements Disposable.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
            String internalStyle = StringUtil.mergeStyles(attributes.toString(), element.attributes.getAttributeOrDefault("style", ""));
            // The merged style is written only when it is not blank after trimming.
            if (!StringUtil.isEmpty(StringUtil.trim(internalStyle))) {
                writer.writeAttribute("style", internalStyle);
            }
        }
        // A childless element is closed right after its attributes.
        if (!element.hasChildren()) {
            writer.writeEndElement();
            return;
        }
        for (int i = 0; i < element.getChildren().getCount(); i++) {
            writeElement(element.getChildren().get(i), writer);
        }

        writer.writeEndElement();
    }
}
