/*
 * Writes a PDF page tree node as a dictionary with type /Pages, a count and array of kid reference
 * strings, and an inline resources dictionary. After the object is closed, it writes the resource
 * objects themselves. Kids are collected through addKid before write is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

/**
 * Page tree root object
 */
public class PageTree extends PdfObject {
    private final PageResources resources;
    /**
     * Holds kid reference strings in insertion order; its size is used both for /Count and
     * getKidCount.
     */
    private final PageKidList kids = new PageKidList();

    public PageTree(PdfDocument2 document) {
        super(document);
        this.resources = new PageResources(document);
    }

    /**
     * Adds a kid.
     *
     * @param kid Kid reference string
     */
    public void addKid(String kid) {
        kids.add(kid);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObject(this);
        {
            writer.beginDictionary();
            writer.writeNameEntry("/Type", "/Pages");

            // /Count is read from the kid list at write time, so kids added after write are not
            // counted.
            writer.writeEntry("/Count", kids.size());

            writer.writeKey("/Kids");
            kids.write(writer);

            writer.writeKey("/Resources");
            {
                writer.beginDictionary();
                resources.writeResources(writer);
                writer.endDictionary();
            }

            writer.endDictionary();
        }
        writer.endObject();
        // Resource objects are emitted after endObject, so they follow this dictionary as separate
        // objects instead of being nested inside it.
        resources.writeAllResources(writer);
    }

    public int getKidCount() {
        return kids.size();
    }

    public PageResources getResources() {
        return resources;
    }
}
