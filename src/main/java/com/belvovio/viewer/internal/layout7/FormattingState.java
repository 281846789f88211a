/*
 * Holds a content node and a label. next() makes a shallow clone whose content is deep-cloned, so
 * changing the copy's content leaves the original alone, while the immutable label String is
 * shared. hashCode combines the content's class, not its value, with the label's hash.
 */
package com.belvovio.viewer.internal.layout7;

final class FormattingState implements Nestable, Cloneable {
    private EvaluationException content;
    private String label;

    @Override
    public final int hashCode() {
        int n;
        int n2;
        // With null content and a null label the result is 0; equal-class contents hash alike.
        return n2 = (((n = this.content != null ? this.content.getClass().hashCode() : 0) * 397) ^ ((this.label != null) ? this.label.hashCode() : 0));
    }

    @Override
    public final boolean isEmpty8() {
        return false;
    }

    @Override
    public final Nestable next() {
        FormattingState vmlFormatting;
        (vmlFormatting = (FormattingState)this.memberwiseClone()).content = ((this.content != null) ? ((EvaluationException)this.content.deepClone(true)) : null);
        return vmlFormatting;
    }

    final EvaluationException getContent() {
        return this.content;
    }

    final void setContent(EvaluationException content) {
        this.content = content;
    }

    final void setLabel(String label) {
        this.label = label;
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
