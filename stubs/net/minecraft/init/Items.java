// Stand-in for Minecraft's Items: the foods the mod checks by identity (rotten flesh, spider eye,
// poisonous potato, fish with metadata 3 = pufferfish).
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemFood;

public class Items {
    public static final Item field_151078_bh = new ItemFood(4);
    public static final Item field_151070_bp = new ItemFood(2);
    public static final Item field_151170_bI = new ItemFood(2);
    /**
     * Heals 2 for every metadata here; Minecraft's fish heal by type, pufferfish 1.
     */
    public static final Item field_151115_aP = new ItemFood(2);
}
