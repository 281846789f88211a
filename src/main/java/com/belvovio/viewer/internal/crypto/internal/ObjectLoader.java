/*
 * Reads XML, either from a file name or from an already open Document3, into a DataSet and turns
 * that DataSet into the object that getResult returns. If a schema file name or schema stream is
 * given, createModel loads the schema and then reads the XML into it. Otherwise the XML is parsed
 * into a DOM, a model is derived from it and its values are bound. Before reading, the XML
 * position is recorded so that buildResult can rewind and reparse the stream when it needs a DOM.
 * Streams opened here from file names are closed; a stream passed in by the caller is not.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

import com.belvovio.viewer.internal.dataset.DataSet;

import org.w3c.dom.Document;

/**
 * Holds the object loaded once in the private constructor; later calls only return it.
 */
public final class ObjectLoader implements ResultProvider {

    private Object result;

    /**
     * Initializes a new instance of the ObjectLoader class from the specified file.
     */
    public ObjectLoader(String xmlFileName, PrismMapper mapper) throws Exception {
        this(xmlFileName, null, null, null, mapper);
    }


    /**
     * Initializes a new instance of the ObjectLoader class from the specified stream.
     */
    public ObjectLoader(Document3 xmlStream, PrismMapper mapper) throws Exception {
        this(null, null, xmlStream, null, mapper);
    }

    /**
     * Initializes a new instance of the ObjectLoader class from the specified files.
     */
    public ObjectLoader(String xmlFileName, String xsdFileName, PrismMapper mapper) throws Exception {
        this(xmlFileName, xsdFileName, null, null, mapper);
    }

    /**
     * Initializes a new instance of the ObjectLoader class from the specified streams.
     */
    public ObjectLoader(Document3 xmlStream, Document3 xsdStream, PrismMapper mapper) throws Exception {
        this(null, null, xmlStream, xsdStream, mapper);
    }

    private ObjectLoader(String xmlFileName, String xsdFileName, Document3 xmlStream, Document3 xsdStream, PrismMapper mapper) throws Exception {
        StringUtil.isNullOrEmpty(xmlFileName);
        this.result = loadObject(xmlFileName, xsdFileName, xmlStream, xsdStream, mapper);
    }

    /**
     * Retrieves loaded object.
     */
    @Override
    public final Object getResult() {
        return result;
    }

    private static Object loadObject(String xmlFileName, String xsdFileName, Document3 xmlStream, Document3 xsdStream, PrismMapper mapper) throws Exception {
        if (mapper == null) {
            mapper = PrismMapper.DEFAULT;
        }
        Document3 xml = null;
        // The schema path is chosen when the xsd file name is non-empty or the xsd stream is
        // non-null, even if the other is absent.
        boolean useSerializer = StringUtils.isNotEmpty(xsdFileName) || xsdStream != null;
        try {
            xml = openStream(xmlFileName, xmlStream);

            // A stream that cannot seek records -1; rewindStream then throws instead of seeking to
            // it.
            final long position = xml.canSeek() ? xml.getPosition() : -1;
            DataSet dataSet;
            Document document = null;
            if (useSerializer) {
                dataSet = createModel(xml, xsdFileName, xsdStream);
            } else {
                document = XmlReaderFactory.loadDocument(xml, false);
                dataSet = XmlNodeRenamer.createModel(document);

                ValueBinder.bindAll(dataSet);
            }

            return buildResult(dataSet, xml, position, document, mapper);
        } finally {
            // This is true only when openStream swapped in a stream opened from a file name, so a
            // caller's stream stays open.
            if (xml != xmlStream) {
                if (xml != null) {
                    xml.close();
                }
            }
        }

    }

    private static Object buildResult(DataSet dataSet, Document3 xml, long xmlPosition, Document document, PrismMapper mapper) throws Exception {
        // Zero tables gives an empty ArrayList rather than null.
        if (dataSet.getTables().getCount() == 0) {
            return new ArrayList<Object>();
        }
        // For example, a first table with exactly one row, or a mapper that always generates a
        // root, builds an object; a first table with three rows is returned as the table itself.
        if (mapper.getAlwaysGenerateRootObject() || dataSet.getTables().get(0).getRows().getCount() == 1) {
            rewindStream(xml, xmlPosition);

            // The schema path never parsed a DOM, so the rewound XML is parsed here.
            if (document == null) {
                document = XmlReaderFactory.loadDocument(xml, false);
            }
            return XmlNodeRenamer.buildObject(dataSet, document, mapper.getAlwaysGenerateRootObject(), true);
        } else {
            return dataSet.getTables().get(0);
        }
    }

    private static void rewindStream(Document3 xml, long xmlPosition) throws Exception {
        if (xml == null) {
            return;
        }
        if (!xml.canSeek()) {
            throw new IllegalStateException("The stream does not support changing position.");
        }
        xml.seek(xmlPosition, 0);
    }

    private static Document3 openStream(String fileName, Document3 stream) throws Exception {
        // A non-empty file name wins over the given stream, which is then ignored.
        if (!StringUtil.isNullOrEmpty(fileName)) {
            stream = ArchiveUtil.openFile(fileName);
        }
        return stream;
    }

    private static DataSet createModel(Document3 xml, String xsdFileName, Document3 xsdStream) throws Exception {
        Document3 xsd = null;
        try {
            xsd = openStream(xsdFileName, xsdStream);
            DataSet dataSet = new DataSet();
            dataSet.loadXml(xsd);

            dataSet.readXmlFromReader(xml);

            // Appends a fixed suffix to the data set name
            dataSet.setDataSetName(dataSet.getDataSetName() + "_320fb408a82d4bb28501c84241f52bab");
            return dataSet;
        } finally {
            // As with the XML, only a schema stream opened here from a file name is closed.
            if (xsd != xsdStream) {
                if (xsd != null) {
                    xsd.close();
                }
            }
        }
    }

}
