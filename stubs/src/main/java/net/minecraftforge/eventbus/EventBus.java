// Stand-in for Forge 47's EventBus (the IEventBus implementation): listeners by priority, cancel handling.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();
    private volatile Listener[] sorted = new Listener[0];
    private int sequence;

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            // A static method on an object, or an instance method on a Class, is silently skipped
            // here, where Forge's bus throws instead.
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], event -> invoke(m, receiver, event), null));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge resolves a lambda's event type once, when the listener is added; here a lambda
        // gets a null type and is sorted out per event class at post time, by calling it and
        // catching its cast failure in callUntyped.
        Class<?> type = consumerType(consumer.getClass());
        add(new Listener(EventPriority.NORMAL, false, type, (Consumer<Event>) consumer, type == null ? consumer : null));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, (Consumer<Event>) consumer, null));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : sorted) {
            if (l.type != null && !l.type.isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.untyped == null) {
                // An exception from a listener leaves post directly; Forge's bus first hands it to
                // its exception handler and then rethrows it.
                l.call.accept(event);
            } else {
                callUntyped(l, event);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    // A lambda's event type is erased: call it, and treat a ClassCastException thrown by the
    // lambda's own argument cast (not from inside the handler) as "not this listener's event".
    private void callUntyped(Listener l, Event event) {
        Boolean known = l.accepts.get(event.getClass());
        if (Boolean.FALSE.equals(known)) return;
        try {
            l.call.accept(event);
        } catch (ClassCastException e) {
            if (known == null && atBoundary(e, l.untyped)) {
                l.accepts.put(event.getClass(), false);
                return;
            }
            throw e;
        }
        l.accepts.put(event.getClass(), true);
    }

    // The cast sits in the lambda's (hidden) proxy class: its frame is either first or hidden, so
    // the first visible frame is this bus's own call site.
    private static boolean atBoundary(ClassCastException e, Object consumer) {
        StackTraceElement[] st = e.getStackTrace();
        if (st.length == 0) return false;
        String top = st[0].getClassName();
        return top.equals(consumer.getClass().getName())
                || (top.equals(EventBus.class.getName()) && st[0].getMethodName().equals("callUntyped"));
    }

    // The event type a Consumer implementation names in its generic interface; null for lambdas.
    private static Class<?> consumerType(Class<?> c) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Type t : k.getGenericInterfaces()) {
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                        && p.getActualTypeArguments()[0] instanceof Class<?> arg && Event.class.isAssignableFrom(arg)) {
                    return arg;
                }
            }
        }
        return null;
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void add(Listener l) {
        l.order = sequence++;
        listeners.add(l);
        List<Listener> copy = new ArrayList<>(listeners);
        copy.sort(Comparator.comparing((Listener x) -> x.priority).thenComparingInt(x -> x.order));
        sorted = copy.toArray(new Listener[0]);
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type;
        final Consumer<Event> call;
        final Object untyped;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();
        int order;

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call, Object untyped) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.call = call;
            this.untyped = untyped;
        }
    }
}
