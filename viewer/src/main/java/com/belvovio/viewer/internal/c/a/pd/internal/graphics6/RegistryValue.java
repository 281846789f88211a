package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistryValue
{
    /**
     * The output of the registry queried
     */
    private String queryOutput;
    /**
     * The binary value obtained from the registry query
     */
    private String binaryValue;

    /**
     * Instantiates a new {@link RegistryValue} class populating the query output
     *
     * @param keyPath The registry key path
     * @param keyName The key name
     */
    public RegistryValue(String keyPath, String keyName)
    {
        queryOutput = queryRegistry(keyPath, keyName);
    }

    /**
     * Queries the given registry key path for the value with the given
     * <b>keyName</b>.
     *
     * @param keyPath the registry key path
     * @param keyName the name of the value to query
     * @return the output of the query or null if the query failed
     */
    private String queryRegistry(final String keyPath, final String keyName)
    {
        try
        {
            // Runs the Windows reg tool as "reg query <keyPath> /v <keyName>".
            Process process =
                    new ProcessBuilder("reg", "query", keyPath, "/v", keyName)
                            .redirectError(ProcessBuilder.Redirect.DISCARD)
                            .start();
            // The output is read fully before waiting for the process to exit.
            InputStream inputStream = process.getInputStream();
            StringWriter inputStringWriter = new StringWriter();
            try
            {
                int returnByte;
                while ((returnByte = inputStream.read()) != -1)
                {
                    inputStringWriter.write(returnByte);
                }
            }
            catch(IOException ignored) {}
            process.waitFor();
            return inputStringWriter.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Gets the complete output value from the query over the registry
     *
     * @return a string containing the output value of the query over the registry
     */
    public String getOutput() {
        return queryOutput;
    }

    /**
     * Gets the binary value from the queried registry value
     *
     * @return the binary value from the queried registry value
     */
    public String getBinaryValue() {
        // The parsed value is cached and re-parsed only while it is null or empty.
        if (queryOutput != null) {
            if (binaryValue == null || binaryValue.isEmpty()) {
                try {
                    // Expects exactly four spaces after REG_BINARY and a CRLF line end. The lazy
                    // group captures the hex text up to the first line break.
                    Pattern pattern = Pattern.compile("REG_BINARY    (.+?)\r\n");
                    Matcher m = pattern.matcher(queryOutput);
                    m.find();
                    m.group(1);
                    binaryValue = m.group(1);
                }
                catch (Exception e)
                {
                    binaryValue = null;
                }
            }
        }
        return binaryValue;
    }
}
