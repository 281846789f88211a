package com.belvovio.viewer.internal.layout7;

/**
 * Handles copying and serializing styled document content. Provides methods for copying paragraph content and section properties while preserving revision
 * metadata. Also includes parsing of revision format strings into structured format state objects.
 */
final class ContentCopier {
    private ContentWriter contentWriter;
    private SectionWriter sectionWriter;

    /**
     * Initializes the copier with writers for content and section elements.
     */
    ContentCopier(ContentWriter contentWriter, SectionWriter sectionWriter) {
        this.contentWriter = contentWriter;
        this.sectionWriter = sectionWriter;
    }

    /**
     * Copies section content into a new section box, capturing properties specified by the writer. Attaches a revision entry containing the copied attributes and comment
     * metadata.
     */
    final void copyInto(NodeWriter2 writer, PageBreakBox section, AttributeMap attributes, CommentAttributes comment) throws Exception {
        PageBreakBox sectionCopy = section;
        // Order matters: the copy starts empty, and the section is cleared before the writer fills
        // it. So properties 1125 and 1580 are taken only from what copySection writes now.
        PageBreakBox copy = (PageBreakBox) section.newEmptyCopy();
        section.clear();
        sectionWriter.copySection(writer, section, attributes);
        copy.copyProperty(section, 1125);
        copy.copyProperty(section, 1580);
        section.add(new Revision(copy, comment.getDate(), comment.getType()));
    }

    /**
     * Copies paragraph content into a new attribute map, capturing a fixed set of properties. Attaches a revision entry containing the copied attributes.
     */
    final void copyInto(NodeWriter2 writer, AttributeMap attributes, CommentAttributes comment) throws Exception {
        AttributeMap attributesCopy = attributes;
        AttributeMap copy = (AttributeMap) attributes.newEmptyCopy();
        // The attributes are cleared before copyContent, so the revision reflects only properties
        // written by this call.
        attributes.clear();
        contentWriter.copyContent(writer, attributes);
        attributes.remove(14);
        copy.copyProperty(attributes, 14);
        copy.copyProperty(attributes, 12);
        copy.copyProperty(attributes, 13);
        copy.copyProperty(attributes, 15);
        copy.copyProperty(attributes, 40);
        copy.copyProperty(attributes, 30);
        attributes.add(new Revision(copy, comment.getDate(), comment.getType()));
    }

    /**
     * Parses a revision formatting string into a structured format state. The string contains percent-prefixed groups that represent format segments.
     */
    static void parseFormat(FormatState format, String text) {
        // Each group is '%', a name character, a skipped character, an extras digit, a skipped
        // character, a levels digit and a skipped character, optionally followed by one literal.
        // For example, "%1.2.3." stores char 0 in the name, bytes[0] = 1, extras[0] = 2 and
        // levels[0] = 3.
        int index = 0;
        int groupIndex = 0;
        StringBuilder builder = new StringBuilder();
        // A truncated group makes charAt throw. The format arrays must have room for every group,
        // and parsing stops at the first text that does not begin with '%'.
        while (index < text.length() && text.charAt(index) == '%') {
            index++;
            builder.append((char) (text.charAt(index) - '1'));
            // Each byte entry records the name length just after that group's placeholder
            // character.
            format.getBytes()[groupIndex] = (byte) builder.length();
            index += 2;
            format.getExtras()[groupIndex] = text.charAt(index) - '0';
            index += 2;
            format.getLevels()[groupIndex] = text.charAt(index) - '0';
            index += 2;
            if (index < text.length() && text.charAt(index) != '%') {
                builder.append(text.charAt(index));
                index++;
            }
            groupIndex++;
        }
        format.setName(builder.toString());
    }
}
