/*
 * Runs an NTLM handshake for one request, keeping its progress in ntlmEngine between calls and
 * returning an "NTLM " header value holding the Base64 of the current message plus a completion
 * flag. The first call builds a negotiate message. The next call decodes the server's Base64
 * challenge and builds an auth message from it. Any later call either restarts with a fresh
 * negotiate message or reports completion. Because state carries over, one instance must serve one
 * request's exchange, called in order.
 */
package com.belvovio.viewer.internal.c.a.s.c.ntlm;

import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.vendor.core.shared.components.net.AsyncResult;
import com.belvovio.viewer.internal.vendor.core.shared.components.net.CredentialProvider;
import com.belvovio.viewer.internal.vendor.core.shared.components.net.HttpRequest;
import com.belvovio.viewer.internal.ported.dotnet.system.framework.net.RequestOptions;
import com.belvovio.viewer.internal.ported.dotnet.system.framework.net.WebRequest;
import com.belvovio.viewer.internal.c.a.s.c.ntlm2.NtlmAuthMessage;
import com.belvovio.viewer.internal.vendor.core.shared.components.ntlm2.NtlmChallengeMessage;
import com.belvovio.viewer.internal.vendor.core.shared.components.ntlm2.NtlmMessage;
import com.belvovio.viewer.internal.vendor.core.shared.components.ntlm2.NtlmNegotiateMessage;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class NtlmAuthenticator {
    private NtlmMessage ntlmEngine;

    public NtlmAuthenticator() {
    }

    /**
     * Returns null without changing the held state when the request is not an HttpRequest, when no
     * "NTLM" credentials exist for its URI, or when the user value is null or empty.
     */
    public AsyncResult authenticate(String in, WebRequest request, CredentialProvider credentials) {
        HttpRequest httpRequest = TypeUtil.cast(request, HttpRequest.class);
        if (httpRequest == null) {
            return null;
        }

        RequestOptions info = credentials.getCredentials(httpRequest.getRequestUri(), "NTLM");
        if (info == null) {
            return null;
        }

        String user = info.getScheme();
        String password = info.getPath();
        String domain = info.getHost();

        if (user == null || "".equals(user)) {
            return null;
        }

        // take the prefix before '\' or '/' out of the user name
        if (StringUtil.isEmpty(password)) {
            int index = StringUtil.indexOf(user, '\\');

            if (index == -1) {
                index = StringUtil.indexOf(user, '/');
            }

            // Runs only when the password value is empty. For example, user "CORP\alice" makes
            // password "CORP" and user "alice". With no separator, both values stay unchanged.
            if (index >= 0) {
                password = StringUtil.substring(user, 0, index);
                user = StringUtil.substring(user, index + 1);
            }
        }

        String outMsg;
        boolean completed = false;

        if (ntlmEngine == null) {
            NtlmNegotiateMessage negotiateMessage = new NtlmNegotiateMessage();
			negotiateMessage.setDomain(password);
			negotiateMessage.setPassword("");
            // also request extended session security
            negotiateMessage.setFlags(negotiateMessage.getFlags() | 0x80000);

            ntlmEngine = negotiateMessage;
        } else if (ntlmEngine.getType() == 1) {
            // A type-1 state with no server token drops the state and returns null, so the next
            // call starts over with a new negotiate message.
            if (in == null) {
                ntlmEngine = null;
                return null;
            }

            NtlmChallengeMessage challenge = new NtlmChallengeMessage(ObjectConverter.decodeBase64(in));

            // A null host becomes "" before it is passed to the auth message.
            if (domain == null) {
                domain = "";
            }

            NtlmAuthMessage message = new NtlmAuthMessage(challenge);
			message.setUser(user);
            message.setPassword(domain);
            message.setDomain(password);

            ntlmEngine = message;
            completed = true;
        } else {
            // Past the auth stage, a null input, or one equal to StringUtil.DEFAULT_FONT, restarts
            // with a new negotiate message that does not get 0x80000 OR-ed into its flags, and
            // completed stays false. Any other input keeps the auth message and reports
            // completion.
            if (in == null || StringUtil.equals(in, StringUtil.DEFAULT_FONT)) {
                NtlmNegotiateMessage negotiateMessage = new NtlmNegotiateMessage();
                negotiateMessage.setDomain(password);
                negotiateMessage.setPassword("");

                ntlmEngine = negotiateMessage;
            } else {
                completed = true;
            }
        }

        // Encodes whichever message ntlmEngine now holds, so the completing else-branch re-sends
        // the same auth message.
        outMsg = "NTLM " + ObjectConverter.toBase64String(ntlmEngine.getEncoded());
        return new AsyncResult(outMsg, completed);
    }
}
