// Stand-in for Forge's event bus: a small dispatcher. @SubscribeEvent methods are found by
// reflection (static ones when a Class is registered, instance ones for an object); lambda
// listeners added with addListener learn the event type they take on first dispatch, since the
// type argument of a lambda cannot be read back at run time.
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            Class<?> eventType = method.getParameterTypes()[0];
            Type generic = method.getGenericParameterTypes()[0];
            Type filter = generic instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : null;
            Object instance = statics ? null : target;
            add(new Listener(subscribe.priority(), type.getName() + "." + method.getName(), eventType, filter, event -> {
                try {
                    method.invoke(instance, event);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // Forge works out the lambda's event type here, at registration, and skips events of other
        // types; this stub leaves the type open and calls the lambda with each new event class,
        // taking a ClassCastException thrown straight from the dispatcher as a refusal.
        add(new Listener(priority, consumer.toString(), null, null, event -> ((Consumer<Event>) consumer).accept(event)));
    }

    private void add(Listener listener) {
        listeners.add(listener);
        List<Listener> sorted = new ArrayList<>(listeners);
        sorted.sort(Comparator.comparing(Listener::priority));
        listeners.clear();
        listeners.addAll(sorted);
    }

    @Override
    public boolean post(Event event) {
        // Dispatch stops for all remaining listeners once the event is canceled: receiveCanceled
        // is never read, whereas Forge still calls the listeners that set receiveCanceled to true.
        for (Listener listener : listeners) {
            if (event.isCanceled()) {
                break;
            }
            listener.offer(event);
        }
        return event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }

    static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException r) return r;
        if (t instanceof Error e) throw e;
        return new RuntimeException(t);
    }

    private static final class Listener {
        private final EventPriority priority;
        private final String name;
        private final Class<?> eventType;
        private final Type genericFilter;
        private final Consumer<Event> call;
        // For lambda listeners: which event classes they were seen to take or refuse.
        private final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(EventPriority priority, String name, Class<?> eventType, Type genericFilter, Consumer<Event> call) {
            this.priority = priority;
            this.name = name;
            this.eventType = eventType;
            this.genericFilter = genericFilter;
            this.call = call;
        }

        EventPriority priority() {
            return priority;
        }

        void offer(Event event) {
            if (eventType != null) {
                if (!eventType.isInstance(event)) return;
                if (genericFilter != null && event instanceof GenericEvent<?> generic
                        && !(genericFilter instanceof Class<?> c && c == generic.getGenericType())
                        && !(genericFilter instanceof ParameterizedType p && p.getRawType() == generic.getGenericType())) {
                    return;
                }
                call.accept(event);
                return;
            }
            Boolean known = accepts.get(event.getClass());
            if (Boolean.FALSE.equals(known)) return;
            try {
                call.accept(event);
                accepts.put(event.getClass(), true);
            } catch (ClassCastException e) {
                // The lambda's own cast of its argument fails in a hidden frame, so the first
                // visible frame is this dispatcher: the listener takes another event type.
                StackTraceElement[] trace = e.getStackTrace();
                if (known == null && trace.length > 0 && trace[0].getClassName().startsWith(EventBus.class.getName())) {
                    accepts.put(event.getClass(), false);
                    return;
                }
                throw e;
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
