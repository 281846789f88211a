/*
 * Adds nothing to ArrayBase; no member is declared here.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.lib.common.imaging.system.base.ArrayBase;

public class IccTagBase extends ArrayBase {
}
