/*
 * Receives completion fractions; copyStream reports bytes read divided by total.
 */
package de.ralrolix.misc;

public interface Progress
{

    public void progress(float fraction);
}
