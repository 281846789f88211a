/*
 * Holds named DataTables and DataRelations and fills them from XML. readXml opens a
 * namespace-aware StAX reader, judges the first significant element as a diffgram, an inline
 * schema or plain data, and then loops over later elements, reading schemas, diffgrams or rows
 * through XmlRowReader; the ReadMode it returns reports the path taken. Schema loading goes
 * through readSchema into readXmlSchema, which maps a compiled XSD onto the tables and sets
 * schemaLoaded. The other read and load methods turn a Document3 or stream into a call to readXml
 * in AUTO mode or to readSchema.
 */
package com.belvovio.viewer.internal.dataset;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.ByteBufferStream;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.SchemaContext;
import com.belvovio.viewer.internal.crypto.internal.SchemaElement;
import com.belvovio.viewer.internal.crypto.internal.SchemaSet;
import com.belvovio.viewer.internal.crypto.internal.SchemaException;
import com.belvovio.viewer.internal.crypto.internal.SchemaTableMapper;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.UnderscoreEscapeDecoder;
import com.belvovio.viewer.internal.crypto.internal.XmlReaderFactory;

import java.io.InputStream;
import java.util.Locale;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DataSet {
    private boolean caseSensitive = true;
    private boolean schemaLoaded = false;
    private String dataSetName = "NewDataSet";
    /**
     * Appended to the root element name when an inner element repeats it during inference; root
     * Orders gives the key Orders_Id.
     */
    private String idColumnSuffix = "_Id";
    private Locale locale;
    private DataTableCollection tables = new DataTableCollection(this);
    private DataRelationCollection relations = new DataRelationCollection();
    /**
     * Given to each schema context in readXmlSchema as its base URL.
     */
    private String baseUrl;

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public DataTableCollection getTables() {
        return tables;
    }

    public DataRelationCollection getRelations() {
        return relations;
    }

    /**
     * A null stream returns readMode without reading. A leading diffgram or schema is handled
     * before the loop, and later elements in it; for example, AUTO with a leading diffgram returns
     * DIFF_GRAM.
     */
    public ReadMode readXml(InputStream s, ReadMode readMode) throws DataSetException {
        if (s == null)
            return readMode;
        ReadMode resultMode = readMode;//반환 값
        try {
            XmlReaderFactory readerFactory = createReaderFactory();
            XMLStreamReader reader = readerFactory.createXMLStreamReader(s);

            /* 다이아그램 읽기 */
            DiffGramReader diffgram = null;
            /* 행 읽기 */
            SchemaElement rootElement = null;
            boolean readSchema = false;
            //첫 번째 이벤트만 확인합니다.
            if (reader.hasNext()) {

                int evt = reader.next();
                // The reader settings keep processing instructions, so they and whitespace are
                // skipped here before the first event is judged.
                while ((evt == XMLStreamReader.PROCESSING_INSTRUCTION || evt == XMLStreamReader.SPACE)
                        && reader.hasNext()) {
                    evt = reader.next();
                }

                // If the first event after processing instructions and whitespace is not a start
                // element, no root is recorded and the loop below handles everything.
                switch (evt) {
                    case XMLStreamReader.START_ELEMENT:
                        // A leading diffgram is read and DIFF_GRAM is returned in AUTO and
                        // DIFF_GRAM modes; it is skipped with an early return in schema modes and
                        // skipped without returning in FRAGMENT mode.
                        if (reader.getLocalName().equals("diffgram") &&
                                reader.getNamespaceURI().equals("urn:schemas-microsoft-com:xml-diffgram-v1")) {
                            switch (readMode) {
                                case AUTO:
                                case DIFF_GRAM:
                                    //ReadMode를 다이애그램으로 설정하고 다이애그램을 읽는다.
                                    if (diffgram == null) {
                                        diffgram = new DiffGramReader(this);
                                    }
                                    diffgram.readDiffGram(reader);
                                    return ReadMode.DIFF_GRAM;
                                case FRAGMENT:
                                    // After the skip, the reader sits on the diffgram's end tag,
                                    // so the schema and root checks below fail and the main loop
                                    // takes over.
                                    skipElement(reader);
                                    break;
                                case INFER_SCHEMA:
                                case READ_SCHEMA:
                                default:
                                    //다이아그램을 건너뜁니다.
                                    skipElement(reader);
                                    return readMode;
                            }
                        }

                        if ((reader.getLocalName().equals("Schema") &&
                                reader.getNamespaceURI().equals("urn:schemas-microsoft-com:xml-data")) ||
                                (reader.getLocalName().equals("schema") &&
                                        reader.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema"))) {

                            // Marking a schema as seen also stops a root element being recorded
                            // below.
                            readSchema = true;
                            switch (readMode) {
                                case FRAGMENT:
                                    readSchema(reader);
                                    break;

                                // Reads the schema only into an empty DataSet and returns
                                // READ_SCHEMA; otherwise it skips the schema and returns
                                // IGNORE_SCHEMA.
                                case AUTO:
                                    //테이블이 없으면 스키마를 읽고, 있으면 스키마를 건너뜁니다.
                                    if (this.getTables().getCount() == 0) {
                                        readSchema(reader);
                                        return ReadMode.READ_SCHEMA;
                                    }
                                    skipElement(reader);
                                    return ReadMode.IGNORE_SCHEMA;
                                case IGNORE_SCHEMA:
                                case INFER_SCHEMA:
                                    //스키마를 건너 뜁니다. 모든 사례는 스키마를 무시하고 추론합니다.
                                    skipElement(reader);
                                    return readMode;

                                case READ_SCHEMA:
                                default:
                                    //스키마 읽기
                                    readSchema(reader);
                                    return readMode;
                            }
                        }

                        //read innder XML or initial inference
                        if (rootElement == null && !readSchema &&
                                reader.getEventType() == XMLStreamReader.START_ELEMENT) {
                            // A plain first element becomes the root descriptor, with its decoded
                            // local name and only its unprefixed attributes; XmlRowReader receives
                            // it later.
                            rootElement = new SchemaElement();
                            rootElement.setName(UnderscoreEscapeDecoder.decodeCached(reader.getLocalName()));
                            for (int index = 0; index < reader.getAttributeCount(); index++) {
                                if ("".equals(reader.getAttributePrefix(index)))
                                    rootElement.getAttributes().put(reader.getAttributeLocalName(index), reader.getAttributeValue(index));
                            }

                        }
                        break;
                }
            }

            //innerXML 및 초기 유추를 읽을 수 있다면
            while (reader.hasNext()) {
                // Only start elements act. Elements consumed by skipElement, readSchema or
                // XmlRowReader are not seen again here.
                int evt = reader.next();
                switch (evt) {
                    case XMLStreamReader.START_ELEMENT:
                        if ((reader.getLocalName().equals("Schema") &&
                                reader.getNamespaceURI().equals("urn:schemas-microsoft-com:xml-data")) ||
                                (reader.getLocalName().equals("schema") &&
                                        reader.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema"))) {

                            boolean isXds = reader.getLocalName().equals("Schema");
                            switch (readMode) {
                                // IGNORE_SCHEMA and INFER_SCHEMA skip a later schema; any other
                                // mode reads it, records READ_SCHEMA and sets readSchema, which
                                // rules out the inference branch.
                                case IGNORE_SCHEMA:
                                case INFER_SCHEMA:
                                    skipElement(reader);
                                    break;
                                default:
                                    readSchema(reader);
                                    resultMode = ReadMode.READ_SCHEMA;
                                    readSchema = true;
                                    break;
                            }

                        } else if (reader.getLocalName().equals("diffgram") &&
                                reader.getNamespaceURI().equals("urn:schemas-microsoft-com:xml-diffgram-v1")) {
                            // Read in DIFF_GRAM, IGNORE_SCHEMA and AUTO modes, but only DIFF_GRAM
                            // returns at once; the others record DIFF_GRAM and keep scanning.
                            if (readMode == ReadMode.DIFF_GRAM ||
                                    readMode == ReadMode.IGNORE_SCHEMA || readMode == ReadMode.AUTO) {
                                //다이애그램을 생성합니다.
                                if (diffgram == null) {
                                    diffgram = new DiffGramReader(this);
                                }
                                diffgram.readDiffGram(reader);
                                resultMode = ReadMode.DIFF_GRAM;
                                if (readMode == ReadMode.DIFF_GRAM) {
                                    return resultMode;
                                }
                            } else {
                                //스키마 처리 옵션을 제어하지 않는다면 스킵한다.
                                skipElement(reader);
                            }

                        }
                        else if (!readSchema && resultMode != ReadMode.READ_SCHEMA &&
                                readMode != ReadMode.IGNORE_SCHEMA && readMode != ReadMode.FRAGMENT
                                && (this.getTables().getCount() == 0 || readMode == ReadMode.INFER_SCHEMA)) {
                            //행 읽기(AUTO인 경우 INFER로 변경함.)
                            if (readMode == ReadMode.AUTO)
                                resultMode = ReadMode.INFER_SCHEMA;
                            //이미 읽은 요소 inner와 최상위 쌍 맞추기
                            if (reader.getLocalName().equals(rootElement.getName())) {
                                // An inner element that repeats the root's name adds the key name
                                // + idColumnSuffix with a null value, so Orders inside Orders adds
                                // Orders_Id.
                                rootElement.getAttributes().put(reader.getLocalName() + idColumnSuffix,
                                        null);
                            }
                            // Reached only with no schema read, a mode other than IGNORE_SCHEMA or
                            // FRAGMENT, and either no tables or INFER_SCHEMA, with AUTO reported
                            // as INFER_SCHEMA. XmlRowReader, built here with true and below with
                            // false, reads on from this element, and then the method returns.
                            XmlRowReader rowReader = new XmlRowReader(this, reader, rootElement, true);
                            rowReader.read();
                            return resultMode;
                        } else {
                            //행을 읽는다
                            readMode = readSchema ? ReadMode.READ_SCHEMA : ReadMode.IGNORE_SCHEMA;
                            XmlRowReader rowReader = new XmlRowReader(this, reader, rootElement, false);
                            rowReader.read();
                        }
                        break;
                }
            }
            // Running out of events returns AUTO rather than resultMode, even after the loop read
            // a schema or diffgram.
            return ReadMode.AUTO;
        } catch (final XMLStreamException e) {
            // Stream, SQL, schema and data access exceptions are each wrapped in DataSetException.
            throw new DataSetException(e);
        } catch (final java.sql.SQLException e) {
            throw new DataSetException(e);
        } catch (final com.belvovio.viewer.internal.crypto.internal.SchemaException e) {
            throw new DataSetException(e);
        } catch (final DataAccessException e) {
            throw new DataSetException(e);
        }
    }

    public ReadMode readXmlFromReader(Document3 xmlReader) throws DataSetException {
        return readXmlFromStream(Document3.toInputStream(xmlReader));
    }

    public ReadMode readXmlFromStream(InputStream xmlStream) throws DataSetException {
        return readXml(xmlStream, ReadMode.AUTO);
    }

    /**
     * Compiles without a throws clause while calling readXmlFromStream, which holds only because
     * DataSetException is unchecked.
     */
    @Deprecated
    public ReadMode readXmlFromSource(ByteBuffer2 buff) {
        return readXmlFromStream(new ByteBufferStream(buff));
    }

    public void loadXml(Document3 xmlReader) throws DataSetException {

        loadXmlStream(Document3.toInputStream(xmlReader));
    }

    /**
     * Unlike readXml, a null stream throws IllegalArgumentException. Only the schema is read, and
     * then the XMLStreamReader is closed; by the StAX contract, that close leaves the InputStream
     * open for the caller. A close failure is rethrown as DataSetException.
     */
    public void loadXmlStream(InputStream xmlStream) throws DataSetException {

        if (xmlStream == null) {
            throw new IllegalArgumentException("xmlStream cannot be null");
        }

        XMLStreamReader reader = null;
        try {
            // 스키마만 읽고 스트림 리더를 닫습니다.
            XmlReaderFactory readerFactory = createReaderFactory();
            reader = readerFactory.createXMLStreamReader(xmlStream);
            readSchema(reader);
        } catch (XMLStreamException e) {
            throw new DataSetException(e);
        } catch (SchemaException e) {
            throw new DataSetException(e);
        } catch (DataAccessException e) {
            throw new DataSetException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (XMLStreamException e) {
                    throw new DataSetException(e);
                }
            }
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean hasLocale() {
        return locale != null;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Only the tables present at this call receive the value.
     */
    public void setCaseSensitive(boolean value) {
        caseSensitive = value;
        for (DataTable table : getTables()) table.setCaseSensitive(value);
    }

    public boolean isSchemaLoaded() {
        return schemaLoaded;
    }

    /**
     * Advances to the END_ELEMENT whose local name matches the starting element and leaves the
     * reader on it; if the stream ends first, it simply returns.
     */
    private static void skipElement(XMLStreamReader reader) throws XMLStreamException {
        String localName = reader.getLocalName();
        while (reader.hasNext()) {
            switch (reader.next()) {
                case XMLStreamReader.END_ELEMENT:
                    if (localName.equals(reader.getLocalName()))
                        return;
                    break;
            }
        }
    }

    /**
     * Walks events from the current position. An XSD schema element goes to readXmlSchema, a
     * Schema element in the xml-data namespace raises UnsupportedOperationException, and other
     * schema elements in a w3.org namespace raise IllegalStateException.
     */
    private void readSchema(XMLStreamReader reader) throws SchemaException, XMLStreamException, DataSetException, DataAccessException {
        int currentDepth = 0;        //current depth
        boolean isStart = false;
        do {
            switch (reader.getEventType()) {
                case XMLStreamReader.START_ELEMENT: {
                    // Depth rises only on a start element that follows non-blank text, because the
                    // CHARACTERS case sets isStart and each start element clears it.
                    if (isStart) currentDepth++;
                    if ((reader.getLocalName().equals("Schema") &&
                            reader.getNamespaceURI().equals("urn:schemas-microsoft-com:xml-data"))) {
                        throwXdsNotImplemented();
                        return;//여기서 XML 스키마를 읽어야합니다
                    } else if ((reader.getLocalName().equals("schema") &&
                            reader.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema"))) {
                        readXmlSchema(reader);
                        return;
                    } else if ((reader.getLocalName().equals("schema") &&
                            reader.getNamespaceURI().startsWith("http://www.w3.org/"))) {
                        throw new IllegalStateException("DataSetUnsupportedSchema http://www.w3.org/2001/XMLSchema");
                    }
                    isStart = false;
                    break;
                }
                case XMLStreamReader.END_ELEMENT: {
                    // A depth of zero or below ends the scan without loading anything.
                    currentDepth--;
                    if (currentDepth <= 0) {
                        return;
                    }
                    break;
                }
                case XMLStreamReader.CHARACTERS: {
                    String val = reader.getText().trim();
                    isStart = StringUtil.hasText(val);
                }
            }
            if (reader.hasNext()) {
                // Advances one event per pass, and the do-while stops once no events remain.
                reader.next();//한 번 앞당겨주기(XMLStreamReader.END_ELEMENT, XMLStreamReader.START_ELEMENT 시작점 위치)
            }
        } while (reader.hasNext());
    }

    /**
     * Compiles a schema context built from the reader's current element and maps it onto this
     * DataSet's tables; schemaLoaded becomes true only if that mapping completes without an
     * exception.
     */
    private void readXmlSchema(XMLStreamReader reader) throws SchemaException, XMLStreamException, DataAccessException, DataSetException {
        SchemaSet schemaSet = new SchemaSet();
        SchemaContext ctx = SchemaContext.fromReader(reader);
        ctx.setBaseUrl(baseUrl);
        schemaSet.add(ctx);
        schemaSet.compile();

        SchemaTableMapper mapper = new SchemaTableMapper();
        mapper.mapSchemaSet(schemaSet, this);
        schemaLoaded = true;
    }

    private static void throwXdsNotImplemented() {
        throw new UnsupportedOperationException("readXDSSchema is not implemented yet.");
    }

    /**
     * DTDs, external entities and entity replacement are off. Namespace awareness is on because
     * every schema and diffgram check compares namespace URIs. Comments are dropped but processing
     * instructions kept, coalescing is off so text may arrive as several CHARACTERS events, and
     * the buffer cap is 8 * 1024 * 1024 = 8,388,608.
     */
    private static XmlReaderFactory createReaderFactory() {
        XmlReaderFactory readerFactory = new XmlReaderFactory();
        readerFactory.getSettings().setSupportDtd(false);
        readerFactory.getSettings().setCoalescing(false);
        readerFactory.getSettings().setReplaceEntityReferences(false);
        readerFactory.getSettings().setNamespaceAware(true);
        readerFactory.getSettings().setIgnoringComments(true);
        readerFactory.getSettings().setSupportExternalEntities(false);
        readerFactory.getSettings().setIgnoringProcessingInstructions(false);
        readerFactory.getSettings().setMaxBufferSize(8 * 1024 * 1024);
        return readerFactory;
    }
}
