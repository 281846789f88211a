/*
 * Sets up a delimited parser whose pattern sets are the ASCII bytes of three "dict begin"
 * spellings and of "end". It has a single PrivateDictParser2 child, and it collects each result
 * that the child's attachChildren produces into an EntryList.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class Type1Parser extends AbstractParser {
    public Type1Parser(CffIndexContext objectContext, AbstractParser parent) {
        this(objectContext, parent, false);
    }

    public Type1Parser(CffIndexContext objectContext, AbstractParser parent, boolean isFlatten) {
        super(objectContext, parent);
        setDelimited(true);
        this.endPatterns = new byte[][]{
                Encoding2.getASCII().getBytes("dict begin"),
                Encoding2.getASCII().getBytes("dict dup begin"),
                Encoding2.getASCII().getBytes("dict\ndup\nbegin")
        };
        this.startPatterns = new byte[][]{
                Encoding2.getASCII().getBytes("end")
        };

        super.setChildren(new TokenNode[]{new PrivateDictParser2(objectContext, this, isFlatten, false)});
    }

    private EntryList entries;

    public EntryList getEntries() {
        return entries;
    }

    public void setEntries(EntryList value) {
        entries = value;
    }

    /**
     * entries starts as null, so reset must run before accept, or accept throws
     * NullPointerException.
     */
    @Override
    public void reset() {
        entries = new EntryList();
        super.reset();
    }

    @Override
    protected void consume(int position) {
        super.consume(position);
    }

    /**
     * The child's entries are added before the base accept runs, so they are collected before any
     * base handling of the same data.
     */
    @Override
    public void accept(Object data) {
        PrivateDictParser2 parser;
        if ((parser = TypeHelper.tryCast(data, PrivateDictParser2.class)) != null) {
            entries.getItems().add(parser.attachChildren());
        }
        super.accept(data);
    }

}
