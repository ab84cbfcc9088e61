// Stand-in for Blaze3D's InputConstants: the kinds of input and the keys a key mapping can bind.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static Key getKey(int keysym, int scancode) {
        return keysym == -1 ? Type.SCANCODE.getOrCreate(scancode) : Type.KEYSYM.getOrCreate(keysym);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key getOrCreate(int keyCode) {
            return new Key(this, keyCode);
        }
    }

    public record Key(Type getType, int getValue) {
    }
}
