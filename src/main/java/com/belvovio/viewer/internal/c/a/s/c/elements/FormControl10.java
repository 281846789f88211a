/*
 * Holds the attributes and two optional children of a form control element, read from XML and
 * written back. One names table serves both parsing passes: positions 0 to 16 are qualified
 * attribute names matched by parseAttributes, and 17 and 18 are child local names matched by
 * parseChildren. init sets the defaults first, and writeTo emits most attributes only when they
 * differ from those defaults, so an element that is read and then written omits attributes equal
 * to the defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormControl10 extends XmlElementBase {

    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    private boolean currentSelected;
    private boolean disabled;
    private String label;
    private boolean printable;
    private boolean selected;
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String value;
    private String dataField;
    private int visualEffect;
    private int imagePosition;
    private int imageAlign;
    private DocumentFormProperties properties;
    private EventListeners eventListeners;
    /**
     * The code for "center"; it is both the initial imageAlign and the value that writeTo leaves
     * out.
     */
    public static final int defaultImageAlign;
    /**
     * Positions are the case numbers in both handlers; reordering them would break both the
     * attribute switch and the child switch.
     */
    private static final StringIndexMap names;

    static {
        defaultImageAlign = AlignmentMapper.parse("center");
        names = new StringIndexMap("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:current-selected", "form:disabled", "form:label", "form:printable", "form:selected", "form:tab-index", "form:tab-stop", "form:title", "form:value", "form:data-field", "form:visual-effect", "form:image-position", "form:image-align", "properties", "event-listeners");
    }

    public FormControl10(XmlReader reader) {
        // Defaults are set before parsing, so attributes present in the XML overwrite them and
        // absent ones keep them.
        this.init();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Attributes are matched by full qualified name, for example "form:tab-index" is
                // position 9; an attribute named like a child resolves to 17 or 18 and falls to
                // default.
                switch (FormControl10.names.indexOf(name)) {
                    case 0:
                        FormControl10.this.name = value;
                        break;
                    case 1:
                        FormControl10.this.controlImplementation = value;
                        break;
                    case 2:
                        FormControl10.this.id = value;
                        break;
                    case 3:
                        FormControl10.this.bind = value;
                        break;
                    case 4:
                        FormControl10.this.currentSelected = ValueConverter.parseBoolean(value);
                        break;
                    case 5:
                        FormControl10.this.disabled = ValueConverter.parseBoolean(value);
                        break;
                    case 6:
                        FormControl10.this.label = value;
                        break;
                    case 7:
                        FormControl10.this.printable = ValueConverter.parseBoolean(value);
                        break;
                    case 8:
                        FormControl10.this.selected = ValueConverter.parseBoolean(value);
                        break;
                    case 9:
                        FormControl10.this.tabIndex = XmlElementBase.parseUnsignedInt(value);
                        break;
                    case 10:
                        FormControl10.this.tabStop = ValueConverter.parseBoolean(value);
                        break;
                    case 11:
                        FormControl10.this.title = value;
                        break;
                    case 12:
                        FormControl10.this.value = value;
                        break;
                    case 13:
                        FormControl10.this.dataField = value;
                        break;
                    case 14:
                        // Enumerated attributes are converted to int codes by their own codecs and
                        // turned back into text by the matching format call in writeTo.
                        FormControl10.this.visualEffect = SceneTypeCodec.parse(value);
                        break;
                    case 15:
                        FormControl10.this.imagePosition = AlignmentEnum.parseAlignment(value);
                        break;
                    case 16:
                        FormControl10.this.imageAlign = AlignmentMapper.parse(value);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
        this
                .parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Children are matched by local name only, so a prefix on properties or
                // event-listeners does not affect the match; positions 0 to 16 fall to default
                // here.
                switch (FormControl10.names.indexOf(reader.getLocalName())) {
                    // A repeated child replaces the earlier one.
                    case 17:
                        FormControl10.this.properties = new DocumentFormProperties(reader);
                        break;
                    case 18:
                        FormControl10.this.eventListeners = new EventListeners(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public FormControl10() {
        this.init();
    }

    /**
     * printable and tabStop start true and imageAlign starts at the "center" code; every other
     * flag and code starts at false or 0.
     */
    private void init() {
        this.currentSelected = false;
        this.disabled = false;
        this.printable = true;
        this.selected = false;
        this.tabIndex = 0L;
        this.tabStop = true;
        this.visualEffect = 0;
        this.imagePosition = 0;
        this.imageAlign = defaultImageAlign;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Attributes are set in names-table order, after addRelationship and before any child.
        writer.addRelationship(prefix, localName, null);
        if (this.name != null) {
            writer.setAttribute("form:name", this.name);
        }

        if (this.controlImplementation != null) {
            writer.setAttribute("form:control-implementation", this.controlImplementation);
        }

        // form:id is passed on every call, with no null check, unlike the optional strings around
        // it.
        writer.setAttribute("form:id", this.id);
        if (this.bind != null) {
            writer.setAttribute("xforms:bind", this.bind);
        }

        // The false-default flags currentSelected, disabled and selected are written only when
        // true, so each emits "true".
        if (this.currentSelected) {
            writer.setAttribute("form:current-selected", this.currentSelected ? "true" : "false");
        }

        if (this.disabled) {
            writer.setAttribute("form:disabled", this.disabled ? "true" : "false");
        }

        if (this.label != null) {
            writer.setAttribute("form:label", this.label);
        }

        // printable and tabStop default to true, so they are written only as "false".
        if (!this.printable) {
            writer.setAttribute("form:printable", this.printable ? "true" : "false");
        }

        if (this.selected) {
            writer.setAttribute("form:selected", this.selected ? "true" : "false");
        }

        // the tab index is an unsigned 32-bit value held in a long
        if ((this.tabIndex & 4294967295L) != 0L) {
            writer.setAttribute("form:tab-index", ValueConverter.formatUnsigned(this.tabIndex));
        }

        if (!this.tabStop) {
            writer.setAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        }

        if (this.title != null) {
            writer.setAttribute("form:title", this.title);
        }

        // form:value, like form:id, is set without a null check.
        writer.setAttribute("form:value", this.value);
        if (this.dataField != null) {
            writer.setAttribute("form:data-field", this.dataField);
        }

        // Codes equal to the init defaults (0 for the two enums, the center code for imageAlign)
        // are left out.
        if (this.visualEffect != 0) {
            writer.setAttribute("form:visual-effect", SceneTypeCodec.format(this.visualEffect));
        }

        if (this.imagePosition != 0) {
            writer.setAttribute("form:image-position", AlignmentEnum.formatAlignment(this.imagePosition));
        }

        if (this.imageAlign != defaultImageAlign) {
            writer.setAttribute("form:image-align", AlignmentMapper.format(this.imageAlign));
        }

        // properties goes under the "form" prefix and event-listeners under "office", each only
        // when present.
        if (this.properties != null) {
            this.properties.writeTo("form", writer, "properties");
        }

        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }

        writer.endElement();
    }
}
