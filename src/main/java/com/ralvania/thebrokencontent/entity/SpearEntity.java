/*
 * Defines a hostile GeckoLib-animated mob that targets players and takes damage only from two
 * named damage ids. It plays a one-time spawn animation triggered from the server. Its first
 * successful melee hit on a player runs a scripted sequence: invisibility, a fake disconnect
 * screen sent as a network payload, and a server-wide message. Overlays and chat lines then
 * follow, spaced out with queued server work, and a block is placed where the player stood. The
 * mob removes itself right after that hit.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlocks;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.thebrokenscript.brokencore.api.dsl.PlayerUtil;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SpearEntity extends Monster implements GeoEntity {

    /**
     * Holds GeckoLib's per-instance animation state, returned through getAnimatableInstanceCache.
     */
    private AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set only on the server once the spawn clip is triggered; predicate also reads it to choose
     * between the spawn clip and stopping.
     */
    private boolean hasPlayedSpawnAnimation = false;

    public SpearEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }

    @Override
    protected void registerGoals() {
        // The melee goal gets a speed modifier of 0.0, and the target goal's false flag lets it
        // pick the nearest player without line of sight; looking at players within 8 blocks ranks
        // below attacking.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 0.0, true));
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }

    @Override
    public void tick() {
        super.tick();
          // Play spawn animation once on server side
        if (!hasPlayedSpawnAnimation && !this.level().isClientSide) {
            // Triggering on the server sends the named clip to clients through the controller
            // called controller, which must match the name set in registerControllers.
            this.triggerAnim("controller", "spawn");
            hasPlayedSpawnAnimation = true;
        }
    }

    @Override
    public boolean doHurtTarget(Entity entity) {
        // Standard vanilla attack logic
        boolean hit = super.doHurtTarget(entity);
        // Fetched before any check, and requireNonNull throws when the level has no server, so
        // this method expects a server-side call.
        PlayerList playerlist = Objects.requireNonNull(this.level().getServer()).getPlayerList();
        // Only affect players
        if (hit && entity instanceof Player) {
            // Captured once and reused in the broadcast and in the delayed chat lines.
            String playerName = entity.getDisplayName().getString();

            if (!this.level().isClientSide && entity instanceof ServerPlayer serverPlayer) {
                // 82 ticks at level 0 with no ambient flag and no particles; this outlasts the
                // whole sequence, whose last step lands 61 ticks after the hit.
                serverPlayer.addEffect(new MobEffectInstance(net.minecraft.world.effect.MobEffects.INVISIBILITY, 82, 0, false, false));

                // The fake disconnect screen opens at once and is closed by the first queued task
                // 40 ticks later.
                net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(serverPlayer,
                    new com.ralvania.thebrokencontent.network.OpenFakeDisconnectPayload());
                // Goes to every player on the server; the false flag sends it as chat rather than
                // to the action bar.
                playerlist.broadcastSystemMessage(
                    Component.literal(playerName + "'s soul and body became liquid."),
                    false
                );

                // Define the new overlay path
                ResourceLocation eye2 = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/eye2.png");

                // 1. After 40 ticks, close the fake disconnect screen and switch to eye2 overlay
                ThebrokencontentMod.queueServerWork(40, () -> {
                    // The nested delays run at 40, 41 and 61 ticks after the hit: close the screen
                    // and show eye2, then empty_screen, then one_of_us with the two chat lines;
                    // the integer given with each overlay is passed to the overlay utility
                    // unchanged.
                    net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(serverPlayer,
                        new com.ralvania.thebrokencontent.network.CloseFakeDisconnectPayload());
                    PlayerUtil.trySendOverlay(serverPlayer, eye2, 2); 
                    ThebrokencontentMod.queueServerWork(1, () -> {
                        ResourceLocation empty = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/empty_screen.png");
                        PlayerUtil.trySendOverlay(serverPlayer, empty, 36);
                        ThebrokencontentMod.queueServerWork(20, () -> {
                            // 2. After 20 more ticks, switch to one_of_us.png overlay
                            ResourceLocation one_of_us = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/one_of_us.png");
                            PlayerUtil.trySendOverlay(serverPlayer, one_of_us, 5);
                            // Unlike the earlier broadcast, these lines go only to the struck
                            // player and use the lowercased name captured at hit time.
                            entity.sendSystemMessage(
                                Component.literal("Error " +  playerName.toLowerCase() + ".soul and " + playerName.toLowerCase() + ".dat Is Missing! Restoring backup...")
                            );
                            entity.sendSystemMessage(
                                Component.literal("Task Completed.")
                            );
                        });
                    });
                });
            }

            // 3. After 5 ticks, place a vanta block at the player's position if it is empty
            BlockPos targetPos = entity.blockPosition();
            // The position is captured at hit time, so the block goes where the player stood even
            // if they have moved; it is placed only if that spot is still air 5 ticks later, and
            // flag 3 both notifies neighbours and sends the change to clients.
            ThebrokencontentMod.queueServerWork(5, () -> {
                if (this.level().getBlockState(targetPos).isAir()) {
                    this.level().setBlock(targetPos, ThebrokencontentModBlocks.VANTA.get().defaultBlockState(), 3);
                }
            });
            // Removal follows every successful hit on a player, so each spear delivers this
            // sequence at most once.
            this.discard();
        }

        // Misses and hits on non-players return the vanilla result with none of the extra effects.
        return hit;
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createAttributes() {
        // Follow range 24 bounds how far the target goal searches, and attack damage 2 is what the
        // vanilla hit in doHurtTarget deals.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    public boolean hurt(net.minecraft.world.damagesource.DamageSource damageSource, float amount) {
        // Only the void and generic kill damage can hurt this entity
        if (damageSource.getMsgId().equals("outOfWorld") || damageSource.getMsgId().equals("genericKill")) {
            // Matching is done by message id string, so any damage type that shares one of these
            // ids also gets through; all others report no damage and leave health untouched.
            return super.hurt(damageSource, amount);
        }
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition time 0 switches clips instantly, and the triggerable spawn registered here is
        // the one tick fires by name.
        AnimationController<SpearEntity> controller = new AnimationController<>(this, "controller", 0, this::predicate);
        controller.triggerableAnim("spawn", RawAnimation.begin().then("animation.spearthrust.spawn", Animation.LoopType.HOLD_ON_LAST_FRAME));
        controllers.add(controller);
    }

    private PlayState predicate(AnimationState<SpearEntity> event) {
        // Play spawn animation once at the beginning, then stop completely
        if (!hasPlayedSpawnAnimation) {
            // HOLD_ON_LAST_FRAME leaves the model in the clip's final pose instead of looping.
            event.getController().setAnimation(RawAnimation.begin().then("animation.spearthrust.spawn", Animation.LoopType.HOLD_ON_LAST_FRAME));
            return PlayState.CONTINUE;
        }
        
        // After spawn animation, stop everything - no idle, no walking
        return PlayState.STOP;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
    @Override
    public boolean isPushable() {
        return false; // Prevents physical pushing, but hurt() and doHurtTarget() still work.
    }

    @Override
    public boolean canBeCollidedWith() {
        return false; // Prevents entity-to-entity collision/blocking.
    }

    /**
     * Together with isPushable and canBeCollidedWith, this keeps the spear from moving others or
     * being moved by them through contact.
     */
    @Override
    public void push(Entity entity) {
        // Empty so the entity does not push others.
    }
}
