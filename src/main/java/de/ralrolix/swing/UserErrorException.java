/*
 * Unchecked exception carrying a message plus a separate description, which may be null.
 */
package de.ralrolix.swing;

public class UserErrorException extends RuntimeException
{
    protected String descriptionOpt;

    public UserErrorException (String message, String descriptionOpt)
    {
        super (message);
        this.descriptionOpt = descriptionOpt;
    }

    public String getDescription()
    {
        return descriptionOpt;
    }
}
