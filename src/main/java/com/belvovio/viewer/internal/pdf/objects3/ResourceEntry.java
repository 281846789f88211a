package com.belvovio.viewer.internal.pdf.objects3;

/**
 * Key and value are fixed at construction; only payload and flag have setters. Payload is null and
 * flag false until set.
 */
public class ResourceEntry
{
    /// <summary>
	/// Gets or sets the key.
    /// </summary>
    /// <value>
    /// The key.
    /// </value>
    private String key;
    /// <summary>
    /// Gets or sets the value.
    /// </summary>
    /// <value>
    /// The value.
    /// </value>
    private String value;
    /// <summary>
    /// Gets or sets the payload.
    /// </summary>
    /// <value>
    /// The payload.
    /// </value>
    private LookupSubtableList payload;
    /// <summary>
    /// Gets or sets the flag
    /// </summary>
    private boolean flag;

    public String getKey() {
        return key;
    }
    
    public String getValue() {
        return value;
    }

    /// <summary>
	/// Gets or sets the payload.
    /// </summary>
    public LookupSubtableList getPayload() {
        return payload;
    }

    public void setPayload(LookupSubtableList value) {
        payload = value;
    }

    /// <summary>
	/// Gets or sets the flag
    /// </summary>
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    /// <summary>
	/// Initializes a new instance of the <see cref="ResourceEntry"/> class.
    /// </summary>
    /// <param name="token">The key.</param>
    /// <param name="value">The value.</param>
    public ResourceEntry(String token, String value) {
        // The token argument becomes the key. Neither argument is checked for null.
        key = token;
        this.value = value;
    }
}
