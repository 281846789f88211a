/*
 * Parses a name token followed by line-break text into a NamedValue. The constructor installs a
 * TokenScanner and two NewlineParser children. When a child reports through perform, the token
 * scanner's token becomes the name and a newline parser's text becomes the value, and the event is
 * then passed on to ContentParser. Each reset replaces the NamedValue and the number stack and
 * re-enables the token scanner.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class NewlineFormatter extends ContentParser implements NumberStackHolder {

    private NamedValue metrics;

    /**
     * Gets the last read value.
     */
    public final NamedValue getMetrics() {
        return metrics;
    }

    private NodeStack<Double> widths;

    @Override
    public final NodeStack<Double> getNumberStack() {
        return widths;
    }

    public NewlineFormatter(EncodedDataHolder readerWriter, ContentParser parent) {
        super(readerWriter, parent);
        lookaheadSequences = new byte[0][];
        // The line-break sequences are listed with CRLF ahead of the lone CR and LF.
        backtrackSequences = new byte[][]{
                Encoding3.getDefault().getBytes("\r\n"),
                Encoding3.getDefault().getBytes("\r"),
                Encoding3.getDefault().getBytes("\n")};
        ItemList<LookupContext> contexts = new ItemList<LookupContext>();
        contexts.addItem(new TokenScanner(this, readerWriter.getData()));
        contexts.addItem(new NewlineParser(readerWriter, this));
        contexts.addItem(new NewlineParser(readerWriter, this));
        super.setChildren((LookupContext[]) contexts.toArray(new LookupContext[0]));
    }

    @Override
    public void reset() {
        // New objects are created rather than cleared, so a NamedValue obtained earlier from
        // getMetrics keeps its contents after a reset.
        metrics = new NamedValue();
        widths = new NodeStack<Double>();
        ((TokenScanner) super.getChildren()[0]).setEnabled(true);
        super.reset();
    }

    @Override
    protected boolean matchInput(int length, byte[][] bytes, int[] offset) {
        // Always reports a match that covers the full length and produces no bytes.
        offset[0] = length;
        bytes[0] = new byte[0];
        return true;
    }

    @Override
    protected void advanceCounter(int delta) {
        super.advanceCounter(delta);
    }

    @Override
    public void perform(Object sender) {
        TokenScanner ops;
        if ((ops = TypeUtil.cast(sender, TokenScanner.class)) != null) {
            metrics.setName(ops.getToken());
        } else {
            NewlineParser nums;
            if ((nums = TypeUtil.cast(sender, NewlineParser.class)) != null) {
                // Every value read also resets the kind to 0.
                metrics.setValue(nums.getText());
                metrics.setKind(0);
            }
        }

        super.perform(sender);
    }
}
