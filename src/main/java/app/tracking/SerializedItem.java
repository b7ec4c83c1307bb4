/*
 * Wraps stored text unchanged, so toString hands back exactly that text.
 */
package app.tracking;

/**
 * A stored item made from one stored timing's text.
 */
public class SerializedItem implements StoredItem {
	private final String text;

	public SerializedItem(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
