// Stand-in for Minecraft's StructureTemplateManager (host): structure templates; none are loaded.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
