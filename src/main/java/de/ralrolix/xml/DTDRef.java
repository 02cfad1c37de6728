/*
 * Holds the public and system identifiers that writeXml writes into a DOCTYPE declaration.
 */
package de.ralrolix.xml;

public class DTDRef
{
    public final String publicID;
    public final String systemID;
    
    public DTDRef(String publicID, String systemID)
    {
        this.publicID = publicID;
        this.systemID = systemID;
    }
}
