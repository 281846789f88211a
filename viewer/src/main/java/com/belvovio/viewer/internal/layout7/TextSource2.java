/*
 * Supplies the title, content and footer strings, and each read may throw.
 */
package com.belvovio.viewer.internal.layout7;

interface TextSource2 {
    String readTitle() throws Exception;

    String readContent() throws Exception;

    String readFooter() throws Exception;
}
