/*
 * Shared base for the parse runner. It keeps the owning PclParser, the stream to read and the
 * handlers that look up and decode tokens for the states, all built once from the owner.
 */
package com.belvovio.viewer.internal.pcl.parser;

import com.belvovio.viewer.internal.c.a.cd.g.tokens.ControlCodeDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.tokens.ConversionOptionMenu;
import com.belvovio.viewer.internal.c.a.cd.g.tokens.FormulaTokenRegistry;
import com.belvovio.viewer.internal.core.formats.pcl.engine.tokens.PageReader;
import com.belvovio.viewer.internal.c.a.cd.g.tokens.StreamBuffer;
import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class ParserBase implements StreamTarget {
    protected PclParser parser;
    public ControlCodeDecoder bufferHandler;
    /**
     * Used by UpperCaseTokenState to look up and decode command keys.
     */
    public FormulaTokenRegistry keywordHandler;
    /**
     * Used by CommandState, LabelState and PjlCommentState for command words.
     */
    public ConversionOptionMenu operandHandler;
    public StreamBuffer commandHandler;
    /**
     * Gets or sets Stream
     */
    OutputSink stream;

    private void initHandlers() {
        // initialize handlers
        this.bufferHandler = new ControlCodeDecoder(this.parser);
        this.keywordHandler = new FormulaTokenRegistry(this.parser);
        this.operandHandler = new ConversionOptionMenu(this.parser);
        this.commandHandler = new StreamBuffer(this.parser);
        this.setPageReader(new PageReader(this.parser));
    }

    public ParserBase(PclParser owner) {
        // The owner must be stored before initHandlers runs, because every handler and the
        // PageReader are constructed from this.parser.
        this.parser = owner;

        initHandlers();
    }

    /**
     * Gets PageReader
     */
    private PageReader pageReader;

    public final PageReader getPageReader() {
        return pageReader;
    }

    private void setPageReader(PageReader value) {
        pageReader = value;
    }

    /**
     * Sets Stream
     * 
     * @param value
     *            The value.
     */
    @Override
    public final void setStream(OutputSink value) {
        this.stream = value;
    }
}
