// Stand-in for FML's FMLCommonHandler: the FML bus, where tick and input events go.
package net.minecraftforge.fml.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private final EventBus bus = new EventBus();
    public static FMLCommonHandler instance() { return INSTANCE; }
    public EventBus bus() { return bus; }
}
