package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents query information for search queries.
 */
public class MailMessage2 {
    private final Map<String, Object> properties = new HashMap<>();
    private final ItemList<FilterExpression> queryItems = new ItemList<>();
    private final ItemList<FilterExpression> queryValues = new ItemList<>();
    private final FilterField to = new FilterField("", this);
    private final FilterField text = new FilterField(StringDecoder.decode(new byte[]{}), this);
    private final FilterField bcc = new FilterField(StringDecoder.decode(new byte[]{}), this);
    private final FilterField body = new FilterField(StringDecoder.decode(new byte[]{}), this);
    private final FilterField cc = new FilterField("", this);
    private final FilterField from = new FilterField(StringDecoder.decode(new byte[]{}), this);
    private final FilterField subject = new FilterField(StringDecoder.decode(new byte[]{}), this);
    private final BitWriter internalDate = new BitWriter(StringDecoder.decode(new byte[]{}), this);
    private final BitWriter sentDate = new BitWriter(StringDecoder.decode(new byte[]{}), this);
    private final Encoding2 encoding;

    /**
     * Initializes a new instance of the MailMessage2 class.
     */
    public MailMessage2() {
        this((Encoding2) null);
    }

    /**
     * Initializes a new instance of the MailMessage2 class with encoding.
     *
     * @param value Character set used to encode the query.
     */
    public MailMessage2(Charset value) {
        this(Encoding2.getEncodingOf(value));
    }

    MailMessage2(Encoding2 value) {
        encoding = value;
    }

    /**
     * The message To: address field expression.
     *
     * @return To: field expression.
     */
    public final FilterField getTo() {
        return to;
    }

    /**
     * The message header or body or attachment contents expression.
     *
     * @return Text: field expression.
     */
    public final FilterField getText() {
        return text;
    }

    /**
     * The message BCC: address field header expression.
     *
     * @return BCC: field expression.
     */
    public final FilterField getBcc() {
        return bcc;
    }

    /**
     * The message body expression.
     *
     * @return Body: field expression.
     */
    public final FilterField getBody() {
        return body;
    }

    /**
     * The message CC: address field header expression.
     *
     * @return CC: field expression.
     */
    public final FilterField getCc() {
        return cc;
    }

    /**
     * The message From: address field expression.
     *
     * @return From: field expression.
     */
    public final FilterField getFrom() {
        return from;
    }

    /**
     * The message subject field expression.
     *
     * @return Subject: field expression.
     */
    public final FilterField getSubject() {
        return subject;
    }

    /**
     * Gets the default encoding used for query.
     *
     * @return default encoding
     */
    public final Charset getDefaultEncoding() {
        return CharsetResolver.resolveCharset(getEncoding());
    }

    /**
     * Gets the default encoding used for query.
     *
     * @return default encoding or null
     */
    Encoding2 getEncoding() {
        return encoding;
    }

    /**
     * The message internal date expression.
     *
     * @return internal date expression.
     */
    public final BitWriter getInternalDate() {
        return internalDate;
    }

    /**
     * The message sent date expression.
     *
     * @return sent date.
     */
    public final BitWriter getSentDate() {
        return sentDate;
    }

    final ItemList<FilterExpression> getQueryItems() {
        return queryItems;
    }

    final ItemList<FilterExpression> getQueryValues() {
        return queryValues;
    }

    /**
     * Joins two query expressions using OR operator.
     *
     * @param query1 First query expression.
     * @param query2 Second query expression.
     * @return Joined query expression.
     */
    public FilterExpression or(FilterExpression query1, FilterExpression query2) {
        if (query1 == null) {
            throw new ArgumentNullException2(StringDecoder.decode(new byte[]{}));
        }
        if (query2 == null) {
            throw new ArgumentNullException2(StringDecoder.decode(new byte[]{}));
        }
        getQueryItems().removeItem(query1);
        getQueryItems().removeItem(query2);
        FilterExpression query3 = new FilterExpression(StringHelper.format(StringDecoder.decode(new byte[]{}), query1, query2, "|"), false);
        getQueryItems().addItem(query3);
        return query3;
    }

    /**
     * Returns query where all search properties are combined together.
     *
     * @return query.
     */
    public FilterExpression getQuery() {
        return new FilterExpression(joinQueryItems(), joinQueryValues(), properties, false);
    }

    private String joinQueryItems() {
        if (getQueryItems() == null || getQueryItems().size() == 0) {
            return null;
        }

        String arg0 = StringHelper.empty;
        String arg1 = StringHelper.empty;
        if (getQueryItems().size() == 1) {
            if (getEncoding() != null) {
                return StringHelper.format(StringDecoder.decode(new byte[]{}), StringHelper.toUpper(RecordFactory.getName(getEncoding())), getQueryItems().get_Item(0).getExpression());
            }
            return getQueryItems().get_Item(0).getExpression();
        }

        for (FilterExpression query : getQueryItems()) {
            if (!StringHelper.isNullOrEmpty(arg0)) {
                arg1 = "&";
            }
            arg0 = StringHelper.concat(arg0, StringHelper.format(StringDecoder.decode(new byte[]{}), arg1, query));
        }

        return getEncoding() != null ? StringHelper.format(StringDecoder.decode(new byte[]{}), StringHelper.toUpper(RecordFactory.getName(getEncoding())), arg0) : StringHelper.format(StringDecoder.decode(new byte[]{}), arg0);
    }

    private String joinQueryValues() {
        if (getQueryValues() == null || getQueryValues().size() == 0) {
            return null;
        }

        String arg0 = StringHelper.empty;
        String arg1 = StringHelper.empty;
        if (getQueryValues().size() == 1) {
            return getQueryValues().get_Item(0).getFallback();
        }

        for (FilterExpression query : getQueryValues()) {
            if (!StringHelper.isNullOrEmpty(arg0)) {
                arg1 = "&";
            }

            arg0 = StringHelper.concat(arg0, StringHelper.format(StringDecoder.decode(new byte[]{}), arg1, query.getFallback()));
        }
        return StringHelper.format(StringDecoder.decode(new byte[]{}), arg0);
    }
}
