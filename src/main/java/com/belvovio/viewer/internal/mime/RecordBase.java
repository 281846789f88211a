/*
 * Subclasses the library's base exception without adding members or behavior.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.mail.mime.array.exceptions.BaseException;

public class RecordBase extends BaseException {
}
