/*
 * Pairs a module name with a ModuleCode object that holds its source text. The text getter and
 * setLabel read and write that ModuleCode directly, so no separate copy of the text is kept here.
 * isSameAs treats two modules as equal when both name and text match. copy builds a fresh
 * ModuleCode from the original's header and info, then copies the text across.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.vba.ModuleCode;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents a named VB code module within a macro project.
 */
public final class NamedModule implements INamedModule {
    private final String name;
    private final ModuleCode definition;

    /**
     * Initializes a new instance of the NamedModule class.
     */
    NamedModule(String name, ModuleCode definition) {
        this.name = name;
        this.definition = definition;
    }

    /**
     * Gets the name of the module.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Gets the source code of the module.
     */
    public final String getDefinitionLabel() {
        return this.definition.getSourceText();
    }

    public final void setLabel(String value) {
        this.definition.setSourceText(value);
    }

    final boolean isSameAs(NamedModule other) {
        // A null argument throws ArgumentNullException3 instead of returning false.
        if (other == null) {
            throw new ArgumentNullException3("module");
        }

        if (!StringUtil.equals(this.getName(), other.getName())) {
            return false;
        }

        if (!StringUtil.equals(this.getDefinitionLabel(), other.getDefinitionLabel())) {
            return false;
        }

        return true;
    }

    final NamedModule copy() {
        // The ModuleCode constructor takes only the header and info, so the text is set separately
        // through setLabel. The clone holds its own ModuleCode instance rather than the
        // original's.
        ModuleCode moduleDefinition = new ModuleCode(this.definition.getDirHeader(), this.definition.getInfo());
        NamedModule cloned = new NamedModule(this.getName(), moduleDefinition);
        cloned.setLabel(this.getDefinitionLabel());
        return cloned;
    }
}
