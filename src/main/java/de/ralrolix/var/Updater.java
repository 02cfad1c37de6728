package de.ralrolix.var;

/**
 * Defines a method responsible for updating an {@link Updatable} object after a state change
 * of variables.
 * <p>
 * Note: "Updating" methods always refer to *read* access of variables.
 * <p>
 * Depending on how the updater is instantiated an updater will store strong references to
 * variables bound in it. If there are references to the updater, the bound references will not
 * be freed as well.
 */
public interface Updater
{
	/**
	 * Updates the given component from modified Var instances. This method will very often use
	 * instances of objects being captured from an Updater closure.
	 */
	public void update();
}
