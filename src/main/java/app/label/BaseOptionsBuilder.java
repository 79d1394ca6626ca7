/*
 * Mutable builder base whose threshold starts at -1.0f until a caller changes it.
 */
package app.label;

public abstract class BaseOptionsBuilder {
    public float threshold = -1.0f;
}
