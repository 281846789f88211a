/*
 * Models a markup-compatibility alternate-content block in which chartex or PowerPoint 2010
 * content-part choices stand beside a picture fallback. The reader constructor inspects the prefix
 * of the current element and fills exactly one of the five fields. The picture is the catch-all
 * when no known namespace and prefix pair matches. writeTo either wraps the filled choices and the
 * fallback in mc:AlternateContent, or writes the bare picture when no choice is present. createPic
 * lets code build the fallback by hand, once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.components.office.core.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.OoxmlNamespaces;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Alternative content element. Holds chartex graphic frames or a PowerPoint 2010 content part
 * as choices, with a picture as the fallback.
 */
public final class AlternateContent2 extends XmlElementBase {
    private PictureElement pic;
    private GraphicFrame chartEx1;
    private GraphicFrame chartEx2;
    private GraphicFrame chartEx4;
    private ContentPartProperties contentPart;

    /**
     * Each branch needs two things: the namespace URI must be registered as known, and the element
     * must use the matching prefix. For example, a cx2 element is stored in chartEx2 only while
     * the 2015/10/21 chartex namespace is known; otherwise it falls through and is parsed as a
     * picture.
     */
    AlternateContent2(final XmlReader reader) {
        if (OoxmlNamespaces.knownNamespaces.isKnown("http://schemas.microsoft.com/office/drawing/2015/9/8/chartex") && "cx1".equals(reader.getPrefix())) {
            this.chartEx1 = new GraphicFrame(reader);
        }
        else if (OoxmlNamespaces.knownNamespaces.isKnown("http://schemas.microsoft.com/office/drawing/2015/10/21/chartex") && "cx2".equals(reader.getPrefix())) {
            this.chartEx2 = new GraphicFrame(reader);
        }
        else if (OoxmlNamespaces.knownNamespaces.isKnown("http://schemas.microsoft.com/office/drawing/2016/5/10/chartex") && "cx4".equals(reader.getPrefix())) {
            this.chartEx4 = new GraphicFrame(reader);
        }
        else if (OoxmlNamespaces.knownNamespaces.isKnown("http://schemas.microsoft.com/office/powerpoint/2010/main") && "p14".equals(reader.getPrefix())) {
            this.contentPart = new ContentPartProperties(reader);
        }
        else {
            this.pic = new PictureElement(reader);
        }
    }

    AlternateContent2() {
        super();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        // Any choice forces the full wrapper. Each Choice declares its own namespace and sets
        // Requires to that prefix before writing its child, so both land on the Choice start tag
        // ahead of the content. Every addRelationship here is balanced by one writeEndElement.
        if (this.chartEx1 != null || this.chartEx2 != null || this.chartEx4 != null || this.contentPart != null) {
            writer.addRelationship("mc", "AlternateContent", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            if (this.chartEx1 != null) {
                writer.addRelationship("mc", "Choice", null);
                writer.writeRelationship("xmlns", "cx1", null, "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex");
                writer.setAttribute("Requires", "cx1");
                this.chartEx1.writeTo("p", writer, "graphicFrame");
                writer.writeEndElement();
            }
            if (this.chartEx2 != null) {
                writer.addRelationship("mc", "Choice", null);
                writer.writeRelationship("xmlns", "cx2", null, "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex");
                writer.setAttribute("Requires", "cx2");
                this.chartEx2.writeTo("p", writer, "graphicFrame");
                writer.writeEndElement();
            }
            if (this.chartEx4 != null) {
                writer.addRelationship("mc", "Choice", null);
                writer.writeRelationship("xmlns", "cx4", null, "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex");
                writer.setAttribute("Requires", "cx4");
                this.chartEx4.writeTo("p", writer, "graphicFrame");
                writer.writeEndElement();
            }
            if (this.contentPart != null) {
                writer.addRelationship("mc", "Choice", null);
                writer.writeRelationship("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
                writer.setAttribute("Requires", "p14");
                this.contentPart.writeTo("p", writer, "contentPart");
                writer.writeEndElement();
            }
            // The fallback keeps the caller's prefix while the choices always use p. With no
            // picture, the block closes without a Fallback.
            if (this.pic != null) {
                writer.addRelationship("mc", "Fallback", null);
                this.pic.writeTo(prefix, writer, "pic");
                writer.writeEndElement();
            }
            writer.writeEndElement();
        }
        else if (this.pic != null) {
            this.pic.writeTo(prefix, writer, "pic");
        }
    }

    /**
     * Throws InvalidStateException when a picture already exists, including one read by the
     * parsing constructor, so an existing fallback is never replaced.
     */
    public final PictureElement createPic() {
        if (this.pic != null) {
            throw new InvalidStateException("Only one <pic> element can be added.");
        }
        this.pic = new PictureElement();
        return this.pic;
    }

    public final PictureElement getPic() {
        return this.pic;
    }
}
