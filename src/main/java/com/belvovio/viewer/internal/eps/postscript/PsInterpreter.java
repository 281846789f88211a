/*
 * Runs a PostScript program read from an EpsXmpStream onto a graphics context. A caller sets the
 * input and the binary header first. initialize then builds fresh dictionary, execution and frame
 * stacks and a new context, positions the input at the PostScript section, and pushes it as the
 * first item to run. executeNext and runToEnd repeatedly run the top of the execution stack and
 * pop finished items. executeStep and runAll do the same but ignore all errors and breakpoints and
 * stop at a MarkOtherSubrEnd item. An attached debugger is notified after steps and at the end of
 * a run.
 */
package com.belvovio.viewer.internal.eps.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.devices.DeviceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.LicenseAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.ImageDevice2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PsStringObject;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PsOutputDevice;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * PostScript用フレームワークを構成するメインのクラスです。
 */
public class PsInterpreter implements PsInterpreterApi {

    public static final String FORMAT_VERSION = "3.0";
    public static final String PRODUCER = "Aspose.EPS";
    public static final String LIBRARY_VERSION = "1.0.0";
    private PageCanvas canvas;
    private Dimension pageSize;
    private GraphicsContext source;
    private boolean ownsSource;
    private EpsXmpStream input;
    /**
     * Static, so the flag is shared by every interpreter in the process.
     */
    private static boolean debugMode;
    private DebugListener debugger;
    private EpsBinaryHeader header;
    private PsDictStack dictStack;
    private PsExecStack execStack;
    private PsContext context;
    private PsFrameList frames;
    private PsStateRecorder graphicsState;
    private ActionListener actionListener;
    /**
     * When null, applyLevel always rebinds the device; otherwise it does so only for sinks whose
     * level is below this value.
     */
    private Integer breakLevel;
    private boolean enabled = true;
    private List<Exception> errors = new ArrayList<Exception>();
    private boolean lenient = true;

    public PsInterpreter(GraphicsContext source, boolean ownsSource) {
        canvas = null;
        this.source = source;
        this.ownsSource = ownsSource;
    }

    public PsInterpreter(GraphicsContext source) {
        this(source, false);
    }

    public PsInterpreter(GraphicsContext source, int breakLevel) {
        this(source, false);
        this.breakLevel = breakLevel;
    }

    @Override
    public void initialize(boolean dry) throws IOException {

        // The base frame is built before context is replaced, so the frame flag comes from the
        // previous context, and a first run with no canvas uses false. When canvas is set, context
        // must already exist.
        PsFrame base = canvas == null ? new PsFrame(source, source.getSize(), context == null ? false : context.getFrameFlag()) : new PsFrame(this.canvas, this.context.getFrameFlag());
        dictStack = new PsDictStack();
        execStack = new PsExecStack();
        context = new PsContext(this, base, this.ownsSource);
        frames = new PsFrameList();
        graphicsState = new PsStateRecorder();
        input.reset();
        input.setLimit(Integer.MAX_VALUE);
        EpsXmpStream next = input;
        // A non-zero psOffset means the PostScript code sits inside a binary EPS file. A dry run
        // skips the positioning and reads from the start with no limit. header must have been set.
        if ((header.psOffset != 0) && !dry) {

            // PostScript部の先頭まで読み飛ばす
            while (input.getPositionTracker().getPosition() < header.psOffset) {
                // Stops early at end of stream, which leaves the position short of psOffset.
                if (input.getInputStream().read() < 0) {
                    break;
                }
            }

            // Bounds reading to the PostScript section: psOffset 30 with psLength 1000 ends it at
            // position 1030.
            input.setEndPosition(header.psOffset + header.psLength);
            input.setLimit(header.psLength);
        }
        else {
            next.reset();
            next.setLimit(Integer.MAX_VALUE);
        }

        // The input stream is the bottom item of the new execution stack, and executeNext reports
        // the end once the stack is empty.
        execStack.push(input);

        if (debugger != null) {
            debugger.updateState(dictStack, execStack, context);
        }

    }

    public void applyLevel() {
        // Uses source only when isSupported holds and the input is top level; otherwise the
        // context's current device stays the sink. Both are cast to GraphicsContext2, so each must
        // be one.
        GraphicsContext sinkBase = context.getDeviceState().getDevice();
        GraphicsContext2 sink = (GraphicsContext2) source;
        if (!isSupported() || !input.isTopLevel()) {
            sink = (GraphicsContext2) sinkBase;
        }
        // Below breakLevel, or with none set, the sink is reset, unnamed, installed as the context
        // device and made the target of every frame's device. At exactly breakLevel only an
        // ImageDevice2 sink gets its delegate's level set. Above it nothing changes.
        if ((breakLevel == null) || (sink.getLevel() < breakLevel.intValue())) {
            sink.reset();
            sink.setName((String) null);
            context.getDeviceState().setDevice((GraphicsContext) sink);
            for (int i = 0; i < frames.size(); i++) {
                ((GraphicsContext2) ((PsFrame) frames.get(i)).getDevice()).setTarget(sink);
            }
        }
        else if ((breakLevel != null) && (sink.getLevel() == breakLevel.intValue()) && (sink instanceof ImageDevice2)) {
            DeviceHelper.getDelegate((ImageDevice2) sink).setLevel(breakLevel.intValue());
        }
    }

    /**
     * PostScriptソースの入力を行うストリームを指定します。
     * @param in PostScriptソースの入力を行うStream
     */
    public void setInput(EpsXmpStream in) {
        setInputWithLimit(in, Integer.MAX_VALUE);
    }

    /**
     * PostScriptソースの入力を行うストリームを指定します。
     * @param in PostScriptソースの入力を行うStream
     * @param limit    読み込みリミット
     */
    public void setInputWithLimit(EpsXmpStream in, int limit) {

        // The limit is applied to the stream itself; initialize resets it later.
        input = in;
        in.setLimit(limit);
    }

    public EpsXmpStream getInput() {
        return input;
    }

    public PostScriptParser getCurrentFont() {
        // Returns the parser held by the input stream.
        return input.getParser();
    }

    public PsOutputDevice getOutputStream() {
        // The input's underlying stream must be a PsOutputDevice, or this cast throws
        // ClassCastException.
        return ((PsOutputDevice) input.getInputStream());
    }

    public void setHeader(EpsBinaryHeader header) {
        this.header = header;
    }

    public PsDictStack getDictStack() {
        return this.dictStack;
    }

    public PsExecStack getExecStack() {
        return this.execStack;
    }

    public PsContext getContext() {
        return this.context;
    }

    public PsFrameList getFrames() {
        return this.frames;
    }

    public PsStateRecorder getGraphicsState() {
        return this.graphicsState;
    }

    @Override
    public boolean step() {
        return executeNext(true);
    }

    public boolean executeNext(boolean dbg) {
        // An empty stack means the program is done: the input is finished, and false tells the
        // caller to stop.
        if (execStack.isEmpty()) {
            input.finish();
            return false;
        }

        PsCommand top = execStack.top();
        try {
            // A true result from checkAndExecute means the top item has finished, so it is popped.
            // A Stop is pushed back so it stays on top and runs again on the next step.
            if (top.checkAndExecute(context)) {
                top = (PsCommand) execStack.pop();
                if (top instanceof Stop) {
                    execStack.push(top);
                }
            }
        }
        catch (PsExecutionException e) {

            // Execution errors are swallowed and stepping continues, unless the context has a quit
            // or stop request, which ends the run.
            if (context.isQuitRequested() || context.isStopRequested()) {
                return false;
            }
        }
        if (dbg && (debugger != null)) {
            debugger.updateState(dictStack, execStack, context);
        }
        return true;
    }

    @Override
    public void runToEnd() {
        try {
            boolean cont;
            do {

                try {
                    cont = executeNext(false);
                }
                catch (PsBreakpointException e) {
                    // A breakpoint halts the run only when a debugger is attached; without one it
                    // is reported and ignored.
                    if (debugger != null) {
                        // 必ず中断
                        System.err.println("BreakPoint Found...");
                        cont = false;
                    }
                    else {
                        System.err.println("BreakPoint found but ignored, run with -debug to break.");
                        cont = true;
                    }
                }
            } while (cont);
        }
        catch (java.lang.ClassCastException e) {

            // A ClassCastException from any command ends the whole run and is rethrown wrapped in
            // a RuntimeException.
            System.err.println("ClassCastException, PS processing stopped.");
            throw new RuntimeException(e);
        }

        if (debugger != null) {
            debugger.updateState(dictStack, execStack, context);
        }
        // Only an interpreter with a canvas repaints it when the run ends.
        if (canvas != null) {

            canvas.repaint();
        }

    }

    public void run(boolean dry) throws IOException {

        initialize(dry);
        runToEnd();

    }

    /**
     * Differs from executeNext in four ways: an empty stack does not finish the input, a
     * MarkOtherSubrEnd on top is popped and ends stepping, every PsExecutionException is ignored,
     * and no debugger is updated.
     */
    public boolean executeStep() {

        if (execStack.isEmpty()) {
            return false;
        }

        PsCommand top = execStack.top();

        if (top instanceof MarkOtherSubrEnd) {
            execStack.pop();
            return false;
        }

        try {
            if (top.checkAndExecute(context)) {
                top = (PsCommand) execStack.pop();
                if (top instanceof Stop) {
                    execStack.push(top);
                }
            }
        }
        catch (PsExecutionException e) {
            // 実行エラーは無視して続行する
        }
        return true;
    }

    public void runAll() {

        try {
            boolean cont;
            do {
                try {
                    cont = executeStep();
                }
                catch (PsBreakpointException e) {

                    // Breakpoints never halt runAll, whether or not a debugger is attached.
                    System.err.println("BreakPoint found but ignored, run with -debug to break.");
                    cont = true;
                }
            } while (cont);
        }
        catch (java.lang.ClassCastException e) {
            System.err.println("ClassCastException, PS processing stopped.");
            throw new RuntimeException(e);
        }

    }

    public void setDebugger(DebugListener dbg) {
        // The previous debugger is detached before the new one is attached, and dbg must be
        // non-null.
        if (debugger != null) {
            debugger.detach(this);
        }
        debugger = dbg;
        dbg.attach(this);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addError(String string) {
        // The message is wrapped in a PsStringObject and appended to the current error list, which
        // setErrors may have replaced.
        errors.add(new PsStringObject(string));
    }

    public void setErrors(List<Exception> errors) {
        this.errors = errors;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        PsInterpreter.debugMode = debugMode;
    }

    /**
     * Gets lenient state.
     */
    public boolean isLenient() {
        return lenient;
    }

    /**
     * Sets lenient state.
     */
    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    private boolean isSupported() {
        // Asks LicenseAccessor about the source context, and applyLevel uses the answer to choose
        // its sink.
        return LicenseAccessor.isLicensedObject(source);
    }

}
