/*
 * A GeckoLib-rendered gun that launches carrot projectiles and spends inventory carrots for
 * non-creative players. use picks the ammo, spawns the projectile only on the server, then shrinks
 * the ammo stack. The rest wires up a lazily built renderer and an empty animation setup.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.client.renderer.geo.CarrotGunRenderer;
import com.ralvania.thebrokencontent.entity.CarrotProjectileEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CarrotGunItem extends Item implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public CarrotGunItem(Properties properties) {
		super(properties);
	}

	// Fires the first carrot or golden carrot in the inventory as a bow fires an arrow; creative players need none and use none.
	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
		// Scans only the main inventory list, so offhand or armour slots are never used; EMPTY is
		// returned when no carrot is found.
		ItemStack ammo = player.getInventory().items.stream().filter(s -> s.is(Items.CARROT) || s.is(Items.GOLDEN_CARROT)).findFirst().orElse(ItemStack.EMPTY);
		if (ammo.isEmpty() && !player.isCreative())
			return InteractionResultHolder.fail(player.getItemInHand(hand));
		// The client skips spawning but still runs the ammo check and the shrink below.
		if (!world.isClientSide) {
			// A creative player with no carrots gets an empty ammo stack, which is not golden, so
			// a plain carrot is fired.
			CarrotProjectileEntity carrot = new CarrotProjectileEntity(
					(ammo.is(Items.GOLDEN_CARROT) ? ThebrokencontentModEntities.GOLDEN_CARROT_PROJECTILE : ThebrokencontentModEntities.CARROT_PROJECTILE).get(), world);
			carrot.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());
			carrot.setOwner(player);
			// Starts 0.1 below eye height, then flies along the look direction at velocity 3 with
			// inaccuracy 1.
			carrot.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 3.0F, 1.0F);
			// Creative shots cost no carrot, so only creative players can pick them up.
			if (player.isCreative())
				carrot.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
			world.addFreshEntity(carrot);
		}
		// Reaching here outside creative means ammo is non-empty, because the empty case has
		// already returned fail.
		if (!player.isCreative())
			ammo.shrink(1);
		return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), world.isClientSide);
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			private CarrotGunRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				// Built on first use and then reused, as in the necklace item.
				if (renderer == null)
					this.renderer = new CarrotGunRenderer();
				return this.renderer;
			}
		});
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}
}
