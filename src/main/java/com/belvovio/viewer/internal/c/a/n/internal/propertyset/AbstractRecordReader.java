/*
 * Base for readers that are bound to one CommandHeader. The header given at construction is kept
 * for the reader's lifetime and is exposed through getView, so subclasses can put it into the
 * records they build.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;

abstract class AbstractRecordReader extends AbstractPropertyReader<Element2> {

    private CommandHeader view;

    protected AbstractRecordReader(final FileNodeParserFactory factory, final CommandHeader view) {
        super(factory);
        setView(view);
    }

    protected CommandHeader getView() {
        return view;
    }

    private void setView(final CommandHeader value) {
        view = value;
    }
}
