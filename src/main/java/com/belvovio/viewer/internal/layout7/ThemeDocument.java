/*
 * Serves two separate jobs. Static methods write a Theme to the exporter's XmlPartWriter as a
 * theme or theme-override part. Color, font and format schemes are always written; a full theme
 * also gets the themeElements wrapper, object defaults, the remaining children copied raw from the
 * stored theme package, and extensions. The instance side parses a binary structure from a
 * BinaryStreamReader: a signed header giving a revision, then a signed tag table giving flags and
 * TagEntry records.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.internal.XmlPartWriter;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ThemeDocument
{
    /**
     * Read from the header after its length field and 16 skipped bytes.
     */
    private int revision;
    /**
     * Read from the tag table header, right after the table length.
     */
    private int flags;
    private TagEntry[] entries;

    /**
     * Writes a complete XML document and flushes it. When b is true the root is a:themeOverride
     * and only the three schemes are written, with no name, no themeElements wrapper and none of
     * the trailing parts; otherwise the root is a:theme and carries the theme name.
     */
    static void writeTheme(final DocxExporter docxExporter, final Theme theme, final boolean b) throws Exception
    {
        final XmlPartWriter writer = docxExporter.getWriter();
        final String s = b ? "a:themeOverride" : "a:theme";
        writer.writeStartDocument(true);
        writer.writeStartElement(s);
        // Compatibility mode 2 selects the alternative namespace URI for key 6, and
        // writeThemeChildren tests the same mode when converting copied content.
        writer.writeAttribute("xmlns:a", OoxmlNamespaces2.lookupUri(6, docxExporter.getCompatibilityMode() == 2));
        if (!b)
        {
            writer.writeAttribute("name", theme.getName());
            writer.writeStartElement("a:themeElements");
        }
        writeColorScheme(writer, theme.getColorScheme());
        // The font scheme takes its name from the theme description and wraps the major font set,
        // then the minor one.
        writer.writeStartElement("a:fontScheme");
        writer.writeAttribute("name", theme.getDescription());
        writer.writeStartElement("a:majorFont");
        writeFontScheme(writer, theme.getMajorFont());
        writer.writeEndElement("a:majorFont");
        writer.writeStartElement("a:minorFont");
        writeFontScheme(writer, theme.getMinorFont());
        writer.writeEndElement("a:minorFont");
        writer.writeEndElement("a:fontScheme");
        writeFormatScheme(docxExporter, theme.getStyleSheet());
        // Once themeElements closes, object defaults come first, then the raw children of the
        // stored theme, then the extension list.
        if (!b)
        {
            writer.writeEndElement("a:themeElements");
            writeObjectDefaults(docxExporter, theme.getExtensions());
            writeThemeChildren(docxExporter, theme);
            ExtensionListWriter.writeAllExtensions(theme.getItems(), docxExporter);
        }
        writer.writeEndElement(s);
        writer.writeEndDocument();
        writer.flush();
    }

    /**
     * Visits slots in ColorScheme.schemeIndexOrder, skipping those with no color, and wraps each
     * color in an element named by ThemeColorMapper. Kind 0 becomes a:srgbClr with its value. Kind
     * 6 becomes a:sysClr, whose val and lastClr come from the FontSetting's font and display
     * names. Any other kind throws, which aborts the whole part.
     */
    private static void writeColorScheme(final XmlPartWriter writer, final ColorScheme colorScheme)
    {
        writer.writeStartElement("a:clrScheme");
        writer.writeAttribute("name", colorScheme.getName());
        final int[] schemeIndexOrder;
        for (int length = (schemeIndexOrder = ColorScheme.schemeIndexOrder).length, i = 0; i < length; ++i)
        {
            int n;
            // slots 12 to 15 are not written to the color scheme
            if ((n = schemeIndexOrder[i]) != 14 && n != 15 && n != 12 && n != 13)
            {
                final ColorTransform resolveColor;
                if ((resolveColor = colorScheme.getColor(n)) == null)
                {
                    continue;
                }
                writer.writeStartElement(new StringBuilder("a:").append(ThemeColorMapper.toString(n)).toString());
                switch (resolveColor.getKind())
                {
                    case 0:
                    {
                        final ColorItem colorItem = (ColorItem) resolveColor;
                        writer.writeStartElement("a:srgbClr");
                        writer.writeAttribute("val", colorItem.getValue());
                        writer.closeElement();
                        break;
                    }
                    case 6:
                    {
                        final FontSetting fontSetting = (FontSetting) resolveColor;
                        writer.writeStartElement("a:sysClr");
                        writer.writeAttribute("val", fontSetting.getFontName());
                        writer.writeAttribute("lastClr", fontSetting.getDisplayName());
                        writer.writeEndElement("a:sysClr");
                        break;
                    }
                    default:
                    {
                        throw new IllegalStateException("Unexpected color type.");
                    }
                }
                writer.writeEndElement(new StringBuilder("a:").append(ThemeColorMapper.toString(n)).toString());
            }
        }
        writer.writeEndElement("a:clrScheme");
    }

    /**
     * Writes the latin, ea and cs typefaces from the tertiary, secondary and primary names. Then
     * it writes one a:font per custom entry, with the map key as script and the pair's value as
     * typeface, in the map's iteration order.
     */
    private static void writeFontScheme(final XmlPartWriter writer, final PropertySet propertySet)
    {
        writer.writeStartElement("a:latin");
        writer.writeAttribute("typeface", propertySet.getTertiaryName());
        writer.writeEndElement("a:latin");
        writer.writeStartElement("a:ea");
        writer.writeAttribute("typeface", propertySet.getSecondaryName());
        writer.writeEndElement("a:ea");
        writer.writeStartElement("a:cs");
        writer.writeAttribute("typeface", propertySet.getPrimaryName());
        writer.writeEndElement("a:cs");
        for (final Map.Entry<String, StringPair> entry : propertySet.getCustomValues().entrySet())
        {
            final String s2 = entry.getKey();
            final String value = entry.getValue().getValue();
            writer.writeStartElement("a:font");
            writer.writeAttribute("script", s2);
            writer.writeAttribute("typeface", value);
            writer.writeEndElement("a:font");
        }
    }

    /**
     * Writes four style lists in a fixed order: fills from the media rules, lines from the imports
     * as a:ln, effects from the font faces, and background fills from the rules. Each list element
     * is written even when its count is zero, which gives an empty list.
     */
    private static void writeFormatScheme(final DocxExporter docxExporter, final StyleSheet styleSheet) throws Exception
    {
        final XmlPartWriter writer;
        (writer = docxExporter.getWriter()).writeStartElement("a:fmtScheme");
        if (StringUtils.hasText(styleSheet.getName()))
        {
            writer.writeAttribute("name", styleSheet.getName());
        }
        writer.writeStartElement("a:fillStyleLst");
        for (int i = 0; i < styleSheet.getMediaRuleCount(); ++i)
        {
            NodeHelper.write(styleSheet.getMediaRule(i), docxExporter, false);
        }
        writer.writeEndElement("a:fillStyleLst");
        writer.writeStartElement("a:lnStyleLst");
        for (int j = 0; j < styleSheet.getImportCount(); ++j)
        {
            NodeHelper.write("a:ln", styleSheet.getImport(j), docxExporter);
        }
        writer.writeEndElement("a:lnStyleLst");
        writer.writeStartElement("a:effectStyleLst");
        for (int k = 0; k < styleSheet.getFontFaceCount(); ++k)
        {
            writeEffectStyle(docxExporter, styleSheet.getFontFace(k));
        }
        writer.writeEndElement("a:effectStyleLst");
        writer.writeStartElement("a:bgFillStyleLst");
        for (int l = 0; l < styleSheet.getRuleCount(); ++l)
        {
            NodeHelper.write(styleSheet.getRule(l), docxExporter, false);
        }
        writer.writeEndElement("a:bgFillStyleLst");
        writer.writeEndElement("a:fmtScheme");
    }

    /**
     * Effects are always written; the 3D scene and 3D shape are written only when present, both
     * under the a prefix.
     */
    private static void writeEffectStyle(final DocxExporter docxExporter, final EffectStyleList effectStyleList) throws Exception
    {
        final XmlPartWriter writer;
        (writer = docxExporter.getWriter()).writeStartElement("a:effectStyle");
        NodeHelper.write(effectStyleList.getEffects(), docxExporter, true);
        if (effectStyleList.getScene3D() != null)
        {
            NodeHelper.write("a", effectStyleList.getScene3D(), docxExporter, true);
        }
        if (effectStyleList.getShape3D() != null)
        {
            NodeHelper.write("a", effectStyleList.getShape3D(), docxExporter, true);
        }
        writer.writeEndElement("a:effectStyle");
    }

    /**
     * The a:objectDefaults element is always written and is empty when there are no extensions;
     * the three slots become spDef, lnDef and txDef, in that order.
     */
    private static void writeObjectDefaults(final DocxExporter docxExporter, final ThreeSlotStyles themeExtensions) throws Exception
    {
        final XmlPartWriter writer;
        (writer = docxExporter.getWriter()).writeStartElement("a:objectDefaults");
        if (themeExtensions != null)
        {
            writeDefaultShape(docxExporter, themeExtensions.getPrimary(), "a:spDef");
            writeDefaultShape(docxExporter, themeExtensions.getSecondary(), "a:lnDef");
            writeDefaultShape(docxExporter, themeExtensions.getTertiary(), "a:txDef");
        }
        writer.writeEndElement("a:objectDefaults");
    }

    /**
     * A null shape writes nothing, not even its element. The parts that are present are written in
     * this order: context, owner as a:bodyPr, tertiary, then quaternary through ShapeStyleWriter.
     */
    private static void writeDefaultShape(final DocxExporter docxExporter, final RenderContext6 themeDefaultShape, final String s) throws Exception
    {
        if (themeDefaultShape == null)
        {
            return;
        }
        final XmlPartWriter writer;
        (writer = docxExporter.getWriter()).writeStartElement(s);
        if (themeDefaultShape.getContext() != null)
        {
            NodeHelper.write("a", themeDefaultShape.getContext(), docxExporter);
        }
        if (themeDefaultShape.getOwner() != null)
        {
            NodeHelper.write("a:bodyPr", themeDefaultShape.getOwner(), docxExporter);
        }
        if (themeDefaultShape.getTertiary() != null)
        {
            NodeHelper.write(themeDefaultShape.getTertiary(), docxExporter);
        }
        if (themeDefaultShape.getQuaternary() != null)
        {
            ShapeStyleWriter.write("a", themeDefaultShape.getQuaternary(), docxExporter);
        }
        writer.writeEndElement(s);
    }

    private static void writeThemeChildren(final DocxExporter docxExporter, final Theme theme) throws Exception
    {
        final XmlPartWriter writer = docxExporter.getWriter();
        // Rewinds the stored package stream so that reading starts at the root, whatever read the
        // stream before.
        theme.getThemePackage().getStream().setPosition(0L);
        final XmlNodeReader xmlNodeReader;
        final String namespaceURI = (xmlNodeReader = new XmlNodeReader(theme.getThemePackage().getStream())).getNamespaceURI();
        NamespaceConverter namespaceConverter = null;
        // A NamespaceConverter is used only when the stored root's namespace and the export mode
        // disagree. A root using the lookupUri(6, true) URI exported in mode 2 gives true == true,
        // so no converter. The same root in any other mode gives true != false and a converter
        // built with false.
        if (
                StringUtil.areEqual(namespaceURI, OoxmlNamespaces2.lookupUri(6, true)) != (docxExporter.getCompatibilityMode() == 2))
        {
            namespaceConverter = new NamespaceConverter(docxExporter.getCompatibilityMode() == 2);
        }
        String localName;
        // Starts inside the root and reads one child after another until isAttributeNamed reports
        // the root name.
        for (localName = xmlNodeReader.getLocalName(), xmlNodeReader.seekElement(localName); !xmlNodeReader.isAttributeNamed(localName); )
        {
            final String s = xmlNodeReader.getLocalName();
            // Content is read before the name check, so skipped children are still consumed and
            // the reader moves past them.
            final String content = xmlNodeReader.readTextContent(namespaceConverter, null);
            // theme elements, object defaults and extensions are written separately
            if ("themeElements".equals(s) || "objectDefaults".equals(s))
            {
                continue;
            }
            if ("extLst".equals(s))
            {
                continue;
            }
            writer.writeRaw(content, true);
        }
    }

    /**
     * readHeader must run first because it leaves the stream at the tag table that readEntries
     * expects.
     */
    ThemeDocument(final BinaryStreamReader reader) throws Exception
    {
        this.readHeader(reader);
        this.readEntries(reader);
    }

    int getRevision()
    {
        return this.revision;
    }

    int getFlags()
    {
        return this.flags;
    }

    TagEntry[] getEntries()
    {
        return this.entries;
    }

    /**
     * Checks the signature, reads the header length, skips 16 bytes, reads the revision and skips
     * 28 more. It then seeks to the header length as an absolute position, so any header bytes
     * beyond the fields read are skipped whole.
     */
    private void readHeader(final BinaryStreamReader reader) throws Exception
    {
        reader.readSignature(1229866072);
        final int headerLength = reader.readInt();
        reader.skip(16);
        this.revision = reader.readUInt();
        reader.skip(28);
        // The mask turns the length into an unsigned long, so a value with the top bit set becomes
        // a large offset rather than a negative one.
        reader.getBaseStream().setPosition(headerLength & 0xFFFFFFFFL);
    }

    /**
     * Reads the table signature, its length and the flags, then as many TagEntry records as the
     * length allows.
     */
    private void readEntries(final BinaryStreamReader reader) throws Exception
    {
        reader.readSignature(1413564248);
        final int tableLength = reader.readUInt();
        this.flags = reader.readUInt();
        // the table header takes 12 bytes, each entry 4
        if (tableLength < 12)
        {
            throw new IllegalStateException("Invalid table length.");
        }
        // A length of 28 gives (28 - 12) / 4 = 4 entries. A length of 12 gives none and an empty
        // array. Any remainder is dropped, so 30 also gives 4.
        final int count = (tableLength - 12) / 4;
        final List<TagEntry> list = new ArrayList<TagEntry>();
        for (int i = 0; i < count; ++i)
        {
            list.add(new TagEntry(reader));
        }
        this.entries = list.toArray(new TagEntry[0]);
    }
}
