/*
 * Handles the "NTLM" auth scheme. It checks that the trimmed header contains "ntlm" in any case
 * and takes the token after the first space or tab. It then passes that token to the
 * NtlmAuthenticator kept for the HttpRequest in a shared static map, creating one the first time a
 * request is seen.
 */
package com.belvovio.viewer.internal.c.a.s.c.ntlm;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.vendor.core.shared.components.net.AsyncResult;
import com.belvovio.viewer.internal.vendor.core.shared.components.net.AuthScheme;
import com.belvovio.viewer.internal.vendor.core.shared.components.net.CredentialProvider;
import com.belvovio.viewer.internal.vendor.core.shared.components.net.HttpRequest;
import com.belvovio.viewer.internal.ported.dotnet.system.framework.net.WebRequest;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class NtlmScheme implements AuthScheme {

    // one authenticator per request
    static final Dictionary2 sessions = new Dictionary2();

    @Override
    public AsyncResult authenticate(String in, WebRequest request, CredentialProvider credentials) {
        AsyncResult result = null;

        if (credentials == null || in == null) {
            return null;
        }

        String challenge = StringUtil.trim(in);
        if (StringUtil.indexOf(StringUtil.toLowerCase(challenge), "ntlm") == -1) {
            return null;
        }

        // For "NTLM TlRM…" the index is 4 and message becomes "TlRM…". A bare "NTLM" leaves
        // message null, which the authenticator treats as having no server token.
        int index = StringUtil.indexOfAny(challenge, new char[]{' ', '\t'});

        String message = null;
        if (index != -1) {
            message = StringUtil.trim(StringUtil.substring(challenge, index));
        }

        HttpRequest httpRequest = TypeUtil.cast(request, HttpRequest.class);
        if (httpRequest == null) {
            return null;
        }

        // Lookup, creation and the authenticate call share one lock on the map. This keeps two
        // threads on one request from both creating an authenticator or advancing its state at
        // once.
        synchronized (sessions) {
            NtlmAuthenticator authenticator = (NtlmAuthenticator) sessions.get_Item(httpRequest);

            if (authenticator == null) {
                authenticator = new NtlmAuthenticator();
                sessions.addItem(httpRequest, authenticator);
            }

            result = authenticator.authenticate(message, request, credentials);
        }

        return result;
    }

    /**
     * Always returns null, so this scheme produces a header only in reply to a server challenge.
     */
    @Override
    public AsyncResult authenticateNoRequest(WebRequest request, CredentialProvider credentials) {
        return null;
    }

    @Override
    public String getSchemeName() {
        return "NTLM";
    }
}
