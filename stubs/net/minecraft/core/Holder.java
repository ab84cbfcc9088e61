// Stand-in for Minecraft's Holder: a value, with its registry key and tags when registered.
package net.minecraft.core;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    T value();

    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().filter(key::equals).isPresent();
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    record Direct<T>(T value) implements Holder<T> {
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

        public boolean is(TagKey<T> tag) { return false; }
    }

    /**
     * A Reference always holds its value from construction, while Minecraft's can be unbound and
     * throws if read before binding.
     */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        public T value() { return value; }

        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        public boolean is(TagKey<T> tag) { return tags.contains(tag); }

        /**
         * Adds to the existing tags, while Minecraft's bindTags replaces the whole set.
         */
        public void bindTags(Collection<TagKey<T>> add) { tags.addAll(add); }
    }
}
