/*
 * Represents the root of an OpenDocument file and serialises it. The reader constructor sorts
 * attributes (mimetype, version) and known child sections into fields through one shared
 * ATTRIBUTE_NAMES table, where indexes 0 and 1 are attributes and 2 to 9 are child element names.
 * writeTo opens the root under the office namespace and declares the other namespaces the sections
 * use unless the writer already resolves them. It then writes the attributes, followed by each
 * present section in a fixed order, ending with body. The default constructor creates only body.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OfficeDocument extends XmlElementBase
{
    /**
     * Unlike version, written on every writeTo call.
     */
    private String mimetype;
    private String version;
    /**
     * meta through masterStyles are optional sections: each stays null unless a matching child is
     * read, and writeTo skips a null one.
     */
    private DocumentProperties2 meta;
    private ConfigItemSet settings;
    private ScriptsElement scripts;
    private FontFaceStyles fontFaceDecls;
    private StyleCollection styles;
    private StyleElementList automaticStyles;
    private MasterPageList masterStyles;
    /**
     * The only section writeTo writes without a null check; the default constructor creates it.
     */
    private BodyContainer body;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public OfficeDocument(final XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Only indexes 0 and 1 are attribute names; an attribute spelled like a section
                // name, such as meta (index 2), falls to default and returns false.
                switch (OfficeDocument.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        OfficeDocument.this.mimetype = value;
                        return true;
                    }
                    case 1: {
                        OfficeDocument.this.version = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Local names are matched against indexes 2 to 9; a repeated section replaces the
                // earlier one, because each case assigns rather than appends.
                switch (OfficeDocument.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        OfficeDocument.this.meta = new DocumentProperties2(reader);
                        break;
                    }
                    case 3: {
                        OfficeDocument.this.settings = new ConfigItemSet(reader);
                        break;
                    }
                    case 4: {
                        OfficeDocument.this.scripts = new ScriptsElement(reader);
                        break;
                    }
                    case 5: {
                        OfficeDocument.this.fontFaceDecls = new FontFaceStyles(reader);
                        break;
                    }
                    case 6: {
                        OfficeDocument.this.styles = new StyleCollection(reader);
                        break;
                    }
                    case 7: {
                        OfficeDocument.this.automaticStyles = new StyleElementList(reader);
                        break;
                    }
                    case 8: {
                        OfficeDocument.this.masterStyles = new MasterPageList(reader);
                        break;
                    }
                    case 9: {
                        OfficeDocument.this.body = new BodyContainer(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    /**
     * Creating body here lets writeTo write it without a null check for documents built in code.
     */
    public OfficeDocument() {
        this.body = new BodyContainer();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        // Opens the root element in the office namespace; the caller's prefix is not used.
        writer.addRelationship("office", name, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
        // The ooo and officeooo declarations are written on every call, without the resolveUri
        // check the later ones have.
        writer.writeRelationship("xmlns", "ooo", null, "http://openoffice.org/2004/office");
        writer.writeRelationship("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
        // Each remaining namespace is declared only if resolveUri finds no binding for its URI
        // yet, so a namespace already in scope on the writer is not declared a second time.
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:meta:1.0") == null) {
            writer.writeRelationship("xmlns", "meta", null, "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
        }
        if (writer.resolveUri("http://purl.org/dc/elements/1.1/") == null) {
            writer.writeRelationship("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
        }
        if (writer.resolveUri("http://www.w3.org/1999/xlink") == null) {
            writer.writeRelationship("xmlns", "xlink", null, "http://www.w3.org/1999/xlink");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeRelationship("xmlns", "text", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:config:1.0") == null) {
            writer.writeRelationship("xmlns", "config", null, "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:script:1.0") == null) {
            writer.writeRelationship("xmlns", "script", null, "urn:oasis:names:tc:opendocument:xmlns:script:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:presentation:1.0") == null) {
            writer.writeRelationship("xmlns", "presentation", null, "urn:oasis:names:tc:opendocument:xmlns:presentation:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:style:1.0") == null) {
            writer.writeRelationship("xmlns", "style", null, "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0") == null) {
            writer.writeRelationship("xmlns", "svg", null, "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:chart:1.0") == null) {
            writer.writeRelationship("xmlns", "chart", null, "urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:drawing:1.0") == null) {
            writer.writeRelationship("xmlns", "draw", null, "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0") == null) {
            writer.writeRelationship("xmlns", "fo", null, "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0") == null) {
            writer.writeRelationship("xmlns", "dr3d", null, "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:table:1.0") == null) {
            writer.writeRelationship("xmlns", "table", null, "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0") == null) {
            writer.writeRelationship("xmlns", "smil", null, "urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null) {
            writer.writeRelationship("xmlns", "number", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:form:1.0") == null) {
            writer.writeRelationship("xmlns", "form", null, "urn:oasis:names:tc:opendocument:xmlns:form:1.0");
        }
        if (writer.resolveUri("http://www.w3.org/2002/xforms") == null) {
            writer.writeRelationship("xmlns", "xforms", null, "http://www.w3.org/2002/xforms");
        }
        if (writer.resolveUri("http://openoffice.org/2010/draw") == null) {
            writer.writeRelationship("xmlns", "drawooo", null, "http://openoffice.org/2010/draw");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:animation:1.0") == null) {
            writer.writeRelationship("xmlns", "anim", null, "urn:oasis:names:tc:opendocument:xmlns:animation:1.0");
        }
        // Attributes are set before any child section is written, while the root start tag is
        // still open.
        writer.setAttribute("office:mimetype", this.mimetype);
        if (this.version != null) {
            writer.setAttribute("office:version", this.version);
        }
        // Sections are written in the fixed order meta, settings, scripts, font-face-decls,
        // styles, automatic-styles, master-styles, body, whatever order they were parsed in;
        // absent optional sections are skipped.
        if (this.meta != null) {
            this.meta.writeTo("office", writer, "meta");
        }
        if (this.settings != null) {
            this.settings.writeTo("office", writer, "settings");
        }
        if (this.scripts != null) {
            this.scripts.writeTo("office", writer, "scripts");
        }
        if (this.fontFaceDecls != null) {
            this.fontFaceDecls.writeTo("office", writer, "font-face-decls");
        }
        if (this.styles != null) {
            this.styles.writeTo("office", writer, "styles");
        }
        if (this.automaticStyles != null) {
            this.automaticStyles.writeTo("office", writer, "automatic-styles");
        }
        if (this.masterStyles != null) {
            this.masterStyles.writeTo("office", writer, "master-styles");
        }
        this.body.writeTo("office", writer, "body");
        // Closes the root element after all sections, ending the element opened by
        // addRelationship.
        writer.writeEndElement();
    }
    
    static {
        // Order matters: entries 0 and 1 are the attribute cases and 2 to 9 the child cases in the
        // constructor's switches, so inserting a name shifts every later case number.
        ATTRIBUTE_NAMES = new StringIndexMap("office:mimetype", "office:version", "meta", "settings", "scripts", "font-face-decls", "styles", "automatic-styles", "master-styles", "body");
    }
}
