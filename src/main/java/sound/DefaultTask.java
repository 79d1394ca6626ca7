/*
 * Final subclass of the parcel and logging helpers that adds no members.
 */
package sound;

public final class DefaultTask extends ParcelLogHelper {}
