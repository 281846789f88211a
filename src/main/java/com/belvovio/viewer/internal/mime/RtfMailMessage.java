/*
 * A read-only message: getters delegate to the headers object or to fields inherited from
 * MimeMessage, and every setter overridden here throws InvalidOperationException2 whatever the
 * value. String getters return an empty string instead of null. The recipients and properties
 * collections are created on first access and refused while the message is encrypted.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.DateTime;
import com.belvovio.viewer.internal.mime.common.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.mime.common.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import java.util.Date;

final class RtfMailMessage extends MimeMessage
{
	public RtfMailMessage()
	{
	}

	@Override
	public MailAddress getReplyTo()
	{
		return this.headers.getReplyTo();
	}

	@Override
	public void setReplyTo(MailAddress value)
	{
		// Throws for any value, null included.
		throw new InvalidOperationException2();
	}

	@Override
	public MailAddress getSender()
	{
		return this.headers.getSender();
	}

	@Override
	public void setSender(MailAddress value)
	{
		throw new InvalidOperationException2();
	}

	@Override
	public MailAddressCollection getTo()
	{
		return this.headers.getTo();
	}

	@Override
	public void setTo(MailAddressCollection value)
	{
		throw new InvalidOperationException2();
	}

	@Override
	public MailAddressCollection getCc()
	{
		return this.headers.getCc();
	}

	@Override
	public MailAddressCollection getBcc()
	{
		return this.headers.getBcc();
	}

	@Override
	public MailAddressCollection getResentTo()
	{
		return this.headers.getResentTo();
	}

	/**
	 * Gets the priority of this message.
	 */
	@Override
	public MailPriority getPriority()
	{
		return this.headers.getPriority();
	}

	/**
	 * Sets the priority of this message.
	 */
	@Override
	public void setPriority(MailPriority value)
	{
		throw new InvalidOperationException2();
	}

	/**
	 * Gets the subject of this email message.
	 */
	@Override
	public String getSubject()
	{
		// A null subject in the headers becomes an empty string.
		return this.headers.getSubject() != null ? this.headers.getSubject() : StringHelper.empty;
	}

	/**
	 * Sets the subject of this email message.
	 */
	@Override
	public void setSubject(String value)
	{
		throw new InvalidOperationException2();
	}

	/**
	 * Gets the sent date and time for this email message.
	 */
	@Override
	public Date getDate()
	{
		// Converts the DateTime from getDateTime, which reads it from the headers, into a
		// java.util.Date.
		return DateTime.toDate(this.getDateTime());
	}

	@Override
	DateTime getDateTime()
	{
		return headers.getDateTime();
	}

	@Override
	public String getComments()
	{
		// A null value becomes an empty string, as for the subject.
		return this.headers.getComments() != null ? this.headers.getComments() : StringHelper.empty;
	}

	@Override
	public void setComments(String value)
	{
		throw new InvalidOperationException2();
	}

	@Override
	public Encoding2 getDefaultCharset()
	{
		return this.headers.getDefaultCharset();
	}

	@Override
	public void setDefaultCharset(Encoding2 value)
	{
		throw new InvalidOperationException2();
	}

	/**
	 * Gets the headers included in this message.
	 */
	@Override
	public HeaderCollection getHeaderCollection()
	{
		return headers.getHeaderCollection();
	}

	/**
	 * Gets a raw text representation of the body.
	 */
	@Override
	public String getTextBody()
	{
		// Returns cachedText without decoding it, unlike getBody.
		return cachedText != null ? cachedText : StringHelper.empty;
	}

	/**
	 * Sets a raw text representation of the body.
	 */
	@Override
	public void setTextBody(String value)
	{
		throw new InvalidOperationException2();
	}

	@Override
	public String getBody()
	{
		// A non-empty baseLocation wins; otherwise a non-empty cachedText is decoded with
		// getModel(); when both are null or empty, the result is an empty string.
		return !StringHelper.isNullOrEmpty(baseLocation) ? baseLocation : (!StringHelper.isNullOrEmpty(cachedText) ? BodyDecoder.decode(cachedText, getModel()) : StringHelper.empty);
	}

	@Override
	public void setBody(String value)
	{
		throw new InvalidOperationException2();
	}

	@Override
	public Encoding2 getBodyCharset()
	{
		return bodyCharset;
	}

	@Override
	public void setBodyCharset(Encoding2 value)
	{
		throw new InvalidOperationException2();
	}

	@Override
	public boolean isBodyHtml()
	{
		return bodyHtml;
	}

	@Override
	public MimeEntityCollection getRecipients()
	{
		if (encrypted)
		{
			// While encrypted is set, this throws ObjectDisposedException2 named after the runtime
			// class, before any collection is created.
			throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());
		}

		if (this.recipients == null)
		{
			// Created on first access and reused afterwards, so later calls return the same
			// collection.
			this.recipients = new MimeEntityCollection();
		}

		return this.recipients;
	}

	/**
	 * Gets the a collection of properties.
	 */
	@Override
	public PageList getProperties()
	{
		if (encrypted)
		{
			// Same encrypted check as getRecipients.
			throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());
		}

		if (this.attachments == null)
		{
			// Lazily created and then reused, like the recipients collection.
			this.attachments = new PageList();
		}

		return this.attachments;
	}

	@Override
	public PageCollection getBodyParts()
	{
		// Returned as stored, with no lazy creation, unlike the two collections above.
		return bodyParts;
	}
}
