/*
 * Produces a CalendarEvent in one of several ways, chosen by the state field. It can convert a
 * DisposableResource, return a prepared event, read properties from a PresentationDocument found
 * in a ComponentPair, or walk a tag tree over a byte buffer into a MailMessage whose writer is
 * taken as the event. States 1 and 2 are unsupported, and any unknown state raises a
 * FormattedException. The shared tagMap serves both the tag-tree walk and the classification
 * mapping used for flags.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.mail.mime.array.DateTime;
import com.belvovio.viewer.internal.lib.mail.mime.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.lib.mail.mime.array.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.lib.mail.mime.array.streams.MemoryStream2;
import com.belvovio.viewer.internal.lib.mail.mime.array.streams.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.lib.mail.mime.runtime.helpers.ChoiceMap;
import com.belvovio.viewer.internal.lib.mail.mime.runtime.helpers.TypeHelper;

import java.util.Iterator;

class PageBuilder {
    /**
     * Selects the branch that resolvePage takes. The context constructor sets it to 4, while the
     * default constructor leaves it at 0, which converts sourcePage.
     */
    protected int state;

    protected DisposableResource sourcePage;

    protected CalendarEvent page;

    protected ComponentPair context;

    protected Node2 contentTree = null;
    protected byte[] data = null;

    public PageBuilder() {
    }

    public PageBuilder(ComponentPair context) {
        state = 4;
        this.context = context;
    }

    CalendarEvent resolvePage() {
        switch (state) {
            case 0:
                return buildFromSource();
            case 1:
                throw new NotSupportedException2();
            case 2:
                throw new NotSupportedException2();
            case 3:
                return page;
            case 4:
                return buildFromCatalog();
            case 5:
                return (CalendarEvent) parseTagTree().getWriter();
            default:
                throw new FormattedException("Unexpected value is discovered: {0}", this.state);
        }
    }

    /**
     * Returns null unless both the tree and its byte buffer are set and the root's value equals
     * the expected tag. Each child is then matched by its position in tagMap, and positions
     * without a case below are ignored.
     */
    private MailMessage parseTagTree() {
        if (contentTree == null || data == null)
            return null;

        if (!XorStrings.decode(new byte[]{}).equals(contentTree.getValue()))
            return null;

        MailMessage mailMessage = new MailMessage(1);
        mailMessage.setProperty(Attributes.MESSAGE_CLASS, XorStrings.decode(new byte[]{}));

        for (Node2 node : contentTree.getChildren()) {
            switch (tagMap.indexOf(node.getValue())) {
                case 2:
                    DateTime dt = node.readParsed(data).copyDate();
                    mailMessage.setProperty(Attributes.START_TIME, dt.copyDate());
                    break;
                case 3:
                    dt = node.readParsed(data).copyDate();
                    mailMessage.setProperty(Attributes.END_TIME, dt.copyDate());
                    break;
                case 4:
                    dt = node.readParsed(data).copyDate();
                    // A reminder equal to DateTime.MIN_VALUE is treated as unset and is not
                    // stored.
                    if (DateTime.notEquals(dt, DateTime.MIN_VALUE))
                        mailMessage.setProperty(Attributes.REMINDER_TIME, dt.copyDate());
                    break;
                case 5:
                    mailMessage.setProperty(Attributes.DESCRIPTION, node.readText(data));
                    break;
                case 6:
                    // Position 6 is formatted through ValueFormatter and stored as field 1 instead
                    // of a named property.
                    mailMessage.setField(ValueFormatter.format(node.readText(data)), 1);
                    break;
                case 8:
                    mailMessage.setProperty(Attributes.SEQUENCE, ((Integer) node.readInt(data)));
                    break;
                case 9:
                    dt = node.readParsed(data).copyDate();
                    mailMessage.setProperty(Attributes.START_DATE, dt.copyDate());
                    break;
                case 10:
                    dt = node.readParsed(data).copyDate();
                    mailMessage.setProperty(Attributes.END_DATE, dt.copyDate());
                    break;
            }
        }

        return mailMessage;
    }

    // Lookup of the known tag and classification names
    private static final ChoiceMap tagMap = new ChoiceMap(
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{}),
        XorStrings.decode(new byte[]{})
    );

    /**
     * Copies name, description, both end points, opacity as percent complete, the format's user
     * name and domain as organizer and owner, each style entry as an attendee and each child's
     * content as an attachment. A null format, style or child collection is skipped.
     */
    protected final CalendarEvent convertPage(DisposableResource source) {
        CalendarEvent event = new CalendarEvent(source.getName(), source.getDescription(), source.getStartPoint().copyDate(),
            source.getEndPoint().copyDate());
        event.setPercentComplete(TypeHelper.convert(Float.valueOf(source.getOpacity()), 13));

        if (source.getFormat() != null) {
            event.getAttendees().getOrganizer().setDisplayName(source.getFormat().getUserName());
            event.getAttendees().getOrganizer().setAddress(source.getFormat().getDomain());
            event.getAttendees().setOwnerName(source.getFormat().getUserName());
        }

        if (source.getStyle() != null) {
            for (Iterator iterator = source.getStyle().iterator(); iterator.hasNext();) {
                MailAddress address = (MailAddress) iterator.next();
                event.getAttendees().getAttendeeList().add(address.getDomain(), address.getUserName(), 1);
            }
        }

        if (source.getChild() != null) {
            for (Iterator iterator = source.getChild().iterator(); iterator.hasNext();) {
                ContextFactory art = (ContextFactory) iterator.next();
                // Each child stream is drained into memory in 4096-byte reads, stopping at the
                // first read that returns zero or less. A null stream yields an empty attachment.
                byte[] buffer = new byte[4096];
                SeekableStream stream = art.getContentStream();
                MemoryStream2 memory = new MemoryStream2();

                int bytesRead;
                while (stream != null && (bytesRead = stream.read(buffer, 0, buffer.length)) > 0) {
                    memory.write(buffer, 0, bytesRead);
                }

                event.getAttachments().add(art.getName(), memory.toArray());
            }
        }

        return event;
    }

    private CalendarEvent buildFromSource() {
        return convertPage(sourcePage);
    }

    /**
     * Requires a PresentationDocument under TOKEN_KEY_B and throws InvalidOperationException2 when
     * it is absent. Each optional property is applied only when it is present.
     */
    private CalendarEvent buildFromCatalog() {
        CalendarEvent event = new CalendarEvent();
        PresentationDocument document = (PresentationDocument) context.getByKey(PropertyBase.TOKEN_KEY_B);
        if (document == null)
            throw new InvalidOperationException2(
                XorStrings.decode(new byte[]{}));

        if (document.getJkProperty() != null)
            event.setPercentComplete(document.getJkProperty().getIntValue());

        if (document.getRkProperty() != null && document.getRkProperty().getDateValue() != null)
            event.copyStartDateTo(document.getRkProperty().getDateValue().getDateTime().copyDate());
        // An explicit end date takes precedence. Otherwise the end is the start plus the duration,
        // but only when a start was actually set, meaning it differs from MIN_VALUE.
        if (document.getReProperty() != null && document.getReProperty().getDateValue() != null)
            event.copyEndDateTo(document.getReProperty().getDateValue().getDateTime().copyDate());
        else if (document.getRhProperty() != null && document.getRhProperty().getDuration() != null &&
            DateTime.notEquals(event.getStartDate(), DateTime.MIN_VALUE))
            event.copyEndDateTo(document.getRhProperty().getDuration()
                .addTo(event.getStartDate().copyDate()).copyDate());
        if (document.getQdProperty() != null && document.getQdProperty().getDateValue() != null)
            event.setCreationDate(document.getQdProperty().getDateValue().getDateTime().copyDate());
        // The span in minutes is derived only when both ends are set. For example, a start of
        // 09:00 and an end of 10:30 give a span of 90 minutes.
        if (DateTime.notEquals(event.getEndDate(), DateTime.MIN_VALUE) &&
            DateTime.notEquals(event.getStartDate(), DateTime.MIN_VALUE))
            event.setTimeTo(
                TypeHelper.convert(event.getEndDate().subtract(event.getStartDate().copyDate())
                    .copySpan().getTotalMinutes(), 14));
        // The share completed is taken from the span by percent. For example, 90 minutes at 50
        // percent gives 45.
        event.setTimeFrom(event.getTimeTo() * event.getPercentComplete() / 100);
        if (document.getGdProperty() != null && document.getGdProperty().getDateValue() != null)
            event.setModifiedDate(document.getGdProperty().getDateValue().getDateTime().copyDate());
        // The recurrence blob is built from the document and the partly filled event. It is parsed
        // into the event's recurrence only when non-null, and computeFlags later checks that
        // recurrence.
        byte[] blob = null != (blob = RecurrenceBlobCodec.buildCalendarBlob(document, null, null, event))
            ? blob
            : null;
        if (blob != null)
            event.setRecurrence(RecurrenceBlobCodec.parseBlob(blob));

        if (document.getIvProperty() != null) {
            // The organizer's display name comes from a parameter of this property, when one is
            // found.
            AbstractValue parameter = document.getIvProperty().getParameter("");
            if (parameter != null)
                event.getAttendees().getOrganizer().setDisplayName(parameter.getValue());

            // A decoded substring is removed wherever it occurs before the value becomes the
            // organizer address. An alias is set only when none exists and TagWriter accepts the
            // address.
            String valueText = StringHelper.replace(document.getIvProperty().getValue(),
                XorStrings.decode(new byte[]{}), StringHelper.EMPTY);
            if (event.getAttendees().getOrganizer().getAlias() == null &&
                TagWriter.isValid(valueText))
                event.getAttendees().getOrganizer().setAlias("");

            event.getAttendees().getOrganizer().setAddress(valueText);
        }

        // Each attendee is added with its cleaned address, type 1, and its parameter value as
        // display name. When that value is empty, the address itself is used as the display name.
        Iterable iterable = document.getSubParameters(AttributeBase.ATTENDEE_TYPE);
        if (iterable != null)
            for (AttributeBase attr : (Iterable<AttributeBase>) iterable) {
                ParsedTextValue parsed = (ParsedTextValue) attr;
                int one = 1;

                String name = StringHelper.EMPTY;
                AbstractValue parameter = parsed.getParameter("");
                if (parameter != null)
                    name = parameter.getValue();

                String valueText = StringHelper.replace(parsed.getValue(),
                    XorStrings.decode(new byte[]{}), StringHelper.EMPTY);
                event.getAttendees().getAttendeeList().add(valueText,
                    StringHelper.isNullOrEmpty(name) ? valueText : name, one);
            }

        if (document.getLpProperty() != null)
            event.setClassification(mapFlag(document.getLpProperty()));

        // Flags are computed after the classification and recurrence are set. Bit 1 marks
        // classification 2 and bit 8 marks a recurrence, so a recurring item of classification 2
        // gets 9.
        event.setFlags(computeFlags(event, document));

        if (document.getMdProperty() != null)
            event.setSummary(document.getMdProperty().getValue());
        if (document.getRaProperty() != null)
            event.setBody(document.getRaProperty().getValue());

        return event;
    }

    private static int computeFlags(CalendarEvent event, PresentationDocument document) {
        int flags = 0;

        if (document.getLpProperty() != null && mapFlag(document.getLpProperty()) == 2)
            flags |= 1;

        if (event.getRecurrence() != null)
            flags |= 8;

        return flags;
    }

    /**
     * Maps tagMap positions 12 to 15 onto classifications 1 to 4, and any other result gives 0.
     */
    private static int mapFlag(NamedString property) {
        switch (tagMap.indexOf(property.getValue())) {
            case 12:
                return 1;
            case 13:
                return 2;
            case 14:
                return 3;
            case 15:
                return 4;
            default:
                return 0;
        }
    }
}
