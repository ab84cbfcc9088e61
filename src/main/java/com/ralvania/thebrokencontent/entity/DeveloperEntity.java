/*
 * A hostile mob holding a ban hammer. It targets only players who are neither creative nor
 * spectator, and only while they look almost straight at it. When a melee hit lands on the server,
 * it runs BanHammerProc on the target, broadcasts a "Dev left the game" message and removes
 * itself. Like the aura entity, it refuses all damage except two message ids, and while riding it
 * sits 0.7 lower each ride tick.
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
		setItemInHand(InteractionHand.MAIN_HAND,
				new ItemStack(ThebrokencontentModItems.BAN_HAMMER.get()));
		refreshDimensions();
	}

	@Override
	protected void registerGoals() {
		// The speed modifier is 1.9. false means it does not keep chasing a target it can no
		// longer see.
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.9, false));
		this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 50.0F, 1.0F));
		// The arguments are: check roughly every 10 ticks, the target must be visible, it need not
		// be reachable, and shouldAttackPlayer filters candidates.
		this.targetSelector.addGoal(1, new NearestAttackableTargetGoal(this, Player.class, 10, true, false, p -> shouldAttackPlayer((Player) p)));

	}

	public SoundEvent getAmbientSound() {
		return SoundEvents.PLAYER_BREATH;
	}

	private boolean shouldAttackPlayer(Player player) {
		if (player == null || player.isCreative() || player.isSpectator()) return false;

		// Get the direction the player is looking
		Vec3 playerLook = player.getLookAngle().normalize();
		// Both positions come from position(), so the direction runs from feet to feet rather than
		// from the player's eyes.
		Vec3 directionToEntity = this.position().subtract(player.position()).normalize();

		// Only attack if the player is directly looking at the "Dev"
		double dot = playerLook.dot(directionToEntity);
		// The dot product of two unit vectors is the cosine of the angle between them, so 0.98
		// allows about 11.5 degrees. Looking 10 degrees off gives about 0.985 and passes, while 15
		// degrees gives about 0.966 and fails.
		return dot > 0.98; // 1 means looking straight at the entity, and less than 1 means looking away (less strict)
	}


	@Override
	public boolean doHurtTarget(Entity target) {

		boolean didHit = super.doHurtTarget(target);
		// The ban procedure and the broadcast run only after a hit that landed, and only on the
		// server.
		if (didHit && !this.level().isClientSide) {
			BanHammerProc.execute(this.level(), target.getX(), target.getY(), target.getZ(), target);
			// requireNonNull throws NullPointerException if the level returns no server.
			PlayerList _serverPlrs = Objects.requireNonNull(this.level().getServer()).getPlayerList();
			// §e turns the text yellow. false sends it to chat rather than the action-bar overlay.
			_serverPlrs.broadcastSystemMessage(Component.literal("§eDev left the game"), (false));
			// Discarding right after a hit means each Dev lands at most one successful hit.
			this.discard();
		}
		return didHit;
	}


	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MAX_HEALTH, 100);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 10);
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3F);
		// A step height of 4.2 lets it walk straight up rises of four blocks.
		builder = builder.add(Attributes.STEP_HEIGHT, 4.2);
		builder = builder.add(Attributes.FOLLOW_RANGE, 24);
		return builder;
	}

	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	@Override
	public boolean hurt(DamageSource damageSource, float amount) {
		// Allow damage only from the void or commands
		if (damageSource.getMsgId().equals("outOfWorld") || damageSource.getMsgId().equals("genericKill")) {
			return super.hurt(damageSource, amount);
		}
		return false;
	}

	@Override
	public void rideTick() {
		super.rideTick();
		Entity ridingEntity = this.getVehicle();
		if (ridingEntity != null) {
			// Runs after the vehicle has positioned it in super.rideTick and lowers it 0.7 on
			// every ride tick.
			this.setPos(this.getX(), this.getY() - 0.7, this.getZ());
		}
	}
}
