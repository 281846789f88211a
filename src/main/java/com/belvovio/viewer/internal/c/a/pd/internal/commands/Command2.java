/*
 * Implements a content-stream command that holds named operand parameters, writes them before its
 * name, and runs a subclass's executeCore under a state kept as a CommandState int. run accepts
 * only INITIALIZATION and moves to RUNNING, then executes either as a TaskRunner task or inline.
 * onTaskCompleted then moves RUNNING to FINISHED. With tracking on, each NamedNode parameter is
 * subscribed to the handlers built in initHandlers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.TempFiles;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.c.a.pd.internal.cache3.CacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Command2 extends CommandBaseImpl implements Cloneable {
    private static final Logger logger = Diagnostics.createLogger(Command2.class.getName());
    private String name = StringHelper.EMPTY;
    private GenericList<CommandParameter> parameters;
    /**
     * Guards getParameter(String), setParameter, run and reset; deepClone gives each copy its own
     * lock.
     */
    private Object lock = new Object();
    private boolean throwExceptions;
    /**
     * An int field starts at 0, which is INITIALIZATION, so a new command can run without any
     * setState call.
     */
    private int state;
    private Executor executor;
    private ValueChangeHandler parameterChangedHandler;
    private ParameterHandler validator;
    /**
     * Returned by run when execution happens inline; the asynchronous path returns the TaskRunner
     * result instead.
     */
    private AsyncResult task;
    private ChangeHandler stateChangedHandler;
    /**
     * When true, addParameter and removeParameter cast each parameter to NamedNode, so only
     * NamedNode parameters may be added or removed while it is set.
     */
    private boolean tracking = false;

    protected Command2(String name, boolean throwExceptions) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }

        this.name = name;
        this.throwExceptions = throwExceptions;
        this.task = new CommandAsyncResult(this);
        this.parameters = new GenericList<CommandParameter>();
        initHandlers();
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    @Override
    public final void addItems(GenericList<PdfObject> items) {
        addItems(items, false);
    }

    @Override
    public final void addBytes(byte[] bytes) {
        addBytes(bytes, false);
    }

    @Override
    public final void addItems(GenericList<PdfObject> items, boolean useCache) {
        // The name is taken once from the count before the loop, so all items of one call share
        // it: with 2 parameters present, all three items of a three-item list are named
        // indexToString(2), and the next call starts from 5.
        String name = ByteStringConverter.indexToString(this.getParameterCount());
        int vCount = items.size();
        int i = 0;
        while (i < vCount) {
            PdfObject v = items.get_Item(i);
            CommandParameter parameter;
            if (useCache) {
                // A cached parameter for this name and value is reused; a cache miss falls back to
                // a fresh NamedNode, as in the uncached branch.
                parameter = CacheManager.getCurrent().getCommandParameterCache().lookup(name, v);
                if (parameter == null) {
                    parameter = new NamedNode(name, v);
                }
            } else {
                parameter = new NamedNode(name, v);
            }
            addParameter(parameter);
            i++;
        }
    }

    @Override
    public final void addBytes(byte[] bytes, boolean useCache) {
        String name = ByteStringConverter.indexToString(this.getParameterCount());

        addParameter(new NamedNode(name, bytes));
    }

    @Override
    public void writeTo(PdfStreamWriter writer) {
        // Parameters are written before the name, matching the PDF content-stream order in which
        // operands precede the operator; null entries are skipped.
        writer.writeChar('\n');

        for (CommandParameter parameter : parameters) {
            if (parameter != null) {
                parameter.writeTo(writer);
            }
        }
        writer.writeString(getName());
    }

    protected abstract void executeCore(PdfPageRenderer context);

    protected void onTaskCompleted(AsyncResult result) {
        // Only in non-throwing mode did the command run as a TaskRunner task, so only then is the
        // result handed to the executor to wait on.
        if (!isThrowExceptions()) {
            executor.complete(result);
        }

        // Only RUNNING advances to FINISHED, so a FAILED state set in handleExecutionError
        // survives completion.
        if (getState() == CommandState.RUNNING) {
            setState(CommandState.FINISHED);
        }
    }

    protected boolean canRun() {
        return true;
    }

    protected void onParameterChanging(Object sender, ValueChangingArgs args) {

    }

    /**
     * Serves as the validating handler of tracked parameters, so changes are refused once run has
     * left INITIALIZATION.
     */
    protected void validateParameter(Object sender, ExecutionContext executionContext) {
        if (getState() != CommandState.INITIALIZATION) {
            throw new InvalidOperationException2("Parameter can be set only while command is initializing.");
        }
    }

    /**
     * Runs from the constructor and again from deepClone, because these anonymous handlers capture
     * the instance that created them and a shallow clone would keep handlers bound to the
     * original.
     */
    private void initHandlers() {
        parameterChangedHandler = new ValueChangeHandler() {

            @Override
            public void invoke(Object sender, ValueChangingArgs e) {
                onParameterChanging(sender, e);
            }
        };

        validator = new ParameterHandler() {

            @Override
            public void execute(Object sender, ExecutionContext executionContext) {
                validateParameter(sender, executionContext);
            }

        };

        // Replaces the list CommandBase built; stateChangedHandler, called by setState, passes
        // each change on to the handlers of this new list.
        setHandlers(new EventHandlerList<ChangeHandler>() {
            {
                stateChangedHandler = new ChangeHandler() {
                    @Override
                    public void invoke(Object sender, StateChangedArgs e) {
                        for (ChangeHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
            }
        });

    }

    public void addParameter(CommandParameter parameter) {
        if (parameter == null) {
            throw new ArgumentNullException2("parameter");
        }

        if (tracking) {
            ((NamedNode) parameter).getValueChanged().add(parameterChangedHandler);
            ((NamedNode) parameter).getValueChanging().add(validator);
        }


        parameters.addItem(parameter);
    }

    private CommandParameter getOrAddParameter(String name) {
        // A linear search returns the first parameter with this name. On a miss, a NamedNode with
        // the default PdfObject value is appended, so a lookup can grow the list.
        for (CommandParameter parameter : parameters) {
            if (StringHelper.areEqual(parameter.getName(), name)) {
                return parameter;
            }
        }

        CommandParameter parameter = new NamedNode(name, TypeHelper.defaultOf(null,com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject.class));
        addParameter(parameter);

        return parameter;
    }

    private boolean hasParameter(String name) {

        for (CommandParameter parameter : parameters) {
            if (StringHelper.areEqual(parameter.getName(), name)) {
                return true;
            }
        }

        return false;
    }

    private void handleExecutionError(PdfPageRenderer context) {
        try {
            executeCore(context);
        } catch (Exception exception) {
            logger.log(Level.INFO, "Exception occur", exception);
            Diagnostics.logError(exception);
            setState(CommandState.FAILED);

            if (!TempFiles.isTracking() && ScalingContext.isDrawingFailure(exception)) {
                throw new RuntimeException("Error in processing graphic objects", exception);
            }
            if (exception instanceof InvalidOperationException2 && exception.getMessage().contains("Fatal: font is not defined.")) {
                throw new CorruptedFileException(exception.getMessage());
            }

            if (isThrowExceptions()) {
                throw new RuntimeException(exception);
            }
        }
    }

    private void removeParameter(String name) {
        // Goes through getOrAddParameter, so an absent name is appended with a default value and
        // then removed again; only the first match is removed.
        CommandParameter parameter = getOrAddParameter(name);

        if (parameter != null) {
            if (tracking) {
                ((NamedNode) parameter).getValueChanged().remove(parameterChangedHandler);
                ((NamedNode) parameter).getValueChanging().remove(validator);
            }
            parameters.removeItem(parameter);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getState() {
        return state;
    }

    protected void setState(int value) {
        // The old value is kept so listeners get both; they are notified even when the value does
        // not change.
        int oldvalue = state;
        state = value;

        if (stateChangedHandler != null) {
            stateChangedHandler.invoke(this, new StateChangedArgs(oldvalue, value));
        }
    }

    @Override
    public int getParameterCount() {
        return parameters.size();
    }

    @Override
    public boolean isThrowExceptions() {
        return throwExceptions;
    }

    @Override
    public CommandParameter getParameter(String name) {
        synchronized (lock) {
            return getOrAddParameter(name);
        }
    }

    protected void setParameter(String name, CommandParameter value) {
        synchronized (lock) {
            // A null value is ignored. Otherwise the first parameter of this name is removed and
            // the new one appended, so a replaced parameter moves to the end and its index
            // changes.
            if (value != null) {
                removeParameter(name);
                addParameter(value);
            }
        }
    }

    @Override
    public CommandParameter getParameter(int index) {
        return parameters.get_Item(index);
    }

    @Override
    public AsyncResult run(PdfPageRenderer context) {
        synchronized (lock) {
            try {
                // Any state other than INITIALIZATION, including FINISHED and FAILED, is refused,
                // so a command runs once per reset.
                if (getState() != CommandState.INITIALIZATION) {
                    throw new InvalidOperationException2("Command is running already");
                }

                // The state becomes RUNNING before canRun is asked; if canRun returns false,
                // nothing executes and task is returned with the state still RUNNING.
                setState(CommandState.RUNNING);

                if (canRun()) {
                    executor = new Executor() {
                        @Override
                        public void execute(PdfPageRenderer context) {
                            handleExecutionError(context);
                        }
                    };

                    // Without exceptions, the work is scheduled through TaskRunner with
                    // onTaskCompleted as the callback. With exceptions, it runs inline on this
                    // thread while the lock is held.
                    if (!isThrowExceptions()) {
                        return executor.start(context, new ScheduledAction() {

                            @Override
                            public void post(AsyncResult result) {
                                onTaskCompleted(result);
                            }

                        }, this);
                    }

                    executor.execute(context);
                    onTaskCompleted(task);
                }

                return task;
            } catch (ArgumentException2 exception) {
                // Argument errors while starting or running still mark the command FAILED before
                // they propagate.
                setState(CommandState.FAILED);

                throw exception;
            }
        }
    }

    @Override
    public void execute(PdfPageRenderer context) {
        // Skips the state checks and the RUNNING and FINISHED transitions, though a failure still
        // sets FAILED.
        if (canRun()) {
            handleExecutionError(context);
        }
    }

    /**
     * A RUNNING command keeps its state, parameters and executor. Otherwise the executor reference
     * is dropped.
     */
    @Override
    public void reset() {
        synchronized (lock) {
            if (getState() != CommandState.RUNNING) {
                setState(CommandState.INITIALIZATION);

                if (parameters != null) {
                    parameters.clear();
                }

                executor = null;
            }
        }
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    public ObjectEnumerator iterateParameters() {
        return parameters.iterator();
    }

    @Override
    public Enumerator<CommandParameter> iterator() {
        return parameters.iterator();
    }

    @Override
    public Object deepClone() {
        // The clone begins as a shallow field copy, so each shared mutable field is replaced: a
        // new empty parameter list and lock, INITIALIZATION state, a result bound to the copy, and
        // handlers rebuilt for it. reset then clears the executor copied from the original.
        Command2 cmd = (Command2) cloneCommand();
        cmd.parameters = new GenericList<CommandParameter>();
        cmd.lock = new Object();
        cmd.state = CommandState.INITIALIZATION;
        cmd.task = new CommandAsyncResult(cmd);
        cmd.initHandlers();
        cmd.reset();

        return cmd;
    }

    @Override
    public AppearanceElement createView(int clip) {
        return PdfFactory.createElement(clip, this);
    }

    protected Object cloneCommand() {
        try {
            // Command2 implements Cloneable, so Object.clone makes the field copy; the checked
            // exception is rewrapped as unchecked.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adapts execution to TaskRunner: start wraps execute in a TaskAction with the callback and
     * state object, and complete waits on a result through TaskRunner.waitAndThrow.
     */
    private abstract static class Executor extends AbstractResultTask {
        public abstract void execute(PdfPageRenderer context);

        public final AsyncResult start(final PdfPageRenderer context, ScheduledAction callback, Object state) {

            return TaskRunner.run(new TaskAction(this, callback, state) {
                @Override
                public void execute() {
                    Executor.this.execute(context);
                }
            });
        }

        public final void complete(AsyncResult result) {
            TaskRunner.waitAndThrow(this, result);
        }

    }
}
