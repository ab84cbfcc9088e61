/*
 * Chat response that strikes the sender with a visual-only lightning bolt at their block centre
 * and then deals lightning damage to them directly when a message matches a trigger.
 */
package com.ralvania.thebrokencontent.tbs.cr;

import dev.wendigodrip.thebrokenscript.api.responses.ChatResponse;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;

import org.jetbrains.annotations.NotNull;

public class FreckyResponse extends ChatResponse {
    private final int delay = 0;
    private final boolean caseSensitive = false;
    private final boolean isFullMessage = true;
    /**
     * Reported to the base class along with case-insensitive and full-message settings.
     */
    private final List<String> triggers = List.of(
            "frecky",
            "freckyr4",
            "r4"
    );

    @Override
    public int getDelay() {
        return this.delay;
    }

    @Override
    public boolean getCaseSensitive() {
        return this.caseSensitive;
    }

    @Override
    public boolean isFullMessage() {
        return this.isFullMessage;
    }


    @Override
    public @NotNull List<String> getTriggers() {
        return this.triggers; // immutable
    }

    @Override
    protected void respond(@NotNull ServerLevel level, @NotNull ServerPlayer sender) {
        BlockPos pos = sender.blockPosition();
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            // Visual only, so the bolt itself lights no fire and hurts no one, which leaves the
            // hurt call below as the only damage.
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
            // The 20 points equal a default player's full health. Nothing is dealt when the bolt
            // could not be created.
            sender.hurt(level.damageSources().lightningBolt(), 20.0F);
        }
    }
}
