package com.belvovio.viewer.internal.models;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StringPredicate;
import com.belvovio.viewer.internal.security2.ClassOriginCheck;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides limitation for the premium class or method's usage.
 */
public class LicenseGuard
{
	/**
	 * The member name pattern for constructors.
	 */
	private static final String CONSTRUCTOR_SUFFIX = "..ctor";

	/**
	 * Calling stack-frame method name for constructors.
	 */
	private static final String INIT_METHOD = "<init>";

	/**
	 * The checker instance.
	 */
	private static LicenseGuard instance;

	/**
	 * The checker synchronization object.
	 */
	private static final Object lock = new Object();

	/**
	 * Raw assembly data.
	 */
	private final byte[] payload;

	/**
	 * Constant checker function for subscribing at client API.
	 */
	private static final StringPredicate checker = new StringPredicate()
	{
		@Override
		public boolean test(String accessedName, UsageCounter counter, AntiDiagonalPaintContext context)
		{
			return LicenseGuard.checkAccess(accessedName, counter, context);
		}
	};

	/**
	 * The hook synchronization object.
	 */
	private final Object hookLock = new Object();

	/**
	 * The guard settings.
	 */
	private ModelConfig settings;

	/**
	 * Prevents a default instance of the {@link LicenseGuard} class from being created.
	 */
	private LicenseGuard()
	{
		super();
		// Creating the guard subscribes the checker with Image2, so checks begin only once an
		// instance exists. deactivate(true) removes the subscription.
		Image2.accessCheckers.add(checker);
		// Element 1 of the code-source info is kept. checkCallers compares callers' certificates
		// against it.
		payload = (byte[]) ClassOriginCheck.getCodeSourceInfo(LicenseGuard.class)[1];
	}

	/**
	 * Gets the instance.
	 *
	 * @return The instance of {@link LicenseGuard}.
	 */
	public static LicenseGuard getInstance()
	{
		if (instance == null)
		{
			instance = new LicenseGuard();
		}

		return instance;
	}

	/**
	 * Determines whether the guard is active.
	 * <p>
	 * Checker instance behaves like singleton - instantiation is done on demand. In other hand its lifetime is
	 * managed somehow like pseudostatic type - usage of it indicated something from framework is really used.
	 * </p>
	 *
	 * @return <see langword="true"/> if instance is activated; otehrwise, <see langword="false"/>.
	 */
	public static boolean isActive()
	{
		return instance != null;
	}

	/**
	 * Activates access checker for specified model.
	 *
	 * @param modelId Plugin ID.
	 */
	public static void activateModel(int modelId)
	{
		synchronized (lock)
		{
			// An unknown model ID throws in getModel before anything is registered. Each
			// activation merges into one shared settings object.
			getInstance().register(ModelRegistry.getModel(modelId));
		}
	}

	/**
	 * Resets guard settings created for all models.
	 *
	 * @param unhook The value indicated the guard should remove its hook or not.
	 */
	public static void resetInstance(boolean unhook)
	{
		synchronized (lock)
		{
			// Checking isActive first keeps a reset from creating an instance just to clear it.
			if (isActive())
			{
				getInstance().deactivate(unhook);
			}
		}
	}

	/**
	 * Checks if the type which name is provided by <paramref name="accessedName"/> is allow to use.
	 *
	 * @param accessedName A method or type name.
	 * @param stateless    The usage counter updated by the check.
	 * @param context      The arguments.
	 * @return <see langword="true"/> if the type can be used; otherwise, <see langword="false"/>.
	 */
	public static boolean checkAccess(String accessedName, UsageCounter stateless, AntiDiagonalPaintContext context)
	{
		// if there is no active models hooked just exit
		if (!isActive())
		{
			return false;
		}

		// nothing to check when the peak is already the highest level
		if (stateless.getPeak() == 2)
		{
			return false;
		}

		// This is a one-slot out parameter. tryAccess sets it to -1, or to the found setting's
		// level.
		int[] syntaxInfo = new int[]{0};
		boolean allowed = getInstance().tryAccess(accessedName, stateless.getUsed(), context, syntaxInfo);

		// report if nothing matches neither parent nor current plugin
		int index = syntaxInfo[0];
		int usageType;

		// A direct match counts as usage 1. Otherwise checkCallers returns 1 for an allowed public
		// caller or 0, so the usage becomes 1 or 2.
		if (allowed)
		{
			usageType = 1;
		}
		else
		{
			int callerUsageType = getInstance().checkCallers(accessedName, stateless, context);
			usageType = callerUsageType != 0 ? callerUsageType : 2;
		}

		// recordUsed ignores an index of -1. The result is true only when this call raised the
		// peak: with peak 1, usage 2 returns true and usage 1 returns false.
		stateless.recordUsed(index);
		return stateless.raisePeak(usageType);
	}

	/**
	 * Gets the qualified name of the member that invoked the caller of this method.
	 *
	 * @param alias The prefix of the name.
	 * @return The alias joined with the member name by a dot.
	 */
	public static String currentMemberName(String alias)
	{
		// frame 2 is the caller of the method that called this one
		StackTraceElement[] frames = new Throwable().getStackTrace();
		StackTraceElement currentFrame = frames[2];
		return alias + "."
			+ currentFrame.getMethodName();
	}

	/**
	 * Combines the specified parent and member names with a dot.
	 *
	 * @param parent The parent.
	 * @param member The member.
	 * @return The joined string.
	 */
	public static String join(String parent, String member)
	{
		return parent + "."
			+ member;
	}

	/**
	 * Gets the name of the caller.
	 *
	 * @return The caller name, i.e. MethodName.
	 */
	public static String callerMethodName()
	{
		StackTraceElement[] frames = Thread.currentThread().getStackTrace();
		StackTraceElement currentFrame = frames[2];
		return currentFrame.getMethodName();
	}

	private static List<String> namesOf(MethodInfo mi)
	{
		// Holds two names: the bare member name, and either the qualified name or the
		// ClassName..ctor form.
		List<String> result = new ArrayList<String>(2);
		result.add(mi.methodName);

		// constructors are also looked up in the ClassName..ctor form
		if (mi.methodName.equals(INIT_METHOD))
		{
			result.add(mi.className + CONSTRUCTOR_SUFFIX);
		}
		else
		{
			result.add(join(mi.className, mi.methodName));
		}

		return result;
	}

	/**
	 * Merges the settings of the specified model into the guard settings.
	 */
	public final void register(ModelDescriptor model)
	{
		// The first model's settings object is used as it is. Later models merge into that same
		// object.
		synchronized (hookLock)
		{
			if (settings == null)
			{
				settings = model.getSettings();
			}
			else
			{
				settings.mergeFrom(model.getSettings());
			}
		}
	}

	public final void deactivate(boolean unhook)
	{
		synchronized (hookLock)
		{
			// With settings cleared, tryAccess returns false. The instance and its hook stay
			// unless unhook is set.
			settings = null;

			if (unhook)
			{
				instance = null;
				Image2.accessCheckers.remove(checker);
			}
		}
	}

	public final int checkCallers(String accessedName, UsageCounter stateless, AntiDiagonalPaintContext context)
	{
		synchronized (hookLock)
		{
			// Walks every frame of the current stack, including the guard's own frames.
			StackTraceElement[] frames = new Throwable().getStackTrace();

			for (StackTraceElement frame: frames)
			{
				Class cls;

				try
				{
					// Class.forName may initialize the frame's class. Frames whose class cannot be
					// loaded are skipped.
					cls = Class.forName(frame.getClassName());
				}
				catch (ClassNotFoundException e)
				{
					continue; // skip classes that cannot be loaded
				}

				// accessedName is looked up on each frame's class, not the frame's own method
				// name.
				final LicenseGuard.MethodInfo mi = new MethodInfo(cls, accessedName);

				if (mi.isMissing())
				{
					continue;
				}

				// skip all elements except public or protected
				int flags = mi.modifiers;
				// Modifiers are OR-ed across every match, so one public or protected overload lets
				// the frame through.
				if ((!Modifier.isPublic(flags) && !Modifier.isProtected(flags)))
				{
					continue;
				}

				// check if origin fits
				if (!ClassOriginCheck.matchesCertificate(cls, payload))
				{
					continue;
				}

				boolean allowed = false;
				int[] syntaxInfo = new int[] { 0 };
				List<String> names = namesOf(mi);

				for (String name: names)
				{
					allowed = getInstance().tryAccess(name, stateless.getUsed(), context, syntaxInfo);
				}

				// the calling method is allowed, so register the accessed method as allowed too
				if (allowed)
				{
					// hash false makes allows pass at every level, so later checks of accessedName
					// succeed directly, without another stack walk.
					settings.addSetting(accessedName, 0, false);
					return 1;
				}
			}

			return 0;
		}
	}

	boolean tryAccess(String accessedName, int level, AntiDiagonalPaintContext context, int[] syntaxInfo)
	{
		// -1 means no setting was found. recordUsed never stores it, because it is below any
		// recorded value.
		syntaxInfo[0] = -1;

		synchronized (hookLock)
		{
			if (this.settings == null)
			{
				return false;
			}

			BasicAllocator[] brushOrMode = new BasicAllocator[]{null};

			// look up the method settings
			if (!this.settings.tryGetSetting(accessedName, brushOrMode))
			{
				return false;
			}

			// Argument rules belong to the whole configuration, so they apply to every method
			// name, not only the one found.
			if (!this.settings.matches(context))
			{
				return false;
			}

			// check level of each type hook
			syntaxInfo[0] = brushOrMode[0].level;
			// level is the counter's used value. allows compares it with the configuration level
			// only when the setting's flag is set.
			return this.settings.allows(level, brushOrMode[0]);
		}
	}

	/**
	 * Provides object-oriented access to method's info.
	 */
	private static final class MethodInfo
	{
		/**
		 * The method name.
		 */
		public String methodName;

		/**
		 * The class name.
		 */
		public String className;

		/**
		 * The returned modifiers.
		 */
		public int modifiers = -1;

		/**
		 * Gets a value indicating whether {@link #modifiers} field is empty or not.
		 */
		public boolean isMissing()
		{
			// -1 means no member with the name was found. Any match sets modifiers to at least 0.
			return modifiers == -1;
		}

		MethodInfo(Class<?> type, String methodName)
		{
			this.methodName = methodName;

			if (this.methodName.equals(INIT_METHOD))
			{
				scanConstructors(type);
			}
			else
			{
				scanMethods(type);
			}
		}

		private void scanMethods(Class<?> type)
		{
			int flags = 0;

			// getMethods returns public methods, inherited ones included, so flags gathered here
			// are always public.
			for (Method aspectMethod: type.getMethods())
			{
				if (aspectMethod.getName().equals(methodName))
				{
					flags |= aspectMethod.getModifiers();
					// 0 marks that at least one match exists, so the combined flags are stored
					// below.
					modifiers = 0;
				}
			}

			// store method info only when valid
			if (modifiers == 0)
			{
				modifiers = flags;
			}
		}

		private void scanConstructors(Class<?> type)
		{
			int flags = 0;
			// getConstructors returns only public constructors. A class with none of them stays
			// missing.
			Constructor[] constructors = type.getConstructors();

			for (Constructor constructor: constructors)
			{
				flags |= constructor.getModifiers();
				this.modifiers = 0;
			}

			// store method info only when valid
			if (modifiers == 0)
			{
				modifiers = flags;
			}

		}
	}
}
