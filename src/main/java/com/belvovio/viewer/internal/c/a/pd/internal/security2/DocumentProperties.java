/*
 * Holds a document's title, date, author, subject and keywords and, optionally, signature
 * references, settings, options, a flag and a StripFill value, all exposed through getters only.
 * The three constructors chain from the longest to the shortest, each assigning the fields it
 * takes. Fields a shorter constructor does not take stay null, and enabled stays false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.security2;

import com.belvovio.viewer.internal.c.a.pd.internal.signature.SignatureReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.pdf.DocumentSettings;
import com.belvovio.viewer.internal.pdf.StripFill;
import com.belvovio.viewer.internal.pdf.ValueHolder;

import java.util.List;

public class DocumentProperties {
    private String title;

    public String getTitle() {
        return title;
    }

    private DateTime date;

    public DateTime getDate() {
        return date;
    }

    private String author;

    public String getAuthor() {
        return author;
    }

    private String subject;

    public String getSubject() {
        return subject;
    }

    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    private DocumentSettings settings;

    public DocumentSettings getSettings() {
        return settings;
    }

    private ValueHolder options;

    public ValueHolder getOptions() {
        return options;
    }

    private List<SignatureReference> items;

    public List<SignatureReference> getItems() {
        return items;
    }

    private boolean enabled;
    public final boolean isEnabled() {
        return enabled;
    }

    private StripFill extra;
    public final StripFill getExtra() {
        return extra;
    }

    public DocumentProperties(String title, DateTime date, String author, String subject, String keywords) {
        // this.date is allocated first because the copyTo call below writes the given date into
        // it. A null date throws NullPointerException at that call.
        this.date = new DateTime().toUniversalTime();
        this.title = title;
        date.copyTo(this.date);
        this.author = author;
        this.subject = subject;
        this.keywords = keywords;
    }

    public DocumentProperties(String title, DateTime date, String author, String subject, String keywords, List<SignatureReference> items, DocumentSettings settings, ValueHolder options) {
        // Converts date to UTC before passing it on. The longest constructor does the same, so its
        // date goes through toUniversalTime twice.
        this(title, date.toUniversalTime(), author, subject, keywords);

        this.items = items;

        this.settings = settings;
        this.options = options;
    }

    public DocumentProperties(String title, DateTime date, String author, String subject, String keywords, List<SignatureReference> items, DocumentSettings settings, ValueHolder options, boolean isUseCert, StripFill type) {
        this(title, date.toUniversalTime(), author, subject, keywords, items, settings, options);

        // isUseCert is stored as enabled and type as extra, and neither is checked.
        this.enabled = isUseCert;

        this.extra = type;
    }
}
