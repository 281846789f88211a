/*
 * Converts a property-based MailMessage into a MimeMessage by carrying over headers, addresses,
 * dates, priority, sensitivity, flags, the body text and the attachments. convert is the main
 * path: applyHeaders runs first and sets the encoding model, then string properties, body parts,
 * the body (applyBody) and the attachments (applyAttachment per index), and at the end the
 * content-type header captured before body work is put back or replaced. convertAndEncode skips
 * body and attachment mapping and instead serializes a ContentResolver over the source into one
 * attachment. The four option fields steer attachment, header-merge, alternative-body and timeout
 * behaviour, and eventHandler hears about bodies whose substitution ran past the timeout. Inline
 * items that applyAttachmentsRaw and applyPlainAttachments add to the result are what later
 * content-id substitution in the body text and the de-duplication in applyAttachment look at.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.collections4.SortedList2;
import com.belvovio.viewer.internal.core.lib.email.runtime.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.lib.email.runtime.streams.MemoryStream2;
import com.belvovio.viewer.internal.core.lib.email.runtime.streams.SeekableStream;
import com.belvovio.viewer.internal.imaging.bitmap.ImageFormat2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntSize;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.core.lib.email.system.lang.StringSource;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.core.lib.email.system.regex.Match;
import com.belvovio.viewer.internal.regex2.MatchCollection;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.core.lib.email.system.util.ChoiceMap;
import com.belvovio.viewer.internal.core.lib.email.system.util.TypeHelper;

import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Subclasses supply createCopy; every setting below is a plain mutable field read during
 * conversion, so one instance carries its options into every conversion it performs.
 */
abstract class AbstractConverter
{
    /**
     * Compared with an attachment's charset property in applyAttachment; an equal charset sends a
     * raw attachment with a content id to the plain-attachment branch instead of the content-id
     * branches.
     */
    private static final String EXCLUDED_VALUE = XorStrings.decode(new byte[] {});

    /**
     * Searched in the lowercased body text by applyPlainAttachments; it marks where an embedded
     * block begins in both of its scanning modes.
     */
    private static final String BLOCK_START = XorStrings.decode(new byte[] {});

    /**
     * In hex mode, the hex data of a block starts after the first space following this tag and
     * runs to the next closing brace.
     */
    private static final String DATA_TAG = XorStrings.decode(new byte[] {});

    /**
     * Used in hex mode only when DATA_TAG is not found after the current block start.
     */
    private static final String DATA_TAG_ALT = XorStrings.decode(new byte[] {});

    /**
     * Its presence anywhere in the lowercased text selects the size-prefixed scanning mode; the
     * decimal length is read from the characters after the first four of this token.
     */
    private static final String SIZE_TAG = XorStrings.decode(new byte[] {});

    /**
     * Marks the object in size-prefixed mode; the content id is the text from eleven characters
     * past the tag's start up to the next closing brace.
     */
    private static final String OBJECT_TAG = XorStrings.decode(new byte[] {});

    /**
     * Media type given to every item applyPlainAttachments extracts, in both scanning modes.
     */
    private static final String EMBEDDED_MEDIA_TYPE = XorStrings.decode(new byte[] {});

    /**
     * Joined with the extracted id to form the content id checked for duplicates and set on the
     * new item.
     */
    private static final String CONTENT_ID_PREFIX = XorStrings.decode(new byte[] {});

    /**
     * replacePlaceholders walks the body text from one occurrence of this marker to the next, and
     * its length is how far the scan skips after each one.
     */
    private static final String PLACEHOLDER = XorStrings.decode(new byte[] {});

    /**
     * Separator for splitting a MIME tag into its parts in getFileNameFromPath.
     */
    private static final char[] SLASH_CHARS = new char[] { '/' };
    /**
     * Left package-visible; notifyLoaded invokes it with the message and a null argument, which
     * happens only after body substitution times out.
     */
    ValueEventHandler eventHandler;

    /**
     * When true, embedded messages that are empty or have attach method 5 are stored as rebuilt
     * compound-file bytes instead of being converted into nested MIME messages.
     */
    private boolean rawAttachments;

    /**
     * When true, applyHeaders keeps existing recipients and senders instead of replacing them,
     * unless the source has no MIME headers.
     */
    private boolean mergeHeaders;

    /**
     * When true and the source has a non-empty alternative body, applyBodyParts adds it as a
     * second body part.
     */
    private boolean htmlAlternative;

    /**
     * Milliseconds to wait for body substitution in applyTextWithTimeout; zero or a negative value
     * means waiting without a limit.
     */
    private int timeout;

    protected AbstractConverter()
    {
	}

	/**
	 * Returns a new converter of the concrete type; the base class gives no rule about which
	 * settings the copy keeps.
	 */
	abstract AbstractConverter createCopy();

	public final boolean isRawAttachments()
	{
		return rawAttachments;
	}
	public final void setRawAttachments(boolean value)
	{
		rawAttachments = value;
	}

	public final boolean isMergeHeaders()
	{
		return mergeHeaders;
	}
	public final void setMergeHeaders(boolean value)
	{
		mergeHeaders = value;
	}

	public final boolean isHtmlAlternative()
	{
		return htmlAlternative;
	}
	public final void setHtmlAlternative(boolean value)
	{
		htmlAlternative = value;
	}

	public final int getTimeout()
	{
		return timeout;
	}
	public final void setTimeout(int value)
	{
		timeout = value;
	}

	public final void setEventHandler(ValueEventHandler value)
	{
		eventHandler = value;
	}

	/**
	 * The order matters: applyHeaders first sets the encoding model and rebuilds the header
	 * collection, the content type is read only after that, and body and attachment steps may
	 * rewrite the header before the captured value is applied again at the end. A null source
	 * fails the precondition check before anything is built.
	 */
	MimeMessage convert(MailMessage source)
	{
		Preconditions.requireNonNull(source, XorStrings.decode(new byte[] {}));
		RecordFactory.ignoreMessage(XorStrings.decode(new byte[] {}));
		final MimeMessage result = new MimeMessage(false);
		result.setSource(source.getSource());
		// A null or empty key array leaves the result's keys untouched; otherwise a new array of
		// equal length is allocated and the source keys are copied into it element by element.
		if (source.getSessionKeys() != null && source.getSessionKeys().length > 0)
		{
			result.setSessionKeys(new String[source.getSessionKeys().length]);
			SystemArray.wrap(source.getSessionKeys()).copyTo(SystemArray.wrap(result.getSessionKeys()), 0);
		}
		applyHeaders(result, source);
		// Captured here, after headers are copied but before body and attachment processing, so
		// the later setHeader calls work from the header value as it stood at this point.
		final ContentType contentType = (ContentType) result.getHeaderCollection().getHeaderValue(XorStrings.decode(new byte[] {}));
		copyStringProperties(result, source);
		applyBodyParts(result, source);
		// applyBody is skipped only when the message class equals one decoded value and the body
		// type is 0; any other class, or any non-zero body type, gets a body.
		if (!XorStrings.decode(new byte[] {}).equals(source.getMessageClass()) || source.getBodyType() != 0)
		{
			applyBody(result, source);
		}
		applyAttachments(result, source);
		// With no captured content type nothing is reset. Otherwise the original value is kept
		// when its media type matches neither of two decoded values or the message class contains
		// a third; in the remaining cases a new ContentType built from a constant replaces it.
		if (contentType != null)
		{
			if (!XorStrings.decode(new byte[] {}).equals(contentType.getMediaType()) && !XorStrings.decode(new byte[] {}).equals(contentType.getMediaType()) || StringHelper.contains(source.getMessageClass(), XorStrings.decode(new byte[] {})))
			{
				result.getHeaderCollection().setHeader(XorStrings.decode(new byte[] {}), contentType);
			}
			else
			{
				result.getHeaderCollection().setHeader(XorStrings.decode(new byte[] {}), new ContentType(XorStrings.decode(new byte[] {})));
			}
		}
		return result;
	}

    /**
     * Copies six named properties into headers; each key goes through copyStringProperty, which
     * skips properties that are absent or empty.
     */
    private void copyStringProperties(MimeMessage result, MailMessage source)
    {
        copyStringProperty(XorStrings.decode(new byte[] {}), result, source);
        copyStringProperty(XorStrings.decode(new byte[] {}), result, source);
        copyStringProperty(XorStrings.decode(new byte[] {}), result, source);
        copyStringProperty(XorStrings.decode(new byte[] {}), result, source);
        copyStringProperty(XorStrings.decode(new byte[] {}), result, source);
        copyStringProperty(XorStrings.decode(new byte[] {}), result, source);
    }

    /**
     * Resolves the header name to a property id through the source; only a present and non-empty
     * string becomes a header, and setHeader overwrites any earlier value under the same key.
     */
    private void copyStringProperty(String key, MimeMessage result,
            MailMessage source)
    {
        long propertyId = source.getPropertyId(key);

        if (source.getProperties().hasProperty(propertyId))
        {
            String value = source.getProperties().getPropertyValue(propertyId)
                    .getString();

            if (!StringHelper.isNullOrEmpty(value))
            {
                Object headerValue = value;

                // For one key the string is wrapped in a ContentType object, so that header holds
                // a parsed type rather than raw text.
                if (StringHelper.valueEquals(key, XorStrings.decode(new byte[] {})))
                {
                    headerValue = new ContentType(value);
                }

                result.getHeaderCollection().setHeader(key, headerValue);
            }
        }
    }

    /**
     * Produces a result whose only attachment is the serialized ContentResolver output; it does
     * not run the body, body-part or attachment mapping that convert performs. The source itself
     * can be modified by the property rewrite below.
     */
    final MimeMessage convertAndEncode(MailMessage source)
    {
        Preconditions.requireNonNull(source,
                XorStrings.decode(new byte[] {}));

        if (XorStrings.decode(new byte[] {})
                        .equals(source.getMessageClass()))
        {
            // Walks the whole property table once; addProperty writes into the source, so a second
            // conversion of the same message sees the rewritten values.
            Iterator entry = source.getPropertyTable().getItems().iterator();
            while (entry.hasNext())
            {
                TableEntry e = (TableEntry) entry.next();

                if (XorStrings.decode(new byte[] {}).equals(e.getKeyString()) &&
                            e.getInt32() == 1)
                {
                    // entries holding the value 1 are stored again with the value 2
                    source.addProperty(
                            new PropertyValue2(e.getFullTypeCode(),
                                               ByteConverter2.getBytesInt64(2L)));
                }
            }
        }

        final MimeMessage result = new MimeMessage(false);
        result.setSource(source.getSource());
        applyHeaders(result, source);

        // The named header is dropped when property 8323330 is absent, so its presence in the
        // result depends on the source property and not only on copied headers.
        if (!source.getProperties().hasProperty(8323330L) &&
                    result.getHeaderStore().getHeaderFields()
                            .hasHeader(XorStrings.decode(new byte[] {})))
        {
            result.getHeaderStore().getHeaderFields()
                    .removeHeader(XorStrings.decode(new byte[] {}));
        }

        // The resolver wraps the source, and its writeTo output taken below becomes the raw bytes
        // of a single MessageAttachment.
        result.setSignature(new ContentResolver(source));
        MessageAttachment attachment = new MessageAttachment();

        byte[] rawContent;
        // The bytes are taken with toArray before the finally block disposes the stream, so
        // disposal also happens when writeTo throws, in which case no attachment is added.
        MemoryStream2 stream = new MemoryStream2();
        try
        {
            result.getSignature().writeTo(stream);
            rawContent = stream.toArray();
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
        attachment.setBytes(rawContent);
        result.recipients.addItem(attachment);

        return result;
    }
	/**
	 * Picks the encoding for headers and addresses. Code page 20127 on a Unicode message goes
	 * straight to 65001. For 20127 otherwise, property 1071513603 is tried; if it is missing, the
	 * header text is handed to CodePageHolder to derive one. Example: code page 1252 skips both
	 * checks and gives fromIndex(1252).
	 */
	protected final Encoding2 getEncoding(MailMessage source)
	{
		final int codePage = source.getCodePage();
		if (codePage == 20127 && source.isUnicode())
		{
			return RecordFactory.fromIndex(65001);
		}

		// The one-element array is an out parameter: getIntInto writes a found value into slot 0,
		// so a stored 1250 replaces 20127 and the header-text fallback is not used.
		int[] codePageHolder = new int[] { codePage };
		boolean unspecified = codePageHolder[0] == 20127 && !source.getIntInto(1071513603L, codePageHolder);
		int rowVersion = codePageHolder[0];
		if (unspecified)
		{
			// Only when the code page is 20127 and the property is missing; an empty header text
			// keeps 20127.
			final String headerText = source.getHeaderText();
			if (!StringHelper.isNullOrEmpty(headerText))
			{
				// The holder is disposed right after reading its code page, so it lives only for
				// this lookup.
				CodePageHolder cp = new CodePageHolder();
				cp.setName(headerText);
				rowVersion = cp.getCodePage();
				cp.dispose();
			}
		}

		return RecordFactory.fromIndex(rowVersion);
	}

	/**
	 * Senders are always handled first. Cc, ResentTo and Bcc are cleared and refilled only when
	 * replaceAll is set and the source list is non-empty; an empty or null list leaves the
	 * existing collections as they were, even with replaceAll.
	 */
	protected void applyRecipients(MimeMessage message, MailMessage source, Encoding2 encoding, boolean replaceAll)
	{
		applySenders(message, source, encoding, replaceAll);
		if (replaceAll)
		{
			if (source.getRecipientList() != null && source.getRecipientList().size() > 0)
			{
				message.getCc().clear();
				message.getResentTo().clear();
				message.getBcc().clear();
				for (final DefinedName r : source.getRecipientList())
				{
					// Sheet index 1 goes to Cc, 2 to ResentTo, 3 to Bcc; entries with any other
					// index are dropped without error.
					switch (r.getSheetIndex())
					{
					case 1:
						message.getCc().addAddress(MailAddress.create(r.getReference(), r.getName(), encoding));
						break;
					case 2:
						message.getResentTo().addAddress(MailAddress.create(r.getReference(), r.getName(), encoding));
						break;
					case 3:
						message.getBcc().addAddress(MailAddress.create(r.getReference(), r.getName(), encoding));
						break;
					default:
						break;
					}
				}
			}
		}
	}
	/**
	 * Three-way lookup shared by applySenders and isValidEncoding; choose gives the position of a
	 * matching entry, and the switches below treat 0, 1 and 2 each in their own way, with any
	 * other result taking the default branch.
	 */
	private static final ChoiceMap TYPE_CHOICES = new ChoiceMap(XorStrings.decode(new byte[] {}), "", XorStrings.decode(new byte[] {}));

	/**
	 * Reply-to and sender are rebuilt only when no reply-to exists yet or replaceAll is set; the
	 * fallback and cleanup steps after that block run every time. In MailAddress.create the first
	 * argument is the address part and the second the name part, as the sender-to-reply-to copy
	 * below shows.
	 */
	protected void applySenders(MimeMessage message, MailMessage source, Encoding2 encoding, boolean replaceAll)
	{
		if (message.getReplyTo() == null || replaceAll)
		{
			if (source.getReplyTo() != null || source.getSubjectText() != null)
			{
				// A null type string becomes empty before lowercasing, so the lookup never
				// receives null.
				String displayName = source.getReplyToName();
				if (displayName == null)
				{
					displayName = "";
				}
				
				switch (TYPE_CHOICES.choose(StringHelper.toLower(displayName)))
				{
				// Choice 1 keeps only the name and needs a non-null name; without one, reply-to
				// stays as it was.
				case 1:
					if (source.getSubjectText() != null)
					{
						message.setReplyTo(MailAddress.create(null, source.getSubjectText(), encoding));
					}
					break;
				case 0:
					message.setReplyTo(MailAddress.create(source.getReplyTo(), source.getSubjectText(), encoding));
					break;
				default:
					// The address is kept only when it differs from the name and either passes
					// isValidAddress or the source has no MIME headers; otherwise only the name is
					// used.
					if (!StringHelper.valueEquals(source.getReplyTo(), source.getSubjectText()) && (MessageTextUtils.isValidAddress(source.getReplyTo()) || source.getMimeHeaders() == null || source.getMimeHeaders().size() <= 0))
					{
						message.setReplyTo(MailAddress.create(source.getReplyTo(), source.getSubjectText(), encoding));
					}
					else
					{
						message.setReplyTo(MailAddress.create(null, source.getSubjectText(), encoding));
					}

					break;
				}
			}

			// Same three-way choice as reply-to, but the default branch always requires a valid
			// address and does not accept a missing-header case.
			if (source.getSenderAddress() != null || source.getSenderName() != null)
			{
				String displayName = source.getSenderDisplayName();
				if (displayName == null)
				{
					displayName = "";
				}
				
				switch (TYPE_CHOICES.choose(StringHelper.toLower(displayName)))
				{
				case 1:
					if (source.getSenderName() != null)
					{
						message.setSender(MailAddress.create(null, source.getSenderName(), encoding));
					}

					break;
				case 0:
					message.setSender(MailAddress.create(source.getSenderAddress(), source.getSenderName(), encoding));
					break;
				default:
					if (!StringHelper.valueEquals(source.getSenderAddress(), source.getSenderName()) && MessageTextUtils.isValidAddress(source.getSenderAddress()))
					{
						message.setSender(MailAddress.create(source.getSenderAddress(), source.getSenderName(), encoding));
					}
					else
					{
						message.setSender(MailAddress.create(null, source.getSenderName(), encoding));
					}

					break;
				}
			}
		}

		// without a reply-to address the sender is used
		if (message.getReplyTo() == null && message.getSender() != null)
		{
			message.setReplyTo(MailAddress.create(message.getSender().getDomain(), message.getSender().getUserName(), encoding));
		}
		
		// Strips a trailing angle form of the address from the user name. Example: user name "Ann
		// <a@b>" (9 chars) ending with "<a@b>" (5 chars) keeps the first 4, giving "Ann ".
		if (message.getReplyTo() != null && !StringHelper.isNullOrEmpty(message.getReplyTo().getUserName()) && StringHelper.endsWith(message.getReplyTo().getUserName(), message.getReplyTo().toAngleAddress()))
		{
			message.getReplyTo().setUserName(StringHelper.substring(message.getReplyTo().getUserName(), 0, message.getReplyTo().getUserName().length() - message.getReplyTo().toAngleAddress().length()));
		}
		else if (message.getReplyTo() != null && StringHelper.isNullOrEmpty(message.getReplyTo().getUserName()) && !StringHelper.isNullOrEmpty(source.getSenderName()))
		{
			// A reply-to with an empty user name borrows the sender name from the source when one
			// exists.
			message.getReplyTo().setUserName(source.getSenderName());
		}

		// The source reply-to string is preferred and the sender address is the fallback; the
		// result is used only when the reply-to has neither a domain nor a display name.
		String transport = !StringHelper.isNullOrEmpty(source.getReplyTo()) ? source.getReplyTo() : source.getSenderAddress();
		if (message.getReplyTo() != null && StringHelper.isNullOrEmpty(message.getReplyTo().getDomain()) && StringHelper.isNullOrEmpty(message.getReplyTo().getDisplayName()) && !StringHelper.isNullOrEmpty(transport))
		{
			message.getReplyTo().setDisplayName(transport);
		}
	}

	/**
	 * Header pipeline in order: encoding model, raw header fields, addresses, importance, subject,
	 * message id, dates, priority, sensitivity, flag state, read receipt, To fallback and
	 * boundaries. applyHeaderFields clears the header collection, so headers set earlier on the
	 * message do not survive.
	 */
	protected void applyHeaders(MimeMessage message, MailMessage source)
	{
		final Encoding2 encoding = getEncoding(source);
		message.setModel(encoding);

		Assertions.check(source.getProperties() != null);

		applyHeaderFields(message, source);
		boolean replaceAll = !isMergeHeaders();
		// With no source MIME headers there is nothing to merge, so addresses are replaced even
		// when merging is on.
		if (source.getMimeHeaders().size() == 0)
		{
			replaceAll = true;
		}

		applyRecipients(message, source, encoding, replaceAll);
		applyImportance(message, source);

		String subject = source.getSubjectOverride();
		if (subject == null)
		{
			subject = source.getSubjectFallback();
		}

		// The subject is rewritten when the message has none or it differs from the chosen one; CR
		// and LF are removed from an override, so "Re:\r\n Hi" becomes "Re: Hi".
		if (StringHelper.isNullOrEmpty(message.getSubject()) || !StringHelper.valueEquals(message.getSubject(), subject))
		{
			if (source.getSubjectOverride() != null)
			{
				String subjectOverride = StringHelper.replaceString(source.getSubjectOverride(), "\n", StringHelper.empty);
				subjectOverride = StringHelper.replaceString(subjectOverride, "\r", StringHelper.empty);
				message.setSubject(subjectOverride);
				message.setDefaultCharset(encoding);
			}
			else if (source.getSubjectFallback() != null)
			{
				// The fallback is used as is, without line-break removal, and only when there is
				// no override.
				message.setSubject(source.getSubjectFallback());
				message.setDefaultCharset(encoding);
			}
		}

		String id = source.getMessageId();
		if (id != null)
		{
			// Surrounding angle brackets are removed: "<abc@x>" (7 chars) keeps 5 chars from index
			// 1, giving "abc@x"; "<>" gives an empty id and a lone "<" is left alone.
			if (id.length() > 1 && id.charAt(0) == '<' && id.charAt(id.length() - 1) == '>')
			{
				id = StringHelper.substring(id, 1, id.length() - 2);
			}
			
			if (message.getHeaderCollection().hasHeader(KnownHeader.messageId().toString()))
			{
				String headerId = message.getHeaderCollection().getHeader(KnownHeader.messageId().toString());
				// The existing header is kept only when it is longer than the id and starts with
				// it; an equal, shorter, null or different header leads to setComments with the
				// id.
				if (headerId == null || headerId.length() <= id.length() || !StringHelper.startsWith(headerId, id))
				{
					message.setComments(id);
				}
			}
			else
			{
				message.setComments(id);
			}
		}

		DateTime time = DateTime.EMPTY.copy();
        DateTime[] timeHolder = new DateTime[] { time };
        // Reads the date from property 3735616 into the holder; time keeps its empty value when
        // nothing is found.
        boolean hasDate = source.setTimeInto(3735616L, timeHolder);

        if (hasDate)
        {
            timeHolder[0].setFrom(time);
        }

		// Updates only when a date was found and the message has no date or a different one; the
		// date is set on the message only when updateAttachmentTime returns false.
		boolean needUpdate = hasDate && (DateTime.areEqual(message.getDateTime(), DateTime.EMPTY) || !message.getDateTime().equals(time));
		if (needUpdate && !source.updateAttachmentTime(time.copy()))
		{
			message.setDateTime(time.copy());
		}

		// A delivery-time header from the source's named MIME header takes priority; the string
		// header is parsed only when no such header exists and no date was found above.
		DateTimeHolder deliveryTime = TypeHelper.cast(source.getMimeHeaders().getHeaderValue(HeaderNames.getName(9)), DateTimeHolder.class);
		if (deliveryTime != null)
		{
			message.getHeaderCollection().setHeader(XorStrings.decode(new byte[] {}), deliveryTime);
		}
		else if (DateTime.areEqual(time, DateTime.EMPTY))
		{
			String smtpTime = TypeHelper.cast(source.getMimeHeaders().getHeaderValue(XorStrings.decode(new byte[] {})), String.class);
			DateTime date2 = DateTime.EMPTY.copy();
			TimeSpan2 offset = TimeSpan2.ZERO.copy();
            DateTime[] dateHolder = new DateTime[] { date2 };

            TimeSpan2[] offsetHolder = new TimeSpan2[] { offset };

            // tryRead fills both holders; on failure nothing is set and the message date stays as
            // it was.
            final boolean parsed =
                    DateTimeParser.tryRead(smtpTime, dateHolder,
                                           offsetHolder);

            dateHolder[0].setFrom(date2);
            offsetHolder[0].setFrom(offset);
			if (parsed)
			{
				final DateTimeHolder smtpTimeHolder = new DateTimeHolder();
				smtpTimeHolder.setDateTime(date2.copy());
				smtpTimeHolder.setOffset(offset.copy());
				// On success the same parsed value goes both into a header and into the message
				// date.
				message.getHeaderCollection().setHeader(XorStrings.decode(new byte[] {}), smtpTimeHolder);
				message.setDateTime(smtpTimeHolder.getDateTime().copy());
			}
		}

        timeHolder[0] = time;
		// A second date source, property 805765184, is consulted only when the message still has
		// no date after all steps above.
		needUpdate = DateTime.areEqual(message.getDateTime(), DateTime.EMPTY) && source.setTimeInto(805765184L, timeHolder);
		timeHolder[0].setFrom(time);
		if (needUpdate && !source.updateAttachmentTime(time.copy()))
		{
			message.setDateTime(time.copy());
		}

        // The holder starts at -1, so nothing changes without the property; 0 maps to Low and 2 to
        // High, while 1 and any other value leave the priority untouched.
        int[] priorityHolder = new int[] { -1 };
		final boolean hasPriority =
                source.getIntInto(1507331L, priorityHolder);
        int msgPriority = priorityHolder[0];

		if (hasPriority)
		{
			switch (msgPriority)
			{
			case 0:
				message.setPriority(MailPriority.Low);
				break;
			case 2:
				message.setPriority(MailPriority.High);
				break;
			default:
				break;
			}
		}

        // Values 1, 2 and 3 map to Personal, Private and CompanyConfidential through setMessageId;
        // 0 or any other value sets nothing.
        int[] sensitivityHolder = new int[] { 0 };
		final boolean hasSensitivity = source.getIntInto(3538947L, sensitivityHolder);
		int sensitivity = sensitivityHolder[0];
		if (hasSensitivity)
		{
			switch (sensitivity)
			{
			case 1:
				message.setMessageId(Sensitivity.Personal);
				break;
			case 2:
				message.setMessageId(Sensitivity.Private);
				break;
			case 3:
				message.setMessageId(Sensitivity.CompanyConfidential);
				break;
			default:
				break;
			}
		}

		// Bit value 8 of the flags marks the message flagged; a calendar entry read from the
		// source then adds its value as a header and, when its date is after the empty date, a
		// formatted date header.
		if ((source.getFlags() & 8L) == 8L)
		{
			message.setFlagged(true);

			final CalendarInfo entry = CalendarReader.read(source);
			if (entry != null)
			{
				if (!StringHelper.isNullOrEmpty(entry.getValue()))
				{
					message.getHeaderCollection().add(XorStrings.decode(new byte[] {}), entry.getValue());
				}

				if (DateTime.isAfter(entry.getDate(), DateTime.EMPTY))
				{
					message.getHeaderCollection().setHeaderValue(XorStrings.decode(new byte[] {}), DateFormatter.format(entry.getDate().copy(), null));
				}
			}
		}
		else if (message.isFlagged())
		{
			message.setFlagged(false);
		}

		if (source.isReadReceiptRequested() && !StringHelper.isNullOrEmpty(source.getReadReceiptAddress()))
		{
			// Needs both the request flag and a non-empty address string; the string is parsed as
			// a list, so several addresses are allowed.
			message.setReadReceiptTo(MailAddressCollection.parseList(source.getReadReceiptAddress()));
		}

		// The To list is filled from getRtfCompressed only when it is null or empty, so existing
		// recipients are never overwritten.
		if (message.getTo() == null || message.getTo().size() == 0)
		{
			String sentRepresentingEmailAddress = source.getRtfCompressed();
			if (!StringHelper.isNullOrEmpty(sentRepresentingEmailAddress))
			{
				message.setTo(MailAddressCollection.parseList(sentRepresentingEmailAddress));
			}
		}

		message.messageBoundaries.addAll(source.boundaries);
	}

	/**
	 * Runs content-id substitution on a single worker thread and waits for it. With timeout zero
	 * or less the wait has no limit. On timeout the worker is cancelled, the unmodified body is
	 * set, and notifyLoaded is called. An interrupted wait is ignored, and a worker failure with a
	 * cause is rethrown as RecurrenceException2. The executor is shut down in every case.
	 */
	private void applyTextWithTimeout(MimeMessage message, String body, int timeout)
	{
		Runnable r = new Runnable()
		{
				
			@Override
			public void run()
			{
				StringBuilderWrapper builder = new StringBuilderWrapper(body);
				// Substitution needs at least one inline item on the message; otherwise the body
				// is set unchanged.
				if (message.getProperties() != null && message.getProperties().size() != 0)
				{
					MatchCollection matches = null;
					if (!StringHelper.isNullOrEmpty(body))
					{
						matches = Pattern2.matchAll(body, XorStrings.decode(new byte[] {}), 66);
					}

					// Matches are paired with attachments by position, so the count must equal the
					// attachment count exactly; with 3 matches and 2 attachments nothing is
					// replaced.
					if (matches != null && matches.getCount() != 0 && matches.getCount() == message.attachments.size())
					{
						for (int i = 0; i < message.attachments.size(); i++)
						{
							// Only attachments whose content id starts with the decoded prefix
							// have their match replaced; the others keep their original text.
							if (StringHelper.startsWith(((PageItem) message.attachments.get_Item(i)).getContentId(), XorStrings.decode(new byte[] {})))
							{
								String replaceString = StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { ((PageItem) message.attachments.get_Item(i)).getContentId() });
								builder.replace(matches.getMatch(i).getValue(), replaceString);
							}
						}
					}
				}

				message.setTextBody(builder.toString());
			}
		};

		final ExecutorService executor = Executors.newSingleThreadExecutor();
		final Future future = executor.submit(r);

		try
		{
			if (timeout <= 0)
			{
				future.get();
				return;
			}
			
			future.get(timeout, TimeUnit.MILLISECONDS);
		}
		catch (TimeoutException e)
		{
			future.cancel(true);
			message.setTextBody(body);
			notifyLoaded(message);
		}
		catch (InterruptedException ignored)
		{
		}
		catch (ExecutionException e)
		{
			if (e.getCause() != null)
			{
				throw new RecurrenceException2(e.getCause());
			}
		}
		finally
		{
			// Cancelling an already finished future has no effect, so this call is harmless on the
			// normal path and stops a still-running worker on the others.
			future.cancel(true);
			executor.shutdownNow();
		}
	}

	/**
	 * Chooses one of three paths. Header text becomes the body when property 269680898 is present,
	 * the body type is 1 or the decoded raw data is empty, and containsMarkup is false or the
	 * decoded raw data is empty. A plain string property 269680670 is used when there is no raw
	 * data. Otherwise the raw data is decoded and cleaned, and content-id references are
	 * substituted.
	 */
	protected void applyBody(final MimeMessage message, final MailMessage source)
	{
		byte[] sourceData = source.getProperties().getRawBytes();
		String sourceDataDecoded = StringHelper.empty;

		if (sourceData != null)
		{
			// Decoded with the body code page so the emptiness checks below look at text, not
			// bytes; without raw data the text stays empty.
			sourceDataDecoded = ContentCodec.normalize(RecordFactory.fromIndex(source.bodyCodePage).decode(sourceData));
		}

		if (source.getProperties().hasProperty(269680898L) &&
				(source.getBodyType() == 1 || StringHelper.isNullOrEmpty(sourceDataDecoded)) && (!containsMarkup(source.getHeaderText()) || StringHelper.isNullOrEmpty(sourceDataDecoded)))
		{
			String body = source.getHeaderText();

			// Inline items are collected before substitution, because applyTextWithTimeout pairs
			// matches with them.
			applyAttachmentsRaw(source, message);
			// A configured value of zero or less is passed on as -1, which means waiting without a
			// limit.
			applyTextWithTimeout(message, body, getTimeout() <= 0 ? -1 : getTimeout());
		
			message.bodyHtml = detectHtmlBody(message, source);
			return;
		}

		if (source.getProperties().hasProperty(269680670L) && source.getProperties().getRawBytes() == null)
		{
			int codepage;
            int[] codepageHolder = new int[] { 0 };
			boolean hasNoCodepage =
				!source.getIntInto(1071513603L, codepageHolder);
            codepage = codepageHolder[0];
			
			if (hasNoCodepage)
			{
				codepage = source.getCodePage();
			}
			
			// Code pages outside 1 to 65535, including the 0 left when neither lookup finds one,
			// fall back to the plain string read.
			String body = codepage > 0 && codepage <= 65535 ? source.getStringProperty(269680670L, codepage) : source.getStringValue(269680670L);
			message.setTextBody(body); 
			message.bodyHtml = detectHtmlBody(message, source);
			return;
		}

		applyAttachmentsRaw(source, message);
		// Plain-attachment scanning happens only without regular attachments, and
		// applyPlainAttachments itself also stops when inline items were just added.
		if (source.getAttachments().size() == 0)
		{
			applyPlainAttachments(sourceData, message);
		}

		if (sourceData != null)
		{
			try
			{
				String bodyContent;
				try
				{
					// A string property parsed as a charset name replaces the message model when
					// recognized, and that model decodes the stream below; unrecognized names keep
					// the current model.
					if (source.getProperties().hasProperty(269680670L))
					{
						String contentCodepage = source.getStringValue(269680670L);
						if (!StringHelper.isNullOrEmpty(contentCodepage))
						{
							Encoding2 enc = MimeMessage.parseCharset(contentCodepage);
							if (enc != null)
							{
								message.setModel(enc);
							}
						}
					}

					// Tracks whether any cleanup changed the text, because only then are the raw
					// bytes rebuilt from it.
					boolean replaced = false;
					String decoded = RecordFactory.fromIndex(source.bodyCodePage).decode(sourceData);

					if (StringHelper.containsString(decoded, XorStrings.decode(new byte[] {})))
					{
						decoded = StringHelper.replaceString(decoded, XorStrings.decode(new byte[] {}), StringHelper.empty);
						replaced = true;
					}

					if (StringHelper.containsString(decoded, XorStrings.decode(new byte[] {})))
					{
						decoded = StringHelper.replaceString(decoded, XorStrings.decode(new byte[] {}), StringHelper.empty);
						replaced = true;
					}

					// The pattern removal runs only when the first marker is present and the
					// second is absent.
					if (StringHelper.containsString(decoded, XorStrings.decode(new byte[] {})) && !StringHelper.containsString(decoded, XorStrings.decode(new byte[] {})))
					{
						decoded = new Pattern2(XorStrings.decode(new byte[] {})).replaceAll(decoded, StringHelper.empty);
						replaced = true;
					}

					final int startIndex = StringHelper.indexOfCulture(decoded, XorStrings.decode(new byte[] {}));
					final int endIndex = StringHelper.indexOfCulture(decoded, XorStrings.decode(new byte[] {}));
					final int middleIndex = StringHelper.indexOfCulture(decoded, XorStrings.decode(new byte[] {}));

					// All three markers must be found past position 0 and in start, middle, end
					// order. Example: start 10, middle 40, end 90 passes; a middle at 5 or a
					// marker at index 0 fails, and the text is left as is.
					if (startIndex > 0 && endIndex > 0 && middleIndex > 0 && startIndex < middleIndex && middleIndex < endIndex)
					{
						decoded = StringHelper.replaceString(StringHelper.replaceString(decoded, XorStrings.decode(new byte[] {}), StringHelper.empty), XorStrings.decode(new byte[] {}), StringHelper.empty);
						replaced = true;
					}

					if (replaced)
					{
						byte[] decodedData;
						// The cleaned text is encoded back with the same code page; for code page
						// 20127 the bytes are additionally converted by ContentCodec before they
						// replace sourceData.
						decodedData = RecordFactory.fromIndex(source.bodyCodePage).encode(decoded);
						byte[] unicodeData;

						if (source.bodyCodePage == 20127)
						{
							unicodeData = ContentCodec.convertBytes(decodedData);
						}
						else
						{
							unicodeData = decodedData;
						}
						sourceData = unicodeData;
					}

					MemoryStream2 stream = new MemoryStream2(sourceData);
					try
					{
						// Body type 0 decodes the body string with the model and does not read the
						// stream; other types decode the stream and then remove one decoded
						// marker.
						if (source.getBodyType() == 0)
						{
							bodyContent = ContentCodec.decodeText(source.getBody(), message.getModel());
						}
						else
						{
							bodyContent = StringHelper.replaceString(ContentCodec.decodeStream(stream, message.getModel()), XorStrings.decode(new byte[] {}), StringHelper.empty);
						}
					}
					finally
					{
						if (stream != null)
						{
							stream.dispose();
						}
					}
				}
				catch (RuntimeException ex)
				{
					// A decoding failure leaves an empty body, and processing still continues with
					// placeholders and substitution.
					bodyContent = StringHelper.empty;
				}

				// Placeholders are filled before substitution so that both steps work on the same
				// text.
				bodyContent = replacePlaceholders(source, bodyContent);
				int j = 0;
				// Keys are attachment reference numbers in ascending order, each mapped to the
				// position of the first attachment that carries it.
				SortedList2<Integer, Integer> unmapped = buildIndexMap(source.getAttachments());

				if (unmapped.getKeys().size() > 0)
				{
					for (int entry : unmapped.getKeys())
					{
						// An attachment without an embedded message whose body type is 2 or whose
						// format is not detected gets its first matching reference replaced with a
						// marker plus its key, and j does not advance, so the next inline item
						// stays in line for the next key.
						if (source.getAttachments().get_Item(unmapped.get_Item(entry)).getEmbeddedMessage() == null && (source.getBodyType() == 2 || StringHelper.isNullOrEmpty(MessageTextUtils.detectFormatName(source.getAttachments().get_Item(unmapped.get_Item(entry)).getRawData()))))
						{
							bodyContent = MessageTextUtils.replaceFirst(bodyContent, XorStrings.decode(new byte[] {}), StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}), Int32.toString(entry) }));
							continue;
						}

						// j walks message.attachments in step with keys that pass the check above;
						// once j reaches the end, the remaining keys change nothing.
						if (message.attachments.size() > j)
						{
							if (StringHelper.startsWith(((PageItem) message.attachments.get_Item(j)).getContentId(), XorStrings.decode(new byte[] {})))
							{
								bodyContent = MessageTextUtils.replaceFirst(bodyContent, XorStrings.decode(new byte[] {}), StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}), ((PageItem) message.attachments.get_Item(j)).getContentId() }));
							}
							else if (StringHelper.startsWith(((PageItem) message.attachments.get_Item(j)).getContentId(), XorStrings.decode(new byte[] {})) && StringHelper.containsString(bodyContent, XorStrings.decode(new byte[] {})))
							{
								bodyContent = MessageTextUtils.replaceFirst(bodyContent, XorStrings.decode(new byte[] {}), StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}), ((PageItem) message.attachments.get_Item(j)).getContentId() }));
							}
							else if (StringHelper.containsString(bodyContent, XorStrings.decode(new byte[] {})) && (StringHelper.startsWith(((PageItem) message.attachments.get_Item(j)).getContentId(), XorStrings.decode(new byte[] {})) || StringHelper.valueEquals(((PageItem) message.attachments.get_Item(j)).getContentId(), source.getAttachments().get_Item(unmapped.get_Item(entry)).getContentId())))
							{
								// Used only when the item's content id has the prefix or equals
								// the source attachment's content id; the text between the found
								// position plus the marker length and the next quote is swapped
								// for the content id.
								int nameIndex = findAttachmentIndex(bodyContent, unmapped, message.attachments);
								// Position 0 is treated like not found, so a reference at the very
								// start is never replaced here.
								if (nameIndex > 0)
								{
									int nameEnd = StringHelper.lastIndexOfRange(bodyContent, "\"", nameIndex + XorStrings.decode(new byte[] {}).length(), RecordFactory.getThree());
									bodyContent = MessageTextUtils.replaceFirst(bodyContent, StringHelper.substring(bodyContent, nameIndex + XorStrings.decode(new byte[] {}).length(), nameEnd - nameIndex - XorStrings.decode(new byte[] {}).length()), StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}), ((PageItem) message.attachments.get_Item(j)).getContentId() }));
								}
							}

							j++;
						}
					}
				}
				else
				{
					// Without reference numbers the inline items are used in order, each replacing
					// the next first occurrence of the marker.
					for (PageItem attachment : message.getProperties())
					{
						bodyContent = MessageTextUtils.replaceFirst(bodyContent, XorStrings.decode(new byte[] {}), StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}), attachment.getContentId() }));
					}
				}

				message.setTextBody(bodyContent);
			
				message.bodyHtml = detectHtmlBody(message, source);
			}
			catch (RuntimeException ex)
			{
				// Any failure while substituting or setting the body resets the body instead of
				// leaving it half written.
				message.resetBody();
			}
		}
	}

	/**
	 * Returns the position of the first match that mentions neither any reference number nor any
	 * inline content id, or -1 when every match is already referenced.
	 */
	private static int findAttachmentIndex(String body, SortedList2<Integer, Integer> unmapped, PageList properties)
	{
		for (final Match m : Pattern2.matchAll(body, XorStrings.decode(new byte[] {}), 66))
		{
			if (isUnreferencedIndex(m.getValue(), unmapped) && isUnreferencedContent(m.getValue(), properties))
			{
				return StringHelper.indexOfWithComparison(body, m.getValue(), (short) 5);
			}
		}

		return -1;
	}

	/**
	 * True when the text contains no marker-plus-number string for any key; a text containing the
	 * string for key 3 gives false.
	 */
	private static boolean isUnreferencedIndex(String id, SortedList2<Integer, Integer> unmapped)
	{
		for (int index : unmapped.getKeys())
		{
			if (StringHelper.contains(id, StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}), Int32.toString(index) })))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * True when the text contains the content id of no item in the list; an empty list gives true.
	 */
	private static boolean isUnreferencedContent(String id, PageList properties)
	{
		for (final PageItem p : properties)
		{
			if (StringHelper.contains(id, p.getContentId()))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Maps reference numbers from property 923467779 to attachment positions. Example: positions
	 * 0, 1, 2 holding 5, -1, 5 give {5 → 0}; -1 is skipped and the second 5 is a duplicate that
	 * keeps the first position.
	 */
	private SortedList2<Integer, Integer> buildIndexMap(BodyIndex attachments)
	{
		SortedList2<Integer, Integer> result = new SortedList2<Integer, Integer>();
		for (int i = 0; i < attachments.size(); i++)
		{
			if (attachments.get_Item(i).getProperties().hasProperty(923467779L))
			{
				int index = attachments.get_Item(i).getProperties().getPropertyValue(923467779L).getInt32();
				if (index != -1 && !result.containsKey(index))
				{
					result.addItem(index, i);
				}
			}
		}

		return result;
	}

	/**
	 * Turns one source attachment into an inline item, a regular attachment, a nested message or a
	 * provider reference, or into nothing when an equivalent inline item exists. Raw data without
	 * an embedded message, an embedded message, and neither of the two are handled in that order.
	 */
	private void applyAttachment(MimeMessage message, MailMessage source, int index)
	{
		Attachment2 sourceAttachment = source.getAttachments().get_Item(index);

		// An existing inline item with the same content id wins when it and the source have no
		// names at all, or when its document name contains the display or short name ignoring
		// case.
		for (PageItem existing : message.getProperties())
		{
			if (StringHelper.valueEquals(existing.getContentId(), sourceAttachment.getContentId()))
			{
				if (StringHelper.isNullOrEmpty(existing.getDocumentName()) && StringHelper.isNullOrEmpty(sourceAttachment.getDisplayName()) && StringHelper.isNullOrEmpty(sourceAttachment.getShortName()) || !StringHelper.isNullOrEmpty(existing.getDocumentName()) && (StringHelper.containsIgnoreCaseSafe(existing.getDocumentName(), sourceAttachment.getDisplayName(), (short) 5) || StringHelper.containsIgnoreCaseSafe(existing.getDocumentName(), sourceAttachment.getShortName(), (short) 5)))
				{
					return;
				}
			}
		}

		final String mediaType = XorStrings.decode(new byte[] {});
		// Naming order is display name, then short name, then long name, else null.
		String name;
		if (!StringHelper.isNullOrEmpty(sourceAttachment.getDisplayName()))
		{
			name = sourceAttachment.getDisplayName();
		}
		else if (!StringHelper.isNullOrEmpty(sourceAttachment.getShortName()))
		{
			name = sourceAttachment.getShortName();
		}
		else if (!StringHelper.isNullOrEmpty(sourceAttachment.getLongName()))
		{
			name = sourceAttachment.getLongName();
		}
		else
		{
			name = null;
		}

		if (sourceAttachment.getRawData() != null && sourceAttachment.getEmbeddedMessage() == null)
		{
			// The media type comes from the MIME tag through getFileNameFromPath.
			String displayName = getFileNameFromPath(sourceAttachment);
			// The content id comes from property 923926558, then 923926559; failing both, the
			// display name is used when the body contains it in the formatted reference form.
			String contentId = sourceAttachment.getStringRaw(923926558L);
			if (contentId == null)
			{
				contentId = sourceAttachment.getStringRaw(923926559L);
			}

			if (contentId == null && StringHelper.contains(message.getBodyTextRaw(), StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { sourceAttachment.getDisplayName() })))
			{
				contentId = sourceAttachment.getDisplayName();
			}

			String charset = sourceAttachment.getStringRaw(924188702L);
			if (charset == null)
			{
				charset = sourceAttachment.getStringRaw(924188703L);
			}
			// A missing charset becomes empty, so the comparisons below never see null.
			charset = TypeHelper.orDefault(charset, StringHelper.empty);

			// An inline item is made only when the media type passes isValidEncoding, there is a
			// content id and body text, and the body references the id in one of three forms, the
			// last with "@" replaced.
			if (isValidEncoding(displayName) && contentId != null && message.getBodyTextRaw() != null && (TextSearch.containsIgnoreCase(message.getBodyTextRaw(), StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { StringHelper.trimEndChars(StringHelper.trimStartChars(contentId, new char[] {}), new char[] {}) })) || TextSearch.containsIgnoreCase(message.getBodyTextRaw(), StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { StringHelper.trimEndChars(StringHelper.trimStartChars(contentId, new char[] {}), new char[] {}) })) || StringHelper.contains(message.getBodyTextRaw(), StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { StringHelper.replaceString(contentId, "@", XorStrings.decode(new byte[] {})) }))))
			{
				final ContentType contentType = new ContentType(displayName);

				if (!StringHelper.isNullOrEmpty(name))
				{
					contentType.setName(name);
				}

				PageItem link = new PageItem(new MemoryStream2(sourceAttachment.getRawData()), contentType);
				link.setContentId(contentId);
				link.setEmptyOverride(sourceAttachment.isHidden());
				message.getProperties().addItem(link);
			}
			else if (contentId != null && !MessageTextUtils.isGuid(contentId) && !EXCLUDED_VALUE.equals(charset))
			{
				// An empty charset with a MIME tag starting with a decoded prefix gives a regular
				// attachment.
				if (StringHelper.valueEquals(charset, StringHelper.empty) && !StringHelper.isNullOrEmpty(sourceAttachment.getMimeTag()) && StringHelper.startsWith(sourceAttachment.getMimeTag(), XorStrings.decode(new byte[] {})))
				{
					MessageAttachment att = new MessageAttachment(new MemoryStream2(sourceAttachment.getRawData()), name, displayName);
					att.setEmptyOverride(sourceAttachment.isHidden());
					message.getRecipients().addItem(att);
				}
				else if (!StringHelper.isNullOrEmpty(name) && !StringHelper.contains(message.getBodyTextRaw(), StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { StringHelper.trimEndChars(StringHelper.trimStartChars(contentId, new char[] {}), new char[] {}) })))
				{
					MessageAttachment att = new MessageAttachment(new MemoryStream2(sourceAttachment.getRawData()), name, displayName);
					att.getHeaders().addDisposition(new ContentDisposition(XorStrings.decode(new byte[] {})));
					message.getRecipients().addItem(att);
				}
				else
				{
					final PageItem link = new PageItem(new MemoryStream2(sourceAttachment.getRawData()), displayName);
					link.setContentId(contentId);
					link.setEmptyOverride(sourceAttachment.isHidden());

					if (!StringHelper.isNullOrEmpty(name))
					{
						link.getHeaders().entries.setHeader(XorStrings.decode(new byte[] {}), StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { name }));
					}

					message.getProperties().addItem(link);
					// Quoted references to the id in the body are rewritten to the prefixed form,
					// so the body points to the inline item just added.
					message.setTextBody(StringHelper.replaceString(message.getBodyTextRaw(), StringHelper.concatStrings(new String[] { "\"", link.getContentId(), "\"" }), StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}), link.getContentId(), "\"" })));
				}
			}
			else
			{
				// The fallback for raw attachments: no content id, a GUID id, or the excluded
				// charset.
				MessageAttachment attachment = new MessageAttachment(new MemoryStream2(sourceAttachment.getRawData()), name, displayName);
				attachment.setEmptyOverride(sourceAttachment.isHidden());
				String contentDisposition = attachment.getDisposition().getDispositionType();
				// A disposition is added only when there is no content id, the media type equals a
				// decoded value and the current disposition type differs from the one being added.
				if (contentId == null && XorStrings.decode(new byte[] {}).equals(displayName) && !XorStrings.decode(new byte[] {}).equals(contentDisposition))
				{
					attachment.getHeaders().addDisposition(new ContentDisposition(XorStrings.decode(new byte[] {})));
				}

				message.getRecipients().addItem(attachment);
			}
		}
		else if (sourceAttachment.getEmbeddedMessage() != null)
		{
			// Non-empty embedded messages are handled here unless attach method property 923074563
			// equals 5; empty ones or method 5 go to the branch that stores or converts the whole
			// message.
			if (!sourceAttachment.getEmbeddedMessage().isEmptyMessage() && (!sourceAttachment.getProperties().hasProperty(923074563L) || sourceAttachment.getProperties().getPropertyValue(923074563L).getInt32() != 5))
			{
				// Present and not 6: the name comes from the bytes of embedded property 2, and
				// when that yields empty, the long name and then the document name are tried, the
				// document name winning when both exist.
				if (sourceAttachment.getProperties().hasProperty(923074563L) && sourceAttachment.getProperties().getPropertyValue(923074563L).getInt32() != 6)
				{
                    if (sourceAttachment.getEmbeddedMessage().getEmbeddedProperties().hasProperty(2L))
                    {
                        name = getFileNameFromBytes(sourceAttachment.getEmbeddedMessage().getEmbeddedProperties().getPropertyValue(2L).getData());
                    }

                    if (StringHelper.valueEquals(name, StringHelper.empty))
					{
						if (!StringHelper.isNullOrEmpty(sourceAttachment.getLongName()))
						{
							name = sourceAttachment.getLongName();
						}

						if (sourceAttachment.getEmbeddedMessage().getDocumentName() != null)
						{
							name = sourceAttachment.getEmbeddedMessage().getDocumentName();
						}
					}

					if (sourceAttachment.getEmbeddedMessage().getEmbeddedProperties().hasProperty(2L))
					{
						// Added only when embedded property 2 exists; the attachment content
						// itself is the data of property 3.
						MessageAttachment attachment = new MessageAttachment(new MemoryStream2(sourceAttachment.getEmbeddedMessage().getEmbeddedProperties().getPropertyValue(3L).getData()), name, mediaType);
						attachment.setEmptyOverride(sourceAttachment.isHidden());
						message.getRecipients().addItem(attachment);
					}
				}
				else if (sourceAttachment.getEmbeddedMessage().getEmbeddedProperties().hasProperty(2L) && XorStrings.decode(new byte[] {}).equals(sourceAttachment.getEmbeddedMessage().getEmbeddedProperties().getPropertyValue(2L).getName()))
				{
					// Method absent or 6: property 2 must carry a particular decoded name, and its
					// data becomes the attachment under the long name.
					MessageAttachment attachment = new MessageAttachment(new MemoryStream2(sourceAttachment.getEmbeddedMessage().getEmbeddedProperties().getPropertyValue(2L).getData()), sourceAttachment.getLongName(), mediaType);
					attachment.setEmptyOverride(sourceAttachment.isHidden());
					message.getRecipients().addItem(attachment);
				}
			}
			else
			{
				// File name order here is long name, display name, then short name, unlike the
				// order used for raw data.
				String fileName = !StringHelper.isNullOrEmpty(sourceAttachment.getLongName()) ? sourceAttachment.getLongName() : (!StringHelper.isNullOrEmpty(sourceAttachment.getDisplayName()) ? sourceAttachment.getDisplayName() : sourceAttachment.getShortName());
				if (isRawAttachments())
				{
					// With raw attachments on, the embedded storage is rebuilt as compound-file
					// bytes, and the file name gets a decoded suffix when it does not end with
					// one.
					byte[] data = buildStorageBytes(sourceAttachment, source);

					final MessageAttachment attachment = new MessageAttachment(new MemoryStream2(), fileName, mediaType);
					attachment.getContentSource().write(data, 0, data.length);
					if (!StringHelper.endsWith(attachment.getFileName(), XorStrings.decode(new byte[] {})))
					{
						attachment.setFileName(StringHelper.concatStrings(new String[] { attachment.getFileName(), XorStrings.decode(new byte[] {}) }));
					}

					attachment.setEmptyOverride(sourceAttachment.isHidden());
					message.getRecipients().addItem(attachment);
				}
				else
				{
					// Otherwise the embedded message goes through the converter chosen by its
					// message class, sharing the parent's code page options, and is written in
					// legacy format.
					final MailMessage embeddedMessage = MailMessage.create(sourceAttachment.getEmbeddedMessage(), source.getSource());
					embeddedMessage.setCodePageOptions(source.getStorage());

					String name2 = fileName;

					if (StringHelper.isNullOrEmpty(name2))
					{
						// A nameless attachment takes the nested message's subject override as its
						// name.
						name2 = embeddedMessage.getSubjectOverride();
					}

					String name3 = XorStrings.decode(new byte[] {});
					MimeMessage embeddedMimeMessage = MailMessageConverter.getInstance().getHandler(embeddedMessage.getMessageClass()).convert(embeddedMessage);
					embeddedMimeMessage.setSource(embeddedMessage.getSource());
					MemoryStream2 stream = new MemoryStream2();
					final SaveOptions options = new SaveOptions(SaveFormat.getDefault());
					options.setLegacyFormat(true);
					embeddedMimeMessage.writeContent(stream, options);
					// Rewound because writing left the position at the end, and the attachment
					// reads the stream from where it stands.
					stream.setPosition(0L);
					
					MessageAttachment nestedAttachment = new MessageAttachment(stream, name2, name3);
					nestedAttachment.setTransferEncoding(3);
					nestedAttachment.setEmptyOverride(sourceAttachment.isHidden());
					message.getRecipients().addItem(nestedAttachment);
				}
			}
		}
		else
		{
			// No raw data and no embedded message: a provider reference is made only when either
			// source-id property exists; otherwise the attachment is dropped.
			if (sourceAttachment.getProperties().hasProperty(923598878L) || sourceAttachment.getProperties().hasProperty(923598879L))
			{
				final ProviderOptions providerOptions = new ProviderOptions();
				String providerSourceId = sourceAttachment.getStringRaw(923598878L);
				if (providerSourceId == null)
				{
					providerSourceId = sourceAttachment.getStringRaw(923598879L);
				}

				String providerSource = providerSourceId;
				if (!StringHelper.isNullOrEmpty(providerSource))
				{
					providerOptions.setProviderSource(new StringSource(providerSource));
				}

				String providerType = sourceAttachment.getStringRaw(source.getPropertyId(XorStrings.decode(new byte[] {})));
				if (!StringHelper.isNullOrEmpty(providerType))
				{
					providerOptions.setProviderTypeByName(providerType);
				}

				final Long providerVariant = sourceAttachment.getLongProperty(source.getPropertyId(XorStrings.decode(new byte[] {})));

				if (providerVariant != null)
				{
					// The long value is cast to int, so values outside the int range wrap.
					providerOptions.setVariant((int) providerVariant.longValue());
				}

				providerOptions.setFileName(name);
				providerOptions.setEmptyOverride(true);
				message.getRecipients().addItem(providerOptions);
			}
		}
	}

	/**
	 * Loads the embedded message data into a compound file opened from a decoded signature, adds
	 * the source storage data under one entry name when it is missing, and pads another entry
	 * before saving.
	 */
	private byte[] buildStorageBytes(Attachment2 attachment, MailMessage source)
	{
		final String dataEntryName = XorStrings.decode(new byte[] {});
		final String streamEntryName = XorStrings.decode(new byte[] {});
		final ByteSequence compFileSig = new ByteSequence(XorStrings.decode(new byte[] {}));
		final MemoryStream2 out = new MemoryStream2();

		try
		{
			final CompoundFile comp = new CompoundFile(compFileSig.openStream());
			comp.load(new MemoryStream2(attachment.getEmbeddedMessage().getData()));

			if (!comp.getRootStorage().containsKey(dataEntryName))
			{
				comp.getRootStorage().addItem(dataEntryName, source.getStorage().getStorageData());
			}

			if (comp.getRootStorage().containsKey(streamEntryName))
			{
				SeekableStream stream = (SeekableStream) comp.getRootStorage().getEntry(streamEntryName);
				// Reads the first 32 bytes and treats the entry as already padded when bytes 24 to
				// 31 are all zero.
				byte[] bytes = new byte[32];
				stream.read(bytes, 0, bytes.length);
				boolean empty = true;
				for (int i = 24; i < bytes.length; i++)
				{
					if ((bytes[i] & 0xff) != 0)
					{
						empty = false;
						break;
					}
				}

				// a non-empty tail gets eight zero bytes inserted before it
				if (!empty)
				{
					// Example: a 40-byte entry with a non-zero byte at 28 gives 48 bytes: the
					// first 24 copied, 8 zeros, then bytes 24 to 39 after seeking back from 32 to
					// 24.
					MemoryStream2 tmp = new MemoryStream2(new byte[(int) (stream.getLength() + 8L)]);
					tmp.write(bytes, 0, bytes.length - 8);
					tmp.write(new byte[8], 0, 8);
					stream.seek(-8L, 1);
					bytes = new byte[(int) (stream.getLength() - 24L)];
					stream.read(bytes, 0, bytes.length);
					tmp.write(bytes, 0, bytes.length);
					comp.getRootStorage().removeKey(streamEntryName);
					comp.getRootStorage().put(streamEntryName, tmp);
				}
			}

			// The saved bytes are taken before the finally block disposes the output stream.
			comp.save(out);
			return out.toArray();
		}
		finally
		{
			if (out != null)
			{
				out.dispose();
			}
		}
	}

	/**
	 * Only choice index 2 is rejected; every other result, including no match, counts as valid.
	 */
	private boolean isValidEncoding(String ext)
	{
		switch (TYPE_CHOICES.choose(StringHelper.toLower(ext)))
		{
		case 2:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Maps two MIME tags to decoded replacements and uses any other tag as is. A tag with several
	 * slash parts keeps the first and last, so "a/b/c" gives "a/c"; a one-part or empty tag gives
	 * a decoded default.
	 */
	private static String getFileNameFromPath(Attachment2 sourceAttachment)
	{
		String fileName = XorStrings.decode(new byte[] {}).equals(sourceAttachment.getMimeTag()) ? XorStrings.decode(new byte[] {}) : (XorStrings.decode(new byte[] {}).equals(sourceAttachment.getMimeTag()) ? XorStrings.decode(new byte[] {}) : sourceAttachment.getMimeTag());
		final String result;
		if (!StringHelper.isNullOrEmpty(fileName))
		{
			String[] parts = StringHelper.splitChars(fileName, SLASH_CHARS);
			if (parts.length > 1)
			{
				result = StringHelper.concatObjects(new Object[] { parts[0], Character.valueOf('/'), parts[parts.length - 1] });
			}
			else
			{
				result = XorStrings.decode(new byte[] {});
			}
		}
		else
		{
			result = XorStrings.decode(new byte[] {});
		}

		return result;
	}

	/**
	 * The first table entry with the matching key decides when its value starts with one marker
	 * (false) or lacks another (true); an entry that does neither lets the scan continue. Without
	 * a decision, any non-empty body text counts as true.
	 */
	private static boolean detectHtmlBody(final MimeMessage message, MailMessage source)
	{
		if (source.getPropertyTable() != null)
		{
			Iterator iterator = source.getPropertyTable().getItems().iterator();
			while (iterator.hasNext())
			{
				TableEntry entry = (TableEntry) iterator.next();

				if (XorStrings.decode(new byte[] {}).equals(entry.getKeyName()))
				{
					if (StringHelper.indexOfWithComparison(entry.getString(), XorStrings.decode(new byte[] {}), (short) 4) == 0)
					{
						return false;
					}

					if (StringHelper.indexOfWithComparison(entry.getString(), XorStrings.decode(new byte[] {}), (short) 4) < 0)
					{
						return true;
					}
				}
			}
		}

		if (!StringHelper.isNullOrEmpty(message.getBodyTextRaw()))
		{
			return true;
		}

		return false;
	}

	/**
	 * Reads a name and extension from fixed offsets: a 32-bit name length at offset 28, the name
	 * decoded with code page 1252, then an extension length. Only the two top length values lead
	 * to a type code choosing an extension. Any runtime failure gives an empty name.
	 */
	private static String getFileNameFromBytes(byte[] valueBuffer)
	{
		String fileName = StringHelper.empty;
		try
		{
			final MemoryStream2 tempStream = new MemoryStream2(valueBuffer);

			try
			{
				final BinaryReader reader = new BinaryReader(tempStream);
				
				try
				{
					reader.getStream().seek(28L, 0);
					long atNameLen = reader.readUInt32();
					String atName = StringHelper.empty;
					String atExtension = StringHelper.empty;

					// The mask keeps the low 32 bits of the unsigned value; a zero length leaves
					// the name empty, and the result then stays empty.
					if ((atNameLen & 0xffffffffL) != 0L)
					{
						atName = RecordFactory.fromIndex(1252).decode(reader.readBytes((int) (atNameLen & 0xffffffffL)));
					}

					final long atExtensionLen = reader.readUInt32();
					
					if ((atExtensionLen & 0xffffffffL) != 0L)
					{
						if (((atExtensionLen & 0xffffffffL) == 4294967294L) || ((atExtensionLen & 0xffffffffL) == 4294967295L))
						{
							// Type codes 2 and 8 share one extension, 3 and 14 each have their
							// own, and other codes leave it empty, which also leaves the result
							// empty.
							switch ((int) reader.readUInt32())
							{
							case 2:
							case 8:
								atExtension = XorStrings.decode(new byte[] {});
								break;
							case 3:
								atExtension = XorStrings.decode(new byte[] {});
								break;
							case 14:
								atExtension = XorStrings.decode(new byte[] {});
								break;
							default:
								break;
							}
						}

						if (!StringHelper.valueEquals(atName, StringHelper.empty) && !StringHelper.valueEquals(atExtension, StringHelper.empty))
						{
							// Trailing NUL characters are trimmed from the name before the
							// extension is appended.
							fileName = StringHelper.concatStrings(new String[] { StringHelper.trimEndChars(atName, new char[] { '\0' }), atExtension });
						}
					}
				}
				finally
				{
					if (reader != null)
					{
						reader.dispose();
					}
				}
			}
			finally
			{
				if (tempStream != null)
				{
					tempStream.dispose();
				}
			}
		}
		catch (RuntimeException e)
		{
			fileName = StringHelper.empty;
		}

		return fileName;

	}

	/**
	 * Adds inline items for attachments the body can refer to. Attach method 6 with a non-empty
	 * embedded message gives an image or flagged-value item, or an item from the embedded data
	 * with a detected content type. Other methods need the content id in the header text and raw
	 * data. With body type 2, attachments without an embedded message are skipped.
	 */
	private void applyAttachmentsRaw(MailMessage source, MimeMessage result)
	{
		for (Attachment2 attachment : source.getAttachments())
		{
			if (source.getBodyType() == 2 && attachment.getEmbeddedMessage() == null)
			{
				continue;
			}

			PageItem rawAttachment = null;
			// Checked for every attachment, but only the non-6 branch uses it.
			final boolean hasContentId = StringHelper.containsString(source.getHeaderText(), StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}), attachment.getContentId() }));

			int propertyValue = 0;
			if (attachment.getProperties().hasProperty(923074563L))
			{
				propertyValue = attachment.getProperties().getPropertyValue(923074563L).getInt32();
			}

			switch (propertyValue)
			{
			case 6:
				if (attachment.getEmbeddedMessage() != null && !attachment.getEmbeddedMessage().isEmptyMessage())
				{
					// Used when embedded property 3 is missing or its format cannot be detected;
					// otherwise the detected format sets the content type.
					if (!attachment.getEmbeddedMessage().getEmbeddedProperties().hasProperty(3L) || StringHelper.isNullOrEmpty(MessageTextUtils.detectFormatName(attachment.getEmbeddedMessage().getEmbeddedProperties().getPropertyValue(3L).getData())))
					{
						// the first property of type 7 or 8 carrying data decides the content
						for (PropertyValue2 p : attachment.getEmbeddedMessage().getEmbeddedProperties().getItems())
						{
							if (p.getFullTypeCode() == 7L && p.getData() != null && p.getData().length > 0)
							{
								int[] scaleHolder = new int[] { 0 };
								int[] widthHolder = new int[] { 0 };
								String[] propertiesHolder = new String[] { StringHelper.empty };
								byte[] image = MessageTextUtils.readNameTable(new MemoryStream2(p.getData()), scaleHolder, widthHolder, propertiesHolder);
								int scale = scaleHolder[0];
								int width = widthHolder[0];
								if (image != null)
								{
									MemoryStream2 tmpStream = new MemoryStream2();
                                    MemoryStream2 imageData = new MemoryStream2(image);

									try
									{
										final ImageBase sourceImage = ImageBase.open(imageData);
										try
										{
                                            // Target size is the two read values divided by 22
                                            // with integer division: 2200 and 1100 give 100 × 50,
                                            // and values under 22 give 0.
                                            new PixelBitmap(sourceImage,
                                                            new IntSize(
                                                                    scale
                                                                    / 22,
                                                                    width /
                                                                            22)).
                                                    save(tmpStream,
                                                         ImageFormat2.getPng());
										}
										catch (ArgumentException e)
										{
										}
										finally
										{
											if (sourceImage != null) sourceImage.dispose();
										}
									}
									finally
									{
										if (imageData != null) imageData.dispose();
									}
									
									// An ArgumentException while scaling is swallowed, so the item
									// can be created from an empty stream.
									rawAttachment = new PageItem(tmpStream, new ContentType(XorStrings.decode(new byte[] {})));
									// Content ids are a decoded prefix plus a freshly generated
									// value.
									rawAttachment.setContentId(StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}), ByteSequence.generator().generate("") }));
								}

								break;
							}

							if (p.getFullTypeCode() == 8L && p.getData() != null && p.getData().length > 0)
							{
								rawAttachment = new PageItem(new MemoryStream2(), new ContentType());
								rawAttachment.setContentId(StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}), ByteSequence.generator().generate("") }));
								// The flagged-value data is written into the item after its
								// content id is set.
								MessageTextUtils.writeFlaggedValue(new MemoryStream2(p.getData()), rawAttachment);
								break;
							}
						}
					}
					else
					{
						String msgClass = MessageTextUtils.detectFormatName(attachment.getEmbeddedMessage().getEmbeddedProperties().getPropertyValue(3L).getData());
						// One detected format uses the embedded message's whole data; every other
						// format uses only the property 3 data.
						if (XorStrings.decode(new byte[] {}).equals(msgClass))
						{
							rawAttachment = new PageItem(new MemoryStream2(attachment.getEmbeddedMessage().getData()));
						}
						else
						{
							rawAttachment = new PageItem(new MemoryStream2(attachment.getEmbeddedMessage().getEmbeddedProperties().getPropertyValue(3L).getData()));
						}

						rawAttachment.setContentId(StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}), ByteSequence.generator().generate("") }));
						rawAttachment.setContentType(new ContentType(msgClass));
						// A null display name falls back to the short name for the content type
						// name.
						String attachmentName = attachment.getDisplayName();
						if (attachmentName == null)
						{
							attachmentName = attachment.getShortName();
						}

						rawAttachment.getContentType().setName(attachmentName);
					}
				}
				break;
			// The MIME tag is preferred over format detection, and an empty type or one equal to a
			// decoded value adds nothing.
			default:
				if (hasContentId && attachment.getRawData() != null && attachment.getRawData().length > 0)
				{
					String contentType = !StringHelper.isNullOrEmpty(attachment.getMimeTag()) ? attachment.getMimeTag() : MessageTextUtils.detectFormatName(attachment.getRawData());
					if (!StringHelper.isNullOrEmpty(contentType) && !StringHelper.valueEquals(contentType, XorStrings.decode(new byte[] {})))
					{
						rawAttachment = new PageItem(new MemoryStream2(attachment.getRawData()));
						rawAttachment.setContentId(attachment.getContentId());
						ContentType ct = new ContentType(contentType);
						String displayName = attachment.getDisplayName();
						if (displayName == null)
						{
							displayName = attachment.getShortName();
						}

						ct.setName(displayName);
						rawAttachment.setContentType(ct);
						rawAttachment.setEmptyOverride(attachment.isHidden());
					}
				}
			}

			if (rawAttachment != null)
			{
				result.getProperties().addItem(rawAttachment);
			}
		}
	}

	/**
	 * Extracts embedded blocks from the body text into inline items, but only when there is data
	 * and no inline items yet. The lowercased copy is used for searching and the original for
	 * extracting, so positions must line up between the two.
	 */
	private void applyPlainAttachments(byte[] body, MimeMessage message)
	{
		if (body == null || body.length == 0)
		{
			return;
		}

		if (message.getProperties().size() > 0)
		{
			return;
		}

		String text = Encoding2.getAsciiEncoding().decode(body);
		String textLower = text.toLowerCase();

		// Size-prefixed mode: each pass finds a block start and an object tag from idx, reads the
		// id and length, and advances idx past the space after the size token. A missing block
		// start or object tag ends the scan.
		if (StringHelper.indexOfString(textLower, SIZE_TAG) != -1)
		{
			int index = 0;
			int idx = 0;

			while (index != -1)
			{
				int blockStart = StringHelper.indexOfStringAt(textLower, BLOCK_START, idx);
				index = StringHelper.indexOfStringAt(textLower, OBJECT_TAG, idx);

				if (blockStart == -1 || index == -1)
				{
					return;
				}

				String contentId = StringHelper.substringFrom(StringHelper.substring(text, index, StringHelper.indexOfStringAt(textLower, "}", index) - index), 11);

				int allStart = StringHelper.indexOfStringAt(textLower, SIZE_TAG, index);
				int idxAllStart = StringHelper.indexOfStringAt(textLower, " ", allStart);
				idx = idxAllStart + 1;

				// An id already present as a content id is skipped, so repeated objects are stored
				// once.
				if (!message.attachments.containsContentId(StringHelper.concatStrings(new String[] { CONTENT_ID_PREFIX, contentId })))
				{
					if (index > blockStart)
					{
						int capacity = Int32.parse(StringHelper.substringFrom(StringHelper.substring(text, allStart, idxAllStart - allStart), 4));

						// The length must fit in the bytes after the space: with 1000 bytes and
						// the space at 400, 500 is accepted and 700 rejected; text positions are
						// used directly as offsets into body.
						if (capacity >= 0 && capacity <= body.length - idxAllStart - 1)
						{
							byte[] allData = new byte[capacity];
							ArrayCopy.copy(SystemArray.wrap(body), idxAllStart + 1, SystemArray.wrap(allData), 0, capacity);
							PageItem att = new PageItem(new MemoryStream2(allData));
							att.setContentType(new ContentType(EMBEDDED_MEDIA_TYPE));
							att.setContentId(StringHelper.concatStrings(new String[] { CONTENT_ID_PREFIX, contentId }));
							message.attachments.addItem(att);
						}
					}
				}
			}

			return;
		}

		// Hex mode: the search continues from the data-tag position, so finding no tag after a
		// block start ends the loop.
		if (StringHelper.indexOfString(textLower, BLOCK_START) != -1)
		{
			int index = 0;

			while (index != -1)
			{
				int n = StringHelper.indexOfStringAt(textLower, BLOCK_START, index);

				if (n == -1)
				{
					return;
				}

				index = StringHelper.indexOfStringAt(textLower, DATA_TAG, n);

				if (index == -1)
				{
					index = StringHelper.indexOfStringAt(textLower, DATA_TAG_ALT, n);
				}

				if (index != -1)
				{
					int dataStart = StringHelper.indexOfStringAt(textLower, " ", index) + 1;
					int dataEnd = StringHelper.indexOfStringAt(textLower, "}", index);

					if (dataStart != -1 && dataEnd != -1 && dataEnd > dataStart)
					{
						// Only a non-empty span between the space and the closing brace is
						// decoded; no content id is set in this mode.
						final byte[] tmp = decodeHex(StringHelper.substring(text, dataStart, dataEnd - dataStart));
						PageItem att = new PageItem(new MemoryStream2(tmp));
						att.setContentType(new ContentType(EMBEDDED_MEDIA_TYPE));
						message.attachments.addItem(att);
					}
				}
			}

			return;
		}
	}

	/**
	 * Decodes pairs of hex digits, so "4a0F" gives bytes 0x4A and 0x0F.
	 */
	private static byte[] decodeHex(String value)
	{
		int len = value.length();
		byte[] arr = new byte[len / 2];

		for (int i = 0; i < len; i += 2)
		{
			arr[i / 2] = TypeConverter.toByte(StringHelper.substring(value, i, 2), 16);
		}

		return arr;
	}

	/**
	 * Fills placeholders with the document names of embedded attachments in order. The text is
	 * returned unchanged when there are no entries, when a non-empty source body has no match of a
	 * decoded pattern, or on any runtime failure.
	 */
	private String replacePlaceholders(MailMessage source, String bodyContent)
	{
		BodyIndex index = new BodyIndex(source);

		if (source.getAttachments().size() > 0)
		{
			for (Attachment2 attachment : source.getAttachments())
			{
				if (attachment.getEmbeddedMessage() != null)
				{
					index.appendEntry(attachment);
				}
			}
		}

		if (index.size() > 0)
		{
			try
			{
				String body = source.getBody();
				if (!StringHelper.isNullOrEmpty(body) && Pattern2.findAll(body, XorStrings.decode(new byte[] {})).getCount() == 0)
				{
					return bodyContent;
				}

				StringBuilderWrapper result = new StringBuilderWrapper(bodyContent.length() + 50);
				int n = 0;
				int m = 0;
				int p = StringHelper.indexOfFrom(bodyContent, PLACEHOLDER, n);

				// each placeholder is replaced by the name of the next embedded message
				while (p >= 0 && m < index.size())
				{
					// Text up to each placeholder is copied first; with three placeholders and two
					// entries the third is left in place, and the rest of the text is appended
					// unchanged.
					result.append(StringHelper.substring(bodyContent, n, p - n));

					// An entry without a document name keeps the placeholder text, but still uses
					// up its turn.
					if (index.get_Item(m) != null && index.get_Item(m).getEmbeddedMessage().getDocumentName() != null)
					{
						result.append(TextNormalizer.normalize(StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { index.get_Item(m).getEmbeddedMessage().getDocumentName() })));
					}
					else
					{
						result.append(PLACEHOLDER);
					}

					m++;
					n = p + PLACEHOLDER.length();
					p = StringHelper.indexOfFrom(bodyContent, PLACEHOLDER, n);
				}

				result.append(StringHelper.substringFrom(bodyContent, n));
				return result.toString();
			}
			catch (RuntimeException e)
			{
				return bodyContent;
			}
		}
		else
		{
			return bodyContent;
		}
	}

	/**
	 * True when the text lacks "<", ">" or "</"; when the pattern matches, only group 1 of the
	 * first match is checked. "<b>x</b>" gives false and "plain" gives true.
	 */
	private boolean containsMarkup(String html)
	{
		MatchCollection matches = Pattern2.matchAll(html, XorStrings.decode(new byte[] {}), 66);
		if (matches.getCount() == 0)
		{
			return !StringHelper.contains(html, "<") || !StringHelper.contains(html, ">") || !StringHelper.contains(html, "</");
		}
		else
		{
			String group = matches.getMatch(0).getGroups().getGroup(1).getValue();
			return !StringHelper.contains(group, "<") || !StringHelper.contains(group, ">") || !StringHelper.contains(group, "</");
		}
	}

	/**
	 * Does nothing when no handler is set.
	 */
	final void notifyLoaded(MimeMessage message)
	{
		if (eventHandler != null)
		{
			eventHandler.handleEvent(message, null);
		}
	}

	/**
	 * Formats each address with a decoded pattern, preferring the user name over the full string,
	 * then removes the last character produced and normalizes the text; a null or empty collection
	 * gives an empty string.
	 */
	protected static String formatAddresses(MailAddressCollection addresses)
	{
		if (addresses == null || addresses.size() == 0)
		{
			return StringHelper.empty;
		}
		
		StringBuilderWrapper sb = new StringBuilderWrapper(50);
		for (MailAddress ma : addresses)
		{
			sb.appendFormat(XorStrings.decode(new byte[] {}), !StringHelper.isNullOrEmpty(ma.getUserName()) ? ma.getUserName() : ma.toString());
		}

		if (sb.getCharCount() > 0)
		{
			sb.remove(sb.getCharCount() - 1, 1);
		}

		return TextNormalizer.normalize(sb.toString());
	}

	/**
	 * A source without a body adds nothing. Unicode messages use UTF-8, others their code page; an
	 * ArgumentException is logged and leaves the encoding null for the body part.
	 */
	protected final void applyBodyParts(MimeMessage result, MailMessage source)
	{
		if (source.getBody() != null)
		{
			Encoding2 enc = null;
			try
			{
				enc = source.isUnicode() ? Encoding2.getUtf8Encoding() : RecordFactory.fromIndex(source.getCodePage());
			}
			catch (ArgumentException ex)
			{
				Logger2.logDebug(ex.getMessage());
			}

			result.plainBody = source.getBody();
			result.getBodyParts().addItem(BodyPart.create(source.getBody(), enc, XorStrings.decode(new byte[] {})));

			// The alternative body is added only with the option on, and always with ASCII
			// encoding.
			if (isHtmlAlternative() && !StringHelper.isNullOrEmpty(source.getAlternativeBody()))
			{
				result.getBodyParts().addItem(BodyPart.create(source.getAlternativeBody(), Encoding2.getAsciiEncoding(), XorStrings.decode(new byte[] {})));
			}
		}
	}

	/**
	 * Attachments are applied in index order; because applyAttachment checks inline items already
	 * on the result, earlier additions affect later ones.
	 */
	protected final void applyAttachments(MimeMessage result, MailMessage source)
	{
		if (source.getAttachments().size() > 0)
		{
			for (int i = 0; i < source.getAttachments().size(); i++)
			{
				applyAttachment(result, source, i);
			}
		}
	}

	protected final void applyHeaderFields(MimeMessage result, MailMessage source)
	{
		// Clearing first means headers are copied from the source, not merged with earlier ones.
		result.getHeaderCollection().clear();
		result.getHeaderCollection().addAll(source.getMimeHeaders());
	}

	/**
	 * Marks reply-to and sender invalid unless the lowercased type string equals a decoded value
	 * and at least one of two property pairs (4260098 with 3866882, or 202965250 with 203227394)
	 * is fully present. The reply-to name is preferred over the sender display name.
	 */
	private static void applyImportance(MimeMessage message, MailMessage source)
	{
		boolean valid = true;
		String senderType = source.getReplyToName();
		if (senderType == null)
		{
			senderType = source.getSenderDisplayName();
		}

		if (senderType == null)
		{
			senderType = StringHelper.empty;
		}

		if (!XorStrings.decode(new byte[] {}).equals(StringHelper.toLower(senderType)))
		{
			valid = false;
		}
		else if ((!source.getProperties().hasProperty(4260098L) || !source.getProperties().hasProperty(3866882L)) && (!source.getProperties().hasProperty(202965250L) || !source.getProperties().hasProperty(203227394L)))
		{
			valid = false;
		}

		if (!valid)
		{
			if (message.getReplyTo() != null)
			{
				message.getReplyTo().setValid(false);
			}

			if (message.getSender() != null)
			{
				message.getSender().setValid(false);
			}
		}
	}
}
