// Stand-in for NeoForge's IAttachmentHolder: something that carries data attachments (entities do).
package net.neoforged.neoforge.attachment;

public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    <T> T getData(AttachmentType<T> type);

    <T> T setData(AttachmentType<T> type, T data);
}
