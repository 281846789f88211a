/*
 * Models a notes master made of common slide data, a color map, and an optional header/footer,
 * notes text style and extension list. Each part is read from the child whose local name matches
 * childNames. writeTo always writes the element as p in the PresentationML namespace and declares
 * further prefixes only when the writer has none bound for them. It then writes the children in
 * the fixed order cSld, clrMap, hf, notesStyle, extLst. The empty constructor creates the two
 * parts that writeTo uses without null checks. The other three start null and are set through
 * setHeaderFooter, addNotesStyle and setExtensionList.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.core.formats.office.exceptions.InvalidStateException;

public class NotesMaster extends XmlElementBase {
    private CommonSlideData commonSlideData;
    private ColorScheme2 colorMap;
    private SlideHeaderFooter headerFooter;
    private TextListStyle notesStyle;
    private ExtensionList extensionList;

    private static final StringIndexMap childNames = new StringIndexMap(
            new String[]{"cSld", "clrMap", "hf", "notesStyle", "extLst"});

    public NotesMaster(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Local-name matching accepts these children under any namespace prefix.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        commonSlideData = new CommonSlideData(reader);
                        break;
                    case 1:
                        colorMap = new ColorScheme2(reader);
                        break;
                    case 2:
                        headerFooter = new SlideHeaderFooter(reader);
                        break;
                    case 3:
                        notesStyle = new TextListStyle(reader);
                        break;
                    case 4:
                        extensionList = new ExtensionList(reader);
                        break;
                    default:
                        // Unmatched children return false and are left to parseChildren.
                        return false;
                }
                return true;
            }
        });
    }

    public NotesMaster() {
        // writeTo calls the cSld and clrMap writers without null checks, so both are created here;
        // the optional parts stay null and are skipped on write.
        this.commonSlideData = new CommonSlideData();
        this.colorMap = new ColorScheme2();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is not used here; the element is always written as p with its
        // namespace passed along.
        writer.addRelationship("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // Declare the namespaces that are not yet bound on the writer.
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/math") == null) {
            writer.writeRelationship("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null) {
            writer.writeRelationship("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/drawing/2010/main") == null) {
            writer.writeRelationship("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/markup-compatibility/2006") == null) {
            writer.writeRelationship("xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2010/main") == null) {
            writer.writeRelationship("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        }
        // The output follows this call order, not the order in which the children appeared in the
        // input.
        this.commonSlideData.writeTo("p", writer, "cSld");
        this.colorMap.writeTo("p", writer, "clrMap");
        if (this.headerFooter != null) {
            this.headerFooter.writeTo("p", writer, "hf");
        }
        if (this.notesStyle != null) {
            this.notesStyle.writeTo("p", writer, "notesStyle");
        }
        if (this.extensionList != null) {
            this.extensionList.writeTo("p", writer, "extLst");
        }
        writer.endElement();
    }

    public final void setHeaderFooter(SlideHeaderFooter value) {
        this.headerFooter = value;
    }

    /**
     * Creates, attaches and returns a new empty notes style for the caller to fill; a second call
     * throws InvalidStateException instead of replacing the first.
     */
    public final TextListStyle addNotesStyle() {
        if (this.notesStyle != null) {
            throw new InvalidStateException("Only one <notesStyle> element can be added.");
        }
        TextListStyle result = new TextListStyle();
        this.notesStyle = result;
        return result;
    }

    /**
     * The value is cast to ExtensionList, so passing any other DrawingContainer type throws
     * ClassCastException.
     */
    public final void setExtensionList(DrawingContainer value) {
        this.extensionList = (ExtensionList) value;
    }

    public final CommonSlideData getCommonSlideData() {
        return this.commonSlideData;
    }

    public final ColorScheme2 getColorMap() {
        return this.colorMap;
    }

    public final SlideHeaderFooter getHeaderFooter() {
        return this.headerFooter;
    }

    public final TextListStyle getNotesStyle() {
        return this.notesStyle;
    }

    public final DrawingContainer getExtensionList() {
        return this.extensionList;
    }
}
