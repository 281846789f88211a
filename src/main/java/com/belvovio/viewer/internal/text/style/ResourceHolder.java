/*
 * Abstract base that gives each instance a new PathStyle at construction and compares instances by
 * runtime type and by that resource.
 */
package com.belvovio.viewer.internal.text.style;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public abstract class ResourceHolder {

	PathStyle resource;

	public ResourceHolder() {
		initialize();
	}

	private void initialize() {
		resource = new PathStyle();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Instances of different runtime types are never equal, even when their resources match.
		if (DelegateUtils.getTypeInfo(this) != DelegateUtils.getTypeInfo(obj))
			return false;
		ResourceHolder other = (ResourceHolder) obj;
		if (resource == null) {
			if (other.resource != null)
				return false;
		} else if (!resource.equals(other.resource))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

}
