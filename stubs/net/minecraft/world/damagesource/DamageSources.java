// Stand-in for Minecraft's DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {
    // vanilla tag contents, limited to the types defined in DamageTypes
    private static final Map<TagKey<DamageType>, List<ResourceKey<DamageType>>> TAGS = Map.of(
        DamageTypeTags.IS_FIRE, List.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE),
        DamageTypeTags.IS_PROJECTILE, List.of(DamageTypes.ARROW),
        DamageTypeTags.IS_FALL, List.of(DamageTypes.FALL),
        DamageTypeTags.BYPASSES_ARMOR, List.of(DamageTypes.ON_FIRE, DamageTypes.DROWN, DamageTypes.WITHER, DamageTypes.DRAGON_BREATH,
            DamageTypes.FALL, DamageTypes.MAGIC, DamageTypes.INDIRECT_MAGIC, DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL),
        DamageTypeTags.BYPASSES_RESISTANCE, List.of(DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL));
    private static final Map<ResourceKey<DamageType>, String> MSG_IDS = Map.of(DamageTypes.MOB_ATTACK, "mob", DamageTypes.PLAYER_ATTACK, "player");
    private static final Map<ResourceKey<DamageType>, Holder<DamageType>> TYPES = new HashMap<>();

    /**
     * The registry access is ignored: each type is built from its key and shared by all instances,
     * where Minecraft looks it up in that access's damage type registry.
     */
    public DamageSources(RegistryAccess registryAccess) {
    }

    private static synchronized Holder<DamageType> type(ResourceKey<DamageType> key) {
        return TYPES.computeIfAbsent(key, k -> {
            // message ids are the camelCase of the key's path, except for the two attack types
            String msgId = MSG_IDS.get(k);
            if (msgId == null) {
                StringBuilder b = new StringBuilder();
                for (String part : k.location().getPath().split("_"))
                    b.append(b.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
                msgId = b.toString();
            }
            Holder.Reference<DamageType> ref = new Holder.Reference<>(k, new DamageType(msgId));
            ref.bindTags(TAGS.entrySet().stream().filter(e -> e.getValue().contains(k)).map(Map.Entry::getKey).toList());
            return ref;
        });
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(type(key), direct, causing);
    }

    private DamageSource source(ResourceKey<DamageType> key) { return source(key, null, null); }

    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }

    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }

    public DamageSource fall() { return source(DamageTypes.FALL); }

    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }

    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }

    public DamageSource magic() { return source(DamageTypes.MAGIC); }

    public DamageSource wither() { return source(DamageTypes.WITHER); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }

    public DamageSource arrow(AbstractArrow arrow, @Nullable Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }

    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }

    /**
     * Always EXPLOSION here; Minecraft gives PLAYER_EXPLOSION when both entities are given.
     */
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) { return source(DamageTypes.EXPLOSION, direct, causing); }
}
