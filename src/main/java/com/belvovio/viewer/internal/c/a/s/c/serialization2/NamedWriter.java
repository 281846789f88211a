/*
 * Writes each node under the name given at construction, passing the inherited writer the name
 * kind from the inherited options.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization2;

class NamedWriter extends ItemCollection3
{
    public String name;

    public NamedWriter(ContextPolicies context, String name, ContextPolicies parent)
    {
        super(context, parent);
        this.name = name;
    }

    @Override
    protected void writeContent(Countable node)
    {
        writer.write(node, name, options.nameKind);
    }
}
