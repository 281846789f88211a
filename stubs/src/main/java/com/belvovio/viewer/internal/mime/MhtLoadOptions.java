// Stand-in for an absent class of the bundled engine: parser options of one message format (the content decides how it is read).
package com.belvovio.viewer.internal.mime;

/**
 * Message parser options.
 */
public class MhtLoadOptions extends MessageLoadOptions {
}
