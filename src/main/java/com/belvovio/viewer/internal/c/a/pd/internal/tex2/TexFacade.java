package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Tex facade class provides available for external call methods
 * <p/>
 */
public class TexFacade {

    /**
     * Initializes a new instance of the {@link TexFacade} class.
     */
    public TexFacade() {
    }

    /**
     * Gets the build version.
     *
     * @return The build version.
     */
    public static String getAssemblyVersion() {
        // Fixed literal; it is not read from any build metadata at run time.
        return "24.2";
    }

    /**
     * Gets the build producer.
     *
     * @return The build producer.
     */
    public static String getAssemblyProducer() {
        return DefaultBlock.producer;
    }

    /**
     * Sets the engine with specified licence.
     *
     * @param licenseTarget The engine.
     * @param license       The license.
     */
    public static void setVentureLicense(Object licenseTarget,
            com.belvovio.viewer.internal.c.a.pd.internal.licensing.LicenseData license) {
        // Targets that do not implement LicenseTarget are ignored without any error.
        if (licenseTarget instanceof LicenseTarget) {
            ((LicenseTarget) licenseTarget).setLicense(license);
        }
    }

    /**
     * Computes the hash code.
     *
     * @param stream The {@link Stream}.
     * @return The hash code.
     */
    public static String computeHash(Stream stream) {
        return ConstructorLoader.computeHash(stream);
    }

    /**
     * Check whether the registry contains specified plugin name.
     *
     * @param pluginName The name of plugin to check.
     * @return {@code true} if registry contains specified plugin name; otherwise, {@code false}.
     */
    public static boolean containsPluginName(String pluginName) {
        // Exact-key lookup in the shared static plugin map that getPlugin also reads.
        return LicenseRegistry.plugins.containsKey(pluginName);
    }

    /**
     * Gets the plugin.
     *
     * @param pluginName The plugin name.
     * @return The plugin.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.plugins.Plugin getPlugin(String pluginName) {
        // Use containsPluginName first to tell an absent name apart from a stored entry.
        return LicenseRegistry.plugins.get(pluginName);
    }

    /**
     * Sets the plugin.
     *
     * @param renderer The renderer to set.
     * @param plugin   The plugin.
     */
    public static void setPlugin(FormulaRenderer renderer, com.belvovio.viewer.internal.c.a.pd.internal.plugins.Plugin plugin) {
        // A null renderer throws NullPointerException.
        renderer.setPlugin(plugin);
    }

    /**
     * Sets the plugin.
     *
     * @param renderer The renderer to set.
     * @param plugin   The plugin.
     */
    public static void setPlugin(Renderer renderer, com.belvovio.viewer.internal.c.a.pd.internal.plugins.Plugin plugin) {
        // A null renderer throws NullPointerException.
        renderer.setPlugin(plugin);
    }
}
