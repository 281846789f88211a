/*
 * Holds a text run's alias, name, value, description and text, and presents it to writers and
 * readers as a run node plus label, category, tag, units and value property views. Its emptiness
 * rule decides whether TableCellImpl writes the run.
 */
package com.belvovio.viewer.internal.core.libs.cd.model.tree2;

import com.belvovio.viewer.internal.core.libs.cd.model.runtime.Operators;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.NodeReader;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.NodeWriter;
import com.belvovio.viewer.internal.document.layout.TextRun;
import com.belvovio.viewer.internal.document.property.CategoryProperty;
import com.belvovio.viewer.internal.document.property.Labelled;
import com.belvovio.viewer.internal.document.property.Tagged;
import com.belvovio.viewer.internal.document.property.UnitsProperty;
import com.belvovio.viewer.internal.document.property.ValueProperty;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class TextRunImpl implements TextRun
{
    private String alias;
    private String name;
    private String value;
    private String description;
    private String text;

    @Override
    public final boolean isEmpty()
    {
        // && binds tighter than ||, so the run is empty when the alias is null or empty, or when a
        // description is set but the name is not. Example: alias "a", description "d" and name
        // null gives true; the same with description null gives false.
        return Strings.isNullOrEmpty(getAlias()) || !Strings.isNullOrEmpty(getDescription()) && Strings.isNullOrEmpty(getName());
    }

    @Override
    public final String getAlias()
    {
        return this.alias;
    }

    @Override
    public final void setAlias(String value)
    {
        this.alias = value;
    }

    @Override
    public final String getName()
    {
        return this.name;
    }

    @Override
    public final void setName(String value)
    {
        this.name = value;
    }

    @Override
    public final String getValue()
    {
        return this.value;
    }

    @Override
    public final void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public final String getDescription()
    {
        return this.description;
    }

    @Override
    public final void setDescription(String value)
    {
        this.description = value;
    }

    @Override
    public final String getText()
    {
        return this.text;
    }

    @Override
    public final void setText(String value)
    {
        this.text = value;
    }

    @Override
    public final void accept(NodeWriter visitor)
    {
        // A null writer is ignored rather than causing a failure.
        if (visitor == null)
        {
            return;
        }

        visitor.visitTextRun(this);
        visitor.visit(Operators.cast(this, Labelled.class));
        visitor.visit(Operators.cast(this, CategoryProperty.class));
        visitor.visit(Operators.cast(this, Tagged.class));
        visitor.visit(Operators.cast(this, UnitsProperty.class));
        visitor.visit(Operators.cast(this, ValueProperty.class));
    }

    @Override
    public final void walk(NodeReader visitor)
    {
        if (visitor == null)
        {
            return;
        }

        // A false label visit ends the walk with nothing else read. The category visit's result is
        // ignored, but a false tag visit stops the walk before value and units.
        if (!visitor.visit(Operators.cast(this, Labelled.class)))
        {
            return;
        }

        visitor.visit(Operators.cast(this, CategoryProperty.class));

        if (!visitor.visit(Operators.cast(this, Tagged.class)))
        {
            return;
        }

        // Value is read before units here, the reverse of the order in which accept writes them,
        // so a reader cannot rely on accept's sequence.
        visitor.visit(Operators.cast(this, ValueProperty.class));
        visitor.visit(Operators.cast(this, UnitsProperty.class));
    }
}
