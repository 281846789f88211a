/*
 * Splits a generator string on spaces, dots and semicolons. Exactly six parts that start with
 * "Microsoft" and "Word" set the version to part 2 shifted left 16 bits OR part 4, so 12 and 4518
 * give 790950.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class WordVersionHandler extends TableElement
{
    private static char[] separators = new char[] { ' ', '.', ';' };
    
    WordVersionHandler(final ParserContext context) {
        super(context);
    }
    
    @Override
    final void readText(final TokenBuffer tokenBuffer) {
        final String[] ws;
        if ((ws = StringUtil.split(tokenBuffer.getText(), separators)).length == 6 && "Microsoft".equals(ws[0]) && "Word".equals(ws[1])) {
            final int major = IntFormatter.parseInt(ws[2]);
            final int minor = IntFormatter.parseInt(ws[4]);
            this.getSession().getDocumentInfo().setVersion(major << 16 | minor);
        }
    }
}
