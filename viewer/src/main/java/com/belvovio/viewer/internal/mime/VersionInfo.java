package com.belvovio.viewer.internal.mime;

/**
 * Stores version information
 */
class VersionInfo {
	
	static boolean initialized = false;
	static boolean debugMode = false;
	
    /**
     * Returns the product name followed by the version
     */
    public static String getProductString() {
        return new StringBuilder().append(ConstantStrings.textJoined).append(" ").append("23.5").toString();
    }
}
