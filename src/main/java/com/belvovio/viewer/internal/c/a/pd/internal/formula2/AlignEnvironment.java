/*
 * Registers itself in a lookup map under the key "align" and, when asked to format, produces the
 * environment's output as a side effect. The body is built by calling begin, emit and end from
 * DefaultBlock in that order, and both formatAlign and render return an empty string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula2;

import com.belvovio.viewer.internal.c.a.pd.internal.blocks.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class AlignEnvironment extends DefaultBlock {
    public AlignEnvironment(ParserContext formulaParserContext, PageContext pageFactory,
                            List<String> codeLines, List<String> operationMetadata) {
        super(formulaParserContext, pageFactory, codeLines, operationMetadata);
    }

    @Override
    public String formatAlign(String begin, String end) {
        begin(begin);
        // The converted body becomes a two-column array, with the first column right-aligned and
        // the second left-aligned, wrapped in $...$ so it is set as math.
        emit("$\\begin{array}{rl}" + convert(begin, end) + "\\end{array}$");
        end();

        // The output has already been delivered through emit, so callers get nothing back here.
        return StringHelper.EMPTY;
    }

    @Override
    public String render(String argument) {
        return StringHelper.EMPTY;
    }

    @Override
    public void register(Map<String, TexNode> lookup) {
        lookup.put("align", this);
    }
}
