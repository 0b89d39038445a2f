// Stand-in for Forge's ForgeRegistry: ids to objects, in registration order.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();

    ForgeRegistry(String name) {
        this.key = new ResourceKey<>(new ResourceLocation(name));
        BY_KEY.put(this.key, this);
    }

    @SuppressWarnings("unchecked")
    static <V> ForgeRegistry<V> byKey(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) BY_KEY.get(key);
    }

    public void register(ResourceLocation id, V value) {
        if (this.values.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + this.key.location());
        }
        this.ids.put(value, id);
    }

    public V getValue(ResourceLocation key) {
        return this.values.get(key);
    }

    public ResourceLocation getKey(V value) {
        return this.ids.get(value);
    }

    public Set<ResourceLocation> getKeys() {
        // A live, modifiable view of the ids, whereas Forge wraps its set as unmodifiable, so
        // removing through it drops entries from the values.
        return this.values.keySet();
    }
}
