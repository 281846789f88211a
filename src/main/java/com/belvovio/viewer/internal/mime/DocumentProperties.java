/*
 * Keeps seven document text properties (title, author, subject, keywords, category, company,
 * comments) either in private fields or, once a CalendarComponent is bound as context, in that
 * component under fixed property ids. The object can be filled from an ObjectTable by id, from a
 * CookieCollection by cookie name, or directly from strings. writeProperties turns the non-empty
 * values back into cookies. The PropertyHolder helpers decide on each call whether the fields or
 * the context are used, so bindContext must run before values held in the fields reach the
 * component.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.regex2.Pattern2;

public final class DocumentProperties extends PropertyHolder {
    /**
     * These fields back the properties while no context is bound: d holds title, e author, f
     * subject, g keywords, h category, i company and j comments, matching the getters and the
     * seven-argument constructor.
     */
    private String d;
    private String e;
    private String f;
    private String g;
    private String h;
    private String i;
    private String j;

    /**
     * Creates a new instance of the {@link DocumentProperties} class.
     */
    public DocumentProperties() {
    }

    /**
     * Starts bound to the holder with all fields null, so every getter reads straight from the
     * holder rather than from a field.
     */
    DocumentProperties(CalendarComponent holder) {
        Preconditions.requireNonNull(holder, StringDecoder2.decode(new byte[]{}));

        this.context = holder;
    }

    /**
     * Copies each property found in the table into its field with toString, and an absent id
     * leaves that field null. No context is set, so the values stay local until bindContext pushes
     * them.
     */
    public DocumentProperties(ObjectTable pro) {
        if (pro.containsId(974585886L)) {
            this.d = pro.getEntry(974585886L).toString();
        }
        if (pro.containsId(974520350L)) {
            this.e = pro.getEntry(974520350L).toString();
        }
        if (pro.containsId(974651422L)) {
            this.f = pro.getEntry(974651422L).toString();
        }
        if (pro.containsId(974716958L)) {
            this.g = pro.getEntry(974716958L).toString();
        }
        if (pro.containsId(978190366L)) {
            this.h = pro.getEntry(978190366L).toString();
        }
        if (pro.containsId(976224286L)) {
            this.i = pro.getEntry(976224286L).toString();
        }
        if (pro.containsId(977666078L)) {
            this.j = pro.getEntry(977666078L).toString();
        }
    }

    /**
     * Runs with no context bound, so each setter only stores into its field. Title takes the
     * cookie's normalized value, and the others take its raw value text.
     */
    DocumentProperties(CookieCollection cookies) {
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.setTitle(cookies.getByName(StringDecoder2.decode(new byte[]{}))
                    .getNormalizedValue());
        }
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            String str = cookies.getByName(StringDecoder2.decode(new byte[]{}))
                    .getValueText();
            // The author cookie's value is split into parts. The first part becomes the author and
            // the second, if present, the subject. Further parts are ignored, and an empty result
            // sets neither.
            String[] authorAndSubject = Cookie.splitAttributes(str);
            if (authorAndSubject.length > 0) {
                this.setAuthor(authorAndSubject[0]);
                if (authorAndSubject.length > 1) {
                    this.setSubject(authorAndSubject[1]);
                }
            }
        }
        // Category, company and comments each check several cookie names in turn, and when more
        // than one is present the last one checked overwrites the earlier value.
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.setCategory(cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText());
        }
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.setCategory(cookies.getByName(StringDecoder2.decode(new byte[]{}))
                    .getValueText());
        }
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.setCategory(cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText());
        }
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.setCategory(cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText());
        }
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.setCompany(cookies.getByName(StringDecoder2.decode(new byte[]{}))
                    .getValueText());
        }
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.setCompany(cookies.getByName(StringDecoder2.decode(new byte[]{}))
                    .getValueText());
        }
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.setCompany(cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText());
        }
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.setCompany(cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText());
        }
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.setComments(cookies.getByName(StringDecoder2.decode(new byte[]{}))
                    .getValueText());
        }
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.setComments(cookies.getByName(StringDecoder2.decode(new byte[]{}))
                    .getValueText());
        }
    }

    /**
     * Parameter order differs from field order: title is the fourth argument but goes to d.
     */
    DocumentProperties(String author, String subject, String keywords, String title, String category, String company, String comments) {
        this.e = author;
        this.f = subject;
        this.g = keywords;
        this.d = title;
        this.h = category;
        this.i = company;
        this.j = comments;
    }

    public final String getTitle() {
        return getStringValue(974585886L, this.d);
    }

    /**
     * Each setter passes the current field in a one-element array. setStringValue writes the value
     * through to the context when one is bound and hands the value back to be stored. The field
     * therefore keeps the last value set even while bound, and that is what bindFields writes on a
     * later bind.
     */
    public final void setTitle(String value) {
        String[] local0 = new String[]{this.d};
        setStringValue(974585886L, value, local0);
        this.d = local0[0];
    }

    public final String getAuthor() {
        return getStringValue(974520350L, this.e);
    }

    public final void setAuthor(String value) {
        String[] local0 = new String[]{this.e};
        setStringValue(974520350L, value, local0);
        this.e = local0[0];
    }

    public final String getSubject() {
        return getStringValue(974651422L, this.f);
    }

    public final void setSubject(String value) {
        String[] local0 = new String[]{this.f};
        setStringValue(974651422L, value, local0);
        this.f = local0[0];
    }

    public final String getKeywords() {
        return getStringValue(974716958L, this.g);
    }

    public final void setKeywords(String value) {
        String[] local0 = new String[]{this.g};
        setStringValue(974716958L, value, local0);
        this.g = local0[0];
    }

    public final String getCategory() {
        return getStringValue(978190366L, this.h);
    }

    public final void setCategory(String value) {
        String[] local0 = new String[]{this.h};
        setStringValue(978190366L, value, local0);
        this.h = local0[0];
    }

    public final String getCompany() {
        return getStringValue(976224286L, this.i);
    }

    public final void setCompany(String value) {
        String[] local0 = new String[]{this.i};
        setStringValue(976224286L, value, local0);
        this.i = local0[0];
    }

    public final String getComments() {
        return getStringValue(977666078L, this.j);
    }

    public final void setComments(String value) {
        String[] local0 = new String[]{this.j};
        setStringValue(977666078L, value, local0);
        this.j = local0[0];
    }

    /**
     * Adds one cookie for each non-empty value among title, comments, combined author and subject,
     * category and company; keywords are not written. Values come through the getters, so a bound
     * context supplies them.
     */
    final void writeProperties(CookieCollection cookieCollection) {
        if (!StringHelper.isNullOrEmpty(this.getTitle())) {
            Cookie cookieItem = new Cookie();
            cookieItem.setName(StringDecoder2.decode(new byte[]{}));
            cookieItem.setValueText(this.getTitle());
            cookieCollection.addItem(cookieItem);
        }
        if (!StringHelper.isNullOrEmpty(this.getComments())) {
            Cookie cookieItem = new Cookie();
            cookieItem.setName(StringDecoder2.decode(new byte[]{}));
            cookieItem.setValueText(this.getComments());
            cookieCollection.addItem(cookieItem);
        }
        // Author and subject are formatted together into one string, which then goes through a
        // pattern replacement with the empty string; the cookie is added only if that result is
        // non-empty.
        String authors = Pattern2.replace(StringHelper.format(StringDecoder2.decode(new byte[]{}), new Object[]{this.getAuthor(), this.getSubject()}), StringDecoder2.decode(new byte[]{}), StringHelper.empty);
        if (!StringHelper.isNullOrEmpty(authors)) {
            Cookie cookieItem = new Cookie();
            cookieItem.setName(StringDecoder2.decode(new byte[]{}));
            cookieItem.setValueText(authors);
            cookieCollection.addItem(cookieItem);
        }
        if (!StringHelper.isNullOrEmpty(this.getCategory())) {
            Cookie cookieItem = new Cookie();
            cookieItem.setName(StringDecoder2.decode(new byte[]{}));
            cookieItem.setValueText(this.getCategory());
            cookieCollection.addItem(cookieItem);
        }
        if (!StringHelper.isNullOrEmpty(this.getCompany())) {
            Cookie cookieItem = new Cookie();
            cookieItem.setName(StringDecoder2.decode(new byte[]{}));
            cookieItem.setValueText(this.getCompany());
            cookieCollection.addItem(cookieItem);
        }
    }

    /**
     * The context must be assigned before bindFields, because TagWriter writes into this.context;
     * the call copies the locally held values into the newly bound component.
     */
    @Override
    void bindContext(CalendarComponent value) {
        this.context = value;
        bindFields();
    }

    /**
     * Writes all seven fields, null ones included, under the same ids the getters and setters use.
     */
    private void bindFields() {
        TagWriter.writeFlaggedValue(974585886L, this.d, this.context);
        TagWriter.writeFlaggedValue(974520350L, this.e, this.context);
        TagWriter.writeFlaggedValue(974651422L, this.f, this.context);
        TagWriter.writeFlaggedValue(974716958L, this.g, this.context);
        TagWriter.writeFlaggedValue(978190366L, this.h, this.context);
        TagWriter.writeFlaggedValue(976224286L, this.i, this.context);
        TagWriter.writeFlaggedValue(977666078L, this.j, this.context);
    }
}
