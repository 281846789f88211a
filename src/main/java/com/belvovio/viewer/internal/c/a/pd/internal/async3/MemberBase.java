/*
 * Holds the identity of a reflected member: its name, a hash computed once from that name, and an
 * optional annotation array that also serves as its declared annotations. hashCode returns the
 * stored hash. Subclasses push annotations into a list through addAnnotations. The static
 * newMember helpers define methods on a RuntimeType.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ListView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodBaseInfo;
import com.belvovio.viewer.internal.threading2.ThreadAbortException;

import java.lang.annotation.Annotation;

public abstract class MemberBase {
	/*
	 * <p>Gets the name of the current member.</p>
	 */
	private String name;
	
	private String simpleName;

	/**
	 * Set once from name.hashCode() at construction and never changed afterwards; hashCode returns
	 * it, and subclasses read it through getHash.
	 */
	private int hash;

	private Annotation[] annotations;

	private Annotation[] declaredAnnotations;

	private boolean frozen = false;

	private boolean cached = false;
	
	private int position;
	
	private String description;
	
	private String title;
	
	private Object syncRoot = new Object();

	/*
	 * <p>Initializes a new instance of the <see cref="MemberBase"/> class based on the
	 * provided parameters.</p>
	 * 
	 */
	protected MemberBase(String name) {
		this(name, null);
	}

	/*
	 * <p>Initializes a new instance of the <see cref="MemberBase"/> class based on the
	 * provided parameters.</p>
	 * 
	 */
	protected MemberBase(String name, Annotation[] annotations) {
		// A null name fails at name.hashCode(). Any RuntimeException here is reported through
		// DebugLog.fail and then rethrown, so the caller still sees it.
		try {
			if (name != null && (name.length() == 0)) {
			}
			this.name = name;
			this.simpleName = name;
			this.hash = name.hashCode();

			// With null annotations the field keeps its null default. declaredAnnotations is then
			// given the same reference, so the two fields always start out identical.
			if (annotations != null) {
				this.annotations = annotations;
				frozen = false;
			}

			this.declaredAnnotations = this.annotations;
		} catch (RuntimeException e) {
			DebugLog.fail(e.toString());
			throw e;
		}
	}

	/*
	 * <p>Initializes a new instance of the <see cref="MemberBase"/> class based on the
	 * provided parameters.</p>
	 * 
	 */
	protected MemberBase(MemberBase other) {
		this.name = other.getName();
		this.simpleName = this.name;
		this.hash = this.name.hashCode();
		throw new NotSupportedException("");
	}

	protected MemberBase(MemberBase other, Annotation[] annotations) {
		this.name = other.getName();
		throw new NotSupportedException();
	}

	protected Annotation[] getAnnotations() {
		checkNotFrozen();
		buildAnnotations();
		return this.annotations;
	}

	/*
	 * <p>Gets the name of the current member.</p>
	 */
	public String getName() {
		return name == null ? "" : name;
	}

	protected int getHash() {
		return hash;
	}

	private void checkNotFrozen() {
		if (this.frozen)
			throw new NotSupportedException("");
	}

	@Override
	public boolean equals(Object obj) {

		// Identity is checked first, and null is never equal.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		throw new NotSupportedException("");
	}

	/**
	 * Adds the declared annotations to the list in array order and adds nothing when none were
	 * supplied; subclasses may override this to contribute more.
	 */
	protected void addAnnotations(ListView list) {
		if (this.declaredAnnotations != null) {
			for (Annotation a : this.declaredAnnotations) {
				list.addItem(a);
			}
		}
	}

	private void buildAnnotations() {
		if (this.frozen) {
			return;
		}
		ListView list;
		// When not cached, a fresh list is filled by addAnnotations, and a failure is logged with
		// the member name so the build continues; when cached, the list is built from the stored
		// annotations instead.
		if (!cached) {
			list = new ElementList();
			try {
				addAnnotations(list);
			} catch (ThreadAbortException abortException) {
				// The abort is rethrown before the general catch so that cancelling the thread is
				// not logged away.
				throw abortException;
			} catch (RuntimeException e) {
				com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog
						.fail(StringHelper.join(new String[] { this.name,
								">>", e.toString() }));
			}
		} else {
			list = new ElementList(ArrayUtil.asList((Object) this.annotations));
		}

		new StringDictionary(list.size());

		throw new NotSupportedException();
	}
	
	/**
	 * Defaults isVirtual to true.
	 */
	static protected MethodBaseInfo newMember(RuntimeType declaringType,
			String name, RuntimeType[] arguments, RuntimeType returnType) {
		return newMember(declaringType, name, arguments,returnType, true);
	}

	static protected MethodBaseInfo newMember(RuntimeType declaringType,
			String name, RuntimeType[] arguments, RuntimeType returnType, boolean isVirtual) {
		Object methodBase = null;
		// The virtual path defines the method by name and argument types only; the other path uses
		// the longer overload, passing 60 and nulls for the remaining arguments.
		if (isVirtual) {
			declaringType.defineMethod(name, arguments);
		} else {
			declaringType.defineMethod(name, 60, null, arguments, null);
		}
		throw new NotSupportedException("");
	}

	@Override
	public int hashCode() {
		return hash;
	}
}
