/*
 * Abstract base for token handlers that build formula nodes with a shared FormulaMaker. Subclasses
 * decide in matches which tokens they take, build nodes in parse, and report completion through
 * isFinished.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;

import java.util.List;

public abstract class TextBuilder {

    /**
     * These fields are protected so subclasses can read and update the maker, the page count and
     * the enabled flag.
     */
    protected FormulaMaker maker;
    protected int pages;
    protected boolean enabled = true;

    protected TextBuilder(FormulaMaker maker) {
        // The maker must be non-null; a null maker is rejected here.
        LatexUtils.checkNotNull(maker, "maker");
        this.maker = maker;
    }

    public abstract boolean isFinished();

    public int getPages() {
        return pages;
    }

    /**
     * Stores the argument as the enabled flag exactly as given.
     */
    public void setEnabled(boolean disable) {
        enabled = disable;
    }

    public abstract boolean matches(String token);

    public abstract List<Node2> parse(
            String scope,
            FormulaFont parent,
            FormulaMaker.FormulaPosition position,
            int depth);
}
