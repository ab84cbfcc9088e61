package com.ralvania.thebrokencontent.network;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.item.TeleportBeltItem;

import dev.ryanhcode.sable.companion.SableCompanion;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * The landing point is computed on the server from the player's eye position and look direction.
 * The ground-touch set is static, shared by all players, and keyed by UUID.
 */
public record TeleportPacket(double x, double y, double z) implements CustomPacketPayload {
    // Track players who need to touch ground before teleporting again
    private static final Set<UUID> NEEDS_GROUND_TOUCH = new HashSet<>();
    public static final CustomPacketPayload.Type<TeleportPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("thebrokencontent", "teleport")
    );

    public static final StreamCodec<FriendlyByteBuf, TeleportPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, TeleportPacket::x,
            ByteBufCodecs.DOUBLE, TeleportPacket::y,
            ByteBufCodecs.DOUBLE, TeleportPacket::z,
            TeleportPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Work is enqueued to run on the main thread. Checks run in the order belt, cooldown, then
     * ground flag. Any failed check drops the request silently, with no cooldown spent and no flag
     * set.
     */
    public static void handle(TeleportPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            
            // Validate player has teleport belt equipped
            if (!hasTeleportCurio(player)) {
                return;
            }
            
            // Check cooldown
            if (player.getCooldowns().isOnCooldown(ThebrokencontentModItems.TELEPORT_BELT.get())) {
                return;
            }
            
            // Check if player needs to touch ground first
            if (NEEDS_GROUND_TOUCH.contains(player.getUUID())) {
                return; // Must land before using again
            }
            
            Level level = player.level();
            
            // Raytrace to find where player is looking
            Vec3 eyePos = player.getEyePosition(1.0f);
            Vec3 lookVec = player.getLookAngle();
            // The raytrace reaches 32 blocks. The 33-block distance check below leaves a block of
            // slack for the offsets added when landing on or beside the hit block.
            double maxDistance = 32.0; // Max raytrace distance
            Vec3 endPos = eyePos.add(lookVec.scale(maxDistance));
            
            // COLLIDER only stops at blocks with a collision shape, and Fluid.NONE passes through
            // water and lava, so the player can aim through both.
            ClipContext clipContext = new ClipContext(eyePos, endPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
            BlockHitResult result = level.clip(clipContext);
            
            // Handle when player is looking at void/sky (no block hit)
            Vec3 targetPos;
            if (result.getType() == HitResult.Type.MISS) {
                // Player is looking at void/sky - teleport to maximum range in that direction
                targetPos = endPos;
            } else {
                // Player hit a block - check for special behaviors
                BlockPos hitPos = result.getBlockPos();
                Direction hitDirection = result.getDirection();
                
                // If the bottom face was hit (player is below), put the player beneath the block
                if (hitDirection == Direction.DOWN) {
                    // The feet land two blocks below the hit block, leaving a two-high gap. For
                    // example, a hit at y=70 puts the feet at y=68. No space check is made on this
                    // path.
                    targetPos = new Vec3(hitPos.getX() + 0.5, hitPos.getY() - 2, hitPos.getZ() + 0.5);
                } else {
                    // Stand on top of the block if there are two free blocks above it
                    if (!level.getBlockState(hitPos.above()).isSolid() && !level.getBlockState(hitPos.above(2)).isSolid()) {
                        targetPos = Vec3.atBottomCenterOf(hitPos.above());
                    } else {
                        // Not safe to stand on block, try the face position
                        BlockPos targetBlockPos = hitPos.relative(hitDirection);
                        
                        // A side-face landing needs the adjacent block and the one above it to be
                        // non-solid. Otherwise the request is dropped before any cooldown is set.
                        if (level.getBlockState(targetBlockPos).isSolid() || level.getBlockState(targetBlockPos.above()).isSolid()) {
                            return; // Not enough space
                        }
                        
                        targetPos = Vec3.atBottomCenterOf(targetBlockPos);
                    }
                }
            }

            // Project the target out of any sub-level the player was looking at.
            targetPos = SableCompanion.INSTANCE.projectOutOfSubLevel(level, targetPos);

            // Clamp to world border to prevent teleporting outside the playable area
            var border = level.getWorldBorder();
            // Only x and z are clamped, with a half-block inset; y is kept as is.
            if (!border.isWithinBounds(targetPos.x, targetPos.z)) {
                // For example, a border max X of 100 and a target x of 120 give 99.5.
                double clampedX = Math.max(border.getMinX() + 0.5, Math.min(border.getMaxX() - 0.5, targetPos.x));
                double clampedZ = Math.max(border.getMinZ() + 0.5, Math.min(border.getMaxZ() - 0.5, targetPos.z));
                targetPos = new Vec3(clampedX, targetPos.y, clampedZ);
            }

            // Reject targets farther than 33 blocks away
            Vec3 originPos = player.position();
            // Distance is measured from the feet, not from the eye position used for the raytrace.
            double distanceSq = SableCompanion.INSTANCE.distanceSquaredWithSubLevels(
                    level, originPos, targetPos);
            // Comparing against 33*33 = 1089 avoids a square root for rejected requests.
            if (distanceSq > 33 * 33) {
                ThebrokencontentMod.LOGGER.debug("[TeleportPacket] Oh hell nah twin wtf thats too large! {}", Math.sqrt(distanceSq));
                return;
            }
            
            // 60 ticks, applied only once every check has passed.
            player.getCooldowns().addCooldown(ThebrokencontentModItems.TELEPORT_BELT.get(), 60);
            
            // This is set before the player moves. Only clearGroundRequirement removes it, so a
            // second use needs a landing even after the cooldown ends.
            NEEDS_GROUND_TOUCH.add(player.getUUID());
            
            // Store original position for particle trail
            Vec3 originalPos = new Vec3(player.getX(), player.getY(), player.getZ());
            
            // Send particles to every player in the level
            if (player.level() instanceof ServerLevel serverLevel) {
                // Particles are sent to each player separately, with the force flag set to true,
                // which widens the distance from which a player receives them.
                for (ServerPlayer serverPlayer : serverLevel.players()) {
                    // Particles at starting position (disappearing)
                    for (int i = 0; i < 128; i++) {
                        // Horizontal offsets span plus or minus the bounding-box width. For a
                        // player 0.6 wide, that is ±0.6.
                        double offsetX = (serverLevel.random.nextDouble() - 0.5) * player.getBbWidth() * 2;
                        double offsetY = serverLevel.random.nextDouble() * player.getBbHeight();
                        double offsetZ = (serverLevel.random.nextDouble() - 0.5) * player.getBbWidth() * 2;
                        
                        serverLevel.sendParticles(serverPlayer, ParticleTypes.PORTAL, true,
                            originalPos.x + offsetX,
                            originalPos.y + offsetY,
                            originalPos.z + offsetZ,
                            1, // count
                            (serverLevel.random.nextDouble() - 0.5) * 0.5, // velX
                            (serverLevel.random.nextDouble() - 0.5) * 0.5, // velY
                            (serverLevel.random.nextDouble() - 0.5) * 0.5, // velZ
                            0.1 // speed
                        );
                    }
                }
                
                // Particle trail between start and end
                double distance = Math.sqrt(distanceSq);
                // Two steps per block. For example, 10 blocks gives 20 steps. Math.max keeps the
                // divisor at least 1 when the distance is under 0.5.
                int trailDensity = Math.max(1, (int)(distance * 2)); // Particles per block
                // For a height of 1.8 this gives 7 steps, which is 8 points from the feet to the
                // head.
                int verticalDensity = Math.max(1, (int)(player.getBbHeight() * 4)); // Vertical steps through player body
                
                for (ServerPlayer serverPlayer : serverLevel.players()) {
                    // The <= includes both endpoints. Each viewer gets
                    // (trailDensity+1)*(verticalDensity+1) particles, for example 67*8 = 536 at 33
                    // blocks.
                    for (int step = 0; step <= trailDensity; step++) {
                        double t = (double) step / trailDensity;
                        double trailX = originalPos.x + (targetPos.x - originalPos.x) * t;
                        double baseY = originalPos.y + (targetPos.y - originalPos.y) * t;
                        double trailZ = originalPos.z + (targetPos.z - originalPos.z) * t;
                        
                        // Spawn particles throughout player's height at each point along trail
                        for (int h = 0; h <= verticalDensity; h++) {
                            double hT = (double) h / verticalDensity;
                            double trailY = baseY + hT * player.getBbHeight();
                            
                            serverLevel.sendParticles(serverPlayer, ParticleTypes.PORTAL, true,
                                trailX, trailY, trailZ,
                                1, // count
                                0.1, 0.0, 0.1, // spread
                                0.05 // speed
                            );
                        }
                    }
                }
            }
            
            // Teleport player to the calculated location
            player.teleportTo(targetPos.x, targetPos.y, targetPos.z);
            
            // The game event is emitted at the destination, after the move.
            level.gameEvent(player, GameEvent.TELEPORT, new Vec3(targetPos.x, targetPos.y, targetPos.z));
            
            // Spawn particles at the destination too
            if (player.level() instanceof ServerLevel serverLevel) {
                for (ServerPlayer serverPlayer : serverLevel.players()) {
                    // Particles at ending position (appearing)
                    for (int i = 0; i < 128; i++) {
                        double offsetX = (serverLevel.random.nextDouble() - 0.5) * player.getBbWidth() * 2;
                        double offsetY = serverLevel.random.nextDouble() * player.getBbHeight();
                        double offsetZ = (serverLevel.random.nextDouble() - 0.5) * player.getBbWidth() * 2;
                        
                        serverLevel.sendParticles(serverPlayer, ParticleTypes.PORTAL, true,
                            targetPos.x + offsetX,
                            targetPos.y + offsetY,
                            targetPos.z + offsetZ,
                            1, // count
                            (serverLevel.random.nextDouble() - 0.5) * 0.5, // velX
                            (serverLevel.random.nextDouble() - 0.5) * 0.5, // velY
                            (serverLevel.random.nextDouble() - 0.5) * 0.5, // velZ
                            0.1 // speed
                        );
                    }
                }
            }
            
            // Play teleport sound
            player.level().playSound(null, targetPos.x, targetPos.y, targetPos.z, 
                SoundEvents.ENDERMAN_TELEPORT, 
                SoundSource.PLAYERS, 1.0f, 1.0f);
        });
    }
    
    // Called when player touches ground to clear the requirement
    public static void clearGroundRequirement(UUID playerUUID) {
        // Removing a UUID that is not present does nothing.
        NEEDS_GROUND_TOUCH.remove(playerUUID);
    }
    
    // Check if player needs to touch ground
    public static boolean needsGroundTouch(UUID playerUUID) {
        return NEEDS_GROUND_TOUCH.contains(playerUUID);
    }
    
    /**
     * Returns true if any curio slot holds a TeleportBeltItem. Returns false when the player has
     * no curios inventory.
     */
    private static boolean hasTeleportCurio(Player player) {
        return CuriosApi.getCuriosInventory(player)
            .map(handler -> handler.findFirstCurio(stack -> 
                stack.getItem() instanceof TeleportBeltItem
            ).isPresent())
            .orElse(false);
    }
}
