/*
 * Plain holder for a list of names, a list of values and a boolean flag. The setters keep the
 * given list references, so later changes to those lists show through the getters.
 */
package com.belvovio.viewer.internal.shaded.engine.pd.internal.latex;

import java.util.List;

public class LatexContent {
    private LatexBox bounds;
    private LatexBox padding;
    private LatexBox border;
    private List<String> names;
    private List<String> values;
    private boolean flag;

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
