/*
 * Serializes pending mashup data into a DataMashup XML element whose text content is one binary
 * blob built in memory. writeContent builds that blob in a fixed order: four zero bytes, a
 * length-prefixed archive holding the formula section document, package config and content types,
 * a length-prefixed permission block, the package metadata section, and a length-prefixed block of
 * embedded bytes. Each block copies stored raw bytes when they exist and otherwise generates
 * default XML. The static formula writers turn queries, functions and attributes into section
 * document text, quoting names that are not plain identifiers.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.io.ByteCodeWriter;
import com.belvovio.viewer.internal.io.ByteStream;
import com.belvovio.viewer.internal.io.CodeWriter;
import com.belvovio.viewer.internal.io.OutputStream2;
import com.belvovio.viewer.internal.system.ByteConverter2;
import com.belvovio.viewer.internal.system.Casts;
import com.belvovio.viewer.internal.system.StringUtils;
import com.belvovio.viewer.internal.system.UnitConverter;

import java.util.ArrayList;

class DataMashupPackageWriter extends RecordWriter8 {
    private Workbook2 owner;
    /**
     * Taken from the owner's pending data at construction; every writer method below reads its
     * input through this reference.
     */
    private MashupData mashupData;

    DataMashupPackageWriter(Workbook2 owner) {
        this.owner = owner;
        this.mashupData = owner.pending;
    }

    @Override
    void writeContent(XmlWriter writer) throws Exception {
        writer.startDocument();
        writer.startElement("DataMashup");
        writer.writeAttribute("sqmid", "15113d9b-5965-46a5-acff-1e24907439f0");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/DataMashup");
        // The blob is collected in memory because it has to be complete before it can be turned
        // into text and written as a single text node.
        ByteStream mem = new ByteStream();

        try {
            // Each section is found only through the length prefixes written before it, so
            // reordering these calls moves where every later section begins.
            mem.write(new byte[4], 0, 4);
            writeDocumentParts(mem);
            writePermissions(mem);
            this.writePackageSection(mem);
            this.writeEmbeddedBytes(mem);
            mem.flush();
            // Only getLength() bytes of the buffer are converted, and the resulting string becomes
            // the element's sole text content.
            String b64 = UnitConverter.decode(mem.getBuffer(), 0, (int) mem.getLength());
            writer.writeText(b64);
        } finally {
            if (mem != null) {
                mem.close();
            }
        }

        writer.endElement();
        writer.endDocument();
    }

    /**
     * Writes a 4-byte count followed by the embedded bytes; with none the count is zero and
     * nothing follows, so this block is at least four bytes long.
     */
    private void writeEmbeddedBytes(OutputStream2 mem) throws Exception {
        if (mashupData.embeddedBytes != null) {
            mem.write(ByteConverter2.toBytes(mashupData.embeddedBytes.length), 0, 4);
            mem.write(mashupData.embeddedBytes, 0, mashupData.embeddedBytes.length);
        } else {
            mem.write(ByteConverter2.toBytes(0), 0, 4);
        }

    }

    /**
     * Writes the metadata section as a 4-byte total length, four zero bytes, a length-prefixed
     * package payload and a length-prefixed metadata payload. The total counts everything after
     * itself: a 100-byte package with 50 bytes of metadata gives 8 + 100 + 4 + 50 = 162. When
     * packageBytes is set, metadataBytes must be set as well, since its length is read without a
     * check.
     */
    private void writePackageSection(OutputStream2 mem) throws Exception {
        if (mashupData.packageBytes != null) {
            mem.write(ByteConverter2.toBytes(8 + mashupData.packageBytes.length + 4 + mashupData.metadataBytes.length), 0, 4);
            mem.write(new byte[4], 0, 4);
            mem.write(ByteConverter2.toBytes(mashupData.packageBytes.length), 0, 4);
            mem.write(mashupData.packageBytes, 0, mashupData.packageBytes.length);
            mem.write(ByteConverter2.toBytes(mashupData.metadataBytes.length), 0, 4);
            mem.write(mashupData.metadataBytes, 0, mashupData.metadataBytes.length);
        } else {
            // Without stored bytes, a LocalPackageMetadataFile document is generated into its own
            // buffer so its length is known before the prefix is written.
            ByteStream xml = new ByteStream();

            XmlWriter xmlWriter = new XmlWriter(xml, Encoding2.forUtf8());
            xmlWriter.startDocument();
            xmlWriter.startElement("LocalPackageMetadataFile");
            xmlWriter.startElement("Items");
            // The first item covers all formulas with an empty path; each formula then gets one
            // item for itself and one per property.
            writeItem(xmlWriter, "AllFormulas", "", mashupData.allFormulaEntries);

            for (FormulaInfo formulaInfo : (Iterable<FormulaInfo>) mashupData.getFormulas()) {
                // Paths nest under Section1: a formula Sales with a property Source yields
                // Section1/Sales and Section1/Sales/Source.
                String sectionPath = "Section1/" + formulaInfo.getName();
                writeItem(xmlWriter, "Formula", sectionPath, formulaInfo.items);
                for (Property property : (Iterable<Property>) formulaInfo.getItemList()) {
                    writeItem(xmlWriter, "Formula", sectionPath + "/" + property.getName(), property.children);
                }
            }

            xmlWriter.endElement();
            xmlWriter.endElement();
            xmlWriter.endDocument();
            // Closing first makes sure the whole document is in xml before its length is used
            // below.
            xmlWriter.close();
            // A fixed 22-byte block is written in the metadata slot; only its first four bytes are
            // set and the rest stay zero.
            byte[] sectionHeader = new byte[22];
            sectionHeader[0] = 80; // P
            sectionHeader[1] = 75; // K
            sectionHeader[2] = 5;
            sectionHeader[3] = 6;

            // Same layout as the stored case, with the generated XML as package payload and the
            // 22-byte block as metadata; a 300-byte document gives 8 + 300 + 4 + 22 = 334. The
            // long lengths are narrowed to int here.
            mem.write(ByteConverter2.toBytes((int) (8L + xml.getLength() + 4L + sectionHeader.length)), 0, 4);
            mem.write(new byte[4], 0, 4);
            mem.write(ByteConverter2.toBytes((int) xml.getLength()), 0, 4);
            mem.write(xml.getBuffer(), 0, (int) xml.getLength());
            mem.write(ByteConverter2.toBytes(sectionHeader.length), 0, 4);
            mem.write(sectionHeader, 0, sectionHeader.length);
        }

    }

    /**
     * Emits one Item element: an ItemLocation holding the type and path, then the entries as
     * StableEntries.
     */
    private void writeItem(XmlWriter xmlWriter, String itemType, String itemPath, ArrayList entries) throws Exception {
        xmlWriter.startElement("Item");
        xmlWriter.startElement("ItemLocation");
        xmlWriter.writeElement("ItemType", itemType);
        xmlWriter.writeElement("ItemPath", itemPath);
        xmlWriter.endElement();
        writeStableEntries(xmlWriter, entries);
        xmlWriter.endElement();
    }

    /**
     * Every element of entries must be a KeyValuePair2 or the cast throws ClassCastException; an
     * empty list yields an empty StableEntries element. Each pair becomes an Entry with Type from
     * its key and Value from its value.
     */
    private void writeStableEntries(XmlWriter xmlWriter, ArrayList entries) throws Exception {
        xmlWriter.startElement("StableEntries");

        for (Object entry : entries) {
            KeyValuePair2 prop = (KeyValuePair2) entry;
            xmlWriter.startElement("Entry");
            xmlWriter.writeAttribute("Type", prop.key);
            xmlWriter.writeAttribute("Value", prop.value);
            xmlWriter.endElement();
        }

        xmlWriter.endElement();
    }

    /**
     * Stored permission bytes are copied with a 4-byte length prefix; otherwise a PermissionList
     * document with two fixed settings is generated and written the same way.
     */
    private void writePermissions(OutputStream2 mem) throws Exception {
        if (mashupData.permissionBytes != null) {
            mem.write(ByteConverter2.toBytes(mashupData.permissionBytes.length), 0, 4);
            mem.write(mashupData.permissionBytes, 0, mashupData.permissionBytes.length);
        } else {
            ByteStream header = new ByteStream();

            try {
                XmlWriter writer = new XmlWriter(header, Encoding2.forUtf8());
                writer.startDocument();
                writer.startElement("PermissionList");
                writer.writeAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
                writer.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
                writer.writeElement("CanEvaluateFuturePackages", "false");
                writer.writeElement("FirewallEnabled", "true");
                writer.endElement();
                writer.endDocument();
                writer.close();
                // Flushed before the length is read so the prefix matches the bytes actually in
                // the buffer.
                header.flush();
                mem.write(ByteConverter2.toBytes((int) header.getLength()), 0, 4);
                mem.write(header.getBuffer(), 0, (int) header.getLength());
            } finally {
                if (header != null) {
                    header.close();
                }
            }
        }

    }

    /**
     * Builds the parts archive in memory, writing the formula file, package config and content
     * types in that order, then adds it to the blob behind a 4-byte length prefix.
     */
    private void writeDocumentParts(OutputStream2 mem) throws Exception {
        ByteStream zip = new ByteStream();

        try {
            PathSink writer = new PathSink(zip);
            this.writeFormulaFile(writer);
            this.writePackageXml(writer);
            this.writeContentTypes(writer);
            // Flushing and finishing the archive before zip's length is read makes the prefix
            // cover all of its bytes, including anything finish writes.
            writer.flush();
            writer.finish();
            zip.flush();
            mem.write(ByteConverter2.toBytes((int) zip.getLength()), 0, 4);
            mem.write(zip.getBuffer(), 0, (int) zip.getLength());
        } finally {
            if (zip != null) {
                zip.close();
            }
        }

    }

    /**
     * Returns true when a name cannot be written bare and needs the #"..." form: it starts with a
     * digit, contains one of the listed characters, or contains a character above U+FF00. An empty
     * name returns false. For example, "3Q Sales" is true because of its first digit, "Net-Sales"
     * is true because of '-', and "Net_Sales" is false because letters, later digits and '_' are
     * not listed.
     */
    private static boolean requiresQuoting(String name) {
        char[] charArray = name.toCharArray();
        if (charArray.length > 0 && Character.isDigit(charArray[0])) {
            return true;
        } else {
            for (int i = 0; i < charArray.length; ++i) {
                switch (charArray[i]) {
                    case ' ':
                    case '!':
                    case '"':
                    case '#':
                    case '$':
                    case '%':
                    case '&':
                    case '\'':
                    case '(':
                    case ')':
                    case '+':
                    case ',':
                    case '-':
                    case '.':
                    case '<':
                    case '=':
                    case '>':
                    case '@':
                    case '\\':
                    case '{':
                    case '|':
                    case '}':
                    case '~':
                    case '\u00A0':
                    case '\u2019':
                    case '\u201D':
                    case '\u3000':
                        return true;
                }

                if (charArray[i] > 0xFF00) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Writes a query as 'shared Name = let', then one indented 'name = value' binding per item
     * with a comma after all but the last, then 'in' and the indented result name ending in ';'.
     * For items Source and Filtered and no resultName, the text ends with 'in' and then '
     * Filtered;'. writeEndOfLine adds a blank line after the statement so the next one is
     * separated from it.
     */
    static void writeQueryFormula(FormulaInfo formula, CodeWriter writer, boolean writeEndOfLine) throws Exception {
        String tab = "    ";
        writer.write("shared ");
        if (requiresQuoting(formula.getName())) {
            writer.write("#\"" + formula.getName() + "\"");
        } else {
            writer.write(formula.getName());
        }

        writer.writeLine(" = let");
        Property prop = null;

        int newIndex;
        for (newIndex = 0; newIndex < formula.getItemList().getCount(); ++newIndex) {
            prop = formula.getItemList().getItem(newIndex);
            writer.write(tab + (requiresQuoting(prop.getName()) ? "#\"" + prop.getName() + "\"" : prop.getName()));
            writer.write(" = ");
            writer.write(prop.getValue());
            if (newIndex != formula.getItemList().getCount() - 1) {
                writer.write(",");
            }

            writer.newLine();
        }

        writer.writeLine("in");
        // The result falls back to the last item's name, or Item1 when there are no items; a null
        // or empty resultName selects this fallback.
        String newValue = prop == null ? "Item1" : prop.getName();
        String lastName = StringUtils.isNullOrEmpty(formula.resultName) ? newValue : formula.resultName;
        writer.write(tab + (requiresQuoting(lastName) ? "#\"" + lastName + "\"" : lastName));
        writer.write(";");
        if (writeEndOfLine) {
            writer.newLine();
            writer.newLine();
        }

    }

    /**
     * Writes a function as 'shared Name = ', an optional 'let title = ' prefix, the description
     * text verbatim and ' =>', then a let block of the items, each preceded by its key on its own
     * line when the key is not null. With a title the block closes with 'in result' followed by
     * 'in title'; without one it closes with 'in' and the result on the next line.
     */
    static void writeFunctionFormula(GroupEntry group, CodeWriter writer, boolean writeEndOfLine) throws Exception {
        writer.write("shared ");
        if (requiresQuoting(group.getName())) {
            writer.write("#\"" + group.getName() + "\"");
        } else {
            writer.write(group.getName());
        }

        writer.write(" = ");
        if (group.title != null) {
            writer.write("let ");
            writer.write(group.title);
            writer.write(" = ");
        }

        writer.write(group.description);
        writer.writeLine(" =>");
        writer.writeLine("let");
        Property lastProp = null;

        int newIndex;
        for (newIndex = 0; newIndex < group.getItemList().getCount(); ++newIndex) {
            lastProp = group.getItemList().getItem(newIndex);
            if (lastProp.key != null) {
                writer.writeLine(lastProp.key);
            }

            writer.write(requiresQuoting(lastProp.getName()) ? "#\"" + lastProp.getName() + "\"" : lastProp.getName());
            writer.write(" =");
            // multi-line values without a parenthesis start on their own line
            if (lastProp.getValue().indexOf(40) == -1 && lastProp.getValue().indexOf("\r\n") != -1) {
                writer.newLine();
            } else {
                writer.write(" ");
            }

            writer.write(lastProp.getValue());
            if (newIndex != group.getItemList().getCount() - 1) {
                writer.write(",");
            }

            writer.newLine();
        }

        boolean hasLetBinding = group.title != null;
        // Unlike writeQueryFormula, an empty resultName is used as it is; only null selects the
        // last item's name or Item1.
        String lastValue = group.resultName != null ? group.resultName : (lastProp == null ? "Item1" : lastProp.getName());
        if (hasLetBinding) {
            writer.write("in ");
            writer.writeLine(requiresQuoting(lastValue) ? "#\"" + lastValue + "\"" : lastValue);
            writer.write("in ");
            writer.write(requiresQuoting(group.title) ? "#\"" + group.title + "\"" : group.title);
        } else {
            writer.writeLine("in");
            writer.write(requiresQuoting(lastValue) ? "#\"" + lastValue + "\"" : lastValue);
        }

        writer.write(";");
        if (writeEndOfLine) {
            writer.newLine();
            writer.newLine();
        }

    }

    /**
     * Writes 'section Section1;' and a blank line, then every formula, then every attribute as
     * 'shared Name = text;', and finally calls closeBlock. Entries that cast to GroupEntry go
     * through writeFunctionFormula and the rest through writeQueryFormula.
     */
    static void writeSectionDocument(NamedGroupList formulas, AttributeList attributeList, CodeWriter writer) throws Exception {
        boolean isAttributesWritten = attributeList != null && attributeList.getCount() > 0;
        writer.writeLine("section Section1;");
        writer.newLine();

        int newIndex;
        for (newIndex = 0; newIndex < formulas.getCount(); ++newIndex) {
            FormulaInfo newFormula = formulas.getGroup(newIndex);
            GroupEntry newFunction = Casts.cast(newFormula, GroupEntry.class);
            if (newFunction != null) {
                // A trailing blank line is requested for every formula except the last, and for
                // the last one too when attributes follow, so blank lines only ever separate
                // statements.
                writeFunctionFormula(newFunction, writer, isAttributesWritten || newIndex != formulas.getCount() - 1);
            } else {
                writeQueryFormula(newFormula, writer, isAttributesWritten || newIndex != formulas.getCount() - 1);
            }
        }

        if (isAttributesWritten) {
            for (newIndex = 0; newIndex < attributeList.getCount(); ++newIndex) {
                Attribute3 attribute = attributeList.getAttribute(newIndex);
                writer.write("shared ");
                if (requiresQuoting(attribute.getName())) {
                    writer.write("#\"" + attribute.getName() + "\"");
                } else {
                    writer.write(attribute.getName());
                }

                writer.write(" = " + attribute.getFormattedText());
                writer.write(";");
                // No blank line follows the last attribute, which matches the rule used for
                // formulas.
                if (newIndex != attributeList.getCount() - 1) {
                    writer.newLine();
                    writer.newLine();
                }
            }
        }

        writer.closeBlock();
    }

    /**
     * Renders the section document into a memory buffer, then stores those bytes as the archive
     * part /Formulas/Section1.m.
     */
    private void writeFormulaFile(PathSink writer) throws Exception {
        ByteStream buffer = new ByteStream();

        try {
            ByteCodeWriter codeWriter = new ByteCodeWriter(buffer);
            writeSectionDocument(mashupData.getFormulas(), mashupData.attributes, codeWriter);
            buffer.flush();
            ByteContentWriter.writeBytes(writer, "/Formulas/Section1.m", buffer.getBuffer(), 0, (int) buffer.getLength());
            writer.flush();
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }

    }

    /**
     * Registers default content types by extension: xml parts as text/xml, and m parts such as the
     * formula file as application/x-ms-m.
     */
    private void writeContentTypes(PathSink writer) throws Exception {
        XmlWriter xmlWriter = XmlReaderFactory.createWriter("[Content_Types].xml", writer, true);
        xmlWriter.startDocument();
        xmlWriter.startElement("Types");
        xmlWriter.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
        xmlWriter.startElement("Default");
        xmlWriter.writeAttribute("Extension", "xml");
        xmlWriter.writeAttribute("ContentType", "text/xml");
        xmlWriter.endElement();
        xmlWriter.startElement("Default");
        xmlWriter.writeAttribute("Extension", "m");
        xmlWriter.writeAttribute("ContentType", "application/x-ms-m");
        xmlWriter.endElement();
        xmlWriter.endElement();
        xmlWriter.endDocument();
        xmlWriter.close();
    }

    /**
     * Stored package config bytes are copied unchanged into Config/Package.xml; only when none
     * exist is a default Package document with fixed version, minimum version and culture values
     * generated.
     */
    private void writePackageXml(PathSink writer) throws Exception {
        byte[] existingVersion = this.mashupData.packageConfig.content;
        if (existingVersion != null) {
            PartWriter.writeBytes(writer, "Config/Package.xml", existingVersion, 0, existingVersion.length);
        } else {
            XmlWriter xmlWriter = XmlReaderFactory.createWriter("Config/Package.xml", writer, true);
            xmlWriter.startDocument();
            xmlWriter.startElement("Package");
            xmlWriter.writeAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            xmlWriter.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            xmlWriter.writeElement("Version", "2.76.5678.581");
            xmlWriter.writeElement("MinVersion", "2.21.0.0");
            xmlWriter.writeElement("Culture", "de-DE");
            xmlWriter.endElement();
            xmlWriter.endDocument();
            xmlWriter.close();
        }

    }
}
