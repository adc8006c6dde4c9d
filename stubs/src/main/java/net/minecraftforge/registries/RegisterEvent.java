// Stand-in for Forge 47: posted on each mod bus, once for each registry, when the host fills its registries.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final MappedRegistry<?> registry;

    public RegisterEvent(MappedRegistry<?> registry) {
        this.registry = registry;
    }

    public MappedRegistry<?> getRegistry() {
        return registry;
    }
}
