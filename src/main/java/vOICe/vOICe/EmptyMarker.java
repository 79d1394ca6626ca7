/*
 * Declares an interface with no members, so it serves only as a type marker.
 */
package vOICe.vOICe;

public interface EmptyMarker {
}
