/*
 * Decides whether a license record's name appears in a list of serial numbers read from an
 * encrypted, signed XML resource bundled with the classes. The first call builds the resource path
 * from the record's tags, decrypts the stream with decryptionKey, parses it, verifies the Data
 * element against the Signature element, and caches the SN values in a static list that later
 * calls reuse.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.ResourceHost;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.ToolMethod;
import com.belvovio.viewer.internal.licensing.StreamCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * License blacklist checker. ALL MEMBERS OF THIS CLASS ARE FOR INTERNAL USE
 * ONLY, DO NOT USE THEM IN YOUR APPLICATIONS!
 * 
 */
class LicenseBlacklist implements ChannelPlanes
{
    /**
     * Stays null until a load passes the signature check, so a failed load is attempted again on
     * the next call.
     */
    private static ArrayList<String> blackList = null;

    static byte[] decryptionKey = LicenseKeys.keys[0];

    /**
     * Returns 1 if the record's serial number is black listed, 0 if not, or the
     * non-zero status of a failed black list load.
     * 
     * @param record Runtime License Record.
     */
    @Override
    public int isLicenseBlacklisted(RuntimeProvider.Record record)
    {
        // loadBlacklist returns only 0 or 5, so a result of 1 below always means a match; failures
        // thrown outside its try block reach the caller as exceptions.
        int hr = loadBlacklist(record.tags);

        if (hr != 0)
        {
            return hr;
        }

        return (blackList.contains(record.name) ? 1 : 0);
    }

    /**
     * Loads the black listed serial numbers once.
     * 
     * @param reserved Names the resource name is derived from.
     * @return 0 on success, 5 if the resource could not be read or verified.
     */
    private static synchronized int loadBlacklist(String[] reserved)
    {
        // Class-level synchronization means concurrent first calls load the list once.
        if (blackList != null)
        {
            return 0;
        }

        if (reserved == null)
        {
            throw new InvalidOperationException("Product list is not ready");
        }

        String resName = buildResourceName(reserved);

        InputStream resIS = ResourceHost.class.getResourceAsStream(resName);

        if (resIS == null)
        {
            throw new InvalidOperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
        }

        // Decryption
        InputStream docIS = decryptStream(resIS);

        if (docIS == null)
        {
            throw new InvalidOperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
        }

        try
        {
            // licensing resource
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            // Empty strings forbid fetching external DTDs and schemas while parsing.
            dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

            DocumentBuilder db = dbf.newDocumentBuilder();

            Document doc = db.parse(docIS);
            Element rootElm = doc.getDocumentElement();

            if (rootElm == null)
            {
                throw new InvalidOperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
            }

            Element dataElm = LineNode.findChild(rootElm, "Data");
            if (dataElm == null)
            {
                throw new InvalidOperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
            }

            Element signElm = LineNode.findChild(rootElm, "Signature");

            // If signature verification fails, report the failure status.
            if (signElm != null && LineNode.verifySignature(dataElm, signElm, reserved))
            {
                blackList = new ArrayList<String>();

                // serial numbers
                NodeList snNodeLst = dataElm.getElementsByTagName("SN");

                if (snNodeLst == null)
                {
                    throw new InvalidOperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
                }

                int count = snNodeLst.getLength();

                for (int i = 0; i < count; i++)
                {
                    Node node = snNodeLst.item(i);
                    // Keeps the text of the first child of each SN element in document order;
                    // repeated numbers become separate entries.
                    blackList.add(node.getFirstChild().getNodeValue());
                }
            }
            else
            {
                return 5;
            }
        }
        catch (Exception ex)
        {
            // Any exception in parsing, lookup or verification, including the
            // InvalidOperationException thrown inside this block, becomes status 5.
            return 5;
        }
        finally
        {
            try
            {
                docIS.close();
            }
            catch (IOException ex)
            {
            }
        }

        return 0;
    }

    /**
     * Builds resource name.
     * 
     * @param reserved
     * @return resource name.
     */
    private static String buildResourceName(String[] reserved)
    {
        // Slash-separated package path of ToolMethod with leading and trailing slashes, such as
        // /a/b/ for package a.b.
        String pkgName = "/" + ToolMethod.class.getPackage().getName().replace('.', '/') + "/";
        String prvName = null;

        for (String item : reserved)
        {
            // Every tag must share one root name; the first one sets prvName and each later one is
            // compared against it.
            String curName = ResourceUtils.getRootName(item);

            if (!com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper.isNullOrEmpty(prvName)
                    && !com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper.equalsString(curName, prvName))
            {
                throw new InvalidOperationException("Unexpected corporate entity");
            }

            prvName = curName;
        }

        // An empty tag array leaves prvName null and is rejected here.
        if (prvName == null || prvName.isEmpty())
        {
            throw new InvalidOperationException("Unexpected corporate entity");
        }

        // The file name is the shared root name passed through ResourceUtils.swapHalves, placed
        // under the package path with a .dat suffix.
        String code = ResourceUtils.swapHalves(prvName);

        return com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper.concat(new String[] { pkgName, code, ".dat" });
    }

    /**
     * Deciphers given stream.
     * 
     * @param encIS Encrypted input stream.
     * @return Decrypted input stream.
     */
    private static InputStream decryptStream(InputStream encIS)
    {
        // The whole decrypted content is buffered in memory; any failure returns null, which
        // loadBlacklist turns into an InvalidOperationException.
        ByteArrayOutputStream decOS = new ByteArrayOutputStream();

        try
        {
            StreamCipher.decrypt(encIS, decOS, decryptionKey);
        }
        catch (Exception ex)
        {
            return null;
        }

        return new ByteArrayInputStream(decOS.toByteArray());
    }
}
