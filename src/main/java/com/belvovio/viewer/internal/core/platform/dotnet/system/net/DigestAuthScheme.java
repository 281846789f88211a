/*
 * Answers Digest authentication challenges, keeping parsed challenges in a synchronized static
 * table keyed by an int hash so later requests reuse them. Each getCache call first trims old
 * entries under the table's sync root, and both authenticate and findAuthentication return the
 * createChallenge result of the cached challenge.
 */
package com.belvovio.viewer.internal.core.platform.dotnet.system.net;

import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.collections2.CharFactory;

import java.util.Iterator;

class DigestAuthScheme implements AuthScheme {

	static final HashTable cache = HashTable.synchronizedTable(new HashTable());

	static HashTable getCache() {
		synchronized (cache.getSyncRoot()) {
			evictOld(cache.size());
		}
		return cache;
	}

	// Removes stale challenges once the cache holds at least 10 entries
	static void evictOld(int maxSize) {
		if (maxSize < 10) {
			return;
		}
		// Both old and now come from the current UTC time; an entry goes only if its timestamp is
		// earlier than that and more than 6000000000 ticks behind now.
		DateTimeTicks old = DateTimeTicks.now().toUtc();
		DateTimeTicks now = DateTimeTicks.now().toUtc();
		ObjectArrayList scheduledForEviction = null;
		Iterator keyIterator = cache.keys().iterator();
		while (keyIterator.hasNext()) {
			int key = (Integer)keyIterator.next();
			DigestChallenge challenge = (DigestChallenge)cache.lookup(CharFactory.box(key));
			if (DateTimeTicks.isBefore(challenge.getTimestamp(), old) &&
					DateTimeTicks.subtract(now, challenge.getTimestamp()).getTotalTicks() >
					6000000000L) {
				challenge.getTimestamp().reset(old);
				if (scheduledForEviction == null) {
					scheduledForEviction = new ObjectArrayList();
				}
				scheduledForEviction.add(CharFactory.box(key));
			}
		}
		// Keys are removed in a second pass, after the key iteration has finished, so the table
		// isn't changed while its keys are being walked.
		if (scheduledForEviction != null) {
			Iterator evictionIterator = scheduledForEviction.iterator();
			while (evictionIterator.hasNext()) {
				int key = (Integer)evictionIterator.next();
				cache.removeKey(CharFactory.box(key));
			}
		}
	}

	/**
	 * Returns null when credentials or input is null, the trimmed lower-case input lacks "digest",
	 * the cast of request to AuthCredentials yields null, or the header fails to parse.
	 */
	public AuthChallenge authenticate(String input, WebRequest request, Credentials credentials) {
		if (credentials == null || input == null) {
			return null;
		}
		String lowerCase = StringUtils.toLowerInvariant(StringUtils.trim(input));
		if (StringUtils.indexOf(lowerCase, "digest") == -1) {
			return null;
		}
		AuthCredentials authCredentials = CharFactory.cast(request, AuthCredentials.class);
		if (authCredentials == null) {
			return null;
		}
		DigestChallenge parsedChallenge = new DigestChallenge();
		if (!parsedChallenge.parse(input)) {
			return null;
		}
		// The key mixes the user name, credentials and nonce by XOR, so a new nonce gets its own
		// entry, while an existing entry is parsed again with this input.
		int key = authCredentials.getUserName().hashCode() ^ credentials.hashCode() ^ parsedChallenge
				.getNonce().hashCode();
		DigestChallenge challenge = (DigestChallenge)getCache().lookup(CharFactory.box(key));
		boolean needsInit = challenge == null;
		if (needsInit) {
			challenge = parsedChallenge;
		} else if (!challenge.parse(input)) {
			return null;
		}
		if (needsInit) {
			getCache().add2(CharFactory.box(key), challenge);
		}
		return challenge.createChallenge(request, credentials);
	}

	public AuthChallenge findAuthentication(WebRequest request, Credentials credentials) {
		AuthCredentials authCredentials = CharFactory.cast(request, AuthCredentials.class);
		if (authCredentials == null) {
			return null;
		}
		if (credentials == null) {
			return null;
		}
		int key = authCredentials.getUserName().hashCode() ^ credentials.hashCode();
		DigestChallenge challenge = (DigestChallenge)getCache().lookup(CharFactory.box(key));
		if (challenge == null) {
			return null;
		}
		return challenge.createChallenge(request, credentials);
	}

	public String getSchemeName() {
		return "Digest";
	}
}
