package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.fonts3.FontsSubsystem;

import java.lang.reflect.Constructor;

/**
 * Runtime parameters
 */
public class RuntimeSettings {
    private static String lineSeparator;
    private static FontsSubsystem fontsSubsystem;
    private static ErrorCollector runtimeInfo;
    private static Named userProvider;
    private static NodeFactory environmentProvider;

    static {
        // Defaults are installed once, when the class loads. If the fonts subsystem cannot be
        // built, class initialization fails and RuntimeSettings cannot be used.
        RuntimeSettings.setFontsSubsystem(RuntimeSettings.createFontsSubsystem());
        RuntimeSettings.setRuntimeInfo(new ErrorCollector());
        RuntimeSettings.setUserProvider(new UserDomainProvider());
        RuntimeSettings.setEnvironmentProvider(new ConfiguredParser());

        // Read once at load time; later changes to the property are not seen. The value is null if
        // the property is unset.
        RuntimeSettings.lineSeparator = System.getProperty("line.separator");
    }

    /**
     * Gets line separator of current environment.
     *
     * @return Line separator of current environment.
     */
    public static String getLineSeparator() {
        return RuntimeSettings.lineSeparator;
    }

    /**
     * Defines mechanism which will be used to manipulate fonts.
     *
     * @return Subsystem of fonts.
     */
    public static FontsSubsystem getFontsSubsystem() {
        return RuntimeSettings.fontsSubsystem;
    }

    /**
     * Each setter replaces one process-wide value seen by every caller; null is stored as given.
     */
    public static void setFontsSubsystem(FontsSubsystem subsystem) {
        RuntimeSettings.fontsSubsystem = subsystem;
    }

    /**
     * Gets the runtime information handler.
     *
     * @return Subsystem to handle run-time messages.
     */
    public static ErrorCollector getRuntimeInfo() {
        return RuntimeSettings.runtimeInfo;
    }

    public static void setRuntimeInfo(ErrorCollector subsystem) {
        RuntimeSettings.runtimeInfo = subsystem;
    }

    /**
     * Provides information about user who currently uses the library.
     * Note: by default {@link UserDomainProvider} returns "DOMAIN\UserName".
     * To define own provider implement {@link Named}.
     *
     * @return User information.
     */
    public static Named getUserProvider() {
        return RuntimeSettings.userProvider;
    }

    public static void setUserProvider(Named userProvider) {
        RuntimeSettings.userProvider = userProvider;
    }

    /**
     * Provide access to current environment.
     *
     * @return Wrapper to get access to environment.
     */
    public static NodeFactory getEnvironmentProvider() {
        return RuntimeSettings.environmentProvider;
    }

    public static void setEnvironmentProvider(NodeFactory provider) {
        RuntimeSettings.environmentProvider = provider;
    }

    /**
     * Instantiates the named class through its public no-argument constructor. A missing class, a
     * missing constructor or a failing constructor is rethrown wrapped in RuntimeException.
     */
    private static FontsSubsystem createFontsSubsystem() {
        try {
            Class<?> fontsClass = Class.forName("com.belvovio.viewer.internal.c.a.n.fonts.a");

            Constructor constructor = fontsClass.getConstructor();
            constructor.setAccessible(true);

            return (FontsSubsystem) constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
