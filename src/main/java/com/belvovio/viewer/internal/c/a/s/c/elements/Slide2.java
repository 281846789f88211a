/*
 * Reads a slide root element from an XmlReader and writes it back as a PresentationML document
 * element. The two boolean attributes, showMasterSp and showMasterPhAnim, default to true and are
 * written only when false. The children cSld, clrMapOvr and extLst are parsed into objects and
 * written in that order. writeTo also declares the a, r, m, w, wp, a14, mc and p14 namespace
 * prefixes on this element for any URI the writer has not yet bound. createColorMapOverride allows
 * one override per slide, whether parsed or created.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Slide2 extends XmlElementBase
{
    private boolean showMasterSp;
    private boolean showMasterPhAnim;
    private CommonSlideData commonSlideData;
    private ColorMappingOverride colorMapOverride;
    private ExtensionList extList;
    /**
     * Indices 0 and 1 are attribute names and 2 to 4 are child element names; the case numbers in
     * both handlers rely on this order.
     */
    private static final StringIndexMap childNames = new StringIndexMap("showMasterSp", "showMasterPhAnim", "cSld", "clrMapOvr", "extLst");
    
    public Slide2(final XmlReader reader) {
        // Sets both flags to true before parsing, so a missing attribute counts as true.
        this.resetDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (Slide2.childNames.indexOf(name)) {
                    case 0: {
                        Slide2.this.showMasterSp = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 1: {
                        Slide2.this.showMasterPhAnim = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
			public boolean handleChild(final XmlReader child) {
                // A repeated child replaces the object built from the earlier one.
                switch (Slide2.childNames.indexOf(reader.getLocalName())) {
                    case 2: {
                        Slide2.this.commonSlideData = new CommonSlideData(reader);
                        return true;
                    }
                    case 3: {
                        Slide2.this.colorMapOverride = new ColorMappingOverride(reader);
                        return true;
                    }
                    case 4: {
                        Slide2.this.extList = new ExtensionList(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    /**
     * Creates cSld because writeTo writes it without a null check; clrMapOvr and extLst stay null
     * and are omitted.
     */
    public Slide2() {
        this.resetDefaults();
        this.commonSlideData = new CommonSlideData();
    }
    
    private void resetDefaults() {
        this.showMasterSp = true;
        this.showMasterPhAnim = true;
    }
    
    @Override
    public void writeTo(final String namespace, final TransitionalUriWriter writer, final String localName) {
        // The namespace argument is ignored: the root is always written with the "p" prefix and
        // the PresentationML URI.
        writer.addRelationship("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // Each prefix is declared only when resolveUri finds no prefix for its URI, so a URI the
        // writer already has bound is not declared again.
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
        // Only false is written, as "0"; true matches the default and is left out.
        if (!this.showMasterSp) {
            writer.setAttribute("showMasterSp", this.showMasterSp ? "1" : "0");
        }
        if (!this.showMasterPhAnim) {
            writer.setAttribute("showMasterPhAnim", this.showMasterPhAnim ? "1" : "0");
        }
        // Child order is fixed: cSld first, then clrMapOvr and extLst when present.
        this.commonSlideData.writeTo("p", writer, "cSld");
        if (this.colorMapOverride != null) {
            this.colorMapOverride.writeTo("p", writer, "clrMapOvr");
        }
        if (this.extList != null) {
            this.extList.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * Throws InvalidStateException when an override already exists from parsing or an earlier
     * call; otherwise stores and returns a new empty one for the caller to fill.
     */
    public final ColorMappingOverride createColorMapOverride() {
        if (this.colorMapOverride != null) {
            throw new InvalidStateException("Only one <clrMapOvr> element can be added.");
        }
        return this.colorMapOverride = new ColorMappingOverride();
    }
    
    /**
     * The argument must be an ExtensionList; any other DrawingContainer fails the cast with
     * ClassCastException.
     */
    public final void setExtList(final DrawingContainer value) {
        this.extList = (ExtensionList)value;
    }
    
    public final boolean isShowMasterSp() {
        return this.showMasterSp;
    }
    
    public final void setShowMasterSp(final boolean value) {
        this.showMasterSp = value;
    }
    
    public final boolean isShowMasterPhAnim() {
        return this.showMasterPhAnim;
    }
    
    public final void setShowMasterPhAnim(final boolean value) {
        this.showMasterPhAnim = value;
    }
    
    public final CommonSlideData getCommonSlideData() {
        return this.commonSlideData;
    }
    
    /**
     * Null when the slide has no clrMapOvr.
     */
    public final ColorMappingOverride getColorMapOverride() {
        return this.colorMapOverride;
    }
    
    /**
     * Null unless extLst was parsed or set.
     */
    public final DrawingContainer getExtList() {
        return this.extList;
    }
}
