// Stand-in for Forge's EventBus: register takes an object's @SubscribeEvent methods (one event
// parameter; the same object twice is ignored); post calls the listeners whose parameter accepts
// the event, HIGHEST to LOWEST, skipping those without receiveCanceled once it is cancelled.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static final class Listener {
        final Object owner; final Method method; final SubscribeEvent info;
        Listener(Object owner, Method method, SubscribeEvent info) { this.owner = owner; this.method = method; this.info = info; }
    }

    private final Map<Object, Boolean> registered = new IdentityHashMap<Object, Boolean>();
    private final List<Listener> listeners = new ArrayList<Listener>();

    public void register(Object target) {
        if (registered.put(target, Boolean.TRUE) != null) return;
        // Forge registers only public methods, but this walks the declared methods of the class
        // and each superclass, so private listeners are registered too.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                SubscribeEvent info = method.getAnnotation(SubscribeEvent.class);
                // A method that carries the annotation but has the wrong parameter list is skipped
                // here without notice, whereas Forge throws IllegalArgumentException for it.
                if (info == null || method.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                method.setAccessible(true);
                listeners.add(new Listener(target, method, info));
            }
        }
    }

    /** Forgets every listener; the launcher starts each new game with empty buses. */
    public void clear() {
        registered.clear();
        listeners.clear();
    }

    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<Listener>();
        for (Listener listener : listeners) if (listener.method.getParameterTypes()[0].isInstance(event)) matching.add(listener);
        Collections.sort(matching, (a, b) -> a.info.priority().compareTo(b.info.priority()));
        for (Listener listener : matching) {
            if (event.isCanceled() && !listener.info.receiveCanceled()) continue;
            try {
                listener.method.invoke(listener.owner, event);
            } catch (InvocationTargetException exception) {
                Throwable cause = exception.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
        return event.isCanceled();
    }
}
