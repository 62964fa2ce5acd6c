// Stand-in for Minecraft's ModelPart (host): a model part's pose (height, depth offset, x rotation) and its named
// children, with the pose it was baked with; no cubes, x or y/z rotations, or drawing.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;

    private final float bakedY;
    private final float bakedZ;
    private final float bakedXRot;
    private final Map<String, ModelPart> children;

    // Host: a part baked at this pose, with its children by name.
    public ModelPart(float y, float z, float xRot, Map<String, ModelPart> children) {
        this.f_104201_ = y;
        this.f_104202_ = z;
        this.f_104203_ = xRot;
        this.bakedY = y;
        this.bakedZ = z;
        this.bakedXRot = xRot;
        this.children = Map.copyOf(children);
    }

    // Host: the child of that name.
    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("No model part " + name);
        }
        return child;
    }

    // Host: puts the part back in the pose it was baked with.
    public void resetPose() {
        f_104201_ = bakedY;
        f_104202_ = bakedZ;
        f_104203_ = bakedXRot;
    }
}
