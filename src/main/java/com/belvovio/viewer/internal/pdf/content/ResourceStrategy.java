/*
 * Holds the document information values (title, author, subject, keywords, producer, creator and
 * one date) and writes them as a single dictionary object through a PdfWriter. When the document's
 * settings report a count of 1, write also emits every settings entry whose key is not in
 * standardKeys, so custom entries cannot duplicate the standard ones.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.CalendarDate;
import com.belvovio.viewer.internal.engine.core.shapes.platform.system.collections.ListHelper;
import java.util.ArrayList;
import java.util.Set;

/**
 * Represents the PDF document information dictionary.
 */
public class ResourceStrategy extends PdfObject {

    private String title;
    private String author;
    private String subject;
    private String keywords;
    private CalendarDate date;
    private String producer;
    private String creator;

    /**
     * Matched with ArrayList.contains, so matching is exact and case-sensitive: an entry keyed
     * "title" is still written, while "Title" is skipped.
     */
    private final ArrayList standardKeys = new ArrayList();

    /**
     * Initializes a new instance of the ResourceStrategy class
     *
     * @param document PDF document
     */
    public ResourceStrategy(PdfDocument document) {
        super(document);

        ListHelper.add(standardKeys, "Title");
        ListHelper.add(standardKeys, "Author");
        ListHelper.add(standardKeys, "Subject");
        ListHelper.add(standardKeys, "Keywords");
        ListHelper.add(standardKeys, "Creator");
        ListHelper.add(standardKeys, "Producer");
        ListHelper.add(standardKeys, "CreationDate");
        ListHelper.add(standardKeys, "ModDate");
        ListHelper.add(standardKeys, "Trapped");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        author = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        subject = value;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String value) {
        keywords = value;
    }

    public CalendarDate getDate() {
        return date;
    }

    public void setDate(CalendarDate value) {
        date = value;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String value) {
        producer = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        creator = value;
    }

    /**
     * Writes information object
     *
     * @param writer PDF Writer
     * @throws Exception
     */
    @Override
    public void write(PdfWriter writer) throws Exception {
        writer.beginObject(this);
        writer.beginDictionary();
        // The encryptor is bound to this object and handed to the writer before anything is
        // written into the dictionary, so it is in place for every writeString and writeDate call
        // below.
        if (this.document.getEncryptor() != null) {
            this.document.getEncryptor().setCurrentObject(this);
            writer.setEncryptor(this.document.getEncryptor());
        }

        writer.writeString("/Title", title);
        writer.writeString("/Author", author);
        writer.writeString("/Subject", subject);
        writer.writeString("/Keywords", keywords);
        writer.writeString("/Producer", producer);
        writer.writeString("/Creator", creator);
        // The same date value is written for both CreationDate and ModDate.
        writer.writeDate("/CreationDate", date);
        writer.writeDate("/ModDate", date);

        if (this.document.getSettings().getCount() == 1) {
            // Entries needs a value here and its values must be Strings, since each one is cast
            // before writing; keys become names by prefixing a slash, e.g. "Company" becomes
            // /Company.
            for (String key : (Set<String>) this.document.getSettings().getEntries().keySet()) {
                if (!standardKeys.contains(key))
                    writer.writeString("/" + key, (String) this.document.getSettings().getEntries().get(key));
            }
        }

        writer.endDictionary();
        writer.endObject();
    }
}
