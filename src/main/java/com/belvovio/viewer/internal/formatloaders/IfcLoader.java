/*
 * Reads IFC STEP text through a statement reader that joins physical lines until one ends in ");"
 * and stops at ENDSEC; or end of input. apply parses the header's FILE_ statements, takes the
 * first schema identifier, skips to the DATA; line, collects the data statements keyed by position
 * and hands them to an IfcEntityMapper for that schema, building an IfcImage from the header and
 * the mapper's entity cache. canApply runs the same header parse and accepts only a non-empty,
 * supported schema; each reader creation rewinds the stream first.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.InputSink;
import com.belvovio.viewer.internal.codepages.LoadSettings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.header.IIfcHeaderItem;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.header.IfcFileDescription;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.header.IfcFileName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.header.IfcFileSchema;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.header.IfcHeader;
import com.belvovio.viewer.internal.c.a.cd.g.ifcmapper.IfcEntityMapper;
import com.belvovio.viewer.internal.shared.imaging.cad.core.steplines.DocumentEntry;
import com.belvovio.viewer.internal.c.a.cd.g.stepparser.IfcStepParser;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.runtime.io.LineReader;

class IfcLoader implements EntityHandler
{
    static {
        // Registers this loader's entry with RecordRegistry when the class is first initialized.
        RecordRegistry.addEntry(4, 8888, 1023, 358088701);
    }

    /**
     * @param input The input stream.
     * @return A line reader over the input stream, positioned at its beginning.
     */
    private static LineReader createReader(InputSink input)
    {
        input.seekBegin();
        return new LineReader(input.unwrap());
    }

    @Override
    public final Image2 apply(InputSink stream, LoadSettings loadOptions)
    {
        RecordRegistry.writeIfAllowed(IfcImage.class, stream, 4);
        LineReader lineReader = createReader(stream);
        IfcHeader header = this.parseHeader(lineReader);
        String schema = (String) header.getSchema().getSchemaIdentifiers().firstOrDefault();
        // The header parse has consumed lines up to the header's ENDSEC;, so skipping to DATA;
        // continues from there.
        skipToDataSection(lineReader);
        Dictionary2<Integer, DocumentEntry> lines = new Dictionary2<Integer, DocumentEntry>();
        IfcEntityMapper ifcEntityMapper = new IfcEntityMapper(schema);
        String[] line1 = {null};
        // Statements are keyed by the position each DocumentEntry parses from its text.
        while (readStatement(lineReader, line1))
        {
            DocumentEntry entry = new DocumentEntry(line1[0]);
            lines.addItem(entry.getPosition(), entry);
        }

        ifcEntityMapper.load(lines);
        return IfcImage.create(header, ifcEntityMapper.entityCache);
    }

    /**
     * @param reader The reader positioned at the header.
     * @return The header built from the FILE_ statements.
     */
    private IfcHeader parseHeader(LineReader reader)
    {
        IfcEntityMapper headerMapper = new IfcEntityMapper();
        ItemList<IIfcHeaderItem> itemsList = new ItemList<IIfcHeaderItem>();
        String[] line = {null};
        while (readStatement(reader, line))
        {
            // Lines such as "HEADER;" do not end in ");", so they are joined to the next
            // statement; cutting at "FILE_" drops that prefix, and a statement with no FILE_
            // becomes empty and yields no item.
            line[0] = this.cleanHeaderLine(line[0]);

            IIfcHeaderItem headerItem = this.createHeaderItem(line[0]);
            if (headerItem != null)
            {
                String headerLine = line[0].substring(line[0].indexOf("FILE_"));
                headerMapper.applyAttributeList(headerItem, IfcStepParser.parseArguments(headerLine));
                itemsList.addItem(headerItem);
            }
        }

        return new IfcHeader(itemsList);
    }

    private String cleanHeaderLine(String line)
    {
        String regCommentBlock = "/\\*(.*?)\\*/";

        int fileIndex = Strings.indexOf(line, "FILE_");
        if (fileIndex < 0)
        {
            return "";
        }

        String res = RegexMatcher.replace(Strings.substring(line, fileIndex), regCommentBlock, "");
        return res;
    }

    /**
     * Checks FILE_DESCRIPTION first; a statement matching none of the three names returns null and
     * is skipped by parseHeader.
     */
    private IIfcHeaderItem createHeaderItem(String headerLine)
    {
        IIfcHeaderItem headerItem = null;
        if (Strings.contains(headerLine, "FILE_DESCRIPTION"))
        {
            headerItem = new IfcFileDescription();
        }
        else if (Strings.contains(headerLine, "FILE_NAME"))
        {
            headerItem = new IfcFileName();
        }
        else if (Strings.contains(headerLine, "FILE_SCHEMA"))
        {
            headerItem = new IfcFileSchema();
        }

        return headerItem;
    }

    @Override
    public final boolean canApply(InputSink stream, LoadSettings loadOptions)
    {
        IfcHeader header = null;
        try
        {
            LineReader reader = createReader(stream);
            header = parseHeader(reader);
        }
        catch (java.lang.RuntimeException ex)
        {
            // Any failure while reading the header means the stream is not accepted.
            return false;
        }

        //if stream started but looks like not ifc file
        if (header != null && header.getSchema() != null)
        {
            String schema = (String) header.getSchema().getSchemaIdentifiers().firstOrDefault();
            // Only the first schema identifier is checked; a header whose first identifier is
            // empty is rejected before the version check.
            return !Strings.isNullOrEmpty(schema) && IfcEntityMapper.isSupportedVersion(schema);
        }

        return false;
    }

    private static boolean readStatement(LineReader reader, String[] line)
    {
        // Cleared first so a false return always leaves null, even when part of a statement was
        // read.
        line[0] = null;
        StringBuilderWrapper statement = new StringBuilderWrapper();
        String current;
        while ((current = reader.readLine()) != null)
        {
            if (Strings.areEqual(Strings.trim(current), "ENDSEC;"))
            {
                return false;
            }

            // Lines are appended with no separator, so a statement split across lines is joined
            // directly.
            statement.append(current);
            if (isCompleteStatement(current))
            {
                line[0] = statement.toString();
                return true;
            }
        }

        return false;
    }

    private static boolean isCompleteStatement(String line)
    {
        // Spaces are ignored, so "x) ;" counts as complete; text shorter than two characters after
        // that never does.
        line = Strings.replace(line , " ", "");
        if (line.length() < 2)
        {
            return false;
        }

        return (line.charAt(line.length() - 2) == ')') && (line.charAt(line.length() - 1) == ';');
    }

    private static void skipToDataSection(LineReader reader)
    {
        String current;
        // Needs a line exactly equal to DATA;, with no trimming unlike the ENDSEC; check; without
        // one the reader reaches the end and no data statements are read.
        while ((current = reader.readLine()) != null && !Strings.areEqual(current, "DATA;"))
        {
            // skip lines up to the data section
        }
    }
}
