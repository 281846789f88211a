/*
 * Executes PostScript text. execute wraps the source in a scanner-backed FileOperand set as the
 * context's current file, feeds its operands one by one to the operand stack, and always clears
 * the scope state and current file afterwards. The ScopeExitHandler, shared with the LoopRunner,
 * decides after each pushed operand whether processing goes on. runFileOperand and
 * runStringOperand reuse the same operand loop for nested sources, while a second execute during a
 * run is refused because the current file is still set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.aps.ApsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sources.StringSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interpreter.InterpreterContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.execution.OperandStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.execution.TokenConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.FileOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.PdfObjectWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript3.PostScriptOperatorRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.setup.ContextSetup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript.PostScriptScanner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parameters.SystemParams;

public class PostScriptInterpreter {
    private final PostScriptOperatorRegistry dictionaryStack;
    private final InterpreterContext context;
    private final OperandStack operandStack;
    private final ScopeExitHandler scopeExitHandler;
    private final LoopRunner loopRunner;
    private final SystemParams resourceManager;

    public PostScriptInterpreter(ApsContext apsContext) {
        if (apsContext == null) {
            throw new ArgumentNullException("apsContext");
        }

        dictionaryStack = new PostScriptOperatorRegistry();
        // The context receives this interpreter and the given ApsContext; it must exist before the
        // operand stack, which is built on it.
        context = new InterpreterContext(this, apsContext);
        operandStack = new OperandStack(context);
        scopeExitHandler = new ScopeExitHandler();
        // The loop runner gets the same handler instance, so a scope exit raised inside a loop
        // body is seen both by the loop and by handleOperand.
        loopRunner = new LoopRunner(scopeExitHandler);
        resourceManager = new SystemParams();
        // The registry is run against the finished context first; its dictionary is then passed,
        // together with the context's environment, to ContextSetup.
        dictionaryStack.execute(context);
        ContextSetup.initialize(context.getEnvironment(), dictionaryStack.getDictionary());
    }

    /**
     * Обработчик завершения текущий области видимости.
     *
     * @return Обработчик завершения текущий области видимости.
     */
    public final ScopeExitHandler getScopeExitHandler() {
        return scopeExitHandler;
    }

    /**
     * Исполнитель циклов PostScript.
     *
     * @return Исполнитель циклов Postscript.
     */
    public final LoopRunner getLoopRunner() {
        return loopRunner;
    }

    /**
     * Менеджер ресурсов PostScript.
     *
     * @return Менеджер ресурсов PostScript.
     */
    public final SystemParams getResourceManager() {
        return resourceManager;
    }

    /**
     * Executes the given PostScript source.
     *
     * @param postScript The Postscript source.
     */
    public final void execute(String postScript) {
        // Null and empty sources are both rejected with an ArgumentException.
        if (StringUtils.isNullOrEmpty(postScript)) {
            throw new ArgumentException("postScript");
        }

        // The current file is set only between interpretSource and finishExecution, so this
        // detects a call made while another execute is still running.
        if (context.getCurrentFile() != null) {
            throw new ApplicationException("PostScript is already interpreting. Call RunProcedure instead.");
        }

        try {
            interpretSource(postScript);
            // The operands come from the FileOperand that interpretSource has just stored in the
            // context.
            runOperands(context.getCurrentFile().getOperands());
        } finally {
            // Runs on success and on exceptions alike, so a failed run neither leaves a scope
            // active nor blocks the next execute call.
            finishExecution();
        }
    }

    /**
     * Run specified operand objects.
     *
     * @param operands The operands.
     */
    public final void runOperands(Iterable<Object> operands) {
        // Operands pushed this way are not allowed to execute; callers can pass true through
        // runOperandsWith.
        runOperandsWith(operands, false);
    }

    public final void runOperandsWith(Iterable<Object> operands, boolean executeAllowed) {
        if (operands == null) {
            throw new ArgumentNullException("operands");
        }

        for (Object obj : operands) {
            // Each object is pushed before the scope check, so the operand that stops the loop has
            // already reached the stack.
            operandStack.push(obj, executeAllowed);
            if (handleOperand(obj)) {
                break;
            }
        }
    }

    /**
     * Run specified file operand.
     *
     * @param fileOperand The file operand.
     */
    public final void runFileOperand(FileOperand fileOperand) {
        if (fileOperand == null) {
            throw new ArgumentNullException("fileOperand");
        }

        runOperands(fileOperand.getOperands());
    }

    /**
     * Run specified Postscript PDF object.
     *
     * @param stringOperand The Postscript PDF object.
     */
    public final void runStringOperand(PdfObjectWrapper stringOperand) {
        if (stringOperand == null) {
            throw new ArgumentNullException("stringOperand");
        }

        // The wrapped value is tokenized into operands, which are run with execution not allowed,
        // just like a file's operands.
        final Iterable<Object> operands = TokenConverter.toOperands(stringOperand.getValue());
        runOperands(operands);
    }

    private void interpretSource(String postScript) {
        final StringSource source = new StringSource(postScript);
        final PostScriptScanner scanner = new PostScriptScanner(source);
        context.setCurrentFile(new FileOperand(source, scanner));
    }

    private void finishExecution() {
        if (scopeExitHandler.isActive()) {
            // Only an active scope is ended; endScope also clears the pending exit names and the
            // disabled flag.
            scopeExitHandler.endScope();
        }

        context.setCurrentFile((FileOperand) null);
    }

    // Returns true when the current scope is exiting and processing should stop.
    private boolean handleOperand(Object operand) {
        if (!scopeExitHandler.isActive()) {
            return false;
        }

        // Example: while a loop scope is active, a following "for" name ends the scope and false
        // lets processing continue.
        if (scopeExitHandler.isExitOperand(operand)) {
            scopeExitHandler.endScope();
            return false;
        }

        // Any other operand under an active scope stops the caller's loop, and the scope stays
        // active so that outer code can see it.
        return true;
    }

    private void runScanner(PostScriptScanner scanner) {
        final String[] token = new String[]{null};
        while (scanner.nextToken(token) && !scopeExitHandler.isActive()) {
            Object item = TokenConverter.toOperand(token[0]);
            operandStack.push(item, false);
            if (handleOperand(item)) {
                break;
            }
        }
    }
}
