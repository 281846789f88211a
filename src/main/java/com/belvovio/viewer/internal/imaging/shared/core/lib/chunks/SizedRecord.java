/*
 * Abstract base for the fixed-size records that adds nothing to BaseRecord.
 */
package com.belvovio.viewer.internal.imaging.shared.core.lib.chunks;

public abstract class SizedRecord extends BaseRecord
{
}
