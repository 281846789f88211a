/*
 * Reads and writes an element carrying an identifier, an author identifier, a status and a
 * creation time as attributes, plus optional txBody and extLst children. The reading constructor
 * first fills defaults through initFields, then overlays any attributes and children the reader
 * supplies; the no-argument constructor only sets the defaults. writeTo emits the same values
 * back, wraps both identifiers in braces in upper case, and leaves status out while it still
 * equals ACTIVE_STATUS.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class CellAttributes extends XmlElementBase {
    public static final int ACTIVE_STATUS = CommentStatus.toValue("active");
    /**
     * One name table serves both parsing passes: indexes 0 to 3 are matched as attribute names and
     * 4 to 5 as child element names, so an attribute named "txBody" or a child named "id" falls to
     * the default branch and is reported as unhandled.
     */
    private static final StringIndexMap ATTR_NAMES = new StringIndexMap("id", "authorId", "status", "created", "txBody", "extLst");
    private StyleGuid id;
    private StyleGuid authorId;
    /**
     * Holds a CommentStatus code; it starts at ACTIVE_STATUS, the value writeTo treats as the one
     * to leave out.
     */
    private int status;
    private DateTimeValue created;
    private TextProperties txBody;
    private ExtensionList7 extLst;

    public CellAttributes(final XmlReader reader) {

        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTR_NAMES.indexOf(name)) {
                    case 0: {
                        CellAttributes.this.id = new StyleGuid(value);
                        return true;
                    }

                    case 1: {
                        CellAttributes.this.authorId = new StyleGuid(value);
                        return true;
                    }

                    case 2: {
                        CellAttributes.this.status = CommentStatus.toValue(value);
                        return true;
                    }

                    case 3: {
                        (DateTimeValue.parse(value, CultureInfo2.getInvariantCulture(), 16)).copyTo(CellAttributes.this.created);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader unused) {
                // The name is read from the constructor's captured reader, not from the handler's
                // argument, so both must point at the same child.
                switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
                    case 4: {
                        CellAttributes.this.txBody = new TextProperties(reader);
                        break;
                    }
                    case 5: {
                        CellAttributes.this.extLst = new ExtensionList7(reader);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public CellAttributes() {
        initFields();
    }

    private void initFields() {
        id = new StyleGuid();
        authorId = new StyleGuid();
        // New instances are filled by copying from the shared EMPTY and DEFAULT values, so each
        // element owns its own mutable id, authorId and created objects.
        StyleGuid.EMPTY.copyTo(id);
        StyleGuid.EMPTY.copyTo(authorId);
        status = CellAttributes.ACTIVE_STATUS;
        created = new DateTimeValue();
        DateTimeValue.DEFAULT.copyTo(created);
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(uri, localName, null);

        // The formatted identifier is upper-cased and wrapped in braces, so formatted text x is
        // written as {X}.
        writer.setAttribute("id", StringUtil.concat("{", StringUtil.toUpperCase(ValueConverter.format(id.getValue())), "}"));
        writer.setAttribute("authorId", StringUtil.concat("{", StringUtil.toUpperCase(ValueConverter.format(authorId.getValue())), "}"));

        // An element read without a status attribute keeps ACTIVE_STATUS and therefore writes no
        // status back.
        if (this.status != CellAttributes.ACTIVE_STATUS) {
            writer.setAttribute("status", CommentStatus.toName(status));
        }

        // created is always written, including the DEFAULT value when nothing was parsed; the
        // pattern gives seven fractional-second digits followed by the zone designator.
        writer.setAttribute("created", ValueConverter.formatDate(created.getDate(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));

        // Children follow all attributes in a fixed order, txBody then extLst, whatever their
        // order in the input.
        if (this.txBody != null) {
            txBody.writeTo("p188", writer, "txBody");
        }

        if (this.extLst != null) {
            extLst.writeTo("p188", writer, "extLst");
        }

        writer.endElement();
    }

    public final TextProperties createTxBody() {
        // Also fires when the reading constructor already found a txBody, so at most one is ever
        // held.
        if (this.txBody != null)
            throw new InvalidStateException("Only one <txBody> element can be added.");

        txBody = new TextProperties();
        return txBody;
    }

    public final void copyIdTo(StyleGuid target) {
        target.copyTo(id);
    }

    public final StyleGuid getAuthorId() {
        return authorId;
    }

    public final void copyAuthorIdTo(StyleGuid target) {
        target.copyTo(authorId);
    }

    public final DateTimeValue getCreated() {
        return created;
    }

    public final void copyCreatedTo(DateTimeValue target) {
        target.copyTo(created);
    }

    public final TextProperties getTxBody() {
        return txBody;
    }
}
