// Stand-in for Minecraft's SignBlockEntity (host): a sign's front and back text; no editing by players.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public SignText m_277142_() {
        return frontText;
    }

    /** Sets the front (or back) text; true when it changed. */
    public boolean m_276956_(SignText text, boolean front) {
        if (front) {
            boolean changed = text != frontText;
            frontText = text;
            return changed;
        }
        boolean changed = text != backText;
        backText = text;
        return changed;
    }
}
