package app.tracking;

/**
 * An item read back from the stored timings; its toString gives what was stored.
 */
public interface StoredItem {
}
