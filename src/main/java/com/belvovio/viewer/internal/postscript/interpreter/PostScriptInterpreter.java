/*
 * Runs PostScript input by turning tokens into operands and passing each one to an
 * OperatorExecutor. The input can be a whole stream, a file operand, a string operand or operands
 * that are already parsed. executeStream keeps a FileOperand over the stream in the context for
 * the length of the run and clears it afterwards, so another executeStream call during that run
 * throws. One ScopeExitHandler is shared with LoopControl. After each operand, shouldStop decides
 * whether a pending exit ends the current sequence or is consumed by the operand that opened the
 * scope.
 */
package com.belvovio.viewer.internal.postscript.interpreter;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.shared.core.internal.context.ProcessingContext;
import com.belvovio.viewer.internal.bundled.engine.core.internal.interpreter.OperatorExecutor;
import com.belvovio.viewer.internal.bundled.engine.core.internal.interpreter.PostScriptParser;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.FileOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.DictionaryStackInitializer;
import com.belvovio.viewer.internal.core.engine.imaging.internal.aps.ApsContext;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.postscript.operators.OperatorRegistry;
import com.belvovio.viewer.internal.runtime.internal.settings.ViewerSettings;

/**
 * Encapsulates PostScript interpreter.
 */
public class PostScriptInterpreter {

	private final OperatorRegistry operandStack;

	private final ProcessingContext context;

	private final OperatorExecutor operatorDispatcher;

	private final ScopeExitHandler scopeExitHandler;

	private final LoopControl loopControl;

	private final ViewerSettings resourceManager;

	/**
	 * Initializes a new instance of the {@link PostScriptInterpreter} class.
	 *
	 * @param apsContext
	 *            The context.
	 */
	public PostScriptInterpreter(ApsContext apsContext) {
		if (apsContext == null) {
			throw new ArgumentNullException("apsContext");
		}
		// The context receives this interpreter, so it has to be built before the executor and
		// before the registry is bound to it.
		operandStack = new OperatorRegistry();
		context = new ProcessingContext(this, apsContext);
		operatorDispatcher = new OperatorExecutor(context);
		scopeExitHandler = new ScopeExitHandler();
		loopControl = new LoopControl(scopeExitHandler);
		resourceManager = new ViewerSettings();

		// Binding happens after every field is set, because the dictionary stack is filled from
		// the context's object stack and the registry's table.
		operandStack.bindContext(context);
		DictionaryStackInitializer.initialize(context.getObjectStack(), operandStack.getTable());
	}

	public final ScopeExitHandler getScopeExitHandler() {
		return scopeExitHandler;
	}

	public final LoopControl getLoopControl() {
		return loopControl;
	}

	public final ViewerSettings getResourceManager() {
		return resourceManager;
	}

	public final void executeStream(Stream2 stream) {
		// A non-null value means a stream run is already in progress, since only attachStream sets
		// it and only finishRun clears it.
		if (context.getFont() != null) {
			throw new ApplicationException("PostScript is already interpreting. Call RunProcedure instead.");
		}

		// The finally block resets the exit state and the file operand even if an operator throws,
		// so a later executeStream call can start.
		try {
			attachStream(stream);
			executeTokens(context.getFont().getReader());
		} finally {
			finishRun();
		}
	}

	public final void executeOperands(Iterable<Object> operands) {
		executeOperandsWithMode(operands, false);
	}

	public final void executeOperandsWithMode(Iterable<Object> operands, boolean immediate) {
		if (operands == null) {
			throw new ArgumentNullException("operands");
		}

		// Each operand runs before the stop check, so the operand that triggers an exit is itself
		// executed in full.
		for (Object operand : operands) {
			operatorDispatcher.execute(operand, immediate);
			if (shouldStop(operand)) {
				break;
			}
		}
	}

	public final void executeFileOperand(FileOperand fileOperand) {
		if (fileOperand == null) {
			throw new ArgumentNullException("fileOperand");
		}

		executeTokens(fileOperand.getReader());
	}

	public final void executeStringOperand(StringOperand stringOperand) {
		if (stringOperand == null) {
			throw new ArgumentNullException("stringOperand");
		}

		executeTokens(PostScriptParser.parsePostScript(stringOperand.decode()));
	}

	private void attachStream(Stream2 stream) {
		// The stream is rewound, so a stream that has been partly read is still interpreted from
		// its first byte.
		stream.setPosition(0);
		final PostScriptTokenizer tokenizer = new PostScriptTokenizer(stream);
		context.setFont(new FileOperand(tokenizer));
	}

	private void finishRun() {
		// A pending exit is cleared so it does not carry over into the next run.
		if (scopeExitHandler.isActive()) {
			scopeExitHandler.exitScope();
		}
		context.setFont((FileOperand) null);
	}

	/**
	 * There are three outcomes: with no pending exit, execution continues. If the operand matches
	 * the scope being exited, the exit is finished and execution continues. Otherwise the exit
	 * propagates by breaking this loop. After requestStop, for example, matchesScopeExit returns
	 * false, so the method returns true.
	 */
	private boolean shouldStop(Object operand) {
		if (!scopeExitHandler.isActive()) {
			return false;
		}

		if (scopeExitHandler.matchesScopeExit(operand)) {
			scopeExitHandler.exitScope();
			return false;
		}

		return true;
	}

	private void executeTokens(PostScriptTokenizer tokenizer) {
		String token;
		// A pending exit also ends the loop before another token is parsed, and a null token marks
		// the end of input.
		while ((token = tokenizer.nextToken()) != null && !scopeExitHandler.isActive()) {
			Object operand = PostScriptParser.parseToken(token);
			operatorDispatcher.execute(operand, false);
			if (shouldStop(operand)) {
				break;
			}
		}
	}
}
