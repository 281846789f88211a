/*
 * Routes four kinds of output target to optional handlers. For each target it wraps the target and
 * the shared document in a matching element, passes that element to the handler, and then applies
 * output options between the element and the target. The as...Visitor methods return this object
 * only when the matching handler was supplied, and null otherwise, so callers can test for null to
 * skip a kind of target.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.core.engine.layout.internal.catalog.AnnotationVisitor;
import com.belvovio.viewer.internal.core.engine.layout.internal.catalog.ImageVisitor;
import com.belvovio.viewer.internal.xhtml.catalog.IndexedOutputTarget;
import com.belvovio.viewer.internal.xhtml.catalog.NamedOutputTarget;
import com.belvovio.viewer.internal.xhtml.catalog.PlainOutputTarget;
import com.belvovio.viewer.internal.core.engine.layout.internal.catalog.ShapeOutputTarget;
import com.belvovio.viewer.internal.core.engine.layout.internal.catalog.ShapeVisitor;
import com.belvovio.viewer.internal.core.engine.layout.internal.catalog.TextVisitor;

class ElementVisitor implements TextVisitor, ImageVisitor, ShapeVisitor, AnnotationVisitor {
	private final Document document;
	private final TextHandler textHandler;
	private final ImageHandler imageHandler;
	private final ShapeHandler shapeHandler;
	private final AnnotationHandler annotationHandler;

	public ElementVisitor(Document document, TextHandler textHandler, ImageHandler imageHandler,
			ShapeHandler shapeHandler, AnnotationHandler annotationHandler) {
		this.document = document;
		this.textHandler = textHandler;
		this.imageHandler = imageHandler;
		this.shapeHandler = shapeHandler;
		this.annotationHandler = annotationHandler;
	}

	/**
	 * A null result means text targets have no handler; visitText calls the handler without a null
	 * check, so it must only be reached through a non-null result.
	 */
	public final TextVisitor asTextVisitor() {
		if (textHandler != null) {
			return this;
		}
		return null;
	}

	public final ImageVisitor asImageVisitor() {
		if (imageHandler != null) {
			return this;
		}
		return null;
	}

	public final ShapeVisitor asShapeVisitor() {
		if (shapeHandler != null) {
			return this;
		}
		return null;
	}

	public final AnnotationVisitor asAnnotationVisitor() {
		if (annotationHandler != null) {
			return this;
		}
		return null;
	}

	@Override
	public final void visitText(PlainOutputTarget target) {
		TextElement element = new TextElement(document, target);
		// The handler runs first and OutputContext.applyOptions second, so the options are applied
		// to the element after the handler has had it; all four visit methods keep this order.
		textHandler.handle(element);
		OutputContext.applyOptions(element, target);
	}

	@Override
	public final void visitImage(NamedOutputTarget target) {
		DocumentInfo element = new DocumentInfo(document, target);
		imageHandler.handle(element);
		OutputContext.applyOptions(element, target);
	}

	@Override
	public final void visitShape(ShapeOutputTarget target) {
		TextAnnotation element = new TextAnnotation(document, target);
		shapeHandler.handle(element);
		OutputContext.applyOptions(element, target);
	}

	@Override
	public final void visitAnnotation(IndexedOutputTarget target) {
		IndexedPage element = new IndexedPage(document, target);
		annotationHandler.handle(element);
		OutputContext.applyOptions(element, target);
	}
}
