/*
 * Carries a challenge name, a persistence flag and optional data, plus the AuthScheme that owns
 * it, which only package code can set.
 */
package com.belvovio.viewer.internal.core.platform.dotnet.system.net;

public class AuthChallenge {

	private String name;
	private boolean persistent;
	private String data;
	private AuthScheme owner;

	/**
	 * Defaults to persistent with null data.
	 */
	public AuthChallenge(String name) {
		this(name, true);
	}

	public AuthChallenge(String name, boolean persistent) {
		this(name, persistent, null);
	}

	public AuthChallenge(String name, boolean persistent, String data) {
		this.name = name;
		this.persistent = persistent;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public boolean isPersistent() {
		return persistent;
	}

	AuthScheme getOwner() {
		return owner;
	}

	void setOwner(AuthScheme value) {
		owner = value;
	}
}
