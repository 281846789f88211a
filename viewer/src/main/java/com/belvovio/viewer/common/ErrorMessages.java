/*
 * Builds error texts for a missing attachment or archive folder by substituting the given name
 * into the {0} placeholder of a fixed template.
 */
package com.belvovio.viewer.common;

import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;

public class ErrorMessages {
    public static String getAttachmentNotFoundMessage(String nodeValue) {
        return StringExtensions.format("Could not find '{0}' attachment.", nodeValue);
    }

    public static String getFolderNotFoundMessage(String nodeValue) {
        return StringExtensions.format("The specified folder name '{0}' does not exist in the Archive!", nodeValue);
    }
}
