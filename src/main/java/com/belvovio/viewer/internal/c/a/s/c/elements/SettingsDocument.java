/*
 * Represents an OpenDocument settings root holding an optional office:version and a single
 * settings section. The reader constructor fills both through one ATTRIBUTE_NAMES table, using
 * index 0 for the attribute and index 1 for the child. Documents built in code add the section
 * with createSettings or setSettings. writeTo opens the root in the office namespace, declares the
 * config namespace if the writer lacks it, and writes the version and settings only when they are
 * set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.formats.common.base.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SettingsDocument extends XmlElementBase
{
    private String version;
    private ConfigItemSet settings;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public SettingsDocument(final XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (SettingsDocument.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        SettingsDocument.this.version = value;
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
                switch (SettingsDocument.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        // A second settings child replaces the first rather than raising an error
                        // as createSettings does.
                        SettingsDocument.this.settings = new ConfigItemSet(reader);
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
     * Leaves version and settings null, so a new document writes only the root and its namespace
     * declarations until a section is added.
     */
    public SettingsDocument() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship("office", name, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
        writer.writeRelationship("xmlns", "ooo", null, "http://openoffice.org/2004/office");
        writer.writeRelationship("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
        // config is declared only when resolveUri finds no binding for it, so a namespace already
        // in scope is not declared a second time.
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:config:1.0") == null) {
            writer.writeRelationship("xmlns", "config", null, "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
        }
        if (this.version != null) {
            writer.setAttribute("office:version", this.version);
        }
        if (this.settings != null) {
            this.settings.writeTo("office", writer, "settings");
        }
        writer.writeEndElement();
    }
    
    /**
     * Throws when settings already exists, including one read from XML or set through setSettings;
     * setSettings itself has no such check and overwrites.
     */
    public final ConfigItemSet createSettings() {
        if (this.settings != null) {
            throw new InvalidStateException("Only one <settings> element can be added.");
        }
        return this.settings = new ConfigItemSet();
    }
    
    public final void setSettings(final ConfigItemSet value) {
        this.settings = value;
    }
    
    public final ConfigItemSet getSettings() {
        return this.settings;
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap("office:version", "settings");
    }
}
