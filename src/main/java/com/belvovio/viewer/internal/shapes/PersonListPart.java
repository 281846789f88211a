/*
 * Writes the person list for threaded comments as an XML document: a personList root in the
 * threaded-comments namespace and one person element per author, in the collection's iteration
 * order.
 */
package com.belvovio.viewer.internal.shapes;

class PersonListPart extends RecordWriter8
{
    private AuthorCollection persons;
    private WorkbookContext2 document;

    PersonListPart(WorkbookContext2 document, AuthorCollection persons)
    {
        this.persons = persons;
        this.document = document;
    }

    @Override
    void writeBody(XmlWriter writer) throws Exception
    {
        XmlWriter xmlWriter = writer;
        xmlWriter.startDocument();
        xmlWriter.startElement("personList");
        xmlWriter.attribute("xmlns", SpreadsheetNamespaces.threadedCommentsNs);
        // The x prefix is bound to the namespace URI held by the workbook context.
        xmlWriter.attribute("xmlns:x", document.namespaces.getUri());
        for (CommentAuthor author : (Iterable<CommentAuthor>) persons)
        {
            xmlWriter.startElement("person");
            xmlWriter.attribute("displayName", author.getName());
            // The id attribute takes the author's providerId field, while userId and providerId
            // take the provider name and provider type getters.
            xmlWriter.attribute("id", author.providerId);
            xmlWriter.attribute("userId", author.getProviderName());
            xmlWriter.attribute("providerId", author.getProviderType());
            xmlWriter.endElement();
        }

        xmlWriter.endElement();
        xmlWriter.endDocument();
    }
}
