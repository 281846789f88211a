/*
 * Wraps one parsed time-stamp request and exposes its fields as plain Java values, all read
 * through the single request field. An instance is built either around an existing TimeStampReq or
 * by parsing a Stream. In the parsing case, ClassCastException and ArgumentException3 are rethrown
 * as TimeStampException. validate checks the request against caller-supplied lists of algorithm
 * OIDs, policies and extensions, then checks the digest length. getEncoded turns the request back
 * into bytes through its sequence form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.timestamp2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.belvovio.viewer.internal.c.a.pd.internal.timestamperror.TimeStampException;
import com.belvovio.viewer.internal.c.a.pd.internal.timestampreq.TimeStampReq;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.ArcTo;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.ParseException2;

public class TimeStampRequest
{
    /**
     * Set once by either constructor; every getter reads through it, so a null passed to the first
     * constructor only fails when a getter is called.
     */
    private final TimeStampReq request;

    public int getVersion()
    {
        return this.request.getVersion().getIntValue();
    }

    public String getHashAlgorithmOid()
    {
        return this.request.getMessageImprint().getAlgorithmId().toString();
    }

    public byte[] getMessageDigest()
    {
        return this.request.getMessageImprint().getDigest();
    }

    public String getReqPolicy()
    {
        return this.request.getReqPolicy() == null ? null : this.request.getReqPolicy().toString();
    }

    /**
     * -1 stands for an absent nonce, so a nonce whose integer value is -1 cannot be told apart
     * from a missing one.
     */
    public int getNonce()
    {
        return this.request.getNonce() == null ? -1 : this.request.getNonce().getIntValue();
    }

    /**
     * True only when certReq is present, has the BOOLEAN tag and a nonzero value; a missing
     * element or any other tag yields false.
     */
    public boolean getCertReq()
    {
        // tag 1 is an ASN.1 BOOLEAN
        if (this.request.getCertReq() != null && this.request.getCertReq().getTag() == 1)
        {
            return this.request.getCertReq().getIntValue() != 0;
        } else {
            return false;
        }
    }

    public ArcTo getExtensions()
    {
        return this.request.getExtensions();
    }

    public TimeStampRequest(TimeStampReq request)
    {
        this.request = request;
    }

    /**
     * Any ClassCastException or ArgumentException3 raised while parsing surfaces as
     * TimeStampException, so callers only need to catch one type.
     */
    public TimeStampRequest(Stream in1)
    {
        try
        {
            this.request = new TimeStampReq(in1);
        }
        catch (ClassCastException e)
        {
            throw new TimeStampException("Malformed request", e);
        }
        catch (ArgumentException3 ex123)
        {
            throw new TimeStampException("Malformed request", ex123);
        }
    }

    /**
     * Checks run in a fixed order and the first failure throws. algorithms is dereferenced
     * unconditionally and must not be null. A null policies or extensions list skips that check. A
     * request without a policy passes the policy check.
     */
    public void validate(GenericList<String> algorithms, GenericList<String> policies, GenericList<ParseException2> extensions)
    {
        if (!algorithms.containsItem(getHashAlgorithmOid())) {
            throw new TimeStampException(StringHelper.concat(new String[] {
                    "Request contains unknown algorithm. ", IntParser.format(128)
            }));
        }
        if (policies != null && getReqPolicy() != null && !policies.containsItem(
                getReqPolicy())) {
            throw new TimeStampException(StringHelper.concat(new String[] {
                    "Request contains unknown policy. ", IntParser.format(256)
            }));
        }
        if (getExtensions() != null && extensions != null) {
            // Every request extension must appear in the allowed list, so a request carrying any
            // extension fails against an empty list.
            for (ParseException2 extension : (Iterable<ParseException2>) getExtensions()) {
                if (!extensions.containsItem(extension)) {
                    throw new TimeStampException(StringHelper.concat(new String[] {
                            "Request contains unknown extension. ", IntParser.format(8388608)
                    }));
                }
            }
        }
        // The digest must have the length of the algorithm the OID names; 20 bytes if it is
        // unknown.
        if (expectedDigestLength(getHashAlgorithmOid())
                != ArrayUtil.fromArray(getMessageDigest()).getLength()) {
            throw new TimeStampException(StringHelper.concat(new String[] {
                    "Imprint digest the wrong length. ", IntParser.format(4)
            }));
        }
    }

    public byte[] getEncoded()
    {
        return this.request.toSequence().getEncoded();
    }

    /**
     * The OID string is passed to MessageDigest.getInstance as an algorithm name, so the length is
     * real only when an installed provider registers that OID as an alias. Example: if SHA-256's
     * OID resolves, this returns 32 and a 20-byte digest is rejected.
     */
    private static int expectedDigestLength(String oid)
    {
        try
        {
            return MessageDigest.getInstance(oid).getDigestLength();
        }
        catch (NoSuchAlgorithmException e)
        {
            return 20;
        }
    }
}
