/*
 * Models one comment element with its attributes and optional child elements, built either empty
 * or from an XmlReader and written back through a TransitionalUriWriter. The reading constructor
 * applies initDefaults first, then fills fields by looking each name up in the shared childNames
 * map. In that map, indices 0 to 6 are attributes and 7 to 14 are child elements. writeTo reverses
 * this: id, authorId and created are always written, the other attributes only when they differ
 * from their defaults, then each non-null child in a fixed order. Each add method creates its
 * child at most once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 Information about a single PowerPoint comment.
*/
public class Comment2 extends XmlElementBase {

    public Comment2(XmlReader reader) {
        // Defaults come first, so any attribute missing from the input keeps its default. For
        // status, startDate, assignedTo and complete, that default is exactly the value writeTo
        // skips.
        initDefaults();

        class ElementAttributeHandler implements AttributeHandler {
            public boolean handleAttribute(String attributeName, String value) {
                // Only indices 0 to 6 are handled here; any other index, including the
                // child-element names at 7 and above, returns false to report the attribute as
                // unhandled.
                switch (childNames.indexOf(attributeName)) {
                    case 0: {
                        commentGuid = new StyleGuid(value);
                        break;
                    }
                    case 1: {
                        authorGuid = new StyleGuid(value);
                        break;
                    }
                    case 2: {
                        status = CommentStatus.toValue(value);
                        break;
                    }
                    case 3: {
                        // The parsed timestamp is copied into the existing createdDate object
                        // rather than replacing the field reference.
                        DateTimeValue.parse(value, CultureInfo2.getInvariantCulture(), 16).copyTo(createdDate);
                        break;
                    }
                    case 4: {
                        DateTimeValue.parse(value, CultureInfo2.getInvariantCulture(), 16).copyTo(startDate);
                        break;
                    }
                    case 5: {
                        assignedTo = value;
                        break;
                    }
                    case 6: {
                        // A trailing % means the number is taken as-is, so "25%" reads as 25.0.
                        // Otherwise the value is an integer scaled by 1000, so "25000" / 1000 also
                        // gives 25.0. An empty value throws from charAt(-1).
                        complete = (value.charAt(value.length() - 1) == '%')
                            ? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1))
                            : ValueConverter.toInt32(value) / 1000.0f;
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        }
        parseAttributes(reader, new ElementAttributeHandler());

        class ChildElementHandler implements ChildHandler {
            public boolean handleChild(XmlReader childReader) {
                // the current child is read from the constructor's reader
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 7:
                        sldMkList = new PowerPointCommandExt(reader);
                        break;
                    case 8:
                        deMkList = new ExtensionList5(reader);
                        break;
                    case 9:
                        txMkList = new InkContext2(reader);
                        break;
                    case 10:
                        unknownAnchor = new EmptyElement5(reader);
                        break;
                    case 11:
                        position = new PointOffset(reader);
                        break;
                    case 12:
                        replyList = new ReplyContainer(reader);
                        break;
                    case 13:
                        textBody = new TextProperties(reader);
                        break;
                    case 14:
                        extensionList = new ExtensionList7(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        }
        parseChildren(reader, new ChildElementHandler());
    }

    /** Creates empty element. */
    public Comment2() {
        initDefaults();
    }

    /**
     * Sets the values writeTo compares against. GUIDs and dates are written into the field objects
     * with copyTo, so the field references are not replaced.
     */
    private void initDefaults() {
        StyleGuid.EMPTY.copyTo(commentGuid);
        StyleGuid.EMPTY.copyTo(authorGuid);
        status = ACTIVE_STATUS;
        DateTimeValue.MIN_VALUE.copyTo(createdDate);
        EPOCH_DATE.copyTo(startDate);
        assignedTo = "";
        complete = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elementName)
    {
        // Paired with writeEndElement at the end of the method; every attribute is set between the
        // two, before any child is written.
        uriWriter.addRelationship(prefix, elementName, null);

        // Each GUID string is normalized and wrapped in braces. Both ids are written even when
        // they still hold StyleGuid.EMPTY.
        uriWriter.setAttribute("id", StringUtil.concat("{", StringUtil.normalize(ValueConverter.toGuidString(commentGuid.copy())), "}"));
        uriWriter.setAttribute("authorId", StringUtil.concat("{", StringUtil.normalize(ValueConverter.toGuidString(authorGuid.copy())), "}"));

        // ACTIVE_STATUS is the default, so it is left out; on reading, a missing status restores
        // it through initDefaults.
        if (status != ACTIVE_STATUS) {
            uriWriter.setAttribute("status", CommentStatus.toName(status));
        }

        // created is written unconditionally, so a comment whose date was never set emits
        // DateTimeValue.MIN_VALUE in this pattern.
        uriWriter.setAttribute("created", ValueConverter.formatDate(createdDate.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));

        // startDate defaults to EPOCH_DATE, a copy of MIN_VALUE, so only a changed start date is
        // written.
        if (DateTimeValue.notEquals(startDate, EPOCH_DATE)) {
            uriWriter.setAttribute("startDate", ValueConverter.formatDate(startDate.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }

        if (!"".equals(assignedTo)) {
            uriWriter.setAttribute("assignedTo", assignedTo);
        }

        // Zero means unset and writes nothing. Strict mode writes the number followed by %.
        // Otherwise the value is multiplied by 1000 and rounded half-even: 12.3456 becomes
        // 12345.6, then 12346, which reads back as 12.346.
        if (complete != 0) {
            if (uriWriter.strictMode) {
                uriWriter.setAttribute("complete", StringUtil.concat(ValueConverter.formatFloat(complete), "%"));
            } else {
                uriWriter.setAttribute("complete", ValueConverter.formatInt(
                        TypeUtil.toInt(MathUtils.roundHalfEven(complete * 1000.0f), 14)));
            }
        }

        // Children go out in this fixed order under the p188 prefix, whatever order they were read
        // in.
        if (sldMkList != null) {
            sldMkList.writeTo("p188", uriWriter, "sldMkLst");
        }
        if (deMkList != null) {
            deMkList.writeTo("p188", uriWriter, "deMkLst");
        }
        if (txMkList != null) {
            txMkList.writeTo("p188", uriWriter, "txMkLst");
        }

        if (unknownAnchor != null) {
            unknownAnchor.writeTo("p188", uriWriter, "unknownAnchor");
        }
        if (position != null) {
            position.writeTo("p188", uriWriter, "pos");
        }
        if (replyList != null) {
            replyList.writeTo("p188", uriWriter, "replyLst");
        }
        if (textBody != null) {
            textBody.writeTo("p188", uriWriter, "txBody");
        }
        if (extensionList != null) {
            extensionList.writeTo("p188", uriWriter, "extLst");
        }

        uriWriter.writeEndElement();
    }

    /**
     * Throws InvalidStateException when the slot is already filled, whether by an earlier call or
     * by reading XML; otherwise it stores and returns a new empty child for the caller to fill.
     */
    public final PowerPointCommandExt addSldMkList()
    {
        if (sldMkList != null)
            throw new InvalidStateException("Only one <sldMkLst> element can be added.");

        sldMkList = new PowerPointCommandExt();
        return sldMkList;
    }

    public final ExtensionList5 addDeMkList()
    {
        if (deMkList != null)
            throw new InvalidStateException("Only one <deMkLst> element can be added.");

        deMkList = new ExtensionList5();
        return deMkList;
    }

    public final InkContext2 addTxMkList()
    {
        if (txMkList != null)
            throw new InvalidStateException("Only one <txMkLst> element can be added.");

        txMkList = new InkContext2();
        return txMkList;
    }

    public final PointOffset addPosition()
    {
        if (position != null)
            throw new InvalidStateException("Only one <pos> element can be added.");

        position = new PointOffset();
        return position;
    }

    public final ReplyContainer addReplyList()
    {
        if (replyList != null)
            throw new InvalidStateException("Only one <replyLst> element can be added.");

        replyList = new ReplyContainer();
        return replyList;
    }

    public final TextProperties addTextBody()
    {
        if (textBody != null)
            throw new InvalidStateException("Only one <txBody> element can be added.");

        textBody = new TextProperties();
        return textBody;
    }

    /** Unique identifier of this comment. */
    public final StyleGuid getCommentGuid()
    {
        return commentGuid;
    }

    public final void setCommentGuid(StyleGuid value)
    {
        // copyTo writes into the existing commentGuid object, so a reference obtained from
        // getCommentGuid stays current. A null value throws NullPointerException.
        value.copyTo(commentGuid);
    }

    /** Identifier of the comment author. */
    public final StyleGuid getAuthorGuid()
    {
        return authorGuid;
    }

    public final void setAuthorGuid(StyleGuid value)
    {
        value.copyTo(authorGuid);
    }

    /** Comment status. */
    public final int getStatus()
    {
        return status;
    }

    public final void setStatus(int value)
    {
        // Any int is stored unchecked; writeTo omits only ACTIVE_STATUS.
        status = value;
    }

    /** Comment creation time. */
    public final DateTimeValue getCreatedDate()
    {
        return createdDate;
    }

    public final void setCreatedDate(DateTimeValue value)
    {
        value.copyTo(createdDate);
    }

    /** <deMkLst> element. */
    public final ExtensionList5 getDeMkList()
    {
        return deMkList;
    }

    /** <txMkLst> element. */
    public final InkContext2 getTxMkList()
    {
        return txMkList;
    }

    /** <pos> element. */
    public final PointOffset getPosition()
    {
        return position;
    }

    /** <replyLst> element. */
    public final ReplyContainer getReplyList()
    {
        return replyList;
    }

    /** <txBody> element. */
    public final TextProperties getTextBody()
    {
        return textBody;
    }

    /**
     * Created here so that initDefaults has objects to copy into.
     */
    private StyleGuid commentGuid = new StyleGuid();
    private StyleGuid authorGuid = new StyleGuid();
    private int status;
    private DateTimeValue createdDate = new DateTimeValue();
    private DateTimeValue startDate = new DateTimeValue();
    private String assignedTo;
    private float complete;
    private PowerPointCommandExt sldMkList;
    private ExtensionList5 deMkList;
    private InkContext2 txMkList;
    private EmptyElement5 unknownAnchor;
    private PointOffset position;
    private ReplyContainer replyList;
    private TextProperties textBody;
    private ExtensionList7 extensionList;

    public static final int ACTIVE_STATUS = CommentStatus.toValue("active");
    /**
     * Separate copy of MIN_VALUE used as the unset start date; writeTo compares against it with
     * notEquals.
     */
    public static final DateTimeValue EPOCH_DATE = DateTimeValue.MIN_VALUE.copy();
    
    /**
     * A single map serves both handlers: 0 to 6 are attribute names and 7 to 14 are child element
     * names, matching the case labels.
     */
    private static final StringIndexMap childNames
            = new StringIndexMap("id", "authorId", "status", "created",
                    "startDate", "assignedTo", "complete", "sldMkLst",
                    "deMkLst", "txMkLst", "unknownAnchor", "pos", "replyLst",
                    "txBody", "extLst");
}
