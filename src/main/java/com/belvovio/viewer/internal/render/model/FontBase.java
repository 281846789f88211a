/*
 * Creates font programs from font records through a parser chosen by the record's index, logging
 * and rethrowing any runtime failure. It also wraps raw content into a record, writes a font to an
 * output sink and builds subset fonts; each instance has its own metrics cache.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.common.graphics.support.figures.ItemHolder;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.ErrorHandler;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.FontInfoFormatter;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.ReaderException;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Content2;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Entry;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;

public abstract class FontBase implements FontProgram {
    private static ErrorHandler logger ;

    static {
        // The handler comes from SharedServices when the class is first loaded.
        logger = SharedServices.getInstance().getHandler().getErrorHandler();
    }

    private ItemHolder metricsCache = new ItemHolder();

    public static FontBase create(Record definition) {
        try {
            FontParser parser = FontParser.forFormat(definition.getIndex());
            return parser.parse(definition);
        } catch (RuntimeException e) {
            // The failing definition is described in the log, then the same exception reaches the
            // caller.
            logger.logError(Strings.format("Could not create font. \r\nFont definition: \r\n{0}",
                    new Object[]{FontInfoFormatter.describeFont(definition)}), e);
            throw e;
        }
    }

    public static FontBase createFromStream(int id, Content2 data) {
        Entry stream = new Entry(data);
        // The content is wrapped in an entry and a record with the given id, then parsed as in
        // create.
        return create(new Record(id, stream));
    }

    @Override
    public void setOptions(OutputSink sink) {
        FontSaver.create(this, sink).save();
    }

    public static FontBase createComposite(int type, FontBase source, FlagOptions options) {
        // Only type 0 is supported, subsetting through TtfFontBuilder; any other type throws
        // ReaderException.
        if (type == 0) return TtfFontBuilder.subset(source, options);
        throw new ReaderException();
    }

    /**
     * Matches six capital letters, a plus sign and a name, e.g. "ABCDEF+Body" gives subsetTag
     * "ABCDEF" and fontName "Body".
     */
    private static RegexMatcher subsetPattern = new RegexMatcher("(?<subsetTag>[A-Z]{6})\\+(?<fontName>.*)");

    public final ItemHolder getMetricsCache() {
        return metricsCache;
    }

    public abstract Record getDefinition();
}
