package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.io.OutputStream2;

/// <summary>
/// Writes a workbook as a single OpenDocument spreadsheet XML document.
/// </summary>
class OdsSpreadsheetWriter implements SaveHandler {

    private XmlWriteHelper odsWriter;
    private XmlWriter xmlWriter;

    /// <summary>
    /// Creates a new instance of OdsSpreadsheetWriter with the specified data.
    /// </summary>
    /// <param name="wb">the workbook to write</param>
    /// <param name="settings">the export settings</param>
    OdsSpreadsheetWriter(Workbook2 wb, ExportContext settings)
            throws Exception {
        odsWriter = new XmlWriteHelper(wb, settings);
    }

    /// <summary>
    /// Closes all open resources of this instance.
    /// </summary>
    @Override
    public void close() {
        dispose();
    }

    /// <summary>
    /// Causes the instance to free all its resources.
    /// </summary>
    @Override
    public void dispose() {
        odsWriter.dispose();

    }

    /// <summary>
    /// Implements the writing of the Ods file into the given stream
    /// </summary>
    /// <param name="outstream">the stream where to store the ods file</param>
    @Override
    public void save(OutputStream2 outstream)
            throws Exception {
        // A new writer is made for each save, and writeContent closes it at the end.
        xmlWriter = new XmlWriter(outstream, Encoding2.forUtf8());
        writeContent();

    }

    private void writeContent()
            throws Exception {
        // The helper must write through this same XmlWriter before beginContent and the element
        // writers use it.
        odsWriter.writer = xmlWriter;
    	
        xmlWriter.startDocument();

        xmlWriter.startElement("office:document"); //#1 Start of the document element
        odsWriter.beginContent();

        // This must stay before any child element is written, since an attribute belongs to the
        // still-open start tag.
        xmlWriter.writeAttribute("office:mimetype", "application/vnd.oasis.opendocument.spreadsheet");  //attribute for #1

        (new UserIndexElement(odsWriter.context)).write(xmlWriter);

        (new FontFaceWriter(odsWriter.context)).write(xmlWriter);

        ContentStyleWriter contentStyles = new ContentStyleWriter(odsWriter.context);

        // Beginning of #2:
        contentStyles.writeFontFaces(xmlWriter);
        contentStyles.writeStyles(xmlWriter);

        AutomaticStyleWriter automaticStyles = new AutomaticStyleWriter(odsWriter.context);
        MasterStyleWriter masterStyles = new MasterStyleWriter(odsWriter.context);

        // Start of #3:
        xmlWriter.startElement("office:automatic-styles");
        automaticStyles.write(xmlWriter);
        xmlWriter.endElement(); // #3: end of automatic-styles
        xmlWriter.startElement("office:master-styles");
        masterStyles.write(xmlWriter);
        xmlWriter.endElement(); // end of master-styles


        DocumentLoader loader = new DocumentLoader(odsWriter.context);
        loader.write(xmlWriter);

        // endContent runs before office:document is closed, and the document is ended before the
        // writer is closed.
        odsWriter.endContent();

        xmlWriter.endElement(); // office:document (#1)
        xmlWriter.endDocument();
        xmlWriter.close();

    }
}
