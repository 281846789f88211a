/*
 * Parses a license stream as XML and passes the resulting DOM document to LicenseParser.load; a
 * null stream skips parsing and passes null instead.
 */
package com.belvovio.viewer.internal.visio;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class LicenseLoader
{
    public void setLicense(InputStream licenseStream) throws Exception
    {
        Document document = null;

        if (licenseStream != null)
        {
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Both features are set inside the try, so a parser that rejects either one fails
                // with the same VisioException as a malformed document.
                factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

                DocumentBuilder builder = factory.newDocumentBuilder();

                document = builder.parse(licenseStream);
            }
            catch (Exception e)
            {
                throw new VisioException("Error when parse license stream.");
            }
        }

        new LicenseParser().load(document);
    }

}
