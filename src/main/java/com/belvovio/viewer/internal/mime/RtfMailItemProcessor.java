/*
 * Extends the base conversion: once the base converter has built the message, any calendar
 * component on the mail item is written to memory, read back, converted into an event and appended
 * as a body part.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.io.MemoryStream2;
import java.util.Iterator;

/**
 * Converts a mail item and adds its calendar component as a body part.
 */
class RtfMailItemProcessor extends AbstractConverter
{
	@Override
	AbstractConverter createConverter()
	{
		return new RtfMailItemProcessor();
	}

	@Override
	MimeMessage convert(MailMessage mailItem)
	{
		Preconditions.requireNonNull(mailItem, XorStrings.decode(new byte[] {  }));

		MimeMessage message = super.convert(mailItem);

		// A writer that is not a CalendarComponent2 makes this cast throw ClassCastException.
		CalendarComponent2 calendarComponent = (CalendarComponent2)mailItem.getWriter();
		if (calendarComponent != null)
		{
			MemoryStream2 stream = new MemoryStream2();
			try
			{
				calendarComponent.writeTo(stream, BaseType.createBuilder());
				// Rewinds so the read starts at the first written byte.
				stream.seek(0L, 0);
				FlagHolder flag = new FlagHolder();
				flag.setEnabled(true);
				ComponentPair cal = ComponentPair.read(stream, flag.isLocked());
				ICalEventConverter converter = new ICalEventConverter(cal, flag);
				MailMessage3 result = converter.getEvent();

				// Removes from the event's parameters each entry whose content id matches one of
				// the message's recipient entities.
				for (Iterator iterator = message.getRecipients().iterator(); iterator.hasNext();)
				{
					MessageAttachment attach = (MessageAttachment)iterator.next();
					result.getParameters().removeByContentId(attach.getContentId());
				}

				BodyPart part = result.toEntity();
				message.getBodyParts().addItem(part);
			}
			finally
			{
				if (stream != null)
					stream.dispose();
			}
		}

		return message;
	}
}
