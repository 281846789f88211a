package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes.DeepCloneable;
import com.belvovio.viewer.internal.shapes.errors.ArgumentNullException;
import com.belvovio.viewer.internal.shapes.types.TypeCheck;

import java.util.Iterator;

/** \brief Specifies text body properties of a Shape. */
public final class TextBody implements DeepCloneable {
	/** \brief DML text body properties. */
	private TextBodyProperties textProperties;
	/** \brief DML body properties. */
	private RenderOptions bodyProperties;
	/** \brief DML text runs. */
	private final ItemList<ShapeNode> textRuns = new ItemList<ShapeNode>();

	/** \brief Initializes a new instance of the {@link TextBody} class. */
	public TextBody() {
		// A new body always starts with a RenderOptions instance. Only setBodyProperties(null) or
		// copying a body whose value is null leaves it null.
		this.bodyProperties = new RenderOptions();
	}

	/** \brief DML text body frame properties. */
	public final RenderOptions getBodyProperties() {
		// Returns the held instance, not a copy, so changes made through it affect this body.
		return this.bodyProperties;
	}

	/** \brief DML text body frame properties. */
	public final void setBodyProperties(RenderOptions value) {
		// Passing the instance already held keeps it. Any other non-null value is stored as a
		// copy, and null clears the property.
		if (value == this.bodyProperties) {
			return;
		}
		this.bodyProperties = null != value ? value.copy() : null;
	}

	/** \brief DML text runs. */
	public final ShapeNode[] getTextRuns() {
		return this.textRuns.toArray(new ShapeNode[0]);
	}

	/** \brief DML text (drawing) properties. */
	public final void setTextProperties(TextBodyProperties value) {
		if (value == this.textProperties) {
			return;
		}
		this.textProperties = null != value ? value.copy() : null;
	}

	/** \brief Creates a deep value copy. */
	public final TextBody copy() {
		return new TextBody(this);
	}

	/** \brief Adds a copy of the given text run. */
	public final void addTextRun(ShapeNode textRun) {
		if (null == textRun) {
			throw new ArgumentNullException("textRun");
		}
		// The run is copied before storing, so later changes to the caller's run do not reach this
		// body.
		this.textRuns.addItem(textRun.copy());
	}

	/** \brief Copy constructor. */
	private TextBody(TextBody source) {
		// The fields here start null. A null source value returns early and stays null; a non-null
		// one is copied.
		setBodyProperties(source.bodyProperties);
		setTextProperties(source.textProperties);
		Iterator iterator = source.textRuns.iterator();
		try {
			while (iterator.hasNext()) {
				ShapeNode n = (ShapeNode) iterator.next();
				this.textRuns.addItem(n.copy());
			}
		} finally {
			// Runs even when copying a run throws, so the iterator is always disposed if it is
			// Disposable.
			if (TypeCheck.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public Object deepClone() {
		return this.copy();
	}
}
