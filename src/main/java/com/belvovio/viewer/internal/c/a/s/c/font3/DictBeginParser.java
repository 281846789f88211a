/*
 * Content parser for a dictionary section opened by "dict begin" or "dict dup begin" and closed by
 * "end", with the body handed to a single BlockParser child. Each BlockParser item passed to
 * perform has its block appended to the current builder's font table. reset replaces the builder
 * with an empty one, so blocks gathered before a reset are no longer reachable through getBuilder.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class DictBeginParser extends ContentParser {
    private FontTableHolder builder;

    public final FontTableHolder getBuilder() {
        return this.builder;
    }

    public DictBeginParser(EncodedDataHolder data, ContentParser parent, boolean flag) {
        super(data, parent);
        this.setSkipRetry(true);
        this.lookaheadSequences = new byte[][]{Encoding3.getInstance().getBytes("dict begin"), Encoding3.getInstance().getBytes("dict dup begin")};
        this.backtrackSequences = new byte[][]{Encoding3.getInstance().getBytes("end")};
        super.setChildren(new LookupContext[]{new BlockParser(data, this, flag, false)});
    }

    @Override
    public void reset() {
        this.builder = new FontTableHolder();
        super.reset();
    }

    @Override
    protected void advanceCounter(int count) {
        super.advanceCounter(count);
    }

    @Override
    public void perform(Object item) {
        BlockParser blockParser;
        // Items of any other type are not recorded, but they still go to the base perform.
        if ((blockParser = (BlockParser) TypeUtil.cast(item, BlockParser.class)) != null) {
            this.builder.getFontTable().add(blockParser.getBlock());
        }

        super.perform(item);
    }
}
