/*
 * Handles the LaTeX proof environment, which register puts into the map under the key "proof".
 * onProofEnd resets the layout, marks the page context as embedded, and injects a vertical space
 * of 0.7 line heights followed by an emphasized "Proof." label. onProofStart first replaces the
 * document with a boxed formula if the context is still embedded. It then normalizes and commits
 * the page, clears the embedded flag and injects the same space. Both methods hand back the
 * paragraph unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.environments2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.FormulaNode;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class ProofEnvironment extends TexNode {
    public ProofEnvironment(ParserContext parserContext, final PageContext pageContext, List<String> strs, List<String> optionalArgs) {
        super(parserContext, pageContext, strs, optionalArgs);
    }

    @Override
    public String onProofEnd(String str, String paragraph) {
        getPageContext().resetLayout();
        getPageContext().setEmbedded(true);
        // The space scales with the current line height; a line height of 20 gives about 14pt.
        getParserContext().transformText(StringHelper.format("\\vspace{{{0}pt}}", new Object[]{0.7 * getPageContext().getLineHeight()}));
        getParserContext().transformText("\\emph{Proof.} ");
        return paragraph;
    }

    @Override
    public String onProofStart(String paragraph) {
        // The embedded flag set by onProofEnd decides whether the boxed formula is added.
        if (getPageContext().isEmbedded()) {
            getPageContext().resetLayout();
            getPageContext().setDocument(new FormulaNode(new FormulaMaker(getPageContext()).makeBoxFormula()));
        }
        getPageContext().normalize();
        getPageContext().commit();
        getPageContext().setEmbedded(false);
        getParserContext().transformText(StringHelper.format("\\vspace{{{0}pt}}", new Object[]{0.7 * getPageContext().getLineHeight()}));
        return paragraph;
    }

    @Override
    public void register(Map<String, TexNode> map) {
        map.put("proof", this);
    }
}
