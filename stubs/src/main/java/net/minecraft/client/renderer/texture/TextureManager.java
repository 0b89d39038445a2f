// Stand-in for the game's TextureManager: registered dynamic textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    /** register: a new id "minecraft:dynamic/<name>_<n>" for the texture. */
    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = this.counters.merge(name, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        this.textures.put(id, texture);
        return id;
    }

    public DynamicTexture m_118506_(ResourceLocation id) {
        return this.textures.get(id);
    }

    /** release: forgets and closes the texture. */
    public void m_118513_(ResourceLocation id) {
        DynamicTexture texture = this.textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }
}
