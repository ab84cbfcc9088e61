/*
 * A block entity with no state of its own that plays one looping GeckoLib animation:
 * registerControllers adds a single controller, its handler always returns the looped "eyes"
 * animation, and the per-instance cache holds that playback state.
 */
package com.ralvania.thebrokencontent.block.entity;

import com.ralvania.thebrokencontent.init.ThebrokencontentModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class EyesBlockEntity extends BlockEntity implements GeoBlockEntity {
    // [CONSTRUCTOR]
    public EyesBlockEntity(BlockPos pos, BlockState blockState) {
        super(ThebrokencontentModBlockEntities.EYES.get(), pos, blockState);
    }

    // [ ANIMATIONS ]
    private static final RawAnimation ANIMATION = RawAnimation.begin().thenLoop("eyes");
    /**
     * Built once per block entity and handed back by getAnimatableInstanceCache, so GeckoLib keeps
     * this block's animation progress between frames.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, this::idleAnimController));
    }

    private PlayState idleAnimController(AnimationState<EyesBlockEntity> state) {
        // Because the animation is built with thenLoop and the handler always continues, the
        // controller never stops playing it.
        return state.setAndContinue(ANIMATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
