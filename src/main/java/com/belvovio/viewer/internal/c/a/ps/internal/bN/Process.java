/*
 * Wraps a child operating-system process launched through Runtime.exec and exposes its exit state,
 * standard streams and exit notification through the viewer's own stream, event and exception
 * types. startProcess validates a PairOperands, resolves the executable path and working
 * directory, splits the command line with splitArguments, and stores the resulting
 * java.lang.Process plus StreamReader and StreamWriter wrappers on the instance. Exit queries go
 * through queryExitCode, which maps a still-running child to the value 0x103. The exit, wait and
 * name methods call ensureStarted first, so start or a static start method must run before them.
 * Memory, thread, module and priority-class queries, and lookups of other processes, throw
 * InvalidOperationException either directly or through the helpers they call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bN;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CategoryList;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.PlatformInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.array.TimeValue;
import com.belvovio.viewer.internal.collections.ps.internal.collections.TagList;
import com.belvovio.viewer.internal.c.a.ps.internal.collections2.StringDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.bV.DirectoryHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.bV.PathHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.bV.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.ch.InParam;
import com.belvovio.viewer.internal.c.a.ps.internal.ch.OutParam;
import com.belvovio.viewer.internal.c.a.ps.p.a.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.p.a.PathOperation;
import com.belvovio.viewer.internal.c.a.ps.p.a.BaseRecord;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.GenericList;
import com.belvovio.viewer.internal.c.a.ps.p.c.Stream;
import com.belvovio.viewer.internal.c.a.ps.p.c.StreamReader;
import com.belvovio.viewer.internal.c.a.ps.p.c.StreamWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Provides access to local processes and enables you to start
 * and stop local system processes.
 *
 */
public class Process implements Disposable {

    /**
     * Starts as a handle built from -1 rather than PlatformInfo.ZERO. hasNativeProcess treats ZERO
     * as no process, and start resets the handle to this -1 value before relaunching.
     */
    private PlatformInfo handle = new PlatformInfo(-1L);
    /**
     * Set only by the private open-by-id constructor. Instances created with new Process() and
     * started later keep 0, so getId throws for them.
     */
    private int id = 0;
    private boolean enableRaisingEvents = false;
    /**
     * True while an exit wait registered by registerExitedNotification has not fired yet. It
     * blocks a second registration and is cleared by onExitCallback.
     */
    private boolean exitEventPending = false;
    /**
     * When set, raiseExited hands the exit handler to this invoker instead of calling the handler
     * directly.
     */
    private EventInvoker synchronizingObject = null;
    private Binding exitedHandler = null;
    private PlatformInfo affinity = PlatformInfo.ZERO;
    private PlatformInfo maxAffinity = PlatformInfo.ZERO;
    private String processName = null;

    /** Internal flags for synchronous/asynchronous read operations */
    private static enum AsyncMode {
        NoneYet(0),
        SyncOutput(1),
        SyncError(2),
        AsyncOutput(4),
        AsyncError(8);

        private int flag;
        private static HashMap<Integer, AsyncMode> flagsByValue;

        /**
         * Enum constructors run before the enum's other static fields are initialised and may not
         * touch them directly. The map is therefore created lazily, through this synchronized
         * method, on the first constructor call.
         */
        private static synchronized HashMap<Integer, AsyncMode> getFlagMap() {
            if (flagsByValue == null) {
                flagsByValue = new HashMap<Integer, AsyncMode>();
            }
            return flagsByValue;
        }

        private AsyncMode(int flag) {
            this.flag = flag;
            // Registers each constant under its bit value so fromFlag can map a plain int back to
            // a constant; 0 maps to NoneYet.
            getFlagMap().put(flag, this);
        }

        public int getFlag() {
            return flag;
        }

        /**
         * Returns null for any value that is not exactly one registered flag, such as the
         * combination 3.
         */
        public static AsyncMode fromFlag(int value) {
            return getFlagMap().get(value);
        }
    }

    /** Internal async mode flag */
    private AsyncMode asyncModes = AsyncMode.fromFlag(0);

    private boolean started;
    private boolean exitRequested;
    private boolean disposed = false;

    /**
     * The running child from Runtime.exec. It is package-visible, set by startProcess and dropped
     * by start before a relaunch. dispose closes its streams but does not destroy it.
     */
    java.lang.Process nativeProcess = null;

    /**
     * Cache that is filled on the first getModules call.
     */
    private ArcTo modules;

    // These are wrappers for enabling standard input/output/error redirecting.
    private StreamReader standardErrorWriter = null;
    private StreamWriter standardInputWriter = null;
    private StreamReader standardOutputReader = null;

    /** Wrapper for the further information about how the process has to be started. */
    private PairOperands startInfo = null;

    /**
     * Handler invoked with data received from the output stream.
     */
    public Binding outputDataReceived = null;

    /**
     * Handler invoked with data received from the error stream.
     */
    public Binding errorDataReceived = null;

    /* Private constructor used by open-by-id */
    private Process(PlatformInfo handle, int id) {
        this.handle = handle;
        this.id = id;
    }

    public Process() {
    }

    /**
     * True only when startProcess has stored a child and the handle is not PlatformInfo.ZERO.
     * clearNativeProcess nulls the child, which makes this false until the next launch.
     */
    private boolean hasNativeProcess()
    {
        return nativeProcess != null && !handle.equals(PlatformInfo.ZERO);
    }

    /**
     * Guard shared by the exit, wait and name queries, so they fail with InvalidOperationException
     * rather than a NullPointerException on nativeProcess.
     */
    private void ensureStarted()
    {
        if (!hasNativeProcess())
        {
            throw new InvalidOperationException("Process has not been started.");
        }
    }

    /**
     * Registers a wait only when no wait is pending, events are enabled, an exit handler exists
     * and a child is present. If any of these is missing, nothing is registered, and a later
     * false-to-true change of enableRaisingEvents can try again.
     */
    private void registerExitedNotification()
    {
        boolean add = !exitEventPending &&
                this.enableRaisingEvents &&
                this.exitedHandler != null;

        if (add && hasNativeProcess())
        {
            // The callback is routed to the static onExitCallback, which receives this instance as
            // the state object passed to registerWait below.
            final PathOperation o1 =
                    new PathOperation()
                    {
                        @Override
                        public void invoke(Object o, boolean b)
                        {
                            onExitCallback(o, b);
                        }
                    };

            BaseRecord.registerWait(new ProcessHandleWrapper(handle), o1, this, -1, true);
            // Set only after registerWait returns, so if that call throws, the flag stays clear.
            exitEventPending = true;
        }
    }

	public int getBasePriority()
{
        return 0;
}

	public boolean getEnableRaisingEvents()
{
        return enableRaisingEvents;
}

	public void setEnableRaisingEvents(boolean value)
{
        // Registration happens only on a false-to-true change. Setting true twice registers at
        // most once, and setting false leaves an existing wait in place.
        boolean oldValue = enableRaisingEvents;
        this.enableRaisingEvents = value;
        if (this.enableRaisingEvents && !oldValue)
        {
            registerExitedNotification();
        }
}

    /**
     * Ignores its handle argument and reads the state from nativeProcess, which is why
     * ensureStarted must pass first.
     */
    private int queryExitCode(PlatformInfo handle)
{
        ensureStarted();

        // 0x103 means the process is still running
        int ret = 0;
        try
        {
            // While the child runs, exitValue throws IllegalThreadStateException; that case
            // becomes the sentinel 0x103 (259 decimal), which getExitCode and hasExited test for.
            ret = nativeProcess.exitValue();
        }
        catch (IllegalThreadStateException e)
        {
            ret = 0x103;
        }

        return ret;
    }

	/**
	 * For example, a child that exited with status 2 returns 2. One that is still running yields
	 * 0x103 from queryExitCode, and that becomes an InvalidOperationException here.
	 */
	public  int getExitCode()
{
        int ec = queryExitCode(handle);
        if (ec == 0x103)
        {
            throw new InvalidOperationException("The process must exit before getting the requested information.");
        }

        return ec;
}

    private long queryExitTicks(PlatformInfo handle)
{
        throw new InvalidOperationException();
}

	/**
	 * Runs ensureStarted, then hasExited, then queryExitTicks. queryExitTicks throws
	 * InvalidOperationException, so an exited process also ends in that exception.
	 */
	public  DateTime getExitTime()
{
        ensureStarted();
        if (!hasExited())
        {
            throw new InvalidOperationException("The process must exit before getting the requested information.");
        }

        return DateTime.fromTicks(queryExitTicks(handle));
}

	public  PlatformInfo getHandle()
{
            return this.handle;
}

	public  int getHandleCount()
{
        return 0;
}

	/**
	 * Answers true for any exit code other than 0x103. An instance with no child throws from
	 * ensureStarted instead of returning false.
	 */
	public boolean hasExited()
{
        ensureStarted();
        int ec = 0;
        try{
           ec  =	queryExitCode(handle);
        	return ec !=0x103;
        }catch(IllegalThreadStateException e){
        	return false;
        }
}

	/**
	 * Zero means no ID was supplied; only getProcessById and getCurrentProcess construct instances
	 * with an ID.
	 */
	public int getId()
{
        if (id == 0)
        {
            throw new InvalidOperationException("Process ID has not been set.");
        }
        return id;
}

	public String getMachineName()
{
        return CategoryList.getMachineName();
}

	/**
	 * Takes the first entry of getModules, so it throws whenever getModules does.
	 */
	public ProcessModule getMainModule()
{
        return getModules().get(0);
}

	/**
     * Always returns a zero handle.
     */
    public PlatformInfo getMainWindowHandle()
{
        return PlatformInfo.ZERO;
    }

    public String getMainWindowTitle()
{
        throw new InvalidOperationException("Platform depended operation. Use native API.");
}

    boolean queryProcessData(PlatformInfo handle, Holder<Integer> x, Holder<Integer> y)
            {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    boolean setProcessFlag(PlatformInfo handle, int a, int b, boolean flag)
          {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    /**
     * Calls hasExited first, so an instance with no child throws from ensureStarted. The parent
     * value would be the second out value of queryProcessData, which itself throws
     * InvalidOperationException.
     */
    public  PlatformInfo getParentId() throws Win32Exception
{
    	if(hasExited()){
    		throw new InvalidOperationException("The process has exited");
    	}
    	int x=0,y=0;
    // Holder objects act as out parameters; their values are copied back into x and y after the
    // call.
    Holder<Integer>	hx = new Holder<Integer>(x),hy = new Holder<Integer>(y);

            boolean b= queryProcessData(this.handle, hx, hy);
            x=hx.value;
            y=hy.value;
            if (!b)
            {
                throw new Win32Exception();
            }

        return new PlatformInfo(y);
}

    /**
     * Both branches throw InvalidOperationException; only the message differs between an exited
     * and a running process.
     */
    public void setParentId(PlatformInfo handle)
    {
        if(hasExited()){
    		throw new InvalidOperationException("The process has exited");
    	}        else
        {
            throw new InvalidOperationException("Use native API");
        }
    }

	/**
	 * Same pattern as setParentId: every path throws, after hasExited has run its own started
	 * check.
	 */
	public PlatformInfo getWorkingSetHandle()
    {
        if(hasExited()){
    		throw new InvalidOperationException("The process has exited");
    	}        else
        {
            throw new InvalidOperationException("Use native API");
        }
    }

	public  void setWorkingSetHandle(PlatformInfo handle)
    {
        if(hasExited()){
    		throw new InvalidOperationException("The process has exited");
    	}        else
        {
            throw new InvalidOperationException("Use native API");
        }
    }

    private  ProcessModule[] queryModules(PlatformInfo handle)
{
        throw new InvalidOperationException("Native operation.");
}

	/**
	 * Builds the ArcTo once and caches it. Because queryModules throws, nothing is ever cached,
	 * and each call throws again.
	 */
	public ArcTo getModules()
{
        if (modules == null)
        {
            ProcessModule[] moduleList = queryModules(handle);
            modules = new ArcTo(moduleList);
        }
        return modules;
}

	private static long queryNativeLong(int a, int b, Holder<Integer> h)
{
        throw new InvalidOperationException("Use native API. E.g. GetProcessData() WinApi.");
}

	@Deprecated
    public int getPeakWorkingSet() {
        throw new InvalidOperationException("Use native API");
    }

	@Deprecated
    public int getWorkingSet() {
        throw new InvalidOperationException("Use native API");
    }

	@Deprecated
    public int getPrivateMemory() {
        throw new InvalidOperationException("Use native API");
    }

	@Deprecated
    public int getPagedSystemMemory() {
        throw new InvalidOperationException("Use native API");
    }

	/**
	 * Passes selector 8, the same one getPeakWorkingSet64 uses, and narrows the long result to
	 * int, keeping only its low 32 bits.
	 */
	@Deprecated
    public int getPeakWorkingSetBytes() {
        Holder<Integer> h = new Holder<Integer>(0);
        int ret = (int)queryNativeLong(this.id, 8, h);
        h.value.intValue();
        return ret;
    }

	@Deprecated
    public int getWorkingSetBytes() {
        Holder<Integer> h = new Holder<Integer>(0);
        int ret = (int)queryNativeLong(this.id, 5, h);
        h.value.intValue();
        return ret;
    }

	public long getPeakPrivateMemory() {
        throw new InvalidOperationException("Use Native API.");
    }

	public long getPeakPagedSystemMemory() {
        throw new InvalidOperationException("Use Native API.");
    }

	public long getPagedSystemMemory64() {
        throw new InvalidOperationException("Use Native API.");
    }

	public long getNonpagedSystemMemory64() {
        throw new InvalidOperationException("Use Native API.");
    }

	/**
	 * Goes through queryNativeLong keyed by the process ID. That call throws
	 * InvalidOperationException, so the holder's value is never read.
	 */
	public long getPeakWorkingSet64() {
        Holder<Integer> h = new Holder<Integer>(0);
        long ret = queryNativeLong(this.id, 8, h);
        h.value.intValue();
        return ret;
    }

	public long getWorkingSet64() {
        Holder<Integer> h = new Holder<Integer>(0);
        long ret =  queryNativeLong(this.id, 5, h);
        h.value.intValue();
        return ret;
    }

	public boolean isPriorityBoostEnabled()
{
        throw new InvalidOperationException();
}

	public void setPriorityBoostEnabled( boolean value)
{
        throw new InvalidOperationException();
}

	public GraphicsState getPriorityClass()
{
        throw new InvalidOperationException("Use native API");
}

	public void setPriorityClass(GraphicsState value)
{
        throw new InvalidOperationException("Use native API");
}

    /**
	 * Verify that the process is in an appropriate state to perform the
	 * specified operation.
	 */
	private void checkNotExited()
{

        // hasExited throws first for an instance with no child. For an exited one the message is
        // built with getId, which itself throws if the ID is still 0, replacing this message.
        if (hasExited())
        {
            throw new InvalidOperationException(String.format(
                    "Cannot process request because the process (%1$s) has exited.",
                    getId()));
        }
}

	int queryIntField(PlatformInfo handle, Holder<Integer> h)
{
        throw new InvalidOperationException("Platform depended operation. Use native API.");
}

    boolean queryProcessInfo(PlatformInfo handle, int code, Holder<Integer> val)
    {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    @Deprecated
	public int getPrivateBytes()
{
        Holder<Integer> h = new Holder<Integer>(0);
        int ret = (int)queryNativeLong(this.id, 6, h);
        h.value.intValue();
        return ret;
}

	public int getExitSignal()
{
        throw new NotImplementedException();
}

	  public TimeValue getTotalProcessorTime()
{
        throw new InvalidOperationException("Platform depended operation. Use native API, e.g. WINAPI long Times(IntPtr handle, int type).");
    }

	/**
	 * Example: a file name of C:\tools\app.exe loses ".exe" to give C:\tools\app, then the last
	 * separator at index 8 leaves "app". Suffixes are matched case-sensitively, and the result is
	 * cached in processName for later calls.
	 */
	public String getProcessName()
{
        if (processName == null)
        {
            // Checked only on the first call. Once the name is cached, it is returned even after
            // the child reference has been cleared.
            ensureStarted();
            processName = getStartInfo().getFileName();
            if (processName == null)
            {
                throw new InvalidOperationException("Process has exited, so the requested information is not available.");
            }

            if (processName.endsWith(".exe") ||
                    processName.endsWith(".bat") ||
                    processName.endsWith(".com"))
            {
                processName = processName.substring(0, processName.length() - 4);
            }

            // Uses whichever separator occurs last, so both backslash and slash paths work. A
            // result of -1 from both means the name has no directory part.
            int index = Math.max(processName.lastIndexOf('\\'), processName.lastIndexOf('/'));
            if (index != -1)
                processName = processName.substring(index + 1);
        }
        return processName;
}

    public PlatformInfo getSessionId()
{
        return new PlatformInfo(0L);
}

    /**
     * Ignores the value; getSessionId always returns a new handle built from 0.
     */
    public void setSessionId( PlatformInfo value)
            {
        // NOP
    }

    public boolean hasSessionInfo()
{
        return false;
}

	/**
	 * Only a non-null wrapper counts as redirected. startProcess creates the error, output and
	 * input wrappers on every successful launch, whatever the redirect flags say.
	 */
	public StreamReader getStandardError()
{
        if (this.standardErrorWriter == null)
        {
            throw new InvalidOperationException("Standard error has not been redirected");
        }

        // Fails if an asynchronous error read is recorded in the mode bits, then records a
        // synchronous one, so the two reading styles cannot be mixed.
        if ((this.asyncModes.getFlag() & AsyncMode.AsyncError.getFlag()) != 0)
        {
            throw new InvalidOperationException("Cannot mix asynchronous and synchonous reads.");
        }

        this.asyncModes.flag |= AsyncMode.SyncError.getFlag();
        return this.standardErrorWriter;
}

	/**
	 * Unlike the readers, no mode bits are checked or set for standard input.
	 */
	public StreamWriter getStandardInput()
{
        if (this.standardInputWriter == null)
        {
            throw new InvalidOperationException("Standard input has not been redirected");
        }
        return this.standardInputWriter;
}

	public StreamReader getStandardOutput()
{
        if (this.standardOutputReader == null)
        {
            throw new InvalidOperationException("Standard output has not been redirected");
        }

        if ((this.asyncModes.getFlag() & AsyncMode.AsyncOutput.getFlag()) != 0)
        {
            throw new InvalidOperationException("Cannot mix asynchronous and synchonous reads.");
        }

        this.asyncModes.flag |= AsyncMode.SyncOutput.getFlag();
        return this.standardOutputReader;
}

	/**
	 * Creates a default PairOperands on first access, so getProcessName and start never see null;
	 * setStartInfo rejects null for the same reason.
	 */
	public PairOperands getStartInfo()
{
        if (startInfo == null)
            startInfo = new PairOperands();

        return this.startInfo;
}

	public void setStartInfo(PairOperands value)
{
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        this.startInfo = value;
}

    private static native long g(PlatformInfo handle);

	public DateTime getPriorityBoostLevel()
{
        throw new InvalidOperationException("Use native API");
}

	public EventInvoker getSynchronizingObject()
{
        return this.synchronizingObject;
}

	public void setSynchronizingObject(EventInvoker value)
{
        this.synchronizingObject = value;
}

    /**
     * Sizes an array from queryThreadCount, which throws InvalidOperationException. Any array
     * built here would hold only null entries.
     */
    public AutoShape2 getThreads()
{
        Holder<Integer> num = new Holder<Integer>(0);

        ItemCollection3[] threads = new ItemCollection3[queryThreadCount(this.id, 0, num)];

        return new AutoShape2(threads);
}

	private int queryThreadCount(int a, int b, Holder<Integer> num)
{
        throw new InvalidOperationException("Native operation");
}

	public TimeValue getPrivilegedProcessorTime()
{
        // Passes selector 2 here and 0 in getUserProcessorTime to queryProcessValue. That method
        // throws, so both getters throw.
        return new TimeValue(queryProcessValue(this.handle, 2));
}

	private long queryProcessValue(PlatformInfo handle, int code)
{
       throw new InvalidOperationException("Native operation");
}

	public TimeValue getUserProcessorTime()
{
       return new TimeValue(queryProcessValue(this.handle, 0));
}

	@Deprecated
    public int getPeakVirtualMemorySizeBytes() {
        Holder<Integer> h = new Holder<Integer>(0);
        int ret = (int)queryNativeLong(this.id, 7, h);
        h.value.intValue();
        return ret;
    }

	@Deprecated
    public int getNonpagedMemorySizeBytes() {
        Holder<Integer> h = new Holder<Integer>(0);
        int ret = (int)queryNativeLong(this.id, 4, h);
        h.value.intValue();
        return ret;
    }

	public long getPeakVirtualMemorySize()
{
        Holder<Integer> h = new Holder<Integer>(0);
        long ret = queryNativeLong(this.id, 6, h);
        h.value.intValue();
        return ret;
}

	public long getVirtualMemorySize()
{
        Holder<Integer> h = new Holder<Integer>(0);
        long ret = queryNativeLong(this.id, 7, h);
        h.value.intValue();
        return ret;
}

	public long getPeakPagedMemorySize()
{
        Holder<Integer> h = new Holder<Integer>(0);
        long ret = queryNativeLong(this.id, 4, h);
        h.value.intValue();
        return ret;
}

	/**
	 * Disposes the Process.
	 */
	public void close()
	{
        // Delegates to dispose, so repeated calls after a child has been disposed do nothing.
        this.dispose();
	}

    /**
     * Disposes the Process.
     */
    @Override
    public void dispose()
    {
        // The disposed flag makes the stream closing run only once. Before any launch
        // nativeProcess is null, so nothing happens and disposed stays false.
        if (nativeProcess != null && !disposed)
        {
            disposed = true;
            // The three closes share one try block, so an exception from an earlier close skips
            // the later ones. The exception is printed, not rethrown, and the child process is not
            // destroyed here.
            try
            {
                if (nativeProcess.getErrorStream() != null)
                {
                    nativeProcess.getErrorStream().close();
                }

                if (nativeProcess.getInputStream() != null)
                {
                    nativeProcess.getInputStream().close();
                }

                if (nativeProcess.getOutputStream() != null)
                {
                    nativeProcess.getOutputStream().close();
                }
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Runs dispose when the garbage collector finalizes the object, closing the child's pipes
        // if the caller never did.
        dispose();
        super.finalize();
    }

    /**
     * Receives the Process that was passed as state to registerWait. Clearing exitEventPending
     * first lets a later registration go ahead after this notification.
     */
    private static void onExitCallback(Object obj, boolean timeout)
    {
        Process p = (Process) obj;
        p.exitEventPending = false;
        p.raiseExited();
    }

    /**
     * Does nothing without a handler. Without a synchronizing object the handler runs on the
     * calling thread, and any Exception it throws is discarded. With one, the handler and the
     * arguments this and BaseValue.Empty go to invoke instead.
     */
    protected void raiseExited()
    {
        if (exitedHandler == null)
        {
            return;
        }

        if (synchronizingObject == null)
        {
            try
            {
                exitedHandler.invoke(this, BaseValue.Empty);
            }
            catch (Exception exc)
            {

            }
        }
        else
        {
            Object[] laterParams = new Object[]{this, BaseValue.Empty};
            synchronizingObject.invoke(exitedHandler, laterParams);
        }
    }

    private static boolean isSupportedOs() {
        // Accepts only platform IDs 0 to 3 from CategoryList; any other value returns false.
        int p = CategoryList.getOperatingSystem().getPlatformId();
        if (p != 0 && p != 1 && p != 2 && p != 3)
            return false;
        return true;
    }

    private static PlatformInfo openProcessHandle(int id)
	{
		throw new InvalidOperationException("Use native API.");
	}

	private static int getCurrentProcessId()
	{
		throw new InvalidOperationException("Use native API.");
	}

	public static void enterDebugMode()
    {
        throw new InvalidOperationException();
    }

	public static void leaveDebugMode()
	{
		throw new InvalidOperationException("Use native API.");
	}

	/**
	 * Both helpers throw InvalidOperationException. A ZERO handle would give SystemException here,
	 * whereas getProcessById reports the same case with IllegalArgumentException.
	 */
	public static Process getCurrentProcess()
	{
		int id = getCurrentProcessId();
		PlatformInfo h = openProcessHandle(id);
		if (PlatformInfo.ZERO.equals(h))
		{
			throw new SystemException("Can't find current process");
		}

		return new Process(h, id);
	}

	public static Process getProcessById(int processId)
	{
		PlatformInfo h = openProcessHandle(processId);
		if (h.equals(PlatformInfo.ZERO))
		{
			throw new IllegalArgumentException("Can't find process with ID "
					+ processId);
		}

		return new Process(h, processId);
	}

	public static Process getProcessByIdOnMachine(int processId,
			String machineName)
	{
		// A null machine name throws ArgumentNullException and a remote name throws
		// NotImplementedException. A local name (".", "" or this machine's name) defers to
		// getProcessById.
		if (machineName == null)
		{
			throw new ArgumentNullException("machineName");
		}

		if (!isLocalMachine(machineName))
		{
			throw new NotImplementedException();
		}

		return Process.getProcessById(processId);
	}

    public boolean isResponding()
    {
        throw new InvalidOperationException();
    }

    private static int[] getProcessIds()
    {
        throw new InvalidOperationException();
    }

    /**
     * Returns an empty array when there is no ID list. IDs whose lookup throws SystemException are
     * skipped, so one process that cannot be opened does not fail the whole list.
     */
    public static Process[] getProcesses()
	{
		int pids[] = getProcessIds();
		if (pids == null)
		{
			return new Process[] {};
		}

		TagList result = new TagList(pids.length);
		for (int i = 0; i < pids.length; ++i)
		{
			try
			{
				Process p = getProcessById(pids[i]);
				result.add(p);
			}
			catch (SystemException exc)
			{
				// Skip processes that cannot be opened
			}
		}

		return (Process[]) (Process[]) result.toArray();
	}

	public static Process[] getProcessesByMachine(String machineName)
	{
		if (machineName == null)
		{
			throw new ArgumentNullException("machineName");
		}

		if (!isLocalMachine(machineName))
		{
			throw new InvalidOperationException("There is no support for retrieving process information from a remote machine");
		}

		return getProcesses();
	}

	/**
	 * Matches names case-insensitively against getProcessName, so "APP" matches a process named
	 * "app". Lookups that throw SystemException are skipped as in getProcesses.
	 */
	public static Process[] getProcessesByName(String processName)
	{
		int[] pids = getProcessIds();
		if (pids == null)
		{
			return new Process[] {};
		}

		TagList result = new TagList(pids.length);

		for (int i = 0; i < pids.length; ++i)
		{
			try
			{
				Process p = getProcessById(pids[i]);
				if (processName.compareToIgnoreCase(p.getProcessName()) == 0)
					result.add(p);
			}
			catch (SystemException exc)
			{
				// Skip processes that cannot be opened
			}
		}

		return (Process[]) (Process[]) result.toArray();
	}

	public static Process[] getProcessesByNameAndMachine(String processName,
			String machineName)
    {
        throw new InvalidOperationException("Use native API or parse internal utility");
    }

	/**
	 * Checks in order: no child gives SystemException, an exited child gives
	 * InvalidOperationException, and otherwise java.lang.Process.destroy is called. The
	 * termination is not waited for here.
	 */
	public void kill()
    {
        if (!hasNativeProcess())
        {
            throw new SystemException("No process to kill.");
        }

        if (hasExited())
        {
            throw new InvalidOperationException("The process already finished.");
        }

        nativeProcess.destroy();
    }

	public void requestExit()
            {
        throw new InvalidOperationException();
    }

	/**
	 * Splits a command line on unquoted whitespace, keeping quote characters inside the tokens;
	 * single and double quotes toggle the same quoted state. Example: a "b c" d yields a, "b c"
	 * and d, with the quotes still around the middle token.
	 */
	private static String[] splitArguments(final String args) {
		final char DOUBLE_QUOTE = '"';
		final char SINGLE_QUOTE = '\'';
		GenericList<String> argList = new GenericList<String>();
		boolean inQuotes = false;
		// 0 marks token bounds that are not set yet
		int startAt = 0;
		int endAt = 0;

		for (int i = 0; i < args.length(); ++i) {
			switch (args.charAt(i)) {
			case SINGLE_QUOTE:
			case DOUBLE_QUOTE:
				// A quote starts a new token only when none is in progress. Inside an existing
				// token it just extends the token and toggles the quoted state.
				if (!inQuotes && startAt == 0) {
					startAt = i;
					endAt = i;
				}

				++endAt;
				inQuotes = !inQuotes;
				break;
			case ' ':
			case '\t':
			case '\n':
			case '\r':
			case '\f':
				// Outside quotes, whitespace ends the current token if it collected any
				// characters, then resets both bounds. Inside quotes, whitespace becomes part of
				// the token.
				if (!inQuotes) {
					if (endAt > startAt)
						argList.add(args.substring(startAt, endAt));
					startAt = 0;
					endAt = 0;
					break;
				}

				++endAt;
				break;
			default:
				// Begins a token at i only when both bounds are unset. Because 0 doubles as the
				// unset marker, a token starting at index 0 also goes through this branch.
				if (startAt == 0 && endAt == 0) {
					startAt = i;
					endAt = i;
				}

				++endAt;
				break;
			}
		}

		// Flushes the final token, since the loop emits a token only when whitespace follows it.
		if (startAt >= 0 && endAt > startAt)
			argList.add(args.substring(startAt, endAt));

		return (String[]) argList.toArray(new String[0]);
	}

	/**
	 * Validates a non-null info, a non-empty file name, and encodings only for redirected streams.
	 * Returns false only when Runtime.exec throws IOException; other exceptions propagate.
	 */
	private static boolean startProcess(PairOperands startInfo,
			Process process) {
		if (startInfo == null) {
			throw new ArgumentNullException("startInfo");
		}

		if (startInfo.getFileName() == null || startInfo.getFileName().length() == 0)
			throw new InvalidOperationException("File name has not been set");

		if (startInfo.getStandardErrorEncoding() != null) {
			if (startInfo.getRedirectStandardError() == false)
				throw new InvalidOperationException(
						"StandardErrorEncoding is only supported when standard error is redirected");
		}

		if (startInfo.getStandardOutputEncoding() != null) {
			if (startInfo.getRedirectStandardOutput() == false)
				throw new InvalidOperationException(
						"StandardOutputEncoding is only supported when standard output is redirected");
		}

		if (startInfo.getUseShellExecute()
				&& startInfo.getVerb() != null && startInfo.getVerb().isEmpty()) {
		}

		// A working directory is used only if it is non-empty and exists. Otherwise workdir stays
		// null, and Runtime.exec then uses the current process's directory.
		File workdir = null;
		if (startInfo.getWorkingDirectory() != null && startInfo.getWorkingDirectory().length() > 0
				&& DirectoryHelper.exists(startInfo.getWorkingDirectory())) {
			workdir = new File(startInfo.getWorkingDirectory());
		}

		String filename = startInfo.getFileName();
		// With shell execute, the file is looked up in the working directory. Without it, the file
		// is looked up in the current directory, which also becomes the working directory when
		// none was set. If neither combined path exists, the file name is passed unchanged.
		if (startInfo.getUseShellExecute()) {
			if (workdir != null) {
				String tmp_fname = PathHelper.combine(
						startInfo.getWorkingDirectory(), startInfo.getFileName());
				if (PathUtils2.exists(tmp_fname))
					filename = tmp_fname;
			}
		} else {
			String tmp_fname = PathHelper.combine(
					DirectoryHelper.getCurrentDirectory(),
					startInfo.getFileName());
			if (PathUtils2.exists(tmp_fname)) {
				filename = tmp_fname;

				if (workdir == null)
					workdir = new File(
							DirectoryHelper.getCurrentDirectory());
			}
		}

		// File name and arguments are joined with one space and re-split by splitArguments, so the
		// first token becomes the command. Blank or whitespace-only arguments are left out.
		String args = filename;
		if (startInfo.getArguments() != null) {
			if (startInfo.getArguments().trim().length() > 0)
				args += (" " + startInfo.getArguments());
		}

		// A null envp makes Runtime.exec inherit the current environment. Otherwise only the
		// listed variables are given to the child, each as key=value.
		String[] envp = null;
		if (startInfo.hasEnvironmentVariables()) {
			StringDictionary env = startInfo
					.getEnvironmentVariables();
			envp = new String[env.count()];
			Iterator iter = env.keys().iterator();
			int idx = 0;
			while (iter.hasNext()) {
				Object key = iter.next();
				envp[idx++] = (key.toString()) + "=" + env.get(key.toString()).toString();
			}
		}

		try {
			// All three pipes are wrapped on every launch. Reads of output and error go through
			// InputStreamAdapter2, and writes to input go through OutputStreamAdapter.
			process.nativeProcess = Runtime.getRuntime().exec(splitArguments(args), envp, workdir);
			process.standardErrorWriter = new StreamReader(
					new InputStreamAdapter2(process.nativeProcess
							.getErrorStream()));

			process.standardOutputReader = new StreamReader(
					new InputStreamAdapter2(process.nativeProcess
							.getInputStream()));

			process.standardInputWriter = new StreamWriter(
					new OutputStreamAdapter(process.nativeProcess
							.getOutputStream()));

			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A previous child is only forgotten here, not destroyed or disposed, and the handle is reset
	 * to its initial unset value.
	 */
	public boolean start() {
		if (hasNativeProcess()) {
			clearNativeProcess(this.handle);
			this.handle = new PlatformInfo(-1L);
		}

		// Launches with getStartInfo, so a default PairOperands is used when none was set; its
		// missing file name then fails validation.
		return startProcess(getStartInfo(), this);
	}

	private void clearNativeProcess(PlatformInfo handle) {
		nativeProcess = null;
	}

	/**
	 * Returns null rather than throwing when Runtime.exec fails with IOException; validation
	 * failures still throw.
	 */
	public static Process startWithInfo(PairOperands startInfo) {
		if (startInfo == null) {
			throw new ArgumentNullException("startInfo");
		}

		Process process = new Process();
		process.setStartInfo(startInfo);

		if (startProcess(startInfo, process)) {
			return process;
		} else {
			return null;
		}
	}

	public static Process startFile(String fileName) {
		return startWithInfo(new PairOperands(fileName));
	}

	public static Process startWithArgs(String fileName, String arguments) {
		return startWithInfo(new PairOperands(
				fileName, arguments));
	}

	public static Process startAs(String fileName, String userName,
                                  ConditionalOperand password, String domain) {
		return Process.startWithDomain(fileName, null, userName, password, domain);
	}

	public static Process startWithDomain(String fileName, String arguments,
                                          String userName, ConditionalOperand password, String domain) {
        // UseShellExecute is forced off, so startProcess resolves the file against the current
        // directory. User name, password and domain are stored on the PairOperands.
        PairOperands p = new PairOperands(fileName, arguments);

		p.setUserName(userName);
		p.setPassword(password);
		p.setDomain(domain);
		p.setUseShellExecute(false);

		return Process.startWithInfo(p);
	}

	public void waitForExit() {
		// -1 means waiting without a limit; the boolean result is discarded.
		waitForExitTimed(-1/* INFINITE */);
	}

	public boolean waitForExitTimed(int milliseconds) {
		ensureStarted();

		// 0x7FFFFFFF (Integer.MAX_VALUE) is treated as infinite, the same as -1.
		if (milliseconds == 0x7FFFFFFF /* INFINITE */) {
			milliseconds = -1 /* INFINITE */;
		}

		if (milliseconds == -1 /* INFINITE */) {
			try {
				// Blocks in waitFor. An interrupt prints the stack trace and returns false.
				nativeProcess.waitFor();
				return true;
			} catch (InterruptedException exc) {
				exc.printStackTrace();
				return false;
			}
		} else {
			// there is a finite timeout value
			long targetd = java.lang.System.currentTimeMillis()
					+ (milliseconds);

			try {
				// Polls every 10 ms. For 25 ms, the child is checked after about 10, 20 and 30 ms;
				// the third check is past the deadline, so the child is destroyed and false is
				// returned. A timeout of 0, or any negative value other than -1, still sleeps once
				// and checks once before destroying.
				while (true) {
					Thread.sleep(10L);
					try {
						nativeProcess.exitValue();
						return true;
					} catch (IllegalThreadStateException exc) {
						// ignored
					}

					if (java.lang.System.currentTimeMillis() >=  targetd) {
						nativeProcess.destroy();
						return false;
					}
				}
			} catch (InterruptedException exc) {
				// An interrupt during polling goes to Assert.fail; if that returns, the method
				// ends with false.
				Assert.fail(exc.getMessage());
			}
		}

		return false;
	}

    private boolean setNativeFlag(PlatformInfo handle, int val)
{
        throw new NotSupportedException("Use native API.");
}

	public boolean waitForInputIdle()
{
        return  waitForInputIdleTimed(-1 /* INFINITE */);
}

	public boolean waitForInputIdleTimed( int milliseconds)
{
        // Throws for any timeout, so waitForInputIdle, which passes -1, throws as well.
        throw new InvalidOperationException("The internal call is only implemented properly on Windows.");
}

	/**
	 * "." and the empty string count as local. Any other name is compared case-insensitively with
	 * CategoryList's machine name, so "MYHOST" matches "myhost".
	 */
	private static boolean isLocalMachine(String machineName)
{
        if (machineName.equals(".") || machineName.length() == 0)
        {
            return true;
        }

        return (machineName.compareToIgnoreCase(CategoryList.getMachineName()) == 0);
}

	@Override
	public String toString()
{
            // getProcessName runs ensureStarted when the name is not cached yet, so toString on an
            // instance with no child throws InvalidOperationException.
            return super.toString() + " (" + getProcessName() + ")";
}

    private void raiseOutputDataReceived(String data)
    {
        // Calls the handler only when one is attached, wrapping the text in LineEventArgs;
        // raiseErrorDataReceived does the same for the error stream.
        if (outputDataReceived != null)
        {
            outputDataReceived.invoke(this, new LineEventArgs(data));
        }
    }

    private void raiseErrorDataReceived(String data)
    {
        if (errorDataReceived != null)
        {
            errorDataReceived.invoke(this, new LineEventArgs(data));
        }
    }

/* Event data for output or error stream data; wraps a string. */
private class LineEventArgs extends BaseValue
{
    /**
     * The text delivered to outputDataReceived or errorDataReceived handlers.
     */
    String line;

    public LineEventArgs(String line)
    {
        this.line = line;
    }
}

/* Mutable holder for out parameters of native queries */
public final class Holder<T>
{
    /**
     * Filled in by the queried method and read back by the caller. Holder is a non-static inner
     * class, so creating one needs an enclosing Process instance.
     */
    public T value;
    public Holder(T value)
    {
        this.value = value;
    }
}

    private static class ProcessHandleWrapper extends BlendSpec
    {
        private PlatformInfo handle;

        /**
         * Native conversion applied to the incoming handle before it is stored.
         */
        private static native PlatformInfo b(PlatformInfo handle);

        /**
         * Stores the result of b, not the handle passed in. registerExitedNotification builds one
         * of these from the process handle for registerWait.
         */
        public ProcessHandleWrapper(PlatformInfo handle)
        {
            setHandle(b(handle));
        }

        public void setHandle(PlatformInfo value)
        {
            this.handle = value;
        }

        public PlatformInfo getHandle()
        {
            return this.handle;
        }
    }

/* Wrapper for the input stream from the child process */
    private static class InputStreamAdapter2 extends Stream
    {

        /**
         * The child's stdout or stderr pipe, made readable through StreamReader by this adapter.
         */
        private InputStream stream;

        private InputStreamAdapter2(InputStream stream)
        {
            this.stream = stream;
        }

        @Override
        public boolean canRead()
        {
            return true;
        }

        @Override
        public boolean canSeek()
        {
            return false;
        }

        @Override
        public boolean canWrite()
        {
            return false;
        }

        /**
         * Length and position are reported as 0 because a pipe has neither; seeking and resizing
         * throw NotSupportedException.
         */
        @Override
        public long getLength()
        {
            return 0;
        }

        @Override
        public long getPosition()
        {
            return 0;
        }

        @Override
        public void setPosition(long position)
        {
            throw new NotSupportedException();
        }

        /**
         * Flushing is rejected because this adapter only reads.
         */
        @Override
        public void flush()
        {
            throw new NotSupportedException();
        }

        /**
         * Passes through InputStream.read's result, including -1 at end of stream. IOException is
         * wrapped in an unchecked RuntimeException, because this override declares no checked
         * exceptions.
         */
        @Override
        public int read(@InParam @OutParam byte[] buffer, int offset, int count)
        {
            try
            {
                return stream.read(buffer, offset, count);
            }
            catch (IOException exc)
            {
                throw new RuntimeException(exc);
            }
        }

        @Override
        public long seek(long offset, int origin)
        {
            throw new NotSupportedException();
        }

        @Override
        public void setLength(long value)
        {
            throw new NotSupportedException();
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
        {
            throw new NotSupportedException();
        }
    }

    private static class OutputStreamAdapter extends Stream
    {

        /**
         * The child's standard input pipe, written through StreamWriter by this adapter.
         */
        private OutputStream stream;

        private OutputStreamAdapter(OutputStream stream)
        {
            this.stream = stream;
        }

        @Override
        public boolean canRead()
        {
            return false;
        }

        @Override
        public boolean canSeek()
        {
            return false;
        }

        @Override
        public boolean canWrite()
        {
            return true;
        }

        @Override
        public long getLength()
        {
            return 0;
        }

        @Override
        public long getPosition()
        {
            return 0;
        }

        @Override
        public void setPosition(long position)
        {
            throw new NotSupportedException();
        }

        /**
         * Pushes buffered bytes to the child. An IOException is rethrown as the package's own
         * IOException type with an empty message.
         */
        @Override
        public void flush()
        {
            try
            {
                stream.flush();
            }
            catch (IOException e)
            {
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException("", e);
            }
        }

        @Override
        public int read(@InParam @OutParam byte[] buffer, int offset, int count)
        {
            throw new NotSupportedException();
        }

        @Override
        public long seek(long offset, int origin)
        {
            throw new NotSupportedException();
        }

        @Override
        public void setLength(long value)
        {
            throw new NotSupportedException();
        }

        /**
         * Writes straight through to the pipe, with the same exception wrapping as flush.
         */
        @Override
        public void write(byte[] buffer, int offset, int count)
        {
            try
            {
                stream.write(buffer, offset, count);
            }
            catch (IOException e)
            {
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException("", e);
            }
        }
    }
}
