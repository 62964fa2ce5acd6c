// Stand-in for Forge's EntityRenderersEvent (host): the renderer registration event, keeping each entity type's
// renderer provider; no layer definitions or added layers.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                EntityRendererProvider<T> provider) {
            providers.put(type, provider);
        }

        // Host: a new renderer for a type from its provider, or null when none is registered.
        @SuppressWarnings("unchecked")
        public EntityRenderer<Entity> createRenderer(EntityType<?> type) {
            EntityRendererProvider<?> provider = providers.get(type);
            if (provider == null) {
                return null;
            }
            return (EntityRenderer<Entity>) provider.create(new EntityRendererProvider.Context());
        }

        // Host: how many entity types have a renderer.
        public int count() {
            return providers.size();
        }
    }
}
