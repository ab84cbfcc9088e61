// Stand-in for NeoForge's AttachmentType: a default value factory and an optional serializer for saving.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.nbt.Tag;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final IAttachmentSerializer<?, T> serializer;

    private AttachmentType(Supplier<T> defaultValue, IAttachmentSerializer<?, T> serializer) {
        this.defaultValue = defaultValue;
        this.serializer = serializer;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    // used by attachment holders: a fresh value for a holder that has none yet
    public T createDefault() { return defaultValue.get(); }

    // used by attachment holders when saving and loading; null when the attachment is not saved
    @Nullable
    public IAttachmentSerializer<?, T> serializer() { return serializer; }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private IAttachmentSerializer<?, T> serializer;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public <S extends Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
            this.serializer = serializer;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue, serializer);
        }
    }
}
