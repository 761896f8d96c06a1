/*
 * Holds the fixed metadata of one module and reaches its on/off state only through the supplied
 * BooleanSupplier and Consumer, so enabled() reflects whatever those lambdas read at call time.
 * The constructor validates every argument before assigning anything, so a descriptor is never
 * left half-built.
 */
package dev.alien.client.module;

import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** One independently switchable capability. Features store no edition-specific access-control logic. */
public final class ModuleDescriptor {
    private final String id;
    private final String name;
    private final String description;
    private final ModuleCategory category;
    private final GameplayImpact gameplayImpact;
    private final AccessLevel accessLevel;
    private final BooleanSupplier enabled;
    private final Consumer<Boolean> setter;

    public ModuleDescriptor(String id, String name,
                            ModuleCategory category, String description, GameplayImpact gameplayImpact,
                            AccessLevel accessLevel, BooleanSupplier enabled,
                            Consumer<Boolean> setter) {
        // The pattern needs a lowercase first letter followed by up to 47 lowercase letters,
        // digits or underscores, so IDs are 1 to 48 characters long: "camera_sway" passes, "Hud"
        // and "2d" throw.
        if (id == null || !id.matches("[a-z][a-z0-9_]{0,47}")) {
            throw new IllegalArgumentException("Module IDs must be stable lowercase identifiers");
        }
        // Trimming first means a name or description of only spaces is rejected too.
        if (name == null || name.trim().isEmpty()
                || description == null || description.trim().isEmpty()) {
            throw new IllegalArgumentException("Modules require a name and a description");
        }
        this.id = id;
        this.name = name;
        this.category = Objects.requireNonNull(category, "category");
        this.description = description;
        this.gameplayImpact = Objects.requireNonNull(gameplayImpact, "gameplayImpact");
        this.accessLevel = Objects.requireNonNull(accessLevel, "accessLevel");
        this.enabled = Objects.requireNonNull(enabled, "enabled");
        this.setter = Objects.requireNonNull(setter, "setter");
    }

    public String id() { return id; }
    public String name() { return name; }
    public ModuleCategory category() { return category; }
    public String description() { return description; }
    public GameplayImpact gameplayImpact() { return gameplayImpact; }
    public AccessLevel accessLevel() { return accessLevel; }
    public boolean enabled() { return enabled.getAsBoolean(); }
    public void setEnabled(boolean value) { setter.accept(value); }
    /**
     * The outcome depends on the setter: a setter that ignores or reinterprets the value can leave
     * enabled() unchanged after a toggle.
     */
    public void toggle() { setEnabled(!enabled()); }
}
