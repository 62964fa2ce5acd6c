// Stand-in for Forge's IEventBus (host): registering listeners and posting events; no priorities or generic events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * A Class registers its static @SubscribeEvent methods; any other object registers its non-static
     * ones (static ones are ignored). A method's single parameter type is the event type it listens to.
     */
    void register(Object target);

    /** Host-side: listens to events of type (and its subtypes). */
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /**
     * Calls, in registration order, every listener whose type the event is an instance of, stopping
     * once the event is cancelled; returns whether it was cancelled.
     */
    boolean post(Event event);
}
