/*
 * SimpleContentSpec that also owns a ContentModel, created at construction and exposed without a
 * setter.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class ComplexContentSpec extends SimpleContentSpec {
    private ContentModel contentModel;

    public ComplexContentSpec() {
        this.contentModel = new ContentModel();
    }

    public final ContentModel getContentModel() {
        return this.contentModel;
    }
}
