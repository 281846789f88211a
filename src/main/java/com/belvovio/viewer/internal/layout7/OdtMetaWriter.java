/*
 * Writes the document's metadata as an ODF meta.xml part. The constructor opens the part, and
 * write wraps one office:meta element around the built-in properties first and the custom ones
 * after. Optional built-in fields are skipped when empty, dates are written only when set, and
 * editing minutes become an ISO 8601 duration. Each custom property becomes a meta:user-defined
 * element, typed by its type code.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.codecs.document.words.internal.PathUtil;
import com.belvovio.viewer.internal.codecs.document.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

final class OdtMetaWriter {

    private OdfXmlWriter xmlWriter;
    private OdtDocumentExporter document;

    OdtMetaWriter(OdtDocumentExporter exporter) throws Exception {
        this.document = exporter;
        xmlWriter = document.createContentPart("/meta.xml");
    }

    final void write() throws Exception {
        xmlWriter.writeStartDocument(document);
        xmlWriter.writeStartElement("office:meta");

        writeCoreProperties();
        writeUserDefined();

        xmlWriter.writeEndElement("office:meta");
        xmlWriter.writeEndDocument();
    }

    /**
     * Elements appear in the output in this order: generator, title, optional description and
     * subject, keywords, creator, dates, template, editing info, statistics.
     */
    private void writeCoreProperties() throws Exception {
        DocumentProperties2 info = document.getSourceDocument().getBuiltInDocumentProperties();
        // The generator text carries a version only when the save options ask to export it.
        xmlWriter.writeElementString("meta:generator",
                document.getSaveOptions().exportsGeneratorVersion() ? "Aspose.Words for Java 23.6.0" : "Aspose.Words");
        // The title is written even when it has no text, unlike the description and subject below.
        xmlWriter.writeElementString("dc:title", info.getTitle());
        if (StringUtils.hasText(info.getComments()))
            xmlWriter.writeElementString("dc:description", info.getComments());
        if (StringUtils.hasText(info.getSubject()))
            xmlWriter.writeElementString("dc:subject", info.getSubject());
        writeKeywords(info);
        xmlWriter.writeElementString("meta:initial-creator", info.getAuthor());
        writeDateProperty("CreateTime", "meta:creation-date");
        xmlWriter.writeElementString("dc:creator", info.getLastSavedBy());
        writeDateProperty("LastSavedTime", "dc:date");
        writeDateProperty("LastPrinted", "meta:print-date");
        writeTemplate(info);
        writeEditingInfo(info);
        writeStatistics(info);
    }

    private void writeStatistics(DocumentProperties2 info) {
        // Lines go to row-count, characters with spaces go to character-count, and plain
        // characters go to non-whitespace-character-count.
        xmlWriter.writeElementWithAttributes(
                "meta:document-statistic",
                "meta:page-count",
                Integer.valueOf(info.getPages()),
                "meta:paragraph-count",
                Integer.valueOf(info.getParagraphs()),
                "meta:row-count",
                Integer.valueOf(info.getLines()),
                "meta:word-count",
                Integer.valueOf(info.getWords()),
                "meta:character-count",
                Integer.valueOf(info.getCharactersWithSpaces()),
                "meta:non-whitespace-character-count",
                Integer.valueOf(info.getCharacters()));
    }

    private void writeKeywords(DocumentProperties2 info) {
        if (!StringUtils.hasText(info.getKeywords()))
            return;
        // Each comma-separated piece goes into its own meta:keyword element exactly as the split
        // returns it, with no trimming in this method.
        String[] keywords = StringUtil.split(info.getKeywords(),
                ',');
        for (int i = 0; i < keywords.length; i++)
            xmlWriter.writeElementString("meta:keyword", keywords[i]);
    }

    private void writeEditingInfo(DocumentProperties2 info) {
        // The revision number is always written; the duration follows only when formatDuration
        // produced text.
        xmlWriter.writeElementInt("meta:editing-cycles", info.getRevisionNumber());
        String editingDuration;
        if (StringUtils.hasText(editingDuration = formatDuration(info.getTotalEditingTime())))
            xmlWriter.writeElementString("meta:editing-duration", editingDuration);
    }

    private void writeTemplate(DocumentProperties2 info) throws Exception {
        if (!StringUtils.hasText(info.getTemplate()))
            return;
        String templateName;
        // The template link is skipped when its file name without extension equals "normal" in any
        // letter case. So "Normal.dotm" is left out, while "Report.dotx" is written with the full
        // template value as xlink:href.
        if ((templateName = PathUtil.getFileNameWithoutExtension(info.getTemplate())) != null
                && !StringUtil.equals(templateName, "normal", MatchOptions.ORDINAL_IGNORE_CASE))
            xmlWriter.writeElementWithAttributes("meta:template", "xlink:href", info.getTemplate(), "xlink:type", "simple");
    }

    /**
     * Builds an ISO 8601 duration from minutes. For example, 135 gives 2 hours and 15 minutes, so
     * "PT2H15M", and 60 gives "PT1H" because a zero part is empty. Zero or negative input returns
     * null.
     */
    private static String formatDuration(int minutes) {
        if (minutes <= 0)
            return null;
        String min = formatDurationPart(minutes % 60, 'M');
        String hrs = formatDurationPart(minutes / 60, 'H');
        return StringUtil.format(
                "PT{0}{1}",
                hrs,
                min);
    }

    /**
     * Returns an empty string for zero, so that part drops out of the duration. Otherwise it
     * returns the number followed by its unit letter; for example, 15 and 'M' give "15M".
     */
    private static String formatDurationPart(long value, char format) {
        if (value == 0)
            return "";
        return StringUtil.format(
                "{0}{1}",
                Long.valueOf(value),
                Character.valueOf(format));
    }

    private void writeDateProperty(String documentPropertyName, String tagName) {
        Property prop;
        // Only properties whose value is a FixedDecimal are written as dates here. Any other
        // value, or a value equal to FixedDecimal.EMPTY, writes nothing.
        if (!((prop = document.getSourceDocument().getBuiltInDocumentProperties().getProperty(documentPropertyName)).getValue() instanceof FixedDecimal))
            return;
        FixedDecimal date;
        if (!FixedDecimal.areEqual((date = prop.toFixedDecimal()), FixedDecimal.EMPTY))
            xmlWriter.writeElementString(tagName, IntFormatter.formatDate(date));
    }

    private void writeUserDefined() {
        for (Iterator<Property> iterator = document.getSourceDocument().getCustomDocumentProperties().iterator(); iterator
                .hasNext();) {
            Property property;
            Object value;
            String formattedValue;
            // The type code picks the cast: 0 is Boolean, 1 a FixedDecimal date, 2 Double, 3
            // Integer and 4 String. Any other code skips the property through continue, so no
            // element is started for it.
            switch (((property = iterator.next())).getType()) {
                case 0:
                    formattedValue = IntFormatter.formatBoolean((Boolean) (value = property.getValue()));
                    break;
                case 3:
                    formattedValue = IntFormatter.formatInteger((Integer) (value = property
                            .getValue()));
                    break;
                case 2:
                    formattedValue = IntFormatter.formatDouble(((Double) (value = property.getValue()))
                            .doubleValue());
                    break;
                case 1:
                    formattedValue = IntFormatter.formatDate((FixedDecimal) (value = property
                            .getValue()));
                    break;
                case 4:
                    formattedValue = (String) (value = property.getValue());
                    break;
                default:
                    continue;
            }
            // Name and value-type go out as attributes before the text, because attributes must
            // come before element content.
            xmlWriter.writeStartElement("meta:user-defined");
            xmlWriter.writeAttribute("meta:name", property.getName());
            xmlWriter.writeAttribute("meta:value-type", StyleFormatter.getValueTypeName(property.getType()));
            xmlWriter.writeString(formattedValue);
            xmlWriter.writeEndElement("meta:user-defined");
        }
    }
}
