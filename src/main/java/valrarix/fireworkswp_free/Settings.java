package valrarix.fireworkswp_free;

/**
 * Read in burst constructors; changes affect only bursts created afterward.
 */
public class Settings {
	// when set, bursts pick their colour from the first half of the palette only
	static boolean enabled = true;
}
