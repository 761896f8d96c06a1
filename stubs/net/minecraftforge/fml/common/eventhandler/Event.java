// Stand-in for Forge's Event: the base of every event, cancellable where the subclass allows.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
    private boolean canceled;
    public boolean isCancelable() { return false; }
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new IllegalArgumentException("Event is not cancelable: " + getClass().getName());
        canceled = cancel;
    }
}
