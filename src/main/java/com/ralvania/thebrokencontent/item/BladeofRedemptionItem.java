/*
 * Implements a sword that switches between a sealed normal state and a timed Bankai state. It
 * keeps the state, the Bankai end tick and a last-use tick for each ability in the stack's custom
 * data component. use() first expires an ended Bankai through checkAndUpdateState. Then, on the
 * server, it picks one of four actions from the state and crouching, each gated by its own
 * cooldown. A state change rewrites the attribute-modifier and custom-model-data components.
 * inventoryTick and the tooltip also call checkAndUpdateState, so Bankai can end without a use.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.entity.BankaiAuraEntity;
import com.ralvania.thebrokencontent.entity.SlashProjectileEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * All per-stack state lives in the CUSTOM_DATA component. Every write copies the tag, changes the
 * copy and sets a new CustomData, so the stack's stored component is replaced rather than mutated
 * in place.
 */
public class BladeofRedemptionItem extends SwordItem {
	/**
	 * Keys inside the custom data tag. An absent key reads back as 0, which makes a fresh stack
	 * count as STATE_NORMAL with every stored time at 0.
	 */
	private static final String STATE_KEY = "blade_state";
	private static final String BANKAI_END_TIME_KEY = "bankai_end_time";
	private static final String LAST_USE_TIME_KEY = "last_use_time";
	private static final String LAST_SPECIAL_ABILITY_TIME_KEY = "last_special_ability_time";
	private static final String LAST_NORMAL_ABILITY_TIME_KEY = "normal_ability_cooldown";
	private static final String LAST_BANKAI_DASH_TIME_KEY = "last_bankai_dash_time";

	/**
	 * Stored under STATE_KEY and also written as the custom model data value, so the model can
	 * follow the state.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_BANKAI = 1;

	/**
	 * All durations are in game ticks at 20 per second. Bankai lasts 1860 ticks (93 s), and the
	 * full cooldown is 7240 ticks (362 s).
	 */
	private static final int BANKAI_DURATION = 20 * 93;
	/**
	 * Measured from LAST_USE_TIME_KEY, which is stamped when Bankai starts, so the Bankai time
	 * counts toward it. For example, activating at tick 0 ends Bankai at 1860 and allows the next
	 * activation at 7240.
	 */
	private static final int COOLDOWN_DURATION = 20 * 362;
	private static final int SPECIAL_ABILITY_COOLDOWN = 20 * 5;
	private static final int NORMAL_ABILITY_COOLDOWN = 20 * 3;
	/**
	 * Cooldowns in ticks for the three repeatable abilities: the slash projectile at 100 ticks,
	 * the plain dash at 60 and the Bankai dash at 30.
	 */
	private static final int BANKAI_DASH_COOLDOWN = 30;

	/**
	 * Length of the activation phase, during which the player is slowed and shielded before the
	 * lasting Bankai buffs are applied.
	 */
	private static final int ACTIVATION_CUTSCENE_DURATION = 40;
	private static final int BANKAI_DASH_DAMAGE = 21;

	/**
	 * Custom tier shared by the constructor and createAttributes. Its attack bonus of 1 plus the 8
	 * passed to createAttributes gives the same base damage of 9 that updateAttributes uses for
	 * the normal state.
	 */
	private static final Tier TOOL_TIER = new Tier() {
		public int getUses() {
			return 999999;
		}

		public float getSpeed() {
			return 14f;
		}

		public float getAttackDamageBonus() {
			return 1f;
		}

		public TagKey<Block> getIncorrectBlocksForDrops() {
			return BlockTags.INCORRECT_FOR_IRON_TOOL;
		}

		public int getEnchantmentValue() {
			return 13;
		}

		public Ingredient getRepairIngredient() {
			return Ingredient.of(new ItemStack(ThebrokencontentModItems.SHARP_LILLY_TOOTH.get()));
		}
	};

	/**
	 * Builds the starting attributes as damage 8 + tier bonus 1 = 9 and attack speed -1.6, which
	 * matches the normal branch of updateAttributes. The UNBREAKABLE component keeps durability
	 * from being used up.
	 */
	public BladeofRedemptionItem() {
		super(TOOL_TIER,
				new Item.Properties().attributes(SwordItem.createAttributes(TOOL_TIER, 8f, -1.6f))
						.rarity(Rarity.EPIC)
						.component(DataComponents.UNBREAKABLE, new Unbreakable(true)));
	}

	/**
	 * Enchantability of 13, the same value that TOOL_TIER reports.
	 */
	@Override
	public int getEnchantmentValue() {
		return 13;
	}

	@Override
	public boolean isEnchantable(ItemStack stack) {
		return true;
	}

	// ===== HELPER METHODS =====

	public static int getState(ItemStack stack) {
		// Reads from a copy of the tag. A stack without custom data falls back to
		// CustomData.EMPTY, and a missing key yields 0, which is STATE_NORMAL.
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
				.copyTag()
				.getInt(STATE_KEY);
	}

	public static long getBankaiEndTime(ItemStack stack) {
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
				.copyTag()
				.getLong(BANKAI_END_TIME_KEY);
	}

	public static long getLastUseTime(ItemStack stack) {
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
				.copyTag()
				.getLong(LAST_USE_TIME_KEY);
	}

	public static long getLastSpecialAbilityTime(ItemStack stack) {
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
				.copyTag()
				.getLong(LAST_SPECIAL_ABILITY_TIME_KEY);
	}

	public static long getLastNormalAbilityTime(ItemStack stack) {
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
				.copyTag()
				.getLong(LAST_NORMAL_ABILITY_TIME_KEY);
	}

	public static long getLastBankaiDashTime(ItemStack stack) {
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
				.copyTag()
				.getLong(LAST_BANKAI_DASH_TIME_KEY);
	}

	/**
	 * Writes the new state and, only when entering Bankai, the end tick (now + 1860) and the
	 * last-use tick that starts the long cooldown. The attributes are always rebuilt for the new
	 * state, but the custom model data is left to the caller.
	 */
	public static void setState(ItemStack stack, int state, long currentTime) {
		CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		CompoundTag tag = customData.copyTag();
		tag.putInt(STATE_KEY, state);

		// Leaving Bankai through this path keeps the old end and use ticks, so the cooldown keeps
		// counting from the activation.
		if (state == STATE_BANKAI) {
			tag.putLong(BANKAI_END_TIME_KEY, currentTime + BANKAI_DURATION);
			tag.putLong(LAST_USE_TIME_KEY, currentTime);
		}

		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		updateAttributes(stack, state);
	}

	/**
	 * Buffs last 1860 - 40 = 1820 ticks. They are applied once the 40-tick activation has passed,
	 * so they run out at activation + 1860, the same tick Bankai ends. Amplifier 5 is Speed VI and
	 * amplifier 1 is Resistance II.
	 */
	private static void applyBankaiEffects(Player player) {
		player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED,
				BANKAI_DURATION - ACTIVATION_CUTSCENE_DURATION, 5, true, false));
		player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE,
				BANKAI_DURATION - ACTIVATION_CUTSCENE_DURATION, 1, true, false));
	}

	/**
	 * Rebuilds the whole modifier set each time, using the base attack IDs inherited from Item.
	 * With a player's default speed of 4.0 and damage of 1, Bankai gives 4.0 - 1.8 = 2.2 speed and
	 * 1 + 11 = 12 damage.
	 */
	private static void updateAttributes(ItemStack stack, int state) {
		ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();

		if (state == STATE_BANKAI) {
			builder.add(Attributes.ATTACK_SPEED,
					new AttributeModifier(BASE_ATTACK_SPEED_ID, -1.8, AttributeModifier.Operation.ADD_VALUE),
					EquipmentSlotGroup.MAINHAND);
			builder.add(Attributes.ATTACK_DAMAGE,
					new AttributeModifier(BASE_ATTACK_DAMAGE_ID, 11, AttributeModifier.Operation.ADD_VALUE),
					EquipmentSlotGroup.MAINHAND);

		} else {
			// In the normal state, 4.0 - 1.6 = 2.4 speed and 1 + 9 = 10 damage, matching the
			// values set in the constructor.
			builder.add(Attributes.ATTACK_SPEED,
					new AttributeModifier(BASE_ATTACK_SPEED_ID, -1.6, AttributeModifier.Operation.ADD_VALUE),
					EquipmentSlotGroup.MAINHAND);
			builder.add(Attributes.ATTACK_DAMAGE,
					new AttributeModifier(BASE_ATTACK_DAMAGE_ID, 9, AttributeModifier.Operation.ADD_VALUE),
					EquipmentSlotGroup.MAINHAND);
		}

		stack.set(DataComponents.ATTRIBUTE_MODIFIERS, builder.build());
	}

	/**
	 * Only performs the Bankai-to-normal transition, once the game time reaches the stored end
	 * tick. A normal stack is never changed here. The player may be null, and in that case no
	 * message is sent.
	 */
	public static void checkAndUpdateState(ItemStack stack, long currentTime, Player player) {
		int currentState = getState(stack);

		if (currentState == STATE_BANKAI) {
			long bankaiEndTime = getBankaiEndTime(stack);
			// Uses >= so that Bankai ends exactly on the end tick. For example, with activation at
			// 1000 and end at 2860, the state reverts at tick 2860.
			if (currentTime >= bankaiEndTime) {
				CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
				CompoundTag tag = customData.copyTag();
				tag.putInt(STATE_KEY, STATE_NORMAL);
				stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
				updateAttributes(stack, STATE_NORMAL);
				// Resets the model here as well, since this path does not go through setState.
				stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(STATE_NORMAL));
				// The message goes out only from the server and only when a player was supplied.
				if (player != null && !player.level().isClientSide()) {
					player.displayClientMessage(Component.literal(
							"§cYour Blade goes back to its sealed state as its energy has fully depleted."),
							true);
				}
			}
		}
	}

	/**
	 * Used by the tooltip, where no player is at hand, so the expiry happens without a message.
	 */
	public static void checkAndUpdateState(ItemStack stack, long currentTime) {
		checkAndUpdateState(stack, currentTime, null);
	}

	/**
	 * A last-use tick of 0 means Bankai was never activated, so that case counts as not on
	 * cooldown.
	 */
	public static boolean isOnCooldown(ItemStack stack, long currentTime) {
		long lastUseTime = getLastUseTime(stack);
		if (lastUseTime == 0)
			return false;
		return (currentTime - lastUseTime) < COOLDOWN_DURATION;
	}

	/**
	 * For example, with the last use at 1000 and now at 3000, elapsed is 2000 and the result is
	 * 7240 - 2000 = 5240 ticks. Math.max keeps the result at 0 once the cooldown has fully passed.
	 */
	public static long getRemainingCooldown(ItemStack stack, long currentTime) {
		long lastUseTime = getLastUseTime(stack);
		long elapsed = currentTime - lastUseTime;
		return Math.max(0, COOLDOWN_DURATION - elapsed);
	}

	/**
	 * The same elapsed-versus-duration check as the others, using the 100-tick projectile
	 * cooldown. It has no special case for a stored 0.
	 */
	public static boolean isSpecialAbilityOnCooldown(ItemStack stack, long currentTime) {
		long lastSpecialAbilityTime = getLastSpecialAbilityTime(stack);
		return (currentTime - lastSpecialAbilityTime) < SPECIAL_ABILITY_COOLDOWN;
	}

	public static long getRemainingSpecialAbilityCooldown(ItemStack stack, long currentTime) {
		long lastSpecialAbilityTime = getLastSpecialAbilityTime(stack);
		long elapsed = currentTime - lastSpecialAbilityTime;
		return Math.max(0, SPECIAL_ABILITY_COOLDOWN - elapsed);
	}

	public static boolean isNormalAbilityOnCooldown(ItemStack stack, long currentTime) {
		long lastNormalAbilityTime = getLastNormalAbilityTime(stack);
		return (currentTime - lastNormalAbilityTime) < NORMAL_ABILITY_COOLDOWN;
	}

	public static long getRemainingNormalAbilityCooldown(ItemStack stack, long currentTime) {
		long lastNormalAbilityTime = getLastNormalAbilityTime(stack);
		long elapsed = currentTime - lastNormalAbilityTime;
		return Math.max(0, NORMAL_ABILITY_COOLDOWN - elapsed);
	}

	public static boolean isBankaiDashOnCooldown(ItemStack stack, long currentTime) {
		long lastBankaiDashTime = getLastBankaiDashTime(stack);
		return (currentTime - lastBankaiDashTime) < BANKAI_DASH_COOLDOWN;
	}

	public static long getRemainingBankaiDashCooldown(ItemStack stack, long currentTime) {
		long lastBankaiDashTime = getLastBankaiDashTime(stack);
		long elapsed = currentTime - lastBankaiDashTime;
		return Math.max(0, BANKAI_DASH_COOLDOWN - elapsed);
	}

	/**
	 * The three setters stamp one timestamp key each and leave the other keys in the copied tag as
	 * they were.
	 */
	public static void setLastSpecialAbilityTime(ItemStack stack, long currentTime) {
		CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		CompoundTag tag = customData.copyTag();
		tag.putLong(LAST_SPECIAL_ABILITY_TIME_KEY, currentTime);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	public static void setLastNormalAbilityTime(ItemStack stack, long currentTime) {
		CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		CompoundTag tag = customData.copyTag();
		tag.putLong(LAST_NORMAL_ABILITY_TIME_KEY, currentTime);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	public static void setLastBankaiDashTime(ItemStack stack, long currentTime) {
		CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		CompoundTag tag = customData.copyTag();
		tag.putLong(LAST_BANKAI_DASH_TIME_KEY, currentTime);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	// ===== ABILITY METHODS =====

	private void performBankaiActivation(Level level, Player player) {
		// Runs only on the server. The aura entity is placed at the player's feet when the
		// activation starts.
		if (!level.isClientSide()) {
			// Create Bankai Aura entity
			BankaiAuraEntity bankaiaura = new BankaiAuraEntity(
					ThebrokencontentModEntities.BANKAIAURA.get(),
					level);
			Vec3 playerPos = player.position();
			bankaiaura.setPos(playerPos.x, playerPos.y, playerPos.z);
			level.addFreshEntity(bankaiaura);


			// Cutscene effects
			player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
					ACTIVATION_CUTSCENE_DURATION, 50, true, false));
			// Each activation effect lasts the 40-tick cutscene. Amplifier 255 on Resistance gives
			// the player heavy protection while the buffs are not yet applied.
			player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE,
					ACTIVATION_CUTSCENE_DURATION, 255, true, false));
			player.addEffect(new MobEffectInstance(MobEffects.HEAL,
					ACTIVATION_CUTSCENE_DURATION, 50, true, false));
			player.addEffect(new MobEffectInstance(MobEffects.SATURATION,
					ACTIVATION_CUTSCENE_DURATION, 50, true, false));

			// The broadcast and particles need a ServerLevel. The sounds below are played through
			// the plain Level either way.
			if (level instanceof ServerLevel serverLevel) {
				Vec3 pos = player.position();
				// The player's bounding box is grown by 20 blocks on each side. The user is
				// excluded because use() sends its own copy of the two messages.
				List<ServerPlayer> nearbyPlayers = serverLevel.getEntitiesOfClass(
						ServerPlayer.class,
						player.getBoundingBox().inflate(20),
						p -> p != player);

				for (ServerPlayer nearbyPlayer : nearbyPlayers) {
					nearbyPlayer.displayClientMessage(
							Component.literal("§2Bankai."), true);
					// The second line is queued with a delay of 10, so it follows the first
					// instead of replacing it in the action bar at once.
					ThebrokencontentMod.queueServerWork(10, () -> nearbyPlayer.displayClientMessage(
							Component.literal("§2The Final Chance At Redemption"), true));
				}

				// Spawn particles around player during activation
				for (int i = 0; i < 50; i++) {
					// 50 points are spaced evenly by 2π/50 around a circle of random radius 2.0 to
					// 3.5, at a height of 0.5 to 2.5 above the player's feet.
					double angle = Math.PI * 2 * i / 50;
					double radius = 2.0 + Math.random() * 1.5;
					double x = pos.x + Math.cos(angle) * radius;
					double z = pos.z + Math.sin(angle) * radius;
					double y = pos.y + 0.5 + Math.random() * 2.0;
					serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
							x, y, z, 1, 0.1, 0.1, 0.1, 0.05);
				}
				serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
						pos.x, pos.y + 1, pos.z, 20, 0.5, 1.0, 0.5, 0.1);
			}

			level.playSound(null, player.blockPosition(),
					SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 1.0f, 0.8f);
			level.playSound(null, player.blockPosition(),
					SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 1.0f, 0.8f);

			// After the cutscene delay, the lasting buffs are applied and a second thunder sound
			// marks the start of the active phase.
			ThebrokencontentMod.queueServerWork(ACTIVATION_CUTSCENE_DURATION, () -> {
				applyBankaiEffects(player);
				level.playSound(null, player.blockPosition(),
						SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 1.0f, 0.8f);
			});
		}
	}

	private void performDashAbility(Level level, Player player, boolean isBankai) {
		if (!level.isClientSide()) {
			Vec3 lookDirection = player.getLookAngle();
			// The Bankai dash is stronger. Looking level along x, the look vector (1,0,0) gives a
			// velocity of (2.0, 0.3, 0) in Bankai and (1.5, 0.3, 0) otherwise.
			double dashStrength = isBankai ? 2.0 : 1.5;

			// The vertical part is clamped to at least 0.3, so even a dash aimed downward lifts
			// the player slightly.
			Vec3 dashVelocity = new Vec3(
					lookDirection.x * dashStrength,
					Math.max(lookDirection.y * dashStrength, 0.3),
					lookDirection.z * dashStrength);

			player.setDeltaMovement(player.getDeltaMovement().add(dashVelocity));
			// Flags the entity so the server sends the changed velocity to the client. Without it,
			// a server-side change to a player's motion would not be applied.
			player.hurtMarked = true;

			if (level instanceof ServerLevel serverLevel) {
				Vec3 pos = player.position();

				// Dash particles - dust at legs/feet only
				for (int i = 0; i < 15; i++) {
					// Random offsets within ±0.25 horizontally and 0 to 0.5 upward keep the dust
					// near the legs.
					double offsetX = (Math.random() - 0.5) * 0.5;
					double offsetY = Math.random() * 0.5;// Only at feet/legs
					double offsetZ = (Math.random() - 0.5) * 0.5;

					serverLevel.sendParticles(
							ParticleTypes.CLOUD,
							pos.x + offsetX, pos.y + offsetY, pos.z + offsetZ,
							1, 0.1, 0.1, 0.1, 0.02);
				}

				// Front dash effect - where player is going
				Vec3 frontPos = pos.add(lookDirection.scale(1.5));
				// The puff appears 1.5 blocks ahead along the look direction, raised one block.
				serverLevel.sendParticles(ParticleTypes.POOF,
						frontPos.x, frontPos.y + 1, frontPos.z,
						8, 0.3, 0.3, 0.3, 0.05);

				// If bankai, add happy villager trail
				if (isBankai) {
					for (int i = 0; i < 20; i++) {
						Vec3 trailPos = pos.add(lookDirection.scale(Math.random() * 5));
						serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
								trailPos.x, trailPos.y + 0.5, trailPos.z,
								2, 0.2, 0.2, 0.2, 0.05);
					}
				}

				// AOE damage in front of player during dash
				if (isBankai) {
					// The damage box spans from the player to a point 5 blocks along the look
					// direction and is widened by 1 block on every side. Every living entity
					// inside it except the user takes the damage.
					Vec3 dashEndPos = pos.add(lookDirection.scale(5));
					List<LivingEntity> nearbyEntities = serverLevel.getEntitiesOfClass(
							LivingEntity.class,
							new AABB(pos, dashEndPos).inflate(1.0),
							e -> e != player);
					for (LivingEntity entity : nearbyEntities) {
						// 21 damage is dealt as a player attack, once per entity per dash, at the
						// position where the dash starts.
						entity.hurt(player.damageSources().playerAttack(player), BANKAI_DASH_DAMAGE);
					}
				}
			}

			level.playSound(null, player.blockPosition(),
					SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.7f, 1.2f);
			// 20 ticks of Speed II after any dash.
			player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20, 1, true, false));
		}
	}

	private void performBankaiAbility(Level level, Player player) {
		if (!level.isClientSide()) {
			SlashProjectileEntity projectile = new SlashProjectileEntity(
					ThebrokencontentModEntities.SLASH_PROJECTILE.get(),
					player,
					level);
			// Fires along the player's view with speed 3.5 and zero inaccuracy, so the slash goes
			// straight where the player is looking.
			projectile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 3.5F, 0.0F);
			level.addFreshEntity(projectile);

			level.playSound(null, player.getX(), player.getY(), player.getZ(),
					SoundEvents.AMETHYST_BLOCK_STEP, SoundSource.PLAYERS, 0.2F, 1.0F);
		}
	}

	// ===== USE METHOD =====

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// Game time in ticks is the clock shared by every stored timestamp and cooldown check.
		long currentTime = level.getGameTime();

		// Runs on both sides before branching, so an expired Bankai is treated as normal in this
		// same use.
		checkAndUpdateState(stack, currentTime, player);

		// All abilities and their timestamps are server-only, and the client always falls through
		// to pass.
		if (!level.isClientSide()) {
			int currentState = getState(stack);
			boolean isShiftClick = player.isCrouching();

			// Branch table: normal with crouch activates Bankai, normal without it does a plain
			// dash, Bankai with crouch does a Bankai dash, and Bankai without it fires a slash.
			if (currentState == STATE_NORMAL) {
				if (isShiftClick) {
					if (isOnCooldown(stack, currentTime)) {
						long remainingTicks = getRemainingCooldown(stack, currentTime);
						// Integer division truncates, so 39 remaining ticks are shown as 1 second
						// and 19 ticks as 0.
						long remainingSeconds = remainingTicks / 20L;
						player.displayClientMessage(Component.literal(
								"§cYour Blade Flickers as it does not have enough energy,"
										+ " It will recharge in " + remainingSeconds + " Seconds."),
								true);
						return InteractionResultHolder.pass(stack);
					}

					// The state is written before the activation effects. The end and last-use
					// ticks from setState are what start both the 93-second timer and the long
					// cooldown.
					setState(stack, STATE_BANKAI, currentTime);
					stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(STATE_BANKAI));
					performBankaiActivation(level, player);
					player.displayClientMessage(Component.literal("§2Bankai."), true);
					ThebrokencontentMod.queueServerWork(10, () -> player.displayClientMessage(
							Component.literal("§2The Final Chance At Redemption"), true));
					return InteractionResultHolder.success(stack);
				} else {
					if (isNormalAbilityOnCooldown(stack, currentTime)) {
						long remainingTicks = getRemainingNormalAbilityCooldown(stack, currentTime);
						long remainingSeconds = remainingTicks / 20L;
						player.displayClientMessage(Component.literal(
								"§cYour Blade is still pulling in wind " + remainingSeconds + " seconds remain until it's done."),
								true);
						return InteractionResultHolder.pass(stack);
					}

					performDashAbility(level, player, false);
					// The time is stamped only after the ability has run. A refused use returns
					// earlier and leaves the last time unchanged.
					setLastNormalAbilityTime(stack, currentTime);
					return InteractionResultHolder.success(stack);
				}

			} else { // BANKAI STATE
				// In Bankai, crouching uses the short 30-tick dash cooldown instead of the long
				// activation cooldown.
				if (isShiftClick) {
					if (isBankaiDashOnCooldown(stack, currentTime)) {
						long remainingTicks = getRemainingBankaiDashCooldown(stack, currentTime);
						long remainingSeconds = remainingTicks / 20L;
						player.displayClientMessage(Component.literal(
								"§cYour Blade is still pulling in wind " + remainingSeconds + " seconds remain until it's done"),
								true);
						return InteractionResultHolder.pass(stack);
					}

					performDashAbility(level, player, true);
					setLastBankaiDashTime(stack, currentTime);
					return InteractionResultHolder.success(stack);

				} else {
					if (isSpecialAbilityOnCooldown(stack, currentTime)) {
						long remainingTicks = getRemainingSpecialAbilityCooldown(stack, currentTime);
						long remainingSeconds = remainingTicks / 20L;
						player.displayClientMessage(Component.literal(
								"§cYour Blade is still condensing the overflowing energy, " + remainingSeconds
										+ " seconds remain until it's done."),
								true);
						return InteractionResultHolder.pass(stack);
					}

					performBankaiAbility(level, player);
					setLastSpecialAbilityTime(stack, currentTime);
					return InteractionResultHolder.success(stack);
				}
			}
		}

		return InteractionResultHolder.pass(stack);
	}

	// ===== TOOLTIP METHOD =====

	@Override
	@OnlyIn(Dist.CLIENT)
	public void appendHoverText(ItemStack itemstack, TooltipContext context, List<Component> list, TooltipFlag flag) {
		super.appendHoverText(itemstack, context, list, flag);

		// With no level in the context, time 0 is used for the expiry check and the countdown
		// text.
		long currentTime = context.level() != null ? context.level().getGameTime() : 0;
		// Can expire Bankai while the tooltip is being built, so the text below already shows the
		// normal state.
		checkAndUpdateState(itemstack, currentTime);

		int state = getState(itemstack);

		list.add(Component.translatable("item.thebrokencontent.blade_of_redemption.description_0"));
		list.add(Component.translatable("item.thebrokencontent.blade_of_redemption.description_1"));
		list.add(Component.literal(""));

		if (state == STATE_BANKAI) {
			long bankaiEndTime = getBankaiEndTime(itemstack);
			long remainingTicks = bankaiEndTime - currentTime;
			// The clamp at 0 prevents a negative countdown. For example, an end tick of 2860 at
			// time 2000 gives 860 / 20 = 43 seconds.
			long remainingSeconds = Math.max(0, remainingTicks / 20L);
			list.add(Component.literal(
					"§aYou feel the blade getting sharper as it shrinks"
							+ " You feel yourself becoming more nimble too."));
			list.add(Component.literal("§2Is this the power of bankai?"));
			list.add(Component.literal("§7You can only keep this up for " + remainingSeconds
					+ " more seconds as your Blade's power depletes"));
		} else {
			// Shows either the time left on the long cooldown or a hint on how to activate Bankai.
			if (isOnCooldown(itemstack, currentTime)) {
				long remainingTicks = getRemainingCooldown(itemstack, currentTime);
				long remainingSeconds = remainingTicks / 20L;
				list.add(Component.literal(
						"§cYour Blade's Energy has been depleted"
								+ " You are unable to pop Bankai for " + remainingSeconds + " more seconds"));
			} else {
				list.add(Component.literal("§aShift + RightClick to pop Bankai"));
			}
		}
	}

	// ===== INVENTORY TICK & ATTACK =====

	@Override
	public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
		super.inventoryTick(stack, level, entity, slotId, isSelected);
		// Ticks each held copy on the server only, so Bankai ends on time even when the item is
		// never used.
		if (!level.isClientSide() && entity instanceof Player player) {
			long currentTime = level.getGameTime();
			int oldState = getState(stack);
			checkAndUpdateState(stack, currentTime, player);
			int newState = getState(stack);
			// The model data is rewritten only when the check actually changed the state.
			if (oldState != newState) {
				stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(newState));
			}
		}
	}

	@Override
	public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		// Delegates to the default sword behaviour, with no extra effects on hit.
		return super.hurtEnemy(stack, target, attacker);
	}
}
