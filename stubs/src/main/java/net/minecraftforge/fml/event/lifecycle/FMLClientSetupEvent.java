// Stand-in for Forge's FMLClientSetupEvent (host): client setup on the mod bus; queued work runs at once, as the
// stand-in has a single thread.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
