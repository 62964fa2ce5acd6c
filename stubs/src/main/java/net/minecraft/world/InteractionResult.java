// Stand-in for Minecraft's InteractionResult (host): the outcome of a click; no swing animation.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }

    /** Whether the click was taken (it stops further handling). */
    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME;
    }
}
