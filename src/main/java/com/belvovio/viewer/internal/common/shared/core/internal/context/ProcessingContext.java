package com.belvovio.viewer.internal.common.shared.core.internal.context;

import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.shared.core.internal.aps.ApsContext;
import com.belvovio.viewer.internal.common.shared.core.internal.collections.Stack2;
import com.belvovio.viewer.internal.postscript.interpreter.PostScriptInterpreter;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.FileOperand;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.resources.ResourceRegistry;
import com.belvovio.viewer.internal.common.shared.core.internal.resources.ResourceSet;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.DictionaryStack;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;

///<summary>
///Encapsulates the state of a processing activity.
///</summary>
public class ProcessingContext {
/**
 * Holds the interpreter plus the mutable state of one processing activity.
 */
private final PostScriptInterpreter interpreter;
private final DictionaryStack objectStack;
private final OperandStack stateStack;
private final Stack2<ResourceSet> resourceCache;
private final ResourceRegistry drawingState;

///<summary>
///Initializes a new instance of the ProcessingContext class.
///</summary>
///<param name="interpreter">The interpreter used in the context.</param>
///<param name="apsContext">The APS context.</param>
///<exception cref="T:System.ArgumentNullException">interpreter is null</exception>
///<exception cref="T:System.ArgumentNullException">apsContext is null</exception>
 public ProcessingContext(PostScriptInterpreter interpreter, ApsContext apsContext) {
	// Both arguments are checked before any field is assigned.
	if (interpreter == null) {
		throw new ArgumentNullException("interpreter");
	}

	if (apsContext == null) {
		throw new ArgumentNullException("apsContext");
	}

	this.interpreter = interpreter;

	// Each context gets its own fresh stacks and registry. The getters hand out these same
	// instances, so callers change the context's state in place.
	this.objectStack = new DictionaryStack();
	this.stateStack = new OperandStack();
	this.resourceCache = new Stack2<ResourceSet>();
	this.drawingState = new ResourceRegistry();
	// fontState starts as a new dictionary, while font stays null until setFont is called.
	this.fontState = new DictionaryOperand();

	this.apsContext = apsContext;
}

///<summary>
///Gets the interpreter used in the context.
///</summary>
public final PostScriptInterpreter getInterpreter() {
	return this.interpreter;
}

///<summary>
///Gets the current object stack.
///</summary>
public final DictionaryStack getObjectStack() {
	// Returns the same instance on every call. ContextSnapshots walks it when taking and restoring
	// snapshots and skips its system dictionary.
	return this.objectStack;
}

///<summary>
///Gets a collection of stored states organized as a stack.
///</summary>
public final OperandStack getStateStack() {
	// Returns the same instance on every call. ContextSnapshots captures and restores the array
	// and dictionary values it holds.
	return this.stateStack;
}

///<summary>
///Gets a collection of stored resource collections organized as a stack.
///</summary>
public final Stack2<ResourceSet> getResourceCache() {
	return this.resourceCache;
}

///<summary>
///Gets the current drawing state.
///</summary>
public final ResourceRegistry getDrawingState() {
	return this.drawingState;
}

///<summary>
///Gets or sets the current font object.
///</summary>
public final FileOperand getFont() {
	return this.font;
}

/**
 * No null check, so null is accepted and later returned by getFont.
 */
public final void setFont(FileOperand value) {
	this.font = value;
}

private FileOperand font;

///<summary>
///Gets or sets a collection of properties for the current font.
///</summary>
public final DictionaryOperand getFontState() {
	return this.fontState;
}

/**
 * Replaces the dictionary instance itself. Anyone holding the earlier instance no longer sees the
 * current font state.
 */
public final void setFontState(DictionaryOperand value) {
	this.fontState = value;
}

private DictionaryOperand fontState;

///<summary>
///Gets the APS context.
///</summary>
public final ApsContext getApsContext() {
	return this.apsContext;
}

private final ApsContext apsContext;

///<summary>
///Gets or sets a value indicating whether the processing should be temporarily suppressed.
///</summary>
public final boolean isSuppressed() {
	return this.suppressed;
}

/**
 * Only stored here; this class does not act on the flag.
 */
public final void setSuppressed(boolean value) {
	this.suppressed = value;
}

private boolean suppressed;

///<summary>
///Gets or sets a value indicating whether the processing should be completed.
///</summary>
public final boolean isCompleted() {
	return this.completed;
}

/**
 * Only stored here; this class does not act on the flag.
 */
public final void setCompleted(boolean value) {
	this.completed = value;
}

private boolean completed;
}
