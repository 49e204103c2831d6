package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Forge's EventBus. register(Object) subscribes its @SubscribeEvent instance methods,
 * register(Class) its static ones. Handlers run by priority; a canceled event reaches no later
 * handler.
 */
public class EventBus {
    private static final class Listener {
        final Object target;
        final Method method;
        final EventPriority priority;
        final Type genericType;

        Listener(Object target, Method method, EventPriority priority, Type genericType) {
            this.target = target;
            this.method = method;
            this.priority = priority;
            this.genericType = genericType;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            if (subscription == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            // Forge throws IllegalArgumentException for a handler without exactly one argument;
            // this stub has no such check.
            Type parameter = method.getGenericParameterTypes()[0];
            Type generic = parameter instanceof ParameterizedType ? ((ParameterizedType) parameter).getActualTypeArguments()[0] : null;
            method.setAccessible(true);
            listeners.add(new Listener(statics ? null : target, method, subscription.priority(), generic));
        }
        listeners.sort(Comparator.comparing(listener -> listener.priority));
    }

    /** A new server start begins with no handlers. */
    public void clear() {
        listeners.clear();
    }

    /** True when a handler canceled the event. */
    public boolean post(Event event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            // Forge still delivers a canceled event to handlers marked receiveCanceled; this stub
            // has no such option and stops.
            if (event.isCanceled()) break;
            if (!listener.method.getParameterTypes()[0].isInstance(event)) continue;
            if (listener.genericType != null && event instanceof GenericEvent
                    && listener.genericType != ((GenericEvent<?>) event).getGenericType()) continue;
            try {
                listener.method.invoke(listener.target, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                if (e.getCause() instanceof Error) throw (Error) e.getCause();
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
