/*
 * A hostile mob that carries a ban hammer, ignores every damage source except outOfWorld and
 * genericKill, and targets only survival or adventure players who look almost straight at it. Its
 * targeting check feeds the nearest-player target goal, and its melee goal closes the distance.
 * Once a melee hit lands on the server, it runs BanHammerProc on the target, sends a yellow "Dev
 * left the game" line to all players, and removes itself, so each instance lands at most one hit.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.procedures.BanHammerProc;

import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

public class DeveloperEntity extends Monster {
    public DeveloperEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
        xpReward = 35;
        // The hammer is placed in the main hand at construction, so it is held from spawn on.
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThebrokencontentModItems.BAN_HAMMER.get()));
        refreshDimensions();
    }
    
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.9, false));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 50f, 1));
        // The arguments are a random check interval of 10, mustSee true and mustReach false. The
        // lambda adds the look-direction test, so a player who never faces the mob is never
        // chosen.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal(this, Player.class, 10, true, false,
							(player) -> shouldAttackPlayer((Player) player)));
    }
    
    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.PLAYER_BREATH;
    }
    
	// Only targets non-creative players who are looking almost straight at it
	private boolean shouldAttackPlayer(Player player) {
		if (player == null || player.isCreative() || player.isSpectator()) return false;
		// This is a cosine threshold, so the player's view must lie within about 11.5 degrees of
		// the mob. Looking exactly at it gives a dot of 1.0, while looking 90 degrees away gives
		// 0.
		final double dotSeen = 0.98;
		Vec3 playerLook = player.getLookAngle().normalize();
		// Both positions are foot positions, so the direction is measured feet to feet, not from
		// the player's eyes.
		Vec3 directionToEntity = this.position().subtract(player.position()).normalize();
		double dot = playerLook.dot(directionToEntity);
		return dot > dotSeen;
	}
    
    @Override
    public boolean doHurtTarget(Entity target) {
        boolean didHit = super.doHurtTarget(target);
        if (didHit) {
            // The proc, the server player list and discard all need server-side state, so the
            // client skips this block.
            if (!this.level().isClientSide()) {
                BanHammerProc.execute(this.level(), target.getX(), target.getY(), target.getZ(), target);
                PlayerList _serverPlrs = Objects.requireNonNull(this.level().getServer()).getPlayerList();
                _serverPlrs.broadcastSystemMessage(Component.literal("\u00a7eDev left the game"), false);
                // The mob is removed right after its hit, so it never attacks twice.
                this.discard();
            }
        }
        return didHit;
    }
    
    public static void init(RegisterSpawnPlacementsEvent event) {
    }
    
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 100).add(Attributes.ATTACK_DAMAGE, 10).add(Attributes.MOVEMENT_SPEED, 0.3f).add(Attributes.STEP_HEIGHT, 4.20).add(Attributes.FOLLOW_RANGE, 24);
    }
    
    @Override 
    public boolean hurt(DamageSource damageSource, float amount) {
        // Any other message id returns false and the damage is dropped entirely, so only these two
        // ids can reach the normal hurt logic.
        if (!(damageSource.getMsgId().equals("outOfWorld")) && !(damageSource.getMsgId().equals("genericKill"))) {
            return false;
        }
        return super.hurt(damageSource, amount);
    }
}
