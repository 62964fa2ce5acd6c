// Stand-in for Forge's RegisterCommandsEvent (host): posted when the server starts; there is no command dispatcher.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCommandsEvent extends Event {
}
