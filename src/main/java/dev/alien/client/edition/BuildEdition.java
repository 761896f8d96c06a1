/*
 * Compile-time constants for this build's edition id, display name, config directory and status
 * text, plus an ALLOW_FULL flag set to true.
 */
package dev.alien.client.edition;

public final class BuildEdition {
    public static final String ID = "unified";
    public static final String NAME = "Alien Client";
    public static final boolean ALLOW_FULL = true;

    public static final String CONFIG_DIRECTORY = "alien-client";
    public static final String STATUS = "Unified / configurable combat";

    private BuildEdition() {}
}
