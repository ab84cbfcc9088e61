// Stand-in for NeoForge's DeferredHolder: an entry of a DeferredRegister, filled when its registry is registered.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Only its DeferredRegister's bind call fills this holder, while NeoForge's holder looks its key
 * up in the registry when it is first read.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder.Reference<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    void bind(Holder.Reference<R> registered) {
        holder = registered;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (holder == null) throw new NullPointerException("Registry Object not present: " + key.location());
        return (T) holder.value();
    }

    @Override
    public R value() { return get(); }

    public ResourceLocation getId() { return key.location(); }

    public ResourceKey<R> getKey() { return key; }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override
    public boolean is(TagKey<R> tag) { return holder != null && holder.is(tag); }

    @Override
    public String toString() { return "DeferredHolder{" + key.location() + "}"; }
}
