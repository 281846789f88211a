/*
 * Launches and tracks a child operating-system process through Runtime.exec, exposing its exit
 * state, its three standard streams and an exit notification. Every launch path ends in
 * startProcess: start calls it directly, and the static start methods call it through
 * startFromInfo. startProcess validates a ProcessStartInfo, resolves the command and working
 * directory, splits the command with parseArguments, and stores the java.lang.Process with reader
 * and writer wrappers around its pipes. Most status queries first call checkStarted, which needs
 * that Process and a handle other than Handle.EMPTY. Exit notification runs through
 * registerExitHandler and handleExitCallback, gated by enableRaisingEvents and exitHandlerPending,
 * while dispose closes the pipes once.
 */
package com.belvovio.viewer.internal.c.a.i.internal.system;

import com.belvovio.viewer.internal.core.base.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.base.runtime.internal.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.viewer.internal.core.base.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.base.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.base.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.base.runtime.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.core.base.runtime.internal.annotations.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.base.runtime.internal.annotations.BufferArgument;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.core.base.runtime.internal.resources2.DateTime;
import com.belvovio.viewer.internal.core.base.runtime.internal.resources2.Bounds;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.core.base.runtime.internal.resources2.AlphaSpec;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.core.base.runtime.internal.specialized.GraphicsState;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.base.runtime.util.io.StreamReader2;
import com.belvovio.viewer.internal.io.stream2.StreamWriter2;
import com.belvovio.viewer.internal.sync.impl.WaitHandle;
import com.belvovio.viewer.internal.sync.impl.ParameterizedAsyncAction;
import com.belvovio.viewer.internal.sync.impl.TaskScheduler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements Disposable so callers can release the child's pipes through dispose or its alias
 * close3.
 */
public class SystemProcess implements Disposable {

	private Handle handle = new Handle(-1L);
	/**
	 * Zero means no id is known and makes getId throw. Only the private constructor sets it, so
	 * instances launched through start or startFromInfo keep 0.
	 */
	private int processId = 0;
	/**
	 * Gates exit notification. Only a change from false to true in setEnableRaisingEvents triggers
	 * registerExitHandler.
	 */
	private boolean enableRaisingEvents = false;
	/**
	 * Set once a wait is scheduled so that repeated registrations are skipped. handleExitCallback
	 * clears it when the wait fires.
	 */
	private boolean exitHandlerPending = false;
	/**
	 * When non-null, raiseExited routes the Exited handler through this object's invoke instead of
	 * calling it directly.
	 */
	private ANSI_ENCODING synchronizingObject = null;
	private AsyncAction exitedEvent = null;
	private Handle startTime = Handle.EMPTY;
	private Handle exitTime = Handle.EMPTY;
	/**
	 * Cache filled by the first successful getProcessName call and returned unchanged afterwards.
	 */
	private String processName = null;
	/**
	 * Starts as the constant for value 0 (NoneYet). getStandardError and getStandardOutput OR sync
	 * bits into its value field and refuse to proceed if an async bit is already set.
	 */
	private StreamFlags streamFlags = StreamFlags.fromValue(0);
	private boolean standardErrorRedirected, standardOutputRedirected;

	private boolean disposed = false;

	/**
	 * The running child set by startProcess and cleared by clearHandle. A null here makes
	 * isAssociated false and turns dispose into a no-op.
	 */
	Process process = null;

	/**
	 * Used by getCurrentProcess and getProcessById. The instance gets a handle and an id but no
	 * Process, so isAssociated stays false for it.
	 */
	private SystemProcess(Handle processHandle, int processId) {
		this.handle = processHandle;
		this.processId = processId;
	}

	public SystemProcess() {
	}

	/**
	 * Both parts must hold: a launched Process and a handle not equal to Handle.EMPTY.
	 */
	private boolean isAssociated() {
		return this.process != null && !this.handle.equals(Handle.EMPTY);
	}

	private void checkStarted() {
		if (!isAssociated()) {
			throw new InvalidOperationException("Process has not been started.");
		}
	}

	/**
	 * Schedules a wait on the process handle so that handleExitCallback runs once the child exits,
	 * passing this as the state object so the static callback can cast back to the instance.
	 */
	private void registerExitHandler() {

		// Requires that no registration is pending, that events are enabled and that an Exited
		// handler is set. The bitwise & evaluates both operands but gives the same truth value as
		// &&.
		boolean shouldRegister = (!exitHandlerPending && (enableRaisingEvents & (exitedEvent != null)));
		if (shouldRegister && isAssociated()) {
			ParameterizedAsyncAction callBack = new ParameterizedAsyncAction() {
				@Override
				public void invoke(Object state, boolean timedOut) {
					handleExitCallback(state, timedOut);
				}
			};
			TaskScheduler.scheduleTask(new ProcessHandleHolder(handle), callBack, this, -1, true);
			// Set only after scheduling succeeds. It stays true until the callback fires, so
			// another enable toggle in the meantime schedules nothing.
			exitHandlerPending = true;
		}
	}

	public int getBasePriority() {
		return 0;
	}

	public boolean getEnableRaisingEvents() {
		return enableRaisingEvents;
	}

	/**
	 * Keeps the old value so that only a false-to-true change registers the exit wait. Setting
	 * false leaves any pending wait in place.
	 */
	public void setEnableRaisingEvents(boolean newValue) {
		boolean enable = enableRaisingEvents;
		enableRaisingEvents = newValue;
		if (enableRaisingEvents && !enable) {
			registerExitHandler();
		}
	}

	/**
	 * Ignores processHandle and asks the Process directly. exitValue throws
	 * IllegalThreadStateException while the child runs, and that case is turned into the 0x103
	 * marker.
	 */
	private int queryExitCode(Handle processHandle) {
		checkStarted();
		int _exitCode;
		try {
			_exitCode = process.exitValue();
		} catch (IllegalThreadStateException e) {
			// 0x103 marks a process that is still running
			_exitCode = 0x103;
		}
		return _exitCode;
	}

	/**
	 * Throws while the child still runs, because queryExitCode then returns the 0x103 marker.
	 * Throws from checkStarted when nothing was launched.
	 */
	public int getExitCode() {
		int exitCode = queryExitCode(handle);
		if (exitCode == 0x103) {
			throw new InvalidOperationException("The process must exit before getting the requested information.");
		}
		return exitCode;
	}

	private long queryExitTime(Handle processHandle) {
		throw new InvalidOperationException();
	}

	/**
	 * Association and exit are checked first, so an unstarted or running process fails with its
	 * own message before queryExitTime is reached.
	 */
	public DateTime getExitTime() {
		checkStarted();
		if (!hasExited()) {
			throw new InvalidOperationException("The process must exit before getting the requested information.");
		}
		return DateTime.fromValue(queryExitTime(this.handle));
	}

	public Handle getHandle() {
		return handle;
	}

	public int getHandleCount() {
		return 0;
	}

	/**
	 * Returns true once exitValue succeeds. queryExitCode already catches the running-state
	 * exception and returns the marker in its place.
	 */
	public boolean hasExited() {
		checkStarted();
		boolean retVal = false;
		try {
			retVal = queryExitCode(handle) != 0x103;
		} catch (IllegalThreadStateException e) {

		}
		return retVal;
	}

	public int getId() {
		if (processId == 0) {
			throw new InvalidOperationException("Process ID has not been set.");
		}
		return processId;
	}

	public String getMachineName() {
		return Environment2.getHostName5();
	}

	public ResourceEntry getMainModule() {
		return getModuleCollection().get(0);
	}

	public Handle getMainWindowHandle() {
		return Handle.EMPTY;
	}

	public String getMainWindowTitle() {
		throw new InvalidOperationException("Platform depended operation. Use native API.");
	}

	boolean queryParentProcess(Handle processHandle, ValueBox<Integer> parentId, ValueBox<Integer> parentSize) {

		throw new InvalidOperationException("Platform depended operation. Use native API.");
	}

	boolean queryWindowInfo(Handle processHandle, int infoId, int bufferSize, boolean sync) {
		throw new InvalidOperationException("Platform depended operation. Use native API.");
	}

	/**
	 * Requires a started, still-running process. queryParentProcess fills both boxes, and the
	 * returned Handle is built from the second box, while the first box is only copied back into
	 * parentId.
	 */
	public Handle getParentProcessHandle() throws Win32Exception {
		if (hasExited()) {
			throw new InvalidOperationException("The process has exited");
		}
		int parentId = 0;
		int pid = 0;
		// Java passes ints by value, so ValueBox acts as an out-parameter. The values are read
		// back from the boxes after the call.
		ValueBox<Integer> parentIdBox = new ValueBox<>(parentId);
		ValueBox<Integer> pidBox = new ValueBox<>(pid);
		boolean passed = queryParentProcess(handle, parentIdBox, pidBox);

		parentId = parentIdBox.value;
		pid = pidBox.value;
		if (!passed) {
			throw new Win32Exception();
		}
		return new Handle(pid);
	}

	public void setParentProcessHandle(Handle handle) {
		if (hasExited()) {
			throw new InvalidOperationException("The process has exited");
		}
		throw new InvalidOperationException("Use native API");
	}

	public Handle getWindowHandle() {
		if (hasExited()) {
			throw new InvalidOperationException("The process has exited");
		}
		throw new InvalidOperationException("Use native API");
	}

	public void setWindowHandle(Handle handle) {
		if (hasExited()) {
			throw new InvalidOperationException("The process has exited");
		}
		throw new InvalidOperationException("Use native API");
	}

	private ResourceEntry[] getModules(Handle processHandle) {
		throw new InvalidOperationException("Native operation.");
	}

	private ArcTo modules;

	/**
	 * Lazy cache: the array from getModules is wrapped once and reused. If getModules throws,
	 * modules stays null and the next call tries again.
	 */
	public ArcTo getModuleCollection() {
		if (this.modules == null) {
			ResourceEntry[] result = getModules(this.handle);

			modules = new ArcTo(result);

		}
		return modules;
	}

	private static long queryNativeValue(int processId, int valueKind, ValueBox<Integer> status) {
		throw new InvalidOperationException("Use native API. E.g. GetProcessData() WinApi.");
	}

	@Deprecated
	public int getNonpagedSystemMemorySize() {
		throw new InvalidOperationException("Use native API");
	}

	@Deprecated
	public int getPagedMemorySize() {
		throw new InvalidOperationException("Use native API");
	}

	@Deprecated
	public int getPeakVirtualMemorySize() {
		throw new InvalidOperationException("Use native API");
	}

	@Deprecated
	public int getPeakPagedMemorySize() {
		throw new InvalidOperationException("Use native API");
	}

	@Deprecated
	public int getWorkingSet() {
		// The (int) cast keeps only the low 32 bits, so 3000000000 becomes -1294967296.
		// getWorkingSet64 passes the same kind 8 and returns the full long.
		ValueBox<Integer> statusBox = new ValueBox<>(0);
		int val1 = (int) queryNativeValue(this.processId, 8, statusBox);
		int status = statusBox.value;
		return val1;
	}

	@Deprecated
	public int getPeakWorkingSet() {
		ValueBox<Integer> statusBox = new ValueBox<>(0);
		int val1 = (int) queryNativeValue(this.processId, 5, statusBox);
		int status = statusBox.value;
		return val1;
	}

	public long getPrivilegedProcessorTime() {
		throw new InvalidOperationException("Use Native API.");
	}

	public long getUserProcessorTime() {
		throw new InvalidOperationException("Use Native API.");
	}

	public long getTotalProcessorTime() {
		throw new InvalidOperationException("Use Native API.");
	}

	public long getPrivateMemorySize64() {
		throw new InvalidOperationException("Use Native API.");
	}

	/**
	 * Returns the long from queryNativeValue without narrowing. The status box is filled but does
	 * not affect the result.
	 */
	public long getWorkingSet64() {
		ValueBox<Integer> statusBox = new ValueBox<>(0);
		long val1 = queryNativeValue(this.processId, 8, statusBox);
		int status = statusBox.value;
		return (long) val1;
	}

	public long getPeakWorkingSet64() {
		ValueBox<Integer> statusBox = new ValueBox<>(0);
		long val1 = queryNativeValue(this.processId, 5, statusBox);
		int status = statusBox.value;
		return (long) val1;
	}

	public boolean getResponding() {
		throw new InvalidOperationException();
	}

	public void setPriorityBoostEnabled(boolean newValue) {
		throw new InvalidOperationException();
	}

	public ThreadPriority getProcessPriorityClass() {
		throw new InvalidOperationException("Use native API");
	}

	public void setProcessPriorityClass(ThreadPriority newValue) {
		throw new InvalidOperationException("Use native API");
	}

	/**
	 * The message calls getId, which throws its own "not been set" exception when processId is 0,
	 * as it is for launched instances.
	 */
	private void ensureNotExited() {
		if (hasExited()) {
			throw new InvalidOperationException(String.format("Cannot process request because the process (%1$s) has exited.", getId()));
		}
	}

	int queryThreadCount(Handle processHandle, ValueBox<Integer> threadException) {
		throw new InvalidOperationException("Platform depended operation. Use native API.");
	}

	boolean queryRunningState(Handle processHandle, int stateId, ValueBox<Integer> value) {
		throw new InvalidOperationException("Platform depended operation. Use native API.");
	}

	/**
	 * Passes kind 6, the same kind getVirtualMemorySize64 uses, and narrows the result to int.
	 */
	@Deprecated
	public int getPeakPagedMemory() {
		ValueBox<Integer> statusBox = new ValueBox<>(0);
		int val1 = (int) queryNativeValue(this.processId, 6, statusBox);
		int status = statusBox.value;
		return (int) val1;
	}

	public int getSessionId() {
		throw new NotImplementedException();
	}

	public Bounds getStartTime() {
		throw new InvalidOperationException("Platform depended operation. Use native API, e.g. WINAPI long Times(IntPtr handle, int type).");
	}

	/**
	 * Derives the name from the start info's getArguments value, the same value startProcess runs
	 * as the command. For example, "C:\tools\run.exe" loses ".exe" and becomes "C:\tools\run",
	 * then loses everything up to the last separator and becomes "run".
	 */
	public String getProcessName() {
		if (processName == null) {
			// checkStarted runs only on the first computation, so after caching the name is
			// returned even when no process is associated.
			checkStarted();
			processName = getStartInfo().getArguments();
			if (processName == null) {
				throw new InvalidOperationException("Process has exited, so the requested information is not available.");
			}
			// The suffix test is case-sensitive, so "RUN.EXE" keeps its extension. Each listed
			// suffix is four characters, which is what the length minus 4 removes.
			if (processName.endsWith(".exe") || processName.endsWith(".bat") || processName.endsWith(".com")) {
				processName = processName.substring(0, processName.length() - 4);
			}
			// Math.max picks whichever separator occurs last, so both Windows and Unix paths are
			// cut. The result is -1 when neither is present, leaving the name whole.
			int index = Math.max(processName.lastIndexOf('\\'), processName.lastIndexOf('/'));
			if (index != -1) {
				processName = processName.substring(index + 1);
			}
		}
		return processName;
	}

	public Handle getDefaultHandle() {
		return new Handle(0L);
	}

	public void resetHandle(Handle handle) {

	}

	public boolean isWow64Process() {
		return false;
	}

	/**
	 * Non-null only after a successful startProcess. Marks the stream as read synchronously so
	 * that a later asynchronous read can detect the mix.
	 */
	public StreamReader2 getStandardError() {
		if (standardError == null) {
			throw new InvalidOperationException("Standard error has not been redirected");
		}
		if ((streamFlags.getValue() & StreamFlags.AsyncError.getValue()) != 0) {
			throw new InvalidOperationException("Cannot mix asynchronous and synchonous reads.");
		}
		streamFlags.value = streamFlags.value | StreamFlags.SyncError.getValue();
		return standardError;
	}

	/**
	 * No mode bookkeeping is done for the input side. The only check is that startProcess created
	 * the writer.
	 */
	public StreamWriter2 getStandardInput() {
		if (standardInput == null) {
			throw new InvalidOperationException("Standard input has not been redirected");
		}
		return standardInput;
	}

	/**
	 * Mirrors getStandardError, using the output bits AsyncOutput and SyncOutput.
	 */
	public StreamReader2 getStandardOutput() {
		if (standardOutput == null) {
			throw new InvalidOperationException("Standard output has not been redirected");
		}

		if ((streamFlags.getValue() & StreamFlags.AsyncOutput.getValue()) != 0) {
			throw new InvalidOperationException("Cannot mix asynchronous and synchonous reads.");
		}
		streamFlags.value = streamFlags.value | StreamFlags.SyncOutput.value;
		return standardOutput;
	}

	private StreamReader2 standardError = null;
	private StreamWriter2 standardInput = null;
	private StreamReader2 standardOutput = null;
	private ProcessStartInfo startInfo = null;

	/**
	 * Bit values meant to be ORed together. fromValue finds only the exact values listed, so a
	 * combination such as 3 returns null.
	 */
	private enum StreamFlags

	{
		NoneYet(0), SyncOutput(1), SyncError(2), AsyncOutput(4), AsyncError(8);
		private static HashMap<Integer, StreamFlags> valueMap;
		private int value;

		/**
		 * Enum constructors run before the enum's static initializers, so a plain static map would
		 * still be null when a constructor stores into it. Creating the map lazily here avoids
		 * that.
		 */
		private static synchronized HashMap<Integer, StreamFlags> getValueMap() {
			if (valueMap == null) {
				valueMap = new HashMap<Integer, StreamFlags>();
			}
			return valueMap;
		}

		StreamFlags(int val) {
			value = val;
			getValueMap().put(val, this);
		}

		public int getValue() {
			return value;
		}

		public static StreamFlags fromValue(int flags) {
			return getValueMap().get(Integer.valueOf(flags));
		}
	};

	/**
	 * Lazily creates a default start info, so start can always pass a non-null value to
	 * startProcess.
	 */
	public ProcessStartInfo getStartInfo() {
		if (startInfo == null) {
			startInfo = new ProcessStartInfo();
		}
		return startInfo;
	}

	/**
	 * Rejects null so that getStartInfo never returns null after a set.
	 */
	public void setStartInfo(ProcessStartInfo value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		this.startInfo = value;

	}

	/**
	 * WaitHandle that registerExitHandler passes to TaskScheduler. It stores the Handle returned
	 * by b for the given process handle.
	 */
	private static class ProcessHandleHolder extends WaitHandle {
		private Handle handle2;

		public void setHandle(Handle waitHandle) {
			handle2 = waitHandle;
		}

		private native static Handle b(Handle processHandle);

		public ProcessHandleHolder(Handle handle) {
			setHandle(b(handle));
		}

		/**
		 * Returns the stored handle as it stands, with no other action.
		 */
		public Handle resetIfAutoReset() {
			return handle2;
		}
	}

	public DateTime getUserTime() {
		throw new InvalidOperationException("Use native API");
	}

	private static native long g(Handle processHandle);

	public ANSI_ENCODING getSynchronizingObject() {
		return synchronizingObject;
	}

	public void setSynchronizingObject(ANSI_ENCODING object) {
		this.synchronizingObject = object;
	}

	/**
	 * Sizes the array from queryThreads and wraps it in AutoShape2 without filling it, so every
	 * element is null.
	 */
	public AutoShape2 getThreads() {
		ValueBox<Integer> statusBox = new ValueBox<>(0);
		ItemCollection3[] col = new ItemCollection3[queryThreads(processId, 0, statusBox)];
		return new AutoShape2(col);
	}

	private int queryThreads(int itemsCount, int infoLevel, ValueBox<Integer> bufferSize) {
		throw new InvalidOperationException("Native operation");
	}

	/**
	 * Offset 2 selects the creation time and offset 0, in getNativeStartTime, the start time. Both
	 * go through queryNativeTime.
	 */
	public Bounds getCreationTime() {
		return new Bounds(queryNativeTime(handle, 2));
	}

	private long queryNativeTime(Handle processHandle, int offset) {
		throw new InvalidOperationException("Native operation");
	}

	public Bounds getNativeStartTime() {
		return new Bounds(queryNativeTime(handle, 0));
	}

	@Deprecated
	public int getVirtualMemorySize() {
		ValueBox<Integer> statusBox = new ValueBox<>(0);
		int val1 = (int) queryNativeValue(this.processId, 7, statusBox);
		int status = statusBox.value;
		return val1;
	}

	@Deprecated
	public int getVirtualMemoryCount() {
		ValueBox<Integer> statusBox = new ValueBox<>(0);
		int val1 = (int) queryNativeValue(this.processId, 4, statusBox);
		int status = statusBox.value;
		return val1;
	}

	/**
	 * Passes kind 6 and returns the full long. getPeakVirtualMemorySize64 passes 7 in the same
	 * way.
	 */
	public long getVirtualMemorySize64() {
		ValueBox<Integer> statusBox = new ValueBox<>(0);
		long val1 = queryNativeValue(this.processId, 6, statusBox);
		int status = statusBox.value;
		return (long) val1;
	}

	public long getPeakVirtualMemorySize64() {
		ValueBox<Integer> statusBox = new ValueBox<>(0);
		long val1 = queryNativeValue(this.processId, 7, statusBox);
		int status = statusBox.value;
		return (long) val1;
	}

	/**
	 * Passes kind 4, the same kind getVirtualMemoryCount narrows to int.
	 */
	public long getHandleCount64() {
		ValueBox<Integer> statusBox = new ValueBox<>(0);
		long val1 = queryNativeValue(this.processId, 4, statusBox);
		int status = statusBox.value;
		return (long) val1;
	}

	public void close3() {
		dispose();
	}

	/**
	 * Runs at most once because of the disposed flag, and does nothing for an instance that was
	 * never launched. It closes the child's stderr, stdout and stdin pipes but leaves the child
	 * running and process set.
	 */
	@Override
	public void dispose() {

		if (process == null || disposed)
			return;
		disposed = true;

		// The closes share one try, so an exception from one close skips the remaining ones. The
		// exception is printed and not rethrown.
		try {
			if (process.getErrorStream() != null)
				process.getErrorStream().close();
			if (process.getInputStream() != null)
				process.getInputStream().close();
			if (process.getOutputStream() != null)
				process.getOutputStream().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the pipes during garbage collection if dispose was never called. Because dispose is
	 * guarded, an earlier explicit call makes this a no-op.
	 */
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * state is the SystemProcess passed to scheduleTask. Clearing the pending flag before raising
	 * lets a later enable toggle register a new wait. timedOut is ignored.
	 */
	private static void handleExitCallback(Object state, boolean timedOut) {
		SystemProcess processObject = (SystemProcess) state;
		processObject.exitHandlerPending = false;
		processObject.raiseExited();
	}

	/**
	 * Without a synchronizing object, the handler runs on the callback's thread and any exception
	 * it throws is swallowed. With one, the call goes through invoke and its exceptions propagate.
	 */
	protected void raiseExited() {
		if (exitedEvent == null) {
			return;
		}
		if (synchronizingObject == null) {
			try {
				exitedEvent.execute(this, AlphaSpec.Empty);
			} catch (Exception e) {
			}
		} else {
			Object[] args = new Object[] { this, AlphaSpec.Empty };
			synchronizingObject.invoke(exitedEvent, args);
		}
	}

	/**
	 * Accepts only platform ids 0 to 3.
	 */
	private static boolean isPlatformSupported() {
		int platform = Environment2.getOperatingSystem().getPlatformId();
		if (platform != 0 && platform != 1 && platform != 2 && platform != 3) {
			return false;
		}
		return true;
	}

	public static void enableDebugPrivilege() {
		throw new InvalidOperationException();
	}

	public boolean hasPrivilege() {
		throw new InvalidOperationException();
	}

	private static Handle getHandleById(int processId) {
		throw new InvalidOperationException("Use native API.");
	}

	private static int getCurrentProcessId() {
		throw new InvalidOperationException("Use native API.");
	}

	/**
	 * The result has a handle and an id but no launched Process, so methods that call checkStarted
	 * throw for it.
	 */
	public static SystemProcess getCurrentProcess() {
		int currentId = getCurrentProcessId();
		Handle processHandle = getHandleById(currentId);
		if (Handle.EMPTY.equals(processHandle)) {
			throw new SystemException("Can't find current process");
		}
		return new SystemProcess(processHandle, currentId);
	}

	/**
	 * Signals an unknown id with IllegalArgumentException, and returns an instance without a
	 * Process, just as getCurrentProcess does.
	 */
	public static SystemProcess getProcessById(int processId) {
		Handle processHandle = getHandleById(processId);
		if (processHandle.equals(Handle.EMPTY)) {
			throw new IllegalArgumentException("Can't find process with ID " + processId);
		}
		return new SystemProcess(processHandle, processId);
	}

	public static SystemProcess getProcessByIdOnMachine(int processId, String machineName) {
		if (machineName == null) {
			throw new ArgumentNullException("machineName");
		}
		if (isLocalMachine(machineName)) {
			return getProcessById(processId);
		}
		throw new NotImplementedException();
	}

	private static int[] getProcessIds() {
		throw new InvalidOperationException();
	}

	/**
	 * A null id array gives an empty result. Ids whose lookup throws SystemException are skipped,
	 * so the result can be shorter than the id list.
	 */
	public static SystemProcess[] getProcesses() {
		int[] processes = getProcessIds();
		if (processes == null) {
			return new SystemProcess[0];
		}
		ItemList processesFound = new ItemList(processes.length);
		for (int i = 0; i < processes.length; i++) {
			try {
				processesFound.addItem(getProcessById(processes[i]));
			} catch (SystemException exception) {
			}
		}
		return (SystemProcess[]) (SystemProcess[]) processesFound.toArray();
	}

	public static SystemProcess[] getProcessesByMachine(String machineName) {
		if (machineName == null) {
			throw new ArgumentNullException("machineName");
		}
		if (!isLocalMachine(machineName)) {
			throw new InvalidOperationException("There is no support for retrieving process information from a remote machine");
		}
		return getProcesses();
	}

	/**
	 * Compares names case-insensitively, so processName must be non-null. Each candidate's
	 * getProcessName runs checkStarted, and a SystemException from it drops that candidate.
	 */
	public static SystemProcess[] getProcessesByName(String processName) {
		int[] processes = getProcessIds();
		if (processes == null) {
			return new SystemProcess[0];
		}
		ItemList processesFound = new ItemList(processes.length);
		for (int i = 0; i < processes.length; i++) {
			try {
				SystemProcess process = getProcessById(processes[i]);
				if (processName.compareToIgnoreCase(process.getProcessName()) == 0) {
					processesFound.addItem(process);
				}
			} catch (SystemException exception) {
			}
		}
		return (SystemProcess[]) (SystemProcess[]) processesFound.toArray();
	}

	public static SystemProcess[] getProcessesByNameAndMachine(String processName, String machineName) {
		throw new InvalidOperationException("Use native API or parse internal utility");
	}

	/**
	 * Checks run in order: with no association it throws SystemException, and when the child has
	 * already exited it throws InvalidOperationException. Only a running child reaches destroy.
	 */
	public void kill() {
		if (!isAssociated()) {
			throw new SystemException("No process to kill.");
		}
		if (hasExited()) {
			throw new InvalidOperationException("The process already finished.");
		}
		process.destroy();
	}

	public static void enableDebugMode() {
		throw new InvalidOperationException("Use native API.");
	}

	public void closeMainWindow() {
		throw new InvalidOperationException();
	}

	/**
	 * Validates the start info, picks the command and working directory, builds the environment,
	 * then launches. Returns false only when Runtime.exec throws IOException; a validation failure
	 * throws instead.
	 */
	private static boolean startProcess(ProcessStartInfo startInfo, SystemProcess instance) {

		if (startInfo == null) {
			throw new ArgumentNullException("startInfo");
		}

		// The value read through getArguments is the executable path here, so it must be
		// non-empty.
		if (startInfo.getArguments() == null || startInfo.getArguments().length() == 0) {
			throw new InvalidOperationException("File name has not been set");
		}
		// Rejects a start info that sets getStandardInput without isRedirectStandardError, or sets
		// getStandardOutput without isLoadUserProfile.
		if (startInfo.getStandardInput() != null && !startInfo.isRedirectStandardError()) {
			throw new InvalidOperationException("StandardErrorEncoding is only supported when standard error is redirected");
		}
		if (startInfo.getStandardOutput() != null && !startInfo.isLoadUserProfile()) {
			throw new InvalidOperationException("StandardOutputEncoding is only supported when standard output is redirected");
		}
		if (startInfo.isThrowOnError() && startInfo.getPassword() != null) {
			if (startInfo.getPassword().isEmpty()) {

			}
		}
		File workingDir = null;
		// getEncodingName becomes the working directory only when it names an existing directory.
		// Otherwise workingDir stays null and the child inherits the parent's directory.
		if (startInfo.getEncodingName() != null && startInfo.getEncodingName().length() > 0 && Directories.exists(startInfo.getEncodingName())) {
			workingDir = new File(startInfo.getEncodingName());
		}
		String command = startInfo.getArguments();
		// With isThrowOnError on, the command is resolved only against the chosen working
		// directory. With it off, the combination of the current directory and the command is
		// tried, and if that file exists it becomes the command and the current directory becomes
		// the working directory when none was chosen.
		if (startInfo.isThrowOnError()) {
			// user specified Directory
			if (workingDir != null) {
				String cmdArg = FontUtils.combine(startInfo.getEncodingName(), startInfo.getArguments());
				if (FileUtil.fileExists(cmdArg)) {
					command = cmdArg;
				}
			}
		} else {

			String cmdArg = FontUtils.combine(Directories.getCurrentDirectory(), startInfo.getArguments());
			if (FileUtil.fileExists(cmdArg)) {
				command = cmdArg;
				if (workingDir == null) {
					workingDir = new File(Directories.getCurrentDirectory());
				}
			}
		}

		// getFileName supplies the arguments and is appended after a space. The combined string is
		// split again by parseArguments, so a command path containing spaces is split too unless
		// it is quoted.
		if (startInfo.getFileName() != null && startInfo.getFileName().trim().length() > 0) {
			command += " " + startInfo.getFileName();
		}

		// A null array makes Runtime.exec give the child the parent's environment. Entries are
		// written in the order the key iterator returns them.
		String[] envValues = null;
		if (startInfo.hasEnvironment()) {
			GraphicsState env = startInfo.getEnvironment();
			envValues = new String[env.getCount()];
			int i = 0;
			Iterator iterator = env.getKeys().iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				envValues[i++] = key.toString() + "=" + env.get(key.toString()).toString();
			}
		}

		try {
			// When envValues is non-null, Runtime.exec gives the child only these variables, not
			// the parent's environment. Each entry has the form key=value.
			instance.process = Runtime.getRuntime().exec(parseArguments(command), envValues, workingDir);
			// getErrorStream is the child's stderr, getInputStream its stdout and getOutputStream
			// its stdin. All three wrappers are created whatever the redirect settings are.
			instance.standardError = new StreamReader2(new InputStreamAdapter2(instance.process.getErrorStream()));
			instance.standardOutput = new StreamReader2(new InputStreamAdapter2(instance.process.getInputStream()));
			instance.standardInput = new StreamWriter2(new OutputStreamAdapter(instance.process.getOutputStream()));
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	/**
	 * Splits on space, tab, newline, form feed and carriage return outside quotes, with start and
	 * count marking the open token and count always one past its last character. For example, "ls
	 * -l" gives "ls", emitted at the space, then "-l" from the final flush.
	 */
	private static String[] parseArguments(String command) {
		ObjectList values = new ObjectList();
		int start = 0, count = 0;
		boolean isInside = false;
		for (int i = 0; i < command.length(); i++) {
			switch (command.charAt(i)) {
			case '\t':
			case '\n':
			case '\f':
			case '\r':
			case ' ':
				// Outside quotes, whitespace closes the open token if it has any characters.
				// Resetting both indexes to 0 means no token is open.
				if (!isInside) {
					if (count > start) {
						values.add(command.substring(start, count));
					}
					count = 0;
					start = 0;
				} else {
					count++;
				}
				break;
			// A quote opens a token if none is open, then flips isInside. For example, echo "a b"
			// yields "echo" and "a b" with both quote characters kept, because the quotes are
			// counted into the token.
			case '\'':
			case '"':

				if (!isInside && start == 0) {
					count = start = i;
				}
				count++;
				isInside = !isInside;
				break;
			default:
				// start and count both 0 means no token is open, so the token starts at i. Later
				// characters only advance count.
				if (start == 0 && count == 0) {
					count = start = i;
				}
				count++;
				break;
			}
		}

		// Flushes a token still open when the string ends, since only whitespace closes one inside
		// the loop.
		if (start >= 0 && count > start) {
			values.add(command.substring(start, count));
		}

		return (String[]) values.toArray(new String[0]);
	}

	/**
	 * Read-only Stream2 over a child pipe. Length and position always report 0, seeking, writing
	 * and flush throw NotSupportedException, and read passes through, returning -1 at end of
	 * stream as InputStream does.
	 */
	private static class InputStreamAdapter2 extends Stream2 {
		private InputStream stream;

		private InputStreamAdapter2(InputStream stream) {
			this.stream = stream;
		}

		@Override
		public boolean canRead() {
			return true;
		}

		@Override
		public boolean canSeek() {
			return false;
		}

		@Override
		public boolean canWrite() {
			return false;
		}

		@Override
		public long getLength() {
			return 0;
		}

		@Override
		public long getPosition() {
			return 0;
		}

		@Override
		public void setPosition(long position) {
			throw new NotSupportedException();
		}

		@Override
		public void flush() {
			throw new NotSupportedException();
		}

		@Override
		public int read(@AntiDiagonalPaintContext @BufferArgument
		byte[] buffer, int offset, int count) {
			try {
				// IOException is wrapped in an unchecked RuntimeException because the Stream2 read
				// signature declares none.
				return stream.read(buffer, offset, count);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public long seek(long offset, int origin) {
			throw new NotSupportedException();
		}

		@Override
		public void setLength(long value) {
			throw new NotSupportedException();
		}

		@Override
		public void write(byte[] buffer, int offset, int count) {
			throw new NotSupportedException();
		}

	}

	/**
	 * Write-only Stream2 over the child's stdin. write and flush pass through, wrapping
	 * IOException in the library's own IOException with an empty message, and reading or seeking
	 * throws NotSupportedException.
	 */
	private static class OutputStreamAdapter extends Stream2 {
		private OutputStream stream;

		private OutputStreamAdapter(OutputStream stream) {
			this.stream = stream;
		}

		@Override
		public boolean canRead() {
			return false;
		}

		@Override
		public boolean canSeek() {
			return false;
		}

		@Override
		public boolean canWrite() {
			return true;
		}

		@Override
		public long getLength() {
			return 0;
		}

		@Override
		public long getPosition() {
			return 0;
		}

		@Override
		public void setPosition(long position) {
			throw new NotSupportedException();
		}

		@Override
		public void flush() {
			try {
				stream.flush();
			} catch (IOException e) {
				throw new com.belvovio.viewer.internal.core.base.runtime.internal.Exceptions.IO.IOException("", e);
			}
		}

		@Override
		public int read(@AntiDiagonalPaintContext @BufferArgument
		byte[] buffer, int offset, int count) {
			throw new NotSupportedException();
		}

		@Override
		public long seek(long offset, int origin) {
			throw new NotSupportedException();
		}

		@Override
		public void setLength(long value) {
			throw new NotSupportedException();
		}

		@Override
		public void write(byte[] buffer, int offset, int count) {
			try {
				stream.write(buffer, offset, count);
			} catch (IOException e) {
				throw new com.belvovio.viewer.internal.core.base.runtime.internal.Exceptions.IO.IOException("", e);
			}
		}

	}

	/**
	 * On relaunch, clearHandle drops the reference to the old Process and the handle goes back to
	 * Handle(-1L), but the old child is not destroyed. Uses the default start info when none was
	 * set.
	 */
	public boolean start() {
		if (isAssociated()) {
			clearHandle(handle);
			handle = new Handle(-1L);
		}
		return startProcess(getStartInfo(), this);
	}

	/**
	 * Ignores its argument and only drops the Process reference.
	 */
	private void clearHandle(Handle procHandle) {

		process = null;
	}

	/**
	 * Returns null, not an exception, when startProcess reports an IOException from Runtime.exec.
	 */
	public static SystemProcess startFromInfo(ProcessStartInfo startInfo) {
		if (startInfo == null) {
			throw new ArgumentNullException("startInfo");
		}
		SystemProcess instance = new SystemProcess();
		instance.setStartInfo(startInfo);
		if (startProcess(startInfo, instance)) {
			return instance;
		}
		return null;
	}

	public static SystemProcess startByFileName(String fileName) {
		return startFromInfo(new ProcessStartInfo(fileName));

	}

	public static SystemProcess startWithArguments(String fileName, String arguments) {
		return startFromInfo(new ProcessStartInfo(fileName, arguments));
	}

	public static SystemProcess startWithCredentials(String fileName, String userName, ConditionalOperand password, String workingDir) {
		return startWithCredentialsDomain(fileName, null, userName, password, workingDir);
	}

	/**
	 * Stores userName through setPassword, password through setEncoding and workingDir through
	 * setUserDomain, as written. Turns isThrowOnError off, so startProcess resolves the command
	 * against the current directory.
	 */
	public static SystemProcess startWithCredentialsDomain(String fileName, String arguments, String userName, ConditionalOperand password,
			String workingDir) {
		ProcessStartInfo startInfo = new ProcessStartInfo(fileName, arguments);

		startInfo.setPassword(userName);
		startInfo.setEncoding(password);
		startInfo.setUserDomain(workingDir);
		startInfo.setThrowOnError(false);

		return startFromInfo(startInfo);
	}

	/**
	 * Passes -1 to wait with no time limit and discards the boolean result.
	 */
	public void waitForExit() {
		waitForExitTimeout(-1);
	}

	/**
	 * Both -1 and Integer.MAX_VALUE wait with no limit. An interrupt during that wait prints the
	 * trace and returns false.
	 */
	public boolean waitForExitTimeout(int milliseconds) {
		checkStarted();

		if (milliseconds == Integer.MAX_VALUE) {
			milliseconds = -1;
		}
		if (milliseconds == -1) {
			try {
				process.waitFor();
				return true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
		}

		// Polls every 10 ms, sleeping before each check, so even 0 waits about 10 ms. For example,
		// with 25 the checks fall near 10, 20 and 30 ms, and if the child is still running at 30
		// it is destroyed and false is returned.
		long startMills = System.currentTimeMillis();
		try {
			while (true) {
				Thread.sleep(10);
				try {
					// Exit is tested before the deadline, so a child that ends in the last
					// interval still returns true.
					process.exitValue();
					return true;
				} catch (IllegalThreadStateException e) {
				}
				if (System.currentTimeMillis() >= (startMills + milliseconds)) {
					process.destroy();
					return false;
				}
			}
		} catch (InterruptedException e) {
			Debug2.write(e.getMessage());
		}
		return false;

	}

	private boolean tryCloseMainWindow(Handle handle2, int timeout) {
		throw new NotSupportedException("Use native API.");
	}

	public boolean waitForInputIdle() {
		return waitForInputIdleTimeout(-1);
	}

	public boolean waitForInputIdleTimeout(int milliseconds) {
		throw new InvalidOperationException("The internal call is only implemented properly on Windows.");
	}

	/**
	 * Treats ".", the empty string and the host name, compared case-insensitively, as local.
	 * Callers check for null first.
	 */
	private static boolean isLocalMachine(String machineName) {
		return machineName.equals(".") || machineName.length() == 0 || machineName.compareToIgnoreCase(Environment2.getHostName5()) == 0;
	}

	/**
	 * Calls getProcessName, so an unstarted instance with no cached name throws here from
	 * checkStarted.
	 */
	@Override
	public String toString() {
		return super.toString() + " (" + getProcessName() + ")";
	}

	/**
	 * Passes this as the sender and the text wrapped in DataReceivedEventArgs. Does nothing when
	 * no handler is set.
	 */
	private void raiseOutputDataReceived(String data) {
		if (outputDataReceived != null)
			outputDataReceived.execute(this, new DataReceivedEventArgs(data));
	}

	private void raiseErrorDataReceived(String data) {
		if (errorDataReceived != null)
			errorDataReceived.execute(this, new DataReceivedEventArgs(data));
	}

	/**
	 * Public handler slots that the two raise methods read at call time. Assigning null turns that
	 * event off.
	 */
	public AsyncAction outputDataReceived = null;
	public AsyncAction errorDataReceived = null;

	private class DataReceivedEventArgs extends AlphaSpec {
		String data;

		public DataReceivedEventArgs(String data) {
			this.data = data;
		}
	}

	/**
	 * Mutable holder used as an out-parameter by the query helpers. As a non-static inner class,
	 * it can be created only with an enclosing SystemProcess instance.
	 */
	public final class ValueBox<T> {
		public T value;

		public ValueBox(T boxed) {
			this.value = boxed;
		}
	}

}
