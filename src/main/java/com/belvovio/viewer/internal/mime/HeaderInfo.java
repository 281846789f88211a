/*
 * Splits one entry's value text into up to five positional header fields: title, author, subject,
 * keywords and creation text.
 */
package com.belvovio.viewer.internal.mime;

public final class HeaderInfo {
    private String title;
    private String author;
    private String subject;
    private String keywords;
    private String created;

    public HeaderInfo() {
    }

    /**
     * A null cookie is not an error here: the constructor returns with every field null. Parts
     * beyond the fifth are ignored; with three parts, title, author and subject are set, while
     * keywords and created stay null.
     */
    HeaderInfo(Cookie cookie) {
        if (cookie == null) {
            return;
        }
        // The nested length checks make each field depend on all earlier parts being present.
        String[] attrs = Cookie.splitAttributes(cookie.getValueText());
        if (attrs.length > 0) {
            this.setTitle(attrs[0]);
            if (attrs.length > 1) {
                this.setAuthor(attrs[1]);
                if (attrs.length > 2) {
                    this.setSubject(attrs[2]);
                    if (attrs.length > 3) {
                        this.setKeywords(attrs[3]);
                        if (attrs.length > 4) {
                            this.setCreated(attrs[4]);
                        }
                    }
                }
            }
        }
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String value) {
        this.author = value;
    }

    public final void setSubject(String value) {
        this.subject = value;
    }

    public final String getKeywords() {
        return this.keywords;
    }

    public final void setKeywords(String value) {
        this.keywords = value;
    }

    public final void setCreated(String value) {
        this.created = value;
    }
}
