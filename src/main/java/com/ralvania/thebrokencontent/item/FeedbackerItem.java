package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.entity.MapDataBlastEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.thebrokenscript.brokencore.api.dsl.PlayerUtil;

/**
 * Reflects moving projectiles in front of the user along the look direction. Reflecting an enemy
 * projectile gives a shorter cooldown and a heal.
 */
public class FeedbackerItem extends Item {
	/**
	 * Reach in blocks from the eyes. The search box is a cube, and canParryProjectile trims it to
	 * a sphere of this radius.
	 */
	private static final double PARRY_RANGE = 5.0;

	// Enum para indicar o resultado do parry
	private enum ParryResult {
		NONE, // Nada refletível encontrado
		SELF_PROJECTILE, // Refletiu apenas projéteis próprios
		ENEMY_PROJECTILE // Refletiu pelo menos um projétil inimigo
	}

	public FeedbackerItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack itemstack = player.getItemInHand(hand);
		ParryResult result = ParryResult.NONE;

		// The parry runs only on the server. On the client the result stays NONE, so the client
		// copy always applies the 15-tick cooldown.
		if (!level.isClientSide) {
			result = performParry(level, player);
		}

		switch (result) {
			case NONE -> {
				// Aplica cooldown de 15 tick quando não reflete projéteis próprios, inimigos ou
				// não tem projéteis na área.
				player.getCooldowns().addCooldown(this, 15);
			}

			case SELF_PROJECTILE -> {
				// Aplica cooldown de 15 tick considerando o reflexo de projéteis do próprio
				// player.
				player.getCooldowns().addCooldown(this, 15);
			}

			case ENEMY_PROJECTILE -> {
				// Aplica cooldown de 5 tick quando refletiu um projétil de inimigo.
				player.getCooldowns().addCooldown(this, 5);
			}
		}

		return InteractionResultHolder.sidedSuccess(itemstack, level.isClientSide());
	}

	/**
	 * Realiza o parry refletindo todos os projéteis dentro do raio de alcance.
	 * Retorna o tipo de resultado ocorrido.
	 */
	private ParryResult performParry(Level level, Player player) {
		// Raio de busca baseado na posição do jogador
		Vec3 playerPos = player.getEyePosition();
		// The look vector has unit length, so its dot product with a normalised direction is the
		// cosine of the angle between them.
		Vec3 lookDirection = player.getLookAngle();

		// Cria AABB (caixa) ao redor do jogador para buscar projéteis
		AABB searchArea = new AABB(
				playerPos.x - PARRY_RANGE, playerPos.y - PARRY_RANGE, playerPos.z - PARRY_RANGE,
				playerPos.x + PARRY_RANGE, playerPos.y + PARRY_RANGE, playerPos.z + PARRY_RANGE);

		// Busca todos os projéteis na área
		List<Projectile> projectiles = level.getEntitiesOfClass(Projectile.class, searchArea);

		// The two flags are kept separately, so a mix of own and enemy projectiles still counts as
		// an enemy parry.
		boolean parriedEnemyProjectile = false;
		boolean parriedSelfProjectile = false;

		// Reflete os projéteis na direção que o jogador está olhando
		for (Projectile projectile : projectiles) {
			if (canParryProjectile(player, projectile, playerPos, lookDirection)) {
				// Verifica se é projétil próprio ou inimigo antes de refletir
				if (projectile.getOwner() == player) {
					parriedSelfProjectile = true;
				} else {
					parriedEnemyProjectile = true;
				}
				reflectProjectile(projectile, lookDirection, player);
			}
		}

		// Toca som e efeitos se pelo menos um projétil foi refletido
		if (parriedEnemyProjectile || parriedSelfProjectile) {
			level.playSound(null, player.getX(), player.getY(), player.getZ(),
					ThebrokencontentModSounds.PARRY, SoundSource.PLAYERS, 1.0F, 1.0F);

			// Mostra overlay de parry ao jogador
			PlayerUtil.trySendOverlay(player, ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/eastereggs/parry.png"), 5L);

			// Aplica efeito de cura instantânea apenas se refletiu projéteis de inimigos
			if (parriedEnemyProjectile) {
				// Instant health at amplifier 0, the lowest level. It is given only for enemy
				// reflections.
				player.addEffect(new MobEffectInstance(MobEffects.HEAL, 2, 0));
			}

			// Always a ServerLevel here, because performParry only runs when the level is not
			// client-side.
			if (level instanceof ServerLevel serverLevel) {
				serverLevel.sendParticles(
						ParticleTypes.CRIT,
						playerPos.x, playerPos.y, playerPos.z,
						15, 0.8, 0.8, 0.8, 0.1);
			}
		}

		// Retorna o resultado apropriado
		if (parriedEnemyProjectile) {
			return ParryResult.ENEMY_PROJECTILE;
		} else if (parriedSelfProjectile) {
			return ParryResult.SELF_PROJECTILE;
		} else {
			return ParryResult.NONE;
		}
	}

	/**
	 * Verifica se um projétil pode ser refletido.
	 * Aceita projéteis em movimento dentro do raio e na direção do olhar, de
	 * qualquer owner.
	 */
	private boolean canParryProjectile(Player player, Projectile projectile, Vec3 playerPos, Vec3 lookDirection) {
		// Ignora projéteis parados ou muito lentos, exceto o MapDataBlastEntity
		if (!(projectile instanceof MapDataBlastEntity) && projectile.getDeltaMovement().length() < 0.2) {
			return false;
		}

		// Aceita todos os projéteis dentro do raio, independentemente do owner
		Vec3 projectilePos = projectile.position();
		// Measured from the eyes. Projectiles in the corners of the search box, beyond 5 blocks,
		// are rejected.
		double distance = playerPos.distanceTo(projectilePos);
		if (distance > PARRY_RANGE) {
			return false;
		}

		// Calcula a direção até o projétil
		Vec3 toProjectile = projectilePos.subtract(playerPos).normalize();

		// Produto escalar entre direção do olhar e direção até o projétil
		// Aceita projéteis a menos de ~60 graus da direção do olhar (0.5 = cos(60°))
		double dotProduct = lookDirection.dot(toProjectile);

		// The check is strict, so a projectile exactly 60 degrees off the look direction is not
		// parried.
		return dotProduct > 0.5;
	}

	/**
	 * Reflete o projétil na direção que o jogador está olhando com velocidade
	 * de pelo menos 2.5.
	 */
	private void reflectProjectile(Projectile projectile, Vec3 playerLookDirection, Player player) {
		// Reposiciona o projétil na frente do jogador
		Vec3 playerEyePos = player.getEyePosition();
		// The projectile is moved half a block ahead of the eyes, whatever its previous position.
		Vec3 newPosition = playerEyePos.add(playerLookDirection.scale(0.5));
		projectile.setPos(newPosition.x, newPosition.y, newPosition.z);

		// Vetor de movimento com velocidade mínima de 2.5 (mantém a original se for maior)
		double speed = Math.max(projectile.getDeltaMovement().length(), 2.5);
		Vec3 newVelocity = playerLookDirection.scale(speed);

		// Aplica o novo movimento
		projectile.setDeltaMovement(newVelocity);

		// Para ThrownTrident, preserva o owner original
		if (!(projectile instanceof ThrownTrident)) {
			// Para outros projéteis, define o jogador como owner
			projectile.setOwner(player);
		}
	}

	/**
	 * Adds two translated lines after the default tooltip.
	 */
	@Override
	@OnlyIn(Dist.CLIENT)
	public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list,
			TooltipFlag flag) {
		super.appendHoverText(itemstack, context, list, flag);
		list.add(Component.translatable("item.thebrokencontent.feedbacker.description_0"));
		list.add(Component.translatable("item.thebrokencontent.feedbacker.description_1"));
	}
}
