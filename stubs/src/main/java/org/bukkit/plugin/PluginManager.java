// Stand-in for the Bukkit/Paper server API, written from this plug-in's calls only: not the real server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Calls handlers in the order they were registered. One registered with ignoreCancelled skips an
 * event that an earlier handler cancelled.
 */
public final class PluginManager {

    private record Registration(Class<? extends Event> type, Listener listener, EventExecutor executor,
            boolean ignoreCancelled) {
    }

    private final List<Registration> registrations = new ArrayList<>();

    /** Registers each public method marked @EventHandler that takes one event. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1) {
                continue;
            }
            registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, EventPriority.NORMAL,
                    (target, event) -> {
                        try {
                            method.invoke(target, event);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            throw new IllegalStateException("handler " + method + " failed", e);
                        }
                    }, plugin, false);
        }
    }

    public void registerEvent(Class<? extends Event> type, Listener listener, EventPriority priority,
            EventExecutor executor, JavaPlugin plugin, boolean ignoreCancelled) {
        registrations.add(new Registration(type, listener, executor, ignoreCancelled));
    }

    public void callEvent(Event event) {
        for (Registration registration : registrations) {
            boolean skip = registration.ignoreCancelled() && event instanceof Cancellable cancellable
                    && cancellable.isCancelled();
            if (registration.type().isInstance(event) && !skip) {
                registration.executor().execute(registration.listener(), event);
            }
        }
    }
}
