package de.ralrolix.misc;

/**
 * Typed key for a PropertySet. Every created key is distinct from all others; the description is
 * only used for display.
 */
public final class Key<T> {

    private final String desc;

    private Key(String desc) {
        this.desc = desc;
    }

    public static <T> Key<T> create(String desc) {
        return new Key<T>(desc);
    }

    @Override
    public String toString() {
        return desc;
    }
}
