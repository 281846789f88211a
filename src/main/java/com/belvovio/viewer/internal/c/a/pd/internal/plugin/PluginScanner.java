package com.belvovio.viewer.internal.c.a.pd.internal.plugin;

import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ServiceConfigurationError;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PluginScanner {
	private static final Logger log = Diagnostics.createLogger(PluginScanner.class.getName());

	static boolean scanJar(Class<?>[] constructorSignature, File sourceFile, Object[] plugin, Class<?>[] factorySignature) throws Exception {
		JarInputStream jarIn = null;
		try {
			try {
				jarIn = new JarInputStream(new FileInputStream(sourceFile));
			} catch (IOException e1) {
				Diagnostics.logError(e1);
				log.log(Level.INFO, "Exception occur", e1);
				throw e1;
			}
			for (JarEntry xEntry = jarIn.getNextJarEntry(); xEntry != null; xEntry = jarIn.getNextJarEntry()) {
				if (!checkEntry(constructorSignature, xEntry, plugin, factorySignature))
					break;
			}
		} finally {

			if (jarIn != null) {
				jarIn.close();
			}
		}

		// Returns true whether or not a class matched; callers read plugin[0] to learn the result.
		return true;
	}

	private static boolean checkEntry(Class<?>[] constructorSignature, JarEntry xEntry, Object[] plugin, Class<?>[] factorySignature) throws Exception {
		if (xEntry.getName().endsWith(".class")) {
			try {
				if (tryLoadClass(xEntry.getName(), constructorSignature, plugin, factorySignature)) {
					// Inverted sense: false tells scanJar to stop because a class matched.
					return false;
				}
			} catch (IllegalAccessError e) {
				Diagnostics.logError(e);
				log.log(Level.INFO, "Exception occur", e);
			}

		}
		return true;
	}

	static boolean scanDirectory(String packagePath, File root, Class<?>[] constructorSignature, Object[] plugin, Class<?>[] factorySignature) throws Exception {
		// root must be a readable directory; listFiles returns null otherwise.
		for (File f : root.listFiles()) {
			if (f.isDirectory()) {
				if (scanDirectory(packagePath, f, constructorSignature, plugin, factorySignature)) {
					return true;
				}
			} else if (f.getName().endsWith(".class")) {
				// packagePath must be the absolute path of the class root, and the +1 drops the
				// separator. "/cls" with "/cls/a/B.class" gives "a/B.class".
				String entryName = f.getAbsolutePath().substring(packagePath.length() + 1);
				try {
					if (tryLoadClass(entryName, constructorSignature, plugin, factorySignature)) {
						return true;
					}
				} catch (IllegalAccessError e) {
					Diagnostics.logError(e);
					log.log(Level.INFO, "Exception occur", e);
				}

			}
		}
		log.log(Level.INFO, "checkDirectory = false for directory: " + root);
		return false;
	}

	private static boolean tryLoadClass(String entryName, Class<?>[] constructorSignature, Object[] plugin, Class<?>[] factorySignature) throws Exception {
		String className = entryName.replace("\\", ".").replace("/", ".");
		// Drops the trailing ".class", so "a/B.class" becomes "a.B". A nested "A$B.class" yields
		// the binary name "A$B" that loadClass expects.
		className = className.substring(0, className.lastIndexOf('.'));
		Object instance = null;
		Class<?> xCls = null;
		try {
			// Only classes visible to the loader of PluginLoader can be found. Each linkage error
			// below counts as "no match", and scanning continues.
			xCls = PluginLoader.class.getClassLoader().loadClass(className);
		} catch (ClassNotFoundException cnf) {
			Diagnostics.logError(cnf);
			log.log(Level.INFO, "Exception occur", cnf);
			return false;
		} catch (ServiceConfigurationError scerr) {
			Diagnostics.logError(scerr);
			log.log(Level.INFO, "Exception occur", scerr);
			return false;
		} catch (VerifyError verr) {
			Diagnostics.logError(verr);
			log.log(Level.INFO, "Exception occur", verr);
			return false;
		} catch (IncompatibleClassChangeError icce) {
			Diagnostics.logError(icce);
			log.log(Level.INFO, "Exception occur", icce);
			return false;
		} catch (NoClassDefFoundError ncdfe) {
			Diagnostics.logError(ncdfe);
			log.log(Level.INFO, "Exception occur", ncdfe);
			return false;
		}
		// skip interface, abstract or private classes
		int modifiers = xCls.getModifiers();
		if (Modifier.isAbstract(modifiers) || Modifier.isInterface(modifiers) || Modifier.isPrivate(modifiers)) {
			return false;
		}

		// check the class constructor
		Constructor<?>[] constructors = new Constructor[0];
		try {
			constructors = xCls.getConstructors();
		} catch (IllegalAccessError iacc) {
			Diagnostics.logError(iacc);
			log.log(Level.INFO, "Exception occur", iacc);
			return false;
		} catch (VerifyError verr) {
			Diagnostics.logError(verr);
			log.log(Level.INFO, "Exception occur", verr);
			return false;
		} catch (NoClassDefFoundError ncdfe) {
			Diagnostics.logError(ncdfe);
			log.log(Level.INFO, "Exception occur", ncdfe);
			return false;
		}
		for (Constructor<?> xCtor : constructors) {
			Class<?>[] xPTypes = xCtor.getParameterTypes();
			// a public constructor must match the expected parameter types by name

			if (!Modifier.isPublic(xCtor.getModifiers()) || xPTypes.length != constructorSignature.length) {
				continue;
			}

			for (int i = 0; i < xPTypes.length; i++) {
				// Types are compared by name, so they must be identical, for example "long".
				// Unlike tryInstantiate, no supertype is accepted.
				if (!(xPTypes[i].getName().equals(constructorSignature[i].getName()))) {
					// One mismatched parameter rejects the whole class rather than moving on to
					// the next constructor. Only non-public constructors or ones with a different
					// parameter count are skipped.
					return false;
				}
			}
			// The holder must be empty; a second match into the same holder throws rather than
			// overwriting.
			if (plugin[0] != null) {
				throw new InvalidOperationException2();
			}

			// the class also needs a public static method matching the factory signature
			for (Method xMethod : xCls.getMethods()) {
				int modifiers1 = xMethod.getModifiers();
				Class<?>[] mParams = xMethod.getParameterTypes();

				// The first public static method with eight parameters decides; if its types
				// differ, the class is rejected.
				if (!Modifier.isPublic(modifiers1) || !Modifier.isStatic(modifiers1) || mParams.length != factorySignature.length) {
					continue;
				}

				for (int i = 0; i < mParams.length; i++) {
					if (!(mParams[i].getName().equals(factorySignature[i].getName()))) {
						return false;
					}
				}
				// The instance is built through the no-argument constructor, not the matched one.
				// A class without a public one fails with InstantiationException, and any
				// exception the constructor throws propagates.
				plugin[0] = xCls.newInstance();
				return true;
			}

		}
		return false;

	}

	static boolean tryInstantiate(Class<?>[] constructorSignature, Object[] plugin, Class<?>[] factorySignature, Class<?> xCls) throws InstantiationException, IllegalAccessException {
		// skip interface, abstract or private classes
		int modifiers = xCls.getModifiers();
		if (Modifier.isAbstract(modifiers) || Modifier.isInterface(modifiers) || Modifier.isPrivate(modifiers)) {
			return false;
		}

		// check the class constructor
		Constructor<?>[] constructors = new Constructor[0];
		try {
			constructors = xCls.getConstructors();
		} catch (IllegalAccessError iacc) {
			Diagnostics.logError(iacc);
			log.log(Level.INFO, "Exception occur", iacc);
			return false;
		} catch (VerifyError verr) {
			Diagnostics.logError(verr);
			log.log(Level.INFO, "Exception occur", verr);
			return false;
		} catch (NoClassDefFoundError ncdfe) {
			Diagnostics.logError(ncdfe);
			log.log(Level.INFO, "Exception occur", ncdfe);
			return false;
		}
		for (Constructor<?> xCtor : constructors) {
			Class<?>[] xPTypes = xCtor.getParameterTypes();
			// a public constructor must accept the expected parameter types

			if (!Modifier.isPublic(xCtor.getModifiers()) || xPTypes.length != constructorSignature.length) {
				continue;
			}

			for (int i = 0; i < xPTypes.length; i++) {
				// The declared type must be the same as, or a supertype of, the expected one, so
				// an Object parameter accepts String. For primitives only the identical type
				// passes.
				if (!(xPTypes[i].isAssignableFrom(constructorSignature[i]))) {
					return false;
				}
			}
			if (plugin[0] != null) {
				throw new InvalidOperationException2();
			}

			// the class also needs a public static method matching the factory signature
			for (Method xMethod : xCls.getMethods()) {
				int modifiers1 = xMethod.getModifiers();
				Class<?>[] mParams = xMethod.getParameterTypes();

				if (!Modifier.isPublic(modifiers1) || !Modifier.isStatic(modifiers1) || mParams.length != factorySignature.length) {
					continue;
				}

				for (int i = 0; i < mParams.length; i++) {
					if (!(mParams[i].isAssignableFrom(factorySignature[i]))) {
						return false;
					}
				}
				plugin[0] = xCls.newInstance();
				return true;
			}

		}
		return false;

	}
}
