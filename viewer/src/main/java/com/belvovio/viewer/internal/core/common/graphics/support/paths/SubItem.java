/*
 * Empty interface that narrows Item without adding any methods.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.paths;

public interface SubItem extends Item {
}
