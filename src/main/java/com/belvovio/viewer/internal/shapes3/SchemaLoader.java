/*
 * Does all its work in the static initializer, once per class load. It unpacks the bundled
 * schemas.zip into an in-memory map from URI to bytes. It then compiles the content-types and
 * relationships schemas from that map, reads the empty sheet template from templates.zip, and
 * builds an index of four spreadsheet content-type strings. A schema that fails to load leaves its
 * field null. An exception anywhere else in the initializer surfaces as
 * ExceptionInInitializerError.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.ResourceLoader;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.schema.types.ParticleContainer;
import com.belvovio.viewer.internal.schema.types.TypeRef;
import com.belvovio.viewer.internal.schema.types.ValidationError;
import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PositionTrackingStream;
import com.belvovio.viewer.internal.c.a.s.c.zlib.ZipArchive;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.BaseRecord;
import com.belvovio.viewer.internal.xml3.XmlDocument2;

import java.util.Iterator;

class SchemaLoader {// 不公开
    static final byte[] emptySheetBytes;
    private static final XmlSchemaSet contentTypesSchema;
    private static final XmlSchemaSet relationshipsSchema;
    private static final XmlSchemaSet unusedSchemaOne = null;
    private static final XmlSchemaSet unusedSchemaTwo = null;
    private static final XmlSchemaSet unusedSchemaThree = null;
    private static final XmlSchemaSet unusedSchemaFour = null;
    private static final XmlSchemaSet unusedSchemaFive = null;
    SortedDictionary2<String, StreamUtils> schemaCache;
    private static final StringIndexMap contentTypes;

    static {
        // Collects the bytes of each part under a URI key; the same map is later handed to both
        // the stream provider and loadSchema.
        SortedDictionary2 schemaParts = new SortedDictionary2();

        AsyncStream schemaArchive = ResourceLoader.load("schemas.zip");
        try {
            ZipArchive zip = ZipArchive.open(schemaArchive);
            try {
                // 处理包
                Iterator iterator = zip.getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        PartSource part = (PartSource) iterator.next();
                        if (part.isFolder()) {
                            continue;
                        }
                        PositionTrackingStream partStream = part.openStream();
                        try {
                            // 读取流并将该流的块写在缓冲区中
                            byte[] bytes = new byte[(int) part.getSize()];
                            int offset = 0;
                            int read;
                            // Loops because a single read may return fewer bytes than asked for;
                            // it stops once the buffer, sized from the part's declared size, is
                            // full or a read returns 0.
                            for (; offset < bytes.length; offset += read) {
                                read = partStream.read(bytes, offset, bytes.length - offset);
                                if (read == 0) {
                                    break;
                                }
                            }

                            // 将完成的包保存在缓存中
                            if (StringUtil.startsWith(part.getName(), "http"))
                                schemaParts.addItem(StringUtil.concat("http://", StringUtil.substring(part.getName(), 5)), bytes);
                            else
                                schemaParts.addItem(StringUtil.concat("http://zip/", part.getName()), bytes);
                        } finally {
                            if (partStream != null) {
                                partStream.dispose();
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable. The finally
                    // blocks release the part stream, iterator, archive and resource stream from
                    // the innermost outward, even if a read throws.
                    if (TypeUtil.isAssignable(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }
            finally {
                if (zip != null) {
                    zip.dispose();
                }
            }
        }
        finally {
            if (schemaArchive != null) {
                schemaArchive.dispose();
            }
        }

        // 将通用模式加载到缓存中
        ParticleContainer handler = new ParticleContainer() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Xlsx.WorkbookML.XlsxFile.schemaEventHandler(System.Object,System.Xml.Schema.ValidationEventArgs)";
            }

            @Override
            public void handleValidation(Object sender, ValidationError error) {
                SchemaLoader.onSchemaValidation(sender, error);
            }
        };
        // One provider over the parts map is shared by both schema loads, and the handler routes
        // every validation event from parsing to onSchemaValidation.
        CacheStreamProvider provider = new CacheStreamProvider(schemaParts);
        contentTypesSchema = loadSchema("opc-contentTypes.xsd", schemaParts, provider, handler);
        relationshipsSchema = loadSchema("opc-relationships.xsd", schemaParts, provider, handler);

        // 加载空的工作表
        ZipArchive templates = ZipArchive.open(ResourceLoader.load("templates.zip"));
        // The templates archive is disposed in the finally block even if the emptySheet.xml part
        // cannot be read.
        try {
            emptySheetBytes = StreamUtils.readFully(templates, templates.getPart("emptySheet.xml"));
        }
        finally {
            if (templates != null)
                templates.dispose();
        }
        // Indexes the worksheet, shared strings, table and styles content types in that order.
        contentTypes = new StringIndexMap(
                "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml"
        );
    }

    private static XmlSchemaSet loadSchema(String name, SortedDictionary2<String, byte[]> schemaParts, BaseRecord resolver, ParticleContainer container) {
        XmlSchemaSet schemaSet = new XmlSchemaSet();
        schemaSet.setEventHandler(resolver);
        try {
            String resolvedName = name;
            if (StringUtil.indexOf(resolvedName, ':') < 0)
                resolvedName = StringUtil.concat("http://zip/", resolvedName);
            byte[] bytes = schemaParts.get_Item(resolvedName);
            XmlDocument2 xmlDoc = new XmlDocument2(resolvedName, new BufferStream(bytes, false));
            try {
                xmlDoc.setNamespaceMode(true);
                schemaSet.add(TypeRef.parse(xmlDoc, container));
            } finally {
                if (xmlDoc != null) {
                    xmlDoc.dispose();
                }
            }
            schemaSet.compile();
            return schemaSet;
        }
        catch (RuntimeException ex) {
            // Any RuntimeException from lookup, parsing or compiling is swallowed and returned as
            // null, so the matching static schema field can be null.
            CommonUtil.ignoreException(ex);
            return null;
        }
    }


    /**
     * Receives every validation event raised while schemas are parsed; its body is empty, so those
     * events neither log anything nor stop loading.
     */
    private static void onSchemaValidation(Object sender, ValidationError error) {
    }
}
