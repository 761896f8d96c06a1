// Stand-in for Forge's LivingDeathEvent.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.eventhandler.Event;

public class LivingDeathEvent extends Event {
    public final EntityLivingBase entityLiving;
    /**
     * Takes no damage source, unlike Forge's constructor, which also takes one.
     */
    public LivingDeathEvent(EntityLivingBase entity) { entityLiving = entity; }
    @Override public boolean isCancelable() { return true; }
}
