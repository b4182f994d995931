// Stand-in for Forge 47's Event: only the members the mod and the stand-in host call.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /** Cancelable events carry the {@link Cancelable} annotation (on the class or a superclass). */
    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) return true;
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to cancel an uncancelable event: " + getClass().getName());
        }
        canceled = cancel;
    }
}
