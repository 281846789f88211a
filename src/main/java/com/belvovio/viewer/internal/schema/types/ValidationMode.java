/*
 * Base content-model behaviour driven by a kind code plus strict and lax flags, with four shared
 * preset instances. The base match accepts no child and signals -1 to the caller; isComplete
 * always holds, and both collect methods return null. ChoiceValidator overrides these to track
 * real choices. collectSubstitutes is a shared helper that gathers a binding and the related
 * element declarations found in a schema set.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class ValidationMode {
    public static final ValidationMode DEFAULT = new ValidationMode(1);
    public static final ValidationMode DISABLED = new ValidationMode(0, false, false);
    public static final ValidationMode STRICT = new ValidationMode(3);
    public static final ValidationMode STRICT_LAX = new ValidationMode(3, true, true);
    private int kind;
    private boolean strict;
    private boolean lax;

    /**
     * The public constructor leaves strict false and sets lax true.
     */
    public ValidationMode(final int kind) {
        this.kind = kind;
        this.lax = true;
    }

    protected ValidationMode(final int kind, final boolean strict, final boolean lax) {
        this.kind = kind;
        this.strict = strict;
        this.lax = lax;
    }

    // Returns the kind of this instance.
    public final int getKind() {
        return this.kind;
    }

    public final boolean isValidating() {
        // true only for kinds 0 and 3.
        return this.kind == 0 || this.kind == 3;
    }

    public boolean isLax() {
        return this.lax;
    }

    public final boolean isStrict() {
        // Kinds 0 and 1 are never strict, whatever the flag says.
        return this.kind != 0 && this.kind != 1 && this.strict;
    }

    public final void setStrict(final boolean strict) {
        this.strict = strict;
    }

    public void prepare(final ValidationFrame validationFrame) {
    }

    public Object match(final XmlQualifiedName name, final ValidationFrame validationFrame, final int[] array) {
        // For kinds 0 and 1 the frame stops matching children, so SchemaValidator reports only the
        // first child of such an element. Other kinds keep attributesSet, so every child is
        // reported.
        if (this.kind == 0 || this.kind == 1) {
            validationFrame.attributesSet = false;
        }
        array[0] = -1;
        return null;
    }

    public boolean isComplete(final ValidationFrame validationFrame) {
        return true;
    }

    public ObjectArrayList collectKeys(final ValidationFrame validationFrame, final boolean b) {
        return null;
    }

    public ObjectArrayList collectNodes(final ValidationFrame validationFrame, final boolean b, final XmlSchemaSet xmlSchemaSet) {
        return null;
    }

    public static void collectSubstitutes(final Binding binding, final XmlSchemaSet xmlSchemaSet, final ObjectArrayList list) {
        collectSubstitutes(binding, xmlSchemaSet, list, false);
    }

    public static void collectSubstitutes(final Binding binding, final XmlSchemaSet xmlSchemaSet, final ObjectArrayList list, final boolean b) {
        // The binding itself is added once, even when it is not an element declaration.
        if (!list.contains(binding)) {
            list.addItem(binding);
        }
        final ElementDeclaration element = TypeUtil.cast(binding, ElementDeclaration.class);
        // Without b, elements whose upper bound is empty stop after adding themselves.
        if (element == null || (!b && element.getUpperBound().isEmpty())) {
            return;
        }
        // Related declarations are looked up by the element's current value; each one with a
        // different current value is added once.
        final ElementState type = (ElementState) xmlSchemaSet.getTypes()
                .get(element.getCurrentValue());
        if (type != null) {
            for (int i = 0; i < type.getItems().size(); ++i) {
                final ElementDeclaration element2 = (ElementDeclaration) type.getItems().get_Item(i);
                if (!element.getCurrentValue().equals(element2.getCurrentValue()) && !list.contains(element2)) {
                    list.addItem(element2);
                }
            }
        }
    }
}
