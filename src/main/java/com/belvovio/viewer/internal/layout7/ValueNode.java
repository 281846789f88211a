/*
 * Base for nodes that carry one double value. next() copies the node through the subclass's
 * createInstance and then copies the value across. Equality adds a DoubleComparer check on the
 * value to the base check, and the hash mixes in the value. writeValue writes one element with a
 * single prefixed val attribute.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.layout.model.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

abstract class ValueNode extends ValueBase {
    private double value;

    @Override
    public final ContentFilter next() {
        ValueNode clone = createInstance();
        clone.value = this.value;
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // The cast below runs only after the base equality check has passed.
        if (!super.equals(obj)) return false;
        ValueNode valueNode = (ValueNode) obj;
        return DoubleComparer.areEqual(valueNode.value, value);
    }

    @Override
    public int hashCode() {
        return getBaseHashCode() ^ HashUtils.getHashCode(value);
    }

    protected abstract ValueNode createInstance();

    final double getValue() {
        return value;
    }

    final void setValue(double value) {
        this.value = value;
    }

    protected static void writeValue(String typeName, String prefix, double value, AttributeWriter writer) {
        // Output kind 2 selects the formatting variant that is passed to formatValue.
        boolean fileWriterBased = writer.getOutputKind() == 2;

        // For example, prefix "c" and type name "x" produce the element name "c:x".
        String valName = StringUtil.format("{0}:{1}", prefix, typeName);

        writer.writeStartElement(valName);
        writer.writeAttribute(OoxmlNamespaces.qualify(prefix, "val"), ImageResolver.formatValue(value, fileWriterBased));
        writer.writeEndElement(valName);
    }
}
