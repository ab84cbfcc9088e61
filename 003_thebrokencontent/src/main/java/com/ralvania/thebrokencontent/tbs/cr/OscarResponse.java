/*
 * Chat response that gives the sender a Wither effect when their message matches one of three
 * triggers. The triggers are reported as case-insensitive full-message matches.
 */
package com.ralvania.thebrokencontent.tbs.cr;

import dev.wendigodrip.thebrokenscript.api.responses.ChatResponse;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.jetbrains.annotations.NotNull;

public class OscarResponse extends ChatResponse {
    private final int delay = 0;
    private final boolean caseSensitive = false;
    private final boolean isFullMessage = true;
    private final List<String> triggers = List.of(
            "oscar_savior",
            "oscar",
            "oscarsavior"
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
        // Durations are counted in ticks, so 10*20 = 200 ticks is ten seconds at 20 ticks per
        // second. Amplifier 1 means Wither II.
        sender.addEffect(new MobEffectInstance(MobEffects.WITHER, 10*20, 1));
    }
}
