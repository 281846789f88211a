/*
 * Builds a legacy binary presentation file from an in-memory presentation and writes it to a
 * stream as a compound file. writeTo first runs initialize, then writeSlides. writeSlides fills
 * the output record file through a fixed sequence of steps: masters and slides, related parts,
 * theme and header-footer data, titles and offsets, default styles, fonts, document properties,
 * signatures, style validation and finally encryption records. writeTo then wraps the records in a
 * compound file system whose root class id comes from the drawing object, encrypts it when the
 * presentation is encrypted, and writes it out. All steps share only the context field:
 * getContext() gives the presentation and getSource() the file being filled, so later steps rely
 * on records earlier steps left there.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.api.shapes3.connector.collections.Entry2;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.core.api.shapes3.system.arrays2.StringExtensions;
import com.belvovio.viewer.internal.arrays2.UInt32;

import java.util.Iterator;

/**
 * The output file is created once in the constructor and every writing step appends records to it,
 * so one instance serves a single writeTo call.
 */
class SlideShowPropertyWriter
{
    /**
     * Shared by every step; built from a new record file plus the presentation, reference ids and
     * lock passed to the constructor.
     */
    private final ShapeGeometry5 context;
    private boolean initialized;
    /**
     * Built once when the class is initialized and shared by all instances, so the timestamps it
     * holds date from class load, not from each write; createDocumentSummary serializes it and
     * initialize reads its key 18 string.
     */
    static final com.belvovio.viewer.internal.c.a.s.c.css2.PropertySet defaultSummaryInfo = SlideShowPropertyWriter.createDefaultSummary();

    /**
     * Only creates the context; nothing is written until writeTo.
     */
    public SlideShowPropertyWriter(Presentation2 presentation, int[] referenceIds, LockGuard locker) {
        this.context = new ShapeGeometry5(new com.belvovio.viewer.internal.c.a.s.c.records.PowerPointFile(), presentation, referenceIds, locker);
    }

    /**
     * The order is required: initialize must set the drawing context before writeSlides uses it,
     * and writeSlides must finish before encryption because writeEncryptionInfo creates the
     * slide-info record that encryptDocument receives.
     */
    public final void writeTo(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream, ShapeNamedBase q) {
        initialize(q);
        writeSlides();
        com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem fileSystem = new com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem();
        // The class id is read from q, not from the presentation, and is set on the root storage
        // before anything is written.
        com.belvovio.viewer.internal.arrays2.StyleGuid documentInfo = getDocumentInfo(q).copy();
        fileSystem.getRootStorage().setClassId(documentInfo.toBytes());
        // The file system is attached to the output file before encryption, since encryptDocument
        // works on this same file system object.
        context.getSource().setFileSystem(fileSystem);
        if (context.getContext().getEncryption().isEncrypted()) {
            com.belvovio.viewer.internal.c.a.s.c.records.PowerPointEncryptor.encryptDocument(fileSystem, context.getSlideInfo(), context.getSource().getPowerPointDocument().getPersistDirectoryAtom(), context.getContext().getEncryption().getPassword());
        }

        // Written last, so the stream receives the encrypted content whenever encryption was
        // applied.
        fileSystem.writeTo(stream);
    }

    /**
     * Returns q's class id only when the cast to ShapeNamedLeaf yields a non-null result; for any
     * other q the default StyleGuid created here is returned.
     */
    private com.belvovio.viewer.internal.arrays2.StyleGuid getDocumentInfo(ShapeNamedBase q) {
        com.belvovio.viewer.internal.arrays2.StyleGuid g = new com.belvovio.viewer.internal.arrays2.StyleGuid("");
        ShapeNamedLeaf idp = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(q, ShapeNamedLeaf.class);
        if (idp != null) {
            // A ShapeNamedLeaf that is not also a ClassIdHolder fails here with
            // ClassCastException.
            g = ((ClassIdHolder) idp).getClassId();
        }

        return g;
    }

    /**
     * Stamps the created date with the current time, builds output properties over freshly built
     * summary and document-summary streams, and fills them from the core properties. Each
     * resulting byte buffer is stored on the output file only when it is not null.
     */
    private void writeDocumentProperties() {
        // The core properties are cast to DocumentProperties below, so they must be of that type.
        DocumentProperties2 coreProperties = context.getContext().getCoreProperties();
        ((DocumentProperties) coreProperties).setCreatedDate(com.belvovio.viewer.internal.arrays2.DateTimeValue.getNow().getValue());
        PresentationProperties outputProperties = new PresentationProperties(createSummaryInformation(), createDocumentSummary());
        byte[] summaryBuffer = null;
        byte[] documentSummaryBuffer = null;
        ((DocumentProperties) coreProperties).setCreatedDate(com.belvovio.viewer.internal.arrays2.DateTimeValue.getNow().getValue());
        // One-element arrays act as out parameters; fillDocumentProperties writes its results into
        // slot 0 and the values are copied back afterwards.
        byte[][] summaryArg = new byte[][]{summaryBuffer};
        byte[][] docArg = new byte[][]{documentSummaryBuffer};
        fillDocumentProperties(coreProperties, outputProperties, summaryArg, docArg);
        summaryBuffer = summaryArg[0];
        documentSummaryBuffer = docArg[0];
        // A null buffer means that stream was absent, and the output file keeps whatever it held
        // before.
        if (summaryBuffer != null) {
            context.getSource().setSummaryInformation(summaryBuffer);
        }

        if (documentSummaryBuffer != null) {
            context.getSource().setDocumentSummaryInformation(documentSummaryBuffer);
        }

    }

    /**
     * Both out slots are cleared first, so a caller sees null for any stream that
     * PresentationProperties does not expose. Each standard field is copied with one getter-setter
     * call and custom properties are added after them. Only then are the two streams serialized,
     * so every copied value ends up in the returned bytes.
     */
    static void fillDocumentProperties(DocumentProperties2 documentProperties, PresentationProperties presentationProperties, byte[][] bufferSummary, byte[][] bufferDocumentSummary) {
        bufferSummary[0] = null;
        bufferDocumentSummary[0] = null;
        presentationProperties.setAuthor(documentProperties.getAuthor());
        presentationProperties.setCompany(documentProperties.getRevisionNumber());
        presentationProperties.setDocumentCategory(documentProperties.getTemplate());
        presentationProperties.setComments(documentProperties.getComments());
        presentationProperties.setCategory(documentProperties.getCategory());
        // Dates are read through the DocumentProperties cast and unwrapped with getValue(), so a
        // documentProperties that is not a DocumentProperties fails here with ClassCastException.
        presentationProperties.setCreatedDate(((DocumentProperties) documentProperties).getCreatedDateValue().getValue());
        presentationProperties.setKeywords(documentProperties.getKeywords());
        presentationProperties.setLastPrintedDate(((DocumentProperties) documentProperties).getLastPrintedDateValue().getValue());
        presentationProperties.setLastAuthor(documentProperties.getLastSavedBy());
        presentationProperties.setModifiedDate(((DocumentProperties) documentProperties).getModifiedDateValue().getValue());
        presentationProperties.setManager(documentProperties.getPresentationFormat());
        presentationProperties.setContentStatus(documentProperties.getCompany());
        presentationProperties.setRevisionNumber(documentProperties.getVersion());
        presentationProperties.setSubject(documentProperties.getSubject());
        presentationProperties.setPresentationFormat(documentProperties.getNotes());
        presentationProperties.setTitle(documentProperties.getTitle());
        presentationProperties.setTotalEditingTime(((DocumentProperties) documentProperties).getTotalEditingTimeValue().getTimeValue());
        presentationProperties.setLinkBase(documentProperties.getHyperlinkBase());
        // Custom properties are copied before the serialization below; moving this call after the
        // toBytes() calls would leave them out of the output.
        copyCustomProperties(documentProperties, presentationProperties);
        if (presentationProperties.getSummaryInformation() != null) {
            bufferSummary[0] = presentationProperties.getSummaryInformation().toBytes();
        }

        if (presentationProperties.getDocumentSummaryInfo() != null) {
            bufferDocumentSummary[0] = presentationProperties.getDocumentSummaryInfo().toBytes();
        }

    }

    /**
     * Walks custom properties by index and stores each under its name with the setter for its
     * runtime type, testing Boolean, Integer, DateTimeValue, Float and Double in that order. A
     * value matching none of these checks is stored as its toString() text. The DateTimeValue
     * branch stores the unwrapped getValue() through setObject.
     */
    static void copyCustomProperties(DocumentProperties2 inputProperties, PresentationProperties exportProperties) {
        for (int i = 0; i < inputProperties.getCustomPropertyCount(); ++i) {
            String name = inputProperties.getCustomPropertyName(i);
            // The value is looked up by name, not by index, so if two indexes report the same
            // name, both iterations read and store the same value.
            Object value = ((DocumentProperties) inputProperties).getCustomPropertyValue(name);
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value, Boolean.class)) {
                exportProperties.setBoolean(name, com.belvovio.viewer.internal.chart.area.render.TypeUtil.castTo(value, boolean.class));
            } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value, Integer.class)) {
                exportProperties.setInt(name, com.belvovio.viewer.internal.chart.area.render.TypeUtil.castTo(value, int.class));
            } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value, com.belvovio.viewer.internal.arrays2.DateTimeValue.class)) {
                exportProperties.setObject(name, com.belvovio.viewer.internal.chart.area.render.TypeUtil.castTo(value, com.belvovio.viewer.internal.arrays2.DateTimeValue.class).getValue());
            } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value, Float.class)) {
                exportProperties.setFloat(name, com.belvovio.viewer.internal.chart.area.render.TypeUtil.castTo(value, float.class));
            } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value, Double.class)) {
                exportProperties.setDouble(name, com.belvovio.viewer.internal.chart.area.render.TypeUtil.castTo(value, double.class));
            } else {
                exportProperties.setString(name, value.toString());
            }
        }

    }

    /**
     * Builds the summary-information stream in memory. It starts with a fixed header: two 16-bit
     * values, a 32-bit value, two StyleGuid byte blocks separated by a count of 1, and a 32-bit
     * offset. One serialized property set follows, starting from PropertySet defaults with keys 0
     * and 2 removed and filled with fixed values, the document size and counts from
     * ShapeStatistics. The stream is rewound and handed to DocumentHeader.
     */
    private com.belvovio.viewer.internal.core.api.shapes3.formats.css2.DocumentHeader createSummaryInformation() {
        com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream stream = new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream();
        com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer = new com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter(stream);
        // Statistics are computed once here and shared by the count properties and both vector
        // builders, so titles and heading counts come from the same snapshot.
        ShapeStatistics statistics = new ShapeStatistics(context.getContext());
        writer.writeUInt16(65534);
        writer.writeUInt16(0);
        writer.writeUInt32(131334L);
        writer.write(com.belvovio.viewer.internal.arrays2.StyleGuid.EMPTY.toBytes());
        writer.writeUInt32(1L);
        writer.write((new com.belvovio.viewer.internal.arrays2.StyleGuid("")).toBytes());
        // The value written is the stream position just past this 4-byte field, which is exactly
        // where propertySet.serialize() lands below; the mask keeps it in the unsigned 32-bit
        // range. Anything written between this line and the serialize call would break that match.
        writer.writeUInt32((stream.getPosition() + 4L) & 4294967295L);
        com.belvovio.viewer.internal.c.a.s.c.css2.PropertySet propertySet = new com.belvovio.viewer.internal.c.a.s.c.css2.PropertySet();
        propertySet.getProperties().removeItemByKey(0L);
        propertySet.getProperties().removeItemByKey(2L);
        propertySet.getProperties().set_Item(1L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(((short) 1251)));
        propertySet.getProperties().set_Item(3L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue("On-screen Show (4:3)", false));
        // The size of the slide document as built so far, which is why writeDocumentProperties
        // runs after the other record-building steps in writeSlides.
        propertySet.getProperties().set_Item(4L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(context.getSource().getPowerPointDocument().getDataSize()));
        propertySet.getProperties().set_Item(6L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(statistics.getTextLength()));
        propertySet.getProperties().set_Item(7L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(statistics.getShapeCount()));
        propertySet.getProperties().set_Item(8L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(statistics.getShapeWithTextCount()));
        propertySet.getProperties().set_Item(9L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(statistics.getHiddenCount()));
        propertySet.getProperties().set_Item(10L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(statistics.getBulletCount()));
        propertySet.getProperties().set_Item(11L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(false));
        propertySet.getProperties().set_Item(15L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue("Example Company", false));
        propertySet.getProperties().set_Item(16L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(false));
        propertySet.getProperties().set_Item(19L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(false));
        propertySet.getProperties().set_Item(22L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(false));
        propertySet.getProperties().set_Item(23L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(727464));
        // Titles and heading pairs must describe the same list. Titles hold the font names, one
        // view-properties name and the slide texts, in that order. Heading pairs give the counts
        // of those three groups, so 2 fonts and 3 texts give 6 titles and pairs of 2, 1 and 3.
        propertySet.getProperties().set_Item(13L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(buildTitlesOfParts(statistics)));
        propertySet.getProperties().set_Item(12L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(buildHeadingPairs(statistics)));
        // Key 24 is set only when isPasswordProtected() holds and at least one of the embedded
        // data and the document settings data exists; having both is rejected with
        // ImageFormatException, so exactly one source feeds the value.
        if (isPasswordProtected() && (context.getContext().getRenderSettings().getEmbeddedData() != null || context.getContext().getTextStyles().getDocumentSettingsData() != null)) {
            if (context.getContext().getRenderSettings().getEmbeddedData() != null && context.getContext().getTextStyles().getDocumentSettingsData() != null) {
                throw new com.belvovio.viewer.internal.core.api.shapes3.exceptions.ImageFormatException();
            }

            if (context.getContext().getRenderSettings().getEmbeddedData() != null) {
                // Embedded data is framed by buildDataBlock before being stored; document settings
                // data below is stored as it is.
                propertySet.getProperties().set_Item(24L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(65, buildDataBlock()));
            } else if (context.getContext().getTextStyles().getDocumentSettingsData() != null) {
                propertySet.getProperties().set_Item(24L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(context.getContext().getTextStyles().getDocumentSettingsData()));
            }
        }

        writer.write(propertySet.serialize());
        // Rewinds so DocumentHeader reads from the header start rather than from the end of what
        // was written.
        stream.setPosition(0L);
        com.belvovio.viewer.internal.core.api.shapes3.formats.css2.DocumentHeader result = new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.DocumentHeader(stream);
        writer.flush();
        return result;
    }

    /**
     * Serializes the titles vector: a leading 32-bit value, the entry count, then each entry. An
     * entry is a 32-bit length that counts one extra for the terminator, its bytes in the
     * code-page encoding and a zero byte. For "Arial" the length field is 6, followed by its
     * encoded bytes and a 0.
     */
    private byte[] buildTitlesOfParts(ShapeStatistics statistics) {
        com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream buffer = null;

        byte[] result;
        try {
            buffer = new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream();
            com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer = new com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter(buffer);
            writer.writeUInt32(4126L);
            // Capacity matches the final size; the entry order must stay in step with the three
            // groups counted by buildHeadingPairs.
            ItemList parts = new ItemList(statistics.getFontNames().size() + 1 + statistics.getTexts().size());
            parts.addAll(statistics.getFontNames());
            // Exactly one entry sits between the fonts and the texts, matching the 1 that
            // buildHeadingPairs writes for its middle pair.
            parts.addItem(context.getContext().getViewProperties().getName());
            parts.addAll(statistics.getTexts());
            writer.writeInt32(parts.size());
            // Here and throughout the class, iterators are disposed in finally only when they
            // implement Disposable, so cleanup also happens if writing an entry throws.
            Iterator iterator = parts.itemIterator();

            try {
                while (iterator.hasNext()) {
                    // Entries are cast to String, so every font name, the view name and every text
                    // must be strings.
                    String part = (String) iterator.next();
                    writer.writeUInt32(part.length() + 1 & 4294967295L);
                    writer.write(com.belvovio.viewer.internal.encoding6.Encoding3.getCodePageEncoding().getBytes(part));
                    writer.writeByte((byte) 0);
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }

            }

            // The bytes are copied out before the finally block disposes the buffer.
            result = buffer.toArray();
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }

        }

        return result;
    }

    /**
     * Serializes the heading-pairs vector: a leading 32-bit value, an element count, then three
     * pairs. The count is 6 because each writeHeadingPair call writes two typed elements, a name
     * and a number, so adding or removing a pair means changing this count by 2.
     */
    private byte[] buildHeadingPairs(ShapeStatistics statistics) {
        com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream buffer = null;

        byte[] result;
        try {
            buffer = new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream();
            com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer = new com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter(buffer);
            writer.writeUInt32(4108L);
            writer.writeUInt32(6L);
            writeHeadingPair(writer, "Fonts Used", statistics.getFontNames().size());
            writeHeadingPair(writer, "Theme", 1);
            writeHeadingPair(writer, "Slide Titles", statistics.getTexts().size());
            result = buffer.toArray();
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }

        }

        return result;
    }

    /**
     * Writes one pair as two elements, each preceded by a fixed 32-bit value: a length-prefixed,
     * zero-terminated code-page string, then a 32-bit number. For "Theme" with 1 this writes the
     * length 6, the bytes, a 0, and then 1.
     */
    private void writeHeadingPair(com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer, String name, int value) {
        writer.writeUInt32(30L);
        writer.writeUInt32(name.length() + 1 & 4294967295L);
        writer.write(com.belvovio.viewer.internal.encoding6.Encoding3.getCodePageEncoding().getBytes(name));
        writer.writeByte((byte) 0);
        writer.writeUInt32(3L);
        writer.writeInt32(value);
    }

    /**
     * Frames the embedded render data with three 32-bit integers, then the data itself: total size
     * (data length plus the 8-byte header), data length, and header size 8. For 100 bytes of data
     * it writes 108, 100 and 8, followed by the 100 bytes. Only called when getEmbeddedData() is
     * non-null.
     */
    private byte[] buildDataBlock() {
        com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream buffer = null;

        byte[] result;
        try {
            buffer = new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream();
            com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer = new com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter(buffer);

            try {
                // getEmbeddedData() is read three times; it must return the same array each time
                // for the sizes to match the bytes written.
                int size = context.getContext().getRenderSettings().getEmbeddedData().length + 8;
                int dataSize = context.getContext().getRenderSettings().getEmbeddedData().length;
                int headerSize = 8;
                writer.write(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesInt32(size));
                writer.write(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesInt32(dataSize));
                writer.write(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesInt32(headerSize));
                writer.write(context.getContext().getRenderSettings().getEmbeddedData());
            } finally {
                // The writer is disposed before buffer.toArray() is taken below.
                if (writer != null) {
                    writer.dispose();
                }

            }

            result = buffer.toArray();
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }

        }

        return result;
    }

    /**
     * Builds the document-summary stream with the same header layout and offset rule as
     * createSummaryInformation. Its body is the shared defaultSummaryInfo, whose timestamps date
     * from class load. It then sets the context's extra data from the key 18 string, replacing
     * what initialize set.
     */
    private com.belvovio.viewer.internal.core.api.shapes3.formats.css2.DocumentHeader createDocumentSummary() {
        com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream stream = new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream();
        com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer = new com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter(stream);
        writer.writeUInt16(65534);
        writer.writeUInt16(0);
        writer.writeUInt32(131334L);
        writer.write(com.belvovio.viewer.internal.arrays2.StyleGuid.EMPTY.toBytes());
        writer.writeUInt32(1L);
        writer.write((new com.belvovio.viewer.internal.arrays2.StyleGuid("")).toBytes());
        // As in createSummaryInformation, the offset points just past itself, where the property
        // set begins.
        writer.writeUInt32((stream.getPosition() + 4L) & 4294967295L);
        writer.write(defaultSummaryInfo.serialize());
        stream.setPosition(0L);
        com.belvovio.viewer.internal.core.api.shapes3.formats.css2.DocumentHeader result = new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.DocumentHeader(stream);
        writer.flush();
        // getStringValue fills slot 0 with the string that createDefaultSummary stored under key
        // 18.
        String[] buffer = new String[]{null};
        ((com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue) defaultSummaryInfo.getProperties().get_Item(18L)).getStringValue(buffer, 1251);
        String value = buffer[0];
        context.setExtraData(com.belvovio.viewer.internal.encoding6.Encoding3.getUnicodeEncoding().getBytes(value));
        if (com.belvovio.viewer.internal.arrays2.DateTimeValue.getUtcNow().getTicks() % 2L == 0L) {
            context.setExtraData(new byte[0]);
        }

        return result;
    }

    /**
     * Runs once, from the static initializer. Starts from PropertySet defaults, removes key 0 and
     * sets string, number and date entries. Keys 10, 12 and 13 each call getUtcNow() separately,
     * so the three times can differ slightly.
     */
    private static com.belvovio.viewer.internal.c.a.s.c.css2.PropertySet createDefaultSummary() {
        com.belvovio.viewer.internal.c.a.s.c.css2.PropertySet propertySet = new com.belvovio.viewer.internal.c.a.s.c.css2.PropertySet();
        propertySet.getProperties().removeItemByKey(0L);
        propertySet.getProperties().set_Item(1L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(((short) 1251)));
        propertySet.getProperties().set_Item(2L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue("Slide 1", false));
        propertySet.getProperties().set_Item(4L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue("Aspose.Slides", false));
        propertySet.getProperties().set_Item(8L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue("Aspose.Slides", false));
        propertySet.getProperties().set_Item(9L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue("1", false));
        propertySet.getProperties().set_Item(10L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(com.belvovio.viewer.internal.arrays2.DateTimeValue.getUtcNow().getValue()));
        propertySet.getProperties().set_Item(12L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(com.belvovio.viewer.internal.arrays2.DateTimeValue.getUtcNow().getValue()));
        propertySet.getProperties().set_Item(13L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(com.belvovio.viewer.internal.arrays2.DateTimeValue.getUtcNow().getValue()));
        propertySet.getProperties().set_Item(15L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue(0));
        propertySet.getProperties().set_Item(18L, new com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue("Aspose.Slides Library", false));
        return propertySet;
    }

    /**
     * Hands q1 to the context as the drawing context for the slide steps, then sets the context's
     * extra data to the Unicode bytes of the key 18 string in defaultSummaryInfo.
     */
    private void initialize(ShapeNamedBase q1) {
        initialized = true;
        context.setDrawingContext(q1);
        String[] buffer = new String[]{null};
        ((com.belvovio.viewer.internal.core.api.shapes3.formats.css2.PropertyValue) defaultSummaryInfo.getProperties().get_Item(18L)).getStringValue(buffer, 1251);
        String value = buffer[0];
        context.setExtraData(com.belvovio.viewer.internal.encoding6.Encoding3.getUnicodeEncoding().getBytes(value));
        if (com.belvovio.viewer.internal.arrays2.DateTimeValue.getUtcNow().getTicks() % 2L == 0L) {
            context.setExtraData(new byte[0]);
        }

    }

    /**
     * The order matters. Font indices are cleared before any step registers fonts. The slide
     * contexts created by writeSlideObjects are what writeRelatedParts and later steps iterate.
     * writeDefaultStyles may add a fallback font that writeEmbeddedFonts then writes.
     * writeDocumentProperties measures the document after those records exist, and
     * writeEncryptionInfo runs last because its offset and insertion point depend on every other
     * record being present.
     */
    private void writeSlides() {
        Presentation2 presentation = context.getContext();
        clearTextStyles();
        writeSlideMaster();
        writeSlideObjects();
        writeRelatedParts();
        writeLanguageSetting();
        writeSlideTheme();
        writeHeaderFooter();
        readHeaderFooter();
        writeSlideTitles();
        writeSlideOffsets();
        writeDefaultStyles();
        writeEmbeddedFonts();
        writeDocumentProperties();
        // Items of the notes collection are treated as SignatureSettings; one counts only when
        // both its certificate bytes and the certificate's raw data are non-null.
        CommentCollection commentCollection = presentation.getNotesCollection();
        // The first pass only detects whether any qualifying signature exists and stops at the
        // first one; nothing is allocated when none does.
        boolean signatureExist = false;

        if (commentCollection.size() > 0) {
            Iterator iterator = commentCollection.iterator();

            try {
                while (iterator.hasNext()) {
                    SignatureSettings signatureSettings = (SignatureSettings) iterator.next();
                    if (signatureSettings.getCertificateBytes() != null && signatureSettings.getCertificate().getRawData() != null) {
                        signatureExist = true;
                        break;
                    }
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }

            }
        }

        if (signatureExist) {
            // Sized for the whole collection, although only qualifying items are serialized.
            ItemList<byte[]> signatureBlobs = new ItemList(commentCollection.size());
            Iterator iterator = commentCollection.iterator();

            try {
                while (iterator.hasNext()) {
                    SignatureSettings signatureSettings = (SignatureSettings) iterator.next();
                    if (signatureSettings.getCertificateBytes() != null && signatureSettings.getCertificate().getRawData() != null) {
                        com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream sink = new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream();

                        try {
                            // Each qualifying signature is written into its own in-memory buffer,
                            // with finish() before writeHeader() and close() last. The buffer
                            // bytes then become one blob, kept in collection order.
                            com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter compoundWriter = new com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter(sink, com.belvovio.viewer.internal.encoding6.Encoding3.getUnicodeEncoding(), 0);
                            compoundWriter.setMajorVersion(4);
                            compoundWriter.setCompressed(true);
                            SignatureSerializer.writeSignature(compoundWriter, signatureSettings, null);
                            compoundWriter.finish();
                            compoundWriter.writeHeader();
                            compoundWriter.close();
                            signatureBlobs.addItem(sink.toArray());
                        } finally {
                            if (sink != null) {
                                sink.dispose();
                            }

                        }
                    }
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }

            }

            // Blobs reach the output file only when at least one signature qualified; otherwise
            // this setter is never called.
            context.getSource().setSignatureBlobs(signatureBlobs);
        }

        writeBinaryData();
        writeEncryptionInfo();
    }

    /**
     * Runs first in writeSlides, before any later step adds fonts to the font table.
     */
    private void clearTextStyles() {
        context.getContext().getResources().getFontTable().clearIndices();
    }

    /**
     * When encrypted, requires a password, wraps it in a StringRecord stored as the context's
     * slide info, and links that record into the document. Its offset is the sum of record ids
     * plus one, masked to 32 bits, and the last user edit points to the same offset. The record
     * goes in two places before the end of the children, so with 10 children it lands at index 8.
     * When not encrypted, the last user edit offset is set to 0.
     */
    private void writeEncryptionInfo() {
        com.belvovio.viewer.internal.c.a.s.c.records.DocumentContainer3 documentContainer = context.getSource().getPowerPointDocument();
        if (context.getContext().getEncryption().isEncrypted()) {
            ((PresentationEncryption) context.getContext().getEncryption()).requirePassword();
            context.setSlideInfo(new com.belvovio.viewer.internal.c.a.s.c.records.StringRecord(context.getContext().getEncryption().getPassword()));
            context.getSlideInfo().getTextValue().document.getFlags().setEnabled(false);
            // Computed only after all other records exist, since getSumOfRecordIds covers the
            // records present at this moment.
            context.getSlideInfo().setOffset(documentContainer.getSumOfRecordIds() + 1L & 4294967295L);
            documentContainer.getLastUserEdit().setOffset(context.getSlideInfo().getOffset());
            int position = documentContainer.getChildren().size() - 2;
            documentContainer.getChildren().insertItem(position, context.getSlideInfo());
        } else {
            context.getSource().getPowerPointDocument().getLastUserEdit().setOffset(0L);
        }

    }

    private void writeBinaryData() {
        writeShapeBinaries();
    }

    /**
     * Writes nothing itself: every TextMasterStyleAtom of every persist record is passed to
     * StyleConverter.validateTable, after all records have been built.
     */
    private void writeShapeBinaries() {
        Iterator iterator = context.getSource().getPowerPointDocument().listPersistRecords().itemIterator();

        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom[] styleAtoms = ((com.belvovio.viewer.internal.core.api.shapes3.formats.records.PersistRecord) iterator.next()).getStyleAtoms();

                for (com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom tag : styleAtoms) {
                    StyleConverter.validateTable(tag);
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Adds a fallback Arial font at index 0 when the slide list has no font collection or an empty
     * one, then appends a view record and a slide-show record and sets the slide-show range. It
     * also resets the last user edit's persist id and sets the application info on the current
     * user record.
     */
    private void writeDefaultStyles() {
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.FontCollectionRecord fonts1 = context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getSlides().getFontCollection();
        // Runs before writeEmbeddedFonts adds its own font collection, so the fallback font is
        // already in the font table when fonts are written.
        if (fonts1 == null || fonts1.getChildren().size() < 1) {
            context.getContext().getResources().getFontTable().addFont(0, new FontSpec3("Arial"));
        }

        com.belvovio.viewer.internal.core.api.shapes3.formats.records.SlideViewRecord summaryRecord = new com.belvovio.viewer.internal.core.api.shapes3.formats.records.SlideViewRecord();
        context.getSource().getPowerPointDocument().getChildren().addItem(summaryRecord);
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.SlideShowRecord slideShow1 = new com.belvovio.viewer.internal.core.api.shapes3.formats.records.SlideShowRecord();
        context.getSource().getPowerPointDocument().getChildren().addItem(slideShow1);
        // The range starts at 1 with end 0; end is replaced only when there are slides and the
        // layout items list is not null.
        slideShow1.setStart(1L);
        slideShow1.setOffset(0L);
        slideShow1.setEnd(0L);
        slideShow1.setOptions(OperandCodes.encodeIndex(context.getContext().getSettings().getIndex()));
        if (context.getContext().getSlideCollection().size() > 0) {
            // The first layout item must be a SlideLayoutAtom; its slide id becomes the range end.
            ItemList slideIds = context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getLayoutCollection().getLayoutData().getLayoutItems();
            if (slideIds != null) {
                slideShow1.setEnd(((com.belvovio.viewer.internal.core.api.shapes3.formats.records.SlideLayoutAtom) slideIds.get_Item(0)).getSlideId());
            }
        }

        context.getSource().getPowerPointDocument().getPersistDirectoryPosition();
        context.getSource().getPowerPointDocument().getLastUserEdit().setPersistId(0L);
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.ApplicationInfo appInfo = new com.belvovio.viewer.internal.core.api.shapes3.formats.records.ApplicationInfo();
        appInfo.setAppName("Aspose.Slides");
        context.getSource().getCurrentUser().setAppInfo(appInfo);
    }

    /**
     * Runs only when the hyperlink collection is non-empty. Headers for the primary shape cache
     * are laid out back to back: each is created at the running offset, which then grows by its
     * size, so sizes 40 and 60 give offsets 0 and 40 and a total of 100. Secondary cache entries
     * are written into new containers under the main master. The headers are appended to the
     * settings list only when the output has pictures.
     */
    private void writeSlideOffsets() {
        if (context.getContext().getHyperlinkCollection().size() > 0) {
            long offset = 0L;
            ItemList items = new ItemList();
            Iterator iterator = context.getShapeCache().iterator();

            try {
                while (iterator.hasNext()) {
                    Entry2 entry = (Entry2) iterator.next();
                    com.belvovio.viewer.internal.core.api.shapes3.formats.records.ImageHeader header = ((ImageContext) entry.getValue()).createHeader(offset);
                    // Since & binds more loosely than +, the mask applies to the sum, keeping the
                    // running offset within unsigned 32 bits.
                    offset = offset + header.getSize() & 4294967295L;
                    items.addItem(header);
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }

            }

            if (context.getSecondaryShapeCache().size() > 0) {
                com.belvovio.viewer.internal.core.api.shapes3.formats.records.MainMasterContainer mainMaster2 = context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getViewPropertiesOrCreate().getMasterSlide().getMainMaster().getContainer();
                iterator = context.getSecondaryShapeCache().iterator();

                try {
                    while (iterator.hasNext()) {
                        Entry2 entry = (Entry2) iterator.next();
                        com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord3 result = new com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord3();
                        ((ImageContext) entry.getValue()).writeInfo(result);
                        mainMaster2.getChildren().addItem(result);
                    }
                } finally {
                    if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                        ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                    }

                }
            }

            if (context.getSource().getPictures().getChildren().size() > 0) {
                com.belvovio.viewer.internal.c.a.s.c.records.ListRecord list1 = context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getDocumentSettings().getSettings().getList();

                // Headers are appended in creation order, so their list order matches their
                // increasing offsets.
                for (int i = 0; i < items.size(); ++i) {
                    ((ItemList) list1.getChildren()).addItem(items.get_Item(i));
                }

                // The instance field records the child count after appending; the short cast keeps
                // only the low 16 bits of very large counts.
                list1.getHeader().setInstance((short) list1.getChildren().size());
            }

        }
    }

    /**
     * Runs only when drawing settings exist. Storage data comes from the render settings when
     * isPasswordProtected() holds, and otherwise from the active canvas bytes, or null when there
     * is no canvas.
     */
    private void writeLanguageSetting() {
        if (context.getContext().getDrawingSettings() != null) {
            com.belvovio.viewer.internal.core.api.shapes3.formats.records.HeadersFooters hf1 = context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getViewPropertiesOrCreate().getHeadersFooters();
            com.belvovio.viewer.internal.c.a.s.c.records.ExternalStorageRecord storageRecord = new com.belvovio.viewer.internal.c.a.s.c.records.ExternalStorageRecord();
            if (this.isPasswordProtected()) {
                storageRecord.setStorageData(context.getContext().getRenderSettings().getStorageData());
            } else {
                storageRecord.setStorageData(context.getContext().getActiveCanvas() == null ? null : context.getContext().getActiveCanvas().toBytes());
            }

            // The persist id returned by addEmbeddedRecord is what links the headers-footers
            // storage container to the new record.
            hf1.getStorageContainer().setPersistId(context.getSource().getPowerPointDocument().addEmbeddedRecord(storageRecord));
            hf1.getStorageContainer().setLinked(true);
        }

    }

    /**
     * Without a validator the result is false; otherwise it is the validator's verdict on the
     * drawing settings, which must be a VbaProject or the cast throws ClassCastException.
     */
    private boolean isPasswordProtected() {
        if (context.getContext().getRenderSettings().getVbaValidator() == null) {
            return false;
        } else {
            return context.getContext().getRenderSettings().getVbaValidator().validate((VbaProject) context.getContext().getDrawingSettings()) ? true : false;
        }
    }

    /**
     * Removes the master slide's entry from the extended properties when those exist, then appends
     * each link target text the visitor reports to the master slide's child list, in visit order.
     */
    private void writeSlideTheme() {
        if (context.getContext().getExtendedProperties() != null) {
            com.belvovio.viewer.internal.c.a.s.c.records.DocumentContainer2 viewProperties1 = context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getViewPropertiesOrCreate();
            ItemUtils.removeEntry(context.getContext().getExtendedProperties(), viewProperties1.getMasterSlide());
        }

        if (context.getContext().getTextStyles().getLinkTargets().hasTarget()) {
            com.belvovio.viewer.internal.c.a.s.c.records.DocumentContainer2 viewProperties1 = context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getViewPropertiesOrCreate();
            // A one-element final array lets the anonymous visitor reach the container.
            final com.belvovio.viewer.internal.c.a.s.c.records.RecordContainer[] lockedContainers = new com.belvovio.viewer.internal.c.a.s.c.records.RecordContainer[]{viewProperties1.getMasterSlide().getMasterChildren()};
            context.getContext().getTextStyles().getLinkTargets().accept(new LinkTargetHolder.LinkVisitor() {
                @Override
                public void visitTarget(com.belvovio.viewer.internal.core.api.shapes3.formats.records.TextString text) {
                    lockedContainers[0].getChildren().addItem(text);
                }
            });
        }

    }

    /**
     * Creates slide contexts in a fixed order: masters, then the notes and handout masters when
     * present, then layout children for each context in getShapes(), then the slides. The contexts
     * are not kept here; later steps reach them through context collections such as getShapes()
     * and getGroupShapes().
     */
    private void writeSlideObjects() {
        for (int i = 0; i < context.getContext().getShapeCollection().size(); ++i) {
            // Every shape collection item is cast to MasterSlide.
            new SlideContext((MasterSlide) context.getContext().getShapeCollection().getAt(i), context);
        }

        if (context.getContext().getChartCollection().getNotesMaster() != null) {
            // For notes and handout masters, getSlideData() is called right after construction,
            // unlike for masters and slides.
            new SlideContext((MasterNotesSlide) context.getContext().getChartCollection().getNotesMaster(), context).getSlideData();
        }

        PageSettings handoutMaster = context.getContext().getTagCollection().getMaster();
        if (handoutMaster != null) {
            new SlideContext((MasterHandoutSlide) handoutMaster, context).getSlideData();
        }

        Iterator iterator = context.getShapes().itemIterator();

        try {
            while (iterator.hasNext()) {
                // Layout children are built before the slides below are constructed.
                SlideLayoutHelper.createLayoutChildren((SlideContext) iterator.next());
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }

        }

        for (int i = 0; i < context.getContext().getSlideCollection().size(); ++i) {
            new SlideContext((ShapeLayout2) context.getContext().getSlideCollection().getAt(i), context);
        }

    }

    /**
     * Runs five stages, each finishing for all items before the next starts. They are: themes for
     * every context in getShapes(), slide layouts for the same contexts, layout updates for group
     * shapes, the master notes shape together with the notes footer, and transitions for
     * placeholder shapes.
     */
    private void writeRelatedParts() {
        Iterator iterator = context.getShapes().itemIterator();

        try {
            while (iterator.hasNext()) {
                SlideMasterWriter.writeSlideTheme((SlideContext) iterator.next());
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }

        }

        iterator = context.getShapes().itemIterator();

        try {
            while (iterator.hasNext()) {
                SlideLayoutHelper.processSlideLayouts((SlideContext) iterator.next());
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }

        }

        iterator = context.getGroupShapes().itemIterator();

        try {
            while (iterator.hasNext()) {
                SlideCopier.updateLayout((SlideContext) iterator.next());
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }

        }

        // These two calls work on single shapes held by the context, not on a collection.
        SlideNotesHelper.updateNotesShape(context.getMasterShape());
        MasterSlideWriter.writeFooter(context.getNotesShape());
        iterator = context.getPlaceholderShapes().itemIterator();

        try {
            while (iterator.hasNext()) {
                SlideWriter.writeTransition((SlideContext) iterator.next());
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Fills the document atom's fixed parts in order: page setup, a lookup table with the default
     * run style, a color scheme with defaults, body settings, text master styles, document
     * settings children and a new view-properties container, then applyThemeColors. Of nine style
     * slots, index 3 stays null and the others get loadDefaults(i, true).
     */
    private void writeSlideMaster() {
        Presentation2 presentation = context.getContext();
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.Presentation documentAtom = context.getSource().getPowerPointDocument().getOrCreateDocumentAtom();
        writePageSetup(documentAtom.getPageSetup(), presentation);
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.SlideList records1 = documentAtom.getSlides();
        com.belvovio.viewer.internal.c.a.s.c.records.LookupTableRecord object1 = new com.belvovio.viewer.internal.c.a.s.c.records.LookupTableRecord();
        records1.getChildren().addItem(object1);
        StyleConverter.writeRunStyle(presentation.getBackgroundCollection().getDefaultStyle().getSpacingData(), object1.getTable(), context);
        object1.getTable().setDepth((byte) 0);
        object1.getTable().setValue(new com.belvovio.viewer.internal.arrays2.Nullable<>());
        com.belvovio.viewer.internal.c.a.s.c.records.ColorSchemeRecord object2 = new com.belvovio.viewer.internal.c.a.s.c.records.ColorSchemeRecord();
        records1.getChildren().addItem(object2);
        object2.initDefaults();
        com.belvovio.viewer.internal.c.a.s.c.records.BodyRecord object3 = new com.belvovio.viewer.internal.c.a.s.c.records.BodyRecord();
        records1.getChildren().addItem(object3);
        writeSlideSettings(presentation.getBackgroundCollection().getDefaultStyle(), object3.getBody());
        com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom[] styles = new com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom[9];
        context.setGuides(styles);

        int i;
        for (i = 0; i < 9; ++i) {
            if (i != 3) {
                styles[i] = new com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom();
                styles[i].loadDefaults(i, true);
            }
        }

        com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom textStyle = StyleConverter.readTable(presentation.getBackgroundCollection(), context);
        // With no table read by StyleConverter, the default slot 4 is used; otherwise the read
        // table replaces slot 4 in the array as well.
        if (textStyle == null) {
            textStyle = styles[4];
        } else {
            styles[4] = textStyle;
        }

        // Only this one style atom is added to the slide list, marked with instance 4.
        records1.getChildren().addItem(textStyle);
        textStyle.getHeader().setInstance((short) 4);
        // Font fallbacks are applied after the instance is set, with the view properties serving
        // as the theme.
        applyFontFallbacks(textStyle, context.getContext().getViewProperties(), context);
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.DocumentSettingsRecord settingsRecord = documentAtom.getDocumentSettings().getSettings();
        com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder container1 = new com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder();
        container1.setOrigin(0, 0);
        settingsRecord.getChildren().addItem(container1);
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.ColorSchemeAtom children = new com.belvovio.viewer.internal.core.api.shapes3.formats.records.ColorSchemeAtom(134217732L, 134217729L, 134217730L, 268435703L);
        children.getHeader().setInstance((short) 4);
        settingsRecord.getChildren().addItem(children);
        com.belvovio.viewer.internal.c.a.s.c.records.DocumentContainer2 viewProperties = new com.belvovio.viewer.internal.c.a.s.c.records.DocumentContainer2();
        viewProperties.addDefaultChildren();
        viewProperties.getHeader().setVersion((byte) 15);
        viewProperties.getHeader().setInstance((short) 0);
        documentAtom.addContainer(viewProperties);
        this.applyThemeColors();
    }

    /**
     * Copies the presentation settings into the document info data of the view properties, then
     * writes the X scale to the first persist entry and the Y scale to the second. getSettings()
     * must return a DocumentContext for the cast.
     */
    private void applyThemeColors() {
        SlideSettings info = context.getContext().getSettings();
        com.belvovio.viewer.internal.c.a.s.c.records.DocumentContainer2 viewProperties = context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getViewPropertiesOrCreate();
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.DocumentInfoRecord container = viewProperties.getDocumentInfo();
        SettingsMapper.copyToSettings(((DocumentContext) info).getSettings(), container.getData());
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.PersistEntry origin1 = viewProperties.getFirstPersistEntry();
        ScaleHelper.writeScale(info.getScaleX(), origin1.getScale());
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.PersistEntry origin2 = viewProperties.getSecondPersistEntry();
        ScaleHelper.writeScale(info.getScaleY(), origin2.getScale());
    }

    /**
     * Copies slide and notes sizes, right-to-left, title placeholder omission and comment
     * visibility into the page setup atom.
     */
    private void writePageSetup(com.belvovio.viewer.internal.core.api.shapes3.formats.records.PageSetupAtom pageSetup, Presentation2 presentation) {
        OperandCodes.applySlideSize((SlideSize) presentation.getSlideSize(), pageSetup);
        OperandCodes.applyNotesSize((NotesSize) presentation.getNotesSize(), pageSetup);
        pageSetup.setRightToLeft(presentation.getTextStyles().isRightToLeft());
        RenderSettings renderSettings = presentation.getRenderSettings();
        pageSetup.setOmitTitlePlace(renderSettings.isTitlePlaceholderOmitted());
        // Only the low 16 bits are kept, so 65537 becomes 1.
        pageSetup.setFirstSlideNumber(presentation.getFirstSlideNumber() & 0xffff);
        // The atom stores whether comments show, the inverse of the render setting.
        pageSetup.setShowComments(!renderSettings.isCommentsHidden());
    }

    /**
     * Sets the document-level header-footer flags from the context: read-only with its third text,
     * locked, then default with its first text, then hidden. Default is considered only when
     * locked, and the first text only when default. Then each group-shape context whose section
     * type is not 2 loses its own header-footer metadata when its visible flag equals false or the
     * metadata equals the document-level one.
     */
    private void writeHeaderFooter() {
        com.belvovio.viewer.internal.c.a.s.c.records.TextMasterMetadata headerFooter = context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getThemeA();
        com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleFlags c = headerFooter.getDetail();
        c.setReadOnly(context.hasFlagY());
        if (c.isReadOnly()) {
            headerFooter.setThirdText(context.getFlagTextY());
        }

        c.setLocked(context.hasTextFlag());
        if (c.isLocked()) {
            c.setDefault(context.hasFlagX());
            if (c.isDefault()) {
                headerFooter.setFirstText(context.getFlagText());
            }
        }

        c.setHidden(context.hasFlagZ());
        Iterator iterator = context.getGroupShapes().itemIterator();

        try {
            while (iterator.hasNext()) {
                SlideContext s = (SlideContext) iterator.next();
                // getSlideData() must return a SectionContainer here; contexts whose section type
                // is 2 keep their metadata.
                com.belvovio.viewer.internal.c.a.s.c.records.SectionContainer parent = (com.belvovio.viewer.internal.c.a.s.c.records.SectionContainer) s.getSlideData();
                if (parent.getSection().getType() != 2) {
                    com.belvovio.viewer.internal.c.a.s.c.records.TextMasterMetadata text = parent.getFontTable();
                    if (com.belvovio.viewer.internal.arrays2.Nullable.equal(s.getVisibleFlag(), new com.belvovio.viewer.internal.arrays2.Nullable(false)) || text.equals(headerFooter)) {
                        parent.getChildren().removeItem(text);
                    }
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Fills the second header-footer metadata from the notes master, only when the master and its
     * background fill exist. The locked, deleted, read-only and hidden flags are copied from the
     * fill. Each flag that is set then takes text from the placeholder found by its kind, when
     * that placeholder is an AutoShape.
     */
    private void readHeaderFooter() {
        MasterNotesSlide notesSlide = (MasterNotesSlide) context.getContext().getChartCollection().getNotesMaster();
        if (notesSlide != null) {
            com.belvovio.viewer.internal.c.a.s.c.records.TextMasterMetadata textMasterMetadata = context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getThemeB();
            com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleFlags headerFlags = textMasterMetadata.getDetail();
            if (notesSlide.getBackgroundInternal().getBackgroundFill() != null) {
                headerFlags.setLocked(notesSlide.getBackgroundInternal().getBackgroundFill().getLocked());
                headerFlags.setDeleted(notesSlide.getBackgroundInternal().getBackgroundFill().getDeleted());
                headerFlags.setReadOnly(notesSlide.getBackgroundInternal().getBackgroundFill().getReadOnly());
                headerFlags.setHidden(notesSlide.getBackgroundInternal().getBackgroundFill().getHidden());
                AutoShape placeholder1 = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(notesSlide.findNodeByKind((byte) 4), AutoShape.class);
                // The || chain short-circuits: paragraph 0 is read only when there is at least one
                // paragraph, and run 0 only when that paragraph has runs. Default and first text
                // are set when there are no paragraphs, no first run, or a first run without a
                // font.
                if (headerFlags.isLocked() && placeholder1 != null && (placeholder1.getTextBody().getParagraphs().getCount() == 0 || placeholder1.getTextBody().getParagraphs().getParagraph(0).getRuns().getCount() == 0 || placeholder1.getTextBody().getParagraphs().getParagraph(0).getRuns().getRun(0).getFont() == null)) {
                    headerFlags.setDefault(true);
                    textMasterMetadata.setFirstText(placeholder1.getTextBody().getText());
                }

                AutoShape switchPlaceholder = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(notesSlide.findNodeByKind((byte) 7), AutoShape.class);
                if (headerFlags.isDeleted() && switchPlaceholder != null) {
                    textMasterMetadata.setSecondText(switchPlaceholder.getTextBody().getText());
                }

                AutoShape valuePlaceholder = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(notesSlide.findNodeByKind((byte) 6), AutoShape.class);
                if (headerFlags.isReadOnly() && valuePlaceholder != null) {
                    textMasterMetadata.setThirdText(valuePlaceholder.getTextBody().getText());
                }
            }
        }

    }

    /**
     * Adds a new font collection to the slide list and writes one name atom per font in use. When
     * an embedded font with that name exists, it also turns on save-with-fonts, writes the font's
     * data atoms and remembers the name. Embedded fonts that are not in use are written afterwards
     * by writeRemainingFonts.
     */
    final void writeEmbeddedFonts() {
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.FontCollectionRecord container = new com.belvovio.viewer.internal.core.api.shapes3.formats.records.FontCollectionRecord();
        context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getSlides().addContainer(container);
        StyleResolver presentationProperties = context.getContext().getPresentationData();
        Enumerable descriptors = context.getContext().getResources().getFontTable().getUsedFonts();
        ItemList resultItems = new ItemList();
        Iterator iterator = descriptors.iterator();

        try {
            while (iterator.hasNext()) {
                FontDescriptor descriptor = (FontDescriptor) iterator.next();
                // The lookup is by name, so descriptors sharing a name all resolve to the same
                // embedded font.
                EmbeddedFont item = presentationProperties.findFont(descriptor.getFontName());
                if (item != null) {
                    context.getSource().getPowerPointDocument().getOrCreateDocumentAtom().getPageSetup().setSaveWithFonts(true);
                    this.writeFont(item.getFontName(), item.getFontType(), (byte) item.getFlags(), item.isEmbeddable(), container);
                    this.writeEmbeddedFont(item, container);
                    resultItems.addItem(item.getFontName());
                } else {
                    // A used font without an embedded match must be a FontSpec3; its pitch and
                    // family fill the name atom, and it is never marked embedded.
                    FontSpec3 afd = (FontSpec3) descriptor;
                    this.writeFont(afd.getFontName(), afd.getPitch(), afd.getFamily(), false, container);
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }

        }

        this.writeRemainingFonts(resultItems, container);
    }

    /**
     * Writes name and data atoms for each embedded font in the presentation's font set whose name
     * writeEmbeddedFonts did not write. The list is not updated in this loop, so two set entries
     * with the same font name are both written.
     */
    private void writeRemainingFonts(ItemList<String> writtenFontNames, com.belvovio.viewer.internal.core.api.shapes3.formats.records.FontCollectionRecord container) {
        StyleResolver presentationProperties = context.getContext().getPresentationData();
        if (presentationProperties.hasFonts()) {
            Iterator iterator = presentationProperties.getFontSet().iterator();

            try {
                while (iterator.hasNext()) {
                    Entry2 kvp = (Entry2) iterator.next();
                    EmbeddedFont item = (EmbeddedFont) kvp.getValue();
                    if (!writtenFontNames.containsItem(item.getFontName())) {
                        this.writeFont(item.getFontName(), item.getFontType(), (byte) item.getFlags(), item.isEmbeddable(), container);
                        this.writeEmbeddedFont((EmbeddedFont) kvp.getValue(), container);
                    }
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }

            }

        }
    }

    /**
     * Each atom's instance is one more than the container's highest index before it is added, so
     * with a highest index of 2 the new atom gets 3. The atom is added first and its fields are
     * set afterwards on the same object.
     */
    final void writeFont(String fontName, byte pitch, byte family, boolean isEmbedded, com.belvovio.viewer.internal.core.api.shapes3.formats.records.FontCollectionRecord container) {
        com.belvovio.viewer.internal.core.api.shapes3.formats.records.FontNameAtom font = new com.belvovio.viewer.internal.core.api.shapes3.formats.records.FontNameAtom();
        font.getHeader().setInstance((short) (container.getMaxIndex() + 1));
        container.getChildren().addItem(font);
        font.setText(fontName);
        font.setCodeA(pitch);
        // 1 marks an embedded font, 0 any other.
        font.setCodeB(isEmbedded ? (byte) 1 : 0);
        font.setCodeC((byte) 4);
        font.setFlags(family);
    }

    /**
     * Appends one data atom per font style, and an empty TrueType map is an error. For an
     * embeddable font, data from the text loader is converted entry by entry with readFontRecord.
     * If a conversion throws, the result switches wholesale to non-empty EOT data, discarding
     * converted entries; otherwise that entry keeps its raw bytes. Other fonts use non-empty EOT
     * data as is, or else convert every TrueType entry, with errors propagating.
     */
    final void writeEmbeddedFont(EmbeddedFont item, com.belvovio.viewer.internal.core.api.shapes3.formats.records.FontCollectionRecord container) {
        ICollectionWrapper paths;
        if (item.getTrueTypeDataMap().size() == 0) {
            throw new com.belvovio.viewer.internal.core.api.shapes3.exceptions.ImageFormatException("EmbeddedFont.Styles length must be greater than zero");
        } else {
            ICollectionWrapper data;
            Iterator iterator;
            if (item.isEmbeddable()) {
                data = ((PropertyReader) context.getContext().getTextLoader()).readFontData(item, context.pathValues);
                paths = new Dictionary2();
                iterator = data.iterator();

                try {
                    while (iterator.hasNext()) {
                        Entry2 font = (Entry2) iterator.next();

                        try {
                            FontSpec3[] prototype = new FontSpec3[]{null};
                            byte[] fontBuffer = PropertyReader.readFontRecord((byte[]) font.getValue(), prototype);
                            paths.addItem(font.getKey(), fontBuffer);
                            FontSpec3 prototype1 = prototype[0];
                        } catch (RuntimeException e) {
                            if (item.getEotDataMap().size() > 0) {
                                paths = item.getEotDataMap();
                                // The break leaves the loop, so the rest of the loader data is
                                // ignored once EOT data takes over.
                                break;
                            }

                            paths.addItem(font.getKey(), font.getValue());
                        }
                    }
                } finally {
                    if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                        ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                    }

                }
            } else {
                ICollectionWrapper paths1 = item.getEotDataMap();
                if (paths1.size() == 0) {
                    paths = new Dictionary2(item.getTrueTypeDataMap().size());
                    iterator = item.getTrueTypeDataMap().iterator();

                    try {
                        while (iterator.hasNext()) {
                            Entry2 font = (Entry2) iterator.next();
                            FontSpec3[] prototype = new FontSpec3[]{null};
                            byte[] fontBuffer = PropertyReader.readFontRecord((byte[]) font.getValue(), prototype);
                            FontSpec3 prototype1 = prototype[0];
                            paths.addItem(font.getKey(), fontBuffer);
                        }
                    } finally {
                        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                            ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                        }

                    }
                } else {
                    paths = paths1;
                }
            }

            // Atoms are added in the iteration order of the chosen map, each with instance 0.
            iterator = paths.iterator();

            try {
                while (iterator.hasNext()) {
                    Entry2 font = (Entry2) iterator.next();
                    com.belvovio.viewer.internal.core.api.shapes3.formats.records.FontEntryAtom data1 = new com.belvovio.viewer.internal.core.api.shapes3.formats.records.FontEntryAtom();
                    data1.setData((byte[]) font.getValue());
                    data1.getHeader().setInstance((short) 0);
                    container.getChildren().addItem(data1);
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }

            }

        }
    }

    /**
     * For each fill map entry, finds the slide id of the context mapped to the entry's value and
     * appends two strings to the entry's key container. They are "Slide N" with instance 0 and
     * "id,N,Slide N" with instance 3, where N is the slide id minus 256, as unsigned 32-bit, plus
     * 1. Slide id 256 gives "Slide 1" and "256,1,Slide 1"; id 259 gives "Slide 4" and "259,4,Slide
     * 4".
     */
    private void writeSlideTitles() {
        Iterator iterator = context.getFillMap().entryIterator();

        try {
            while (iterator.hasNext()) {
                Entry2 shape = (Entry2) iterator.next();
                // Keys must be GroupContainer and values LayoutNode, and every value needs an
                // entry in the shape map.
                long slideId = ((SlideContext) context.getShapeMap().get_Item((LayoutNode) shape.getValue())).getSlideRef().getSlideId();
                ((com.belvovio.viewer.internal.c.a.s.c.records.GroupContainer) shape.getKey()).getChildren().addItem(new com.belvovio.viewer.internal.core.api.shapes3.formats.records.TextString(StringExtensions.concat("Slide ", UInt32.formatUnsigned(((slideId & 4294967295L) - 256L & 4294967295L) + 1L)), ((short) 0)));
                ((com.belvovio.viewer.internal.c.a.s.c.records.GroupContainer) shape.getKey()).getChildren().addItem(new com.belvovio.viewer.internal.core.api.shapes3.formats.records.TextString(StringExtensions.concat(UInt32.formatWithProvider(slideId, CultureInfo2.getInvariantCulture()), ",", UInt32.formatUnsigned(((slideId & 4294967295L) - 256L & 4294967295L) + 1L), ",Slide ", UInt32.formatUnsigned(((slideId & 4294967295L) - 256L & 4294967295L) + 1L)), ((short) 3)));
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Sets fixed flags, then derives the Latin and East Asian language ids from the default
     * style's font names through StyleConverter.toLcid. An empty name selects a fixed fallback
     * instead: 1049 for Latin and 0 for East Asian.
     */
    private void writeSlideSettings(ParagraphFormat2 format, com.belvovio.viewer.internal.core.api.shapes3.formats.records.BodyProperties bodyProperties) {
        bodyProperties.setFlags(new com.belvovio.viewer.internal.c.a.s.c.records.FlagSet(false, true, false));
        // The default style comes from the parent presentation of format, which must be a
        // ParagraphFormat3, not from format itself.
        ShapeTextOwner options1 = ((ParagraphFormat3) format).getParentPresentation().getBackgroundCollection().getDefaultStyle().getSpacingData();
        if (!StringExtensions.isEmpty(options1.getLatinFontName())) {
            bodyProperties.setLatinLcid(StyleConverter.toLcid(options1.getLatinFontName()).copy());
        } else {
            bodyProperties.setLatinLcid(new com.belvovio.viewer.internal.arrays2.Nullable(1049));
        }

        if (!StringExtensions.isEmpty(options1.getEastAsianFontName())) {
            bodyProperties.setEastAsianLcid(StyleConverter.toLcid(options1.getEastAsianFontName()).copy());
        } else {
            bodyProperties.setEastAsianLcid(new com.belvovio.viewer.internal.arrays2.Nullable(0));
        }

    }

    /**
     * Fills missing font indexes on text style level 0 only. An absent Latin or East Asian index
     * is set to the result of adding the theme's font to the font table, with first argument 0 for
     * Latin and 1 for East Asian. An index that already has a value, or a theme font that is null
     * or has an empty name, leaves that index unchanged.
     */
    private static void applyFontFallbacks(com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom textStyle, Theme2 theme, ShapeGeometry5 qb) {
        FontTable fontTable = qb.getContext().getResources().getFontTable();
        if (!((com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel) textStyle.getLevels().get_Item(0)).getParaStyle().getLatinFontIndex().hasValue()) {
            if (theme.getThemeFonts().getFontScheme().getLatinFont() != null && !StringExtensions.isEmpty(theme.getThemeFonts().getFontScheme().getLatinFont().getFontName())) {
                ((com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel) textStyle.getLevels().get_Item(0)).getParaStyle().setLatinFontIndex(new com.belvovio.viewer.internal.arrays2.Nullable(fontTable.addFont(0, theme.getThemeFonts().getFontScheme().getLatinFont())));
            }
        }

        if (!((com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel) textStyle.getLevels().get_Item(0)).getParaStyle().getEastAsianFontIndex().hasValue()) {
            if (theme.getThemeFonts().getFontScheme().getEastAsianFont() != null && !StringExtensions.isEmpty(theme.getThemeFonts().getFontScheme().getEastAsianFont().getFontName())) {
                ((com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel) textStyle.getLevels().get_Item(0)).getParaStyle().setEastAsianFontIndex(new com.belvovio.viewer.internal.arrays2.Nullable(fontTable.addFont(1, theme.getThemeFonts().getFontScheme().getEastAsianFont())));
            }
        }

    }
}
