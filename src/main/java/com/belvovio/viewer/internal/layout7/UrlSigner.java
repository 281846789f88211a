/*
 * Signs URLs and byte arrays with a Mac keyed by the secret, using an algorithm and charset name
 * decoded through CharsetInfo. The result is turned into URL-safe Base64 with the padding removed.
 * The signInto method either appends the client key and signature to the URL in the builder, or,
 * for URLs without the decoded prefix, puts both into the headers map and leaves the builder
 * unchanged. Any encoding, algorithm or key failure goes to ErrorHandler, and the signing method
 * then returns null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Base64Encoder;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.ErrorHandler;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class UrlSigner implements DataUriEncoder
{
    private static final String charsetName = CharsetInfo.getInstance().decode(new byte[]{});

    private static final String macAlgorithm = CharsetInfo.getInstance().decode(new byte[]{});

    private String clientKey;

    private String secret;

    public UrlSigner(final String clientKey, final String cryptoKey)
    {
        this.clientKey = clientKey;
        this.secret = cryptoKey;
    }

    @Override
    public final void signInto(final StringBuilder sb, final Map<String, String> headers)
    {
        final String url = sb.toString();
        // URLs without the decoded prefix are signed as they are, and the signature travels in
        // headers instead of the query.
        if (!url.startsWith(CharsetInfo.getInstance().decode(new byte[]{})))
        {
            this.putSignature(url, headers);
        } else {
            try
            {
                // Uses "?" when the URL has no query yet and "&" otherwise. The client key is
                // added before signing, so the signature covers it.
                sb.append(new URL(url).getQuery() == null ? "?" : "&").append("clientkey=").append(this.clientKey);
                final String signature = this.signString(sb.toString());
                sb.append(CharsetInfo.getInstance().decode(new byte[]{})).append(signature);
            }
            catch (MalformedURLException e)
            {
                ErrorHandler.handle(e);
            }
        }
    }

    private void putSignature(final String url, final Map<String, String> headers)
    {
        final String signature = this.signString(url);
        // Both header names come from CharsetInfo decoding. The client key and the signature go
        // under separate entries.
        headers.put(CharsetInfo.getInstance().decode(new byte[]{}), this.clientKey);
        headers.put(CharsetInfo.getInstance().decode(new byte[]{}), signature);
    }

    @Override
    public final String signBytes(final byte[] bytes)
    {
        String value = null;
        try
        {
            final Mac mac = Mac.getInstance(UrlSigner.macAlgorithm);
            // A new Mac is created and initialized on every call, so no Mac state is shared
            // between calls.
            final Key secret = new SecretKeySpec(this.secret.getBytes(UrlSigner.charsetName), UrlSigner.macAlgorithm);
            mac.init(secret);
            final String hash = new String(Base64Encoder.encode(mac.doFinal(bytes)), UrlSigner.charsetName);
            value = toUrlSafeBase64(hash);
        }
        catch (UnsupportedEncodingException e)
        {
            ErrorHandler.handle(e);
        } catch (NoSuchAlgorithmException e)
        {
            ErrorHandler.handle(e);
        } catch (InvalidKeyException e)
        {
            ErrorHandler.handle(e);
        }
        return value;
    }

    private String signString(final String url)
    {
        String value = null;
        try
        {
            // The URL is lowercased before hashing, so URLs that differ only in letter case
            // produce the same signature.
            final String lowerUrl = url.toLowerCase();
            final Mac mac = Mac.getInstance(UrlSigner.macAlgorithm);
            final Key secret = new SecretKeySpec(this.secret.getBytes(UrlSigner.charsetName), UrlSigner.macAlgorithm);
            mac.init(secret);
            final String hash = new String(Base64Encoder.encode(mac.doFinal(lowerUrl.getBytes(UrlSigner.charsetName))), UrlSigner.charsetName);
            value = toUrlSafeBase64(hash);
        }
        catch (UnsupportedEncodingException e)
        {
            ErrorHandler.handle(e);
        } catch (NoSuchAlgorithmException e)
        {
            ErrorHandler.handle(e);
        } catch (InvalidKeyException e)
        {
            ErrorHandler.handle(e);
        }
        return value;
    }

    // URL-safe Base64 alphabet with the trailing padding removed.
    private static String toUrlSafeBase64(final String base64)
    {
        final String value = base64.replaceAll("\\+", "-").replaceAll("\\/", "_");

        String result;
        // Strips every trailing "=". Example: "ab+/c==" becomes "ab-_c" after the replacements
        // above and this loop.
        for (result = value; result.endsWith("="); result = result.substring(0, result.length() - 1))
        {
        }

        return result;
    }

}
