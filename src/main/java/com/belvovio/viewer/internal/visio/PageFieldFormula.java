/*
 * Formats a page-field reference that ignores its operands. It joins "ThePage" and the factory's
 * name for the stored key with "!", so a key named Width gives ThePage!Width.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.drawing.MessageFormatter;

class PageFieldFormula extends Formula{
    private FieldsFactory factory;
    private int key;
    public PageFieldFormula(FieldsFactory factory, int key){
        super(9);
        this.factory = factory;
        this.key = key;
    }

    @Override
    public String format(String... operands) throws Exception {
        return MessageFormatter.format("{0}!{1}", new Object[]{"ThePage", factory.fieldNameFromKey(key)});
    }
}
