// Stand-in for Forge's AttackEntityEvent: the player attacks a target.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Event;

public class AttackEntityEvent extends Event {
    public final EntityPlayer entityPlayer;
    public final Entity target;
    public AttackEntityEvent(EntityPlayer player, Entity target) { entityPlayer = player; this.target = target; }
    @Override public boolean isCancelable() { return true; }
}
