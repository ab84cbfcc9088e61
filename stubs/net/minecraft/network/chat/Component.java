// Stand-in for Minecraft's Component: only what thebrokencontent calls.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /**
     * Args are ignored and getString gives the key itself; Minecraft's gives the translated text
     * with the args filled in.
     */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key);
    }

    static MutableComponent empty() {
        return literal("");
    }

    String getString();

    Style getStyle();
}
