package sollebex.nikunj.karasava.util;

/**
 * Marker interface implemented by many screens and helpers; it holds no constants, since none are
 * read through it.
 */
public interface Constants {
}
