// Stand-in for Minecraft's KeyMapping (with NeoForge's conflict context): its key, held state and a click counter.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final String category;
    private final IKeyConflictContext keyConflictContext;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyConflictContext = keyConflictContext;
        this.category = category;
        this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    // What the keyboard handler does for a key event: every mapping bound to that key follows it.
    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : ALL)
            if (mapping.key.equals(key)) mapping.setDown(held);
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /**
     * This is the held state only, while NeoForge's isDown also needs the conflict context and
     * modifier to be active.
     */
    public boolean isDown() {
        return isDown;
    }

    // A press (up -> down) counts one click, as the key callback does for a real key.
    public void setDown(boolean down) {
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
